/*
 * Sorts entries chronologically by parsing each date text with the same MM/dd/yyyy pattern that
 * DatePickerFragment uses to write dates, then comparing the parsed Date values.
 */
package com.obvotor.archerylogger;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;

/**
 * Orders entries by the calendar date of their date text, in the format DatePickerFragment writes.
 */
public class DateComparator implements Comparator<Entry> {
	//the format of an entry's date
	public static final String FORMAT = "MM/dd/yyyy";

	@Override
	public int compare(Entry o1, Entry o2) {
		SimpleDateFormat format = new SimpleDateFormat(FORMAT);
		try {
			// Comparing parsed dates rather than raw text matters because text order puts month
			// first and ignores the year. A date that will not parse ends the sort with
			// IllegalArgumentException wrapping the ParseException.
			return format.parse(o1.getDate()).compareTo(format.parse(o2.getDate()));
		} catch (ParseException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
