/*
 * Base for the field processors: holds the item type and qualifier that SkypeContact copies onto
 * each item, and offers helpers for converting values. Subclasses only supply getItemValue and, if
 * needed, a way to write values back.
 */
package com.selroria.sync.skype.processors;

import com.selroria.sync.skype.ItemProcessor;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Date;

public abstract class AbstractItemProcessor implements ItemProcessor {

	public void setItemType(String itemType) {

		myItemType = itemType;
	}

    public String getItemType() {

		return myItemType;
	}

    public String getItemQualifier() {

        return myQualifier;
    }

    public void setItemQualifier(String qualifier) {

        myQualifier = qualifier;
    }

	protected String toString(Date date) {

		if(date == null) return null;

		// Uses the JVM default locale's default date-time format, so the text differs from one
		// locale to another.
		return DateFormat.getInstance().format(date);
	}

	protected Date toDate(String value) throws IllegalArgumentException {
		if (value == null) {
			return null;
		}
		
		try {
			// Parsing uses the same default format as toString(Date), so the two round-trip within
			// one locale.
			return DateFormat.getInstance().parse(value);
		} catch (ParseException e) {
			// A ParseException is rethrown unchecked, so bad text reaches the caller as
			// IllegalArgumentException.
			throw new IllegalArgumentException(e);
		}
	}
	
	protected String toString(String value) {
		if (value == null) {
			return null;
		}

		// Line breaks become single spaces after trimming: " a\r\nb " becomes "a b".
		return value.trim().replace("\r\n", " ").replace("\r", " ").replace("\n", " ");
	}
	
	private String myItemType;
	
    private String myQualifier;
}
