/*
 * Builds and drives a Swing panel that counts new notes per week, month or year for the chosen
 * groups, authors and views, and shows the counts as tables and time-series charts. The
 * constructor lays out the selection lists, the period and comparison options and two tabs, each
 * holding a CardLayout deck that switches between help, a single result table, a deck of
 * per-series cards and a no-notes message. Pressing Analyser reads the selections and asks
 * ProgressionNotesQueries for notes and tables and ProgressionNotesCharts for a chart, either once
 * or once per group, view or author. Copier puts the shown table as tab-separated text, or the
 * chart as an image, on the system clipboard. The host applet and several layout fields are
 * static, so every instance shares them and each constructor call overwrites them.
 */
package com.lorlaria.k5.assessment.ProgressionNotes;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.zoolib.ZID;
import org.zoolib.tuplebase.ZTB;

class ProgressionNotesPanel extends JPanel implements ActionListener, ListSelectionListener {
	
	private static final char agrave = '\u00e0';
	private static final char agravecap = '\u00c0';
	private static final char eacute = '\u00e9';
	private static final char egrave = '\u00e8';
	private static final char ecirc = '\u00ea';

	// Fenêtres
	private JButton btAnalyser;
	private JButton btCopy;
	private JButton btRejets;
	private JCheckBox  hideNames;
	private JPanel chartPanel;
	private JPanel pnGroupby;
	private JPanel pnLists;
	private JPanel pnDate;
	private JPanel pnMain;
	private JPanel tableCard;
	private JPanel multiTableCard;
	private JPanel pnMiddle;
	private JPanel pnOption;
	private JPanel pnMulti;
	private JPanel pnPeriode;
	/**
	 * Null until an analysis builds a chart, and reset to null at the start of each Analyser run;
	 * Copy on the chart tab does nothing while it is null.
	 */
	private JFreeChart chart;
	private JRadioButton rbAnnee;
	private JRadioButton rbHebdomadaire;
	private JRadioButton rbMensuel;
	private JRadioButton rbAuteur;
	private JRadioButton rbGroup;
	private JRadioButton rbView;
	private JRadioButton rbNoGroup;
	private JList lsGroups;
	private JList lsUsers;
	private JList lsViews;
	private ButtonGroup bgPeriode;
	private ButtonGroup bgGroupby;
	private Clipboard system;
	
	// Layout des onglets
	private static CardLayout clGrid;
	private static CardLayout clChart;
	private static CardLayout clMulti;
	private static JPanel gridCards;			
	private static JPanel chartCards;
	private static JTabbedPane tabbedPane;
	private static JTable tbResult;
	
	// Autres
	private static ProgressionNotesApplet fHost;
	/**
	 * Axis label and chart title passed unchanged to both ProgressionNotesCharts builders.
	 */
	private String periode;
	private String titre;
	private StringBuffer buff;
	private StringSelection stsel;
	
	private int openFrameCount = 0;
	/**
	 * One dataset per series that produced a non-empty table in a comparison; replaced by a new
	 * Vector before each grouped run, so getProgressionNotesData must not run before that reset.
	 */
	private Vector datasets;


	ProgressionNotesPanel(ProgressionNotesApplet iProgressionNotesApplet, ZTB iTB, ZID iAuthorID) throws UnsupportedEncodingException {
		// Must precede the changeCursor call below, which uses fHost.
		fHost = iProgressionNotesApplet;

		changeCursor("busy");
		
		periode = "Période";
		titre = "Nombre de nouvelles notes par période";
		
		// panels
		JPanel helpPanelCard;
		JPanel noResultCard;
		JPanel noNotesCard;
		JPanel noResultCard2;
		JPanel noNotesCard2;
		JScrollPane scpHelp;
		
		JTextArea jtaHelp;

		// GridBagLayouts
		gbc = new GridBagConstraints();
		gbGroupby = new GridBagLayout();
		gbLists = new GridBagLayout();
		gbMain = new GridBagLayout();
		gbMiddle = new GridBagLayout();
		gbPeriode = new GridBagLayout();
		gbTabChart = new GridBagLayout();
		gbTable   = new GridBagLayout();
		gbTabLex   = new GridBagLayout();
		gbOption = new GridBagLayout();
		gbHelpPanel = new GridBagLayout();
		gbChartPanel = new GridBagLayout();
		gbMulti = new GridBagLayout();
		
		chartPanel = new JPanel(gbChartPanel);
		pnGroupby = new JPanel(gbGroupby);
		pnLists = new JPanel(gbLists);
		pnMain = new JPanel(gbMain);
		pnPeriode = new JPanel(gbPeriode);
		pnOption = new JPanel(gbOption);
		pnDate =  new PanelDate();
		helpPanelCard = new JPanel(gbHelpPanel);
		
		tbResult = new JTable();
		
		tableCard = new JPanel();
		tableCard.setLayout(gbTable);

		// The single-analysis card: tbResult sits alone in a scroll pane filling the whole card.
		addToPanel(gbTable,tableCard,0,0,1,1,GridBagConstraints.BOTH,1.0,1.0,GridBagConstraints.CENTER,3,
		           new JScrollPane(tbResult));
		// pnMulti is the deck of per-series cards used by comparisons; each card is keyed by its
		// series name so actionPerformed can show the first one.
		pnMulti = new JPanel(new CardLayout());
		clMulti = (CardLayout) pnMulti.getLayout();
		
		gridCards = new JPanel(new CardLayout());
		chartCards = new JPanel(new CardLayout());

		noResultCard = new JPanel();
		noResultCard2 = new JPanel();
		noNotesCard = new JPanel();
		noNotesCard2 = new JPanel();

		noResultCard.add(Box.createRigidArea(new Dimension(0,125)));
		noResultCard.add(createNoResultLabel());
		noResultCard.setLayout(new BoxLayout(noResultCard, BoxLayout.PAGE_AXIS));

		noResultCard2.add(Box.createRigidArea(new Dimension(0,125)));
		noResultCard2.add(createNoResultLabel());
		noResultCard2.setLayout(new BoxLayout(noResultCard2, BoxLayout.PAGE_AXIS));

		noNotesCard.add(Box.createRigidArea(new Dimension(0,125)));
		noNotesCard.add(createNoNotesLabel());
		noNotesCard.setLayout(new BoxLayout(noNotesCard, BoxLayout.PAGE_AXIS));

		noNotesCard2.add(Box.createRigidArea(new Dimension(0,125)));
		noNotesCard2.add(createNoNotesLabel());
		noNotesCard2.setLayout(new BoxLayout(noNotesCard2, BoxLayout.PAGE_AXIS));

		String aide = "Ce plugiciel permet de rendre compte des nouvelles notes contribuées \n"
				+ "au fil du temps. L'analyse peut être \n"
				+ "effectuée selon trois périodes: par semaine, par mois ou par \n"
				+ "année. Une plage de temps spécifique peut être définie à partir\n"
				+ "de la section Dates et en cochant Restreindre l'analyse à cette \n"
				+ "période. Il est aussi possible de sélectionner les groupes, les \n"
				+ "auteurs et les perspectives pour lesquels l'analyse sera effectuée. \n"
				+ "Une fois ces critères sélectionnés, cliquer sur Analyser. Les \n"
				+ "résultats s'afficheront dans la fenêtre blanche de l'onglet \n"
				+ "Grilles des résultats. Un graphique peut être consulté en  \n"
				+ "cliquant sur Graphiques.";

		jtaHelp = new JTextArea(aide);
		jtaHelp.setWrapStyleWord(true);
		scpHelp = new JScrollPane(jtaHelp);

		helpPanelCard.setBorder(BorderFactory.createTitledBorder(getBorder(), "Aide",TitledBorder.LEFT,TitledBorder.DEFAULT_POSITION));
		addToPanel(gbHelpPanel, helpPanelCard, 0, 0, 1, 1, GridBagConstraints.BOTH, 1.0, 1.0, GridBagConstraints.CENTER, 0, scpHelp);

		clGrid = (CardLayout) gridCards.getLayout();
		clChart = (CardLayout) chartCards.getLayout();

		// CardLayout shows the first card added, so the help text is what the Résultats tab
		// displays until an analysis runs.
		gridCards.add(helpPanelCard, "help");
		gridCards.add(tableCard,"table");
		gridCards.add(pnMulti, "multiTable");
		gridCards.add(noNotesCard, "noNote");
		
		chartCards.add(chartPanel,"chart");
		chartCards.add(noNotesCard2,"noNote");
		
		tabbedPane = new JTabbedPane();
		tabbedPane.add("Résultats", gridCards);
		
		tabbedPane.add("Graphiques", chartCards);

		pnMiddle =  new JPanel(gbMiddle);

		//------LISTE DES AUTEURS------
		ProgressionNotesQueries.createData(iTB);

		// The user, group and view lists below are read from ProgressionNotesQueries only after
		// the createData(iTB) call above.
		lsUsers = new JList();
		lsUsers.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lsUsers.setListData(ProgressionNotesQueries.getUsers());
		lsUsers.addListSelectionListener(this);
		JScrollPane scpUser = new JScrollPane(lsUsers);

		lsGroups = new JList();
		lsGroups.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		Vector groups = ProgressionNotesQueries.getGroups();
		// Entry 0 is the pseudo-group meaning every user; valueChanged checks for index 0 to tell
		// this choice from real groups.
		groups.insertElementAt("Tous les usagers", 0);
		lsGroups.setListData(groups);
		lsGroups.addListSelectionListener(this);
		JScrollPane scpGroup = new JScrollPane(lsGroups);

		//-----------LISTE DES VIEWS-----------
		lsViews = new JList();
		lsViews.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		lsViews.setListData(ProgressionNotesQueries.getViews());
		lsViews.addListSelectionListener(this);
		
		// plus large espace QU"IL AUSRA SUR LA LISTE
		lsViews.setPrototypeCellValue("                           ");
		JScrollPane scpView = new JScrollPane(lsViews);

		// Shorthands reused by the many addToPanel calls that follow.
		int both=GridBagConstraints.BOTH;
		int north=GridBagConstraints.NORTH;
		
		btAnalyser = new JButton("Analyser");
		btAnalyser.addActionListener(this);
		btAnalyser.setActionCommand("Analyser");

		btCopy = new JButton("Copier");
		btCopy.setActionCommand("Copy");
		btCopy.addActionListener(this);
		btCopy.setEnabled(true);

		pnPeriode.setBorder(BorderFactory.createTitledBorder(getBorder(),"Périodes",TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
		rbHebdomadaire = new JRadioButton("Hebdomadaire");
		rbHebdomadaire.setActionCommand("Hebdomadaire");

		rbMensuel = new JRadioButton("Mensuel");
		rbMensuel.setActionCommand("Mensuel");

		rbAnnee = new JRadioButton("Annuel");
		rbAnnee.setActionCommand("Annuel");

		// The action commands Hebdomadaire, Mensuel and Annuel of the selected button are passed
		// as the period option to the queries and chart builders.
		bgPeriode = new ButtonGroup();
		bgPeriode.add(rbHebdomadaire);
		bgPeriode.add(rbMensuel);
		bgPeriode.add(rbAnnee);
		rbHebdomadaire.setSelected(true);


		addToPanel(gbPeriode, pnPeriode, 0, 0,1,1,both,1.0,1.0,north,0,rbHebdomadaire);
		addToPanel(gbPeriode, pnPeriode, 0, 1,1,1,both,1.0,1.0,north,0,rbMensuel);
		addToPanel(gbPeriode, pnPeriode, 0, 2,1,1,both,1.0,1.0,north,0,rbAnnee);

		pnGroupby.setBorder(BorderFactory.createTitledBorder(getBorder(), "Comparer les résultats par ", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION));
		pnOption.setBorder(BorderFactory.createTitledBorder(getBorder(), "Options", TitledBorder.LEFT, TitledBorder.DEFAULT_POSITION, new Font("option",Font.BOLD,15)));
		rbAuteur = new JRadioButton("auteur");
		rbAuteur.setActionCommand("group by auteur");

		rbGroup = new JRadioButton("groupe");
		rbGroup.setActionCommand("group by group");

		rbView = new JRadioButton("perspective");
		rbView.setActionCommand("group by view");

		rbNoGroup = new JRadioButton("ne pas comparer");
		rbNoGroup.setActionCommand("ne pas comparer");

		// The selected button's action command chooses the branch in actionPerformed; ne pas
		// comparer is the default and runs a single analysis.
		bgGroupby = new ButtonGroup();
		bgGroupby.add(rbAuteur);
		bgGroupby.add(rbGroup);
		bgGroupby.add(rbView);
		bgGroupby.add(rbNoGroup);
		rbNoGroup.setSelected(true);

		hideNames = new JCheckBox("Résultats anonymes (code ID)");
		
		addToPanel(gbGroupby, pnGroupby, 0, 0,1,1,both,1.0,0.0,north,0,rbAuteur);
		addToPanel(gbGroupby, pnGroupby, 0, 1,1,1,both,1.0,0.0,north,0,rbGroup);
		addToPanel(gbGroupby, pnGroupby, 1, 0,1,1,both,1.0,0.0,north,0,rbView);
		addToPanel(gbGroupby, pnGroupby, 1, 1,1,1,both,1.0,0.0,north,0,rbNoGroup);

		addToPanel(gbOption, pnOption,0, 0,1,1,both,1.0,0.0,north,0,pnPeriode);
		addToPanel(gbOption, pnOption,1, 0,1,1,both,1.0,0.0,north,0,pnGroupby);
		addToPanel(gbOption, pnOption,0, 1,2,1,both,1.0,0.0,north,0,hideNames);
		
		

		addToPanel(gbLists,pnLists,0,0,1,1,both,1.0,0.0,north,3,new JLabel("Liste des groupes :"));
		addToPanel(gbLists,pnLists,0,1,1,1,both,1.0,0.3,north,3,scpGroup);
		addToPanel(gbLists,pnLists,1,0,1,1,both,1.0,0.0,north,3,new JLabel("Liste des auteurs :"));
		addToPanel(gbLists,pnLists,1,1,1,1,both,1.0,0.3,north,3,scpUser);
		addToPanel(gbLists,pnLists,2,0,1,1,both,1.0,0.0,north,3,new JLabel("Liste des perspectives :"));
		addToPanel(gbLists,pnLists,2,1,1,1,both,1.0,0.3,north,3,scpView);

		// Main grid: the three lists span row 0, the tabs span row 1, dates and options start at
		// row 3 with height 3, and Copier and Analyser share column 2 at rows 3 and 5.
		addToPanel(gbMain,pnMain,0,0,3,1,both,1.0,0.3,north,3,pnLists);
		addToPanel(gbMain,pnMain,0,1,3,1,both,1.0,1.0,north,3,tabbedPane);
		addToPanel(gbMain,pnMain,0,3,1,3,both,1.0,0.0,north,3,pnDate);
		addToPanel(gbMain,pnMain,1,3,1,3,both,1.0,0.0,north,3,pnOption);
		addToPanel(gbMain,pnMain,2,3,1,1,both,1.0,0.0,north,3,btCopy);
		addToPanel(gbMain,pnMain,2,5,1,1,both,1.0,0.0,north,3,btAnalyser);
		
		fHost.getContentPane().add(pnMain);

		// Done after the listeners are attached, so selecting the all-users entry fires
		// valueChanged, which fills lsUsers with every user and selects them all; the next line
		// selects every view.
		lsGroups.setSelectedIndex(0);
		lsViews.setSelectionInterval(0, lsViews.getModel().getSize() - 1);
		
		changeCursor("normal");
	}
	
	/**
	 * Keeps the Analyser button enabled only while at least one user and one view are selected,
	 * and rebuilds the user list when the group selection changes. Events marked as still
	 * adjusting are skipped, so each drag or click is handled once. Selecting users inside the
	 * group branch fires a further event on lsUsers, which then refreshes the button state.
	 */
	public void valueChanged(ListSelectionEvent e) {
		if (e.getValueIsAdjusting()) 
		{
			return;
		}
		if (e.getSource() == lsUsers) {
			if (lsUsers.getSelectedIndex() == -1 || lsViews.getSelectedIndex() == -1) {
				btAnalyser.setEnabled(false);
			} else {
				btAnalyser.setEnabled(true);
			}
		}
		if (e.getSource() == lsViews) {
			if (lsUsers.getSelectedIndex() == -1 || lsViews.getSelectedIndex() == -1) {
				btAnalyser.setEnabled(false);
			} else {
				btAnalyser.setEnabled(true);
			}
		}
		if (e.getSource() == lsGroups) {
			// The all-users entry counts as chosen when it is the lowest selected index; comparing
			// by group is then disabled, and a selected group comparison falls back to no
			// comparison.
			if (lsGroups.getSelectedIndex()==0 || (lsGroups.getSelectedIndices().length > 0 && lsGroups.getSelectedIndices()[0]==0)) {
				if (rbGroup.isSelected()) {
					rbNoGroup.setSelected(true);
				}
				rbGroup.setEnabled(false);
				lsUsers.setListData(ProgressionNotesQueries.getUsers());
				lsUsers.setSelectionInterval(0,lsUsers.getModel().getSize()-1);
			}else {
				rbGroup.setEnabled(true);
				lsUsers.setListData(getUsersFromSelectedGroups());
				lsUsers.setSelectionInterval(0,lsUsers.getModel().getSize()-1);
			}
		}
	}
	
	/**
	 * Concatenates the members of each selected group in selection order; a user listed under two
	 * selected groups appears once per group.
	 */
	private Vector getUsersFromSelectedGroups() {
		Object[] values = lsGroups.getSelectedValues();
		Vector userList = new Vector();
		for(int groupI=0;groupI<values.length;groupI++) {
			userList.addAll(ProgressionNotesQueries.getUserFromThisGroup(String.valueOf(values[groupI])));
		}
		return userList;
	}
	
	/**
	 * Runs one analysis over all selected users and views into tbResult and the single chart. With
	 * notes found, columns get a fixed 160-pixel width with auto-resize off, so wide tables scroll
	 * horizontally; with none, both tabs show their no-note card.
	 */
	protected void doNotGroupAnalysis() {
		Object[] u = lsUsers.getSelectedValues();
		Vector theUsers = new Vector();
		for(int userI = 0; userI < u.length; userI ++) {
			theUsers.add(u[userI]);
		}
		
		Object[] v = lsViews.getSelectedValues();
		Vector theViews = new Vector();
		for(int viewI = 0; viewI < v.length; viewI ++) {
			theViews.add(v[viewI]);
		}
		
		Vector notes = ProgressionNotesQueries.prepareNotes(theUsers, theViews);
		if(notes.size() > 0) {
			String periodeOption = bgPeriode.getSelection().getActionCommand();
			JTable table = ProgressionNotesQueries.getProgressionNotesData(periodeOption,notes);
			tbResult.setModel(table.getModel());
			tbResult.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
			for(int col=0;col<tbResult.getColumnCount();col++) {
				TableColumn tc = tbResult.getColumnModel().getColumn(col);
				tc.setPreferredWidth(160);
			}
			// updateCharts takes no notes or table, so it is called only after the query above has
			// run for this selection.
			updateCharts();
			clGrid.show(gridCards,"table");
			clChart.show(chartCards,"chart");
		}else {
			clGrid.show(gridCards, "noNote");
			clChart.show(chartCards,"noNote");
		}
	}
	
	/**
	 * Builds one comparison series named name. No notes gives a nonote card; a table with zero
	 * columns gives a noresult card; otherwise its dataset is appended to datasets and a table
	 * card is added. Only the last case adds to datasets.
	 */
	protected void getProgressionNotesData(Vector users, Vector views, String name) {
		
		Vector notes = ProgressionNotesQueries.prepareNotes(users, views);
		
		if(notes.size() > 0) {
			String periodeOption = bgPeriode.getSelection().getActionCommand();
			JTable table = ProgressionNotesQueries.getProgressionNotesData(periodeOption,notes);
			if(table.getModel().getColumnCount()==0) {
				addNoResultCard("noresult",name);
			}else {
				datasets.add(ProgressionNotesQueries.buildTimeDataSets(periodeOption,name));
				table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
				for(int col=0;col<table.getColumnCount();col++) {
					TableColumn tc = table.getColumnModel().getColumn(col);
					tc.setPreferredWidth(160);
				}
				addTableCard(name, table);
			}
		}else {
			addNoResultCard("nonote", name);
		}
	}
	
	/**
	 * Copies the selected users into a new Vector in list order; empty when nothing is selected.
	 */
	protected Vector getSelectedUsers() {
		Object[] u = lsUsers.getSelectedValues();
		Vector theUsers = new Vector();
		for(int userI = 0; userI < u.length; userI ++) {
			theUsers.add(u[userI]);
		}
		return theUsers;
	}
	
	protected Vector getSelectedViews() {
		Object[] v = lsViews.getSelectedValues();
		Vector theViews = new Vector();
		for(int viewI = 0; viewI < v.length; viewI ++) {
			theViews.add(v[viewI]);
		}
		return theViews;
	}
	
	/**
	 * Handles Analyser, Copy, next and previous by comparing the action command with each string
	 * in turn; the commands are distinct, so at most one branch runs per event.
	 */
	public void actionPerformed(ActionEvent e) {

		String command = e.getActionCommand();

		if (command.equals("Analyser")){
			changeCursor("busy");
			// Every analysis starts from an empty pnMulti, so cards from the previous run are
			// dropped, and so are tbResult's model and the chart until this run sets them again.
			pnMulti.removeAll();
			tbResult.setModel(new DefaultTableModel());
			chart = null;
			// Comparisons fall back to doNotGroupAnalysis when only one group, view or author is
			// selected, so a single series always uses tbResult and the plain chart.
			String groupbyOption = bgGroupby.getSelection().getActionCommand();

			if(groupbyOption.equals("ne pas comparer")) {
				doNotGroupAnalysis();
			}

			// For groups A and B, each selected user goes into the series whose name equals
			// user.getGroup(), giving cards A and B with A shown first.
			if(groupbyOption.equals("group by group")) {
				datasets = new Vector();
				Vector groupNames = new Vector();
				Vector theUsers = getSelectedUsers();
				Vector theViews = getSelectedViews();
				Object[] groups = lsGroups.getSelectedValues();
				if(groups.length == 1) {
					doNotGroupAnalysis();
				}else {
					for(int groupI = 0;groupI<groups.length;groupI++) {
						Vector userBySelectedGroups = new Vector();
						String groupName = String.valueOf(groups[groupI]);
						groupNames.add(groupName);
						for(int userI=0;userI<theUsers.size();userI++) {
							User user =(User) theUsers.get(userI);
							if(user.getGroup().equals(groupName)) {
								userBySelectedGroups.add(user);
							}
						}
						getProgressionNotesData(userBySelectedGroups, theViews,groupName);
					}
					clGrid.show(gridCards, "multiTable");
					clMulti.show(pnMulti,String.valueOf(groupNames.firstElement()));

					pnMulti.updateUI();
					updateGroupedCharts(groupNames,datasets);

				}
			}
			
			// Each selected view becomes its own series, run against all selected users and keyed
			// by the view's toString.
			if(groupbyOption.equals("group by view")) {
				datasets = new Vector();
				Vector viewNames = new Vector();
				Vector theUsers = getSelectedUsers();
				Vector theViews = getSelectedViews();
				if(theViews.size() == 1) {
					doNotGroupAnalysis();
				}else {
					for(int viewI=0;viewI<theViews.size();viewI++) {
						View view = (View)theViews.get(viewI);
						String viewName = view.toString();
						viewNames.add(viewName);
						Vector v = new Vector();
						v.add(view);
						getProgressionNotesData(theUsers, v,viewName);
					}
					clGrid.show(gridCards, "multiTable");
					clMulti.show(pnMulti,String.valueOf(viewNames.firstElement()));

					pnMulti.updateUI();
					updateGroupedCharts(viewNames,datasets);
				}
			}
			
			// Each selected user becomes its own series over all selected views; with Résultats
			// anonymes ticked the series is named by the user ID instead of the full name.
			if(groupbyOption.equals("group by auteur")) {
				datasets = new Vector();
				Vector userNames = new Vector();
				Vector theUsers = getSelectedUsers();
				Vector theViews = getSelectedViews();
				if(theUsers.size() == 1) {
					doNotGroupAnalysis();
				}else {
					for(int userI=0;userI<theUsers.size();userI++) {
						User user = (User)theUsers.get(userI);
						String name = "";
						if(hideNames.isSelected()==false) {
							name = user.getFullName();
						}else {
							name = String.valueOf(user.getID());
						}
						userNames.add(name);
						Vector v = new Vector();
						v.add(user);
						getProgressionNotesData(v,theViews,name);
					}
					clGrid.show(gridCards, "multiTable");
					clMulti.show(pnMulti,String.valueOf(userNames.firstElement()));

					pnMulti.updateUI();
					updateGroupedCharts(userNames,datasets);
				}
			}
			changeCursor("normal");
		}

		if (command.equals("Copy")) {
			
			// Tab 0 is "Résultats", which copies text. The other tab copies the current chart, if
			// any, as an 800x600 PNG image.
			if(tabbedPane.getSelectedIndex()==0) {
				int row;
				int col;
				// In a comparison, the table copied is the one of the card shown.
				JTable tbShown = tbResult;
				// Only the card CardLayout currently shows is visible. Index 3 is the fourth
				// component added by addTableCard and addNoResultCard, a scroll pane only for
				// table cards, so no-result cards leave tbResult in place.
				for (Component card : pnMulti.getComponents()) {
					if (card.isVisible() && ((JPanel) card).getComponent(3) instanceof JScrollPane) {
						tbShown = (JTable) ((JScrollPane) ((JPanel) card).getComponent(3)).getViewport().getView();
					}
				}
				buff= new StringBuffer();
				Date now = Calendar.getInstance().getTime();
				Locale l = new Locale("fr", "ca");
				DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, l);
				buff.append("Recherche effectuée le : " + df.format(now) + "\n");
				Vector dates = ProgressionNotesQueries.getDates();
				if (Boolean.valueOf(String.valueOf(dates.get(0))).booleanValue()) {
					Date from = (Date) dates.get(1);
					Date to = (Date) dates.get(2);
					buff.append("Pour la période du " + df.format(from));
					buff.append(" au " + df.format(to) + "\n");
				}
				buff.append("Perspectives sélectionnées = ");
				Object[] v = lsViews.getSelectedValues();
				Vector theViews = new Vector();
				for(int viewI = 0; viewI < v.length; viewI ++) {
					theViews.add(v[viewI]);
				}
				for(int viewI=0;viewI<lsViews.getSelectedIndices().length;viewI++) {
					buff.append("\t"+theViews.get(viewI));
				}
				buff.append("\n");
				// Every cell, header included, is followed by a tab, so a 2x2 table gives three
				// lines each ending in a tab; null cells become empty fields.
				for (col = 0; col < tbShown.getColumnCount(); col++) {
					buff = buff.append(String.valueOf(tbShown.getColumnName(col)) + "\t");
				}
				buff = buff.append("\n");
		
				for (row = 0; row < tbShown.getRowCount(); row++) {
					for (col = 0; col < tbShown.getColumnCount(); col++) {
						if (tbShown.getValueAt(row, col) == null) {
							buff = buff.append("\t");
						} else {
							buff = buff.append(tbShown.getValueAt(row, col) + "\t");
						}
					}
					buff = buff.append("\n");
				}
				stsel = new StringSelection(buff.toString());
				system = Toolkit.getDefaultToolkit().getSystemClipboard();
				// The selection is also passed as its own clipboard owner.
				system.setContents(stsel, stsel);
			}else if (chart != null) {
			
				Toolkit tk = Toolkit.getDefaultToolkit();
		                // The chart is rendered at 800x600, encoded as PNG and decoded by Toolkit
		                // into an Image; if encoding throws, the exception is printed and image
		                // stays null.
		                BufferedImage bi = chart.createBufferedImage(800, 600);
		                Image image=null;
		                try {
		                      image = tk.createImage(ChartUtilities.encodeAsPNG(bi));
		                } catch (IOException ioe) {
		                      System.out.println("IOException e = " + ioe);
		                }
		                ImageSelection imageSelection = new ImageSelection(image);
		                Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageSelection,null);		
		}
                }
		// CardLayout wraps around, so next on the last card shows the first and previous on the
		// first shows the last.
		if (command.equals("next")) {
			clMulti = (CardLayout) pnMulti.getLayout();
			clMulti.next(pnMulti);
		}
	
		if(command.equals("previous")) {
			clMulti = (CardLayout) pnMulti.getLayout();
			clMulti.previous(pnMulti);
		}
	}

	protected JLabel createNoResultLabel() {
		JLabel l = new JLabel("Les notes correspondant aux critères sélectionnés\n ne contenaient aucun mots du lexique");
		l.setFont(new Font("noResult", Font.BOLD, 17));
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		return l;
	}
	
	protected JLabel createNoNotesLabel() {
		JLabel l = new JLabel("Aucune note à analyser selon les critères sélectionnés");
		l.setFont(new Font("noResult", Font.BOLD, 20));
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		return l;
	}
	
	protected JLabel createNoChartLabel() {
		JLabel l = new JLabel("Aucuns résultats à afficher");
		l.setFont(new Font("noResult", Font.BOLD, 20));
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		return l;
	}
	
	/**
	 * Adds a message card to pnMulti for a series without a table: option noresult or nonote picks
	 * the message. Names over 60 characters are cut to 60 and given an ellipsis, so a 75-character
	 * name becomes 63 characters; the cut name also becomes the card key.
	 */
	protected void addNoResultCard(String option, String name) {
		GridBagLayout gb = new GridBagLayout();
		if(name.length() > 60) {
			name = name.substring(0,60).concat("...");
		}else {
			name = name.substring(0,Math.min(name.length(), 60));
		}
		JLabel l = new JLabel(name);
		l.setFont(new Font("l", Font.BOLD, 15));
		l.setSize(100, 0);
		JPanel p = new JPanel(gb);
		JLabel noResultLabel = null;
		if(option.equals("noresult")) {
			noResultLabel = createNoResultLabel();
		}else if(option.equals("nonote")) {
			noResultLabel = createNoNotesLabel();
		}
		JButton previous = new JButton("Page précédente");
		previous.setActionCommand("previous");
		previous.addActionListener(this);
		JButton next = new JButton("Page suivante");
		next.setActionCommand("next");
		next.addActionListener(this);
		// Components are added in the order previous, label, next, message, matching the index-3
		// check in the Copy branch.
		addToPanel(gb,p, 0, 0, 1, 1, GridBagConstraints.BOTH, 1.0,0.0,GridBagConstraints.CENTER,3,previous);
		addToPanel(gb,p, 1, 0, 1, 1, GridBagConstraints.BOTH, 0.0,0.0,GridBagConstraints.CENTER,3,l);
		addToPanel(gb,p, 2, 0, 1, 1, GridBagConstraints.BOTH, 1.0,0.0,GridBagConstraints.CENTER,3,next);
		addToPanel(gb,p, 0, 1, 3, 1, GridBagConstraints.BOTH, 1.0,1.0,GridBagConstraints.CENTER,3,noResultLabel);
		pnMulti.add(p, name);
	}
	
	/**
	 * Wraps the given table's model in a new JTable card with paging buttons and the series name;
	 * the scroll pane is the fourth component added, which the Copy branch relies on.
	 */
	protected void addTableCard(String name, JTable table) {
		GridBagLayout gb = new GridBagLayout();
		JTable t = new JTable();
		JLabel l = new JLabel(name);
		l.setSize(100, 0);
		l.setFont(new Font("l", Font.BOLD, 15));
		JPanel p = new JPanel(gb);
		JButton previous = new JButton("Page précédente");
		previous.setActionCommand("previous");
		previous.addActionListener(this);
		JButton next = new JButton("Page suivante");
		next.setActionCommand("next");
		next.addActionListener(this);
		addToPanel(gb,p, 0, 0, 1, 1, GridBagConstraints.BOTH, 1.0,0.0,GridBagConstraints.CENTER,3,previous);
		addToPanel(gb,p, 1, 0, 1, 1, GridBagConstraints.BOTH, 0.0,0.0,GridBagConstraints.CENTER,3,l);
		addToPanel(gb,p, 2, 0, 1, 1, GridBagConstraints.BOTH, 1.0,0.0,GridBagConstraints.CENTER,3,next);
		addToPanel(gb,p, 0, 1, 3, 1, GridBagConstraints.BOTH, 1.0,1.0,GridBagConstraints.CENTER,3,new JScrollPane(t));
		t.setModel(table.getModel());
		t.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
		for(int col=0;col<t.getColumnCount();col++) {
			TableColumn tc = t.getColumnModel().getColumn(col);
			tc.setPreferredWidth(160);
		}
		pnMulti.add(p,name);
	}
	
	/**
	 * Replaces the chart panel's content with a freshly built single chart; updateUI makes the
	 * swapped component appear.
	 */
	protected void updateCharts() {
		chart = ProgressionNotesCharts.getTimeSeriesChart(titre,periode,bgPeriode.getSelection().getActionCommand());
		chartPanel.removeAll();
		addToPanel(gbChartPanel,chartPanel,0,0,1,1,GridBagConstraints.BOTH,1.0,1.0,GridBagConstraints.CENTER,0,new ChartPanel(chart));
		chartPanel.updateUI();
	}
	
	/**
	 * With no datasets (every series had no notes or no result) the chart panel shows a text label
	 * instead and chart keeps the null set by Analyser, so Copy on that tab copies nothing.
	 */
	protected void updateGroupedCharts(Vector names, Vector datasets) {
		chartPanel.removeAll();
		if(datasets.size()>0) {
			chart = ProgressionNotesCharts.getGroupedTimeSeriesChart(titre,periode,bgPeriode.getSelection().getActionCommand(),names, datasets);
			addToPanel(gbChartPanel,chartPanel,0,0,1,1,GridBagConstraints.BOTH,1.0,1.0,GridBagConstraints.CENTER,0,new ChartPanel(chart));
		}else {
			addToPanel(gbChartPanel, chartPanel, 0, 0,1,1, GridBagConstraints.BOTH, 1.0, 1.0, GridBagConstraints.CENTER, 0, createNoChartLabel());
		}
		clChart.show(chartCards,"chart");
		chartPanel.updateUI();
	}
	
	/**
	 * Places the image on the system clipboard with no owner, the same way the Copy branch does
	 * for charts.
	 */
	public static void setClipboard(Image image) {    
		ImageSelection imageSelection = new ImageSelection(image);     
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(imageSelection, null);  
	} 
	
	private GridBagConstraints gbc;
	private GridBagLayout gbGroupby;
	private GridBagLayout gbLists;
	private GridBagLayout gbMain;
	private GridBagLayout gbMiddle;
	private GridBagLayout gbPeriode;
	private GridBagLayout gbTabChart;
	private GridBagLayout gbTable;
	private GridBagLayout gbTabLex;
	private GridBagLayout gbOption;
	private GridBagLayout gbHelpPanel;
	private GridBagLayout gbChartPanel;
	private GridBagLayout gbMulti;
		
	/**
	 * inset is applied on all four sides.
	 */
	public void addToPanel(GridBagLayout gb, JPanel panel, int gridx, int gridy,int gridwidth,int gridheight, int fill,
			double weightx, double weighty, int anchor, int inset,  JComponent theComponent) {
			
		gbc.gridx = gridx;
		gbc.gridy = gridy;
		gbc.gridwidth = gridwidth;
		gbc.gridheight = gridheight;
		gbc.fill = fill;
		gbc.weightx = weightx;
		gbc.weighty = weighty;
		gbc.anchor = anchor;
		gbc.insets =new Insets(inset,inset,inset,inset);
		gb.setConstraints(theComponent,gbc);
		panel.add(theComponent);
	}
	
	public static void showCard(String card) {
	}

	/**
	 * Any string other than busy restores the default cursor on the host applet.
	 */
	public static void changeCursor(String c) {
		Cursor cur = null;
		
		if (c.equals("busy")) {
 			cur = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
 		} else { 
 			cur = Cursor.getDefaultCursor();
 		}
 		fHost.setCursor(cur);
  	}
	
}
