/*
 * Binds a contact's mailing address to six properties: MailingAddressStreet,
 * MailingAddressPostOfficeBox, MailingAddressCity, MailingAddressState, MailingAddressPostalCode
 * and MailingAddressCountry. It does this by overriding the protected per-part getters and setters
 * of AbstractAddressItemProcessor. Each getter returns the stored string, or null when that
 * property is missing, and each setter stores the part after passing it through the inherited
 * toString helper.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.sync.outlook.model.ContactProperties;

/**
 * @see ItemProcessor
 */
public class MailingAddressProcessor extends AbstractAddressItemProcessor {

	/**
	 * Every key here starts with MailingAddress, so changing one getter's key without its matching
	 * setter would make that part write to one property and read from another.
	 */
	@Override protected String getStreet(final ContactProperties item) {
		return item.get("MailingAddressStreet");
	}

	@Override protected String getPostOfficeBox(final ContactProperties item) {
		return item.get("MailingAddressPostOfficeBox");
	}

	@Override protected String getCity(final ContactProperties item) {
		return item.get("MailingAddressCity");
	}

	@Override protected String getState(final ContactProperties item) {
		return item.get("MailingAddressState");
	}

	@Override protected String getPostalCode(final ContactProperties item) {
		return item.get("MailingAddressPostalCode");
	}

	@Override protected String getCountry(final ContactProperties item) {
		return item.get("MailingAddressCountry");
	}

	/**
	 * Each setter writes only its own key, so the order of the setters, which differs from the
	 * getters, has no effect on the result.
	 */
	@Override protected void setCity(final ContactProperties item, final String city) {
		item.put("MailingAddressCity", toString(city));
	}

	@Override protected void setCountry(final ContactProperties item, final String country) {
		item.put("MailingAddressCountry", toString(country));
	}

	@Override protected void setState(final ContactProperties item, final String state) {
		item.put("MailingAddressState", toString(state));
	}

	@Override protected void setStreet(final ContactProperties item, final String street) {
		item.put("MailingAddressStreet", toString(street));
	}

	@Override protected void setPostalCode(final ContactProperties item, final String postalCode) {
		item.put("MailingAddressPostalCode", toString(postalCode));
	}

	@Override protected void setPostOfficeBox(final ContactProperties item, final String postOfficeBox) {
		item.put("MailingAddressPostOfficeBox", toString(postOfficeBox));
	}

}
