/*
 * Reads folder paths from XML with an XmlPull parser, collecting the text of each ContactFolder
 * and EmailFolder element into two lists in document order. init must be called before the
 * getters, which return null until then; each call starts both lists afresh.
 */
package com.selroria.sync.outlook.ui;

import com.selroria.common.util.StringUtil;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.mxp1.MXParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

class XmlFolders {
	private static final String TAG_CONTACT_FOLDER = "ContactFolder";
	private static final String TAG_EMAIL_FOLDER = "EmailFolder";
	private List<String> contactFolders = null;
	private List<String> emailFolders = null;

	XmlFolders() {
	}

	void init(final Reader reader) throws XmlPullParserException, IOException {
		final XmlPullParser parser = new MXParser();
		parser.setInput(reader);

		this.contactFolders = new ArrayList<String>();
		this.emailFolders = new ArrayList<String>();

		// Visits every start tag at any depth, so a folder element counts wherever it sits in the
		// document.
		for (int eventType = parser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = parser.next())
			if (eventType == XmlPullParser.START_TAG) {
				if (TAG_CONTACT_FOLDER.equals(parser.getName())) {
					// nextText reads the element's text and moves to its end tag; it throws
					// XmlPullParserException if the element holds a child element.
					final String path = parser.nextText();
					// Paths that StringUtil.isNull rejects are dropped and never reach the list.
					if (!StringUtil.isNull(path)) {
						contactFolders.add(path);
					}
				} else if (TAG_EMAIL_FOLDER.equals(parser.getName())) {
					final String path = parser.nextText();
					if (!StringUtil.isNull(path)) {
						emailFolders.add(path);
					}
				}
			}
	}

	public List<String> getContactFolders() {
		return contactFolders;
	}

	public List<String> getEmailFolders() {
		return emailFolders;
	}
}
