/*
 * Implements the two JSON calculation tools. Each tool parses the input into a list of maps,
 * converts each property value to a string, and parses that string as a BigDecimal, except for
 * count. Per-key results accumulate in maps. Every exception is caught and returned as text, so
 * the caller always gets a string back and never an exception.
 */
package org.daltenia.ccee.prompting.tools.jsoncalcuator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.json.jackson.JSONUtil;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Calculations and aggregations on a property of a list of flat JSON objects.
 *
 */
public class PromptingToolJSONCalculatorImpl implements IPromptingToolJSONCalculator {

	@Override
	public String JSONCalculator(String jsonString, String propertyName, String calculationType) {
		try {
			// Input that is not a list, or an element that is not an object, causes a
			// ClassCastException that ends in the error text.
			List l = JSONUtil.unmarshalSimpleObject(jsonString, List.class);
			BigDecimal result = new BigDecimal(0);
			// the first value initializes maximum/minimum
			boolean hasValue = false;
			int valueCount = 0;
			Set<String> values = new HashSet<>();
			for (Object mo : l) {
				Map m = (Map) mo;
				// A missing or null property yields null and the object is skipped; a non-numeric
				// string fails in new BigDecimal and returns the error text.
				String s = ValueManager.convertObject2ValueString(m.get(propertyName));
				if (s != null) {
					// Count skips number parsing, so it also works on text values.
					BigDecimal number = "count".equals(calculationType) ? null : new BigDecimal(s);
					// An unrecognised type matches no case and the method returns 0. A null type
					// throws in the switch and ends in the error text.
					switch (calculationType) {
					case "sum":
					case "average":
						result = result.add(number);
						break;
					case "maximum":
					case "max":
						// Without hasValue, all-negative values -5 and -2 would compare against
						// the initial 0 and return 0 instead of -2.
						if (!hasValue || result.compareTo(number) < 0)
							result = number;
						break;
					case "minimum":
					case "min":
						if (!hasValue || result.compareTo(number) > 0)
							result = number;
						break;
					case "count":
						values.add(s);
						break;
					}
					hasValue = true;
					valueCount++;
				}
			}
			if ("count".equals(calculationType)) {
				// Distinct string forms are counted, so 10, 15 and 10 give 2, and "10" and "10.0"
				// count as different values.
				result = new BigDecimal(values.size());
			}
			// The count check avoids dividing by zero when no values were summed. DECIMAL64 rounds quotients
			// that do not terminate, so 10/3 does not throw. For example, 10 and 15 give 12.5.
			if ("average".equals(calculationType) && valueCount > 0) {
				result = result.divide(new BigDecimal(valueCount), MathContext.DECIMAL64);
			}
			// With no usable values, sum, max and min all return 0.
			return ValueManager.convertObject2ValueString(result);
		} catch (Throwable t) {
			// The same "sum" wording is used for every calculation type.
			return "Could not calculate sum: " + t;
		}
	}

	@Override
	public String JSONAggregator(String jsonString, String keyPropertyName, String valuePropertyName,
			String calculationType) {
		try {
			List l = JSONUtil.unmarshalSimpleObject(jsonString, List.class);
			Map<String, BigDecimal> resultMap = new HashMap<>();
			Map<String, Integer> countMap = new HashMap<>();
			for (Object mo : l) {
				Map m = (Map) mo;
				String key = ValueManager.convertObject2ValueString(m.get(keyPropertyName));
				String value = ValueManager.convertObject2ValueString(m.get(valuePropertyName));
				// Rows lacking either property do not create a key at all.
				if (key != null && value != null) {
					BigDecimal number = "count".equals(calculationType) ? null : new BigDecimal(value);
					BigDecimal resultMapValue = resultMap.get(key);
					// the first value of a key initializes maximum/minimum
					boolean isFirstValue = resultMapValue == null;
					if (resultMapValue == null) {
						// A zero start serves sum and count; for max and min, isFirstValue makes
						// the first number replace it.
						resultMapValue = new BigDecimal(0);
					}
					switch (calculationType) {
					case "sum":
					case "average":
						resultMapValue = resultMapValue.add(number);
						break;
					case "maximum":
					case "max":
						if (isFirstValue || resultMapValue.compareTo(number) < 0) {
							resultMapValue = number;
						}
						break;
					case "minimum":
					case "min":
						if (isFirstValue || resultMapValue.compareTo(number) > 0) {
							resultMapValue = number;
						}
						break;
					case "count":
						// Each row adds one, so a key appearing three times counts 3 even if its
						// values repeat.
						resultMapValue = resultMapValue.add(new BigDecimal(1));
						break;
					}
					resultMap.put(key, resultMapValue);
					// Counts rows per key for averaging. Every key here was also put into
					// resultMap, so the lookup below never misses.
					countMap.merge(key, 1, Integer::sum);
				}
			}
			if ("average".equals(calculationType)) {
				for (String key : countMap.keySet()) {
					// For example, article 4712 with prices 15 and 10 sums to 25; dividing by a
					// count of 2 gives 12.5.
					resultMap.put(key, resultMap.get(key).divide(new BigDecimal(countMap.get(key)),
							MathContext.DECIMAL64));
				}
			}
			List resultList = new ArrayList();
			List<String> keys = new ArrayList<>(resultMap.keySet());
			// Sorting is by string, so keys 9 and 10 come out as "10", then "9".
			Collections.sort(keys);
			for (String key : keys) {
				Map m = new HashMap();
				// The key goes back as its converted string rather than the original JSON value.
				m.put(keyPropertyName, key);
				m.put(valuePropertyName, resultMap.get(key));
				resultList.add(m);
			}
			return JSONUtil.marshalSimpleObject(resultList);
		} catch (Throwable t) {
			// Parsing, casting and number errors are all returned as this message rather than
			// thrown.
			return "Could not calculate sum: " + t;
		}
	}

}
