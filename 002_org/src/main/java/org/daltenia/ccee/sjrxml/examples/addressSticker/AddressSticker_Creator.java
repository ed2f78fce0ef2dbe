/*
 * Supplies preview test data for an address sticker: createObject returns a map from field names
 * to sample sender, receiver, barcode, reference and piece values, keyed the way the runtime
 * fetches them.
 */
package org.daltenia.ccee.sjrxml.examples.addressSticker;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.creation.ICreatePreviewTestObject;

public class AddressSticker_Creator implements ICreatePreviewTestObject {
    
    @Override
    public DynDataReaderContext getDDRContext() {
        // No dynamic data reader context is provided; preview data comes only from createObject.
        return null;
    }

    @Override
    public Object createObject() {
        //
        //----- put some test values in the map (this is how they will be fetched when running the runtime)  
        //
        Map<String, Object> map = new HashMap<String, Object>();
        
        map.put("senderName", "Sample Sender");
        map.put("senderStreet", "Some nice street");
        map.put("senderCity", "Sofia");
        map.put("senderCountry", "Bulgaria");
        map.put("senderPhone", "+15550100000");
        
        map.put("receiverName", "Sample Receiver GmbH");
        map.put("receiverStreet", "Example Street 1");
        map.put("receiverCity", "Sampletown");
        map.put("receiverCountry", "Germany");
        
        // A repeated sentence gives the barcode field a long input to render.
        map.put("pdfBarcode", "This is a very long barcode. This is a very long barcode.");
        
        map.put("reference", "Testlabel");
        
        map.put("piece", "1/1");
        
        // Two separate barcode values, each kept as a String.
        map.put("m_barCode", "2LNL6003DD04000000");
        map.put("m_barCode2", "JVGL29102018987679187649");
        
        return map;

    }

}
