/*
 * Supplies the business-address property names for AbstractAddressItemProcessor: each getter reads
 * and each setter writes one "BusinessAddress" key of the contact properties, and the base class
 * decides when they are called.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.sync.outlook.model.ContactProperties;

public class BusinessAddressProcessor extends AbstractAddressItemProcessor {

@Override
protected String getStreet(ContactProperties contactProps) {
    return contactProps.get("BusinessAddressStreet");
}

@Override
protected String getPostOfficeBox(ContactProperties contactProps) {
    return contactProps.get("BusinessAddressPostOfficeBox");
}

@Override
protected String getCity(ContactProperties contactProps) {
    return contactProps.get("BusinessAddressCity");
}

@Override
protected String getState(ContactProperties contactProps) {
    // On write this key is filled from the address's province, through the base setItemValue.
    return contactProps.get("BusinessAddressState");
}

@Override
protected String getPostalCode(ContactProperties contactProps) {
    return contactProps.get("BusinessAddressPostalCode");
}

@Override
protected String getCountry(ContactProperties contactProps) {
    return contactProps.get("BusinessAddressCountry");
}

@Override
protected void setCity(ContactProperties contactProps, final String value) {
    // Setters store the value as given, without the trimming and line-break flattening that
    // toString applies in the single-field processors, so a null part is passed straight to put.
    contactProps.put("BusinessAddressCity", value);
}

@Override
protected void setCountry(ContactProperties contactProps, final String value) {
    contactProps.put("BusinessAddressCountry", value);
}

@Override
protected void setState(ContactProperties contactProps, final String value) {
    contactProps.put("BusinessAddressState", value);
}

@Override
protected void setStreet(ContactProperties contactProps, final String value) {
    contactProps.put("BusinessAddressStreet", value);
}

@Override
protected void setPostalCode(ContactProperties contactProps, final String value) {
    contactProps.put("BusinessAddressPostalCode", value);
}

@Override
protected void setPostOfficeBox(ContactProperties contactProps, final String value) {
    contactProps.put("BusinessAddressPostOfficeBox", value);
}
}
