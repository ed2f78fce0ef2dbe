/*
 * Builds a preview map with a name, text-style settings and an "entities" list of four rows, then
 * returns what DynDataReader makes of it. Each row map holds only a name and a reference to itself
 * under "data".
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class Entity_Creator implements ICreatePreviewTestObject
{
	
	public Object createObject()
	{
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		// All style values are strings, including the size "20" and the flags "true".
		dataMap.put("name", "Name text");
		dataMap.put("backcolor", "#00FF00");
		dataMap.put("fontSize", "20");
		dataMap.put("fontWeight", "bold");
		dataMap.put("fontPosture", "italic");
		dataMap.put("fontUnderline", "true");
		dataMap.put("fontStrikeThrough", "true");
		dataMap.put("fontName", "DejaVu Sans Mono");
		
		
		List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
		
		dataMap.put("entities", entities);
		
		for (int i = 0; i < 4; i++) {
			
			Map<String, Object> entityMap = new HashMap<String, Object>();
			
			Map<String, Object> innerMap = entityMap; 
			
			// These puts go to the root map, not the row, and write the values already set above.
			// The root therefore ends with one copy of each key, and the rows get none of them.
			dataMap.put("backcolor", "#00FF00");
			dataMap.put("fontSize", "20");
			dataMap.put("fontWeight", "bold");
			dataMap.put("fontPosture", "italic");
			dataMap.put("fontUnderline", "true");
			dataMap.put("fontStrikeThrough", "true");
			dataMap.put("fontName", "DejaVu Sans Mono");
			
			innerMap.put("name", "Entity's name");
			innerMap.put("data", innerMap);
			
			entities.add(innerMap);
		}
		
		return new DynDataReader().createDynDataMapFromMap(dataMap);
	}

	/**
	 * Returns null, so no reader context is given.
	 */
	@Override
	public DynDataReaderContext getDDRContext() {
		return null;
	}

}
