/*
 * Stand-in for the compliance-scanning client that loads collectors, which is not in this
 * repository: it does the host's part and no more.
 *
 * java -cp target/classes [-Dhost.os=SunOS|AIX] client.CollectorRunner COLLECTOR_CLASS [NAME=value ...]
 *
 * Loads the collector class, prints its name, release, compatible OS, description and tables,
 * hands it the parameters (a name given again adds a value), calls executeV2() and prints every
 * returned message as a table: its name, then its rows with the cells separated by " | ".
 */
package client;

import com.ibm.jac.CollectorV2;
import com.ibm.jac.Message;

import java.sql.JDBCType;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CollectorRunner {

	public static void main(String[] args) throws Exception {
		if (args.length == 0) {
			System.err.println("usage: client.CollectorRunner COLLECTOR_CLASS [NAME=value ...]");
			System.exit(2);
		}
		poseAs(System.getProperty("host.os"));

		CollectorV2 collector = (CollectorV2) Class.forName(args[0]).getDeclaredConstructor().newInstance();
		System.out.println("Collector: " + collector.getClass().getName());
		System.out.println("Release: " + collector.getReleaseNumber());
		System.out.println("Compatible OS: " + String.join(", ", collector.getCompatibleOS()));
		System.out.println("Description: " + collector.getDescription());
		CollectorV2.CollectorTable[] tables = collector.getTables();
		for (int i = 0; i < tables.length; i++) {
			StringBuffer line = new StringBuffer("Table " + tables[i].getName() + ":");
			Vector columns = tables[i].getColumns();
			for (int j = 0; j < columns.size(); j++) {
				CollectorV2.CollectorTable.Column column = (CollectorV2.CollectorTable.Column) columns.get(j);
				line.append(j == 0 ? " " : ", ").append(column.getName()).append(' ')
						.append(JDBCType.valueOf(column.getType()).getName());
				if (column.getSize() > 0) {
					line.append('(').append(column.getSize()).append(')');
				}
			}
			System.out.println(line);
		}

		Map values = new HashMap();
		for (int i = 1; i < args.length; i++) {
			int equals = args[i].indexOf('=');
			if (equals < 1) {
				System.err.println("not a NAME=value parameter: " + args[i]);
				System.exit(2);
			}
			String name = args[i].substring(0, equals);
			if (!values.containsKey(name)) {
				values.put(name, new Vector());
			}
			((Vector) values.get(name)).add(args[i].substring(equals + 1));
		}
		collector.setParameterValues(values);

		Message[] messages = collector.executeV2();
		for (int i = 0; i < messages.length; i++) {
			Vector rows = messages[i].getDataVector();
			System.out.println();
			System.out.println("== " + messages[i].getName() + " (" + (rows.size() - 1) + " rows)");
			for (int j = 0; j < rows.size(); j++) {
				Object[] cells = (Object[]) rows.get(j);
				StringBuffer line = new StringBuffer();
				for (int k = 0; k < cells.length; k++) {
					line.append(k == 0 ? "" : " | ").append(cells[k]);
				}
				System.out.println(line);
			}
		}
	}

	/**
	 * The collector takes its platform from os.name, and the JDK refuses to start processes once
	 * os.name names an OS it was not built for: so the process class is loaded first, with the
	 * real name, and only then is os.name set.
	 */
	private static void poseAs(String hostOs) throws ClassNotFoundException {
		if (hostOs != null) {
			Class.forName("java.lang.ProcessImpl");
			System.setProperty("os.name", hostOs);
		}
	}
}
