/*
 * Translates a simplified report XML (SJRXML) into JasperReports JRXML, compiles it or reuses a
 * compiled copy, fills it with one data record and exports the result as PDF or HTML bytes.
 * exportBytes drives this path under a class-wide lock. First translateSJRXML preprocesses and
 * parses the source, and through parseOutputLayoutElementXML it stores the preprocessed XML in the
 * static simpleXML. Then generateReport compares that value with the copy persisted under the
 * report id and either loads the stored compiled report or compiles anew. Because simpleXML is
 * shared by every instance, generateReport with an id depends on translateSJRXML having run just
 * before it.
 */
package org.daltenia.ccee.sjrxml;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRBeanCollectionDataSource;
import net.sf.jasperreports.engine.data.JRMapCollectionDataSource;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.HtmlResourceHandler;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;

import org.apache.log4j.BasicConfigurator;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.parsing.IDemoCreator;
import org.daltenia.ccee.sjrxml.parsing.elements.OUTPUTLAYOUTElement;
import org.daltenia.ccee.sjrxml.persistence.SJRXMLPersistence;
import org.daltenia.ccee.sjrxml.preprocess.SJRXMLPreProcess;
import org.daltenia.ccee.sjrxml.preprocess.SJRXMLPreProcessFixProperties;
import org.daltenia.ccee.sjrxml.versions.POMVersionChecker;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class JRXMLGeneratorLogic implements ICCEEConstants, ISJRXMLConstants
{
    /**
     * Runs once at class initialization, before any method here can be used.
     */
    static
    {
        ConfigureJasperLogging.configure();
    }

    /**
     * Preprocessed SJRXML from the latest parseOutputLayoutElementXML call, shared across
     * instances and threads and read back by generateReport as its cache comparison value.
     */
    private static String simpleXML;

    /**
     * Guards the one-time BasicConfigurator call in the two-argument generateReport; it is read
     * and written only under the class lock.
     */
    private static boolean basicLoggingConfigured;

    public static String getSimpleXML()
    {
        return simpleXML;
    }

    public byte[] exportPdfBytes(
            String sjrxmlId,
            String sjrxml,
            Object dataObject)
    {
        return exportBytes(sjrxmlId, sjrxml, dataObject, "PDF");
    }

    public byte[] exportHtmlBytes(
            String sjrxmlId,
            String sjrxml,
            Object dataObject)
    {
        return exportBytes(sjrxmlId, sjrxml, dataObject, "HTML");
    }

    /**
     * Creates from a sjrxml and an data oblect an byte[] according to outputFormat value
     * 
     * @param sjrxmlId
     * @param sjrxml
     * @param dataObject
     * @param outputFormat
     *            output format at runtime - PDF, HTML, ...
     * @return byte[] with content, formatted based on outputFormat
     */
    public byte[] exportBytes(
            String sjrxmlId,
            String sjrxml,
            Object dataObject,
            String outputFormat)
    {
        // The class lock serializes whole exports, so the simpleXML written during translation is
        // still this call's value when generateReport reads it.
        synchronized (JRXMLGeneratorLogic.class)
        {
        try
        {
            // A missing id is replaced with a random one, which then serves as the persistence key
            // for the compiled report.
            if (sjrxmlId == null)
                sjrxmlId = UniqueIdCreator.createRandomId();
            AppLog.L.log(LL_INF, "Starting exportPdfBytes - " + sjrxmlId + ", " + outputFormat);
            AppLog.L.log(LL_INF, "Starting exportPdfBytes - POMVersionChecker.checkVersions() started");
            POMVersionChecker.checkVersions();
            AppLog.L.log(LL_INF, "Starting exportPdfBytes - POMVersionChecker.checkVersions() done");
            AppLog.L.log(LL_INF, "Starting exportPdfBytes - translateSJRXML started");
            TranslatedJRXMLResult translateSJRXML = translateSJRXML(sjrxml, dataObject);
            AppLog.L.log(LL_INF, "Starting exportPdfBytes - translateSJRXML done");
            // translateSJRXML returns an empty id, so the caller's id is set here before it keys
            // the cache lookup.
            translateSJRXML.setId(sjrxmlId);
            AppLog.L.log(LL_INF, "Starting exportPdfBytes - export started");
            JasperPrint jp = generateReport(translateSJRXML.getId(), translateSJRXML.getJrxml(), dataObject);
            byte[] result = null;
            // Any format other than PDF or HTML leaves result null, which is logged and returned.
            // A null format makes the string switch throw, and that is rethrown as an Error below.
            switch (outputFormat)
            {
                case "PDF":
                    result = executeJasperExportPdf(jp);
                    break;
                case "HTML":
                    result = executeJasperExportHtml(jp);
                    break;
            }
            if (result != null)
            {
                AppLog.L.log(LL_INF,
                        "Finished exportPdfBytes - export ended, size of generated content: " + result.length);
            }
            else
            {
                AppLog.L.log(LL_INF, "Finished exportPdfBytes - export ended, generated content is null");
            }
            return result;
        }
        catch (Throwable t)
        {
            AppLog.L.log(LL_ERR, "Problem creating PDF", t);
            // Every failure, including checked Jasper exceptions, leaves this method as an Error
            // wrapping the cause.
            throw new Error("Problem creating PDF", t);
        }
        }
    }

    public JasperPrint generateReport(
            String jrxmlString,
            String refclass)
            throws FileNotFoundException,
            JRException
    {
        try
        {
            // The class name is refclass plus a fixed suffix: refclass com.x.Invoice loads
            // com.x.InvoiceDemoCreator. That class must implement IDemoCreator and have a
            // no-argument constructor.
            Class<?> clazz = Class.forName(refclass + "DemoCreator");
            IDemoCreator demoCreator = (IDemoCreator) clazz.newInstance();
            Object dataObject = demoCreator.createDemoDataGrids();
            // Demo data goes through the two-argument overload, which compiles on each call and
            // does not use persistence.
            return generateReport(jrxmlString, dataObject);
        }
        catch (Throwable t)
        {
            AppLog.L.log(LL_ERR, "Problems creating report for class: " + refclass, t);
            throw new Error("Problems creating report for class: " + refclass, t);
        }
    }

    /**
     * Fills a report keyed by id. If the persisted SJRXML still equals simpleXML, the persisted
     * compiled form is reused; otherwise jrxmlString is compiled and saved under the id together
     * with simpleXML. Every failure inside is rethrown as an Error that carries the id.
     */
    public JasperPrint generateReport(
            String id,
            String jrxmlString,
            Object dataObject)
            throws FileNotFoundException,
            JRException
    {
        AppLog.L.log(LL_INF, "Starting generateReport");

        // create the parameter map
        Map<String, Object> parameters = createParameterMapForFillReport();

        // create report compiled
        InputStream targetStream = null;
        JasperReport jasper = null;

        try
        {
            AppLog.L.log(LL_INF, "Running generateReport - Reading jrxmlString bytes started");
            targetStream = new ByteArrayInputStream(jrxmlString.getBytes("UTF-8"));
            AppLog.L.log(LL_INF, "Running generateReport - Reading jrxmlString bytes done");
        }
        catch (UnsupportedEncodingException e)
        {
            AppLog.L.log(LL_ERR, "Problems transferring String into stream. UTF-8", e);
            throw new Error("Problems transferring String into stream. UTF-8", e);
        }

        // A null result or any text that differs from the current simpleXML sends control to the
        // compile branch.
        String bufferedSJRXML = SJRXMLPersistence.getInstance().readPersistedSJRXML(id);

        // The comparison is exact string equality against the preprocessed source of the latest
        // translation, so any textual change in that source causes a recompile.
        if (bufferedSJRXML != null && bufferedSJRXML.equals(JRXMLGeneratorLogic.getSimpleXML()))
        {
            try
            {
                AppLog.L.log(LL_INF, "Running generateReport - Reading of existing jasper compiled file");
                // if simple XML was not changed change get jasper compiled form
                jasper = SJRXMLPersistence.getInstance().readPersistedJasperReport(id);
            }
            catch (Throwable t)
            {
                AppLog.L.log(LL_ERR, "Problems finding the compiled jasper file. SJRXML id: " + id, t);
                throw new Error("Problems finding the compiled jasper file. SJRXML id: " + id, t);
            }
        }
        else
        {
            try
            {
                AppLog.L.log(LL_INF, "Running generateReport - Compiling started");
                jasper = JasperCompileManager.compileReport(targetStream);
                AppLog.L.log(LL_INF, "Running generateReport - Compiling finished");
                AppLog.L.log(LL_INF, "Running generateReport - Saving jasper file started");
                // persist the jasper compiled and simple xml version for future usage
                SJRXMLPersistence.getInstance().saveReport(id, JRXMLGeneratorLogic.getSimpleXML(), jasper);
                AppLog.L.log(LL_INF, "Running generateReport - Saving jasper file done");
            }
            catch (Throwable t)
            {
                AppLog.L.log(LL_ERR, "Problems compiling bytes to jasper report. SJRXML id: " + id, t);
                throw new Error("Problems compiling bytes to jasper report. SJRXML id: " + id, t);
            }
        }

        // A Map becomes the single row of a map data source under the field name data. For
        // example, the map {name=A} becomes one record whose data field holds that whole map.
        if (dataObject instanceof Map)
        {
            try
            {
                List<Map<String, ?>> maps = new ArrayList<>();
                Map<String, Object> outerMap = new HashMap<>();
                outerMap.put("data", dataObject);
                maps.add(outerMap);

                AppLog.L.log(LL_INF, "Running generateReport - Creating JRMapCollectionDataSource started");
                JRMapCollectionDataSource ds = new JRMapCollectionDataSource(maps);
                AppLog.L.log(LL_INF, "Running generateReport - Creating JRMapCollectionDataSource done");

                AppLog.L.log(LL_INF, "Finishing generateReport - Returning JasperPrint");
                return JasperFillManager.fillReport(jasper, parameters, ds);
            }
            catch (Throwable t)
            {
                AppLog.L.log(LL_ERR, "Problems creating JRMapCollectionDataSource. SJRXML id: " + id, t);
                throw new Error("Problems creating JRMapCollectionDataSource. SJRXML id: " + id, t);
            }
        }
        else
        {
            try
            {
                // Any other object, a null data object included, becomes the only bean of a bean
                // collection, so the report fills from exactly one record.
                List<Object> data = new ArrayList<>();
                data.add(dataObject);

                AppLog.L.log(LL_INF, "Starting generateReport - Creating JRBeanCollectionDataSource started");
                JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(data);
                AppLog.L.log(LL_INF, "Starting generateReport - Creating JRBeanCollectionDataSource done");

                AppLog.L.log(LL_INF, "Finishing generateReport - Returning JasperPrint");
                return JasperFillManager.fillReport(jasper, parameters, ds);
            }
            catch (Throwable t)
            {
                AppLog.L.log(LL_ERR, "Problems creating JRBeanCollectionDataSource. SJRXML id: " + id, t);
                throw new Error("Problems creating JRBeanCollectionDataSource. SJRXML id: " + id, t);
            }
        }
    }

    /**
     * Compiles jrxmlString on every call, without reading or updating persistence, then fills it
     * in the same way as the id-based overload. JRException from compiling and filling propagates
     * without being wrapped.
     */
    public JasperPrint generateReport(
            String jrxmlString,
            Object dataObject)
            throws FileNotFoundException,
            JRException
    {
        synchronized (JRXMLGeneratorLogic.class)
        {
            // The flag is tested and set under the class lock, so concurrent first calls apply the
            // log4j basic configuration only once per class loading.
            if (!basicLoggingConfigured)
            {
                BasicConfigurator.configure();
                basicLoggingConfigured = true;
            }
        }

        // create the parameter map
        Map<String, Object> parameters = createParameterMapForFillReport();

        // create report compiled
        InputStream targetStream = null;

        try
        {
            targetStream = new ByteArrayInputStream(jrxmlString.getBytes("UTF-8"));
        }
        catch (UnsupportedEncodingException e)
        {
            throw new Error("Problems transferring String into stream. UTF-8", e);
        }
        JasperReport jasper = JasperCompileManager.compileReport(targetStream);

        if (dataObject instanceof Map)
        {
            // prepare datasource for report
            List<Map<String, ?>> maps = new ArrayList<>();
            Map<String, Object> outerMap = new HashMap<>();
            outerMap.put("data", dataObject);
            maps.add(outerMap);

            JRMapCollectionDataSource ds = new JRMapCollectionDataSource(maps);

            return JasperFillManager.fillReport(jasper, parameters, ds);
        }
        else
        {
            List<Object> data = new ArrayList<>();
            data.add(dataObject);
            JRBeanCollectionDataSource ds = new JRBeanCollectionDataSource(data);

            return JasperFillManager.fillReport(jasper, parameters, ds);
        }
    }

    /**
     * Creates the parameters map for fillReport()
     * 
     * @return Map<string, object>
     */
    protected Map<String, Object> createParameterMapForFillReport()
    {
        // Builds a fresh map for each fill, carrying the JasperReports max-pages governor keys
        // enabled with a limit of 100 pages.
        Map<String, Object> result = new HashMap<>();

        result.put("net.sf.jasperreports.governor.max.pages.enabled", true);
        result.put("net.sf.jasperreports.governor.max.pages", 100);
        return result;
    }

    /**
     * Holds one translation: the JRXML text, the parsed output layout, and an id that
     * translateSJRXML leaves empty for the caller to set.
     */
    public static class TranslatedJRXMLResult
    {
        String sjrxmlId;

        String jrxml;

        OUTPUTLAYOUTElement outputLayoutElement;

        public TranslatedJRXMLResult(
                String id,
                String jrxml,
                OUTPUTLAYOUTElement outputLayoutElement)
        {
            this.sjrxmlId = id;
            this.jrxml = jrxml;
            this.outputLayoutElement = outputLayoutElement;
        }

        public String getId()
        {
            return sjrxmlId;
        }

        public void setId(
                String id)
        {
            sjrxmlId = id;
        }

        public String getJrxml()
        {
            return jrxml;
        }

        public OUTPUTLAYOUTElement getOutputLayoutElement()
        {
            return outputLayoutElement;
        }
    }

    /**
     * Runs the source through two preprocessing passes, reparses the resulting XML as an output
     * layout and renders that layout to pretty-printed JRXML. Any failure is rethrown as an Error.
     */
    public TranslatedJRXMLResult translateSJRXML(
            String sjrxml,
            Object dataObject)
    {
        try
        {
            AppLog.L.log(LL_INF, "Starting translateSJRXML");
            // parse XML to SimpleXMLElement
            SimpleXMLElement sjrxmlRoot = SimpleXML.parseXML(sjrxml);

            // preprocess properties
            SimpleXMLElement preProcessedRoot = new SJRXMLPreProcessFixProperties(sjrxmlRoot, dataObject).preprocess();

            // preprocess branches and fixprops
            preProcessedRoot = new SJRXMLPreProcess(preProcessedRoot).preprocess();

            // The preprocessed tree is serialized back to text because parseOutputLayoutElementXML
            // both records and reparses the text form.
            sjrxml = preProcessedRoot.toXML();

            // On a parse failure this returns null, the getAttributes call below then throws, and
            // the failure ends in this method's Error.
            OUTPUTLAYOUTElement outputLayoutElement = parseOutputLayoutElementXML(sjrxml);
            // process ccxml tree to get jrxml
            XMLOutputter outputter = new XMLOutputter(Format.getPrettyFormat());
            String jrxmlString = "";
            // A layout element with no attributes yields an empty JRXML string instead of a
            // generated document.
            if (outputLayoutElement.getAttributes().size() > 0)
            {
                jrxmlString = outputter.outputString(outputLayoutElement.generateJRXMLDocument());
                // turn the placeholder prefix back into the default namespace
                jrxmlString = jrxmlString.replace("xmlns:xxx=", "xmlns=");
            }
            // The id is left empty here; exportBytes assigns the real one.
            TranslatedJRXMLResult result = new TranslatedJRXMLResult("", jrxmlString, outputLayoutElement);
            AppLog.L.log(LL_INF, "Finished translateSJRXML, returning TranslatedJRXMLResult");
            return result;

        }
        catch (Throwable t)
        {
            AppLog.L.log(LL_ERR, "Problems translating sjrxml", t);
            throw new Error("Problems translating sjrxml", t);
        }
    }

    /**
     * Creates from a simple xml an jrxml
     * 
     * @param sjrxml
     * @return sjrxml as jrxml
     */
    public String createJrxmlFromSjrxml(
            String sjrxml)
    {
        // No data object is available here, so property fixing runs with null data.
        TranslatedJRXMLResult translateSJRXML = translateSJRXML(sjrxml, null);
        return translateSJRXML.getJrxml();
    }

    /**
     * Records xml in the static simpleXML before parsing, so the stored value changes even when
     * parsing fails. On failure the error is logged, printed and null is returned.
     */
    public OUTPUTLAYOUTElement parseOutputLayoutElementXML(
            String xml)
    {
        // set internally the simple xml for reference
        JRXMLGeneratorLogic.simpleXML = xml;

        try
        {
            SimpleXMLElement outputLayoutNode = SimpleXML.parseXML(xml);

            return OUTPUTLAYOUTElement.generateCCXMLElement(outputLayoutNode);
        }
        catch (Throwable t)
        {
            AppLog.L.log(LL_ERR, "Problems parsing OutputLayoutElement", t);
            t.printStackTrace();
            return null;
        }
    }

    protected byte[] executeJasperExportPdf(
            JasperPrint jasperPrint)
            throws Exception
    {
        // Renders the filled report straight to an in-memory PDF byte array.
        return JasperExportManager.exportReportToPdf(jasperPrint);
    }

    protected byte[] executeJasperExportHtml(
            JasperPrint jasperPrint)
            throws Exception
    {
        // The exporter writes its HTML into this buffer, which is encoded as UTF-8 once the export
        // finishes.
        StringBuffer html = new StringBuffer();
        HtmlExporter exporter = new HtmlExporter(DefaultJasperReportsContext.getInstance());
        exporter.setExporterInput(new SimpleExporterInput(jasperPrint));

        // Maps image resource ids to data URIs, so images are embedded in the HTML instead of
        // being referenced as separate files.
        Map<String, String> images = new HashMap<>();

        SimpleHtmlExporterOutput simpleHtmlExporterOutput = new SimpleHtmlExporterOutput(html);
        simpleHtmlExporterOutput.setImageHandler(new HtmlResourceHandler()
        {

            @Override
            public void handleResource(
                    String id,
                    byte[] data)
            {
                System.err.println("id" + id);
                // Only ids ending in .svg, .png or .jpg are stored; chart.png, for instance,
                // becomes data:image/png;base64 followed by the encoded bytes. Other ids get no
                // entry, so getResourcePath returns null for them.
                if (id.endsWith(".svg"))
                    images.put(id, "data:image/svg+xml;base64,"
                            + Base64.getEncoder().encodeToString(data));
                else if (id.endsWith(".png"))
                    images.put(id, "data:image/png;base64,"
                            + Base64.getEncoder().encodeToString(data));
                else if (id.endsWith(".jpg"))
                    images.put(id, "data:image/jpg;base64,"
                            + Base64.getEncoder().encodeToString(data));
            }

            @Override
            public String getResourcePath(
                    String id)
            {
                return images.get(id);
            }
        });
        exporter.setExporterOutput(simpleHtmlExporterOutput);
        exporter.exportReport();
        byte[] result = html.toString().getBytes("UTF-8");
        return result;
    }

}
