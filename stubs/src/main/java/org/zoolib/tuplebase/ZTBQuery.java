// Stand-in for ZooLib's Java client (org.zoolib.tuplebase): written from the project's calls alone.
package org.zoolib.tuplebase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeSet;
import java.util.function.Function;

import org.zoolib.ZTuple;

/**
 * A set of tuples, evaluated over the tuples of a transaction. Unsorted, it gives them in ID order.
 */
public class ZTBQuery {
	private final Function<SortedMap<Long, ZTuple>, TreeSet<Long>> fMatcher;
	private String fSortProperty;
	private boolean fDescending;

	private ZTBQuery(Function<SortedMap<Long, ZTuple>, TreeSet<Long>> iMatcher) {
		fMatcher = iMatcher;
		}

	/** No tuple. */
	public ZTBQuery() {
		this(iTuples -> new TreeSet<Long>());
		}

	/** Every tuple that matches the spec. */
	public ZTBQuery(ZTBSpec iSpec) {
		this(iTuples -> {
			TreeSet<Long> result = new TreeSet<Long>();
			for (Map.Entry<Long, ZTuple> theEntry : iTuples.entrySet()) {
				if (iSpec.matches(theEntry.getValue())) result.add(theEntry.getKey());
				}
			return result;
			});
		}

	/** A copy. */
	public ZTBQuery(ZTBQuery iQuery) {
		this(iQuery.fMatcher);
		fSortProperty = iQuery.fSortProperty;
		fDescending = iQuery.fDescending;
		}

	/** The tuples whose IDs are the values of iProperty in the tuples of iQuery. */
	public ZTBQuery(ZTBQuery iQuery, String iProperty) {
		this(iTuples -> {
			TreeSet<Long> result = new TreeSet<Long>();
			for (Long theID : iQuery.fMatcher.apply(iTuples)) {
				Long theTarget = Long.valueOf(iTuples.get(theID).getID(iProperty));
				if (iTuples.containsKey(theTarget)) result.add(theTarget);
				}
			return result;
			});
		}

	public ZTBQuery and(ZTBSpec iSpec) {
		return and(new ZTBQuery(iSpec));
		}

	public ZTBQuery and(ZTBQuery iQuery) {
		return new ZTBQuery(iTuples -> {
			TreeSet<Long> result = fMatcher.apply(iTuples);
			result.retainAll(iQuery.fMatcher.apply(iTuples));
			return result;
			});
		}

	public ZTBQuery or(ZTBQuery iQuery) {
		return new ZTBQuery(iTuples -> {
			TreeSet<Long> result = fMatcher.apply(iTuples);
			result.addAll(iQuery.fMatcher.apply(iTuples));
			return result;
			});
		}

	/** A copy of this query, ordered by the property's values. */
	public ZTBQuery sorted(String iProperty, boolean iDescending) {
		ZTBQuery result = new ZTBQuery(this);
		result.fSortProperty = iProperty;
		result.fDescending = iDescending;
		return result;
		}

	long[] search(SortedMap<Long, ZTuple> iTuples) {
		List<Long> theIDs = new ArrayList<Long>(fMatcher.apply(iTuples));
		if (fSortProperty != null) {
			Comparator<Long> byProperty = Comparator.comparing(
				theID -> (Comparable)iTuples.get(theID).getValue(fSortProperty),
				Comparator.nullsFirst(Comparator.naturalOrder()));
			Collections.sort(theIDs, fDescending ? byProperty.reversed() : byProperty);
			}
		long[] result = new long[theIDs.size()];
		for (int x = 0; x < result.length; ++x) result[x] = theIDs.get(x).longValue();
		return result;
		}
}
