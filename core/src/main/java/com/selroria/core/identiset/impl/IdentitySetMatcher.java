package com.selroria.core.identiset.impl;

import com.selroria.core.contact.impl.ContactUtil;
import com.selroria.core.model.Contact;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Finds the contacts an identity set is of.
 */
public class IdentitySetMatcher {

	/**
	 * @param all whether a contact must hold every identity of the set rather than one
	 * @return the contacts holding the identities of the set: its items that identify a person
	 */
	public static List<Contact> findMatches(Collection<Contact> contacts, IdentitySet set, boolean all) {
		Set<String> identities = ContactUtil.getIdentities(Arrays.asList(set.getItems()));
		List<Contact> matches = new ArrayList<Contact>();
		for (Contact contact : contacts) {
			Set contactIdentities = ContactUtil.getContactIdentities(contact);
			// Without the emptiness check, a set with no identities would match every contact when
			// all is set, since containsAll of an empty set is true.
			if (!identities.isEmpty() && (all ? contactIdentities.containsAll(identities)
					: !Collections.disjoint(contactIdentities, identities))) {
				matches.add(contact);
			}
		}
		return matches;
	}
}
