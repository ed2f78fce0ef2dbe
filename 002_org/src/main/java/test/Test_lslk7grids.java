/*
 * Reads a report template from the classpath beside this class, turns it into JRXML, fills it with
 * a hand-built order map, and writes both the JRXML and a PDF to a fixed folder. createObject
 * builds the data: an order with an id, today's date and two row lists, one holding a filled row
 * and one holding a row of empty fields. generateReport takes the JRXML text, so the conversion
 * has to run before the report is filled.
 */
package test;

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

public class Test_lslk7grids {

    public static void main(String[] args) {
        try {

            // The resource path is the class name with dots turned into slashes plus ".xml", which
            // gives "test/Test_lslk7grids.xml".
            String path = Test_lslk7grids.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);

            Map<String, Object> m = createObject();

            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);

            String outFileNameJRXML = "C:\\temp\\japserreport\\Test_lslk7grids.jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);

            String outFileName = "C:\\temp\\japserreport\\Test_lslk7grids.pdf";
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);

            // HashMap.toString prints each row's self-reference under "data" as "(this Map)"
            // instead of recursing.
            System.out.println(m);
        } catch (Throwable t) {
            // Any Throwable, errors included, is printed here and main then returns normally.
            t.printStackTrace();
        }
    }

    private static Map<String, Object> createObject() {
        Map<String, Object> order = new HashMap<>();

        order.put("id", 4711);
        order.put("orderDate", LocalDate.now());

        List<Map<String, Object>> items = new ArrayList<>();
        List<Map<String, Object>> secondItems = new ArrayList<>();

        order.put("items", items);
        order.put("secondItems", secondItems);

        Map<String, Object> item = new HashMap<>();

        item.put("p27", "10");
        // p28, p30 and p31 each hold three values separated by four newlines, so their lines stay
        // level across the columns.
        item.put("p28",
            "1 287 430 752 \n \n \n \nINKA \n \n \n \nCarton reinforced");
        item.put("p29",
            "HUTFILTER \n1287430752 \nUnsere Sach-Nr: 739.K1.030T \n \nInka-Palette \nPack"
                + "st\u00c3\u00bcck Nr. 2016 \nF\u00c3\u00bcllmenge: 0 \n \nKarton 3 \nUAES \nPackst"
                + "\u00c3\u00bcck Nr. 2017 bis 2026 \nF\u00c3\u00bcllmenge: 50000");
        item.put("p30", "500.000  \n \n \n \n1 \n \n \n \n10");
        item.put("p31", "Stck \n \n \n \nStck \n \n \n \nStck");
        // The row stores itself under "data", so the map holds a reference to itself.
        item.put("data", item);
        items.add(item);

        Map<String, Object> secondItem = new HashMap<>();
        // Each pass writes the same three keys, so the row ends with only p1, p2 and p3 set to
        // empty strings.
        for (int i = 0; i < 11; i++) {
            secondItem.put("p1", "");
            secondItem.put("p2", "");
            secondItem.put("p3", "");
        }
        secondItem.put("data", secondItem);
        secondItems.add(secondItem);

        return order;
    }

}
