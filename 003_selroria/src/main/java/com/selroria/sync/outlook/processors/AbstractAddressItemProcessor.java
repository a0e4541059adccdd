/*
 * Turns the five postal fields of a contact into one address value and writes such a value back,
 * leaving the property names to subclasses through the abstract getters and setters. getItemValue
 * reads street, city, state, postal code and country in that order and builds an
 * AddressParticulars unless StringUtil.isNull holds for all five. setItemValue casts the value to
 * IAddressParticulars and hands each part to the matching setter.
 */
package com.selroria.sync.outlook.processors;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.AddressParticulars;
import com.selroria.core.value.IAddressParticulars;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.outlook.model.ContactProperties;

/**
 * Base class for address value processors.
 */
public abstract class AbstractAddressItemProcessor extends AbstractItemProcessor {
/**
 * Return an instance of an <code>IContactItemValue</code> for this address. 
 * 
 * @param contactProps Encapsulates a contact property whose data is used to 
 * create the <code>IContactItemValue</code> instance.
 * 
 * @return An instance of an <code>IContactItemValue</code>, or <code>null</code>
 *  if street, city, state, postal code and country are all empty.
 */
public IContactItemValue getItemValue(ContactProperties contactProps) {
    // Stays true only while every field read so far passes StringUtil.isNull; one populated field,
    // say a city with the other four empty, flips it, and the address is then built with the empty
    // ones carried as read.
    boolean nullValue = true;

    String street = getStreet(contactProps);
    if (!StringUtil.isNull(street)) nullValue = false;

    String city = getCity(contactProps);
    if (!StringUtil.isNull(city)) nullValue = false;

    String state = getState(contactProps);
    if (!StringUtil.isNull(state)) nullValue = false;

    String postalCode = getPostalCode(contactProps);
    if (!StringUtil.isNull(postalCode)) nullValue = false;

    String country = getCountry(contactProps);
    if (!StringUtil.isNull(country)) nullValue = false;

    if (nullValue) return null;

    return new AddressParticulars(street, city, state, postalCode, country);
}

public void setItemValue(ContactProperties contactProps, IContactItemValue itemValue) throws IllegalArgumentException {
    // A null value, or one reporting isNull, writes nothing, so the contact's existing address
    // properties are left as they are.
    if (itemValue==null || itemValue.isNull()) return;
    try {
        // The cast runs before any setter, so a value of the wrong type fails with
        // IllegalArgumentException without changing any property.
        IAddressParticulars address = (IAddressParticulars) itemValue;
        setStreet(contactProps, address.getStreet());
        setCity(contactProps, address.getCity());
        // The value's province fills the state field and its zip fills the postal code.
        setState(contactProps, address.getProvince());
        setPostalCode(contactProps, address.getZip());
        setCountry(contactProps, address.getCountry());
    } catch (ClassCastException ce) {
        throw new IllegalArgumentException(ce);
    }
}

abstract protected String getStreet(ContactProperties contactProps);
abstract protected String getPostOfficeBox(ContactProperties contactProps);

abstract protected String getCity(ContactProperties contactProps);
abstract protected String getState(ContactProperties contactProps);
abstract protected String getPostalCode(ContactProperties contactProps);
abstract protected String getCountry(ContactProperties contactProps);

abstract protected void setStreet(ContactProperties contactProps, final
String value);
abstract protected void setPostOfficeBox(ContactProperties contactProps, final
String value);

abstract protected void setCity(ContactProperties contactProps, final String value);
abstract protected void setState(ContactProperties contactProps, final String value);
abstract protected void setPostalCode(ContactProperties contactProps, final
String value);
abstract protected void setCountry(ContactProperties contactProps, final String value);

}
