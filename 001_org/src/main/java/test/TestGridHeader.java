/*
 * Produces a PDF whose grid is fed by a header map plus a list of four entity rows; the header map
 * holds street, name and a font descriptor. main loads the class's XML template from the classpath
 * and converts it to JRXML, then writes that JRXML to disk. It then fills and exports the report,
 * writes the PDF and finally prints the data map. The steps run strictly in sequence; any
 * exception stops the chain in the catch, so later files are not written.
 */
package test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperPrint;

import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.file.FileManager;

public class TestGridHeader
{
    public static void main(String[] args)
    {
        try
        {
            //
            // read sjrxml
            // 
            String path = TestGridHeader.class.getName().replace(".", "/") + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            
            //
            // create object
            //
            Map<String, Object> m = createObject();

            //
            // create jrxml
            //
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);


            String outFileNameJRXML = "C:\\temp\\japserreport\\TestGridHeader.jrxml";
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
            String outFileName = "C:\\temp\\japserreport\\TestGridHeader.pdf";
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
        Map<String, Object> map = new HashMap<>();
        map.put("street", "Street text");
        map.put("name", "Name text");
        // The font value is a single string of semicolon-separated key:value pairs (family, name,
        // size), and it is the same for the header and every row.
        map.put("font", "family:Times New Roman;name:Times-Roman;size:16");

        List<Map<String, Object>> entities = new ArrayList<>();
        map.put("entities", entities);
        // Four passes (i = 0 to 3); i is not stored, so all rows are identical.
        for (int i=0; i < 4; i++)
        {
            Map<String, Object> entity = new HashMap<>();
            entity.put("street", "Elm Avenue");
            entity.put("font", "family:Times New Roman;name:Times-Roman;size:16");
            entity.put("name", "Entity's name");
            // The map stores itself under data; printing m later shows this entry as (this Map)
            // rather than looping.
            entity.put("data", entity); // to retrieve the object itself (without props'())
            entities.add(entity);
        }
        
        return map;
    }
    
}
