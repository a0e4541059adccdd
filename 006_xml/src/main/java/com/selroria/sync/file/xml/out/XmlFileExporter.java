package com.selroria.sync.file.xml.out;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.sync.DepositException;
import com.selroria.sync.IExportStrategy;
import com.selroria.sync.IExportableContact;
import com.selroria.sync.IExternalContactsExporter;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * Write contacts to a XML file. 
 */
public class XmlFileExporter implements IExternalContactsExporter {

	private static final Logger logger = Logger.getLogger(XmlFileExporter.class);
	
	/**
	 * The name of the operation 
	 */
	private static final String OPERATION_NAME = "XML file export";
	/**
	 * The name of the operation if it was cancelled by the user
	 */
	private static final String ERROR_MSG_OPERATION_CANCELLED = OPERATION_NAME + " cancelled";
	/**
	 * The name of the operation if an error occurred
	 */
	private static final String ERROR_MSG_OPERATION_ERROR = OPERATION_NAME	+ " error";
	
	/**
	 * The path of the file destination
	 */
	private final String filePath;
	
	/**
	 * Create new file exporter. Expects file path as parameter.
	 * @param filePath a String containing the path of the destination file
	 */
	public XmlFileExporter(String filePath) {
		this.filePath = filePath;
	}

	/**
	 * For the file exporter this is a no-op
	 * @param exportStrategy ignored
	 * @return true
	 */
	@Override
	public boolean confirmExport(IExportStrategy exportStrategy) {
		return true;
	}

	@Override
	public IStatus deposit(final Collection<IExportableContact> contacts, final IExportStrategy exportStrategy, 
			final IExtEntryIdRecorder idRecorder, final IProgressPresenter progressPresenter) throws DepositException {

		assert (exportStrategy != null);
		
		// Announces three units of work before anything is opened, so the presenter is active even
		// if opening the file fails.
		progressPresenter.beginTask("Writing to " + filePath, 3);
		try {
			return doExport(contacts, exportStrategy, idRecorder, progressPresenter);
		} catch(DepositException de) {
			throw de;
		} catch (Exception e) {
			throw new DepositException(ERROR_MSG_OPERATION_ERROR, e);
		} finally {
			// Runs on success, failure and cancellation alike, so the task is always closed.
			progressPresenter.done();
		}
	}
	
	private IStatus doExport(final Collection<IExportableContact> contacts, final IExportStrategy exportStrategy,
			final IExtEntryIdRecorder idRecorder, final IProgressPresenter progressPresenter) throws DepositException {
		BufferedWriter writer = null;
		try {
			writer = new BufferedWriter(new FileWriter(filePath));
			final XmlContactsWriter xmlWriter = new XmlContactsWriter(writer);			
			
			// Passing zero omits the baseTimestamp attribute from the root element.
			xmlWriter.setup(0);
			
			for (IExportableContact contact : contacts) {
				// Checked before each contact; a cancellation leaves the file holding only the
				// contacts written so far, without the closing root tag.
				checkCancellation(progressPresenter);
				if (logger.isDebugEnabled()) {
					logger.debug(new StringBuilder("Writing ").append(contact).toString());
				}
				xmlWriter.write(contact);
				// the file now holds the contact under its id: an import of the file finds it by that id
				idRecorder.link(contact.getId(), String.valueOf(contact.getId()));
			}
			xmlWriter.finishUp();				
		} catch (IOException ioe) {
			throw new DepositException(ERROR_MSG_OPERATION_ERROR, ioe);
		} finally {
			if (writer != null) {
				try {
					// A failure to close is ignored so it cannot replace the exception or result
					// already produced.
					writer.close();
				} catch (IOException ignore) {
					// too bad if we can't close.
				}
			}
		}
		
		// Progress is reported only after the whole file has been written and closed.
		progressPresenter.worked(1);
		
		return new Status(Status.OK, "com.selroria.sync.file.xml", 0, "Success", null);
	}

	@Override
	public void dispose() {
	}

	private void checkCancellation(IProgressPresenter progressPresenter) throws DepositException {
		if (progressPresenter.isCanceled()) {
			throw new DepositException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED);
		}		
	}

}
