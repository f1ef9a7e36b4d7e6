/*
 * Runs the collector in a separate JVM with -Dhost.os set to SunOS or AIX, so it takes those
 * platforms' paths while really running on this host. Each test writes its own SMF manifests under
 * /var/svc/manifest, rc scripts and an inittab where needed, plus a services listing in the file
 * that the child finds through SVCS_SERVICES. startProcess also launches the copied sleep program
 * for 300 seconds; its pid goes into the services lines, and USERS must then pair the sleeper with
 * this JVM's uid. lrcNamesMapUnderscoresToDots instead calls the private processLRCToken directly
 * through reflection.
 */
package solaris.any;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assume.assumeFalse;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import solaris.any.startupfiles.ScriptBean;

/**
 * The collector's Solaris 10, Solaris 9 and AIX jobs, run as the runner poses as those hosts, on
 * the stand-ins in stubs/bin (the build puts them first on PATH) and on manifests and scripts of
 * the test's own.
 */
public class SystemStartupFilesSolarisTest {

	private static final String MANIFESTS = "/var/svc/manifest";

	private final HostFiles host = new HostFiles();
	/**
	 * Shared by all runs in one test: setup adds SVCS_SERVICES, and the Solaris 9 test adds
	 * SOLARIS_RELEASE as well.
	 */
	private final Map<String, String> env = new HashMap<>();
	private String dir;
	private String sleeper;
	private String method;
	private Process process;

	@Before
	public void startProcess() throws Exception {
		dir = host.dir(System.getProperty("java.io.tmpdir") + "/" + host.id).toString();
		sleeper = host.sleeper(dir + "/sleeper").toString();
		// A start method that launches the sleeper in the background; mode 0750 shows up as
		// -rwxr-x--- in the expected rows.
		method = host.file(dir + "/method", "#!/bin/sh\n" + sleeper + " 100 &\n", "rwxr-x---").toString();
		// Started by the sleeper's path, so this process's command is the sleeper; stopProcess
		// destroys it before deleting the files.
		process = new ProcessBuilder(sleeper, "300").start();
		env.put("SVCS_SERVICES", dir + "/services");
	}

	@After
	public void stopProcess() throws Exception {
		process.destroy();
		host.remove();
	}

	private void services(String... lines) throws Exception {
		// Joins the lines and adds a final newline; the file's path is the one given to the child
		// in SVCS_SERVICES.
		host.file(env.get("SVCS_SERVICES"), String.join("\n", lines) + "\n", "rw-r--r--");
	}

	/**
	 * The body goes inside the single service element, so instances and exec_methods can be set
	 * per test.
	 */
	private static String manifest(String service, String body) {
		return "<?xml version='1.0'?>\n<service_bundle type='manifest' name='" + service + "'>\n<service name='"
				+ service + "' type='service' version='1'>\n" + body + "\n</service>\n</service_bundle>\n";
	}

	private static String exec(String name, String exec) {
		return "<exec_method type='method' name='" + name + "' exec='" + exec + "' timeout_seconds='60' />\n";
	}

	/**
	 * The uid of this JVM, read from /proc/self; the sleeper process runs as the same user, so
	 * USERS should report this uid.
	 */
	private static String uid() throws Exception {
		return Files.getAttribute(Path.of("/proc/self"), "unix:uid").toString();
	}

	@Test
	public void solaris10ListsServiceMethodsLrcAndRcScripts() throws Exception {
		// Never created, so its row has 0 followed by null for owner, group and both mode cells.
		String missing = dir + "/missing-method";
		// Besides the real start method, this manifest holds a start method inside an XML comment,
		// which must yield no row, and a ':kill' stop method that is not a path.
		host.file(MANIFESTS + "/site/" + host.id + ".xml", manifest("site/" + host.id,
				"<create_default_instance enabled='true' />\n<single_instance />\n"
						+ "<!-- " + exec("start", dir + "/commented") + " -->\n"
						+ exec("start", method + " start") + exec("stop", ":kill")), "rw-r--r--");
		// Two instances in one bundle: the enabled one starts a missing path, the disabled one
		// starts the method script.
		host.file(MANIFESTS + "/site/bundle-" + host.id + ".xml", manifest("site/" + host.id + "multi",
				"<instance name='first' enabled='true'>\n" + exec("start", missing) + "</instance>\n"
						+ "<instance name='second' enabled='false'>\n" + exec("start", method) + "</instance>"),
				"rw-r--r--");
		// The services line below names this file as lrc:/etc/rc2_d/S99<id>_lrc, whose underscores
		// must map back to the dots.
		String lrc = host.file("/etc/rc2.d/S99" + host.id + ".lrc", "#!/bin/sh\n", "rwxr-xr-x").toString();
		String legacy = host.file("/etc/rc3.d/S99" + host.id, "#!/bin/sh\n", "rwxr-xr-x").toString();
		// Each line gives state and FMRI; only the default instance also gives a pid, the running
		// sleeper's.
		services("online svc:/site/" + host.id + ":default " + process.pid(),
				"online svc:/site/" + host.id + "multi:first",
				"disabled svc:/site/" + host.id + "multi:second",
				"legacy_run lrc:/etc/rc2_d/S99" + host.id + "_lrc");

		CollectorRun run = CollectorRun.run(env, "-Dhost.os=SunOS");
		String service = "/site/" + host.id;
		// Manifest methods carry origin 3 in the second-to-last cell, where the lrc script gets 2
		// and plain rc scripts 1.
		String attributes = " | 1 | " + HostFiles.owners(method) + " | -rwxr-x--- | 0750 | 3 | " + method;
		// The method is listed once for each service naming it, so its row is picked by both name
		// and service, and each row carries that service's state.
		assertEquals(method + " | " + service + " | online" + attributes, run.row(CollectorRun.SCRIPTS, method, service));
		assertEquals(missing + " | " + service + "multi | online | 0 | null | null | null | null | 3 | " + missing,
				run.row(CollectorRun.SCRIPTS, missing));
		assertEquals(method + " | " + service + "multi | disabled" + attributes,
				run.row(CollectorRun.SCRIPTS, method, service + "multi"));
		assertEquals(lrc + " |  |  | 1 | " + HostFiles.owners(lrc) + " | -rwxr-xr-x | 0755 | 2 | " + lrc, run.row(CollectorRun.SCRIPTS, lrc));
		// Cell 8 is the origin: 1 for an rc3.d script that no services line names.
		assertEquals("1", run.row(CollectorRun.SCRIPTS, legacy).split(" \\| ")[8]);
		assertEquals(0, run.rows(CollectorRun.SCRIPTS, dir + "/commented").size());
		assertEquals(method + " | " + sleeper, run.row(CollectorRun.SCRIPTF, method));
		assertEquals(sleeper + " | " + uid(), run.row(CollectorRun.USERS, sleeper));
	}

	@Test
	public void oneSegmentServiceResolvesFromTheManifestRoot() throws Exception {
		// The file lies directly in the manifest root, under a name other than the service's, and
		// the service name has only one segment.
		host.file(MANIFESTS + "/other-" + host.id + ".xml",
				manifest(host.id, "<create_default_instance enabled='true' />\n" + exec("start", method)), "rw-r--r--");
		services("online svc:/" + host.id + ":default");

		CollectorRun run = CollectorRun.run(env, "-Dhost.os=SunOS");
		assertEquals(null, run.rows("ERROR"));
		assertEquals(1, run.rows(CollectorRun.SCRIPTS, method, "/" + host.id, "online").size());
	}

	@Test
	public void globalZoneGetsUidsThroughPsOfTheGlobalZone() throws Exception {
		// The collector reads the fixed path; the stand-in goes there only where nothing is.
		assumeFalse(new File("/usr/bin/zonename").exists());
		// The file from stubs/bin is copied to the fixed path the collector reads and is recorded,
		// so remove() deletes it again.
		host.file("/usr/bin/zonename", Files.readString(Path.of("stubs/bin/zonename")), "rwxr-xr-x");
		host.file(MANIFESTS + "/site/" + host.id + ".xml",
				manifest("site/" + host.id, "<create_default_instance enabled='true' />\n" + exec("start", method)), "rw-r--r--");
		services("online svc:/site/" + host.id + ":default " + process.pid());

		CollectorRun run = CollectorRun.run(env, "-Dhost.os=SunOS");
		assertEquals(sleeper + " | " + uid(), run.row(CollectorRun.USERS, sleeper));
	}

	@Test
	public void solaris9ListsRcScriptsAndTheUidsOfTheirCommands() throws Exception {
		String rc = host.file("/etc/rc2.d/S99" + host.id, "#!/bin/sh\n" + sleeper + " 100 &\n", "rwxr-xr-x").toString();
		services("legacy_run lrc:/etc/rc2_d/S99" + host.id);
		// Puts the child on the Solaris 9 path; the services file written just above then plays no
		// part.
		env.put("SOLARIS_RELEASE", "5.9");

		CollectorRun run = CollectorRun.run(env, "-Dhost.os=SunOS");
		// No svcs: the script comes from /etc/rc2.d alone, with the legacy origin.
		assertEquals(rc + " |  |  | 1 | " + HostFiles.owners(rc) + " | -rwxr-xr-x | 0755 | 1 | " + rc, run.row(CollectorRun.SCRIPTS, rc));
		assertEquals(sleeper + " | " + uid(), run.row(CollectorRun.USERS, sleeper));
	}

	@Test
	public void aixListsRcDirectoriesAndInittab() throws Exception {
		String rc = host.file("/etc/rc.d/rc2.d/S99" + host.id, "#!/bin/sh\n" + sleeper + " 1\n", "rwxr-xr-x").toString();
		// An existing host inittab is left alone; the inittab checks below run only when this test
		// wrote its own.
		boolean inittab = !new File("/etc/inittab").exists();
		if (inittab) {
			// A comment line, a line with an empty identifier, a valid entry running the method
			// with an argument, and one running an absent program with an argument.
			host.file("/etc/inittab", "# " + dir + "/comment\n:" + host.id + ":2:once:" + dir + "/colon\n"
					+ host.id + ":2:once:" + method + " start\nmiss:2:wait:" + dir + "/absent arg\n", "rw-r--r--");
		}

		CollectorRun run = CollectorRun.run(env, "-Dhost.os=AIX");
		assertEquals(rc + " |  |  | 1 | " + HostFiles.owners(rc) + " | -rwxr-xr-x | 0755 | 1 | " + rc, run.row(CollectorRun.SCRIPTS, rc));
		assertEquals(rc + " | " + sleeper, run.row(CollectorRun.SCRIPTF, rc));
		if (inittab) {
			// Cell 3 is the exists flag: 1 for the method script and 0 for the absent program,
			// whose row is keyed by its path with the argument dropped.
			assertEquals("1", run.row(CollectorRun.SCRIPTS, method).split(" \\| ")[3]);
			assertEquals("0", run.row(CollectorRun.SCRIPTS, dir + "/absent").split(" \\| ")[3]);
			assertEquals(0, run.rows(CollectorRun.SCRIPTS, dir + "/comment").size());
			assertEquals(0, run.rows(CollectorRun.SCRIPTS, dir + "/colon").size());
		}
	}

	@Test
	public void lrcNamesMapUnderscoresToDots() throws Exception {
		// processLRCToken is private, so it is made accessible and called through reflection with
		// a bare collector that has no parameters set.
		Method processLRCToken = SystemStartupFilesV1.class.getDeclaredMethod("processLRCToken", String.class);
		processLRCToken.setAccessible(true);
		SystemStartupFilesV1 collector = new SystemStartupFilesV1();
		// A file whose name has an underscore, which must survive the mapping because the file
		// exists.
		String kept = host.file("/etc/rc2.d/S99" + host.id + "_kept", "#!/bin/sh\n", "rwxr-xr-x").toString();

		// "_d/" is the folder's ".d/"; the other underscores stay when such a file exists.
		ScriptBean bean = (ScriptBean) processLRCToken.invoke(collector, "lrc:/etc/rc2_d/S99" + host.id + "_kept");
		assertEquals(kept, bean.getName());
		// Origin 2, as for lrc scripts read from the services listing.
		assertEquals(2, bean.getFileOrigin());
		// Otherwise every underscore becomes a dot.
		bean = (ScriptBean) processLRCToken.invoke(collector, "lrc:/etc/rc2_d/S99" + host.id + "_a_b");
		assertEquals("/etc/rc2.d/S99" + host.id + ".a.b", bean.getName());
		assertFalse(bean.isFileExists());
	}
}
