/*
 * Models one week of the report: it starts at the given date and ends at 23:59:59 on the first
 * Saturday on or after that date, with an inclusive membership test and a "du … au …" label.
 */
package com.lorlaria.k5.assessment.ProgressionNotes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

class Semaine extends Periode {
	private SimpleDateFormat df;
	private Calendar cal;

	Semaine(Date f, Date t) {}

	Semaine() {}

	Semaine(Date f) {
		cal = Calendar.getInstance();
		this.from = f;
		cal.setTime(from);
		Date dateI = from;
		// Date.toString always begins with an English day abbreviation, so this stops on Saturday;
		// a Wednesday start spans Wednesday to Saturday, and a Saturday start gives a one-day
		// week.
		while (!dateI.toString().startsWith("Sat")) {
			cal.add(Calendar.DAY_OF_MONTH, 1);
			dateI = cal.getTime();
		}
		cal.setTime(dateI);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		this.to = cal.getTime();
		df = new SimpleDateFormat("yyyy/MM/dd");
	}

	public String toString() {
		df = new SimpleDateFormat("yyyy/MM/dd");
		return "du " + df.format(from) + " au " + df.format(to);
	}

	public Date getTo() {
		return to;
	}

	public boolean isDateBetween(Date date) {
		// Both bounds are inclusive, so a date equal to from or to is inside the week.
		return (!date.before(from) && !date.after(to));
	}

	protected static void show(String msg) {
		System.out.println(msg);
	}
}
