/*
 * Renders a template with two grids from one order that holds two single-row lists, items and
 * secondItems. main follows the common chain: read the XML template named after this class,
 * convert it to JRXML, save it, fill the report, export PDF bytes, write them and print the data.
 * Any exception is printed and ends the run.
 */
package test;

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

public class Test_lslk7grids {

	public static void main(String[] args) {
		try {
			String fileName = Test_lslk7grids.class.getName().replace(".","/") + ".xml";

			// read the sjrxml
			String xml = new ClassloaderReader(true).readUTF8File(fileName, false);
			
			// Use this for a standard java map
			Map<String, Object> m = createObject();
			
			// generate to JasperReport (they call this jrxml)
			String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);

			String outFileNameJRXML = "C:\\temp\\japserreport\\Test_lslk7grids.jrxml";
			FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
	
			// generate Jasper report 
			JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);

			// generate pdf
			byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);

			// write pdf
			String outFileName = "C:\\temp\\japserreport\\Test_lslk7grids.pdf";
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

		List<Map<String, Object>> items = new ArrayList<>();
		List<Map<String, Object>> secondItems = new ArrayList<>();

		order.put("items", items);
		order.put("secondItems", secondItems);

		Map<String, Object> item = new HashMap<>();

		item.put("p27", "10");
		item.put("p28", "1 287 430 752 \n \n \n \nINKA \n \n \n \nCarton reinforced");
		item.put("p29", "HUTFILTER \n1287430752 \nUnsere Sach-Nr: 739.K1.030T \n \nInka-Palette \nPackstück Nr. 2016 \nFüllmenge: 0 \n \nKarton 3 \nUAES \nPackstück Nr. 2017 bis 2026 \nFüllmenge: 50000");
		item.put("p30", "500.000  \n \n \n \n1 \n \n \n \n10");
		item.put("p31", "Stck \n \n \n \nStck \n \n \n \nStck");

		item.put("data", item);
		items.add(item);

		Map<String, Object> secondItem = new HashMap<>();

		// Each of the eleven passes rewrites the same three keys, so secondItem ends with just p1,
		// p2, p3 and data.
		for (int i=0; i<11; i++) {
			secondItem.put("p1", "");
			secondItem.put("p2", "");
			secondItem.put("p3", "");
		}

		secondItem.put("data", secondItem);

		// secondItems therefore holds one row, just like items.
		secondItems.add(secondItem);

		return order;
	}



}
