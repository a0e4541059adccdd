/*
 * Writes a collection of exportable contacts into one vCard file. deposit sets up progress
 * reporting and turns failures into a DepositException. The private doExport opens and closes the
 * file. The protected doExport builds a VCardDoc for each contact by running every registered item
 * processor over it and dumps the result. Contacts that yield no entries are left out, and
 * cancellation is checked before each contact.
 */
package com.selroria.sync.file.vcard.out;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.sync.DepositException;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExternalContactsExporter;
import com.selroria.sync.file.vcard.model.VCardDoc;
import com.selroria.sync.file.vcard.processors.IItemProcessor;
import com.selroria.sync.file.vcard.processors.ProcessorRegistry;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Iterator;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class VCardFileExporter implements
	IExternalContactsExporter {
	
	private static final Logger logger = Logger.getLogger(VCardFileExporter.class);
	
	private static final String OPERATION_NAME = "vCard export";
	private static final String ERROR_MSG_OPERATION_CANCELLED = OPERATION_NAME + " cancelled";
	private static final String ERROR_MSG_OPERATION_ERROR = OPERATION_NAME + " error";

	private final String filePath;
	
	/**
	 * @param filePath
	 */
	public VCardFileExporter(String filePath) {
		this.filePath = filePath;
	}
	
	/**
	 * @see com.selroria.sync.IExternalContactsExporter#confirmExport(IExportStrategy)
	 */
	public boolean confirmExport(IExportStrategy strategy) {
		// Confirmation is not needed.
		return true;
	}

	/**
	 * @see com.selroria.sync.IExternalContactsExporter#deposit(Collection, IExportStrategy, IExtEntryIdRecorder, IProgressPresenter)
	 */
	public IStatus deposit(Collection<IExportableContact> sourceData,
			IExportStrategy exportStrategy,
			IExtEntryIdRecorder extEntryIdRecorder,
			IProgressPresenter progressPresenter) throws DepositException {
		assert exportStrategy != null;
		progressPresenter.beginTask("Writing to " + filePath, 3);
		try {
			// A DepositException, including a cancellation, is rethrown unchanged, while any other
			// exception is wrapped with the generic error message; done is called on the presenter
			// either way.
			return doExport(sourceData, exportStrategy, extEntryIdRecorder, progressPresenter);
		}
		catch(DepositException e) { throw e; }
		catch(Exception e) { throw new DepositException(ERROR_MSG_OPERATION_ERROR, e); }
		finally {
			progressPresenter.done();
		}
	}
	
	/**
	 * 
	 * @param sourceData
	 * @param exportStrategy 
	 * @param extEntryIdRecorder
	 * @param progressPresenter
	 * @return IStatus
	 * @throws DepositException
	 */
	private IStatus doExport(Collection<IExportableContact> sourceData,
			IExportStrategy exportStrategy, 
			IExtEntryIdRecorder extEntryIdRecorder, 
			IProgressPresenter progressPresenter) throws DepositException {
		// export
		FileWriter fileWriter = null;
		BufferedWriter out = null;
		try {
			// FileWriter creates or truncates the file, so an empty collection still leaves an
			// empty file and any earlier content is replaced.
			fileWriter = new FileWriter(filePath);
			out = new BufferedWriter(fileWriter);
			doExport(sourceData, out, progressPresenter);
			// Closed here so that a failure to write the buffered contacts is reported.
			out.close();
		}
		catch(IOException e) { 
			throw new DepositException(ERROR_MSG_OPERATION_ERROR, e); 
		}
		finally {
			// Also runs after a cancellation, and this close flushes the buffer, so contacts
			// written before the cancel stay in the file.
			if (out != null) { 
				try { out.close(); } catch(IOException e) {}
			}
			if (fileWriter != null) { 
				try { fileWriter.close(); } catch(IOException e) {}
			}
		}
		// Reached only after writing and closing succeed.
		progressPresenter.worked(1);
		return new Status(IStatus.OK, "com.selroria.sync.file.vcard", 0, "Success", null);
	}
	
	/**
	 * 
	 * @param sourceData
	 * @param vcardStoreWriter
	 * @param progressPresenter 
	 * 
	 * @throws DepositException
	 * @throws IOException
	 */
	protected void doExport(Collection<IExportableContact> sourceData, Writer vcardStoreWriter,
			IProgressPresenter progressPresenter) throws DepositException, IOException {
		ProcessorRegistry processorRegistry = ProcessorRegistry.getInstance();
		// Counts the contacts given a made-up name during this call, so the names run Unnamed_1,
		// Unnamed_2 and so on within one file.
		int unknownNameIndex = 0;
		for (Iterator<IExportableContact> it = sourceData.iterator(); it.hasNext();) {
			checkCancellation(progressPresenter);
			IExportableContact contact = it.next();
			if (logger.isDebugEnabled()) {
				logger.debug("Writing " + contact);
			}
			// A fresh document for each contact; each one becomes its own BEGIN/END block in the
			// same file.
			VCardDoc outputDoc = new VCardDoc();
			//
			// All data from contact export items has to be placed over there.
			//
			for (IItemProcessor processor : processorRegistry.getItemProcessors()) {
				// Every registered processor sees the whole contact and adds only the entries it
				// matches, in the order the registry returns them.
				processor.transferItems(contact, outputDoc);
			}
			//
			// Nothing to export?
			//
			if (outputDoc.size() > 0) {
				//
				// No way to identify the contact. Add a fake name.
				//
				if (!outputDoc.contains("N") && !outputDoc.contains("FN")) {
					// Example: if the first and third of three contacts have neither N nor FN,
					// they get FN:Unnamed_1 and FN:Unnamed_2. A contact with no entries never
					// reaches this point and uses up no number.
					unknownNameIndex++;
					outputDoc.addEntry("FN", "Unnamed" + "_" + unknownNameIndex);
				}
				outputDoc.dumpText(vcardStoreWriter);
			}
		}
	}

	public void dispose() {
	}
	
	/**
	 * Thrown as a DepositException so that deposit passes it on unwrapped.
	 */
	private void checkCancellation(IProgressPresenter progressPresenter) throws DepositException {
		if (progressPresenter.isCanceled()) {
			throw new DepositException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
		}
	}

}
