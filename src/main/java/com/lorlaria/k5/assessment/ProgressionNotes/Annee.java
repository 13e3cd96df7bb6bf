package com.lorlaria.k5.assessment.ProgressionNotes;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A calendar-year period. from is the given date. to is 23:59:59 on the first Dec 31 reached from
 * it, including from's own day.
 */
class Annee extends Periode {
    private Calendar cal;
    private SimpleDateFormat df;

    /**
     * from and to stay null here, so isDateBetween throws NullPointerException on such an
     * instance.
     */
    Annee(Date f, Date t) {
    }

    Annee() {
    }

    /**
     * Permet de cr?er un nouvelle date appartenant ? l'ann?e.
     * Cette date est le 31 d?cembre de ladite ann?e.
     * D?pend de la classe Periode.
     *
     * @param f Date qui indique une date appartenant a l'ann?e.
     */
    Annee(Date f) {
        cal = Calendar.getInstance();

        // Date
        from = f;
        cal.setTime(from);

        Date dateI = from;
        // Date.toString prints the month and day in English in the default time zone, so this
        // walks forward one day at a time. A date already on Dec 31 takes no step.
        while (!dateI.toString().contains("Dec 31")) {
            cal.add(Calendar.DATE, 1);//+1 jour
            dateI = cal.getTime();
        }

        // Ajustement pour d?temporiser la date au 31 du mois
        cal.setTime(dateI);
        // Only hour, minute and second are set. Milliseconds keep the value they had in from.
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        to = cal.getTime();
    }

    /**
     * Permet d'afficher la date en utilisant le format pr?cis?.
     * D?pend de la classe Periode.
     */
    public String toString() {
        // Format
        df = new SimpleDateFormat("yyyy");

        return df.format(from);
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
     * ou non a l'ann?e.
     */
    public boolean isDateBetween(Date date) {
        // Both bounds are inclusive, so a date equal to from or to is inside.
        return !date.before(from) && !date.after(to);
    }

    /**
     * M?thode d'affichage de message
     * 
     * @param msg Chaine d?indique du message.
     */
    protected static void show(String msg) {
        System.out.println(msg);
    }
}
