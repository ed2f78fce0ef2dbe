/*
 * Builds a fixed, nested sample data set for previewing a layout in the editor. A top-level map
 * holds two fields and a GRID list. Each GRID entry holds its own SUBGRID list. The nested plain
 * maps are handed to DynDataReader, and the resulting DynDataMap is what createObject returns.
 */
package org.daltenia.ccee.sjrxml.zdemo.grid;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

/**
 * Util class that creates a simple DynDataMap that is used to preview the output in the Simple XML editor.
 */
public class DemoGrid_Creator implements ICreatePreviewTestObject {

	@Override
	public Object createObject() {
		Map<String, Object> top = new HashMap<>();
		top.put("field1", "value1");
		top.put("field2", "value2");
		List<Map<String, Object>> entities = new ArrayList<>();
		top.put("GRID", entities);
		// Four entities, i = 0..3, with field1 values "value1/0" to "value1/3"; float1 and
		// bigdecimal1 both carry i.
		for (int i = 0; i < 4; i++) {
			Map<String, Object> entity = new HashMap<>();
			entity.put("field1", "value1/" + i);
			entity.put("field2", "value2");
			entity.put("float1", (float) i);
			entity.put("bigdecimal1", new BigDecimal(i));
			// The entity is added before its SUBGRID is filled. This works because the list holds
			// a reference to the same map.
			entities.add(entity);
			List<Map<String, Object>> items = new ArrayList<>();
			// Entity i gets 2i+3 items, so 3, 5, 7 and 9 items, 24 in all. For example, i=2, j=4
			// gives subfield1 "value1/2/4".
			for (int j = 0; j < i * 2 + 3; j++) {
				Map<String, Object> item = new HashMap<>();
				item.put("subfield1", "value1/" + i + "/" + j);
				item.put("subfield2", "value2");
				item.put("subfloat1", (float) i);
				item.put("subbigdecimal1", new BigDecimal(i));
				items.add(item);
			}
			entity.put("SUBGRID", items);
		}
		return new DynDataReader().createDynDataMapFromMap(top);
	}

	@Override
	public DynDataReaderContext getDDRContext() {
		// No reader context is supplied for this preview object.
		return null;
	}
}
