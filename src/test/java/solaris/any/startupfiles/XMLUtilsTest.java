/*
 * Passes SMF manifest text as StringBuffers to XMLUtils.extractServiceInfo and compares the list's
 * toString, which prints each bean as svc:/service:instance followed by its executables in braces,
 * each one with a trailing space. The expected strings show that only exec values that are paths
 * survive, stripped of their arguments, while ':kill', ':true', '%{restarter}', empty values and
 * commented-out elements add nothing. A null service and instance return every instance in
 * document order; a service or instance that the manifest lacks returns an empty list.
 */
package solaris.any.startupfiles;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class XMLUtilsTest {

	/**
	 * Start and restart both run /lib/svc/method/demo, yet the expected result lists it once; the
	 * dependency's service_fmri must not count as an executable.
	 */
	private static final String DEFAULT_INSTANCE = "<?xml version='1.0'?>\n"
			+ "<service_bundle type='manifest' name='demo'>\n"
			+ "<service name='site/demo' type='service' version='1'>\n"
			+ "  <create_default_instance enabled='false' />\n"
			+ "  <single_instance />\n"
			+ "  <dependency name='net' grouping='require_all' restart_on='none' type='service'>\n"
			+ "    <service_fmri value='svc:/milestone/network' />\n"
			+ "  </dependency>\n"
			+ "  <!-- <exec_method type='method' name='start' exec='/old/method' timeout_seconds='60' /> -->\n"
			+ "  <exec_method type='method' name='start' exec='/lib/svc/method/demo start -v' timeout_seconds='60' />\n"
			+ "  <exec_method type='method' name='stop' exec=':kill' timeout_seconds='60' />\n"
			+ "  <exec_method type='method' name='refresh' exec='%{restarter}' timeout_seconds='60' />\n"
			+ "  <exec_method type='method' name='restart' exec='/lib/svc/method/demo restart' timeout_seconds='60'>\n"
			+ "    <method_context><method_credential user='root' /></method_context>\n"
			+ "  </exec_method>\n"
			+ "</service>\n"
			+ "</service_bundle>\n";

	/**
	 * 'zero' has no exec_method and yields {}, while in 'second' only the path of the start method
	 * remains.
	 */
	private static final String INSTANCES = "<service_bundle type='manifest' name='multi'>\n"
			+ "<service name='site/multi' type='service' version='1'>\n"
			+ "  <instance name='zero' enabled='false'/>\n"
			+ "  <instance name='first' enabled='true'>\n"
			+ "    <exec_method type='method' name='start' exec='/opt/first' timeout_seconds='60' />\n"
			+ "  </instance>\n"
			+ "  <instance name='second' enabled='false'>\n"
			+ "    <exec_method type='method' name='start' exec='/opt/second -x' timeout_seconds='60' />\n"
			+ "    <exec_method type='method' name='stop' exec=':true' timeout_seconds='60' />\n"
			+ "    <exec_method type='method' name='refresh' exec='' timeout_seconds='60' />\n"
			+ "  </instance>\n"
			+ "</service>\n"
			+ "</service_bundle>\n";

	/**
	 * The instances are self-closed and the only exec_method sits at service level with ':true',
	 * so each instance yields {}.
	 */
	private static final String SELF_CLOSED_INSTANCES = "<service_bundle type='manifest' name='closed'>\n"
			+ "<service name='site/closed' type='service' version='1'>\n"
			+ "  <instance name='first' enabled='true'/>\n"
			+ "  <instance name='second' enabled='false'/>\n"
			+ "  <exec_method type='method' name='start' exec=':true' timeout_seconds='60' />\n"
			+ "</service>\n"
			+ "</service_bundle>\n";

	@Test
	public void defaultInstanceKeepsPathExecutablesOnlyWithoutArguments() throws Exception {
		List beans = new XMLUtils().extractServiceInfo(new StringBuffer(DEFAULT_INSTANCE), "site/demo", "default");
		assertEquals("[svc:/site/demo:default{/lib/svc/method/demo }]", beans.toString());
		// A service name that the manifest does not declare gives no beans, even with a null
		// instance.
		assertEquals(0, new XMLUtils().extractServiceInfo(new StringBuffer(DEFAULT_INSTANCE), "site/other", null).size());
	}

	@Test(timeout = 10000)
	public void instancesAreReadEachOrTheWantedOneOnly() throws Exception {
		List beans = new XMLUtils().extractServiceInfo(new StringBuffer(INSTANCES), null, null);
		assertEquals("[svc:/site/multi:zero{}, svc:/site/multi:first{/opt/first }, svc:/site/multi:second{/opt/second }]", beans.toString());
		// Naming the instance returns only that one, so 'first' and its /opt/first are left out.
		beans = new XMLUtils().extractServiceInfo(new StringBuffer(INSTANCES), "site/multi", "second");
		assertEquals("[svc:/site/multi:second{/opt/second }]", beans.toString());
		beans = new XMLUtils().extractServiceInfo(new StringBuffer(SELF_CLOSED_INSTANCES), null, null);
		assertEquals("[svc:/site/closed:first{}, svc:/site/closed:second{}]", beans.toString());
		// An instance name that the manifest lacks gives an empty list rather than any of the
		// declared instances.
		assertEquals(0, new XMLUtils().extractServiceInfo(new StringBuffer(SELF_CLOSED_INSTANCES), "site/closed", "third").size());
	}
}
