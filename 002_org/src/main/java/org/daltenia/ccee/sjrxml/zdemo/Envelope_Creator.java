/*
 * Builds one order-like root map and returns what DynDataReader makes of it. The root holds an id,
 * the current date, two colour strings and an "entities" list of 49 items. The root and each item
 * map themselves under "data".
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class Envelope_Creator implements ICreatePreviewTestObject
{
	
	@Override
	public Object createObject()
	{
		int itemCount  = 0;
		
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		// purchaseOrder is the same map as dataMap, so the next put makes the root point to
		// itself.
		Map<String, Object> purchaseOrder = dataMap;
		
		purchaseOrder.put("data", purchaseOrder);
		
		purchaseOrder.put("id", 4711);
		// LocalDate.now() reads the system clock in the default zone, so this value changes from
		// day to day.
		purchaseOrder.put("orderDate", LocalDate.now());
		purchaseOrder.put("fg", "#FF0000");
		purchaseOrder.put("bg", "#C0C0C0");
		
		List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
		
		purchaseOrder.put("entities", entities);
		
		// Starts at 1 and stops before 50, giving 49 items with ids 1 through 49.
		for (int i = 1; i < 50; i++) {
			
			Map<String, Object> item = new HashMap<String, Object>();
			
			item.put("data", item);
			item.put("id", i);
			item.put("name", "Item's name here");
			// Quantity and price are strings here, not numbers.
			item.put("quantity", "1");
			item.put("price", "100");
			item.put("fg", "#FFFFFF");
			item.put("bg", "#000000");
			
			item.put("data", item);
			
			entities.add(item);
		}
		
		return new DynDataReader().createDynDataMapFromMap(purchaseOrder);
	}

	@Override
	public DynDataReaderContext getDDRContext() {
		return null;
	}


}
