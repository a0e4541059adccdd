/*
 * Binds the six parts of a contact's other address (street, post office box, city, state, postal
 * code and country) to OtherAddress-prefixed keys of ContactProperties. They are protected
 * accessors for the AbstractAddressItemProcessor superclass, and each part has a getter and a
 * setter.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.sync.outlook.model.ContactProperties;

public class OtherAddressProcessor extends AbstractAddressItemProcessor {

    /**
     * Each getter returns the stored string unchanged, with no null check or trimming, so a
     * missing part passes through as whatever get yields.
     */
    protected String getStreet(ContactProperties properties) {
        return properties.get("OtherAddressStreet");
    }

    protected String getPostOfficeBox(ContactProperties properties) {
        return properties.get("OtherAddressPostOfficeBox");
    }

    protected String getCity(ContactProperties properties) {
        return properties.get("OtherAddressCity");
    }

    protected String getState(ContactProperties properties) {
        return properties.get("OtherAddressState");
    }

    protected String getPostalCode(ContactProperties properties) {
        return properties.get("OtherAddressPostalCode");
    }

    protected String getCountry(ContactProperties properties) {
        return properties.get("OtherAddressCountry");
    }

    /**
     * Each setter writes through the inherited toString helper. A getter and its setter must use
     * the same key, or a part written here reads back as missing.
     */
    protected void setCity(ContactProperties properties, String value) {
        properties.put("OtherAddressCity", toString(value));
    }

    protected void setCountry(ContactProperties properties, String value) {
        properties.put("OtherAddressCountry", toString(value));
    }

    protected void setState(ContactProperties properties, String value) {
        properties.put("OtherAddressState", toString(value));
    }

    protected void setStreet(ContactProperties properties, String value) {
        properties.put("OtherAddressStreet", toString(value));
    }

    protected void setPostalCode(ContactProperties properties, String value) {
        properties.put("OtherAddressPostalCode", toString(value));
    }

    protected void setPostOfficeBox(ContactProperties properties, String value) {
        properties.put("OtherAddressPostOfficeBox", toString(value));
    }
}
