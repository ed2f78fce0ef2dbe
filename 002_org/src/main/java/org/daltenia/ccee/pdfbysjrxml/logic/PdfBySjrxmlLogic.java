/*
 * Builds a PDF or HTML document from a stored form. It loads the form definition by id, then loads
 * the dynamic data definition named by the form's dddId and unmarshals that definition's XML. It
 * fills a DynDataMap through a DynDataReader and passes the form XML and the data to
 * JRXMLGeneratorLogic for export. The two public entry points differ only in where the output
 * format and the data come from. Every failure along the way is rethrown as an Error that names
 * the form id. One shared instance is returned by instance(), and initialize() can replace it.
 */
package org.daltenia.ccee.pdfbysjrxml.logic;

import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.pdfbysjrxml.comm.data.PDFProcessingInvoke;
import org.daltenia.ccee.sjrxml.ISJRXMLConstants;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.ccee.xml.JAXBUtil;
import org.daltenia.util.valuemgmt.ValueManager;

public class PdfBySjrxmlLogic
    implements ICCEEConstants, ISJRXMLConstants
    {

    /**
     * Not final, so initialize can swap in another instance, including a subclass; later
     * instance() calls return the replacement.
     */
    static PdfBySjrxmlLogic s_instance = new PdfBySjrxmlLogic();

    public static PdfBySjrxmlLogic instance()
        {
        return s_instance;
        }

    public static void initialize(PdfBySjrxmlLogic instance)
        {
        s_instance = instance;
        }

    /**
     * Reads all data through the reader context and takes the output format from the caller
     * without any default. A null context throws at the log line, and a null format throws when
     * the switch runs; both are wrapped in the Error below.
     */
    public byte[] createDocument(String formId, DynDataReaderContext ddrContext, String outputFormat)
        {
        try
            {
            AppLog.L.log(LL_INF, "Starting PDF processing with form: " + formId + ", globals: "
                    + ddrContext.getGlobals());

            JRXMLGeneratorLogic gl = new JRXMLGeneratorLogic();

            // read form definition
            DataFormDefinition form = readDataFormForRuntime(formId, true);
            String sjrxml = form.getXml();
            
            // data definition 
            String dddId = form.getDddId();
            // Passing true makes a missing definition throw here instead of returning null into
            // the parse step.
            DataDynDataDefinition dddDef = readDataDynDataDefinition(dddId, true);
            
            // parse the dynamic data definition of the form
            DynDataDefinition ddd = parseDynDataDefinition(dddDef);

            // get dynamic data
            DynDataMap dynDataMap = new DynDataReader(ddrContext).createDynDataMap(ddd);

            // create the document
            byte[] result = createDocumentBytes(formId, sjrxml, dynDataMap, outputFormat);
            return result;
            }
        catch (Throwable t)
            {
            // Catching Throwable also wraps the helpers' own Errors. For example, an unknown form
            // id yields this Error, caused by "Problem reading dataForm with formId", which is in
            // turn caused by "Could not find form definition".
            throw new Error("Problem when processing createPDF: " + formId, t);
            }
        }

    /**
     * Same steps as the other overload, but the output format and, optionally, the data come from
     * the invoke object.
     */
    public byte[] createDocument(PDFProcessingInvoke pc, DynDataReaderContext ddrContext)
        {
        try
            {
            AppLog.L.log(LL_INF, "Starting PDF processing with form: " + pc.getFormId());

            JRXMLGeneratorLogic gl = new JRXMLGeneratorLogic();

            // read form definition
            DataFormDefinition form = readDataFormForRuntime(pc.getFormId(), true);
            String sjrxml = form.getXml();
            
            // data definition 
            String dddId = form.getDddId();
            DataDynDataDefinition dddDef = readDataDynDataDefinition(dddId, true);
            
            // parse the dynamic data definition of the form
            DynDataDefinition ddd = parseDynDataDefinition(dddDef);

            // get dynamic data
            DynDataMap dynDataMap = null;
            // A map with even one entry bypasses reading through the context entirely; only an
            // empty map falls back to the reader.
            if (pc.getData().size() > 0)
                {
                dynDataMap = new DynDataReader(ddrContext).createDynDataMapFromMap(ddd, pc.getData());
                }
            else
                {
                dynDataMap = new DynDataReader(ddrContext).createDynDataMap(ddd);
                }
                
            // Resolved after the data is built, so a data problem fails before the format is
            // looked at.
            String outputFormat = findOutputFormat(pc);
            
            // create the document
            byte[] result = createDocumentBytes(pc.getFormId(), sjrxml, dynDataMap, outputFormat);
            return result;
            }
        catch (Throwable t)
            {
            throw new Error("Problem when processing createPDF: " + pc.getFormId(), t);
            }
        }

    /**
     * Switches on the format string, so matching is exact and case-sensitive. "PDF" and "HTML" are
     * exported; "DOCX", although declared as a constant, falls to default and throws, as does any
     * other value.
     */
    private byte[] createDocumentBytes(String formId, String sjrxml, DynDataMap dynDataMap, String outputFormat)
        {
        byte[] result = null;
        JRXMLGeneratorLogic gl = new JRXMLGeneratorLogic();
        // Switching on a null String throws NullPointerException, which the public callers wrap in
        // an Error.
        switch (outputFormat)
            {
            case OUTPUTFORMAT_PDF:
                result = gl.exportPdfBytes(formId, sjrxml, dynDataMap);
                break;
            case OUTPUTFORMAT_HTML:
                result = gl.exportHtmlBytes(formId, sjrxml, dynDataMap);
                break;
            default:
                throw new Error("output format is not supported: " + outputFormat);
            }
        
        return result;
        }

    /**
     * find output format to use
     */
    private String findOutputFormat(PDFProcessingInvoke pc)
        {
        // When ValueManager.isEmpty reports the requested format as empty, the literal "PDF" is
        // returned; it equals OUTPUTFORMAT_PDF, so the PDF branch is taken.
        if (ValueManager.isEmpty(pc.getFormOutputFormat()))
            {
            return "PDF";
            }
        return pc.getFormOutputFormat();
        }
    
    /**
     * parse the data definition
     */
    private DynDataDefinition parseDynDataDefinition(DataDynDataDefinition dddDef)
        {
        // Checked before the try block, so a null argument surfaces with this message rather than
        // as a wrapped NullPointerException.
        if (dddDef == null)
            {
            throw new Error("dddDef passedas null");
            }
        try
            {
            String dddxml = dddDef.getXml();
            // Any unmarshalling failure is rewrapped with the definition's id so the bad stored
            // XML can be located.
            DynDataDefinition ddd = JAXBUtil.unmarshalSimpleObject(dddxml, DynDataDefinition.class);
            return ddd;
            }
        catch (Throwable t)
            {
            throw new Error("Problem when parsing XML of data definition: " + dddDef.getId(), t);
            }
        }

    /**
     * read dynamic data definition
     */
    private DataDynDataDefinition readDataDynDataDefinition(String dddId, boolean withError)
        {
        try
            {
            // Raised inside the try so that a null id goes through the same withError decision as
            // a lookup miss.
            if (dddId == null)
                {
                throw new Exception("The dddId was passed as null.");
                }
            DataDynDataDefinition result = SjrxmlPersistence.instance().readDataDynData(dddId);
            // A lookup miss comes back as null and is turned into an exception here, so withError
            // alone decides between throwing and returning null.
            if (result == null)
                {
                throw new Exception("Could not find dynymic data definition with id: " + dddId);
                }
            return result;
            }
        catch (Throwable t)
            {
            // Both callers in this class pass true, so in this class the null return is never
            // reached.
            if (withError)
                {
                throw new Error("Problem reading dataForm with dddId: " + dddId, t);
                }
            else
                {
                return null;
                }
            }
        }

    /**
     * read form definition for runtime
     */
    private DataFormDefinition readDataFormForRuntime(String formId, boolean withError)
        {
        try
            {
            if (formId == null)
                {
                throw new Exception("The formId was passed as null.");
                }
            // As with the data definition, a null result is converted into an exception so that
            // the withError flag governs the outcome.
            DataFormDefinition result = SjrxmlPersistence.instance().readDataFormForRuntime(formId);
            if (result == null)
                {
                throw new Exception("Could not find form definition with id: " + formId);
                }
            return result;
            }
        catch (Throwable t)
            {
            if (withError)
                {
                throw new Error("Problem reading dataForm with formId: " + formId, t);
                }
            else
                {
                return null;
                }
            }
        }

    }
