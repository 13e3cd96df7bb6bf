// Stand-in for ZooLib's Java client (org.zoolib.tuplebase): written from the project's calls alone.
package org.zoolib.tuplebase;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.SortedMap;
import java.util.TreeMap;

import org.zoolib.ZTuple;
import org.zoolib.ZTxn;

/**
 * A tuplebase served over a pair of streams: each request tuple is answered by one reply tuple.
 * "Get" with an "ID" answers that tuple (empty when there is none); "All" answers a tuple that
 * holds every tuple under its ID written in decimal.
 */
public class ZTB_Client_Stream extends ZTB {
	private final InputStream fIS;
	private final OutputStream fOS;

	public ZTB_Client_Stream(InputStream iIS, OutputStream iOS) {
		fIS = iIS;
		fOS = iOS;
		}

	public ZTuple get(ZTxn iTxn, long iID) {
		ZTuple request = new ZTuple();
		request.setString("What", "Get");
		request.setID("ID", iID);
		return pCall(request);
		}

	SortedMap<Long, ZTuple> getAll() {
		ZTuple request = new ZTuple();
		request.setString("What", "All");
		ZTuple reply = pCall(request);
		SortedMap<Long, ZTuple> result = new TreeMap<Long, ZTuple>();
		for (String theName : reply.getNames()) {
			result.put(Long.valueOf(theName), reply.getTuple(theName));
			}
		return result;
		}

	private synchronized ZTuple pCall(ZTuple iRequest) {
		try {
			iRequest.toStream(fOS);
			// A compressing stream sends nothing until it is flushed.
			fOS.flush();
			return new ZTuple(fIS);
			}
		catch (IOException ex) {
			throw new UncheckedIOException(ex);
			}
		}
}
