package com.selroria.core.value;

import com.selroria.common.util.StringUtil;

/**
 * A person's name in its parts.
 */
public class FullNameParticulars extends AbstractContactItemValue {

	/** First name first: "John Peter Smith". */
	public static final byte STYLE_FIRST_LAST = 5;

	private final String firstName;
	private final String middleName;
	private final String lastName;
	private final byte namingStyle;
	/**
	 * Title and suffix are the only parts set after construction.
	 */
	private String title;
	private String suffix;

	public FullNameParticulars(String firstName, String middleName, String lastName) {
		this(firstName, middleName, lastName, getDefaultNamingStyle());
	}

	public FullNameParticulars(String firstName, String middleName, String lastName, byte namingStyle) {
		this.firstName = firstName;
		this.middleName = middleName;
		this.lastName = lastName;
		this.namingStyle = namingStyle;
	}

	public static byte getDefaultNamingStyle() {
		return STYLE_FIRST_LAST;
	}

	/**
	 * Splits a name written first name first: the first word is the first name, the last word
	 * the last name, the words between the middle name.
	 * @return null for a blank name
	 */
	public static FullNameParticulars parse(String fullName) {
		if (StringUtil.isNull(fullName, true)) {
			return null;
		}
		// Splits on runs of whitespace, so "John   Smith" gives two words.
		String[] words = fullName.trim().split("\\s+");
		if (words.length == 1) {
			// A single word is a first name only; middle and last stay null.
			return new FullNameParticulars(words[0], null, null, getDefaultNamingStyle());
		}
		// The middle is cut from the trimmed text between the first and last word, so inner
		// spacing is kept. "Mary Ann  Lee Smith" gives middle "Ann  Lee".
		String middle = words.length == 2 ? null
				: fullName.trim().substring(words[0].length(),
						fullName.trim().length() - words[words.length - 1].length()).trim();
		return new FullNameParticulars(words[0], middle, words[words.length - 1],
				getDefaultNamingStyle());
	}

	public String getFirstName() {
		return firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSuffix() {
		return suffix;
	}

	public void setSuffix(String suffix) {
		this.suffix = suffix;
	}

	public String getDisplayValue() {
		// Title comes first and suffix last: "Dr John Peter Smith Jr".
		return StringUtil.array2String(new String[] { title, firstName, middleName, lastName, suffix }, " ");
	}
}
