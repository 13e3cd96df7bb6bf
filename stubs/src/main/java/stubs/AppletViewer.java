// Stand-in for the browser that hosts the applet: it hands ProgressionNotesApplet its parameters,
// calls init() and start() and shows it in a window.
package stubs;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;

import com.lorlaria.k5.assessment.ProgressionNotes.ProgressionNotesApplet;

/**
 * AppletViewer name=value ...: the applet's parameters, as an applet tag's param elements give them.
 */
public class AppletViewer {
	public static void main(String[] args) {
		Map<String, String> parameters = new HashMap<String, String>();
		for (String theArg : args) {
			int equals = theArg.indexOf('=');
			if (equals > 0) parameters.put(theArg.substring(0, equals), theArg.substring(equals + 1));
			}

		ProgressionNotesApplet theApplet = new ProgressionNotesApplet();
		theApplet.setStub(new AppletStub() {
			public boolean isActive() { return true; }
			public URL getDocumentBase() { return null; }
			public URL getCodeBase() { return null; }
			public String getParameter(String iName) { return parameters.get(iName); }
			public AppletContext getAppletContext() { return null; }
			public void appletResize(int iWidth, int iHeight) { }
			});

		JFrame theFrame = new JFrame("ProgressionNotes " + ProgressionNotesApplet.ProgressionNotesAPPLET_VERSION);
		theFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		theFrame.getContentPane().add(theApplet);
		theApplet.init();
		theApplet.start();
		theFrame.pack();
		theFrame.setVisible(true);
		}
}
