/*
 * Builds preview data from a top map with a dummy field and a GRID list of 10 rows, each holding
 * its index as text. Some of the rows also get an articleId. The top map goes through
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

public class Dummy_Creator implements ICreatePreviewTestObject
{

	public Object createObject()
	{
		Map<String, Object> top = new HashMap<String, Object>();
		top.put("dummy", "dummy"); 
		List<Map<String, Object>> entities = new ArrayList();
		top.put("GRID", entities);
		for (int i = 0; i <= 9; i++)
		{
			Map<String, Object> item= new HashMap<String, Object>();
			// The index is stored as text, so row 3 holds the String 3 rather than an Integer.
			item.put("index", "" + i); 
			item.put("dummy", "dummy");
			// Rows whose index leaves a remainder of 2 when divided by 3 (rows 2, 5 and 8) get no
			// articleId key. The other 7 rows have one.
			if (i % 3 != 2)
			{
				item.put("articleId", "4711");
			}
			entities.add(item);
		}

		DynDataReader dataReader = new DynDataReader();
		return dataReader.createDynDataMapFromMap(top);
	}

	public DynDataReaderContext getDDRContext()
	{
		return null;
	}

}
