/*
 * Stand-in for the Skype desktop client, written for this project: the friends data it serves.
 * No Skype client and no native library is involved; everything comes from a properties file.
 */
package com.selroria.stubs.skype;

import com.skype.connector.Connector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The content of a friends file, read with {@link Properties} (UTF-8).
 *
 * <pre>
 * # optional; any other Connector.Status name (NOT_AVAILABLE, REFUSED, ...) makes attaching fail
 * client.status = ATTACHED
 * # answers GET CURRENTUSERHANDLE; without it that command gets an ERROR reply
 * client.currentUser = echo123
 * # optional: answers GET SKYPEVERSION / GET USERSTATUS
 * client.version = 2.2.0.35
 * client.userStatus = ONLINE
 *
 * # one block per friend; the number only orders the friends (SEARCH FRIENDS order)
 * friend.1.id = alice.example
 * friend.1.fullName = Alice Example
 * friend.1.displayName = Ali
 * friend.1.phone.home = +49 30 1111
 * friend.1.phone.office = +49 30 2222
 * friend.1.phone.mobile = +49 170 3333
 * friend.1.birthday = 19800315        (Skype form yyyyMMdd; 0 or absent = none)
 * friend.1.sex = FEMALE               (MALE, FEMALE or UNKNOWN; absent = UNKNOWN)
 * friend.1.homepage = http://alice.example.org
 * friend.1.country = de Germany       (Skype form: ISO code, space, name)
 * friend.1.province = Berlin
 * friend.1.city = Berlin
 * friend.1.language = de German       (Skype form: ISO code, space, name)
 * friend.1.about = Likes\nhiking      (Properties escapes allowed)
 * # any other Skype USER property by its Skype name, e.g.
 * friend.1.ONLINESTATUS = ONLINE
 * </pre>
 *
 * A property that a friend block leaves out is answered with Skype's own "not set" value (empty
 * text, {@code 0} for BIRTHDAY, {@code UNKNOWN} for SEX, ...), see {@link #USER_PROPERTY_DEFAULTS}.
 */
final class FriendsData {

	/** Short names accepted in the file, mapped to the Skype USER property they fill. */
	private static final Map<String, String> ALIASES = new LinkedHashMap<>();
	static {
		ALIASES.put("fullname", "FULLNAME");
		ALIASES.put("displayname", "DISPLAYNAME");
		ALIASES.put("phone.home", "PHONE_HOME");
		ALIASES.put("phone.office", "PHONE_OFFICE");
		ALIASES.put("phone.mobile", "PHONE_MOBILE");
		ALIASES.put("birthday", "BIRTHDAY");
		ALIASES.put("sex", "SEX");
		ALIASES.put("homepage", "HOMEPAGE");
		ALIASES.put("country", "COUNTRY");
		ALIASES.put("province", "PROVINCE");
		ALIASES.put("city", "CITY");
		ALIASES.put("language", "LANGUAGE");
		ALIASES.put("about", "ABOUT");
	}

	/**
	 * The Skype API USER properties this stand-in knows, with the value Skype reports when a user
	 * has not set them. HANDLE is always the friend's id. A property not listed here is answered
	 * with {@code ERROR 10 Invalid PROP}. BUDDYSTATUS 3 / ISAUTHORIZED TRUE / ISBLOCKED FALSE
	 * describe an authorised friend, which is what every entry of the file is.
	 */
	static final Map<String, String> USER_PROPERTY_DEFAULTS;
	static {
		Map<String, String> m = new LinkedHashMap<>();
		m.put("HANDLE", null);
		m.put("FULLNAME", "");
		m.put("DISPLAYNAME", "");
		m.put("BIRTHDAY", "0");
		m.put("SEX", "UNKNOWN");
		m.put("LANGUAGE", "");
		m.put("COUNTRY", "");
		m.put("PROVINCE", "");
		m.put("CITY", "");
		m.put("PHONE_HOME", "");
		m.put("PHONE_OFFICE", "");
		m.put("PHONE_MOBILE", "");
		m.put("HOMEPAGE", "");
		m.put("ABOUT", "");
		m.put("MOOD_TEXT", "");
		m.put("RICH_MOOD_TEXT", "");
		m.put("ALIASES", "");
		m.put("SPEEDDIAL", "");
		m.put("TIMEZONE", "0");
		m.put("ONLINESTATUS", "OFFLINE");
		m.put("LASTONLINETIMESTAMP", "0");
		m.put("BUDDYSTATUS", "3");
		m.put("ISAUTHORIZED", "TRUE");
		m.put("ISBLOCKED", "FALSE");
		m.put("HASCALLEQUIPMENT", "TRUE");
		m.put("IS_VIDEO_CAPABLE", "FALSE");
		m.put("IS_VOICEMAIL_CAPABLE", "FALSE");
		m.put("CAN_LEAVE_VM", "FALSE");
		m.put("IS_CF_ACTIVE", "FALSE");
		m.put("NROF_AUTHED_BUDDIES", "0");
		m.put("RECEIVEDAUTHREQUEST", "");
		USER_PROPERTY_DEFAULTS = Collections.unmodifiableMap(m);
	}

	private static final Pattern FRIEND_KEY = Pattern.compile("friend\\.(\\d+)\\.(.+)");
	/** Skype ids are answered in a ", " separated list and inside space separated replies. */
	private static final Pattern VALID_ID = Pattern.compile("[^\\s,]+");

	final Connector.Status clientStatus;
	final String currentUser;
	final String version;
	final String userStatus;
	/** id → (Skype property → value), in file order; only the properties the file sets. */
	final Map<String, Map<String, String>> friends;

	private FriendsData(Connector.Status clientStatus, String currentUser, String version,
			String userStatus, Map<String, Map<String, String>> friends) {
		this.clientStatus = clientStatus;
		this.currentUser = currentUser;
		this.version = version;
		this.userStatus = userStatus;
		this.friends = friends;
	}

	static FriendsData load(File file) throws IOException {
		Properties p = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath());
				Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			p.load(reader);
		}
		return parse(p, file.getPath());
	}

	static FriendsData parse(Properties p, String source) {
		Connector.Status status = Connector.Status.ATTACHED;
		String currentUser = null;
		String version = null;
		String userStatus = null;
		// friend number → (Skype property → value); "id" kept under HANDLE
		TreeMap<Long, Map<String, String>> blocks = new TreeMap<>();

		for (String key : p.stringPropertyNames()) {
			String value = p.getProperty(key).trim();
			switch (key) {
			case "client.status":
				try {
					status = Connector.Status.valueOf(value.toUpperCase(Locale.ROOT));
				} catch (IllegalArgumentException e) {
					throw bad(source, key, "not a Connector.Status name: " + value);
				}
				continue;
			case "client.currentUser":
				currentUser = value;
				continue;
			case "client.version":
				version = value;
				continue;
			case "client.userStatus":
				userStatus = value;
				continue;
			default:
				break;
			}
			Matcher m = FRIEND_KEY.matcher(key);
			if (!m.matches()) {
				throw bad(source, key, "unknown key");
			}
			long number = Long.parseLong(m.group(1));
			String field = m.group(2);
			String property;
			if (field.equals("id")) {
				property = "HANDLE";
			} else if (ALIASES.containsKey(field.toLowerCase(Locale.ROOT))) {
				property = ALIASES.get(field.toLowerCase(Locale.ROOT));
			} else if (USER_PROPERTY_DEFAULTS.containsKey(field) && !field.equals("HANDLE")) {
				property = field;
			} else {
				throw bad(source, key, "unknown friend field '" + field + "'");
			}
			blocks.computeIfAbsent(number, n -> new LinkedHashMap<>())
					.put(property, normalize(source, key, property, value));
		}

		Map<String, Map<String, String>> friends = new LinkedHashMap<>();
		for (Map.Entry<Long, Map<String, String>> block : blocks.entrySet()) {
			Map<String, String> props = block.getValue();
			String id = props.remove("HANDLE");
			String idKey = "friend." + block.getKey() + ".id";
			if (id == null || id.isEmpty()) {
				throw bad(source, idKey, "missing");
			}
			if (!VALID_ID.matcher(id).matches()) {
				throw bad(source, idKey, "a Skype id has no spaces or commas: '" + id + "'");
			}
			if (friends.containsKey(id)) {
				throw bad(source, idKey, "duplicate friend id '" + id + "'");
			}
			friends.put(id, props);
		}
		return new FriendsData(status, currentUser, version, userStatus,
				Collections.unmodifiableMap(friends));
	}

	/** Checks the values the library parses itself, so a typo fails here and not in the import. */
	private static String normalize(String source, String key, String property, String value) {
		switch (property) {
		case "BIRTHDAY":
			if (value.isEmpty() || value.equals("0")) {
				return "0";
			}
			SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
			format.setLenient(false);
			try {
				if (value.length() != 8) {
					throw new ParseException(value, 0);
				}
				format.parse(value);
			} catch (ParseException e) {
				throw bad(source, key, "birthday must be yyyyMMdd or 0: " + value);
			}
			return value;
		case "SEX":
			String sex = value.isEmpty() ? "UNKNOWN" : value.toUpperCase(Locale.ROOT);
			if (!List.of("MALE", "FEMALE", "UNKNOWN").contains(sex)) {
				throw bad(source, key, "sex must be MALE, FEMALE or UNKNOWN: " + value);
			}
			return sex;
		default:
			return value;
		}
	}

	private static IllegalArgumentException bad(String source, String key, String problem) {
		return new IllegalArgumentException("Skype friends file " + source + ": " + key + ": " + problem);
	}
}
