/*
 * Opens a TCP socket to the host and port at construction and returns that socket's streams,
 * giving a base connection for other wrappers.
 */
package com.lorlaria.k5.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public class K5Connection_Socket extends K5Connection {
	private Socket fSocket;
	public K5Connection_Socket(String iHost, int iPort) throws IOException {
		fSocket = new Socket(iHost, iPort);
		}

	public InputStream getInputStream() throws IOException {
		return fSocket.getInputStream();
		}

	public OutputStream getOutputStream() throws IOException {
		return fSocket.getOutputStream();
		}
}
