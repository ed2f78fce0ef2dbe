/*
 * Builds a two-level preview data set and returns what DynDataReader makes of it. The root map
 * holds order fields and a "days" list, and each day map carries its own "activities" list. Monday
 * and Wednesday get two activities each; Tuesday gets one. The root and every day and activity map
 * hold themselves under "data".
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

public class ListWithSubList_Creator implements ICreatePreviewTestObject
{
	
	@Override
	public Object createObject()
	{
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		// purchaseOrder is the same map as dataMap, so the next put points the root at itself.
		Map<String, Object> purchaseOrder = dataMap;
		
		purchaseOrder.put("data", purchaseOrder);
		
		purchaseOrder.put("id", 4711);
		// The value comes from the system clock, so it differs between runs on different days.
		purchaseOrder.put("orderDate", LocalDate.now());
		purchaseOrder.put("fg", "#FFFFFF");
		purchaseOrder.put("bg", "#000000");
		// Rendered starts as a Boolean false. The root's id, date and flag are the only values
		// here that are not strings.
		purchaseOrder.put("rendered", false);
		
		List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
		
		// The list is attached before it is filled; later adds show through the same reference.
		purchaseOrder.put("days", days);
		//generate list of days (List<map<String,Object>>), each with its list of activities; all values are strings
		{
			Map<String, Object> monday = new HashMap<String, Object>();
			
			monday.put("data", monday);
			monday.put("day", "Monday");
			monday.put("date", "01.01.2023");
			
			Map<String, Object> activity = new HashMap<String, Object>();
			
			activity.put("data", activity);
			activity.put("start", "12:00");
			activity.put("end", "14:00");
			activity.put("text", "Xxxxxxx");
			
			Map<String, Object> secondActivity = new HashMap<String, Object>();
			
			secondActivity.put("data", secondActivity);
			secondActivity.put("start", "14:00");
			secondActivity.put("end", "16:00");
			secondActivity.put("text", "Yyyyyyy");
			
			// Activities keep insertion order, so the 12:00 slot comes before the 14:00 slot.
			List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();
			activities.add(activity);
			activities.add(secondActivity);
			
			monday.put("activities", activities);
			
			// Adding the day after its activities is not required. The list and day map are
			// references, so either order gives the same result.
			days.add(monday);
			
			
			Map<String, Object> tuesday = new HashMap<String, Object>();
			
			tuesday.put("data", tuesday);
			tuesday.put("day", "Tuesday");
			tuesday.put("date", "02.01.2023");
			
			Map<String, Object> activity2 = new HashMap<String, Object>();
			
			activity2.put("data", activity2);
			activity2.put("start", "9:00");
			activity2.put("end", "16:00");
			activity2.put("text", "Aaaaaaa");
			
			// A new list is needed here. Monday's map still holds the old list, so adding to it
			// would put Tuesday's activity under Monday as well.
			activities = new ArrayList<Map<String, Object>>();
			activities.add(activity2);
			
			tuesday.put("activities", activities);
			
			days.add(tuesday);
			
			Map<String, Object> wednesday = new HashMap<String, Object>();
			
			wednesday.put("data", wednesday);
			wednesday.put("day", "Wednesday");
			wednesday.put("date", "03.01.2023");
			
			Map<String, Object> activity3 = new HashMap<String, Object>();
			
			activity3.put("data", activity3);
			activity3.put("start", "12:00");
			activity3.put("end", "14:00");
			activity3.put("text", "Bbbbbbb");
			
			Map<String, Object> secondActivity3 = new HashMap<String, Object>();
			
			secondActivity3.put("data", secondActivity3);
			secondActivity3.put("start", "14:00");
			secondActivity3.put("end", "16:00");
			secondActivity3.put("text", "Ccccccc");
			
			// Again a fresh list, so Wednesday's two activities stay out of Tuesday's list.
			activities = new ArrayList<Map<String, Object>>();
			activities.add(activity3);
			activities.add(secondActivity3);
			
			wednesday.put("activities", activities);
			
			days.add(wednesday);
		}
		
		return new DynDataReader().createDynDataMapFromMap(purchaseOrder);
	}

	/**
	 * Returns null, so no reader context is supplied.
	 */
	@Override
	public DynDataReaderContext getDDRContext() {
		return null;
	}


}
