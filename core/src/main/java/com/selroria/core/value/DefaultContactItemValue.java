/*
 * Holds plain text, which is both its display value and, through the base class, its raw identity.
 */
package com.selroria.core.value;

/**
 * A plain text value.
 */
public class DefaultContactItemValue extends AbstractContactItemValue {

	private final String value;

	public DefaultContactItemValue(String value) {
		this.value = value;
	}

	public String getDisplayValue() {
		return value;
	}
}
