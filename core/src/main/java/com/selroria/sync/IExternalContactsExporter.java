package com.selroria.sync;

import com.selroria.common.util.IProgressPresenter;

import java.util.Collection;

import org.eclipse.core.runtime.IStatus;

/**
 * Writes contacts of the store to an external source.
 */
public interface IExternalContactsExporter {

	/**
	 * Keeps which external entry now stands for which contact of the store.
	 */
	interface IExtEntryIdRecorder {
		void link(int contactId, String extEntryId);
	}

	/**
	 * @return false when the user does not want the export to go on
	 */
	boolean confirmExport(IExportStrategy exportStrategy);

	/**
	 * Writes the contacts to the source and hands each contact-to-entry link to idRecorder.
	 */
	IStatus deposit(Collection<IExportableContact> contacts, IExportStrategy exportStrategy,
			IExtEntryIdRecorder idRecorder, IProgressPresenter progressPresenter) throws DepositException;

	void dispose();
}
