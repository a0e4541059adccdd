package com.selroria.core.contact.impl;

import com.selroria.common.FromInformation;
import com.selroria.common.IdentityAddress;
import com.selroria.common.nodeid.UnifiedID;
import com.selroria.core.audience.impl.AudienceManager;
import com.selroria.core.contact.ContactStore;
import com.selroria.core.identiset.impl.Identiset;
import com.selroria.core.model.Contact;
import com.selroria.core.model.ContactDetailItem;
import com.selroria.core.model.IContact;
import com.selroria.core.model.Util;
import com.selroria.sync.IExternalContactItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * What the identiset exchange asks of the contacts, the user's own information and the identisets.
 */
public class ContactUtil {

	public static Set getContactIdentities(IContact contact) {
		return getIdentities(contact.getContactDetails());
	}

	/**
	 * @return the identities among the items: the values of those that identify a person, the
	 *         e-mail addresses, in the spelling of {@link UnifiedID}
	 */
	public static Set<String> getIdentities(Collection<? extends IExternalContactItem> items) {
		// Kept in item order, so the first identity comes from the first identity item, which
		// getDestinationId relies on; values with the same UnifiedID spelling count once.
		Set<String> identities = new LinkedHashSet<String>();
		for (IExternalContactItem item : items) {
			if (Util.isIdentity(item.getItemType())) {
				identities.add(UnifiedID.parse(item.getItemValue().getIdentity()).toString());
			}
		}
		return identities;
	}

	/**
	 * @return the contacts ({@link IContact}) of the store with any of the identities
	 */
	public static Collection getIdentityContacts(Set identities) {
		List<IContact> contacts = new ArrayList<IContact>();
		for (Contact contact : getContactStore().getContacts()) {
			// A contact matches when it shares any identity; an empty set matches none, and
			// identities must be in UnifiedID spelling to match.
			if (!Collections.disjoint(getContactIdentities(contact), identities)) {
				contacts.add(contact);
			}
		}
		return contacts;
	}

	/**
	 * @return the identities the identisets are shared with
	 */
	public static Set getIdentisetIdentities(Collection identisets) {
		// Order is not kept, and an identity shared by several identisets counts once; every
		// element must be an Identiset.
		Set<String> identities = new HashSet<String>();
		for (Object identiset : identisets) {
			identities.addAll(((Identiset) identiset).getIdentities());
		}
		return identities;
	}

	/**
	 * @return the identisets shared with any of the identities
	 */
	public static Collection getIdentityIdentisets(Set identities) {
		List<Identiset> identisets = new ArrayList<Identiset>();
		for (Identiset identiset : ContactServices.getIdentisetManager().getIdentisets()) {
			if (!Collections.disjoint(identiset.getIdentities(), identities)) {
				identisets.add(identiset);
			}
		}
		return identisets;
	}

	/**
	 * @param identityItems items of the user's own information
	 * @return the identisets holding any of the items
	 */
	public static Collection getEntryIdentisets(Set identityItems) {
		List<Identiset> identisets = new ArrayList<Identiset>();
		for (Identiset identiset : ContactServices.getIdentisetManager().getIdentisets()) {
			for (Object item : identityItems) {
				if (identiset.getItemIds().contains(((ContactDetailItem) item).getId())) {
					identisets.add(identiset);
					// An identiset is listed once, however many of the items it holds; the items
					// must be ContactDetailItems.
					break;
				}
			}
		}
		return identisets;
	}

	public static AudienceManager getAudienceStore() {
		return ContactServices.getAudienceManager();
	}

	public static ContactStore getContactStore() {
		return ContactServices.getContactStore();
	}

	/**
	 * @param allowsSharing whether the messenger asking may share with the contact at all
	 * @return the identity messages to the contact go to: its first one; null when it has none or
	 *         sharing is not allowed
	 */
	public static Object getDestinationId(IContact contact, boolean allowsSharing) {
		Set identities = getContactIdentities(contact);
		// The first identity in item order, so reordering a contact's items changes where messages
		// go.
		return !allowsSharing || identities.isEmpty() ? null : identities.iterator().next();
	}

	/**
	 * @return "contact://id/identity" of the contact, or null when it has no identity
	 */
	public static String getDestinationURI(IContact contact) {
		Object identity = getDestinationId(contact, true);
		return identity == null ? null : "contact://" + contact.getId() + "/" + identity;
	}

	/**
	 * @return the user as every contact sees the user: the full name and the identities of the
	 *         user's own information
	 */
	public static FromInformation getDefaultFromInformation(IContact contact) {
		Contact information = ContactServices.getPersonalInformationManager().getInformation();
		String name = null;
		for (ContactDetailItem item : information.getDetailItems()) {
			// The first fullname item wins and later ones are ignored; the name stays null when
			// there is none.
			if (name == null && "fullname".equals(item.getItemType())) {
				name = item.getItemValue().getDisplayValue();
			}
		}
		List<IdentityAddress> addresses = new ArrayList<IdentityAddress>();
		// The user's own items go through the same identity rule as a contact's.
		for (Object identity : getContactIdentities(information)) {
			addresses.add(new IdentityAddress((String) identity));
		}
		return new FromInformation(name, addresses);
	}

	/**
	 * @param infoSources what made the information change; the sender is the same whatever it was
	 */
	public static FromInformation getFromInformation(IContact contact, Collection infoSources) {
		// Neither the contact nor the sources are read, so every caller gets the default sender.
		return getDefaultFromInformation(contact);
	}
}
