/*
 * Builds a flat preview map for a priority mail layout and returns what DynDataReader makes of it.
 * The map holds sender and receiver text, two barcode values, colour strings, a rendered flag and
 * an "entities" list of 49 items. Several keys match the property names of PriorityMail, but no
 * PriorityMail object is built; the data stays in maps.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class PriorityMail_Creator implements ICreatePreviewTestObject
{
	
	@Override
	public Object createObject()
	{
		Map<String, Object> dataMap = new HashMap<String, Object>();
		
		// purchaseOrder is the same map as dataMap. Here the root gets no "data" self-entry; only
		// the items do.
		Map<String, Object> purchaseOrder = dataMap;
		
		purchaseOrder.put("id", 4711);
		purchaseOrder.put("orderDate", LocalDate.now());
		
		purchaseOrder.put("pdfBarcodeValue","some text is gonna be placed right about here and it is veeery long");
		
		// The value is kept as a String. It has 29 digits, more than the 19 digits of
		// Long.MAX_VALUE, so no int or long could hold it.
		purchaseOrder.put("codabarBarcodeValue","94055118995608055255797832122");
		
		purchaseOrder.put("fg", "#FFFFFF");
		purchaseOrder.put("bg", "#000000");
		
		purchaseOrder.put("rendered", false);
		
		purchaseOrder.put("senderName", "John Sender");
		purchaseOrder.put("senderAddress", "1990 E Grand Ave. El Segundo CA 90245");
		purchaseOrder.put("senderCountry", "Bulgaria");
		purchaseOrder.put("senderStreet", "Some nice street");
		// senderNumber, tracking and receiverZip have no matching field in PriorityMail.
		purchaseOrder.put("senderNumber", "+359 888888");
		purchaseOrder.put("tracking", "9405 5118 9956 0805 5255 79");
		
		purchaseOrder.put("receiverZip", "D-12345");
		purchaseOrder.put("receiverName", "Jane Receiver");
		purchaseOrder.put("receiverAddress", "470 Lenfant Plaze SW Washington DC 20024-2124");
		
		List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
		
		purchaseOrder.put("entities", entities);
		
		// The loop yields 49 items with ids 1 to 49, each with a BigDecimal quantity of 1.
		for (int i = 1; i < 50; i++) {
			
			Map<String, Object> item = new HashMap<String, Object>();
			
			item.put("id", i);
			item.put("quantity", new BigDecimal(1));
			item.put("fg", "#FFFFFF");
			item.put("bg", "#000000");
			
			item.put("data", item);
			
			entities.add(item);
		}
		
		return new DynDataReader().createDynDataMapFromMap(purchaseOrder);
	}

	/**
	 * Returns null, so no reader context is given.
	 */
	@Override
	public DynDataReaderContext getDDRContext() {
		return null;
	}


}
