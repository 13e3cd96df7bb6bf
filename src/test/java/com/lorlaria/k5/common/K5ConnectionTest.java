/*
 * Exercises the client networking against the TupleServer that Harness runs.
 * K5TBConnector.sConnect returns a tuplebase that answers queries when the password is right and
 * null when it is wrong. K5Connection_CONNECT is wrapped around a plain socket to the same host
 * and port. The test writes the handshake tuple by hand, reads the Okay reply, then reuses the
 * same streams for ZTB_Client_Stream. K5StreamOutputDeflate and K5StreamInputInflate are tested as
 * a pair, on a finished zlib stream with bytes after it, and on bytes that are not zlib.
 */
package com.lorlaria.k5.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DeflaterOutputStream;

import org.junit.Test;
import org.zoolib.ZTuple;
import org.zoolib.ZTxn;
import org.zoolib.tuplebase.ZTB;
import org.zoolib.tuplebase.ZTBQuery;
import org.zoolib.tuplebase.ZTBSpec;
import org.zoolib.tuplebase.ZTBTxn;
import org.zoolib.tuplebase.ZTB_Client_Stream;

import stubs.Harness;

public class K5ConnectionTest {

	@Test
	public void tbConnectorAnswersQueriesWithThePasswordAndRefusesAWrongOne() throws Exception {
		ZTB tb = K5TBConnector.sConnect("localhost", Harness.port(), Harness.TB_NAME, Harness.PASSWORD);
		ZTBTxn txn = new ZTBTxn(new ZTxn(), tb);
		// search gives the matching IDs in ID order, so the first group is Mme Tremblay's class.
		long[] groups = txn.search(new ZTBQuery(ZTBSpec.sEquals("Object", "group")));
		assertEquals(3, groups.length);
		assertEquals("Classe de Mme Tremblay", txn.get(groups[0]).getString("titl"));

		// A refused password gives null, not an exception.
		assertNull(K5TBConnector.sConnect("localhost", Harness.port(), Harness.TB_NAME, "wrong"));
	}

	@Test
	public void connectionThroughAProxyConnectCarriesTheHandshake() throws Exception {
		K5Connection connection = new K5Connection_CONNECT(new K5Connection_Socket("localhost", Harness.port()),
				"localhost", Harness.port());

		ZTuple handshake = new ZTuple();
		// Version 2, the tuplebase name and the password go out as one tuple; the flush sends it
		// before the reply is awaited.
		handshake.setInt32("Version", 2);
		handshake.setString("TBName", Harness.TB_NAME);
		handshake.setString("Password", Harness.PASSWORD);
		handshake.toStream(connection.getOutputStream());
		connection.getOutputStream().flush();
		// Reading the reply consumes only its own bytes, leaving the streams at the start of the
		// tuplebase traffic used below.
		ZTuple response = new ZTuple(connection.getInputStream());
		assertTrue(response.getBool("Okay"));

		ZTB tb = new ZTB_Client_Stream(connection.getInputStream(), connection.getOutputStream());
		// Tuple 900, the session the applet tests use, names user 16.
		assertEquals(16, tb.get(new ZTxn(), 900).getID("userID"));
	}

	@Test(timeout = 10000)
	public void deflatedStreamInflatesBackAndEndsWithMinusOne() throws Exception {
		byte[] first = new byte[3000];
		// x * 7 % 251 fills 3000 bytes with a pattern that repeats every 251 bytes rather than a
		// run of one value.
		for (int x = 0; x < first.length; ++x) first[x] = (byte) (x * 7 % 251);
		byte[] second = "une deuxième écriture".getBytes("UTF-8");

		ByteArrayOutputStream wire = new ByteArrayOutputStream();
		K5StreamOutputDeflate deflate = new K5StreamOutputDeflate(wire, 5);
		deflate.write(first, 0, first.length);
		// Each flush must make its write readable on its own; reading both back in order checks
		// that the two flushed blocks join up.
		deflate.flush();
		deflate.write(second, 0, second.length);
		deflate.flush();

		InputStream inflate = new K5StreamInputInflate(new ByteArrayInputStream(wire.toByteArray()));
		byte[] readFirst = new byte[first.length];
		byte[] readSecond = new byte[second.length];
		DataInputStream data = new DataInputStream(inflate);
		data.readFully(readFirst);
		data.readFully(readSecond);
		assertArrayEquals(first, readFirst);
		assertArrayEquals(second, readSecond);
		// After the data the inflater must return -1 rather than block; the 10-second timeout
		// stops a hang.
		assertEquals(-1, inflate.read());

		// A finished stream ends there, whatever bytes follow it.
		ByteArrayOutputStream finished = new ByteArrayOutputStream();
		DeflaterOutputStream finish = new DeflaterOutputStream(finished);
		finish.write("fin".getBytes("UTF-8"));
		// close finishes the zlib stream, so "suite" is written after its end.
		finish.close();
		finished.write("suite".getBytes("UTF-8"));
		inflate = new K5StreamInputInflate(new ByteArrayInputStream(finished.toByteArray()));
		byte[] readFin = new byte[3];
		new DataInputStream(inflate).readFully(readFin);
		assertEquals("fin", new String(readFin, "UTF-8"));
		// -1 right after "fin" shows the trailing "suite" is never delivered.
		assertEquals(-1, inflate.read());

		// Bytes that are no zlib stream fail the read.
		try {
			new K5StreamInputInflate(new ByteArrayInputStream("pas du zlib".getBytes("UTF-8"))).read();
			fail("corrupt data was read");
		} catch (IOException expected) {
		}
	}
}
