package solaris.any;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the collector through the runner in a JVM of its own, as the README's command does, and
 * reads back the tables it prints. Arguments that start with -D go to that JVM.
 */
class CollectorRun {

	static final String SCRIPTS = "UNIX_SYS_START_SCRIPTS_V1";
	static final String SCRIPTF = "UNIX_SYS_START_SCRIPTF_V1";
	static final String FILES = "UNIX_SYS_START_FILES_V1";
	static final String USERS = "UNIX_SYS_START_USERS_V1";

	final String output;
	private final Map<String, List<String[]>> tables = new HashMap<>();

	static CollectorRun run(Map<String, String> env, String... args) throws Exception {
		List<String> command = new ArrayList<>();
		command.add(System.getProperty("java.home") + "/bin/java");
		List<String> parameters = new ArrayList<>();
		// Arguments starting with -D go before the class name and become properties of the child
		// JVM. All others go after it as collector NAME=value parameters.
		for (String arg : args) {
			(arg.startsWith("-D") ? command : parameters).add(arg);
		}
		// Classes are taken from target/classes, resolved against the working folder, so the build
		// must have compiled them there first.
		command.addAll(Arrays.asList("-cp", new File("target/classes").getAbsolutePath(),
				"client.CollectorRunner", SystemStartupFilesV1.class.getName()));
		command.addAll(parameters);
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true);
		// These entries go on top of the inherited environment and replace any variable of the
		// same name, such as PATH.
		builder.environment().putAll(env);
		Process process = builder.start();
		// All output is read before waitFor, so a full pipe cannot stall the child. Standard error
		// is merged in, so log lines appear in output too.
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// A nonzero exit fails the test, with the whole output as the message.
		assertEquals(output, 0, process.waitFor());
		return new CollectorRun(output);
	}

	private CollectorRun(String output) {
		this.output = output;
		List<String[]> rows = null;
		boolean header = false;
		// A line starting with "== " opens a table, the line after it is the column row and is
		// skipped, and a blank line closes the table.
		for (String line : output.split("\n")) {
			if (line.startsWith("== ")) {
				rows = new ArrayList<>();
				// For example, "== ERROR (1 rows)" gives the key ERROR.
				tables.put(line.substring(3, line.indexOf(" (")), rows);
				header = true;
			} else if (line.isEmpty()) {
				rows = null;
			} else if (rows != null && !header) {
				// The -1 limit keeps trailing empty cells, so an empty last column still counts.
				String[] cells = line.split(" \\| ", -1);
				for (int i = 0; i < cells.length; i++) {
					cells[i] = cells[i].trim();
				}
				rows.add(cells);
			} else {
				header = false;
			}
		}
	}

	/** The rows of a table, or null when the run returned no such table. */
	List<String[]> rows(String table) {
		return tables.get(table);
	}

	/** The rows of a table whose first cells are the given values. */
	List<String[]> rows(String table, String... first) {
		List<String[]> found = new ArrayList<>();
		// The table must be in the run: an absent one throws NullPointerException here. A row
		// shorter than first makes subList throw.
		for (String[] row : tables.get(table)) {
			if (Arrays.asList(row).subList(0, first.length).equals(Arrays.asList(first))) {
				found.add(row);
			}
		}
		return found;
	}

	/** The one row of a table whose first cells are the given values, as a string to compare. */
	String row(String table, String... first) {
		List<String[]> found = rows(table, first);
		// Zero matches or more than one match both fail, with the run's output shown.
		assertEquals(output, 1, found.size());
		return String.join(" | ", found.get(0));
	}
}
