// Stand-in for ZooLib's Java client (org.zoolib): written from the project's calls alone.
package org.zoolib;

/**
 * A tuple's ID. Two are equal when their longs are.
 */
public class ZID {
	final long fValue;

	public ZID(long iValue) {
		fValue = iValue;
		}

	public boolean equals(Object iOther) {
		return iOther instanceof ZID && ((ZID)iOther).fValue == fValue;
		}

	public int hashCode() {
		return Long.hashCode(fValue);
		}

	public String toString() {
		return "#" + fValue;
		}
}
