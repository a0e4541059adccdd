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
	}
}
