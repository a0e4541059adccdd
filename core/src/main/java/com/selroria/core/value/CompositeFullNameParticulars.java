package com.selroria.core.value;

/**
 * A name given in its parts by its source (a vCard N: family, given, additional names, prefix,
 * suffix), the title and suffix kept beside the name.
 */
public class CompositeFullNameParticulars extends FullNameParticulars {

	/**
	 * Given, middle and family names map to FullNameParticulars' first, middle and last names, in
	 * that order.
	 */
	public CompositeFullNameParticulars(String givenName, String middleName, String familyName, byte namingStyle) {
		super(givenName, middleName, familyName, namingStyle);
	}
}
