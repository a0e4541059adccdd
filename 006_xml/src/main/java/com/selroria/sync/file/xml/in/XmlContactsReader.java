/*
 * Parses a contacts XML stream with an XmlPull parser into XmlContact objects, keeping one contact
 * read ahead. The constructor reads the first contact, then load loops over hasNext and next; next
 * hands out the buffered contact before readOneContact scans forward to the next contact start
 * tag. parseContact and parseContactItem walk child tags with nextTag and share the parser and
 * lastEventType, and skipElement drops unknown subtrees. dispose nulls the parser and the buffer,
 * which ends iteration.
 */
package com.selroria.sync.file.xml.in;

import com.selroria.common.util.StringUtil;
import com.selroria.core.value.IContactItemValue;
import com.selroria.sync.file.xml.IXmlSyncConstants;
import com.selroria.sync.file.xml.model.XmlContact;
import com.selroria.sync.file.xml.model.XmlContactItem;

import java.io.IOException;
import java.io.Reader;
import java.util.Collection;
import java.util.LinkedList;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads contacts one by one from an XML stream.
 */
public class XmlContactsReader {

	/* -- fields -- */

	private XmlPullParser xpp;
	/**
	 * Contact read ahead of the caller; it becomes null when the stream has no more contacts or
	 * after dispose, and that null is what makes hasNext false.
	 */
	private XmlContact nextContact = null;
	/**
	 * Last parser event seen; it is shared by all parse methods and stays -1 until the first read.
	 */
	private int lastEventType = -1;
	
	/* -- constructor -- */

	XmlContactsReader(Reader in)
		throws XmlPullParserException, IOException
	{
		super();

		// may throw exceptions, so be careful
		try {
			// Creating the parser inside the try means a failure in setInput or in the first read
			// disposes the half-built reader before rethrowing.
			xpp = new MXParser();
			xpp.setInput(in);
			// Reading ahead makes hasNext correct before the first next call; a stream with no
			// contact element leaves this null, so load returns an empty collection.
			nextContact = readOneContact();	// uses xpp
		} catch (XmlPullParserException ex) {
			dispose();
			throw ex;
		} catch (IOException ex) {
			dispose();
			throw ex;
		}
	}

	/* -- implementation methods -- */

	private void dispose() {
		// Nulling both fields makes hasNext false and stops next from reading again.
		nextContact = null;
		xpp = null;
	}
	
	private XmlContact readOneContact()
			throws XmlPullParserException, IOException
	{
		XmlContact readContact = null;

		// Starts from the current event instead of advancing first, so the first call also checks
		// the document start event.
		lastEventType = xpp.getEventType();
		while (lastEventType != XmlPullParser.END_DOCUMENT &&
				readContact == null) {
			// Contact elements are found at any depth, because other start tags are passed over
			// without skipping their children.
			if (lastEventType == XmlPullParser.START_TAG
					&& IXmlSyncConstants.XML_TAG_CONTACT
									.equals(xpp.getName())) {
				readContact = parseContact();
			}
			// This still runs after a contact is parsed, so the parser stops one event past the
			// contact end tag and the next call begins its scan there.
			lastEventType = xpp.next();
		}

		// Null means the document ended without another contact.
		return readContact;
	}

	/**
	 * Expects the parser on a contact start tag and leaves it on the matching end tag. Unknown
	 * child elements are skipped with their content; any other mismatch throws.
	 */
	private XmlContact parseContact()
			throws XmlPullParserException, IOException
	{
		XmlContact contact = new XmlContact();
		// Only the id and personalid attributes are read; other attributes are ignored, and a
		// missing one leaves its field null.
		int attCount = xpp.getAttributeCount();
		for (int i = 0; i < attCount; i++) {
			String attName = xpp.getAttributeName(i);
			if (IXmlSyncConstants.XML_ATTRIBUTE_CONTACT_ID
					.equals(attName)) {
				contact.setExtEntryId(xpp.getAttributeValue(i));
			} else if (IXmlSyncConstants.XML_ATTRIBUTE_CONTACT_PERSONAL_ID
					.equals(attName)) {
				contact.setPersonalIdentifier(xpp.getAttributeValue(i));
			}
		}

		// nextTag skips whitespace-only text but throws on other text, so non-blank text directly
		// inside a contact fails the parse.
		lastEventType = xpp.nextTag();
		while (lastEventType == XmlPullParser.START_TAG) {
			String tagName = xpp.getName();
			if (IXmlSyncConstants.XML_TAG_GROUP.equals(tagName)) {
				// nextText returns the element text and leaves the parser on the group end tag, so
				// the following nextTag moves on to the next sibling.
				String group = xpp.nextText();
				contact.addGroup(group);
			} else if (IXmlSyncConstants.XML_TAG_FACET.equals(tagName)) {
				XmlContactItem item = parseContactItem();
				// A facet is kept only when its type passes the StringUtil.isNull check and its
				// value is present and not isNull; other facets are dropped without an error.
				if (item != null && !StringUtil.isNull(item.getItemType(), true)
						&& item.getItemValue() != null
						&& !item.getItemValue().isNull()) {
					// Links the item to its owning contact so getContact on the item returns it.
					item.setContact(contact);
					contact.addContactItem(item);
				}
			} else {
				skipElement();
			}
			lastEventType = xpp.nextTag();
		}
		if (lastEventType == XmlPullParser.END_TAG) {
			if (IXmlSyncConstants.XML_TAG_CONTACT.equals(xpp.getName())) {
				return contact;
			} else {
				throw new XmlPullParserException(
						"Unexpected end tag: " + xpp.getName());
			}
		} else {
			throw new XmlPullParserException(
					"Unexpected tag: " + xpp.getName());
		}
	}

	/**
	 * Reads one facet element the same way parseContact reads a contact: type and qualifier
	 * attributes first, then value and description children, leaving the parser on the facet end
	 * tag.
	 */
	private XmlContactItem parseContactItem()
		throws XmlPullParserException, IOException
	{
		XmlContactItem cItem = new XmlContactItem();
		int attCount = xpp.getAttributeCount();
		for (int i = 0; i < attCount; i++) {
			String attName = xpp.getAttributeName(i);
			if (IXmlSyncConstants.XML_ATTRIBUTE_FACET_TYPE
					.equals(attName)) {
				cItem.setItemType(xpp.getAttributeValue(i));
			} else if (IXmlSyncConstants.XML_ATTRIBUTE_FACET_QUALIFIER
					.equals(attName)) {
				cItem.setItemQualifier(xpp.getAttributeValue(i));
			}
		}

		lastEventType = xpp.nextTag();
		while (lastEventType == XmlPullParser.START_TAG) {
			String tagName = xpp.getName();
			if (IXmlSyncConstants.XML_TAG_VALUE.equals(tagName)) {
				// IContactItemValue.Helper.recreate turns the value text into a value object; a
				// facet without a value element keeps a null value and is dropped by parseContact.
				cItem.setItemValue(IContactItemValue.Helper
						.recreate(xpp.nextText()));
			} else if (IXmlSyncConstants.XML_TAG_DESCRIPTION
					.equals(tagName)) {
				cItem.setDescription(xpp.nextText());
			} else {
				skipElement();
			}
			lastEventType = xpp.nextTag();
		}
		if (lastEventType == XmlPullParser.END_TAG) {
			String tagName = xpp.getName();
			if (IXmlSyncConstants.XML_TAG_FACET.equals(tagName)) {
				return cItem;
			} else {
				throw new XmlPullParserException(
						"Unexpected end tag: "
								+ xpp.getName());
			}
		} else {
			throw new XmlPullParserException(
					"Unexpected tag: " + xpp.getName());
		}
	}

	/**
	 * Leaves the parser on the end tag of the element whose start tag is current.
	 */
	private void skipElement() throws XmlPullParserException, IOException {
		// Example: with the parser on the start of x in x containing y at depth 2, next visits
		// start y at depth 3, end y at depth 3, which is deeper so the loop continues, and end x
		// at depth 2, where it stops.
		int depth = xpp.getDepth();
		while (xpp.next() != XmlPullParser.END_TAG || xpp.getDepth() > depth) {
		}
	}

	/**
	 * True while a read-ahead contact is buffered.
	 */
	private boolean hasNext() {
		if (nextContact != null) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the read-ahead contact and reads the next one. A read failure ends iteration and is
	 * thrown, so a malformed file fails the whole load.
	 */
	private XmlContact next() throws XmlPullParserException, IOException {
		XmlContact readContact = nextContact;
		if (xpp != null) {
			try {
				// Reads the following contact before returning this one, so a parse error in a
				// later contact surfaces on this call.
				nextContact = readOneContact();
			} catch (XmlPullParserException ex) {
				dispose();
				throw ex;
			}
		}
		return readContact;
	}

	/**
	 * Drains the reader into a list in document order; a second call finds nextContact null and
	 * returns an empty list.
	 */
	public Collection<XmlContact> load() throws XmlPullParserException, IOException {
		Collection<XmlContact> contacts = new LinkedList<XmlContact>();
		while (hasNext()) {
			XmlContact contact = next();
			if (contact != null) {
				contacts.add(contact);
			}
		}

		return contacts;
	}

}
