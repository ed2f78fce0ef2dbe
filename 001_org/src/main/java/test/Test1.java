/*
 * Loads a JRXML resource named after this class and fills it with a small map through
 * generateReport. It exports the resulting JasperPrint to PDF with JasperExportManager and writes
 * the bytes under a fixed temp directory.
 */
package test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;

public class Test1 {
	
	public static void main (String[] args) {
		try {
			// Turns test.Test1 into test/Test1.jrxml, so the template must sit beside the class on
			// the classpath.
			String path = Test1.class.getName().replace (".", "/") + ".jrxml";
			String jrxml = new ClassloaderReader (true).readUTF8File (path, false);
			Map<String,Object> m = createObject ();
			JasperPrint jp = new JRXMLGeneratorLogic ().generateReport (jrxml, m);
			byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
			String outFileName = "C:\\temp\\japserreport\\test1.pdf";
			// The parent directory is created first so that writeFile has a target folder.
			FileManager.ensureDirectoryForFileExists(outFileName);
			FileManager.writeFile(outFileName, reportBytes, true);
			System.out.println (m);
		} catch (Throwable t) {
			t.printStackTrace ();
		}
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
			// Each kid map, named Kid0 to Kid3, refers to itself under the key data.
			km.put ("data", km);
			l.add (km);
		}
		return m;
	}

}
