/*
 * Checks fixed dates against Semaine, Mois and Annee, and Vectors of note tuples against
 * ProgressionNotesQueries. Each period must end on the last second of its week, month or year.
 * getProgressionNotesData must build one column per period, with a count row above title rows.
 * buildTimeDataSets is passed no notes, so the test calls it only after getProgressionNotesData
 * has been given them. The note helper builds a tuple holding only a "titl" string and a "crea"
 * time.
 */
package com.lorlaria.k5.assessment.ProgressionNotes;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JTable;

import org.jfree.data.time.Week;
import org.jfree.data.xy.XYDataset;
import org.junit.Test;
import org.zoolib.ZTuple;

import stubs.Harness;

/** Where periods start and end, which periods a table keeps, and the counts the chart draws. */
public class PeriodRulesTest {

	private static Date date(int iYear, int iMonth, int iDay, int iHour, int iMinute, int iSecond) {
		// GregorianCalendar months are zero-based, so iMonth - 1 lets callers write 3 for March;
		// the time is in the default time zone.
		return new GregorianCalendar(iYear, iMonth - 1, iDay, iHour, iMinute, iSecond).getTime();
	}

	private static ZTuple note(String iTitle, Date iCreated) {
		ZTuple note = new ZTuple();
		note.setString("titl", iTitle);
		note.setTime("crea", iCreated);
		return note;
	}

	@Test
	public void aWeekRunsToItsSaturday() {
		// 2025-03-04 is a Tuesday.
		Semaine week = new Semaine(date(2025, 3, 4, 0, 0, 0));
		// The week ends on Saturday 8 March at 23:59:59, not at the start of the next week.
		assertEquals(date(2025, 3, 8, 23, 59, 59), week.getTo());
		// The label starts at the date given, Tuesday 03/04, not at a first day of the week.
		assertEquals("du 2025/03/04 au 2025/03/08", week.toString());
		// A Saturday closes its own week, not the following one.
		assertEquals(date(2025, 3, 8, 23, 59, 59), new Semaine(date(2025, 3, 8, 0, 0, 0)).getTo());

		// Where weeks start on Saturday, Saturday 2025-12-27 opens the first week of 2026.
		Locale locale = Locale.getDefault();
		// The default locale is JVM-wide, so the finally block restores it even when the assertion
		// fails; otherwise later tests would run with Saturday-first weeks.
		Locale.setDefault(Locale.forLanguageTag("ar-EG"));
		try {
			// getWeek must place that Saturday in week 1 of 2026, not in a week of 2025.
			assertEquals(new Week(1, 2026), new Semaine(date(2025, 12, 27, 0, 0, 0)).getWeek());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aMonthRunsToItsLastDayLeapFebruariesIncluded() {
		assertEquals(date(2025, 3, 31, 23, 59, 59), new Mois(date(2025, 3, 4, 0, 0, 0)).getTo());
		assertEquals(date(2025, 4, 30, 23, 59, 59), new Mois(date(2025, 4, 1, 0, 0, 0)).getTo());
		// 2025 is not a leap year, so February ends on the 28th; 2024 is, so the next line expects
		// the 29th.
		assertEquals(date(2025, 2, 28, 23, 59, 59), new Mois(date(2025, 2, 10, 0, 0, 0)).getTo());
		assertEquals(date(2024, 2, 29, 23, 59, 59), new Mois(date(2024, 2, 10, 0, 0, 0)).getTo());
	}

	@Test
	public void aYearRunsToItsThirtyFirstOfDecember() {
		Annee year = new Annee(date(2025, 3, 4, 0, 0, 0));
		assertEquals(date(2025, 12, 31, 23, 59, 59), year.getTo());
		// A year's label is just its year, unlike the date range a week shows.
		assertEquals("2025", year.toString());
		// On December 31 itself the year still ends that same day.
		assertEquals(date(2025, 12, 31, 23, 59, 59), new Annee(date(2025, 12, 31, 0, 0, 0)).getTo());
	}

	@Test
	public void aPeriodHoldsItsFirstAndLastSecondAndInnerEmptyPeriodsStay() {
		// The first note falls on the opening second of the first period and the last on the
		// closing second of July: both are counted, and April and June, empty between notes, stay.
		Vector notes = new Vector(Arrays.asList(
				note("mars", date(2025, 3, 10, 0, 0, 0)),
				note("mai", date(2025, 5, 20, 10, 0, 0)),
				note("mai encore", date(2025, 5, 21, 9, 30, 0)),
				note("juillet", date(2025, 7, 31, 23, 59, 59))));
		// March to July gives five columns, April and June included. Rows are one count row plus
		// the titles of the fullest month, May: 1 + 2 = 3.
		JTable table = ProgressionNotesQueries.getProgressionNotesData("Mensuel", notes);
		assertEquals(5, table.getColumnCount());
		assertEquals(3, table.getRowCount());
		assertEquals(Arrays.asList("Nombre de notes = 1", "Nombre de notes = 0", "Nombre de notes = 2",
				"Nombre de notes = 0", "Nombre de notes = 1"),
				Arrays.asList(table.getValueAt(0, 0), table.getValueAt(0, 1), table.getValueAt(0, 2),
						table.getValueAt(0, 3), table.getValueAt(0, 4)));
		// Titles follow the count from row 1, so May's second note sits on row 2.
		assertEquals("mai encore", table.getValueAt(2, 2));
		// The note at 23:59:59 on July 31 stays in July's column.
		assertEquals("juillet", table.getValueAt(1, 4));

		XYDataset[] datasets = ProgressionNotesQueries.buildTimeDataSets("Mensuel");
		// Dataset 0 holds the count per month; dataset 1 holds the running total: 1, 1, 1+0+2 = 3,
		// 3, 3+1 = 4.
		assertEquals(Arrays.asList(1.0, 0.0, 2.0, 0.0, 1.0), Harness.values(datasets[0]));
		assertEquals(Arrays.asList(1.0, 1.0, 3.0, 3.0, 4.0), Harness.values(datasets[1]));
	}
}
