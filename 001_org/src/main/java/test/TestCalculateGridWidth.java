/*
 * Builds an order map that carries text, number, color, visibility and font values at the top
 * level and in each of ten items. It converts the classpath XML template to JRXML and fills it
 * with that map. It then writes the JRXML and the PDF, named after the class, and prints the map.
 * The items repeat the order's keys with one change: "forecolor" differs, while "backcolor"
 * matches the order's value.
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

public class TestCalculateGridWidth {

    public static void main(String[] args) {
        try {
            String path = TestCalculateGridWidth.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);
            // getSimpleName() gives "TestCalculateGridWidth", so the file is
            // TestCalculateGridWidth.jrxml.
            String outFileNameJRXML = "C:\\temp\\japserreport\\" + TestCalculateGridWidth.class.getSimpleName()
                    + ".jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
            String outFileName = "C:\\temp\\japserreport\\" + TestCalculateGridWidth.class.getSimpleName() + ".pdf";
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
        order.put("text", "text");
        order.put("quantity", new BigDecimal(1));
        order.put("price", "100$");
        order.put("forecolor", "#FF0000");
        order.put("backcolor", "#00FF00");
        // The boolean literal is autoboxed to Boolean.FALSE.
        order.put("rendered", false);
        // fontSize is a BigDecimal with value 12, not an Integer.
        order.put("fontSize", new BigDecimal(12));
        order.put("weight", "bold");
        order.put("posture", "italic");
        // The font is given in two keys: a family name and a separate PDF font name.
        order.put("fontName", "Times New Roman");
        order.put("pdfFontName", "Times-Roman");

        List<Map<String, Object>> items = new ArrayList<>();
        order.put("items", items);
        // This loop starts at 0, so the ten ids run from 0 to 9, unlike the 1-to-10 loops
        // elsewhere.
        for (int i = 0; i < 10; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", Integer.valueOf(i));
            item.put("text", "text");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            // This differs from the order's "#FF0000", so top-level and item values can be told
            // apart in the output.
            item.put("forecolor", "#FFFFFF");
            item.put("backcolor", "#00FF00");
            item.put("rendered", false);
            item.put("fontSize", new BigDecimal(12));
            item.put("weight", "bold");
            item.put("posture", "italic");
            item.put("fontName", "Times New Roman");
            item.put("pdfFontName", "Times-Roman");
            // Each item stores itself under "data" and is then added to the shared list.
            item.put("data", item);
            items.add(item);
        }

        return order;
    }
}
