/*
 * Holds one Skype friend as a fixed id plus a map of raw property strings, keyed by the Skype
 * property names that AppleScriptConnector fills through setProperty. Each getter returns the
 * stored text, or null when that key was never set.
 */
package com.selroria.sync.skype.mac;

import com.selroria.common.util.StringUtil;
import com.selroria.sync.skype.ISkypeFriend;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Skype friend with properties defined by a map.
 */
public class MapBackedFriend implements ISkypeFriend {
	
	private final String id;
	private final Map<String, String> properties = new HashMap<String, String>();
	
	public MapBackedFriend(String id) {
		this.id = id;
	}
	
	/**
	 * A repeated key replaces the earlier value, so the last line parsed for a property wins.
	 */
	public void setProperty(String key, String value) {
		properties.put(key, value);
	}

	public String getAbout() {
		return properties.get("ABOUT");
	}

	/**
	 * A missing value or "0" means no birthday. Otherwise the text is read as yyyyMMdd, so
	 * "19850412" becomes 12 April 1985, and text that fails to parse also yields null.
	 */
	public Date getBirthDay() {
		String date = properties.get("BIRTHDAY");
		if (StringUtil.isNotNull(date) && !"0".equals(date)) {
			try {
				return new SimpleDateFormat("yyyyMMdd").parse(date);
			} catch (ParseException e) {
				return null;
			}
		}
		else {
			return null;
		}
	}

	public String getDisplayName() {
		return properties.get("DISPLAYNAME");
	}

	public String getFullName() {
		return properties.get("FULLNAME");
	}

	public String getHomePageAddress() {
		return properties.get("HOMEPAGE");
	}

	public String getHomePhoneNumber() {
		return properties.get("PHONE_HOME");
	}

	public String getId() {
		return id;
	}

	public String getLanguage() {
		return properties.get("LANGUAGE");
	}

	public String getMobilePhoneNumber() {
		return properties.get("PHONE_MOBILE");
	}

	public String getOfficePhoneNumber() {
		return properties.get("PHONE_OFFICE");
	}

	public String getSex() {
		return properties.get("SEX");
	}

	public String getCity() {
		return properties.get("CITY");
	}

	public String getCountry() {
		return properties.get("COUNTRY");
	}

	public String getProvince() {
		return properties.get("PROVINCE");
	}

}
