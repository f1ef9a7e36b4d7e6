/*
 * Starts the collector in a separate JVM, as CollectorRun does, against scripts each test places
 * in /etc/init.d, /etc/rc2.d and a temporary folder, then compares the printed table rows with
 * what those files should yield. HostFiles gives every test a random id, so its names cannot clash
 * with the host's own scripts, and it records each created path so that removeScripts deletes
 * exactly those. Collector parameters go in as NAME=value arguments, and naming a parameter twice
 * gives it two values.
 */
package solaris.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Collections;
import java.util.Map;
import java.util.stream.IntStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The collector's jobs on this Linux host: rc scripts in /etc/init.d and /etc/rcN.d, the files
 * they name, and the PERMISSION_FILTER and EXCLUDE_FILE parameters.
 */
public class SystemStartupFilesLinuxTest {

	/**
	 * Empty, so the child JVM gets only the environment it inherits.
	 */
	private static final Map<String, String> NO_ENV = Collections.emptyMap();

	private final HostFiles host = new HostFiles();
	private String script;
	private String openScript;
	private String link;
	private String sleeper;
	private String data;

	@Before
	public void createScripts() throws Exception {
		String dir = host.dir(System.getProperty("java.io.tmpdir") + "/" + host.id).toString();
		sleeper = host.sleeper(dir + "/sleeper").toString();
		data = host.file(dir + "/data", "some text\n", "rw-r--r--").toString();
		// dir() creates and records /etc/rc2.d only when it is missing, so a folder the host
		// already had is never deleted.
		host.dir("/etc/rc2.d");
		// Mode 0750 sets this script apart from openScript and the sleeper, both 0755, which the
		// PERMISSION_FILTER tests rely on; its body names one executable, the sleeper, and one
		// text file, data.
		script = host.file("/etc/init.d/" + host.id, "#!/bin/sh\n" + sleeper + " 1 &\ncat " + data + "\n",
				"rwxr-x---").toString();
		openScript = host.file("/etc/init.d/" + host.id + "-open", "#!/bin/sh\nexit 0\n", "rwxr-xr-x").toString();
		// The target is relative, so it resolves against /etc/rc2.d to the script created just
		// above.
		link = host.link("/etc/rc2.d/S99" + host.id, "../init.d/" + host.id).toString();
	}

	@After
	public void removeScripts() throws Exception {
		host.remove();
	}

	@Test
	public void describesItselfAndItsTables() throws Exception {
		// Release and Compatible OS are checked as adjacent lines, so the one contains() also
		// checks their order.
		String output = CollectorRun.run(NO_ENV).output;
		assertTrue(output, output.contains("Description: Returns the rc scripts, files referenced by these scripts"));
		assertTrue(output, output.contains("Release: 2\nCompatible OS: SUNOS\n"));
		assertTrue(output, output.contains("Table UNIX_SYS_START_SCRIPTF_V1: SCRIPT_NAME VARCHAR(256), FILE_NAME VARCHAR(256)\n"));
		assertTrue(output, output.contains("Table UNIX_SYS_START_USERS_V1: FILE_NAME VARCHAR(256), UID INTEGER\n"));
	}

	@Test
	public void listsScriptsLinksAndTheExecutablesTheyName() throws Exception {
		CollectorRun run = CollectorRun.run(NO_ENV);
		// The cells after the name are shared by the script and its link: empty service name and
		// status, 1, owner and group, the mode as text and in octal, 1, and finally the script's
		// own path, so the link row reports its target's attributes.
		String attributes = " |  |  | 1 | " + HostFiles.owners(script) + " | -rwxr-x--- | 0750 | 1 | " + script;
		assertEquals(script + attributes, run.row(CollectorRun.SCRIPTS, script));
		assertEquals(link + attributes, run.row(CollectorRun.SCRIPTS, link));
		// SCRIPTF pairs the script only with the sleeper; the cat of the data file adds no pair.
		assertEquals(script + " | " + sleeper, run.row(CollectorRun.SCRIPTF, script));
		assertEquals(sleeper + " | 1 | " + HostFiles.owners(sleeper) + " | -rwxr-xr-x | 0755 | 1 | " + sleeper,
				run.row(CollectorRun.FILES, sleeper));
		assertEquals(1, run.rows(CollectorRun.USERS, sleeper).size());
		// A text file that the script names is not an executable.
		assertEquals(0, run.rows(CollectorRun.FILES, data).size());
	}

	@Test
	public void fileCommandFailingForOneBatchLeavesTheOtherBatchesTheirOwnTypes() throws Exception {
		// Names go to `file` in batches of about 16000 characters. This `file` fails for the batch
		// that names the first file, which the collector then checks name by name.
		String dir = System.getProperty("java.io.tmpdir") + "/" + host.id;
		host.file(dir + "/bin/file", "#!/bin/sh\ncase \"$*\" in *-failing*) exit 1 ;; esac\nexec /usr/bin/file \"$@\"\n", "rwxr-xr-x");
		StringBuilder text = new StringBuilder("#!/bin/sh\ncat " + host.file(dir + "/" + host.id + "-failing", "", "rw-r--r--"));
		StringBuilder programs = new StringBuilder();
		String padding = "x".repeat(200);
		// Each padded name is over 200 characters and there are 140 of them, over 28000
		// characters, more than one batch of about 16000 can hold.
		for (int i = 0; i < 70; i++) {
			text.append("\ncat ").append(host.file(dir + "/text" + i + padding, "some text\n", "rw-r--r--"));
			programs.append("\n").append(host.file(dir + "/program" + i + padding, "#!/bin/sh\n", "rwxr-xr-x"));
		}
		// The cat lines come first and the program paths follow, one per line, so the failing file
		// is among the first names handed to `file`.
		host.file("/etc/init.d/" + host.id + "-many", text.append(programs) + "\n", "rwxr-xr-x");

		// dir/bin comes first on PATH, so `file` resolves to the wrapper written above, which
		// exits 1 for any batch containing "-failing".
		CollectorRun run = CollectorRun.run(Map.of("PATH", dir + "/bin:" + System.getenv("PATH")));
		assertEquals(70, run.rows(CollectorRun.FILES).stream().filter(row -> row[0].startsWith(dir + "/program")).count());
		assertEquals(0, run.rows(CollectorRun.FILES).stream().filter(row -> row[0].startsWith(dir + "/text")).count());
	}

	@Test
	public void permissionFilterKeepsMatchingModesOnly() throws Exception {
		// Keeps the 0750 script and its link and drops the 0755 openScript and sleeper.
		CollectorRun run = CollectorRun.run(NO_ENV, "PERMISSION_FILTER=-rwx?-x---?");
		assertEquals(1, run.rows(CollectorRun.SCRIPTS, script).size());
		assertEquals(1, run.rows(CollectorRun.SCRIPTS, link).size());
		assertEquals(0, run.rows(CollectorRun.SCRIPTS, openScript).size());
		assertEquals(0, run.rows(CollectorRun.FILES, sleeper).size());

		// A link is judged by the mode of its target.
		run = CollectorRun.run(NO_ENV, "PERMISSION_FILTER=!-rwxr-x---?");
		// The leading '!' inverts the match: the 0750 script and link now go, while the 0755 files
		// stay.
		assertEquals(0, run.rows(CollectorRun.SCRIPTS, script).size());
		assertEquals(0, run.rows(CollectorRun.SCRIPTS, link).size());
		assertEquals(1, run.rows(CollectorRun.SCRIPTS, openScript).size());
		assertEquals(1, run.rows(CollectorRun.FILES, sleeper).size());

		// Without the trailing character the run ends in the general HCVHC0000E error, and no
		// SCRIPTS table is printed, so rows() returns null.
		run = CollectorRun.run(NO_ENV, "PERMISSION_FILTER=-rwxr-x---");
		assertEquals(null, run.rows(CollectorRun.SCRIPTS));
		assertEquals(1, run.rows("ERROR", "HCVHC0000E").size());
	}

	@Test
	public void negatedPatternsTogetherExcludeEveryModeTheyName() throws Exception {
		// Two negated values drop both modes at once, leaving neither the 0750 nor the 0755 files.
		CollectorRun run = CollectorRun.run(NO_ENV, "PERMISSION_FILTER=!-rwxr-x---?", "PERMISSION_FILTER=!-rwxr-xr-x?");
		assertEquals(0, run.rows(CollectorRun.SCRIPTS, script).size());
		assertEquals(0, run.rows(CollectorRun.SCRIPTS, openScript).size());
		assertEquals(0, run.rows(CollectorRun.FILES, sleeper).size());
	}

	@Test
	public void excludedFileIsLeftOutOfTheFileTables() throws Exception {
		// Excluding the sleeper keeps the script's own row but removes its SCRIPTF pair and the
		// sleeper's FILES and USERS rows.
		CollectorRun run = CollectorRun.run(NO_ENV, "EXCLUDE_FILE=" + sleeper);
		assertEquals(1, run.rows(CollectorRun.SCRIPTS, script).size());
		assertEquals(0, run.rows(CollectorRun.SCRIPTF, script).size());
		assertEquals(0, run.rows(CollectorRun.FILES, sleeper).size());
		assertEquals(0, run.rows(CollectorRun.USERS, sleeper).size());
	}

	@Test
	public void moreThanTenValuesAreRefused() throws Exception {
		// Eleven values, /x1 to /x11, fail ParameterParser's count check, which throws HCVHC0030E
		// before any tables are built.
		String[] values = IntStream.rangeClosed(1, 11).mapToObj(i -> "EXCLUDE_FILE=/x" + i).toArray(String[]::new);
		CollectorRun run = CollectorRun.run(NO_ENV, values);
		assertEquals(null, run.rows(CollectorRun.SCRIPTS));
		String error = run.row("ERROR", "HCVHC0030E");
		assertTrue(error, error.endsWith(" for parameter EXCLUDE_FILE was specified."));
	}
}
