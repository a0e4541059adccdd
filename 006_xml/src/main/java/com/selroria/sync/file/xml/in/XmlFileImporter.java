package com.selroria.sync.file.xml.in;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.file.xml.model.XmlContact;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collection;

import org.apache.log4j.Logger;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Imports selroria contact data from an XML file given by its path.
 */
public class XmlFileImporter implements IExternalContactsImporter {

	/* -- class fields -- */

	// logger
	private static final Logger logger	= Logger.getLogger(
			XmlFileImporter.class );
	// operation name
	private static final String OPERATION_NAME = "XML file import";
	// error messages
	private static final String ERROR_MSG_OPERATION_CANCELLED	=
											OPERATION_NAME + " cancelled";

	/* -- fields -- */

	final private String filePath;
	/**
	 * Never assigned, so dispose finds nothing to close here.
	 */
	private FileReader fileReader = null;
	private boolean isDisposed = false;

	/* -- constructor -- */

	/**
	 * Sole constructor.
	 * @param filePath the XML file path.
	 */
	public XmlFileImporter(String filePath) {
		super();
		this.filePath = filePath;
	}

	/* -- implementation methods -- */

	/*
	 * @see com.selroria.sync.IExternalContactsImporter#dispose()
	 */
	public void dispose() {
		// close file
		if (fileReader != null) {
			try {
				fileReader.close();
			} catch (IOException ex) {
				// do nothing
			}
			fileReader = null;
		}

		// mark as disposed
		isDisposed = true;
	}

	/**
	 * Fetches contacts with all relevant facet items to be synchronized.
	 */
	public Collection<XmlContact> fetch(long timeout,
								IProgressPresenter progressBar)
	throws FetchException {

		// check configuration -- could have been omitted
		if (filePath == null) {
			// Reported with a message key, like the cancellation error.
			throw new FetchException(
					"sync.error.configuration",
					"Null file path." );
		}

		if (logger.isDebugEnabled()) {
			logger.debug("Starting XML file import");
		}

		// Cancellation is checked once before loading; the load itself cannot be interrupted.
		checkCancellation(progressBar);

		// The whole file counts as a single unit of work.
		progressBar.beginTask("Fetching contacts from file: " + filePath, 1);
		try {
			// delegate
			Collection<XmlContact> contacts =
				loadContacts(filePath, progressBar);

			progressBar.worked(1);

			return contacts;

		// add, wrap errors
		} catch (FileNotFoundException ex) {
			String errMsg = "File not found: " + filePath;
			logger.error(errMsg, ex);
			throw new FetchException(
							errMsg,
							ex );
		} catch (XmlPullParserException ex) {
			String errMsg = "Error reading file: " + filePath;
			logger.error(errMsg, ex);
			throw new FetchException(
					errMsg + ": " + ex.getMessage(),
					ex );
		} catch (IOException ex) {
			String errMsg = "Error reading file: " + filePath;
			logger.error(errMsg, ex);
			throw new FetchException(
					errMsg + ": " + ex.getMessage(),
					ex );

		} finally {

			// Runs on success and on every error so the progress presenter is always closed.
			progressBar.done();

		}
	}

	/*
	 * @see com.selroria.sync.IExternalContactsImporter#isDisposed()
	 */
	public boolean isDisposed() {
		return isDisposed;
	}

	/* --------- file access methods ---------- */

	/**
	 * Reads all contacts from the given XML file.
	 * @param fileName
	 * @param progressBar
	 */
	protected Collection<XmlContact> loadContacts(
					String fileName,
					IProgressPresenter	progressBar)
		throws FileNotFoundException, IOException,
				XmlPullParserException, FetchException
	{
		// Both readers are closed in finally even when parsing throws; a failing close is ignored
		// so it cannot hide the original error.
		FileReader fr = null;
		BufferedReader br = null;
		try {
			fr = new FileReader(fileName);
			br = new BufferedReader(fr);

			XmlContactsReader cReader = new XmlContactsReader(br);
			return cReader.load();

		// finally: close everything
		} finally {
			// close files
			if (br != null) {
				try {
					br.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
			if (fr != null) {
				try {
					fr.close();
				} catch (Exception ex) {
					// do nothing
				}
			}
		}
	}

	/* ----------- Private methods --------------- */

	private void checkCancellation(IProgressPresenter	progressBar)
	throws FetchException {
		if (progressBar.isCanceled()) {
			throw new FetchException(
							"sync.operation.cancelled",
							ERROR_MSG_OPERATION_CANCELLED);
		}
	}
}
