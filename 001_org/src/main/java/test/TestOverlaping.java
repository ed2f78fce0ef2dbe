/*
 * Builds a PDF from the overlapping-elements template, using an order and rows whose name values
 * are long strings. main loads the class's XML template, converts it to JRXML, writes that file,
 * fills and exports the report, and writes the PDF. It then prints the data. Everything runs on
 * the main thread in sequence; the single catch prints any error and abandons the later steps.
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

public class TestOverlaping {

	public static void main(String[] args) {
		try {
			String fileName = TestOverlaping.class.getName().replace(".","/") + ".xml";

			// read the sjrxml
			String xml = new ClassloaderReader(true).readUTF8File(fileName, false);
			
			// Use this for a standard java map
			Map<String, Object> m = createObject();
			
			// generate to JasperReport (they call this jrxml)
			String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);

			String outFileNameJRXML = "C:\\temp\\japserreport\\TestOverlaping.jrxml";
			FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
	
			// generate Jasper report 
			JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);

			// generate pdf
			byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);

			// write pdf
			String outFileName = "C:\\temp\\japserreport\\TestOverlaping.pdf";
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
		order.put("orderDate", LocalDate.now());
		order.put("name", "Some loooooong naaaameeee");
		// quantity is a BigDecimal, while price is a string that already holds the currency sign.
		order.put("quantity", new BigDecimal(1));
		order.put("price", "100$");
		order.put("fg", "#FF0000");
		order.put("bg", "#0000FF");
		
        // The order maps itself under data just as each entity does, so the top level and the rows
        // expose the same self-field.
        order.put("data", order); // to retrieve the object itself

		List<Map<String, Object>> entities = new ArrayList<>();
		order.put("entities", entities);
		// i runs 1 to 24, giving 24 entity maps with ids 1 through 24 and otherwise identical
		// values.
		for (int i=1; i < 25; i++)
		{
			Map<String, Object> entity = new HashMap<>();
			
			entity.put("id", i);
			entity.put("name", "Some loooooong naaaameeee");
			entity.put("quantity", new BigDecimal(1));
			entity.put("price", "100$");
			entity.put("fg", "#FF0000");
			entity.put("bg", "#0000FF");
            entity.put("data", entity); // to retrieve the object itself
            
			entities.add(entity);
		}
        
        return order;
	}


}
