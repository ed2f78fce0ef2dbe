/*
 * Builds preview data with three sibling lists at the top level. FIRSTGRID holds 2 rows with a
 * dummy field. SECONDGRID holds one row with betrag 1600, and THIRDGRID holds one row with betrag
 * 1500. The top map goes through DynDataReader.createDynDataMapFromMap and that result is
 * returned. getDDRContext returns null.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class DummyThreeGrids_Creator implements ICreatePreviewTestObject
{

	public Object createObject()
	{
		Map<String, Object> top = new HashMap<String, Object>();
		List<Map<String, Object>> list = new ArrayList();
		List<Map<String, Object>> list2 = new ArrayList();
		List<Map<String, Object>> list3 = new ArrayList();
		// The top map refers to itself under the key data, so anything that walks every entry of
		// the map meets a cycle.
		top.put("data", top);
		top.put("FIRSTGRID", list);
		top.put("SECONDGRID", list2);
		top.put("THIRDGRID", list3);
	
		// i runs from 0 to 1 inclusive, giving two identical rows.
		for (int i = 0; i <= 1; i++)
		{
			Map<String, Object> entity= new HashMap<String, Object>();
			entity.put("dummy", "dummy"); 
			list.add(entity);
		}
		{
			// Each bare block keeps its entity variable local, so the same name can be reused for
			// the next list.
			Map<String, Object> entity= new HashMap<String, Object>();
			entity.put("betrag", "1600"); 
			list2.add(entity);
		}
		{
			Map<String, Object> entity= new HashMap<String, Object>();
			entity.put("betrag", "1500"); 
			list3.add(entity);
		}

		DynDataReader dataReader = new DynDataReader();
		return dataReader.createDynDataMapFromMap(top);
	}

	public DynDataReaderContext getDDRContext()
	{
		return null;
	}

}
