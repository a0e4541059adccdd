/*
 * Binds a contact's home address to six properties: HomeAddressStreet, HomeAddressPostOfficeBox,
 * HomeAddressCity, HomeAddressState, HomeAddressPostalCode and HomeAddressCountry. It does this by
 * overriding the protected per-part getters and setters of AbstractAddressItemProcessor. Each
 * getter returns the stored string, or null when the property is missing, and each setter passes
 * the part through the inherited toString helper before storing it.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class HomeAddressProcessor extends AbstractAddressItemProcessor {

	/**
	 * A getter and a setter for the same part must use the same key; otherwise a value written
	 * here would not be read back by the matching getter.
	 */
	@Override protected String getStreet(final ContactProperties item) {
		return item.get("HomeAddressStreet");
	}

	@Override protected String getPostOfficeBox(final ContactProperties item) {
		return item.get("HomeAddressPostOfficeBox");
	}

	@Override protected String getCity(final ContactProperties item) {
		return item.get("HomeAddressCity");
	}

	@Override protected String getState(final ContactProperties item) {
		return item.get("HomeAddressState");
	}

	@Override protected String getPostalCode(final ContactProperties item) {
		return item.get("HomeAddressPostalCode");
	}

	@Override protected String getCountry(final ContactProperties item) {
		return item.get("HomeAddressCountry");
	}

	/**
	 * The setters appear in a different order from the getters. The order does not matter, because
	 * each method touches only its own key.
	 */
	@Override protected void setCity(final ContactProperties item, final String city) {
		item.put("HomeAddressCity", toString(city));
	}

	@Override protected void setCountry(final ContactProperties item, final String country) {
		item.put("HomeAddressCountry", toString(country));
	}

	@Override protected void setState(final ContactProperties item, final String state) {
		item.put("HomeAddressState", toString(state));
	}

	@Override protected void setStreet(final ContactProperties item, final String street) {
		item.put("HomeAddressStreet", toString(street));
	}

	@Override protected void setPostalCode(final ContactProperties item, final String postalCode) {
		item.put("HomeAddressPostalCode", toString(postalCode));
	}

	@Override protected void setPostOfficeBox(final ContactProperties item, final String postOfficeBox) {
		item.put("HomeAddressPostOfficeBox", toString(postOfficeBox));
	}
}
