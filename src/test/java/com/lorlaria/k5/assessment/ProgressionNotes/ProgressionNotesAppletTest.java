/*
 * Starts the applet through Harness against the sample tuplebase and checks what start-up leaves
 * behind. A valid session gives the group, author and view lists filled, with every author and
 * view preselected, and an image handler that looks images up by name. A session ID that is no
 * session, or none at all, prints "Failed to connect" and leaves the applet's content pane empty.
 * Each test disposes the frames it opens.
 */
package com.lorlaria.k5.assessment.ProgressionNotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.Test;

import com.lorlaria.k5.common.K5ImageHandler;

import stubs.Harness;

public class ProgressionNotesAppletTest {

	/**
	 * Reads the model through getSize and getElementAt and turns each entry into text with
	 * String.valueOf, so a null entry becomes "null".
	 */
	private static List<String> items(ListModel iModel) {
		List<String> result = new ArrayList<String>();
		for (int x = 0; x < iModel.getSize(); ++x) result.add(String.valueOf(iModel.getElementAt(x)));
		return result;
	}

	@Test
	public void startsConnectedWithItsListsFilledFromTheTuplebase() throws Exception {
		JFrame frame = Harness.startApplet("k5_tbname=" + Harness.TB_NAME, "k5_session_id=900");
		try {
			// Harness.all walks the component tree depth-first, so the lists come in tree order:
			// groups, authors, views.
			List<JList> lists = Harness.all(frame, JList.class);
			assertEquals(Arrays.asList("Tous les usagers", "Classe de Mme Tremblay", "Classe de M. Gagnon",
					"Équipe des enseignants"), items(lists.get(0).getModel()));
			assertEquals(Arrays.asList("Marie Lefebvre", "Julien Roy", "Sophie Côté", "Antoine Bouchard",
					"Camille Morin", "Louise Tremblay", "Émile Gauthier"), items(lists.get(1).getModel()));
			assertEquals(Arrays.asList("Le cycle de l'eau", "Les volcans", "Nos questions"),
					items(lists.get(2).getModel()));
			// All 7 authors and all 3 views start out selected.
			assertEquals(7, lists.get(1).getSelectedIndices().length);
			assertEquals(3, lists.get(2).getSelectedIndices().length);
		} finally {
			frame.dispose();
		}
	}

	@Test
	public void aRefusedOrMissingSessionPrintsFailedToConnectAndBuildsNoPanel() throws Exception {
		// Both streams go to one buffer, so the count below covers whatever either printed;
		// autoflush pushes each println through at once.
		PrintStream out = System.out, err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		System.setErr(new PrintStream(printed, true));
		try {
			// 12 is an author, not a session.
			JFrame refused = Harness.startApplet("k5_tbname=" + Harness.TB_NAME, "k5_session_id=12");
			JFrame missing = Harness.startApplet("k5_tbname=" + Harness.TB_NAME);
			for (JFrame frame : Arrays.asList(refused, missing)) {
				// The applet is the first component of the viewer frame's content pane; a failed
				// start adds nothing to the applet's own content pane.
				ProgressionNotesApplet applet = (ProgressionNotesApplet) frame.getContentPane().getComponent(0);
				assertEquals(0, applet.getContentPane().getComponentCount());
				frame.dispose();
			}
		} finally {
			System.setOut(out);
			System.setErr(err);
		}
		String text = printed.toString("UTF-8");
		assertTrue(text, text.contains(
				"Parameter Error: The required Applet parameter \"k5_session_id\" was not found."));
		// split with limit -1 keeps trailing empty pieces, so pieces minus one is the exact number
		// of occurrences: one per failed start, two.
		assertEquals(text, 2, text.split("Failed to connect", -1).length - 1);
	}

	@Test
	public void imageHandlerFindsImagesByNameOnTheClasspathAndCachesThem() throws Exception {
		JFrame frame = Harness.startApplet("k5_tbname=" + Harness.TB_NAME, "k5_session_id=900");
		try {
			ProgressionNotesApplet applet = (ProgressionNotesApplet) frame.getContentPane().getComponent(0);
			K5ImageHandler images = applet.getImageHandler();
			assertNotNull(images.getImageByName("test"));
			// The bare name and the name with "gif" give the very same object, so both lookups
			// reach one cached image.
			assertSame(images.getImageByName("test"), images.getImageByName("test", "gif"));
			// A name with no image on the classpath gives null rather than an exception.
			assertNull(images.getImageByName("absent"));
		} finally {
			frame.dispose();
		}
	}
}
