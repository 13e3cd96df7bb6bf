package com.lorlaria.k5.assessment.ProgressionNotes;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Classe qui permet de g?rer les dates. Une interface graphique est d?finie.
 */

class PanelDate extends JPanel implements ItemListener, ChangeListener {
    private JLabel fromLabel = new JLabel("De :");
    private JLabel toLabel;

    // Element graphique relatif a la gestion des dates
    private Calendar rightNow;
    private JCheckBox useDateCB;
    private JSpinner fromSpinner;
    private JSpinner toSpinner;
    private SpinnerDateModel fromDateModel;
    private SpinnerDateModel toDateModel;

    // Positionnement des ?l?ments dans l'interface graphique.
    private GridBagLayout gbDate = new GridBagLayout();
    private GridBagConstraints gbcDate = new GridBagConstraints();
    private String restreindre;
    private String toLabelText;
    // accent grave
    private static char agrave = '\u00E0';
    // e accent aigu
    private static char eacute = '\u00E9';
    /**
     * Capital A with grave accent, used in the "to" label.
     */
    private static char agravecap = '\u00C0';

    /**
     * Constructeur par defaut
     */
    PanelDate() {
        // Petit cadre entourant le texte "Dates".
        setBorder(BorderFactory.createTitledBorder(
                getBorder(), "Dates",
                TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION,
                new Font("Dates", Font.BOLD, 15)));

        setLayout(gbDate);

        restreindre = "Restreindre " + agrave + " cette p" + eacute + "riode";
        toLabelText = agravecap + " : ";

        toLabel = new JLabel(toLabelText);
        useDateCB = new JCheckBox(restreindre);


        this.rightNow = Calendar.getInstance();
        // On place l'heure aux GMT-5
        this.rightNow.setTimeZone(TimeZone.getTimeZone("GMT-5:00"));

        /**
         * Permet de resteindre par defaut la periode utilisee a celle
         * de un an auparavant.
         */
        // initDate becomes now minus 1 year, the default start date.
        rightNow.add(Calendar.YEAR, -1);

        Date initDate = rightNow.getTime();
        /**
         * Permet de positionner la date la plus anciene a c
         * elle de 10 ans auparavant.
         */

        rightNow.add(Calendar.YEAR, -9);

        Date earliestDate = rightNow.getTime();
        /* Positionne la date la plus recente a 100 ans dans le futur */
        rightNow.add(Calendar.YEAR, 110);
        Date latestDate = rightNow.getTime();
        fromDateModel = new SpinnerDateModel(initDate, earliestDate,
                latestDate, Calendar.DAY_OF_MONTH);

        // A fresh calendar in the default time zone, since the previous one has been shifted.
        rightNow = Calendar.getInstance(); // On recharge l'heure.
        initDate = rightNow.getTime(); // On cree une nouvelle date.
        /**
         * La date de fin par defaut est la date actuelle.
         */
        toDateModel = new SpinnerDateModel(initDate,
                earliestDate,
                latestDate, Calendar.DAY_OF_MONTH);

        fromSpinner = new JSpinner(fromDateModel);
        // Four or more M letters show the full month name.
        fromSpinner.setEditor(new JSpinner.DateEditor(fromSpinner, "dd/MMMMMMMMMM/yyyy"));

        toSpinner = new JSpinner(toDateModel);
        toSpinner.setEditor(new JSpinner.DateEditor(toSpinner, "dd/MMMMMMMMMM/yyyy"));

        fromSpinner.addChangeListener(this);
        toSpinner.addChangeListener(this);
        useDateCB.addItemListener(this);

        // Positionnement effectif des ?l?ments dans l'interface graphique.
        addTo(0, 0, 1, 1, GridBagConstraints.BOTH, 1, 1, GridBagConstraints.NORTH, fromLabel);
        addTo(0, 1, 1, 1, GridBagConstraints.BOTH, 1, 1, GridBagConstraints.NORTH, toLabel);

        addTo(1, 0, 1, 1, GridBagConstraints.BOTH, 1, 0, GridBagConstraints.NORTH, fromSpinner);
        addTo(1, 1, 1, 1, GridBagConstraints.BOTH, 1, 0, GridBagConstraints.NORTH, toSpinner);
        // The checkbox spans both columns on row 2.
        addTo(0, 2, 2, 1, GridBagConstraints.BOTH, 1, 1, GridBagConstraints.NORTH, useDateCB);

        // Nous avons besoin pour utiliser l'applet
        // de definir/charger les dates
        ProgressionNotesQueries.setDates((Date) fromSpinner.getValue(), (Date) toSpinner.getValue());
    }

    /** Permet de changer l'etat utilisation/non-utilisation de la periode.
     * 
     * @param e ?v?nement
     */
    public void itemStateChanged(ItemEvent e) {
        // Passes ItemEvent.SELECTED or ItemEvent.DESELECTED as an int.
        ProgressionNotesQueries.useDate(e.getStateChange());
    }

    public void stateChanged(ChangeEvent e) {
        // Both dates are sent whichever spinner changed. Nothing here checks that from precedes
        // to.
        ProgressionNotesQueries.setDates((Date) fromSpinner.getValue(), (Date) toSpinner.getValue());
    }

    // cette methode permet de positionner un element dans l'interface graphique.
    public void addTo(int gridx, int gridy,
                      int gridwidth, int gridheight,
                      int fill,
                      int weightx, int weighty,
                      int anchor,
                      JComponent theComponent) {
        /** Coordonn?es de la grille considerd comme localisation de depart du composant */
        gbcDate.gridx = gridx;
        gbcDate.gridy = gridy;
        // Controle de la decoration de la grille
        /** Nombre de colonne pour la decoration */
        gbcDate.gridwidth = gridwidth;
        /** Nombre de ligne pour la decoration */
        gbcDate.gridheight = gridheight;
        /* If the component is smaller than its display area,
           determine whether to expand it horizontally */
        gbcDate.fill = fill;
        /* Weights used to distribute extra space */
        gbcDate.weightx = weightx;
        gbcDate.weighty = weighty;
        /**
         * position relative du composant si celui-ci est adapte
         * a sa cellule... (centre, nord,...)
         */
        gbcDate.anchor = anchor;
        /** Gap */
        gbcDate.insets = new Insets(3, 3, 3, 3);

        // setConstraints stores a copy, so reusing the single gbcDate across calls leaves earlier
        // components unchanged.
        gbDate.setConstraints(theComponent, gbcDate);
        add(theComponent);
    }

}
