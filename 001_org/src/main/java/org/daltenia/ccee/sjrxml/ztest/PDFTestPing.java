/*
 * Renders a PDF from a classpath layout and generated order data. ping reads PDFTestPing.xml as
 * UTF-8, builds the data through createObject, passes both to JRXMLGeneratorLogic.exportPdfBytes
 * and returns the bytes. main calls ping and then prints a completion marker. Any Throwable,
 * including the Error raised for an empty result, is caught and its stack trace printed, and the
 * marker is then skipped.
 */
package org.daltenia.ccee.sjrxml.ztest;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;

public class PDFTestPing {

	public static void main (String[] args) {
		try {
			ping ();
			
			System.out.println ();
			System.out.println ();
			System.out.println ();
			System.out.println ();
			System.out.println ("FINISHED!!!");
		} catch (Throwable t) {
			t.printStackTrace ();
		}
	}
	
	
	public static byte[] ping () {
		String sjrxml = new ClassloaderReader(true).readUTF8File("org/daltenia/ccee/sjrxml/ztest/PDFTestPing.xml", true);
		
        DynDataMap data = createObject();

        byte[] pdfBytes = new JRXMLGeneratorLogic().exportPdfBytes(null, sjrxml, data);

        // A null or zero-length result becomes an Error, so ping returns only non-empty bytes.
        if (pdfBytes == null || pdfBytes.length == 0) {
            throw new Error("Problem occurred generating pdf bytes");
        }

        return pdfBytes;
		
	}	

    private static DynDataMap createObject() {
        Map<String, Object> order = new HashMap<String, Object>();
        order.put("id", 4711);
        order.put("orderDate", LocalDate.now());
        
        order.put("fg", "#FF0000");
        order.put("bg", "#0000FF");
        
        order.put("pdfBarcodeValue", "some text is gonna be placed right about here and it is veeery long" );
        order.put("codabarBarcodeValue", "94055118995608055255797832122" );
        
        // These replace the fg and bg values put above, so the order ends with #FFFFFF and
        // #000000.
        order.put("fg", "#FFFFFF");
        order.put("bg", "#000000");
        
        order.put("rendered", false);
        
        order.put("senderName", "John Sender");
        
        order.put("senderAddress", "1990 E Grand Ave. El Segundo CA 90245");
        
        order.put("senderCountry", "Bulgaria");
        order.put("senderStreet", "Some nice street");
        order.put("senderNumber", "+359 000000");
        
        order.put("tracking", "9405 5118 9956 0805 5255 79");
        
        order.put("receiverZip", "D-12345");
        
        order.put("receiverName", "Jane Receiver");
        
        order.put("receiverAddress", "470 Lenfant Plaze SW Washington DC 20024-2124");
        
        List<Map<String, Object>> entities = new ArrayList<Map<String, Object>>();
        order.put("entities", entities);
        
        // Ten rows with ids 1 to 10. Each row keeps its own fg and bg, which differ from the final
        // order-level pair.
        for (int i = 1; i < 11; i++) {
            Map<String, Object> entity = new HashMap<String, Object>();
            
            entity.put("id", i);
            
            
            entity.put("text", "Test text");
            
            entity.put("quantity", new BigDecimal(1));
            
            entity.put("price", "100$");
            // The row map refers to itself under the key data.
            entity.put("data", entity);
            
            /*Style information*/
            entity.put("fg", "#FF0000");
            entity.put("bg", "#0000FF");
            entities.add(entity);
        }

        return new DynDataReader().createDynDataMapFromMap(order);
    }
	
	
	
	
}
