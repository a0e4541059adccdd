/*
 * Keeps the five parts of a postal address and joins them for display, one per line, in the order
 * street, city, province, zip, country.
 */
package com.selroria.core.value;

/**
 * A postal address; its display value holds the five parts on five lines.
 */
public class AddressParticulars extends AbstractContactItemValue implements IAddressParticulars {

	private final String street;
	private final String city;
	private final String province;
	private final String zip;
	private final String country;

	public AddressParticulars(String street, String city, String province, String zip, String country) {
		this.street = street;
		this.city = city;
		this.province = province;
		this.zip = zip;
		this.country = country;
	}

	public String getStreet() {
		return street;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getZip() {
		return zip;
	}

	public String getCountry() {
		return country;
	}

	public String getDisplayValue() {
		StringBuilder result = new StringBuilder();
		for (String part : new String[] { street, city, province, zip, country }) {
			// A null part becomes an empty line, so every part keeps its line position.
			result.append(part == null ? "" : part).append('\n');
		}
		// Drops the final newline; with only the city "Paris" given, the result is
		// "\nParis\n\n\n".
		return result.substring(0, result.length() - 1);
	}
}
