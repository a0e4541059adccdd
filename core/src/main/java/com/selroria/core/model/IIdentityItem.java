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
			String qualifier = item.getItemQualifier() == null ? "" : "/" + item.getItemQualifier();
			return item.getItemType() + qualifier + ": " + item.getItemValue();
		}

		/**
		 * @return "type/qualifier: value" of the item, or without qualified "type: value"
		 */
		public static String toString(IExternalContactItem item, boolean qualified) {
			return qualified ? toString(item) : item.getItemType() + ": " + item.getItemValue();
		}
	}
}
