/*
 * Holds the contact and email folder path lists, either both empty or taken from a parsed
 * XmlFolders and sorted.
 */
package com.selroria.sync.outlook.ui;

import java.util.Collections;
import java.util.List;

class OutlookFolderList {
	private final List<String> contactFolders;
	private final List<String> emailFolders;

	OutlookFolderList() {
		// These empty lists are immutable, so callers must not add to them.
		contactFolders = Collections.emptyList();
		emailFolders = Collections.emptyList();
	}

	OutlookFolderList(final XmlFolders foldersXml) {
		contactFolders = foldersXml.getContactFolders();
		// Sorts the parser's lists in place, so the XmlFolders getters return the same sorted
		// lists; its init must have run or these are null.
		Collections.sort(contactFolders);
		emailFolders = foldersXml.getEmailFolders();
		Collections.sort(emailFolders);
	}

	public List<String> getContactFolders() {
		return contactFolders;
	}

	public List<String> getEmailFolders() {
		return emailFolders;
	}
}
