/*
 * Runs as a standalone main that loads a test sjrxml from the classpath and compares it with the
 * persisted copy. Only when they differ does it translate the text to JRXML, compile it with
 * JasperCompileManager and save both under a fixed id. A second run with unchanged input therefore
 * only prints a message.
 */
package org.daltenia.ccee.sjrxml.persistence;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;

import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.util.file.ClassloaderReader;

public class TestPersistence
{
    public static void main(String[] args)
    {
        try
        {
            String id = "TEST_BARCODE";
            String path = "test/TestBarcode.xml";
            String sjrxml = new ClassloaderReader(true).readUTF8File(path, false);
            String bufferedSJRXML = SJRXMLPersistence.getInstance().readPersistedSJRXML(id);
            // readPersistedSJRXML returns the text without its version header, so it can be
            // compared directly with the raw file contents.
            if (bufferedSJRXML != null && bufferedSJRXML.equals(sjrxml))
            {
                System.out.println(id + " has been already persisted!");
            } else
            {
                JRXMLGeneratorLogic logic = new JRXMLGeneratorLogic();
                JRXMLGeneratorLogic.TranslatedJRXMLResult translateSJRXML = logic.translateSJRXML(sjrxml, null);
                InputStream targetStream = null;
                try
                {
                    // getBytes("UTF-8") declares a checked exception. UTF-8 support is required by
                    // the Java platform, so the Error below is not expected to be thrown.
                    targetStream = new ByteArrayInputStream(translateSJRXML.getJrxml().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e)
                {
                    throw new Error("Problems transferring String into stream. UTF-8", e);
                }
                JasperReport report = JasperCompileManager.compileReport(targetStream);
                // The unprefixed file text is passed in, and saveReport adds the version header
                // itself.
                SJRXMLPersistence.getInstance().saveReport(id, sjrxml, report);
            }

        } catch (Throwable t)
        {
            t.printStackTrace();
        }
    }

}
