package com.selroria.common.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Time helpers.
 */
public class TimeUtil {

	/**
	 * @return a new instance of the program's date format, yyyy-MM-dd
	 */
	public static DateFormat getDateFormat() {
		// A new instance each call, because a SimpleDateFormat must not be shared between threads.
		return new SimpleDateFormat("yyyy-MM-dd");
	}
}
