/*
 * Builds an order map with "fg" and "bg" and ten items carrying the same "fg" and "bg" values. It
 * converts the classpath XML template to JRXML, fills it with the map, exports the filled report
 * to PDF, and writes both files under the class's simple name. Each item stores itself under
 * "data", and the map is printed at the end.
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

public class TestFrameAttributeExpression {

    public static void main(String[] args) {
        try {
            // Resolves to "test/TestFrameAttributeExpression.xml" on the classpath.
            String path = TestFrameAttributeExpression.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);
            String outFileNameJRXML = "C:\\temp\\japserreport\\" + TestFrameAttributeExpression.class.getSimpleName()
                    + ".jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
            // The PDF name shares the JRXML's stem, so both files sit side by side in one folder.
            String outFileName = "C:\\temp\\japserreport\\" + TestFrameAttributeExpression.class.getSimpleName()
                    + ".pdf";
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);
            System.out.println(m);
        } catch (Throwable t) {
            // Failures of any kind are printed, and main then returns normally.
            t.printStackTrace();
        }
    }

    private static Map<String, Object> createObject() {
        Map<String, Object> order = new HashMap<>();
        order.put("id", Integer.valueOf(4711));
        order.put("orderDate", LocalDate.now());
        order.put("fg", "#FF0000");
        order.put("bg", "#0000FF");
        List<Map<String, Object>> items = new ArrayList<>();
        order.put("items", items);
        // Ten items with ids 1 to 10. Every item gets the same text, quantity, price and colors.
        for (int i = 1; i < 11; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", Integer.valueOf(i));
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            // The "data" entry is put before the colors, but the map's order does not follow
            // insertion, so this order has no effect.
            item.put("data", item);
            item.put("fg", "#FF0000");
            item.put("bg", "#0000FF");
            items.add(item);
        }

        return order;
    }
}
