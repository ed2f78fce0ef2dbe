/*
 * Builds fixed sample data for a preview. Sender, receiver, reference, piece and barcode strings
 * go into one flat map, which is passed to DynDataReader.createDynDataMapFromMap, and that result
 * is returned. getDDRContext returns null.
 */
package org.daltenia.ccee.sjrxml.zdemo;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class AddressSticker_Creator implements ICreatePreviewTestObject
{

	public Object createObject()
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("senderName", "Example Sender Ltd"); 
		map.put("senderStreet", "Some nice street");
		map.put("senderCity", "Sofia"); 
		map.put("senderCountry", "Bulgaria");
		map.put("senderPhone", "+100000000000");
		
		map.put("receiverName", "Example Receiver GmbH");
		map.put("receiverStreet", "Sample Road 1");
		map.put("receiverCity", "Exampletown"); 
		map.put("receiverCountry", "Germany");
		
		// pdfBarcode holds a long text value in addition to the two barcode keys set below.
		map.put("pdfBarcode", "This is a very long barcode. This is a very long barcode.");
		map.put("reference", "Testlabel"); 
		map.put("piece", "1/1");
		
		// These two keys keep the m_ prefix, unlike every other key in this map, so a template
		// must use exactly these names to find them.
		map.put("m_barCode", "2LNL6003DD04000000");
		map.put("m_barCode2", "JVGL29102018987679187649");
		
		DynDataReader dataReader = new DynDataReader();
		return dataReader.createDynDataMapFromMap(map);
	}

	public DynDataReaderContext getDDRContext()
	{
		// No reader context is supplied; every call returns null.
		return null;
	}

}
