package com.selroria.core.value;

import com.selroria.common.util.StringUtil;
import com.selroria.xstream.XStreamConnector;

/**
 * The value of one contact item: a name, an address, a phone number...
 */
public interface IContactItemValue {

	/**
	 * @return the value as shown to the user.
	 */
	String getDisplayValue();

	/**
	 * @return the value's own text, as its source wrote it
	 */
	String getRawIdentity();

	/**
	 * @return the normalised text two equal values share, whatever their spelling.
	 */
	String getIdentity();

	/**
	 * @return true when the value holds nothing.
	 */
	boolean isNull();

	/**
	 * @return the value as XML text, which {@link Helper#recreate(String)} turns back into it.
	 */
	String toXml();

	class Helper {

		public static boolean isNotNull(IContactItemValue value) {
			// Null-safe: a null value counts as holding nothing.
			return value != null && !value.isNull();
		}

		/**
		 * Rebuilds a value from {@link IContactItemValue#toXml()}; plain text gives a
		 * {@link DefaultContactItemValue}.
		 */
		public static IContactItemValue recreate(String xml) {
			// A blank text gives null rather than an empty value.
			if (StringUtil.isNull(xml, true)) {
				return null;
			}
			// Text not starting with "<" after trimming is plain text, kept untrimmed: "555-1234"
			// gives a DefaultContactItemValue.
			if (!xml.trim().startsWith("<")) {
				return new DefaultContactItemValue(xml);
			}
			// Text starting with "<" must be XML that XStream reads into an IContactItemValue, or
			// the cast throws.
			return (IContactItemValue) XStreamConnector.getInstance().fromXml(xml);
		}
	}
}
