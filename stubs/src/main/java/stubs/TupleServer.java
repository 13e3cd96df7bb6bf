// Stand-in for the K5 server and its tuplebase: serves the tuples of a text file over the protocol
// that ProgressionNotesApplet and K5TBConnector speak (through ZooLib's client stand-in in stubs/).
package stubs;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PushbackInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.zoolib.ZTuple;

/**
 * TupleServer <port> <tbname> <data file> [password]: listens on the loopback address, a thread per
 * connection. A connection may begin with an HTTP request (GET appletcomms or CONNECT), answered
 * 200 OK; then comes the handshake tuple, then "Get" and "All" requests until it closes.
 *
 * The data file has one tuple a line: its ID, a tab, then name=value fields separated by tabs.
 * A value #N is an ID, @yyyy-MM-dd HH:mm:ss a time, anything else a string; a line starting with #
 * is a comment.
 */
public class TupleServer {
	private final String fTBName;
	private final String fPassword;
	private final SortedMap<Long, ZTuple> fTuples;

	private TupleServer(String iTBName, SortedMap<Long, ZTuple> iTuples, String iPassword) {
		fTBName = iTBName;
		fTuples = iTuples;
		fPassword = iPassword;
		}

	public static void main(String[] args) throws IOException {
		if (args.length < 3) {
			System.err.println("usage: TupleServer <port> <tbname> <data file> [password]");
			System.exit(2);
			}
		TupleServer theServer = new TupleServer(args[1], sRead(args[2]), args.length > 3 ? args[3] : null);
		ServerSocket theListener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("TupleServer: " + theServer.fTuples.size() + " tuples from " + args[2]
			+ " served as \"" + args[1] + "\" on " + theListener.getLocalSocketAddress());
		while (true) {
			Socket theSocket = theListener.accept();
			new Thread(() -> theServer.pServe(theSocket)).start();
			}
		}

	static SortedMap<Long, ZTuple> sRead(String iPath) throws IOException {
		SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SortedMap<Long, ZTuple> result = new TreeMap<Long, ZTuple>();
		for (String theLine : Files.readAllLines(Paths.get(iPath), StandardCharsets.UTF_8)) {
			if (theLine.trim().length() == 0 || theLine.startsWith("#")) continue;
			String[] fields = theLine.split("\t");
			ZTuple theTuple = new ZTuple();
			for (int x = 1; x < fields.length; ++x) {
				String theName = fields[x].substring(0, fields[x].indexOf('='));
				String theValue = fields[x].substring(theName.length() + 1);
				if (theValue.startsWith("#")) {
					theTuple.setID(theName, Long.parseLong(theValue.substring(1)));
					}
				else if (theValue.startsWith("@")) {
					try {
						theTuple.setTime(theName, timeFormat.parse(theValue.substring(1)));
						}
					catch (ParseException ex) {
						throw new IOException("Bad time in line: " + theLine, ex);
						}
					}
				else {
					theTuple.setString(theName, theValue);
					}
				}
			result.put(Long.valueOf(fields[0].trim()), theTuple);
			}
		return result;
		}

	private void pServe(Socket iSocket) {
		try (Socket theSocket = iSocket) {
			PushbackInputStream theIS = new PushbackInputStream(theSocket.getInputStream());
			OutputStream theOS = theSocket.getOutputStream();

			// A tuple begins with its count's high byte, 0; an HTTP request with a letter.
			int firstByte = theIS.read();
			if (firstByte < 0) return;
			theIS.unread(firstByte);
			if (firstByte != 0) {
				while (sReadLineLength(theIS) != 0) {
					}
				theOS.write("HTTP/1.1 200 OK\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
				theOS.flush();
				}

			ZTuple handshake = new ZTuple(theIS);
			boolean okay = fTBName.equals(handshake.getString("TBName"))
				&& (pIsSession(handshake.getString("SessionID"))
					|| fPassword != null && fPassword.equals(handshake.getString("Password")));
			ZTuple requestedOptions = handshake.getTuple("RequestedOptions");
			boolean zip = okay && requestedOptions != null && requestedOptions.getBool("zip");

			ZTuple response = new ZTuple();
			response.setBool("Okay", okay);
			response.setMutableTuple("Options").setBool("zip", zip);
			response.toStream(theOS);
			theOS.flush();
			if (!okay) return;

			InputStream theRequests = theIS;
			if (zip) {
				theRequests = new InflaterInputStream(theIS);
				theOS = new DeflaterOutputStream(theOS, true);
				}
			while (true) {
				ZTuple request;
				try {
					request = new ZTuple(theRequests);
					}
				catch (EOFException ex) {
					return;
					}
				ZTuple reply = new ZTuple();
				if ("All".equals(request.getString("What"))) {
					for (Map.Entry<Long, ZTuple> theEntry : fTuples.entrySet()) {
						reply.setTuple(String.valueOf(theEntry.getKey()), theEntry.getValue());
						}
					}
				else if (fTuples.containsKey(request.getID("ID"))) {
					reply = fTuples.get(request.getID("ID"));
					}
				reply.toStream(theOS);
				theOS.flush();
				}
			}
		catch (IOException ex) {
			System.err.println("TupleServer: " + ex);
			}
		}

	/** A session ID is the ID of a tuple that has a userID. */
	private boolean pIsSession(String iSessionID) {
		try {
			ZTuple theSession = fTuples.get(Long.valueOf(iSessionID));
			return theSession != null && theSession.getValue("userID") != null;
			}
		catch (NumberFormatException ex) {
			return false;
			}
		}

	/** Reads one line, LF or CR LF ended, and gives the length of its text. */
	private static int sReadLineLength(InputStream iIS) throws IOException {
		int length = 0;
		for (int theByte = iIS.read(); theByte != '\n'; theByte = iIS.read()) {
			if (theByte < 0) throw new EOFException();
			if (theByte != '\r') ++length;
			}
		return length;
		}
}
