/*
 * Follows the same steps as Test3 for a layout named after this class. The XML is converted to
 * JRXML, saved, filled with an order map, exported to PDF and written to a fixed temp path. Here
 * the order and each item also carry fg and bg colour values.
 */
package test;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;

public class TestAlignment {
	
	public static void main (String[] args) {
		try {
			String path = TestAlignment.class.getName().replace (".", "/") + ".xml";
			String xml = new ClassloaderReader (true).readUTF8File (path, false);
			Map<String,Object> m = createObject ();
			String jrxml = new JRXMLGeneratorLogic ().createJrxmlFromSjrxml (xml);
			String outFileNameJRXML = "C:\\temp\\japserreport\\TestAlignment.jrxml";
			FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
			JasperPrint jp = new JRXMLGeneratorLogic ().generateReport (jrxml, m);
			byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
			String outFileName = "C:\\temp\\japserreport\\TestAlignment.pdf";
			FileManager.ensureDirectoryForFileExists(outFileName);
			FileManager.writeFile(outFileName, reportBytes, true);
			System.out.println (m);
		} catch (Throwable t) {
			t.printStackTrace ();
		}
	}
	private static Map<String,Object> createObject () {
		Map<String,Object> order = new HashMap<>();
		order.put("id", 4711);
        order.put("orderDate", LocalDate.now());
        // Order-level colours. Every item below repeats the same pair under its own keys.
        order.put("fg", "#FF0000");
        order.put("bg", "#0000FF");
        
        List<Map<String,Object>> items = new ArrayList<>();
        order.put("items", items);
        for (int i=1;i<11; i++) {
            Map<String,Object> item = new HashMap<>();
            // Every item uses the same string id LALA rather than a running number.
            item.put("id", "LALA");
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            // The item map refers to itself under the key data, as in the other test orders.
            item.put("data", item);
            item.put("fg", "#FF0000");
            item.put("bg", "#0000FF");
            items.add(item);
        }
        return order;
	}
	

}
