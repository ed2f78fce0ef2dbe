/*
 * Builds an order map with "fg", "bg" and "rendered" values and ten items with their own "fg" and
 * "bg". It converts the classpath XML template to JRXML and fills it with that map. It then writes
 * the JRXML and the PDF under the class name and prints the map. The order's "fg" and "bg" differ
 * from the items' values, and each item stores itself under "data".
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

public class TestFontExpression {

    public static void main(String[] args) {
        try {
            String path = TestFontExpression.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);
            // The JRXML name comes from getSimpleName(), here "TestFontExpression.jrxml".
            String outFileNameJRXML = "C:\\temp\\japserreport\\" + TestFontExpression.class.getSimpleName() + ".jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            // exportReportToPdf returns the whole PDF as one byte array, which is written in a
            // single call below.
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
            String outFileName = "C:\\temp\\japserreport\\" + TestFontExpression.class.getSimpleName() + ".pdf";
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);
            System.out.println(m);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private static Map<String, Object> createObject() {
        Map<String, Object> order = new HashMap<>();
        order.put("id", Integer.valueOf(4711));
        order.put("orderDate", LocalDate.now());
        order.put("text", "Screw M8x16");
        order.put("quantity", new BigDecimal(1));
        order.put("price", "100$");
        order.put("fg", "#FF0000");
        order.put("bg", "#FFFF00");
        // Autoboxed to Boolean.FALSE; every item below gets the same false value.
        order.put("rendered", false);
        List<Map<String, Object>> items = new ArrayList<>();
        order.put("items", items);
        // i from 1 to 10 gives ten items, ids 1 through 10.
        for (int i = 1; i < 11; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", Integer.valueOf(i));
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            // Item colors differ from the order's "#FF0000" and "#FFFF00", so the two levels use
            // separate values.
            item.put("fg", "#FFFFFF");
            item.put("bg", "#00FF00");
            item.put("rendered", false);

            item.put("data", item);
            items.add(item);
        }

        return order;
    }
}
