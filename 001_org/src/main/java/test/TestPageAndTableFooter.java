/*
 * Generates the page-and-table-footer PDF from a 49-row order. Unlike the sibling tests,
 * createObject does not hand back the raw nested map; it passes it through
 * DynDataReader.createDynDataMapFromMap. That converted map is what the report is filled with and
 * what gets printed at the end. The rest of main is the usual chain of reading the template,
 * converting it to JRXML, saving, filling, exporting and writing, stopped by the one catch on any
 * failure.
 */
package test;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;

public class TestPageAndTableFooter
{
    public static void main(String[] args)
    {
        try
        {
            String path = TestPageAndTableFooter.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);

            String outFileNameJRXML = "C:\\temp\\japserreport\\TestPageAndTableFooter.jrxml";
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);
            
            JasperPrint jp =  new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);

            String outFileName = "C:\\temp\\japserreport\\TestPageAndTableFooter.pdf";
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);
            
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

        // The self-entry is put first; the order of puts into a HashMap does not change its
        // contents, so the result is the same as adding it last.
        order.put("data", order);
        order.put("id", 4711);
        order.put("orderDate", LocalDate.now());
        order.put("fg", "#FF0000");
        order.put("bg", "#C0C0C0");
        
        List<Map<String, Object>> entities = new ArrayList<>();
        order.put("entities", entities);
        // i runs from 1 to 49, which yields 49 rows; here quantity and price are plain digit
        // strings, not a BigDecimal and a currency string.
        for (int i=1; i < 50; i++)
        {
            Map<String, Object> entity = new HashMap<>();
           
            entity.put("data", entity);
            entity.put("id", i);
            entity.put("name", "Item's name here");
            entity.put("quantity", "1");
            entity.put("price", "100");
            entity.put("fg", "#FFFFFF");
            entity.put("bg", "#000000");
            entity.put("data", entity); // to retrieve the object itself
                   
            entities.add(entity);
        }
        
        return new DynDataReader().createDynDataMapFromMap(order);
    }


}
