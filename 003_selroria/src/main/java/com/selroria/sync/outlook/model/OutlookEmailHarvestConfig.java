/*
 * Holds folder settings for harvesting messaging addresses, with the folder path used as the
 * search root. encode and decode convert a config to and from XML text and pass null through
 * unchanged.
 */
package com.selroria.sync.outlook.model;

import com.selroria.xstream.XStreamConnector;

public class OutlookEmailHarvestConfig extends OutlookFolderConfig {
	public OutlookEmailHarvestConfig() {
		super();
	}
	
	public OutlookEmailHarvestConfig(String searchRoot) {
		super(searchRoot);
	}
	
	public static String encode(OutlookEmailHarvestConfig harvestConfig) {
		return harvestConfig == null ? null : XStreamConnector.getInstance().toXml(harvestConfig);
	}
	
	public static OutlookEmailHarvestConfig decode(String config) {
		return config == null
			? null
			: (OutlookEmailHarvestConfig)XStreamConnector.getInstance().fromXml(config);
	}
}
