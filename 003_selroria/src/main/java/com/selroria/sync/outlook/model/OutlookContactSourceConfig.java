/*
 * Adds contact-sync switches to the folder settings and converts a whole config to and from XML
 * text through XStreamConnector, so it can be stored as a string and rebuilt later.
 */
package com.selroria.sync.outlook.model;

import com.selroria.xstream.XStreamConnector;

public class OutlookContactSourceConfig extends OutlookFolderConfig {
	private boolean shouldBackupContacts;
	private boolean shouldDeleteStaleContacts;
	private boolean shouldWarnBeforeDelete;
	private boolean shouldCreateAudiencedFromCategories;

	/**
	 * Both constructors set every switch to true; they differ only in the folder path, which
	 * defaults through the parent.
	 */
	public OutlookContactSourceConfig() {
		super();
		shouldBackupContacts = true;
		shouldDeleteStaleContacts = true;
		shouldWarnBeforeDelete = true;
		shouldCreateAudiencedFromCategories = true;
	}
	
	public OutlookContactSourceConfig(String folderPath) {
		super(folderPath);
		shouldBackupContacts = true;
		shouldDeleteStaleContacts = true;
		shouldWarnBeforeDelete = true;
		shouldCreateAudiencedFromCategories = true;
	}
	
	public boolean shouldBackupContacts() {
		return shouldBackupContacts;
	}
	public void setShouldBackupContacts(boolean shouldBackUpContacts) {
		this.shouldBackupContacts = shouldBackUpContacts;
	}
	
	public boolean shouldCreateAudiencedFromCategories() {
		return shouldCreateAudiencedFromCategories;
	}
	public void setShouldCreateAudiencedFromCategories(boolean shouldCreateAudiencedFromCategories) {
		this.shouldCreateAudiencedFromCategories = shouldCreateAudiencedFromCategories;
	}


	public static String encode(OutlookContactSourceConfig config) {
		return config == null ? null : XStreamConnector.getInstance().toXml(config);
	}
	
	/**
	 * A null string gives a null config. XML that describes any other type fails at the cast with
	 * a ClassCastException.
	 */
	public static OutlookContactSourceConfig decode(String encodedConfig) {
		return encodedConfig == null ? null : (OutlookContactSourceConfig)XStreamConnector.getInstance().fromXml(encodedConfig);
	}
}
