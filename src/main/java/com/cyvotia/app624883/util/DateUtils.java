/*
 * Shared date formats for parsing feed dates and displaying them. parseRSSDate tries a day-name
 * format with seconds, then ISO 8601, then the same day-name format without seconds. It returns
 * null when all three fail.
 */
package com.cyvotia.app624883.util;

import com.cyvotia.app624883.error.ErrorHandler;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	public static final DateFormat FEED_ENTRY_PARSER = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz",Locale.ENGLISH);
	public static final DateFormat FEED_ENTRY_PARSER_ALT = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm zzz",Locale.ENGLISH);

	/**
	 * The display formatters use the default locale, unlike the English-only parsers.
	 */
	public static final DateFormat FEED_ENTRY_FORMATTER = new SimpleDateFormat("dd MMM yyyy h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_TIME_FORMATTER = new SimpleDateFormat("h:mm a");
	public static final DateFormat FEED_ENTRY_TITLE_DATE_FORMATTER = new SimpleDateFormat("MM/dd h:mm a");

	public static final DateFormat ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSz");

	/**
	 * Rewrites the zone so the z pattern accepts it. "2012-03-05T10:20:30.000Z" becomes
	 * "...000GMT-00:00", and "...000+02:00" becomes "...000GMT+02:00". Input must be non-null,
	 * include milliseconds, and end in Z or a six-character offset.
	 */
	public static Date parseISO8601(String dateStr) throws ParseException {
		if (dateStr.endsWith("Z")){
			dateStr = dateStr.substring(0, dateStr.length()-1) + "GMT-00:00";
		}else {
			dateStr = dateStr.substring(0, dateStr.length()-6) + "GMT" + dateStr.substring(dateStr.length()-6,dateStr.length());
		}
		return ISO8601.parse(dateStr);
	}

	public static Date parseRSSDate(String date) {
		Date entryDate=null;

		try {
			entryDate = FEED_ENTRY_PARSER.parse(date);
		}catch (Exception e) {
			try {
				entryDate = parseISO8601(date); //this is ISO8601 format
			}catch (Exception e2) {
				try {
					entryDate = FEED_ENTRY_PARSER_ALT.parse(date);
				} catch (Exception ex) { //log this error
					// All three parsers failed: entryDate stays null and a warning is logged with
					// the input and the first parser's exception.
					ErrorHandler.handleWarning(date, e);
				}
			}
		}

		return entryDate;
	}
}
