/*
 * Sends an HTTP GET for iURL over an existing pair of streams, with headers that ask for no
 * caching. It then consumes the response headers up to the first empty line, so the kept input
 * stream starts at the response body. Both streams are kept as passed and returned as they are.
 */
package com.lorlaria.k5.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class K5Connection_HTTP extends K5Connection {
	private InputStream fInputStream;
	private OutputStream fOutputStream;

	public K5Connection_HTTP(K5Connection iConnection, String iHost, int iPort, String iURL) throws IOException {
		this(iConnection.getInputStream(), iConnection.getOutputStream(),
			iHost, iPort, iURL);
	}

	public K5Connection_HTTP(InputStream iInputStream, OutputStream iOutputStream,
		String iHost, int iPort, String iURL) throws IOException
		{
		fInputStream = iInputStream;
		fOutputStream = iOutputStream;

		String hostWithPort = iHost;
		// The Host header carries ":port" only for a nonzero port; 0 leaves the bare host name.
		if (0 != iPort) {
			hostWithPort += ":";
			hostWithPort += iPort;
			}

		sWrite(fOutputStream, "GET ");
		sWrite(fOutputStream, iURL);
		sWrite(fOutputStream, " HTTP/1.1\r\n");
		sWrite(fOutputStream, "pragma: no-cache\r\n");
		sWrite(fOutputStream, "Host: " + hostWithPort + "\r\n");
		sWrite(fOutputStream, "cache-control: no-cache\r\n");
		sWrite(fOutputStream, "\r\n");
		
		// Now read what we got back. For the moment, just throw everything away up to and including
		// the next empty line.
		while (true) {
			// A line of length 0, whether a blank CRLF or end of stream, marks the end of the
			// headers.
			int lineLength = sSuckUntilLF(fInputStream);
			if (lineLength == 0) {
				break;
				}
			}
		}

	public InputStream getInputStream() throws IOException {
		return fInputStream;
		}
	public OutputStream getOutputStream() throws IOException {
		return fOutputStream;
		}
}
