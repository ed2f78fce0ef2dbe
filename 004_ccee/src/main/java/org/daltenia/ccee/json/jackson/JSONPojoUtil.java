/*
 * Turns plain objects into JSON by first converting each one to a map with PojoManager and then
 * handing the maps to JSONUtil, with a replaceable static instance as the shared access point.
 */
package org.daltenia.ccee.json.jackson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.daltenia.util.valuemgmt.PojoManager;

public class JSONPojoUtil
{

	private static JSONPojoUtil s_instance = new JSONPojoUtil();

	public static JSONPojoUtil instance() {
		return s_instance;
	}

	public static void initialize(JSONPojoUtil instance) {
		s_instance = instance;
	}

	public String encodePojoSDTToJSON(Object o) {

		Map<String, Object> oMap = PojoManager.transferPojoIntoMap(o);
		return JSONUtil.marshalMap(oMap);

	}

	/**
	 * Each element becomes its own map, so the result is a JSON array of objects.
	 */
	public String encodePojoSDTListToJSON(List os) {

		List maps = new ArrayList();
		for(Object o : (List<Object>)os) {
			Map map = (Map)PojoManager.transferPojoIntoMap(o);
			maps.add(map);
		}
		return JSONUtil.marshalSimpleObject(maps);

	}

}
