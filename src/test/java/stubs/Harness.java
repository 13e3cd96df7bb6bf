package stubs;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.jfree.data.xy.XYDataset;

/**
 * The program as the README starts it: one TupleServer on stubs/sample.tuples for the whole run, on a
 * free loopback port, and the applet in AppletViewer.
 */
public final class Harness {
	public static final String TB_NAME = "k5demo";
	public static final String PASSWORD = "secret";
	private static int sPort;

	public static synchronized int port() throws Exception {
		if (sPort == 0) {
			try (ServerSocket probe = new ServerSocket(0)) {
				sPort = probe.getLocalPort();
			}
			Thread server = new Thread(() -> {
				try {
					TupleServer.main(new String[] { String.valueOf(sPort), TB_NAME, "stubs/sample.tuples", PASSWORD });
				} catch (IOException ex) {
					throw new UncheckedIOException(ex);
				}
			});
			server.setDaemon(true);
			server.start();
			for (int tries = 0;; ++tries) {
				try (Socket ignored = new Socket(InetAddress.getLoopbackAddress(), sPort)) {
					break;
				} catch (IOException ex) {
					if (tries == 100) throw ex;
					Thread.sleep(50);
				}
			}
		}
		return sPort;
	}

	/** Starts the applet in the viewer with these parameters after the host and port, and returns its window. */
	public static JFrame startApplet(String... iParameters) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList("k5_host=localhost", "k5_port=" + port()));
		args.addAll(Arrays.asList(iParameters));
		List<Frame> before = Arrays.asList(Frame.getFrames());
		AppletViewer.main(args.toArray(new String[0]));
		for (Frame frame : Frame.getFrames()) {
			if (!before.contains(frame)) return (JFrame) frame;
		}
		throw new AssertionError("AppletViewer opened no window");
	}

	/** Every component of that type under the root, in tree order. */
	public static <T extends Component> List<T> all(Container iRoot, Class<T> iType) {
		List<T> result = new ArrayList<T>();
		for (Component child : iRoot.getComponents()) {
			if (iType.isInstance(child)) result.add(iType.cast(child));
			if (child instanceof Container) result.addAll(all((Container) child, iType));
		}
		return result;
	}

	/** The values of a dataset's first series. */
	public static List<Number> values(XYDataset iDataset) {
		List<Number> result = new ArrayList<Number>();
		for (int item = 0; item < iDataset.getItemCount(0); ++item) result.add(iDataset.getY(0, item));
		return result;
	}

	public static void onEDT(Runnable iAction) throws Exception {
		SwingUtilities.invokeAndWait(iAction);
	}
}
