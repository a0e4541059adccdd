package com.selroria.sync;

/**
 * An item of a contact of the store, handed to an exporter.
 */
public interface IExportableContactItem extends IExternalContactItem {

	/**
	 * Overrides the inherited getContact with the narrower exportable contact type.
	 */
	IExportableContact getContact();
}
