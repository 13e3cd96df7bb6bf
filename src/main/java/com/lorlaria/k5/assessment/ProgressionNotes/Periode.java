package com.lorlaria.k5.assessment.ProgressionNotes;

import java.util.Calendar;
import java.util.Date;

import org.jfree.data.time.Month;
import org.jfree.data.time.Week;
import org.jfree.data.time.Year;

/**
 * Base period with public bounds. The chart helpers below take their period from to, never from
 * from.
 */
class Periode {
    public Date from, to;

    /**
     * Constructeur par d?faut.
     */
    Periode() {
    }

    /**
     * M?thode qui permet de v?rifier si la date appartient a la dur?e
     */
    public boolean isDateBetween(Date date) {
        // Inclusive bounds. Throws NullPointerException when from or to is null.
        return !date.before(from) && !date.after(to);
    }

    /**
     * M?thode qui permet d'affichier la p?riode au format voulu.
     */
    public String toString() {
        return "";
    }

    public Month getMonth() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(to);

        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        // Calendar.MONTH is zero-based while JFreeChart Month takes 1 to 12: December gives 11, so
        // Month(12, year).
        return new Month(month + 1, year);
    }

    public Week getWeek() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(to);
        // The week number follows the default locale's first-day and minimal-days rules, and the
        // year is the one that week belongs to.
        int week = cal.get(Calendar.WEEK_OF_YEAR);
        int year = cal.getWeekYear();

        return new Week(week, year);
    }

    public Year getYear() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(to);
        int year = cal.get(Calendar.YEAR);

        return new Year(year);
    }
}
