/*
 * Stores an sjrxml text and its compiled JasperReport in the stream store under two keys per id.
 * Both are mirrored in SJRXMLBuffer so repeated reads skip the store. saveReport prefixes the text
 * with a "CCVersion: ... \r\n" header line, and readPersistedSJRXML strips that line again.
 * clearGenerationBufferIfNeccesary deletes stored pairs whose header version differs from the
 * running VersionXml version. Reports are kept in the store as Base64 text of their Java
 * serialization and in the buffer as live objects.
 */
package org.daltenia.ccee.sjrxml.persistence;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Base64;

import net.sf.jasperreports.engine.JasperReport;

import org.apache.commons.lang.StringUtils;
import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.streamstore.IStreamStore;
import org.daltenia.jsfserver.streamstore.StreamStore;
import org.daltenia.jsfserver.util.VersionXml;

public class SJRXMLPersistence
        implements
        ICCEEConstants
{

    /**
     * The trailing slash lets both key builders and the folder scan append an id directly.
     */
    private static String m_entryPoint = "ccsjrxmlprocessing/";

    private static SJRXMLPersistence m_instance = null;

    private SJRXMLPersistence()
    {

    }

    public static SJRXMLPersistence getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new SJRXMLPersistence();
        }
        return m_instance;
    }

    private String buildSjrxmlKey(String sjrxmlId)
    {
        // For id "A" this gives "ccsjrxmlprocessing/A/sjrxml"; buildReportKey gives
        // "ccsjrxmlprocessing/A/report" for the same id.
        return m_entryPoint + sjrxmlId + "/" + "sjrxml";
    }

    private String buildReportKey(String sjrxmlId)
    {
        return m_entryPoint + sjrxmlId + "/" + "report";
    }

    /**
     * The returned text is the sjrxml as saved, without the "CCVersion: ..." first line that
     * saveReport prepends. Only non-null results are cached, and errors are printed and yield null.
     */
    public String readPersistedSJRXML(String sjrxmlId)
    {
        String id = buildSjrxmlKey(sjrxmlId);
        // The cached value still carries the version header, because saveReport caches the
        // prefixed text and the store read below caches it as stored.
        String sjrxml = (String) SJRXMLBuffer.getInstance().read(id);
        if (sjrxml == null)
        {
            try
            {
                IStreamStore streamStore = StreamStore.getInstance();
                sjrxml = streamStore.readUTF8(id, false);
                if (sjrxml != null)
                {
                    SJRXMLBuffer.getInstance().save(id, sjrxml);
                }
            } catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
        // StringUtils returns null for null input and "" when the separator is absent, so a text
        // without the header comes back empty. For "CCVersion: X \r\n<body>" the result is
        // "<body>".
        return StringUtils.substringAfter(sjrxml, " \r\n");
    }

    public JasperReport readPersistedJasperReport(String sjrxmlId)
    {
        String id = buildReportKey(sjrxmlId);
        // A hit returns the same object instance that an earlier save or read put into the buffer.
        JasperReport report = (JasperReport) SJRXMLBuffer.getInstance().read(id);
        if (report == null)
        {
            try
            {
                IStreamStore streamStore = StreamStore.getInstance();
                String serializedReport = streamStore.readUTF8(id, true);
                if (serializedReport != null)
                {
                    // Deserializing can throw, for example when a class is missing. The catch then
                    // prints the stack trace and the method returns null without caching anything.
                    report = (JasperReport) readObjectFromString(serializedReport);
                    SJRXMLBuffer.getInstance().save(id, report);
                }
            } catch (Throwable t)
            {
                t.printStackTrace();
            }
        }
        return report;
    }

    /**
     * Returns true only when both writes succeed. Any Throwable, including one from serialization,
     * gives false with nothing logged. A failure at the report step happens after the text has
     * already been written and cached.
     */
    public boolean saveReport(String sjrxmlId, String sjrxml, JasperReport jasperReport)
    {
        try
        {
            String sjrxmlKey = buildSjrxmlKey(sjrxmlId);
            String reportKey = buildReportKey(sjrxmlId);
            IStreamStore streamStore = StreamStore.getInstance();
            // get CCversion
            SJRXMLBuffer.getInstance().save("ccversion", VersionXml.getVersion());
            String ccVersion = "CCVersion: " + (String) SJRXMLBuffer.getInstance().read("ccversion") + " \r\n";
            sjrxml = ccVersion + sjrxml;
            streamStore.writeUTF8(sjrxmlKey, sjrxml, true);
            // The prefixed text is cached, matching what readPersistedSJRXML strips on a cache
            // hit.
            SJRXMLBuffer.getInstance().save(sjrxmlKey, sjrxml);
            streamStore.writeUTF8(reportKey, writeObjectToString(jasperReport), true);
            // The buffer keeps the live report object, while the store gets its Base64-serialized
            // form.
            SJRXMLBuffer.getInstance().save(reportKey, jasperReport);
            return true;
        } catch (Throwable t)
        {
            return false;
        }
    }

    public void clearGenerationBufferIfNeccesary()
    {
        try
        {
            IStreamStore streamStore = StreamStore.getInstance();
            // Each folder directly under the entry point corresponds to one sjrxml id, as laid out
            // by the key builders.
            for (String streamFolder : streamStore.getContainedFolders(m_entryPoint, true))
            {
                for (String stream : streamStore.getContainedStreams(m_entryPoint + streamFolder, true))
                {
                    if ("sjrxml".equals(stream))
                    {
                        // read the version header of the stored sjrxml (after the "CCVersion: " prefix)
                        String sjrxml = streamStore.readUTF8(m_entryPoint + streamFolder + "/" + stream, true);
                        // This takes the first line, drops the 11 characters of "CCVersion: " and
                        // trims the trailing space. For "CCVersion: X \r\n..." it yields "X". A
                        // shorter first line throws, and the catch below then stops the whole
                        // sweep.
                        String ccVersion = StringUtils.substringBefore(sjrxml, "\r").substring(11).trim();
                        if (!VersionXml.getVersion().equals(ccVersion))
                        {
                            // Both streams of the id are removed from the store only. Entries
                            // already in SJRXMLBuffer stay and are still returned by the read
                            // methods.
                            streamStore.removeStream(m_entryPoint + streamFolder + "/" + stream, true);
                            streamStore.removeStream(m_entryPoint + streamFolder + "/report", true);
                        }
                    }
                }
            }
        } catch (Throwable t)
        {
            AppLog.L.log(ICCEEConstants.LL_ERR, "Problem deleting generation buffer", t);
        }
    }

    /**
     * This is the inverse of writeObjectToString: Base64 text is decoded to bytes and then read
     * back with Java deserialization.
     */
    private Object readObjectFromString(String s) throws IOException, ClassNotFoundException
    {
        byte[] data = Base64.getDecoder().decode(s);
        ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(data));
        Object o = ois.readObject();
        ois.close();
        return o;
    }

    private String writeObjectToString(Serializable o) throws IOException
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        oos.close();
        // Base64 makes the binary serialization storable through the UTF-8 text API of the stream
        // store.
        return Base64.getEncoder().encodeToString(baos.toByteArray());
    }

}
