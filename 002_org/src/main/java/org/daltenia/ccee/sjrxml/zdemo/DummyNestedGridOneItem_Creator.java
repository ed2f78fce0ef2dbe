package org.daltenia.ccee.sjrxml.zdemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

/**
 * DDR scenario with nested grids. At top level there is a collection GRID that has only one item in it.
 * This item also contains a nested collection SUBGRID.
 */
public class DummyNestedGridOneItem_Creator implements ICreatePreviewTestObject
{

	/**
	 * Builds the top map with exactly one GRID entity. That entity holds exactly one SUBGRID item,
	 * and every level carries the same two fields.
	 */
	public Object createObject()
	{
		Map<String, Object> top = new HashMap<String, Object>();
		top.put("field1", "value1"); 
		top.put("field2", "value2");
		List<Map<String, Object>> entities = new ArrayList();
		top.put("GRID", entities);
		{
			Map<String, Object> entity = new HashMap<String, Object>();
			entity.put("field1", "value1"); 
			entity.put("field2", "value2");
			// The list keeps the reference, so putting SUBGRID after adding the entity still shows
			// it in GRID.
			entities.add(entity);
			List<Map<String, Object>> items = new ArrayList();
			{
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("field1", "value1");
				item.put("field2", "value2");
				items.add(item);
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
