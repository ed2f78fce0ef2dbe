/*
 * Renders the margins template into a PDF using a ten-item order. main reads test/TestMargins.xml
 * from the classpath, converts it to JRXML with the generator and saves that JRXML. It then fills
 * the report with the map from createObject, exports the result to PDF bytes and writes them to
 * disk. Every step needs the previous one's output, and a thrown error skips the remaining steps
 * and is only printed.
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

public class TestMargins
{
    public static void main(String[] args)
    {
        try
        {
            //
            // read sjrxml
            // 
            String path = TestMargins.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            
            //
            // create object
            //
            Map<String, Object> m = createObject();

            //
            // create jrxml
            //
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);

            String outFileNameJRXML = "C:\\temp\\japserreport\\TestMargins.jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
            
            // 
            // generate report
            //
            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
                    
            //
            // generate pdf
            //
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);

            //
            // place pdf
            //
            String outFileName = "C:\\temp\\japserreport\\TestMargins.pdf";
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);
    
            //
            // show object
            //
            System.out.println(m);
        }
        catch (Throwable t)
        {
            t.printStackTrace();
        }
    }
    
    private static Map<String, Object> createObject()
    {
        Map<String, Object> order = new HashMap<>();
        order.put("id", 4711);
        // orderDate is today's date, so the report content changes from day to day.
        order.put("orderDate", LocalDate.now());

        List<Map<String, Object>> items = new ArrayList<>();
        order.put("items", items);
        // Ten items with ids 1 through 10; unlike the grid tests, the rows have no fg/bg colour
        // entries.
        for (int i=1; i < 11; i++)
        {
            Map<String, Object> item = new HashMap<>();
            item.put("id", i);
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            // The later println prints this self-entry as (this Map), so the output stays finite.
            item.put("data", item); // to retrieve the object itself (without props'())
            items.add(item);
        }
        
        return order;
    }
    
}
