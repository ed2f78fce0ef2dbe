/*
 * Builds an order map with ten identical line items, converts the classpath XML template to JRXML,
 * and produces a PDF from it. main saves the JRXML before filling, exports the filled report to
 * PDF bytes, writes them, and prints the data map. Every item stores itself under "data".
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

public class TestBarcode {

    public static void main(String[] args) {
        try {
            String path = TestBarcode.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);
            // The output names are fixed strings, so renaming the class leaves testBarcode.jrxml
            // and testBarcode.pdf unchanged.
            String outFileNameJRXML = "C:\\temp\\japserreport\\testBarcode.jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
            String outFileName = "C:\\temp\\japserreport\\testBarcode.pdf";
            // The directory check comes before the PDF write only.
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);
            System.out.println(m);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The order holds only "id", "orderDate" and "items"; it has no color or font keys.
     */
    private static Map<String, Object> createObject() {
        Map<String, Object> order = new HashMap<>();
        order.put("id", Integer.valueOf(4711));
        order.put("orderDate", LocalDate.now());
        List<Map<String, Object>> items = new ArrayList<>();
        order.put("items", items);
        // Ten items, ids 1 to 10. All other values repeat unchanged in every item.
        for (int i = 1; i < 11; i++) {
            Map<String, Object> item = new HashMap<>();
            item.put("id", Integer.valueOf(i));
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            // Price is the text "100$", while quantity is a BigDecimal.
            item.put("price", "100$");
            item.put("data", item);
            items.add(item);
        }

        return order;
    }
}
