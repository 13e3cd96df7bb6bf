package com.lorlaria.k5.assessment.ProgressionNotes;

import org.zoolib.ZID;
import org.zoolib.ZTuple;
import org.zoolib.ZTxn;
import org.zoolib.tuplebase.ZTB;

/**
 * This class has the characteristics of a user. It stores the userName, fullName and the group in which it belongs.
 * 
 *
 */
public class User {

	private String userName;
	private String fullName;
	private String groupName;
	private long id;

	/**
	 * Create a user Object
	 *
	 * @param unam		the userName
	 * @param fullname	the fullName
	 * @param ID		the id
	 */
	public User(String unam, String fullname, long ID) {

		// groupName stays null here, so such users must not reach getUserFromThisGroup.
		this.userName = unam;
		this.fullName = fullname;
		this.id = ID;
	}

	public User(ZTB iTB, long ID) {
		// This reads with a fresh transaction that is never committed.
		ZTuple authorTuple = iTB.get(new ZTxn(), ID);
		this.userName = authorTuple.getString("unam");
		this.fullName = authorTuple.getString("fnam") + " "+ authorTuple.getString("lnam");
		this.id = ID;
	}

	/**
	 * Create a User Object
	 *
	 * @param authorID	the id
	 * @param unam		the userName
	 * @param fname		the fullName
	 * @param groupname	the groupName
	 */
	public User(long authorID, String unam, String fname, String groupname) {

		this.id = authorID;
		this.userName = unam;
		this.fullName = fname;
		this.groupName = groupname;
	}

	/**
	 * retreive the user name
	 *
	 * @return the userName
	 */
	public String getUserName() {
		return this.userName;
	}

	/**
	 * retreive the full name
	 *
	 * @return the fullName
	 */
	public String getFullName() {
		return this.fullName;
	}

	/**
	 * retreive the group name
	 *
	 * @return the groupName
	 */
	public String getGroup() {
		return this.groupName;
	}

	/**
	 * retreive the id
	 *
	 * @return the id
	 */
	public long getID() {
		return this.id;
	}

	/**
	 * create the ZID with the id
	 *
	 * @return the ZID
	 */
	public ZID getZID() {
		// A new ZID is built on each call; prepareNotes matches "owns" links whose "from" is this
		// ID.
		return new ZID(this.id);
	}

	/**
	 * Returns a String representing the object whenever they are needed (Display
	 * purpose)
	 *
	 */
	public String toString() {
		return this.fullName;
	}

}
