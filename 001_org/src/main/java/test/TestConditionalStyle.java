/*
 * Builds an order map and ten item maps that carry text, quantity, price, colors, a "rendered"
 * flag and a packed font string. It converts the classpath XML template to JRXML, fills it with
 * this map, and writes the JRXML and the PDF under the class's simple name before printing the
 * map. Items differ from the order only in "forecolor" and "id".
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

public class TestConditionalStyle {

    public static void main(String[] args) {
        try {
            String path = TestConditionalStyle.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);
            // For this class the name is "TestConditionalStyle.jrxml" in the same folder as the
            // PDF.
            String outFileNameJRXML = "C:\\temp\\japserreport\\" + TestConditionalStyle.class.getSimpleName()
                    + ".jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
            String outFileName = "C:\\temp\\japserreport\\" + TestConditionalStyle.class.getSimpleName() + ".pdf";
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
        order.put("forecolor", "#FF0000");
        order.put("backcolor", "#C0C0C0");
        // "rendered" is false for the order and for every item.
        order.put("rendered", false);

        // Font string of semicolon-separated name:value pairs. Size comes first here, and a
        // posture entry is included.
        order.put("font", "size:14;family:Times New Roman;name:Times-Roman;posture:italic");

        List<Map<String, Object>> items = new ArrayList<>();
        order.put("items", items);
        
        // Loop from 0 up to 9 gives ten items with ids 0 to 9.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", Integer.valueOf(i));
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            // The item "forecolor" differs from the order's "#FF0000", while "backcolor" is the
            // same "#C0C0C0" at both levels.
            item.put("forecolor", "#FFFFFF");
            item.put("backcolor", "#C0C0C0");
            item.put("rendered", false);

            item.put("font", "size:14;family:Times New Roman;name:Times-Roman;posture:italic");
            
            // The item is its own "data" entry; the item is added to "items" after all keys are
            // set.
            item.put("data", item);
            items.add(item);
        }

        return order;
    }
}
