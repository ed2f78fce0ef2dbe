/*
 * Converts a classpath layout XML named after this class into JRXML and saves that text. It fills
 * the template with a generated order of ten items, exports the print to PDF and writes it to a
 * fixed temp path, then prints the data map.
 */
package test;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;

public class Test3 {
	
	public static void main (String[] args) {
		try {
			String path = Test3.class.getName().replace (".", "/") + ".xml";
			String xml = new ClassloaderReader (true).readUTF8File (path, false);
			Map<String,Object> m = createObject ();
			String jrxml = new JRXMLGeneratorLogic ().createJrxmlFromSjrxml (xml);
			String outFileNameJRXML = "C:\\temp\\japserreport\\test3.jrxml";
			FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
			JasperPrint jp = new JRXMLGeneratorLogic ().generateReport (jrxml, m);
			byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
			String outFileName = "C:\\temp\\japserreport\\test3.pdf";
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
        List<Map<String,Object>> items = new ArrayList<>();
        order.put("items", items);
        // Items get ids 1 to 10 with identical text, quantity and price, and each item map refers
        // to itself under data.
        for (int i=1;i<11; i++) {
            Map<String,Object> item = new HashMap<>();
            item.put("id", i);
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            item.put("data", item);
            items.add(item);
        }
        return order;
	}
	/**
	 * Prefixes a message with only the current second and nanosecond of the local time, for
	 * example 7:123000000: text. Hours and minutes are not shown.
	 */
	private static void protocol (String s) {
		LocalTime l = LocalTime.now();
		System.out.println (l.getSecond()+ ":" + l.getNano() + ": " + s);
	}
	

}
