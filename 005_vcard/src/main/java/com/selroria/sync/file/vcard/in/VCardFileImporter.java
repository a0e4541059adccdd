package com.selroria.sync.file.vcard.in;

import com.selroria.common.util.IProgressPresenter;
import com.selroria.common.util.StringUtil;
import com.selroria.sync.FetchException;
import com.selroria.sync.IExternalContactsImporter;
import com.selroria.sync.file.vcard.VCardUtil;
import com.selroria.sync.file.vcard.model.VCardContact;
import com.selroria.sync.file.vcard.processors.IItemProcessor;
import com.selroria.sync.file.vcard.processors.ProcessorRegistry;
import com.sun.org.apache.xerces.internal.dom.DocumentImpl;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.NoSuchElementException;

import net.sf.vcard4j.java.AddressBook;
import net.sf.vcard4j.java.VCard;
import net.sf.vcard4j.java.type.FN;
import net.sf.vcard4j.parser.DomParser;
import net.sf.vcard4j.parser.VCardParseException;

import org.apache.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * This class is responsible for fetching contacts (and items) from an external
 * source and instantiating and returning internal contact classes.
 * 
 */
public class VCardFileImporter implements IExternalContactsImporter {

	private static final Logger logger = Logger
			.getLogger(VCardFileImporter.class);
	private static final String OPERATION_NAME = "vCard read"; //$NON-NLS-1$

	private static final String ERROR_MSG_OPERATION_CANCELLED = OPERATION_NAME
			+ " cancelled"; //$NON-NLS-1$

	private static final String ERROR_MSG_OPERATION_ERROR = OPERATION_NAME
			+ " error"; //$NON-NLS-1$

	/** starts a vCard */
	private static final String BEGIN_VCARD = "BEGIN:VCARD"; //$NON-NLS-1$
	/** is sequence terminator */
	private static final String END_VCARD = "END:VCARD"; //$NON-NLS-1$

	/**
	 * The path of the vCard file to read.
	 */
	private final String filePath;

    private boolean isDisposed = false;

	/**
	 * @param filePath
	 *            the required file path.
	 */
	public VCardFileImporter(String filePath) {
		this.filePath = filePath;
	}

    public void dispose() {
        this.isDisposed = true;
    }

	/**
	 * Fetch the external source contacts, parsing them and returning instances
	 * of internal contact implementation classes.
	 * 
	 * @param timeoutMillis
	 *            ignored by file importer
	 * @param pMonitor
	 *            the progress that will also allow a user to explicitly
	 *            cancel this operation.
	 * @return the collection of fetched contacts
	 * @see com.selroria.sync.IExternalContactsImporter#fetch(long,
	 *      IProgressPresenter)
	 */
	public Collection<VCardContact> fetch(long timeoutMillis,
			IProgressPresenter pMonitor) throws FetchException {
        if (filePath == null) {
            throw new FetchException("sync.error.configuration", "Null file path."); //$NON-NLS-1$ //$NON-NLS-2$
        }

		if (logger.isDebugEnabled()) {
			logger.debug("Starting vCard read: " + filePath); //$NON-NLS-1$
		}

		// Cancellation is checked only once, before reading starts; a long parse is not
		// interrupted.
		checkCancellation(pMonitor);

		String lMsg = "Fetching vCards from file"; //$NON-NLS-1$
		// A total of -1 marks the work as of unknown length.
		pMonitor.beginTask(lMsg, -1);
		pMonitor.subTask("(this may take a few minutes for a large number of vcards)"); //$NON-NLS-1$

		// the resource is closed in the finally block
		BufferedReader vcfReader = null;

		// Each failure is wrapped in FetchException; SAXException comes from the parser
		// configuration, not from the vCard data.
		try {
			vcfReader = new BufferedReader(new FileReader(filePath));

			return parseVCardsReader(vcfReader);
		} catch (SAXException e) {
			String lErrorMessage = "Missing bundle configuration file"; //$NON-NLS-1$
			logger.error(lErrorMessage, e);
			throw new FetchException(lErrorMessage, e);
		} catch (FileNotFoundException fe) {
			String lErrorMessage = "File not found: " + filePath; //$NON-NLS-1$
			logger.error(lErrorMessage, fe);
			throw new FetchException(lErrorMessage, fe);
		} catch (IOException ioe) {
			String lErrorMessage = "Error reading file: " + filePath + ": " //$NON-NLS-1$ //$NON-NLS-2$
					+ ioe.getMessage();
			logger.error(lErrorMessage, ioe);
			throw new FetchException(lErrorMessage, ioe);
		} catch (Exception e) {
			String lErrorMessage = ERROR_MSG_OPERATION_ERROR + ": " + e //$NON-NLS-1$
					.getMessage();
			logger.error(lErrorMessage, e);
			throw new FetchException(lErrorMessage, e);
		} finally {
			// we want to ensure the resource is closed but we do not
			// want or expect any exception to propogate to the calling client
			// if occurs
			if (vcfReader != null) {
				try {
					vcfReader.close();
				} catch (Exception ignoredException) {
				}
			}
			// The monitor is always marked done, including after an error.
			pMonitor.done();
			if (logger.isDebugEnabled()) {
				logger.debug("Finished vCard read"); //$NON-NLS-1$
			}
		}
	}

    public boolean isDisposed() {
        return isDisposed;
    }

	/**
	 * 
	 * @param pVcfReader
	 *            caller is responsible for closing the resource
	 * @return the collection of contacts parsed from all vCards
	 * @throws IOException
	 * @throws SAXException
	 */
	protected Collection<VCardContact> parseVCardsReader(BufferedReader pVcfReader)
			throws IOException, SAXException {
		try {
			Collection<VCardContact> result = new ArrayList<VCardContact>();
			VCardIterator vcardIt = new VCardIterator(pVcfReader);

			while (vcardIt.hasNext()) {
				Reader vCardReader = null;

				try {
					String nextVCard = vcardIt.next();
					vCardReader = new StringReader(nextVCard);

					// Each vCard is parsed alone so that one invalid card is logged and skipped
					// instead of ending the whole import.
					result.addAll(parseVCardReader(vCardReader));
				} catch (VCardParseException vce) {
					String lErrorMessage = "Ignore invalid vcard: " + vce.getMessage() //$NON-NLS-1$
							+ " - " + VCardUtil.getSystemLineSeparator(); //$NON-NLS-1$
					logger.warn(lErrorMessage, vce);
				} finally {
					if (vCardReader != null) {
						try {
							vCardReader.close();
						} catch (Exception ignoredException) {
						}
					}
				}
			}
			return result;
		} catch (RuntimeException iterException) {
			if (iterException.getCause() instanceof IOException) {
				throw (IOException) iterException.getCause();
			}
			throw iterException;
		}
	}

	/**
	 * Parse a single vCard.
	 * 
	 * @param pVCardReader
	 *            the charstream
	 * @return the collection of internal contacts extracted from the character
	 *         stream. This will be just one contact for a vCard
	 * @throws IOException
	 * @throws SAXException
	 * @throws VCardParseException
	 */
	protected Collection<VCardContact> parseVCardReader(Reader pVCardReader)
			throws IOException, VCardParseException, SAXException {
		// A new parser is created per vCard, so the configuration resource is read again for every
		// card.
		DomParser domParser = VCardUtil.createDomParser();

		DocumentImpl domDocument = new DocumentImpl();
		domParser.parse(pVCardReader, domDocument);

		AddressBook addressBook = new AddressBook(domDocument);

		return parseAddressBook(addressBook);
	}

	private Collection<VCardContact> parseAddressBook(AddressBook pAddressBook) {
		Collection<VCardContact> result = new ArrayList<VCardContact>();

		@SuppressWarnings("unchecked")
		Iterator<VCard> vcards = pAddressBook.getVCards();
		while (vcards.hasNext()) {
			VCard vcard = vcards.next();

			VCardContact contact = parseVCard(vcard);
			if(contact!=null) {
				result.add(contact);
			}
		}
		return result;
	}

	private VCardContact parseVCard(VCard pVCard) {
		VCardContact result = new VCardContact();

		// this is where we transfer items from vcard to contact
		// using item processors
		for (IItemProcessor tagProcessor : ProcessorRegistry.getInstance()
				.getItemProcessors()) {
			tagProcessor.transferItems(pVCard, result);
		}
		// locate other identifying information
		fetchPersonalIdentifier(pVCard, result);

        // Cards yielding no items are dropped, even when they had an FN.
        if (result.getItems().length <= 0) {
            return null; // won't accept contacts w/o any information
        }

		return result;
	}

	/**
     * We allow for contacts w/o a personal ID (seeking FN first, then full name
     * followed by company name)
	 * @param pVCard
	 * @param pContact
	 */
    private void fetchPersonalIdentifier(VCard pVCard,
            VCardContact pContact) {
        // Identifier order: first non-empty FN, then fullname item, then companyname item; when
        // none is found, none is set.
        String personalID = seekFN(pVCard);
        if(personalID ==null) {
            personalID = VCardUtil.seekItem(pContact, "fullname"); //$NON-NLS-1$
        }
        if(personalID ==null) {
            personalID = VCardUtil.seekItem(pContact, "companyname"); //$NON-NLS-1$
        }

        if (personalID != null) {
			pContact.setPersonalIdentifier(personalID);
		}
	}

	private String seekFN(VCard pVCard) {
		@SuppressWarnings("unchecked")
		Iterator<FN> fns = pVCard.getTypes("FN"); //$NON-NLS-1$

		while (fns.hasNext()) {
			String fnValue = fns.next().get();
			if (StringUtil.isNotNull(fnValue, true)) {
				return fnValue;
			}
		}
		return null;
	}

	/**
	 * Throws an exception if the operation was cancelled through the
	 * supplied monitor.
	 * 
	 * @param pMonitor
	 *            The monitor to check.
	 * @throws FetchException
	 *             If the monitor reports a cancellation.
	 */
	private void checkCancellation(IProgressPresenter pMonitor)
			throws FetchException {
		if (pMonitor.isCanceled()) {
			throw new FetchException("sync.operation.cancelled", ERROR_MSG_OPERATION_CANCELLED); //$NON-NLS-1$
		}
	}
	

	/**
	 * Splits the stream into single vCard texts from BEGIN:VCARD to END:VCARD, each line ending in
	 * CRLF.
	 */
	private static class VCardIterator implements Iterator<String> {
		private final BufferedReader vcfReader;
		private StringBuilder nextVCard = null;
		private boolean reachedEOF = false; 

		private VCardIterator(BufferedReader pVcfReader) {
			this.vcfReader = pVcfReader;
		}

		public boolean hasNext() {
			// The next card is read ahead and cached so repeated hasNext calls do not consume
			// input.
			if (nextVCard == null && !reachedEOF) {
				try {
					nextVCard = readOneVCard();
				} catch (IOException ioe) {
					// we convert to a runtime exception here
					// and then convert to the IOException when caught
					throw new RuntimeException(ioe);
				}
			}
			if (nextVCard != null) {
				return true;
			} else {
				return false;
			}
		}

		private StringBuilder readOneVCard() throws IOException {
			String line;
			line = readLine();

			// advance to begin
			while (line != null && !BEGIN_VCARD.equalsIgnoreCase(line)) {
				line = readLine();
			}
			// EOF reached
			if (line == null) {
				return null;
			}

			StringBuilder result = new StringBuilder();
			result.append(line).append("\r\n"); //$NON-NLS-1$
			// advance to end sequence or EOF
			line = readLine();
			while (line != null && !END_VCARD.equalsIgnoreCase(line)) {
				result.append(line).append("\r\n"); //$NON-NLS-1$
				line = readLine();
			}

			// EOF reached before end sequence
			if (line == null) {
				return null;
			}

			// we have end sequence
			result.append(line).append("\r\n"); //$NON-NLS-1$
			return result;
		}

		private String readLine() throws IOException {
			// Once end of file is seen the reader is not read again.
			if (reachedEOF) {
				return null;
			}
			String line = vcfReader.readLine();
			reachedEOF = (line == null);
			return line;
		}

		public String next() {
			if (hasNext()) {
				String result = nextVCard.toString();
				// Clearing the cache lets the next hasNext read the following card.
				nextVCard = null;
				return result;
			} else {
				throw new NoSuchElementException();
			}
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}

}
