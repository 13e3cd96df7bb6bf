// Stand-in for ZooLib's Java client (org.zoolib.tuplebase): written from the project's calls alone.
package org.zoolib.tuplebase;

import java.util.SortedMap;

import org.zoolib.ZTuple;
import org.zoolib.ZTxn;

/**
 * A tuplebase seen through a transaction: its tuples are read from the tuplebase once, at the
 * first use, and every query of the transaction is evaluated over them.
 */
public class ZTBTxn {
	private final ZTB fTB;
	private SortedMap<Long, ZTuple> fTuples;

	public ZTBTxn(ZTxn iTxn, ZTB iTB) {
		fTB = iTB;
		}

	public long[] search(ZTBQuery iQuery) {
		return iQuery.search(pTuples());
		}

	public ZTuple get(long iID) {
		return pTuples().get(Long.valueOf(iID));
		}

	private SortedMap<Long, ZTuple> pTuples() {
		if (fTuples == null) {
			fTuples = fTB.getAll();
			}
		return fTuples;
		}
}
