/*
 * Plain JUnit test with no Android runner. It builds entries in memory with a date and appended
 * bow names, sorts them with GunComparator, and expects them ordered by bows text first and then
 * by calendar date.
 */
package com.obvotor.archerylogger;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class GunComparatorTest {

	private static Entry entry(String date, String... guns) {
		Entry entry = new Entry();
		entry.setDate(date);
		// Names are appended in the order given, so the bows text keeps that order.
		for (String gun : guns) entry.appendGun(gun);
		return entry;
	}

	@Test
	public void sortsByBowsThenByCalendarDate() {
		Entry lateRecurve = entry("05/01/2026", "Recurve");
		Entry earlyRecurve = entry("12/31/2025", "Recurve");
		// Its bows text "Compound, Recurve" sorts before "Recurve", so it comes first despite
		// having the latest date.
		Entry compoundAndRecurve = entry("01/01/2027", "Compound", "Recurve");
		List<Entry> entries = new ArrayList<Entry>(Arrays.asList(lateRecurve, earlyRecurve, compoundAndRecurve));

		Collections.sort(entries, new GunComparator());

		assertEquals("Compound, Recurve", compoundAndRecurve.getGuns());
		// The two Recurve entries tie on bows, and the 12/31 one comes first because its year is
		// earlier, although "05" sorts before "12" as text.
		assertEquals(Arrays.asList(compoundAndRecurve, earlyRecurve, lateRecurve), entries);
	}
}
