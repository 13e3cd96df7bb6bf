// Stand-in for ZooLib's Java client (org.zoolib): written from the project's calls alone.
package org.zoolib;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Named properties. On a stream a tuple is its count of properties, then for each its name, a
 * type tag and its value. Reading takes exactly the bytes of one tuple and no more.
 */
public class ZTuple {
	private final Map<String, Object> fProperties = new LinkedHashMap<String, Object>();

	public ZTuple() {
		}

	public ZTuple(InputStream iIS) throws IOException {
		read(new DataInputStream(iIS));
		}

	public void setInt32(String iName, int iValue) {
		fProperties.put(iName, Integer.valueOf(iValue));
		}
	/** A null string leaves the property absent. */
	public void setString(String iName, String iValue) {
		if (iValue == null) fProperties.remove(iName);
		else fProperties.put(iName, iValue);
		}
	public void setBool(String iName, boolean iValue) {
		fProperties.put(iName, Boolean.valueOf(iValue));
		}
	public void setID(String iName, long iValue) {
		fProperties.put(iName, new ZID(iValue));
		}
	public void setTime(String iName, Date iValue) {
		fProperties.put(iName, iValue);
		}
	public void setTuple(String iName, ZTuple iValue) {
		fProperties.put(iName, iValue);
		}
	public ZTuple setMutableTuple(String iName) {
		ZTuple theTuple = new ZTuple();
		fProperties.put(iName, theTuple);
		return theTuple;
		}

	public Set<String> getNames() {
		return fProperties.keySet();
		}
	public Object getValue(String iName) {
		return fProperties.get(iName);
		}
	public boolean getBool(String iName) {
		return Boolean.TRUE.equals(fProperties.get(iName));
		}
	public String getString(String iName) {
		Object theValue = fProperties.get(iName);
		return theValue instanceof String ? (String)theValue : null;
		}
	public ZTuple getTuple(String iName) {
		Object theValue = fProperties.get(iName);
		return theValue instanceof ZTuple ? (ZTuple)theValue : null;
		}
	public long getID(String iName) {
		Object theValue = fProperties.get(iName);
		return theValue instanceof ZID ? ((ZID)theValue).fValue : 0;
		}
	public Date getTime(String iName) {
		Object theValue = fProperties.get(iName);
		return theValue instanceof Date ? (Date)theValue : null;
		}

	/** Writes the whole tuple in one write, so a compressing stream sees it at once. */
	public void toStream(OutputStream iOS) throws IOException {
		ByteArrayOutputStream theBytes = new ByteArrayOutputStream();
		write(new DataOutputStream(theBytes));
		iOS.write(theBytes.toByteArray());
		}

	private void write(DataOutputStream iDOS) throws IOException {
		iDOS.writeInt(fProperties.size());
		for (Map.Entry<String, Object> theEntry : fProperties.entrySet()) {
			iDOS.writeUTF(theEntry.getKey());
			Object theValue = theEntry.getValue();
			if (theValue instanceof Integer) {
				iDOS.writeByte('i');
				iDOS.writeInt(((Integer)theValue).intValue());
				}
			else if (theValue instanceof String) {
				iDOS.writeByte('s');
				iDOS.writeUTF((String)theValue);
				}
			else if (theValue instanceof Boolean) {
				iDOS.writeByte('b');
				iDOS.writeBoolean(((Boolean)theValue).booleanValue());
				}
			else if (theValue instanceof ZID) {
				iDOS.writeByte('z');
				iDOS.writeLong(((ZID)theValue).fValue);
				}
			else if (theValue instanceof Date) {
				iDOS.writeByte('d');
				iDOS.writeLong(((Date)theValue).getTime());
				}
			else {
				iDOS.writeByte('t');
				((ZTuple)theValue).write(iDOS);
				}
			}
		}

	private void read(DataInputStream iDIS) throws IOException {
		for (int count = iDIS.readInt(); count > 0; --count) {
			String theName = iDIS.readUTF();
			int theTag = iDIS.readByte();
			switch (theTag) {
				case 'i': setInt32(theName, iDIS.readInt()); break;
				case 's': setString(theName, iDIS.readUTF()); break;
				case 'b': setBool(theName, iDIS.readBoolean()); break;
				case 'z': setID(theName, iDIS.readLong()); break;
				case 'd': setTime(theName, new Date(iDIS.readLong())); break;
				case 't': setMutableTuple(theName).read(iDIS); break;
				default: throw new IOException("Unknown property type " + theTag);
				}
			}
		}
}
