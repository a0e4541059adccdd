/*
 * Builds a contact from a messaging-address record. It reuses the parent's construction but never
 * uses categories, and it falls back to the email fields for a name. It also notes the first email
 * item, adds a full-name item parsed from FileAs when none exists, and reads an integer Count
 * property.
 */
package com.selroria.sync.outlook.model;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.FullNameParticulars;
import com.selroria.sync.IExternalContactItem;
import com.selroria.sync.IExternalMessagingContact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class OutlookMessagingContact extends OutlookContact implements IExternalMessagingContact {
	/**
	 * Assigned by fetchContactItems during the parent constructor. It has no initializer because
	 * an initializer would run after that call and reset the field to null.
	 */
	private IExternalContactItem messagingAddressItem;
	/**
	 * Set only after the parent constructor returns, so it is still zero while the overridden
	 * fetch steps run.
	 */
	private final int count;

	public OutlookMessagingContact(ContactProperties properties) {
		super(properties, false);
		count = fetchTotalCount(properties);
	}

	private int fetchTotalCount(ContactProperties properties) {
		// A missing or unparsable Count gives 1: null gives 1, and abc gives 1 after a debug log.
		return fetchIntegerProperty(properties, "Count", 1);
	}

	@Override
	protected String fetchPersonalIdentifier(ContactProperties properties) {
		String nonDefaultName = super.fetchPersonalIdentifier(properties);

		if (StringUtil.isNull(nonDefaultName, true) || nonDefaultName.startsWith("Unnamed_")) {
			String displayName = properties.get("Email1DisplayName");
			if (StringUtil.isNull(displayName, true)) {
				final String email = properties.get("Email1Address");
				if (StringUtil.isNull(email, true)) {
					displayName = nonDefaultName;
				} else {
					displayName = email;
					final String addressType = properties.get("Email1AddressType");
					// Exchange addresses: keep only the part after the last common-name marker
					if ("EX".equals(addressType)) {
						final String tok = "/CN=";
						final int pos = email.lastIndexOf(tok);
						// pos > 0 also ignores a marker at the very start. For
						// /O=ORG/CN=RECIPIENTS/CN=JSMITH, the last marker gives jsmith.
						if (pos > 0) {
							displayName = email.substring(pos + tok.length()).toLowerCase();
						}
					}
				}
			}
			return displayName;
		} else {
			return nonDefaultName;
		}
	}

	@Override
	protected String[] fetchCategories(ContactProperties properties) {
		// Keeps groups empty even apart from the false flag the constructor already passes.
		return new String[0];
	}

	@Override
	protected Collection<OutlookContactItem> fetchContactItems(ContactProperties properties) {
		final Collection<OutlookContactItem> items = super.fetchContactItems(properties);
		messagingAddressItem = fetchEmailItem(items);
		return fixFullNameAbsence(properties, items);
	}

	/**
	 * Returns the first item whose type equals EmailAddress, ignoring case, or null when there is
	 * none.
	 */
	private IExternalContactItem fetchEmailItem(Collection<OutlookContactItem> items) {
		final Iterator<OutlookContactItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			final OutlookContactItem item = iterator.next();
			if (item.getItemType().equalsIgnoreCase("EmailAddress")) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Adds a FullName item only when FileAs is present, parses to a non-null name, and no FullName
	 * item already exists; otherwise the same collection comes back. The added item goes last in a
	 * new list and has no qualifier.
	 */
	private Collection<OutlookContactItem> fixFullNameAbsence(ContactProperties properties, Collection<OutlookContactItem> items) {
		String displayName = properties.get("FileAs");

		if (StringUtil.isNull(displayName, true)) {
			return items;
		}

		final FullNameParticulars fullName = FullNameParticulars.parse(displayName);
		if (fullName == null || fullName.isNull()) {
			return items;
		}
		final Iterator<OutlookContactItem> iterator = items.iterator();
		while (iterator.hasNext()) {
			final OutlookContactItem item = iterator.next();
			if (item.getItemType().equalsIgnoreCase("FullName")) {
				return items;
			}
		}

		final Collection<OutlookContactItem> modifiedItems = new ArrayList<OutlookContactItem>(items.size() + 1);
		modifiedItems.addAll(items);
		final OutlookContactItem item = new OutlookContactItem(this, "FullName", null, fullName);
		modifiedItems.add(item);
		return modifiedItems;
	}

	public int getCount() {
		return count;
	}

	@Override
	public IExternalContactItem getMessagingAddressItem() {
		return messagingAddressItem;
	}

	/**
	 * Any parse failure, including a value outside the int range, returns the default; the message
	 * is logged only at debug level.
	 */
	private static int fetchIntegerProperty(ContactProperties properties, String key, int defaultVal) {
		final String str = properties.get(key);
		try {
			return str == null ? defaultVal : Integer.parseInt(str);
		} catch (Exception ex) {
			Logger logger = Logger.getLogger(OutlookMessagingContact.class);
			if (logger.isDebugEnabled()) {
				logger.debug("CHECKME: " + ex.getMessage());
			}
			return defaultVal;
		}
	}
}
