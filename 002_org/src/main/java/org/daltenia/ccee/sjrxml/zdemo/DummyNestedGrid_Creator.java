/*
 * Builds preview data for a grid whose rows each hold a sub-grid. The top map has two fixed fields
 * and a GRID list of 4 rows, and row i holds a SUBGRID list of i * 2 + 3 items, each with the same
 * two fields. The top map goes through DynDataReader.createDynDataMapFromMap and that result is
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

public class DummyNestedGrid_Creator implements ICreatePreviewTestObject
{

	public Object createObject()
	{
		Map<String, Object> top = new HashMap<String, Object>();
		top.put("field1", "value1"); 
		top.put("field2", "value2");
		List<Map<String, Object>> entities = new ArrayList();
		top.put("GRID", entities);
		for (int i = 0; i <= 3; i++)
		{
			Map<String, Object> entity = new HashMap<String, Object>();
			entity.put("field1", "value1"); 
			entity.put("field2", "value2");
			entities.add(entity);
			List<Map<String, Object>> items= new ArrayList();
			// Sub-grid sizes grow by two per row: i = 0 gives 3 items, then 5, 7 and 9, for 24
			// items in all.
			for (int j = 0; j < i * 2 + 3; j++)
			{
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("field1", "value1");
				item.put("field2", "value2");
				items.add(item);
			}
			// The list is put in after it is filled; because the map holds the list itself, it
			// would look the same if it were put in first.
			entity.put("SUBGRID", items);
		}

		DynDataReader dataReader = new DynDataReader();
		return dataReader.createDynDataMapFromMap(top);
	}

	public DynDataReaderContext getDDRContext()
	{
		return null;
	}

}
