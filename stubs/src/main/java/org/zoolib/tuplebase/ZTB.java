// Stand-in for ZooLib's Java client (org.zoolib.tuplebase): written from the project's calls alone.
package org.zoolib.tuplebase;

import java.util.SortedMap;

import org.zoolib.ZTuple;
import org.zoolib.ZTxn;

/**
 * A tuplebase: tuples by ID.
 */
public abstract class ZTB {
	public abstract ZTuple get(ZTxn iTxn, long iID);

	/** Every tuple with its ID, in ID order: what a transaction evaluates its queries over. */
	abstract SortedMap<Long, ZTuple> getAll();
}
