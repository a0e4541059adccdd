/*
 * Holds the folder path a sync reads from and whether its subfolders are searched as well.
 * Subfolder search starts on, and the no-argument constructor uses a default contacts folder path.
 */
package com.selroria.sync.outlook.model;

public class OutlookFolderConfig {
	private static final String DEFAULT_FOLDER_PATH = "\\\\Personal Folders\\Contacts";
	private String folderPath;
	private boolean shouldSearchSubfolders;

	public OutlookFolderConfig() {
		this(DEFAULT_FOLDER_PATH);
	}
	
	public OutlookFolderConfig(String folderPath) {
		shouldSearchSubfolders = true;
		// The path is stored through the setter exactly as given, with no check for null.
		setFolderPath(folderPath);
	}

	public String getFolderPath() {
		return folderPath;
	}

	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public boolean shouldSearchSubfolders() {
		return shouldSearchSubfolders;
	}

	public void setShouldSearchSubfolders(boolean shouldSearchSubfolders) {
		this.shouldSearchSubfolders = shouldSearchSubfolders;
	}

}
