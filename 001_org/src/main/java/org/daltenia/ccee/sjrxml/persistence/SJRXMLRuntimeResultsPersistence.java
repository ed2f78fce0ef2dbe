/*
 * Stores and loads, per report id, a JRXML source string and a compiled JasperReport in the shared
 * stream store, under keys that include the application version with its dots removed. The
 * compiled report is Java-serialized and then Base64-encoded, so it can be written with the same
 * UTF-8 text calls as the JRXML. Callers reach the single instance through getInstance. saveReport
 * writes both entries, and each read method fetches one of them back on its own.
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

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.jsfserver.streamstore.IStreamStore;
import org.daltenia.jsfserver.streamstore.StreamStore;
import org.daltenia.jsfserver.util.VersionXml;

public class SJRXMLRuntimeResultsPersistence implements ICCEEConstants {

    private static String s_streamStoreDir = "ccsjrxmlprocessing/";

    private static SJRXMLRuntimeResultsPersistence s_instance = new SJRXMLRuntimeResultsPersistence();

    private SJRXMLRuntimeResultsPersistence() {
    }

    /**
     * With the dots stripped, version 1.2.3 becomes the key segment 123, so entries written under
     * another version are not found.
     */
    private static String s_ccVersion = VersionXml.getVersion().replace(".", "");

    public static SJRXMLRuntimeResultsPersistence getInstance() {
        return s_instance;
    }

    public String readPersistedJRXML(String sjrxmlId) {
        String id = buildJrxmlKey(sjrxmlId);
        IStreamStore streamStore = StreamStore.getInstance();
        String jrxml = streamStore.readUTF8(id, false);
        return jrxml;
    }

    public JasperReport readPersistedJasperReport(String sjrxmlId) {
        String id = buildReportKey(sjrxmlId);
        IStreamStore streamStore = StreamStore.getInstance();
        String serializedReport = streamStore.readUTF8(id, false);
        // When nothing is read back, the method returns null without decoding.
        if (serializedReport != null) {
            // readObjectFromString returns null on any decoding or deserialization failure, so a
            // corrupt entry also gives null, while a stored object of another class fails this
            // cast.
            JasperReport report = (JasperReport) readObjectFromString(serializedReport);
            return report;
        }
        return null;
    }

    public boolean saveReport(String sjrxmlId, String jrxml, JasperReport jasperReport) {
        try {
            String sjrxmlKey = buildJrxmlKey(sjrxmlId);
            String reportKey = buildReportKey(sjrxmlId);
            IStreamStore streamStore = StreamStore.getInstance();
            // The JRXML is written before the report is serialized, so if serialization or the
            // second write fails, the JRXML entry stays while the method returns false.
            streamStore.writeUTF8(sjrxmlKey, jrxml, true);
            streamStore.writeUTF8(reportKey, writeObjectToString(jasperReport), true);
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    public void clearGenerationBufferIfNeccesary() {

    }

    private Object readObjectFromString(String s) {
        try {
            byte[] data = Base64.getDecoder().decode(s);
            ObjectInputStream ois;
            ois = new ObjectInputStream(new ByteArrayInputStream(data));
            Object o = ois.readObject();
            ois.close();
            return o;
        } catch (Throwable t) {
            return null;
        }
    }

    private String writeObjectToString(Serializable o) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(o);
        oos.close();
        // Base64 turns the binary serialized bytes into ASCII text that the UTF-8 text store can
        // hold.
        return Base64.getEncoder().encodeToString(baos.toByteArray());
    }

    private String buildJrxmlKey(String sjrxmlId) {
        // For id abc and version segment 123 this gives ccsjrxmlprocessing/123/abc/jrxml, and the
        // report key differs only in its last segment.
        return s_streamStoreDir + s_ccVersion + "/" + sjrxmlId + "/jrxml";
    }

    private String buildReportKey(String sjrxmlId) {
        return s_streamStoreDir + s_ccVersion + "/" + sjrxmlId + "/report";
    }

}
