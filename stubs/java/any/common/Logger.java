/*
 * Stand-in for the collector framework's logger, which is not in this repository. Lines go to
 * standard error, or to standard output once setAppendToStdout(true) is called. Debug lines are
 * written only when the system property collector.debug is true.
 */
package any.common;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.util.Vector;

public class Logger {

	private static Logger instance;

	private CollectorV2 collector;
	private boolean appendToStdout;

	/**
	 * A logger for the collector; it also becomes the shared instance.
	 */
	public Logger(CollectorV2 collector) {
		this.collector = collector;
		instance = this;
	}

	/**
	 * The shared logger: the one of the newest collector, or one without a collector.
	 */
	public static synchronized Logger getInstance() {
		if (instance == null) {
			new Logger(null);
		}
		return instance;
	}

	public void setAppendToStdout(boolean appendToStdout) {
		this.appendToStdout = appendToStdout;
	}

	public void debug(String text) {
		if (Boolean.getBoolean("collector.debug")) {
			write("DEBUG", text);
		}
	}

	public void warn(String text) {
		write("WARN", text);
	}

	public void error(String text) {
		write("ERROR", text);
	}

	/**
	 * Logs the collector's name, release and the values of its parameters.
	 */
	public void logCollectorEntryInformation() {
		StringBuffer line = new StringBuffer(collector.getClass().getName());
		line.append(" release ").append(collector.getReleaseNumber()).append(", parameters:");
		Vector names = collector.getParameters();
		for (int i = 0; i < names.size(); i++) {
			line.append(' ').append(names.get(i)).append('=')
					.append(collector.getParameterValues((String) names.get(i)));
		}
		write("INFO", line.toString());
	}

	/**
	 * Logs each returned table with its number of rows, the column-name row not counted.
	 */
	public void logResultMessages(Message[] messages) {
		for (int i = 0; i < messages.length; i++) {
			write("INFO", messages[i].getName() + ": " + (messages[i].getDataVector().size() - 1) + " rows");
		}
	}

	private void write(String level, String text) {
		(appendToStdout ? System.out : System.err).println("[" + level + "] " + text);
	}
}
