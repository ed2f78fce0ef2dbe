/*
 * Runs the path from layout XML to a checked PDF. The classpath XML is converted to JRXML, saved,
 * filled with a four-kid map, exported to PDF and saved. checkPDF then rasterises that PDF and
 * compares it with a reference PNG stored beside the class. Only a ratio of exactly 1.0 passes.
 * Any other ratio throws an Error, which the catch in main prints as a stack trace.
 */
package test;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.daltenia.ccee.image.ImageCompare;
import org.daltenia.ccee.pdf.PDF2ImageConverter;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;

public class Test2 {
	
	public static void main (String[] args) {
		try {
			String path = Test2.class.getName().replace (".", "/") + ".xml";
			String xml = new ClassloaderReader (true).readUTF8File (path, true);
			Map<String,Object> m = createObject ();
			String jrxml = new JRXMLGeneratorLogic ().createJrxmlFromSjrxml (xml);
			String outFileNameJRXML = "C:\\temp\\japserreport\\test2.jrxml";
			FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
			JasperPrint jp = new JRXMLGeneratorLogic ().generateReport (jrxml, m);
			byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
			String outFileName = "C:\\temp\\japserreport\\test2.pdf";
			FileManager.ensureDirectoryForFileExists(outFileName);
			FileManager.writeFile(outFileName, reportBytes, true);
			System.out.println (m);
			float pixelRatio = checkPDF (reportBytes);
			System.out.println ("Pixel comparison ratio: " + pixelRatio);
		    // Exact float comparison, so any ratio other than 1.0f counts as a difference.
		    if (pixelRatio != 1.0f) {
                throw new Error("Pixel image differs from reference: " + pixelRatio);
            }
		} catch (Throwable t) {
			t.printStackTrace ();
		}
	}
	
	/**
	 * Converts the PDF to PNG bytes with 300 passed to convertPDFIntoBytesPNG and saves a copy. It
	 * loads test/Test2.png from the classpath, decodes both with ImageIO and returns the ratio
	 * from ImageCompare.compareImages.
	 */
	private static float checkPDF (byte[] reportBytes) throws Exception {
		byte[] png = PDF2ImageConverter.convertPDFIntoBytesPNG (reportBytes, 300);
		String pngFileName = "C:\\temp\\japserreport\\Test2.png";
        FileManager.writeFile(pngFileName, png, true);
		String refPath = Test2.class.getName().replace (".", "/") + ".png";
		byte[] pngRef = new ClassloaderReader (true).readFile(refPath, true);
		InputStream is = new ByteArrayInputStream (png);
		InputStream isRef = new ByteArrayInputStream (pngRef);
		BufferedImage bim = ImageIO.read (is);
		BufferedImage bimRef = ImageIO.read (isRef);
		float pixelCompareRatio = ImageCompare.compareImages (bim, bimRef);
		return pixelCompareRatio;
	}
	
	private static Map<String,Object> createObject () {
		Map<String,Object> m = new HashMap<>();
		m.put ("firstName", "Demo");
		m.put ("lastName", "Company");
		List<Map<String,Object>> l = new ArrayList<>();
		m.put ("KIDS", l);
		for (int i=0; i<4; i++) {
			Map<String,Object> km = new HashMap<>();
			km.put ("kidName", "Kid" + i);
			km.put ("data", km);
			l.add (km);
		}
		return m;
	}

}
