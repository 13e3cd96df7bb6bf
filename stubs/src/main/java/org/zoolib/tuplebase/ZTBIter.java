// Stand-in for ZooLib's Java client (org.zoolib.tuplebase): written from the project's calls alone.
package org.zoolib.tuplebase;

import org.zoolib.ZID;
import org.zoolib.ZTuple;

/**
 * Walks the tuples that match a query, in the query's order.
 */
public class ZTBIter {
	private final ZTBTxn fTxn;
	private final long[] fIDs;
	private int fIndex;

	public ZTBIter(ZTBTxn iTxn, ZTBQuery iQuery) {
		fTxn = iTxn;
		fIDs = iTxn.search(iQuery);
		}

	public boolean hasValue() {
		return fIndex < fIDs.length;
		}

	public ZTuple get() {
		return fTxn.get(fIDs[fIndex]);
		}

	public ZTuple getTuple() {
		return get();
		}

	public long getID() {
		return fIDs[fIndex];
		}

	public ZID getZID() {
		return new ZID(getID());
		}

	public void advance() {
		++fIndex;
		}
}
