/*
 * Holds a user name and session key and converts them to and from XML through the shared XStream
 * connector, so a source's configuration can be kept as a string and rebuilt later. decode is the
 * inverse of encode, and isNull treats a config without a session key as empty.
 */
package com.selroria.sync.facebook.model;

import com.selroria.common.util.StringUtil;
import com.selroria.xstream.XStreamConnector;

import org.apache.log4j.Logger;

public class FacebookConfig {

	private static final Logger logger = Logger.getLogger(FacebookConfig.class);

	private String userName;
	private String userSessionKey;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setUserSessionKey(String userSessionKey) {
		this.userSessionKey = userSessionKey;
	}

	public String getUserSessionKey() {
		return userSessionKey;
	}

	/**
	 * Only the session key is checked, so a config with a user name but a blank key still counts
	 * as empty.
	 */
	public boolean isNull() {
		return StringUtil.isNull(userSessionKey, true);
	}

	public static String encode(FacebookConfig config) {
		return config == null ? null : XStreamConnector.getInstance().toXml(config);
	}

	/**
	 * Returns null for blank input and also for XML that fails to convert; the failure is logged.
	 */
	public static FacebookConfig decode(String xml) {
		if (StringUtil.isNull(xml, true)) {
			return null;
		}
		FacebookConfig config = null;

		try {
			config = (FacebookConfig) XStreamConnector.getInstance().fromXml(xml);
		}
		catch (Exception exc) {
			logger.error("Error decoding Facebook config", exc);
		}
		return config;
	}
}
