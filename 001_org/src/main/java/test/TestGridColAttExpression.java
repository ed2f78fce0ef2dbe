/*
 * Fills a template with a ten-row order and exports it as PDF, also saving the generated JRXML so
 * it can be inspected. main chains the steps: load the XML template from the classpath, build the
 * data map in createObject, convert the template to JRXML, fill it with JasperReports, export it,
 * and write the files under C:\temp\japserreport. Each step uses the previous result. A failure
 * anywhere lands in the one catch, which prints the trace and skips the rest.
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

public class TestGridColAttExpression
{
    public static void main(String[] args)
    {
        try
        {
            //
            // read sjrxml
            // 
            String path = TestGridColAttExpression.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            
            //
            // create object
            //
            Map<String, Object> m = createObject();

            //
            // create jrxml
            //
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);

            String outFileNameJRXML = "C:\\temp\\japserreport\\TestGridColAttExpression.jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
            
            // 
            // generate report
            //
            JasperPrint jp =  new JRXMLGeneratorLogic().generateReport(jrxml, m);

            //
            // generate pdf
            //
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);

            //
            // place pdf
            //
            String outFileName = "C:\\temp\\japserreport\\TestGridColAttExpression.pdf";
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
        order.put("orderDate", LocalDate.now());

        List<Map<String, Object>> items = new ArrayList<>();
        order.put("items", items);
        // Runs for i = 1 to 10, giving ten rows whose ids match i; each row carries text, a
        // BigDecimal quantity, a price string and the fg/bg colour strings.
        for (int i=1; i < 11; i++)
        {
            Map<String, Object> item = new HashMap<>();
            item.put("id", i);
            item.put("text", "Screw M8x16");
            item.put("quantity", new BigDecimal(1));
            item.put("price", "100$");
            item.put("fg", "#FF0000");
            item.put("bg", "#0000FF");
            // The self-entry does not make the final print recurse, because AbstractMap.toString
            // shows it as (this Map).
            item.put("data", item); // to retrieve the object itself (without props'())
            items.add(item);
        }
        
        return order;
    }
    
}
