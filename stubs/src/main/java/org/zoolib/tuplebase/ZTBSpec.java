// Stand-in for ZooLib's Java client (org.zoolib.tuplebase): written from the project's calls alone.
package org.zoolib.tuplebase;

import org.zoolib.ZID;
import org.zoolib.ZTuple;

/**
 * The tuples whose property equals a value.
 */
public class ZTBSpec {
	private final String fName;
	private final Object fValue;

	private ZTBSpec(String iName, Object iValue) {
		fName = iName;
		fValue = iValue;
		}

	public static ZTBSpec sEquals(String iName, String iValue) {
		return new ZTBSpec(iName, iValue);
		}

	public static ZTBSpec sEquals(String iName, ZID iValue) {
		return new ZTBSpec(iName, iValue);
		}

	public ZTBQuery and(ZTBQuery iQuery) {
		return new ZTBQuery(this).and(iQuery);
		}

	boolean matches(ZTuple iTuple) {
		return fValue.equals(iTuple.getValue(fName));
		}
}
