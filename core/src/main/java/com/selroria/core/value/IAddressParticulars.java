/*
 * Gives read access to the five separate parts of a postal address.
 */
package com.selroria.core.value;

/**
 * A postal address.
 */
public interface IAddressParticulars extends IContactItemValue {

	String getStreet();

	String getCity();

	String getProvince();

	String getZip();

	String getCountry();
}
