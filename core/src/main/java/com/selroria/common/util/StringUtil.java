package com.selroria.common.util;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * String helpers shared by the core and the sync plug-ins.
 */
public final class StringUtil {

	/** Separator used by {@link #array2String(String[])} and {@link #string2Array(String)}. */
	public static final String DEFAULT_SEPARATOR = ",";

	private StringUtil() {
	}

	/**
	 * @return true for null or the empty string.
	 */
	public static boolean isNull(String value) {
		return isNull(value, false);
	}

	/**
	 * @return true for null or the empty string; with <code>trim</code>, whitespace only counts
	 *         as empty too.
	 */
	public static boolean isNull(String value, boolean trim) {
		// Trimmed only when asked: "  " counts as empty with trim, but not without.
		return value == null || (trim ? value.trim() : value).length() == 0;
	}

	public static boolean isNotNull(String value) {
		return !isNull(value);
	}

	public static boolean isNotNull(String value, boolean trim) {
		return !isNull(value, trim);
	}

	/**
	 * Joins the non-empty parts with the given separator.
	 */
	public static String array2String(String[] parts, String separator) {
		StringBuilder result = new StringBuilder();
		for (String part : parts) {
			// Parts that are blank after trimming are skipped, but kept parts are not trimmed:
			// "a", " " and " b" with "," give "a, b".
			if (!isNull(part, true)) {
				if (result.length() > 0) {
					result.append(separator);
				}
				result.append(part);
			}
		}
		return result.toString();
	}

	public static String array2String(String[] parts) {
		return array2String(parts, DEFAULT_SEPARATOR);
	}

	/**
	 * Splits a comma separated list into its trimmed, non-empty parts.
	 */
	public static String[] string2Array(String list) {
		List<String> result = new ArrayList<String>();
		if (list != null) {
			// The separator is used as a regular expression, where "," has no special meaning. "
			// a,,b ," gives "a" and "b".
			for (String part : list.split(DEFAULT_SEPARATOR)) {
				if (!isNull(part, true)) {
					result.add(part.trim());
				}
			}
		}
		// A null list gives an empty array, not null.
		return result.toArray(new String[result.size()]);
	}

	/**
	 * @return a string of <code>length</code> random letters a to z
	 */
	public static String generateRandomLetterOnlyString(int length) {
		// Each letter is one of 26, drawn from SecureRandom. Length 0 gives "", and a negative
		// length throws in the StringBuilder constructor.
		SecureRandom random = new SecureRandom();
		StringBuilder result = new StringBuilder(length);
		for (int i = 0; i < length; i++) {
			result.append((char) ('a' + random.nextInt(26)));
		}
		return result.toString();
	}
}
