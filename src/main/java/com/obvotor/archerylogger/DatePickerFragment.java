/*
 * Shows a date picker that opens on today, and when the user confirms, writes the chosen date into
 * one stored entry. The entry id and context come in through the constructor. onDateSet opens its
 * own DB, loads the entry, replaces its date text in DateComparator.FORMAT and saves the whole row
 * back.
 */
package com.obvotor.archerylogger;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Lets the user pick a new date for one entry, starting on today's date, and stores it on that
 * entry.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	private final int entryId;
	private final Context context;

	public DatePickerFragment(int entryId, Context context){
		this.entryId = entryId;
		this.context = context;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		//today's date is the default
		final Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, the same as DatePickerDialog, so the value is passed on
		// unchanged.
		return new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
	}

	//saves the picked date on the entry
	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// The month stays zero-based here: 2 is March and is formatted as "03". The time of day
		// left from getInstance is dropped by the date-only format.
		c.set(year, month, day);
		DB db = new DB(context);
		Entry entry = db.getEntry(entryId);
		// Writing in DateComparator.FORMAT keeps every stored date parseable when entries are
		// sorted.
		entry.setDate(new SimpleDateFormat(DateComparator.FORMAT).format(c.getTime()));
		// updateEntry rewrites notes and image as well, which is why the entry is loaded first
		// instead of being built from only the date.
		db.updateEntry(entry);
	}
}
