package com.selroria.core.model;

import com.selroria.sync.IExternalContactItem;

/**
 * An item that tells who a person is: a typed, qualified value.
 */
public interface IIdentityItem extends IExternalContactItem {

	class Helper {

		/**
		 * @return "type/qualifier: value" of the item
		 */
		public static String toString(IExternalContactItem item) {
			// A null qualifier gives "phone: 555", a qualifier "home" gives "phone/home: 555".
			String qualifier = item.getItemQualifier() == null ? "" : "/" + item.getItemQualifier();
			return item.getItemType() + qualifier + ": " + item.getItemValue();
		}

		/**
		 * @return "type/qualifier: value" of the item, or without qualified "type: value"
		 */
		public static String toString(IExternalContactItem item, boolean qualified) {
			return qualified ? toString(item) : item.getItemType() + ": " + item.getItemValue();
		}

		/**
		 * @return true when the items have the same type and qualifier
		 */
		public static boolean sameFacet(IExternalContactItem item, IExternalContactItem other) {
			// String.valueOf makes two null qualifiers compare equal. The first item's type must
			// not be null.
			return item.getItemType().equals(other.getItemType())
					&& String.valueOf(item.getItemQualifier()).equals(String.valueOf(other.getItemQualifier()));
		}

		/**
		 * @return true when the items have the same type and qualifier and an equal value
		 */
		public static boolean same(IExternalContactItem item, IExternalContactItem other) {
			// Compares normalised identities, so "John  Smith" and "john smith" are the same. Both
			// values must be non-null.
			return sameFacet(item, other)
					&& item.getItemValue().getIdentity().equals(other.getItemValue().getIdentity());
		}
	}
}
