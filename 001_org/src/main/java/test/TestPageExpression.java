/*
 * Exports the page-expression template to PDF with an order holding 24 items. main loads the
 * template XML that sits beside this class, and also reads icon.png through the same reader
 * without keeping the result. It then converts the template to JRXML, writes it, fills and exports
 * the report, writes the PDF and prints the data. Any error in these steps ends in the catch with
 * a stack trace.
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

public class TestPageExpression {

	public static void main(String[] args) {
		try {
			String fileName = TestPageExpression.class.getName().replace(".","/") + ".xml";

			// read the sjrxml
			String xml = new ClassloaderReader(true).readUTF8File(fileName, false);
			
			// read the image
			new ClassloaderReader(true).readUTF8File("icon.png", false);
			
			// Use this for a standard java map
			Map<String, Object> m = createObject();
			
			// generate to JasperReport (they call this jrxml)
			String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);

			String outFileNameJRXML = "C:\\temp\\japserreport\\TestPageExpression.jrxml";
			FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
	
			// generate Jasper report 
			JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);

			// generate pdf
			byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);

			// write pdf
			String outFileName = "C:\\temp\\japserreport\\TestPageExpression.pdf";
			FileManager.ensureDirectoryForFileExists(outFileName);
			FileManager.writeFile(outFileName, reportBytes, true);
			
			// just show object
			System.out.println(m);
		}
		catch(Throwable t) {
			t.printStackTrace();
		}
	}
	
	private static Map<String, Object> createObject()
	{
		Map<String, Object> order = new HashMap<>();

		order.put("id", 4711);
		// orderDate is LocalDate.now(), so it differs depending on the day of the run.
		order.put("orderDate", LocalDate.now());

		List<Map<String, Object>> items = new ArrayList<>();
		order.put("items", items);
		// i runs 1 to 24; every item gets the same long text, colours and price, and the items
		// differ only in id.
		for (int i=1; i < 25; i++)
		{
			Map<String, Object> item = new HashMap<>();
			
			item.put("id", i);
			item.put("text", "Some looooooooooooooooooooong text");
			item.put("quantity", new BigDecimal(1));
			item.put("price", "100$");
			item.put("fg", "#FF0000");
			item.put("bg", "#0000FF");
            // Printing m shows this self-entry as (this Map) instead of recursing.
            item.put("data", item); // to retrieve the object itself
            
			items.add(item);
		}
        
        return order;
	}


}
