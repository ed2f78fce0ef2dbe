/*
 * Builds a fixed preview data set of three row lists and returns what DynDataReader makes of it.
 * The root map holds the lists under "entities", "entities2" and "entities3". Every row is a new
 * map with the same six column values, all strings. The first list gets 50 rows and the other two
 * get 5 each. No state is kept between calls, so each createObject call builds a new structure.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class Entity2_Creator implements ICreatePreviewTestObject
{

	public Entity2_Creator()
	{
	}
	
	public Object createObject()
	{
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		// Each list is put into the root map before it is filled. This works because the map keeps
		// the list reference, so rows added later are visible through it.
		List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> entities2 = new ArrayList<Map<String, Object>>();
		List<Map<String, Object>> entities3 = new ArrayList<Map<String, Object>>();
		
		dataMap.put("entities", entities);
		dataMap.put("entities2", entities2);
		dataMap.put("entities3", entities3);
		
		for (int i = 0; i < 50; i++) {
			
			Map<String, Object> entityMap = new HashMap<String, Object>();
			
			// innerMap is only a second name for entityMap; both refer to the same row map.
			Map<String, Object> innerMap = entityMap; 
			
			innerMap.put("firstColumn", "0");
			innerMap.put("secondColumn", "535000");
			innerMap.put("thirdColumn", "0");
			innerMap.put("fourthColumn", "10010");
			innerMap.put("fifthColumn", "3498");
			innerMap.put("sixthColumn", "10010");
			// The row stores itself under "data", so it is reachable from itself. The root map
			// gets no such entry.
			innerMap.put("data", innerMap);
			
			entities.add(innerMap);
		}
		
		// Same row content as the first loop, but only five rows, added to the second list.
		for (int i = 0; i < 5; i++) {
			
			Map<String, Object> entityMap = new HashMap<String, Object>();
			
			Map<String, Object> innerMap = entityMap; 
			
			innerMap.put("firstColumn", "0");
			innerMap.put("secondColumn", "535000");
			innerMap.put("thirdColumn", "0");
			innerMap.put("fourthColumn", "10010");
			innerMap.put("fifthColumn", "3498");
			innerMap.put("sixthColumn", "10010");
			innerMap.put("data", innerMap);
			
			entities2.add(innerMap);
		}
		
		for (int i = 0; i < 5; i++) {
			
			Map<String, Object> entityMap = new HashMap<String, Object>();
			
			Map<String, Object> innerMap = entityMap; 
			
			innerMap.put("firstColumn", "0");
			innerMap.put("secondColumn", "535000");
			innerMap.put("thirdColumn", "0");
			innerMap.put("fourthColumn", "10010");
			innerMap.put("fifthColumn", "3498");
			innerMap.put("sixthColumn", "10010");
			innerMap.put("data", innerMap);
			
			entities3.add(innerMap);
		}
		
		return new DynDataReader().createDynDataMapFromMap(dataMap);
	}

	/**
	 * Returns null, so no reader context comes with the preview object.
	 */
	@Override
	public DynDataReaderContext getDDRContext() {
		return null;
	}


}
