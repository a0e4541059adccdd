package com.selroria.core.value;

import com.selroria.common.util.StringUtil;

/**
 * An organization: a company, school or network, with where it is when known.
 */
public class OrganizationParticulars extends AbstractContactItemValue {

	private final String name;
	private final IAddressParticulars location;

	public OrganizationParticulars(String name) {
		this(name, null);
	}

	public OrganizationParticulars(String name, IAddressParticulars location) {
		this.name = name;
		this.location = location;
	}

	/**
	 * The name, then the place's parts that are given: "Initech, Mountain View, California".
	 */
	public String getDisplayValue() {
		// Place parts are joined with ", " on one line, unlike AddressParticulars' five lines.
		String place = location == null ? null : StringUtil.array2String(new String[] { location.getStreet(),
				location.getCity(), location.getProvince(), location.getZip(), location.getCountry() }, ", ");
		return StringUtil.array2String(new String[] { name, place }, ", ");
	}

	/**
	 * @return "from - to" of the dates given ("from -" or "- to" when one is), or null when neither is
	 */
	static String period(DateParticulars from, DateParticulars to) {
		if (from == null && to == null) {
			return null;
		}
		// Both dates give "2003-01-01 - 2003-12-01", from only "2004-09-01 -", to only "-
		// 2003-12-01".
		return (from == null ? "" : from.getDisplayValue() + " ") + "-" + (to == null ? "" : " " + to.getDisplayValue());
	}

	/**
	 * Null-safe: a missing part gives null.
	 */
	static String display(IContactItemValue value) {
		return value == null ? null : value.getDisplayValue();
	}
}
