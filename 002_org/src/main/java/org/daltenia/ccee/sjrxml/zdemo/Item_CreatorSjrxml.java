/*
 * Builds a small nested preview map and returns what DynDataReader makes of it. The root item has
 * an id and a name, a list of four child maps under "ITEMITEMS", and one address map under
 * "ITEMITEM".
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class Item_CreatorSjrxml implements ICreatePreviewTestObject{

	/**
	 * Returns null, so no reader context is given.
	 */
	@Override
	public DynDataReaderContext getDDRContext() {
		return null;
	}

	@Override
	public Object createObject() {
		
		
		
		// The root map has no "data" self-entry, unlike the child and address maps.
		Map<String, Object> item = new HashMap<String,Object>(); 
		item.put("id", "1");
		item.put("name","Sample Company");
		
		List<Map<String,Object>> itemItems = new ArrayList<Map<String,Object>>();
		item.put("ITEMITEMS", itemItems);
		for (int i=0; i<4;i++)
		{
			Map<String,Object> kidInfo = new HashMap<String,Object>();
			// Names come from the loop index, giving Kid0 through Kid3.
			kidInfo.put("kidName", "Kid" + i);
			kidInfo.put("data", kidInfo);
			itemItems.add(kidInfo);
		}
		
		Map<String,Object> address = new HashMap<String,Object>();
		address.put("street", "Sample Boulevard");
		address.put("data", address);
		item.put("ITEMITEM", address);
		
		
		
		return new DynDataReader().createDynDataMapFromMap(item);
	}

}
