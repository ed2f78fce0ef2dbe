/*
 * Builds a map-based test object for previews: a few top-level string entries, including a null
 * and a blank value, plus a GRID list of ten row maps whose styling values alternate between even
 * and odd rows.
 */
package org.daltenia.ccaddons.pbc.dyndata.test;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class DDDDummy_Creator implements ICreatePreviewTestObject {

	@Override
	public Object createObject() {
		Map<String, Object> result = new HashMap<String, Object>();
		result.put("name1", "value1");
		result.put("name2", "value2");
		result.put("dummy", "dummy");
		// HashMap accepts null values, so "empty" exists as a key mapped to null, which is not the
		// same as an absent key.
		result.put("empty", null);
		result.put("blank", "");
		
		List<Map<String, Object>> grid = new ArrayList<Map<String,Object>>();
		result.put("GRID", grid);
		// Rows 0 to 9: odd rows get empty2 null, fontBold true, fontWeight "bold", fontSize 12 and
		// the styled markup, while even rows get the other values, so row 2 has fontSize 15.
		for (int i=0; i<10; i++)
		{
			Map<String, Object> item = new HashMap<String, Object>();
			grid.add(item);
			item.put("index", i);
			item.put("dummy", "dummy");
			item.put("empty", null);
			item.put("blank", "");
			if ( i % 2 == 1)
				item.put("empty2", null);
			else
				item.put("empty2", "empty2");
			if ( i % 2 == 1)
				item.put("fontBold", true);
			else
				item.put("fontBold", false);
			if ( i % 2 == 1)
				item.put("fontWeight", "bold");
			else
				item.put("fontWeight", null);
			if ( i % 2 == 1)
				item.put("fontSize", 12);
			else 
				item.put("fontSize", 15);
			if ( i % 2 == 1)
				item.put("styledDummy", "<b><font size='20'>dummy</font></b>");
			else 
				item.put("styledDummy", "dummy");
			// The price equals the row index, so the ten prices run from 0 to 9.
			item.put("price", new BigDecimal(i));
		}
		
		return result;
	}

	@Override
	public DynDataReaderContext getDDRContext() {
		// No reader context is offered with this object.
		return null;
	}

}
