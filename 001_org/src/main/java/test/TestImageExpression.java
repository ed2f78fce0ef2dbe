package test;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;

/**
 * Builds a PDF from the sjrxml resource named after this class, using a flat order map with an
 * image entry.
 */
public class TestImageExpression {

	public static void main(String[] args) {
		try {
			// The sjrxml must sit on the classpath as test/TestImageExpression.xml.
			String fileName = TestImageExpression.class.getName().replace(".","/") + ".xml";

			// read the sjrxml
			String xml = new ClassloaderReader(true).readUTF8File(fileName, false);
			
			// read the image
			new ClassloaderReader(true).readUTF8File("icon.png", false);
			
			// Use this for a standard java map
			Map<String, Object> m = createObject();
			
			// generate to JasperReport (they call this jrxml)
			String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);

			String outFileNameJRXML = "C:\\temp\\japserreport\\TestImageExpression.jrxml";
			// Written before filling, so it exists even when generation fails.
			FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
	
			// generate Jasper report 
			JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);

			// generate pdf
			byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);

			// write pdf
			String outFileName = "C:\\temp\\japserreport\\TestImageExpression.pdf";
			FileManager.ensureDirectoryForFileExists(outFileName);
			FileManager.writeFile(outFileName, reportBytes, true);
			
			// just show object
			System.out.println(m);
		}
		catch(Throwable t) {
			// Failures are only printed.
			t.printStackTrace();
		}
	}
	
	private static Map<String, Object> createObject()
	{
		Map<String, Object> order = new HashMap<>();

		order.put("id", 4711);
		order.put("orderDate", LocalDate.now());
		// The image is passed as the URL string of the classpath resource.
		order.put("image", TestImageExpression.class.getClassLoader().getResource("icon.png").toString());
		
		return order;
	}
}
