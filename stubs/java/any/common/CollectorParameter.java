/*
 * Stand-in for the collector framework's parameter definition, which is not in this repository: a
 * parameter's name and the fewest and most values it takes. The value type and the default value
 * are accepted for the caller's sake; no caller here sets a default or checks a type.
 */
package any.common;

import com.ibm.jac.CollectorV2;

public class CollectorParameter {

	private String name;
	private int minValues;
	private int maxValues;

	public CollectorParameter(String name, CollectorV2 collector, int valueType, int minValues,
			int maxValues, Object defaultValue) {
		this.name = name;
		this.minValues = minValues;
		this.maxValues = maxValues;
	}

	public String getName() {
		return name;
	}

	public int getMinValues() {
		return minValues;
	}

	public int getMaxValues() {
		return maxValues;
	}
}
