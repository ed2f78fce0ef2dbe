/*
 * Builds preview data three levels deep. The top level has a GRID list of 4 rows. Row i holds a
 * SUBGRID of i * 2 + 3 items, and each of those items holds its own INNERGRID of 4 entries. Every
 * level carries the same two fixed fields. The top map goes through
 * DynDataReader.createDynDataMapFromMap and that result is returned. getDDRContext returns null.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class DummyTwoNestedGrids_Creator implements ICreatePreviewTestObject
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
			// SUBGRID sizes are 3, 5, 7 and 9 across the four rows, for 24 items in total.
			for (int j = 0; j < i * 2 + 3; j++)
			{
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("field1", "value1");
				item.put("field2", "value2");
				items.add(item);

				// A new INNERGRID list is made for each item, so no two items share one. With 24
				// items at 4 entries each, there are 96 innermost entries.
				List<Map<String, Object>> items2= new ArrayList();
				for (int k = 0; k < 4; k++)
				{
					Map<String, Object> item2 = new HashMap<String, Object>();
					item2.put("field1", "value1");
					item2.put("field2", "value2");
					items2.add(item2);
				}
				item.put("INNERGRID", items2);
			}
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
