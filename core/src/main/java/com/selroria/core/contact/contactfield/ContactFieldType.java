package com.selroria.core.contact.contactfield;

/**
 * What can be done with the items of a type.
 */
public class ContactFieldType {

	private final boolean verifiable;

	/**
	 * Fixed when built; the registry makes e-mail addresses verifiable.
	 */
	public ContactFieldType(boolean verifiable) {
		this.verifiable = verifiable;
	}

	/**
	 * @return true when the peer network keeps records of who owns a value of the type
	 */
	public boolean isVerifiable() {
		return verifiable;
	}
}
