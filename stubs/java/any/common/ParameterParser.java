/*
 * Stand-in for the collector framework's parameter parser, which is not in this repository: reads
 * the values the host set on the collector and checks their count against each definition.
 */
package any.common;

import com.ibm.jac.CollectorV2;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class ParameterParser {

	private CollectorV2 collector;

	public ParameterParser(CollectorV2 collector) {
		this.collector = collector;
	}

	/**
	 * Maps each parameter's name to the Vector of its String values, empty when none were set.
	 *
	 * @throws CollectorException HCVHC0030E when the number of values is outside the bounds
	 */
	public Map parseParameters(CollectorParameter[] parameters) throws CollectorException {
		Map result = new HashMap();
		for (int i = 0; i < parameters.length; i++) {
			Vector values = collector.getParameterValues(parameters[i].getName());
			if (values.size() < parameters[i].getMinValues() || values.size() > parameters[i].getMaxValues()) {
				throw new CollectorException("HCVHC0030E", "com.ibm.jac.msg.CollectorMessages",
						"An incorrect value {0} for parameter {1} was specified.",
						new Object[] {values.toString(), parameters[i].getName()});
			}
			result.put(parameters[i].getName(), values);
		}
		return result;
	}
}
