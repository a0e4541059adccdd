/*
 * Wraps a date and displays it as yyyy-MM-dd, or as null when no date is held.
 */
package com.selroria.core.value;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A date, shown as yyyy-MM-dd.
 */
public class DateParticulars extends AbstractContactItemValue implements IDateParticulars {

	private final Date date;

	public DateParticulars(Date date) {
		this.date = date;
	}

	public Date getDate() {
		return date;
	}

	public String getDisplayValue() {
		// Builds a new SimpleDateFormat on each call, so no formatter instance is shared between
		// threads.
		return date == null ? null : new SimpleDateFormat("yyyy-MM-dd").format(date);
	}
}
