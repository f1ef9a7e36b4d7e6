/*
 * Stand-in for the collector framework's result message, which is not in this repository: one
 * table by name, whose data vector holds the column-name row first and then one Object[] per row.
 */
package com.ibm.jac;

import java.util.Vector;

public class Message {

	private String name;
	private Vector dataVector = new Vector();

	public Message(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public Vector getDataVector() {
		return dataVector;
	}
}
