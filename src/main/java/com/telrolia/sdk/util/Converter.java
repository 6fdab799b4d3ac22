package com.telrolia.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class Converter {

	/**
	 * "2026-12-01 10:30:00" becomes "2026-12-01". Null gives "", and text in another form is
	 * returned as it is.
	 */
	public static String toDateString(String dateTime) {
		if (dateTime == null) {
			return "";
		}
		try {
			return new SimpleDateFormat("yyyy-MM-dd").format(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(dateTime));
		} catch (ParseException e) {
			return dateTime;
		}
	}
}
