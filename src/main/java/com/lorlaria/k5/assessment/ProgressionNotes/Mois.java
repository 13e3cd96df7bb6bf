package com.lorlaria.k5.assessment.ProgressionNotes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class Mois extends Periode {
    private Calendar cal;
    private SimpleDateFormat df;

    /**
     * Constructeur par d?faut.
     */
    Mois() {
    }

    /**
     * Permet de cr?er un nouvelle date appartenant au mois.
     * D?pend de la classe Periode.
     * 
     * @param f Date qui indique une date appartenant a un mois.
     */
    Mois(Date f) {
        boolean bLeap = false;
        // Month-end days in the "MMM dd" form that Date.toString prints. The walk below stops at
        // the first one reached.
        String finDeMois = "Jan 31 Feb 28 Feb 29 Mar 31 Apr 30 May 31 " +
                "Jun 30 Jul 31 Aug 31 Sep 30 Oct 31 Nov 30 Dec 31";

        cal = Calendar.getInstance();

        // Date
        from = f;
        cal.setTime(from);
        // On d?termine si la date est une ann?e bissextile
        bLeap = new GregorianCalendar().isLeapYear(cal.get(Calendar.YEAR));
        // In a leap year "Feb 28" is removed, so the walk goes on to Feb 29. The year tested is
        // the year of from.
        if (bLeap) finDeMois = finDeMois.replace("Feb 28", "");


        Date dateI = from;
        // Characters 4 to 9 of Date.toString, e.g. "Tue Feb 28 10:00:00 EST 2023" gives "Feb 28".
        String moisEtJour = dateI.toString().substring(4, 10);
        while (!finDeMois.contains(moisEtJour)) {
            cal.add(Calendar.DATE, 1);//+1 jour
            dateI = cal.getTime();
            moisEtJour = dateI.toString().substring(4, 10);
        }

        // Ajustement pour d?temporiser la date a la fin du mois
        cal.setTime(dateI);
        // Milliseconds are not set, so they keep the value they had in from.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        to = cal.getTime();
    }

    /**
     * Cette m?thode permet d'obtenir la date de fin.
     * D?pend de la classe Periode.
     */
    public Date getTo() {
        return to;
    }

/**
 * Cette m?thode permet d'identifier si la date appartient
 * ou non au mois en cours.
 */
    public boolean isDateBetween(Date date) {
        // Inclusive bounds: from and to themselves fall inside.
        return !date.before(from) && !date.after(to);
    }

    /**
     * Permet d'afficher la date en utilisant le format pr?cis?.
     * D?pend de la classe Periode.
     */
    public String toString() {
        // Format
        df = new SimpleDateFormat("MMMM yyyy");
        return df.format(from);
    }

}
