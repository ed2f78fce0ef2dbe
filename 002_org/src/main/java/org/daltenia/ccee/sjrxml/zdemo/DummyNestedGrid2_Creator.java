/*
 * Builds preview data made of three lists of six-column rows, all with the same fixed values: 50
 * rows under entities and 5 rows each under entities2 and entities3. Every row in entities also
 * holds a reference to the entities2 list, so the same 5 rows appear nested inside each of the 50.
 * The top map goes through DynDataReader.createDynDataMapFromMap and that result is returned.
 * getDDRContext returns null.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class DummyNestedGrid2_Creator implements ICreatePreviewTestObject
{

	public Object createObject()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		List<Map<String, Object>> entities = new ArrayList();
		List<Map<String, Object>> entities2 = new ArrayList();
		List<Map<String, Object>> entities3 = new ArrayList();
		
		// i runs from 0 to 49 inclusive, giving 50 rows.
		for (int i = 0; i <= 49; i++)
		{
			Map<String, Object> entity = new HashMap<String, Object>();
			entity.put("firstColumn", "0");
			entity.put("secondColumn", "535000");
			entity.put("thirdColumn", "0");
			entity.put("fourthColumn", "10010");
			entity.put("fifthColumn", "3498");
			entity.put("sixthColumn", "10010");
			// Each row map refers to itself under the key data.
			entity.put("data", entity);
			entities.add(entity);
			// entities2 is still empty at this point. Because every row keeps a reference to that
			// same list, the 5 rows added by the next loop show up in all 50 rows.
			entity.put("entities2", entities2);
		}
		
		// i runs from 0 to 4 inclusive, giving 5 rows shared by the top level and every row of
		// entities.
		for (int i = 0; i <= 4; i++)
		{
			Map<String, Object> entity = new HashMap<String, Object>();
			entity.put("firstColumn", "0");
			entity.put("secondColumn", "535000");
			entity.put("thirdColumn", "0");
			entity.put("fourthColumn", "10010");
			entity.put("fifthColumn", "3498");
			entity.put("sixthColumn", "10010");
			entity.put("data", entity);
			entities2.add(entity);
 		}
		
		// entities3 gets 5 rows of its own, and no row of entities refers to this list.
		for (int i = 0; i <= 4; i++)
		{
			Map<String, Object> entity = new HashMap<String, Object>();
			entity.put("firstColumn", "0");
			entity.put("secondColumn", "535000");
			entity.put("thirdColumn", "0");
			entity.put("fourthColumn", "10010");
			entity.put("fifthColumn", "3498");
			entity.put("sixthColumn", "10010");
			entity.put("data", entity);
			entities3.add(entity);
 		}

		map.put("entities", entities);		
		map.put("entities2", entities2);
		map.put("entities3", entities3);

		DynDataReader dataReader = new DynDataReader();
		return dataReader.createDynDataMapFromMap(map);
	}

	public DynDataReaderContext getDDRContext()
	{
		return null;
	}

}
