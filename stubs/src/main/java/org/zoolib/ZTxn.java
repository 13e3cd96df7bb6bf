// Stand-in for ZooLib's Java client (org.zoolib): written from the project's calls alone.
package org.zoolib;

/**
 * A transaction. The stand-in tuplebase is read-only, so a commit always succeeds.
 */
public class ZTxn {
	public boolean commit() {
		return true;
		}
}
