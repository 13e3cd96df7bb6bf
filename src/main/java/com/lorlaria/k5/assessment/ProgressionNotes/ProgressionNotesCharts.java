package com.lorlaria.k5.assessment.ProgressionNotes;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Vector;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickUnit;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;

public class ProgressionNotesCharts {

    private static char accentgrave = '\u00E0';
    private static char accentaigu = '\u00E9';

    /**
     * Static, so every call replaces it and only the chart built last is kept.
     */
    private static JFreeChart chart;

    /**
     * Permet de cr?er une s?rie temporelle avec un dataset simple.
     * Necessite les classes JFreeChart, ChartFactory and ChartPanel
     * de la librairie JFreeChart
     * 
     * @param axeX Le nom de l'axe des X
     * @param titre Message titre
     * @param periodeOption l'option de la p?riode
     * @return JFreeChart
     */
    static JFreeChart getTimeSeriesChart(String titre, String axeX, String periodeOption) {
        // Index 0 holds the note count per period, index 1 the cumulative count.
        XYDataset[] datasets = ProgressionNotesQueries.buildTimeDataSets(periodeOption);
        XYDataset noteCountDataset = datasets[0];
        XYDataset noteCumulDataset = datasets[1];

        // Creation de la s?rie
        // axeY : contrairement a l'axeX, l'axeY dispose d'un titre par
        // d?faut qui est "Nombre de notes" :) ...
        chart = ChartFactory.createTimeSeriesChart(
                titre, axeX, "Nombre de notes",
                noteCountDataset, true, true, false);

        // Acces aux propri?t?s de la figure genere
        XYPlot plot = (XYPlot) chart.getPlot();

        // Acc?s au renderer qui va g?rer les points et les lignes
        // etc.
        XYLineAndShapeRenderer renderer1 = (XYLineAndShapeRenderer)
                plot.getRenderer();

        // On en cr?e un second
        XYLineAndShapeRenderer renderer2 = new XYLineAndShapeRenderer();
        XYLineAndShapeRenderer renderer3 = new XYLineAndShapeRenderer();


        // Series 0 must exist in the count dataset.
        int itemCount = noteCountDataset.getItemCount(0);

        // Ajustement du pas de temps a utiliser afin d'avoir une grille plus r?aliste
        DateAxis axis = (DateAxis) plot.getDomainAxis();
        // With exactly one item, ticks are fixed to one day labelled yyyy/MM/dd. Otherwise
        // JFreeChart picks the unit.
        if (itemCount == 1) axis.setTickUnit(new DateTickUnit(DateTickUnit.DAY,
                1, new SimpleDateFormat("yyyy/MM/dd")));

        // r?glage des propri?t?s du renderer
        renderer1.setBaseShapesVisible(true);
        renderer1.setDrawOutlines(true);
        renderer1.setUseFillPaint(true);

        // R?glage des propri?t?s du renderer2
        renderer2.setShapesVisible(true);
        renderer2.setSeriesPaint(0, Color.black);

        // Ajout d'un tooltip pour le datage de l'information
        renderer2.setBaseToolTipGenerator(
                StandardXYToolTipGenerator.getTimeSeriesInstance());

        // on le plaque sur la plotface
        plot.setRenderer(1, renderer2);

        // On fait de m?me pour la courbe concernant la pro. cumulative
        // r?glage des propri?t?s du renderer3
        renderer3.setShapesVisible(true);
        renderer3.setUseFillPaint(true);
        renderer3.setUseOutlinePaint(true);
        renderer3.setSeriesPaint(0, Color.BLUE);
        renderer3.setSeriesFillPaint(0, Color.darkGray);
        renderer3.setSeriesOutlinePaint(0, Color.gray);


        // Ajout d'un tooltip pour le datage de l'information
        renderer3.setBaseToolTipGenerator(
                StandardXYToolTipGenerator.getTimeSeriesInstance());


        // Secondary axis for the cumulative curve. It is not forced to include zero, so it fits
        // the data range.
        NumberAxis axis2 = new NumberAxis("Nombre cumulatif de notes");
        axis2.setAutoRange(true);
        axis2.setAutoRangeIncludesZero(false);
        // Dataset index 2 (cumulative) uses range axis 1 while index 0 keeps the default axis.
        // Index 2 must match setDataset and setRenderer below.
        plot.mapDatasetToRangeAxis(2, 1);
        plot.setRangeAxis(1, axis2);
        // Axis 1 sits on the right side of a vertical plot.
        plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);

        plot.setDataset(2, noteCumulDataset);
        plot.setRenderer(2, renderer3);

        // Retourne le "chart"
        return chart;
    }

    /**
     * datasets holds XYDataset objects: the first becomes dataset 0 with the factory's renderer,
     * the rest go to indices 1 to size-1 on the primary range axis. An empty vector makes
     * firstElement throw NoSuchElementException.
     */
    static JFreeChart getGroupedTimeSeriesChart(String titre, String axeX, String periodeOption,
                                                Vector names, Vector datasets) {

        // Creation de la s?rie
        // axeY : contrairement a l'axeX, l'axeY dispose d'un titre par
        // d?faut qui est "Nombre de notes" :) ...
        chart = ChartFactory.createTimeSeriesChart(
                titre, axeX, "Nombre de notes",
                (XYDataset) datasets.firstElement(), true, true, false);


        // Acces aux propri?t?s de la figure genere
        XYPlot plot = (XYPlot) chart.getPlot();

        XYLineAndShapeRenderer renderer1 = (XYLineAndShapeRenderer) plot.getRenderer();

        // r?glage des propri?t?s du renderer1
        renderer1.setBaseShapesVisible(true);
        // A white fill with setUseFillPaint gives the shapes a white interior.
        renderer1.setFillPaint(Color.white);
        renderer1.setUseFillPaint(true);

        XYLineAndShapeRenderer renderer;
        // Starts at 1 because createTimeSeriesChart already placed dataset 0.
        for (int dataI = 1; dataI < datasets.size(); dataI++) {

            renderer = new XYLineAndShapeRenderer();

            // r?glage des propri?t?s du renderer
            renderer.setShapesVisible(true);
            renderer.setFillPaint(Color.white);
            renderer.setUseFillPaint(true);

            // Ajout d'un tooltip ? chaque point si la souris le survole
            renderer.setBaseToolTipGenerator(
                    StandardXYToolTipGenerator.getTimeSeriesInstance());

            plot.setDataset(dataI, (XYDataset) datasets.get(dataI));
            plot.setRenderer(dataI, renderer);

        }

        // Retourne le "Chart"
        return chart;
    }
}
