/*
 * Builds a root map with the bytes of a bundled image, a rendered flag of false and an "entities"
 * list of 49 items, then returns what DynDataReader makes of it. The image is loaded through
 * ImageTranscoder each time the map is built.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class ImageByteArray_Creator implements ICreatePreviewTestObject
{
	
	@Override
	public Object createObject()
	{
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		Map<String, Object> purchaseOrder = dataMap;
		
		purchaseOrder.put("data", purchaseOrder);
		
		// ImageTranscoder.getBytes reads the resource again on every call, so each created object
		// carries a freshly read array.
		purchaseOrder.put("image", ImageTranscoder.getBytes());
		purchaseOrder.put("rendered", false);
		
		List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
		
		purchaseOrder.put("entities", entities);
		
		// Ids run from 1 to 49. Each quantity is a BigDecimal of 1, not a string.
		for (int i = 1; i < 50; i++) {
			
			Map<String, Object> item = new HashMap<String, Object>();
			
			item.put("data", item);
			item.put("id", i);
			item.put("quantity", new BigDecimal(1));
			
			entities.add(item);
		}
		
		return new DynDataReader().createDynDataMapFromMap(purchaseOrder);
	}

	@Override
	public DynDataReaderContext getDDRContext() {
		return null;
	}


}
