package com.lorlaria.k5.assessment.ProgressionNotes;

import java.awt.event.ItemEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import org.jfree.data.time.Month;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.time.Week;
import org.jfree.data.time.Year;
import org.jfree.data.xy.XYDataset;
import org.zoolib.ZTuple;
import org.zoolib.ZTxn;
import org.zoolib.tuplebase.ZTB;
import org.zoolib.tuplebase.ZTBIter;
import org.zoolib.tuplebase.ZTBQuery;
import org.zoolib.tuplebase.ZTBSpec;
import org.zoolib.tuplebase.ZTBTxn;

/**
 * This Class creates and stocks the needed informations to compute the
 * progressionNotes Reports.
 * 
 * 
 */

class ProgressionNotesQueries {

	private static boolean cbDateChecked = false;
	private static Date from;
	private static Date to;

	private static int maxNotesInPeriod = 0;

	private static Vector groups;
	private static Vector notesQtyByPeriod;
	private static Vector notesInPeriodV;
	private static Vector periodes;
	private static Vector users;
	private static Vector views;
	private static Vector notesInPeriods;

	private static ZTB fTB;

	private static ZTBQuery linkContains = new ZTBQuery(ZTBSpec.sEquals("Link",
			"contains"));
	private static ZTBQuery linkOwns = new ZTBQuery(ZTBSpec.sEquals("Link",
			"owns"));
	private static ZTBQuery statActive = new ZTBQuery(ZTBSpec.sEquals("stat",
			"active"));

	private static ZTBQuery activeNote = new ZTBQuery(ZTBSpec.sEquals(
			"Object", "note")).and(statActive);

	/**
	 * createData create the vectors that will stock all the informations
	 * needed(User,Groups,Views), for each user, store the group in which it
	 * belongs
	 * 
	 * @param iTB
	 *            the tuplebase with all the data from the tuplespace
	 */
	static void createData(ZTB iTB) {

		// Later queries in prepareNotes read this tuplebase, so createData must run before any
		// other query method.
		fTB = iTB;

		// retreive all the active users
		ZTBQuery usersQuery = new ZTBQuery(ZTBSpec.sEquals("Object", "author")
				.and(statActive));

		ZTxn theTxn;
		// Each read is retried until its transaction commits; the vector is rebuilt inside the
		// loop so a retried pass does not keep entries from the failed attempt.
		do {

			theTxn = new ZTxn();
			ZTBTxn theTBTxn = new ZTBTxn(theTxn, iTB);

			// Create Vector of users
			users = new Vector();
			ZTBIter userI = new ZTBIter(theTBTxn, usersQuery);
			while (userI.hasValue()) {
				ZTuple authorTuple = userI.get();
				String completeName = authorTuple.getString("fnam")
						.concat(" ").concat(authorTuple.getString("lnam"));
				String userName = authorTuple.getString("unam");
				// for each user, find the group in which they belong
				ZTBQuery group = new ZTBQuery(linkContains.and(ZTBSpec
						.sEquals("to", userI.getZID())), "from");
				// Every active author must be contained in at least one group, or the empty search
				// result makes [0] throw; when several groups contain the user, only the first
				// result is kept.
				String groupName = theTBTxn.get(
						theTBTxn.search(group)[0]).getString("titl");
				User user = new User(userI.getID(), userName, completeName,
						groupName);
				users.add(user);
				userI.advance();
			}
		} while (!theTxn.commit());

		// Unlike users and views, groups are listed whatever their "stat" value.
		ZTBQuery groupsQuery = new ZTBQuery(ZTBSpec.sEquals("Object", "group"));

		// Create a Data Vector from the Data Tuples
		do {

			theTxn = new ZTxn();
			ZTBTxn theTBTxn = new ZTBTxn(theTxn, iTB);

			groups = new Vector();
			ZTBIter groupI = new ZTBIter(theTBTxn, groupsQuery);
			while (groupI.hasValue()) {

				ZTuple groupTuple = groupI.get();

				String groupName = groupTuple.getString("titl");
				groups.add(groupName);
				groupI.advance();
			}
		} while (!theTxn.commit());

		// retrieve all the active views
		ZTBQuery viewQuery = new ZTBQuery(ZTBSpec.sEquals("Object", "view")
				.and(statActive));

		do {
			theTxn = new ZTxn();
			ZTBTxn theTBTxn = new ZTBTxn(theTxn, iTB);
			views = new Vector();
			ZTBIter viewI = new ZTBIter(theTBTxn, viewQuery);
			while (viewI.hasValue()) {
				ZTuple viewTuple = viewI.get();
				String viewName = viewTuple.getString("titl");
				View view = new View(viewI.getID(), viewName);
				views.add(view);
				viewI.advance();
			}
		} while (!theTxn.commit());
	}

	/**
	 * getUserFromThisGroup retrieve all the users that belong to a specific
	 * group
	 * 
	 * @param theGroup
	 *            the Group name
	 * @return A vector containing all the users that belong to the specified
	 *         group
	 */
	static Vector getUserFromThisGroup(String theGroup) {
		Vector userFromTheGroup = new Vector();
		// Users built by the three-argument User constructor have no group, and getGroup().equals
		// would throw on them; createData only builds users with a group.
		for (int userI = 0; userI < users.size(); userI++) {
			User user = (User) users.get(userI);
			if (user.getGroup().equals(theGroup))
				userFromTheGroup.add(user);
		}
		return userFromTheGroup;
	}

	/**
	 * setDates set the date needed to select only the notes created in a
	 * certain period of time
	 * 
	 * @param FROM
	 *            the start date
	 * @param TO
	 *            the end date
	 */
	static void setDates(Date FROM, Date TO) {
		from = FROM;
		to = TO;

	}

	/**
	 * useDate permit the user to not take the time into account when retreiving
	 * the notes
	 * 
	 * @param etat
	 *            pass the cbDate etat to determine if these dates will be use
	 */
	static void useDate(int etat) {
		// Only ItemEvent.SELECTED turns the date filter on; any other value turns it off.
		if (etat == ItemEvent.SELECTED)
			cbDateChecked = true;
		else
			cbDateChecked = false;
	}

	/**
	 * prepareNotes fills the notes vector with all the notes that match the
	 * query (users,views,dates)
	 * 
	 * @return A vector containing all the notes that match the query
	 */
	static Vector prepareNotes(Vector theUsers, Vector theViews) {

		Vector notes = new Vector();

		// retrieve notes matching users and views

		ZTBQuery allNotes = new ZTBQuery();

		ZTBQuery userOwns = new ZTBQuery();
		ZTBQuery viewContains = new ZTBQuery();

		for (int userI = 0; userI < theUsers.size(); userI++) {
			User user = (User) theUsers.get(userI);
			userOwns = userOwns.or(linkOwns.and(ZTBSpec.sEquals("from", user
					.getZID())));
		}

		for (int viewI = 0; viewI < theViews.size(); viewI++) {
			View view = (View) theViews.get(viewI);
			viewContains = viewContains.or(linkContains.and(ZTBSpec.sEquals(
					"from", view.getZID())));
		}

		// Each inner query yields the "to" ends of the matching links, so a note is kept only when
		// it is active, owned by one of the selected users and contained in one of the selected
		// views.
		allNotes = activeNote.and(new ZTBQuery(userOwns, "to")
				.and(new ZTBQuery(viewContains, "to")));

		// computeTimePeriod and getProgressionNotesData rely on the notes coming back in creation
		// order, earliest first.
		allNotes = allNotes.sorted("crea", false);

		ZTxn theTxn;
		do {
			theTxn = new ZTxn();
			ZTBTxn theTBTxn = new ZTBTxn(theTxn, fTB);

			ZTBIter noteI = new ZTBIter(theTBTxn, allNotes);
			while (noteI.hasValue()) {
				ZTuple noteTuple = noteI.get();
				Date theDate = noteTuple.getTime("crea");
				// if dates are not used
				if (!cbDateChecked) {
					notes.add(noteI.getTuple());
					// else if dates are used, put notes within the time frame
				} else if (theDate.after(from) && theDate.before(to))
					notes.add(noteI.getTuple());

				noteI.advance();
			}
		} while (!theTxn.commit());

		return notes;
	}

	/**
	 * computeTimePeriod fill the periodes Vector with the right time period
	 * depending on the users's choice.
	 * 
	 * Basically, the periode start from the first note and go until the last
	 * note in order to create a range of time selection
	 * 
	 * @param periode
	 *            the selected periode chosen by the user
	 */
	static void computeTimePeriod(String periode, Vector notes) {

		Calendar cal = Calendar.getInstance();
		periodes = new Vector();

		// Retreive the first Date
		Date first = ((ZTuple) notes.firstElement()).getTime("crea");
		cal.setTime(first);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		first = cal.getTime();

		// Retrieve the last Date
		Date last = ((ZTuple) notes.lastElement()).getTime("crea");
		cal.setTime(last);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		last = cal.getTime();

		Date dateI;

		if (periode.equals("Hebdomadaire")) {

			dateI = first;
			cal.setTime(first);

			// Each period starts one second after the previous one ends; for example, a week
			// ending Saturday 23:59:59 is followed by one starting Sunday 00:00:00. An option
			// other than the three names leaves periodes empty.
			while (dateI.before(last)) {
				Semaine sem = new Semaine(dateI);
				periodes.add(sem);
				cal.setTime(sem.getTo());
				cal.add(Calendar.SECOND, 1);
				dateI = cal.getTime();
			}
		}

		if (periode.equals("Mensuel")) {

			dateI = first;
			cal.setTime(first);

			while (dateI.before(last)) {
				Mois mois = new Mois(dateI);
				periodes.add(mois);
				cal.setTime(mois.getTo());
				cal.add(Calendar.SECOND, 1);
				dateI = cal.getTime();
			}
		}

		if (periode.equals("Annuel")) {

			dateI = first;
			cal.setTime(first);

			while (dateI.before(last)) {
				Annee ann = new Annee(dateI);
				periodes.add(ann);
				cal.setTime(ann.getTo());
				cal.add(Calendar.SECOND, 1);
				dateI = cal.getTime();
			}
		}

	}

	/**
	 * getProgressionNotesData fill the notesInPeriods vector with all the notes
	 * that have been written inside a time frame
	 * 
	 * @param per
	 *            The periode name select by the user (Hebdomadaire, Mensuel or
	 *            Anuel) it will be used to retrieve Periods Vector
	 * @return A JTable with all the needed data to construct the report
	 */
	static JTable getProgressionNotesData(String per, Vector notes) {

		// notes in every period
		notesQtyByPeriod = new Vector();
		notesInPeriodV = new Vector();

		int noteTotal = 0;

		// notes must be in creation order: the loop walks notes and periods side by side and never
		// goes back.
		computeTimePeriod(per, notes);
		notesInPeriods = new Vector();
		String notesInThisPeriod;
		int noteI = 0;
		int perI = 0;
		boolean canStillRemove = true;

		maxNotesInPeriod = 0;
		while (perI < periodes.size()) {
			noteTotal = 0;
			Periode periode = (Periode) periodes.get(perI);
			notesInThisPeriod = "";
			if (noteI < notes.size()) {
				Date noteDate = ((ZTuple) notes.get(noteI)).getTime("crea");
				// noteDate is only refreshed while noteI is in range, so testing the period first
				// never reads past the end.
				while (periode.isDateBetween(noteDate) && noteI < notes.size()) {

					ZTuple note = (ZTuple) notes.get(noteI);
					// Titles are joined with tabs and split again below, so a title containing a
					// tab becomes several entries.
					notesInThisPeriod = notesInThisPeriod
							+ note.getString("titl");
					notesInThisPeriod = notesInThisPeriod + "\t";
					noteI++;
					noteTotal++;
					if (noteI < notes.size())
						noteDate = ((ZTuple) notes.get(noteI)).getTime("crea");
				}
			}
			// One entry is added per computed period, including leading periods removed just
			// below.
			notesQtyByPeriod.add(noteTotal);

			// remove the period if nothing has been noted
			if (notesInThisPeriod.equals("") && canStillRemove) {
				periodes.remove(perI);

			} else {
				perI++;
				String[] split = notesInThisPeriod.trim().split("\\t");
				Vector nots = new Vector();
				// Splitting an empty string yields one empty element, which must not count as a
				// note.
				if (!(split.length == 1 && split[0].equals(""))) {
					for (int notI = 0; notI < split.length; notI++)
						nots.add(split[notI]);

					canStillRemove = false;
				}

				if (nots.size() > maxNotesInPeriod)
					maxNotesInPeriod = nots.size();

				notesInPeriods.add(nots);
			}
		}

		// Trailing empty periods are removed from periodes and notesInPeriods together so their
		// indices stay aligned.
		perI = periodes.size() - 1;
		Vector notesInThisPeriods = new Vector();
		if (perI >= 0) {
			notesInThisPeriods = (Vector) notesInPeriods.get(perI);

			boolean removeLastPeriod = notesInThisPeriods.size() == 0;
			while (removeLastPeriod) {
				periodes.remove(perI);
				notesInPeriods.remove(perI);
				perI = periodes.size() - 1;
				if (perI >= 0) {
					notesInThisPeriods = (Vector) notesInPeriods.get(perI);
					removeLastPeriod = notesInThisPeriods.size() == 0;
				} else
					removeLastPeriod = false;
			}
		}
		for (int x = 0; x < notesInPeriods.size(); x++) {
			notesInThisPeriods = (Vector) notesInPeriods.get(x);
			notesInThisPeriods.insertElementAt(
					"Nombre de notes = " + notesInThisPeriods.size(), 0);

		}

		// The model keeps these references, so a later call that reassigns the static fields does
		// not change a table already returned.
		final Vector finalperiodes = periodes;
		final int finalmaxNotesInPeriod = maxNotesInPeriod;
		final Vector finalnotesInPeriods = notesInPeriods;
		// Create TableModel
		TableModel dataModel = new AbstractTableModel() {
			public int getColumnCount() {
				return finalperiodes.size();
			}

			public int getRowCount() {
				// One extra row holds the count header.
				return finalmaxNotesInPeriod + 1;
			}

			public String getColumnName(int col) {

				return finalperiodes.get(col).toString();

			}

			public Object getValueAt(int row, int col) {

				Object obj = null;
				if (col < finalnotesInPeriods.size()) {
					Vector notesInThisPeriods = (Vector) finalnotesInPeriods
							.get(col);

					// Columns shorter than the row count return null, which shows as a blank cell.
					if (row < notesInThisPeriods.size()) {
						obj = notesInThisPeriods.get(row);
					}

				}
				return obj;
			}
		};

		// Create a table with the data
		JTable table = new JTable(dataModel);
		return table;
	}

	/**
	 * buildTimeDataSets construct two TimeSeriesColllection(dataset) that will
	 * be put in the XYplot before being displayed to the user
	 * 
	 * @param option
	 *            The period selected by the users that will be used to
	 *            determine the kind of TimeSeries (Weekly, Monthly or Yearly)
	 * @return XYDataset with the TimeSeriesCollection made
	 */
	static XYDataset[] buildTimeDataSets(String option) {

		// DataSet creation
		TimeSeriesCollection noteCountDataset = new TimeSeriesCollection();
		TimeSeriesCollection noteCumulDataset = new TimeSeriesCollection();
		int size;
		Periode per;

		// TimeSeries finales
		TimeSeries weekSerie = new TimeSeries("Nb de notes", Week.class);
		TimeSeries monthSerie = new TimeSeries("Nb de notes", Month.class);
		TimeSeries yearSerie = new TimeSeries("Nb de notes", Year.class);

		TimeSeries weekSerie2 = new TimeSeries("Nb cumulatif de notes",
				Week.class);
		TimeSeries monthSerie2 = new TimeSeries("Nb cumulatif de notes",
				Month.class);
		TimeSeries yearSerie2 = new TimeSeries("Nb cumulatif de notes",
				Year.class);

		// getProgressionNotesData must run first, since periodes and notesInPeriods are read by
		// matching index. Counts 2, 0 and 5 give cumulative values 2, 2 and 7.
		int cumul = 0;
		int perI;
		// An unknown option leaves both collections without a series.
		if (option.equals("Hebdomadaire")) {

			for (perI = 0; perI < notesInPeriods.size(); perI++) {
				per = (Periode) periodes.get(perI);
				size = ((Vector) notesInPeriods.get(perI)).size();
				cumul += size - 1;
				weekSerie.add(per.getWeek(), size - 1);
				weekSerie2.add(per.getWeek(), cumul);
			}

			noteCountDataset.addSeries(weekSerie);
			noteCumulDataset.addSeries(weekSerie2);

		} else if (option.equals("Mensuel")) {

			for (perI = 0; perI < notesInPeriods.size(); perI++) {
				per = (Periode) periodes.get(perI);
				size = ((Vector) notesInPeriods.get(perI)).size();
				cumul += size - 1;
				monthSerie.add(per.getMonth(), size - 1);
				monthSerie2.add(per.getMonth(), cumul);
			}

			noteCountDataset.addSeries(monthSerie);
			noteCumulDataset.addSeries(monthSerie2);
		} else if (option.equals("Annuel")) {

			for (perI = 0; perI < notesInPeriods.size(); perI++) {
				per = (Periode) periodes.get(perI);
				size = ((Vector) notesInPeriods.get(perI)).size();
				cumul += size - 1;
				yearSerie.add(per.getYear(), size - 1);
				yearSerie2.add(per.getYear(), cumul);
			}

			noteCountDataset.addSeries(yearSerie);
			noteCumulDataset.addSeries(yearSerie2);
		}

		XYDataset[] datasets = { noteCountDataset, noteCumulDataset };

		return datasets;
	}

	/**
	 * buildTimeDataSets construct one TimeSeriesColllection(dataset) for the
	 * given name that will be put in the XYplot before being displayed to the
	 * user
	 * 
	 * @param option
	 *            The period selected by the users that will be used to
	 *            determine the kind of TimeSeries (Weekly, Monthly or Yearly)
	 * @return XYDataset with the TimeSeriesCollection made
	 */
	static XYDataset buildTimeDataSets(String option, String name) {

		TimeSeriesCollection dataset = new TimeSeriesCollection();
		int size;
		Periode per;

		// TimeSeries finales
		TimeSeries weekSerie = new TimeSeries("Nb de notes pour " + name,
				Week.class);
		TimeSeries monthSerie = new TimeSeries("Nb de notes pour " + name,
				Month.class);
		TimeSeries yearSerie = new TimeSeries("Nb de notes pour " + name,
				Year.class);

		int perI;
		if (option.equals("Hebdomadaire")) {
			// Each list carries the count header at index 0, so size - 1 is the number of notes; a
			// period with 3 notes has size 4.
			for (perI = 0; perI < notesInPeriods.size(); perI++) {
				per = (Periode) periodes.get(perI);
				size = ((Vector) notesInPeriods.get(perI)).size();
				weekSerie.add(per.getWeek(), size - 1);
			}
			dataset.addSeries(weekSerie);

		} else if (option.equals("Mensuel")) {
			for (perI = 0; perI < notesInPeriods.size(); perI++) {
				per = (Periode) periodes.get(perI);
				size = ((Vector) notesInPeriods.get(perI)).size();
				monthSerie.add(per.getMonth(), size - 1);
			}

			dataset.addSeries(monthSerie);
		} else if (option.equals("Annuel")) {
			for (perI = 0; perI < notesInPeriods.size(); perI++) {
				per = (Periode) periodes.get(perI);
				size = ((Vector) notesInPeriods.get(perI)).size();
				yearSerie.add(per.getYear(), size - 1);
			}

			dataset.addSeries(yearSerie);
		}

		return dataset;
	}

	/**
	 * getPeriodes retrieve the periods available
	 * 
	 * @return A Vector containing all the periods
	 */
	static Vector getPeriodes() {
		// The live vector is returned, unlike the other getters, which return clones.
		return periodes;
	}

	/**
	 * getUsers retrieve the users available
	 * 
	 * @return A Vector containing all the Users
	 */
	static Vector getUsers() {
		// A shallow clone: callers may reorder or remove entries without touching the cached list,
		// but the User objects are shared.
		return (Vector) users.clone();
	}

	/**
	 * getGroups retrieve the Groups available
	 * 
	 * @return A Vector containing all the groups
	 */
	static Vector getGroups() {
		return (Vector) groups.clone();
	}

	/**
	 * getViews retrieve the view available
	 * 
	 * @return A Vector containing all the views
	 */
	static Vector getViews() {
		return (Vector) views.clone();
	}

	/**
	 * getDates retrieve the dates set by the user at the selection pannel
	 * 
	 * @return A Vector containing all the dates available
	 */
	static Vector getDates() {
		Vector dates = new Vector();
		dates.add(Boolean.valueOf(cbDateChecked));
		dates.add(from);
		dates.add(to);
		return dates;
	}
}
