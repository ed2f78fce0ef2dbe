/*
 * Builds a nested schedule map, converts the classpath XML template to JRXML, fills the JRXML with
 * the map, and writes the JRXML and the PDF to files. main runs these steps in a fixed order: read
 * the template, build the data, convert, save the JRXML, fill, export, save the PDF, then print
 * the data. The root map holds a "days" list. Each day holds an "activities" list. Every map in
 * the tree, the root included, stores itself under "data".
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

public class TestAttributeCellHeight {

    public static void main(String[] args) {
        try {
            // Resolves to "test/TestAttributeCellHeight.xml", which is the same path the sibling
            // classes build from getName() with dots turned into slashes.
            String path = "test/" + TestAttributeCellHeight.class.getSimpleName() + ".xml";
            String xml = new ClassloaderReader(true).readUTF8File(path, false);
            Map<String, Object> m = createObject();
            String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(xml);
            String outFileNameJRXML = "C:\\temp\\japserreport\\" + TestAttributeCellHeight.class.getSimpleName()
                    + ".jrxml";
            // The JRXML is written before filling, so the converted template is on disk for
            // inspection even when generateReport then throws.
            FileManager.writeUTF8File(outFileNameJRXML, jrxml, true);

            JasperPrint jp = new JRXMLGeneratorLogic().generateReport(jrxml, m);
            byte[] reportBytes = JasperExportManager.exportReportToPdf(jp);
            String outFileName = "C:\\temp\\japserreport\\" + TestAttributeCellHeight.class.getSimpleName() + ".pdf";
            FileManager.ensureDirectoryForFileExists(outFileName);
            FileManager.writeFile(outFileName, reportBytes, true);
            // Printing does not loop on the self-references, because AbstractMap.toString writes
            // "(this Map)" for a value that is the map itself.
            System.out.println(m);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * The only input that changes between runs is "orderDate", taken from LocalDate.now() in the
     * default time zone.
     */
    private static Map<String, Object> createObject() {
        Map<String, Object> order = new HashMap<>();
        // A map that stores itself forms a cycle. toString copes with it, but calling hashCode or
        // equals on such a map would recurse without end.
        order.put("data", order);
        order.put("id", Integer.valueOf(4711));
        order.put("orderDate", LocalDate.now());
        order.put("fg", "#FFFFFF");
        order.put("bg", "#000000");
        order.put("rendered", false);

        // The list is put into the map while still empty. Later adds show up under "days" because
        // the map holds this same list object.
        List<Map<String, Object>> days = new ArrayList<>();
        order.put("days", days);

        { // Monday
            Map<String, Object> monday = new HashMap<>();
            monday.put("data", monday);
            monday.put("day", "Monday");
            monday.put("date", "01.01.2023");
            { // lunch and after lunch
                // Monday gets two activities whose times meet at "14:00". Tuesday below gets one,
                // so the two days carry different numbers of activities.
                Map<String, Object> lunchActivitie = new HashMap<>();
                lunchActivitie.put("data", lunchActivitie);
                lunchActivitie.put("start", "12:00");
                lunchActivitie.put("end", "14:00");
                lunchActivitie.put("text", "Xxxxxxx");

                Map<String, Object> afterLunchActivitie = new HashMap<>();
                afterLunchActivitie.put("data", afterLunchActivitie);
                afterLunchActivitie.put("start", "14:00");
                afterLunchActivitie.put("end", "16:00");
                afterLunchActivitie.put("text", "Yyyyyyy");

                List<Map<String, Object>> listOfActivities = new ArrayList<>();
                listOfActivities.add(lunchActivitie);
                listOfActivities.add(afterLunchActivitie);
                monday.put("activities", listOfActivities);
            }
            days.add(monday);
        }
        { // Tuesday
            Map<String, Object> tuesday = new HashMap<>();
            tuesday.put("data", tuesday);
            tuesday.put("day", "Tuesday");
            tuesday.put("date", "02.01.2023");
            { // full day
                Map<String, Object> fullDayActivitie = new HashMap<>();
                fullDayActivitie.put("data", fullDayActivitie);
                // Times are plain strings and are never parsed. "9:00" has one hour digit where
                // the Monday times have two.
                fullDayActivitie.put("start", "9:00");
                fullDayActivitie.put("end", "16:00");
                fullDayActivitie.put("text", "Aaaaaaa");

                List<Map<String, Object>> listOfActivities = new ArrayList<>();
                listOfActivities.add(fullDayActivitie);
                tuesday.put("activities", listOfActivities);
            }
            days.add(tuesday);
        }

        return order;
    }
}
