/*
 * Builds an order map with ten line items, converts the classpath XML template to JRXML, fills it
 * with the map, and writes the JRXML and the PDF named after the class. main saves the JRXML
 * before filling, writes the PDF bytes after export, and prints the data map last. Each item map
 * holds itself under "data".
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

public class TestGridBorder {

    public static void main(String[] args) {
        try {
            String path = TestGridBorder.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);
            // getSimpleName() gives "TestGridBorder", so the output is TestGridBorder.jrxml.
            String outFileNameJRXML = "C:\\temp\\japserreport\\" + TestGridBorder.class.getSimpleName() + ".jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
            String outFileName = "C:\\temp\\japserreport\\" + TestGridBorder.class.getSimpleName() + ".pdf";
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);
            System.out.println(m);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static Map<String, Object> createObject() {
        // The order has only "id", "orderDate" and "items"; it has no color or font keys.
        Map<String, Object> order = new HashMap<>();
        order.put("id", Integer.valueOf(4711));
        order.put("orderDate", LocalDate.now());
        List<Map<String, Object>> items = new ArrayList<>();
        order.put("items", items);
        for (int i = 1; i < 11; i++) {
            Map<String, Object> item = new HashMap<>();
            // The int is autoboxed, which gives the same Integer as Integer.valueOf(i) in the
            // sibling classes.
            item.put("id", i);
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            // The self-reference makes each item a cycle, so calling hashCode on it would recurse,
            // while printing it is handled by toString.
            item.put("data", item);
            items.add(item);
        }

        return order;
    }
}
