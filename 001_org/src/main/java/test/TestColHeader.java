/*
 * Builds a map with "street", "name" and "font" values plus a list of four entity maps. It
 * converts the classpath XML template to JRXML, fills it with this map, and writes the JRXML and
 * the PDF named after the class. Unlike the order-based runs, there is no id or date anywhere in
 * the data.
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

public class TestColHeader {

    public static void main(String[] args) {
        try {
            // Resolves to "test/TestColHeader.xml".
            String path = TestColHeader.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);
            String outFileNameJRXML = "C:\\temp\\japserreport\\" + TestColHeader.class.getSimpleName()
                    + ".jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
            String outFileName = "C:\\temp\\japserreport\\" + TestColHeader.class.getSimpleName() + ".pdf";
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);
            System.out.println(m);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static Map<String, Object> createObject() {
        Map<String, Object> map = new HashMap<>();
        map.put("street", "Street text");
        map.put("name", "Name text");
        // The font value is one string of name:value pairs separated by semicolons, here family,
        // name and size.
        map.put("font", "family:Times New Roman;name:Times-Roman;size:16");
        
        List<Map<String, Object>> entities = new ArrayList<>();
        map.put("entities", entities);
        // i runs 0 to 3, giving four entities. No id is stored, so the entities differ only by
        // object identity.
        for (int i = 0; i < 4; i++) {
            Map<String, Object> entity = new HashMap<>();
            entity.put("street", "Elm Avenue");
            entity.put("font", "family:Times New Roman;name:Times-Roman;size:16");
            entity.put("name", "Entity's name");
            // Each entity refers to itself under "data". The root map has no such entry.
            entity.put("data", entity);
            entities.add(entity);
        }

        return map;
    }
}
