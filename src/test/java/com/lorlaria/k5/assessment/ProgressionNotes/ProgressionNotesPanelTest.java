/*
 * Drives one applet window, opened once for the whole class, through its lists, buttons, spinners
 * and tabs, and reads back the tables, labels, chart datasets and clipboard it produces. The
 * window and its lists are static and shared, so reset runs on the event dispatch thread before
 * each test and puts every control back: first tab, no date range, named results, first group, all
 * authors and views, no comparison, weekly periods. Controls are found by type and text through
 * Harness.all. button and showingTable keep only components on screen, since hidden cards and tabs
 * hold components too.
 */
package com.lorlaria.k5.assessment.ProgressionNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTable;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.plot.XYPlot;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.Harness;

/** The analysis screen, driven through its controls as ProgressionNotesApplet builds it on stubs/sample.tuples. */
public class ProgressionNotesPanelTest {
	/**
	 * Shared by every test: opened in startApplet, disposed in closeApplet.
	 */
	private static JFrame frame;
	private static JList groups, users, views;

	@BeforeClass
	public static void startApplet() throws Exception {
		frame = Harness.startApplet("k5_tbname=" + Harness.TB_NAME, "k5_session_id=900");
		List<JList> lists = Harness.all(frame, JList.class);
		// Tree order puts groups first, then authors, then views.
		groups = lists.get(0);
		users = lists.get(1);
		views = lists.get(2);
	}

	@AfterClass
	public static void closeApplet() {
		frame.dispose();
	}

	@Before
	public void reset() throws Exception {
		// invokeAndWait lets each change and its listeners finish before the test reads any state.
		Harness.onEDT(() -> {
			Harness.all(frame, JTabbedPane.class).get(0).setSelectedIndex(0);
			button("Restreindre à cette période").setSelected(false);
			button("Résultats anonymes (code ID)").setSelected(false);
			// Groups are set before authors because choosing a group reloads the author list,
			// which would undo an earlier author selection.
			groups.setSelectedIndex(0);
			users.setSelectionInterval(0, 6);
			views.setSelectionInterval(0, 2);
			// setSelected changes the state without firing action listeners, unlike the doClick
			// used by click.
			button("ne pas comparer").setSelected(true);
			button("Hebdomadaire").setSelected(true);
		});
	}

	/** The showing button (or check box, or radio button) with that text. */
	private static AbstractButton button(String iText) {
		for (AbstractButton b : Harness.all(frame, AbstractButton.class)) {
			// Several cards can hold a button with the same text; only the one on screen is
			// returned.
			if (b.getText().equals(iText) && b.isShowing()) return b;
		}
		// Failing with the missing text is clearer than a NullPointerException later.
		throw new AssertionError("no button " + iText);
	}

	private static void click(String... iTexts) throws Exception {
		// One invokeAndWait per text, so a period choice is in place before Analyser runs.
		for (String text : iTexts) Harness.onEDT(() -> button(text).doClick());
	}

	private static JTable showingTable() {
		for (JTable t : Harness.all(frame, JTable.class)) {
			// With one card per compared name, this is the table of the card on screen.
			if (t.isShowing()) return t;
		}
		throw new AssertionError("no table shown");
	}

	private static List<String> columns(JTable iTable) {
		List<String> result = new ArrayList<String>();
		for (int col = 0; col < iTable.getColumnCount(); ++col) result.add(iTable.getColumnName(col));
		return result;
	}

	private static boolean showsLabel(String iText) {
		for (JLabel l : Harness.all(frame, JLabel.class)) {
			if (iText.equals(l.getText()) && l.isShowing()) return true;
		}
		return false;
	}

	private static XYPlot plot() {
		// In the comparison tests each dataset of this plot carries one series.
		return (XYPlot) Harness.all(frame, ChartPanel.class).get(0).getChart().getPlot();
	}

	@Test
	public void groupsReloadTheAuthorsAndAnalyserNeedsAnAuthorAndAView() throws Exception {
		// Two groups show only their three authors, already selected, and enable comparing by
		// group; going back to "Tous les usagers" disables it again.
		Harness.onEDT(() -> { groups.setSelectedIndex(1); groups.addSelectionInterval(3, 3); });
		assertEquals(Arrays.asList(users.getSelectedValues()).toString(),
				"[Marie Lefebvre, Julien Roy, Louise Tremblay]");
		assertEquals(3, users.getModel().getSize());
		assertTrue(button("groupe").isEnabled());

		Harness.onEDT(() -> groups.setSelectedIndex(0));
		assertEquals(7, users.getSelectedIndices().length);
		assertFalse(button("groupe").isEnabled());

		// With no group selected, no author is listed.
		Harness.onEDT(() -> groups.clearSelection());
		assertEquals(0, users.getModel().getSize());
		// Analyser needs at least one author and one view; clearing either list disables it.
		assertFalse(button("Analyser").isEnabled());
		// The group is reselected so the authors come back before the views are tested.
		Harness.onEDT(() -> groups.setSelectedIndex(0));

		Harness.onEDT(() -> views.clearSelection());
		assertFalse(button("Analyser").isEnabled());
		Harness.onEDT(() -> views.setSelectedIndex(1));
		assertTrue(button("Analyser").isEnabled());
		Harness.onEDT(() -> users.clearSelection());
		assertFalse(button("Analyser").isEnabled());
	}

	@Test
	public void analyserCountsTheNotesPerWeekMonthAndYear() throws Exception {
		click("Analyser");
		List<String> weeks = columns(showingTable());
		// Weekly periods are the default after reset; the first label starts on Tuesday
		// 2025/03/04.
		assertEquals("du 2025/03/04 au 2025/03/08", weeks.get(0));
		assertEquals("du 2026/06/21 au 2026/06/27", weeks.get(weeks.size() - 1));
		// One chart point per table column.
		assertEquals(weeks.size(), plot().getDataset(0).getItemCount(0));

		click("Mensuel", "Analyser");
		JTable months = showingTable();
		// March 2025 to June 2026 is 10 + 6 = 16 months, empty ones included.
		assertEquals(16, months.getColumnCount());
		// The fullest month, May 2025, holds four notes: its count, then its titles.
		assertEquals(5, months.getRowCount());
		// Column 2 is May, after March and April.
		assertEquals("Nombre de notes = 4", months.getValueAt(0, 2));

		click("Annuel", "Analyser");
		JTable years = showingTable();
		assertEquals(Arrays.asList("2025", "2026"), columns(years));
		// 2025 is the fullest year: 1 count row + 23 title rows = 24.
		assertEquals(24, years.getRowCount());
		assertEquals("Nombre de notes = 23", years.getValueAt(0, 0));
		assertEquals("Une question (1)", years.getValueAt(1, 0));
		assertEquals("Nombre de notes = 13", years.getValueAt(0, 1));
		// 2026 has only 13 titles, rows 1 to 13, so row 14 is null.
		assertEquals(null, years.getValueAt(14, 1));
		assertEquals(Arrays.asList(23.0, 13.0), Harness.values(plot().getDataset(0)));
		// Dataset 2 holds the running total: 23, then 23 + 13 = 36.
		assertEquals(Arrays.asList(23.0, 36.0), Harness.values(plot().getDataset(2)));
	}

	@Test
	public void anAnalysisWithoutNotesShowsTheNoNoteCards() throws Exception {
		// Émile Gauthier has written no note.
		Harness.onEDT(() -> users.setSelectedIndex(6));
		click("Analyser");
		assertTrue(showsLabel("Aucune note à analyser selon les critères sélectionnés"));
		// Tab 1 is the chart side; it shows the same no-note message.
		Harness.onEDT(() -> Harness.all(frame, JTabbedPane.class).get(0).setSelectedIndex(1));
		assertTrue(showsLabel("Aucune note à analyser selon les critères sélectionnés"));

		// Compared by view, each view gets its no-note card, and Graphiques leaves the no-note card.
		click("perspective", "Analyser");
		assertTrue(showsLabel("Aucuns résultats à afficher"));
	}

	@Test
	public void aDateRangeKeepsOnlyItsNotes() throws Exception {
		// In tree order the spinners are the start date, then the end date.
		List<JSpinner> spinners = Harness.all(frame, JSpinner.class);
		Harness.onEDT(() -> {
			spinners.get(0).setValue(new GregorianCalendar(2026, Calendar.JANUARY, 1).getTime());
			spinners.get(1).setValue(new GregorianCalendar(2026, Calendar.MARCH, 31, 23, 0).getTime());
		});
		// The check box is clicked before Analyser so the range applies to this analysis; reset
		// unchecks it afterwards.
		click("Restreindre à cette période", "Annuel", "Analyser");
		JTable years = showingTable();
		// Only 2026 remains, with its 6 notes from January to March.
		assertEquals(Arrays.asList("2026"), columns(years));
		assertEquals("Nombre de notes = 6", years.getValueAt(0, 0));
		assertEquals("Ce que j'ai lu (24)", years.getValueAt(1, 0));
	}

	@Test
	public void comparingByAnonymousAuthorGivesACardAndASeriesPerAuthor() throws Exception {
		// Anonymous results name each author's card by a code ID, so the first card reads "11".
		click("Résultats anonymes (code ID)", "auteur", "Annuel", "Analyser");
		assertTrue(showsLabel("11"));
		assertEquals(Arrays.asList("2025"), columns(showingTable()));
		assertEquals("Nombre de notes = 6", showingTable().getValueAt(0, 0));

		click("Page suivante");
		assertTrue(showsLabel("12"));
		assertEquals(Arrays.asList("2025", "2026"), columns(showingTable()));
		// From the second card, two steps back wrap around to the last card, "17", whose author
		// has no notes.
		click("Page précédente", "Page précédente");
		assertTrue(showsLabel("17"));
		assertTrue(showsLabel("Aucune note à analyser selon les critères sélectionnés"));

		// Six authors have notes, so six series; the seventh has none.
		assertEquals(6, plot().getDatasetCount());
		// Each series key is "Nb de notes pour " followed by the card's name, here the code ID.
		assertEquals("Nb de notes pour 11", plot().getDataset(0).getSeriesKey(0));
		assertEquals("Nb de notes pour 16", plot().getDataset(5).getSeriesKey(0));
	}

	@Test
	public void comparingByGroupOrByViewGivesACardAndASeriesPerName() throws Exception {
		// The two classes, indexes 1 and 2, are compared by group.
		Harness.onEDT(() -> groups.setSelectionInterval(1, 2));
		click("groupe", "Annuel", "Analyser");
		assertTrue(showsLabel("Classe de Mme Tremblay"));
		assertEquals(Arrays.asList("Nombre de notes = 11", "Nombre de notes = 2"),
				Arrays.asList(showingTable().getValueAt(0, 0), showingTable().getValueAt(0, 1)));
		click("Page suivante");
		assertTrue(showsLabel("Classe de M. Gagnon"));
		// One dataset per compared group: two.
		assertEquals(2, plot().getDatasetCount());
		assertEquals("Nb de notes pour Classe de M. Gagnon", plot().getDataset(1).getSeriesKey(0));

		click("perspective", "Analyser");
		assertTrue(showsLabel("Le cycle de l'eau"));
		click("Page suivante");
		assertTrue(showsLabel("Les volcans"));
		// Three views give three datasets, in the order of the view list.
		assertEquals(3, plot().getDatasetCount());
		assertEquals("Nb de notes pour Nos questions", plot().getDataset(2).getSeriesKey(0));
	}

	@Test
	public void copierPutsTheReportOrTheChartOnTheClipboard() throws Exception {
		List<JSpinner> spinners = Harness.all(frame, JSpinner.class);
		Harness.onEDT(() -> {
			spinners.get(0).setValue(new GregorianCalendar(2024, Calendar.JANUARY, 1).getTime());
			spinners.get(1).setValue(new GregorianCalendar(2026, Calendar.DECEMBER, 1).getTime());
		});
		// The range runs from January 2024 to December 2026, yet the columns still start at 2025,
		// the first year with a note.
		click("Restreindre à cette période", "Annuel", "Analyser", "Copier");
		String report = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
		// Report layout: search date, period, selected views, then the table as tab-separated
		// rows, each ending with a tab.
		String[] lines = report.split("\n");
		assertTrue(report, lines[0].startsWith("Recherche effectuée le : "));
		assertTrue(report, lines[1].startsWith("Pour la période du "));
		assertEquals("Perspectives sélectionnées = \tLe cycle de l'eau\tLes volcans\tNos questions", lines[2]);
		assertEquals("2025\t2026\t", lines[3]);
		assertEquals("Nombre de notes = 23\tNombre de notes = 13\t", lines[4]);
		// One line per note of the fullest year, and no blank rows after them.
		assertEquals(4 + 24, lines.length);

		Harness.onEDT(() -> Harness.all(frame, JTabbedPane.class).get(0).setSelectedIndex(1));
		click("Copier");
		// On the chart tab Copier puts an 800 by 600 image on the clipboard as imageFlavor instead
		// of text.
		Image chart = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
		assertEquals(800, new ImageIcon(chart).getIconWidth());
		assertEquals(600, new ImageIcon(chart).getIconHeight());

		// Compared by view, the report holds the table of the card shown; with no note, no table.
		Harness.onEDT(() -> Harness.all(frame, JTabbedPane.class).get(0).setSelectedIndex(0));
		click("perspective", "Analyser", "Copier");
		lines = ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
		// The card on screen is the first view's, "Le cycle de l'eau": 10 notes in 2025 and 2 in
		// 2026.
		assertEquals("Nombre de notes = 10\tNombre de notes = 2\t", lines[4]);
		Harness.onEDT(() -> users.setSelectedIndex(6));
		click("Analyser", "Copier");
		lines = ((String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor)).split("\n");
		// With no note only the three header lines remain: no column-name line and no rows.
		assertEquals(3, lines.length);
	}
}
