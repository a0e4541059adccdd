package com.selroria.sync;

/**
 * A contact of the store, handed to an exporter.
 */
public interface IExportableContact extends IExternalContact {

	/**
	 * @return the contact's id in the store, passed back to
	 *         {@link IExternalContactsExporter.IExtEntryIdRecorder#link(int, String)}
	 */
	int getId();

	/**
	 * Gets the contact's items in the form an exporter reads.
	 */
	IExportableContactItem[] getItems();

	/**
	 * Links the contact to its entry in the source being exported to.
	 */
	void setExtEntryId(String extEntryId);
}
