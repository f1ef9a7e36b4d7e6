/*
 * Stand-in for the collector framework's base class, which is not in this repository: the members
 * that the collector calls, and the way the host hands the collector its parameter values.
 */
package com.ibm.jac;

import any.common.Logger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public abstract class CollectorV2 {

	private Map parameterValues = new HashMap();

	public abstract Message[] executeV2();

	public abstract CollectorTable[] getTables();

	public abstract Vector getParameters();

	public abstract int getReleaseNumber();

	public abstract String[] getCompatibleOS();

	public abstract String getDescription();

	/**
	 * Set by the host before executeV2: each parameter name to the Vector of its String values.
	 */
	public void setParameterValues(Map parameterValues) {
		this.parameterValues = parameterValues;
	}

	/**
	 * The values the host set for the named parameter, or an empty Vector when it set none.
	 */
	public Vector getParameterValues(String name) {
		Vector values = (Vector) parameterValues.get(name);
		return values == null ? new Vector() : values;
	}

	/**
	 * Logs a message from a catalog; this stand-in has no catalogs and logs the default text with
	 * its arguments filled in.
	 */
	public void logMessage(String key, String catalog, String defaultText, Object[] args) {
		Logger.getInstance().error(key + " " + LocalizedException.fill(defaultText, args));
	}

	/**
	 * Logs an exception caught in the named place of the source; the stack trace is a debug line.
	 */
	public void stackTrace(Throwable throwable, Object source, String where) {
		StringWriter trace = new StringWriter();
		throwable.printStackTrace(new PrintWriter(trace));
		Logger.getInstance().error(source.getClass().getName() + " " + where + ": " + throwable);
		Logger.getInstance().debug(trace.toString());
	}

	/**
	 * One result table: its name and its columns in order.
	 */
	public static class CollectorTable {

		private String name;
		private Vector columns = new Vector();

		public CollectorTable(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		public void addColumn(Column column) {
			columns.add(column);
		}

		public Vector getColumns() {
			return columns;
		}

		/**
		 * A column: its name, its java.sql.Types type and its size.
		 */
		public static class Column {

			private String name;
			private int type;
			private int size;

			public Column(String name, int type, int size) {
				this.name = name;
				this.type = type;
				this.size = size;
			}

			public String getName() {
				return name;
			}

			public int getType() {
				return type;
			}

			public int getSize() {
				return size;
			}
		}
	}
}
