package com.lorlaria.k5.assessment.ProgressionNotes;

import org.zoolib.ZID;

/**
 * This class has the characteristics of a view. It only stores a name and its id.
 * 
 *
 */
public class View {

	private String name;
	private long id;

	/**
	 * Create a View Object
	 *
	 * @param ID		the id
	 * @param theName	the name
	 */
	public View(long ID, String theName) {

		this.name = theName;
		this.id = ID;
	}
	
	/**
	 * create the ZID with the id
	 *
	 * @return the ZID
	 */
	public ZID getZID(){
		// A new ZID is built on each call; prepareNotes matches "contains" links whose "from" is
		// this view's ID.
		return new ZID(this.id);
	}
	
	/**
	 * Returns a String representing the object whenever they are needed (Display
	 * purpose)
	 *
	 */
	public String toString(){
		return this.name;
	}
}
