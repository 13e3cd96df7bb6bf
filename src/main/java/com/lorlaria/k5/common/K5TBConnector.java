/*
 * Opens a TCP connection to a tuplebase server and sends a handshake tuple. The tuple names the
 * tuplebase, carries any password and asks for compression. The call returns a stream client, or
 * null if the server refuses or any I/O fails. When the server agrees to zip, both directions are
 * wrapped in the inflate and deflate streams before the client is built.
 */
package com.lorlaria.k5.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import org.zoolib.ZTuple;
import org.zoolib.tuplebase.ZTB;
import org.zoolib.tuplebase.ZTB_Client_Stream;

public class K5TBConnector {
	public static ZTB sConnect(String iHostname, int iPort, String iTBName, String iPassword) {
		Socket theSocket = null;
		try {
			theSocket = new Socket(iHostname, iPort);

			OutputStream theOS = theSocket.getOutputStream();

			InputStream theIS = theSocket.getInputStream();

			ZTuple handshake = new ZTuple();
			handshake.setInt32("Version", 2);
			handshake.setString("TBName", iTBName);

			// A null or empty password is left out of the handshake.
			if (iPassword != null && iPassword.length() != 0) {
				handshake.setString("Password", iPassword);
				}
			
			ZTuple options = handshake.setMutableTuple("RequestedOptions");
			options.setBool("zip", true);

			handshake.toStream(theOS);
			theOS.flush();

			// Blocks until the server's reply tuple arrives on the same stream.
			ZTuple response = new ZTuple(theIS);

			if (!response.getBool("Okay")) {
				theSocket.close();
				return null;
				}

			ZTuple responseOptions = response.getTuple("Options");
			// The handshake itself ran uncompressed; only traffic after it passes through the zlib
			// wrappers.
			if (responseOptions.getBool("zip")) {
				theIS = new K5StreamInputInflate(theIS);
				theOS = new K5StreamOutputDeflate(theOS, 5);
				}
			return new ZTB_Client_Stream(theIS, theOS);
			}
		catch (IOException ex) {
			try {
				if (theSocket != null) theSocket.close();
				}
			catch (IOException closeEx) {
				}
			return null;
			}
		}
}
