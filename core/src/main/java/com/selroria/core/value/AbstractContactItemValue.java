/*
 * Derives every shared behaviour of a value from the subclass's getDisplayValue: the raw identity
 * and toString return it, isNull tests it, and toXml serialises the whole object.
 */
package com.selroria.core.value;

import com.selroria.common.util.StringUtil;
import com.selroria.xstream.XStreamConnector;

/**
 * What every value does the same way, given its display value.
 */
abstract class AbstractContactItemValue implements IContactItemValue {

	public String getRawIdentity() {
		return getDisplayValue();
	}

	public String getIdentity() {
		String display = getDisplayValue();
		// Trims, folds each run of whitespace to one space and lowercases, so "  John\n SMITH "
		// gives "john smith".
		return display == null ? null : display.trim().replaceAll("\\s+", " ").toLowerCase();
	}

	public boolean isNull() {
		return StringUtil.isNull(getDisplayValue(), true);
	}

	public String toXml() {
		return XStreamConnector.getInstance().toXml(this);
	}

	public String toString() {
		return getDisplayValue();
	}
}
