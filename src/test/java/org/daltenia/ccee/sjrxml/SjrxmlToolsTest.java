/*
 * Tests the tooling around report generation: SJRXMLChecker's layout messages, persisting and
 * version-based cleanup of forms and compiled reports in the StreamStore, and preview data found
 * by class name. It also covers the library version check and two programs that write PDFs. The
 * tests share global state: StreamStore entries, the AppLog logger and files under C:\temp. The
 * log recorder is removed in a finally block, and the output files are deleted after they are
 * checked.
 */
package org.daltenia.ccee.sjrxml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogicToolset;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.sjrxml.checking.SJRXMLChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResultItem;
import org.daltenia.ccee.sjrxml.persistence.SJRXMLPersistence;
import org.daltenia.ccee.sjrxml.persistence.TestPersistence;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.sjrxml.versions.POMVersionChecker;
import org.daltenia.ccee.sjrxml.ztest.PDFTestPing;
import org.daltenia.jsfserver.streamstore.StreamStore;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.junit.jupiter.api.Test;

class SjrxmlToolsTest
{
    /** A form with overlapping texts gives a message with level, text and both elements; one too high names it and its parent. */
    @Test
    void checkerReportsOverlap()
    {
        List<SJRXMLCheckerResultItem> items = new SJRXMLChecker().checkXml(SjrxmlTestData.read("test/TestOverlaping.xml")).getItems();
        // orElseThrow fails the test if no message mentions an overlap.
        SJRXMLCheckerResultItem overlap = items.stream().filter(i -> i.getErrorText().contains("overlap")).findFirst().orElseThrow();
        assertEquals("text", overlap.getOneXmlElement().getName());
        // Only a non-negative level is required, not a particular one.
        assertTrue(overlap.getLevel() >= 0);

        // The text starts at y=20 and is 20 high, so its bottom at 40 reaches 10 past the header's
        // height of 30.
        String tooHigh = "<outputlayout name=\"x\" width=\"595\" height=\"842\"><header height=\"30\"><text x=\"0\" y=\"20\" width=\"100\" height=\"20\" text=\"a\"/></header></outputlayout>";
        SJRXMLCheckerResultItem height = new SJRXMLChecker().checkXml(tooHigh).getItems().stream().filter(i -> i.getErrorText().contains("height of its parent")).findFirst().orElseThrow();
        // The exact message text is asserted, so any change to the checker's wording breaks this
        // test.
        assertEquals("Element \"text\" reaches outside the height of its parent \"header\".", height.getErrorText());
    }

    /** The cache program persists its form; the cleanup drops entries of another version. */
    @Test
    void persistsAndCleansCompiledReports()
    {
        // After TestPersistence.main, the persisted SJRXML for TEST_BARCODE must equal
        // test/TestBarcode.xml read from the class path.
        TestPersistence.main(new String[0]);
        assertEquals(SjrxmlTestData.read("test/TestBarcode.xml"), SJRXMLPersistence.getInstance().readPersistedSJRXML("TEST_BARCODE"));

        // This entry carries a "CCVersion: 0.0" header, which the cleanup must treat as another
        // version. The report entry beside it is the one that has to disappear.
        StreamStore.getInstance().writeUTF8("ccsjrxmlprocessing/OLD_VERSION/sjrxml", "CCVersion: 0.0 \r\n<outputlayout/>", true);
        StreamStore.getInstance().writeUTF8("ccsjrxmlprocessing/OLD_VERSION/report", "x", true);
        SJRXMLPersistence.getInstance().clearGenerationBufferIfNeccesary();
        assertNull(StreamStore.getInstance().readUTF8("ccsjrxmlprocessing/OLD_VERSION/report", false));
        // The TEST_BARCODE entry persisted just before must survive the cleanup.
        assertNotNull(StreamStore.getInstance().readUTF8("ccsjrxmlprocessing/TEST_BARCODE/report", false));
    }

    /** The preview data of a class comes from its "_Creator" found by name. */
    @Test
    void findsPreviewCreatorByName() throws Exception
    {
        // Only the class name is set on the definition. The non-empty map shows that preview data
        // was produced from that name alone.
        DynDataDefinition ddd = new DynDataDefinition();
        ddd.setClassName("org.daltenia.ccee.sjrxml.examples.orderSimple.OrderSimple");
        DynDataMap map = SjrxmlLogicToolset.createPreviewDataObject(new DynDataReaderContext(), ddd);
        assertNotNull(map);
        assertFalse(map.isEmpty());
    }

    /** The library versions that the engine expects are the ones on the class path, so the check logs no error. */
    @Test
    void libraryVersionsMeetTheBuild()
    {
        List<String> errors = new ArrayList<>();
        // Collects the messages of records logged at exactly AppLog.LL_ERR, because the check uses
        // ==. Records at any other level, higher ones included, are ignored.
        Handler recorder = new Handler()
        {
            public void publish(LogRecord r) { if (r.getLevel() == AppLog.LL_ERR) errors.add(r.getMessage()); }
            public void flush() { }
            public void close() { }
        };
        AppLog.L.addHandler(recorder);
        try
        {
            POMVersionChecker.checkVersions();
        }
        finally
        {
            // Removed in finally so that, if checkVersions throws, the recorder does not keep
            // collecting during later tests.
            AppLog.L.removeHandler(recorder);
        }
        // Comparing with an empty list prints any recorded error messages when the test fails.
        assertEquals(List.of(), errors);
    }

    /** The self-test program and a test program produce their PDF, with the program's data in it. */
    @Test
    void programsWriteTheirOutput() throws Exception
    {
        assertTrue(PDFTestPing.ping().length > 0);
        // TestAlignment.main writes to this fixed path. The test reads the file back with PDFBox,
        // then deletes it and the .jrxml beside it.
        File out = new File("C:\\temp\\japserreport\\TestAlignment.pdf");
        test.TestAlignment.main(new String[0]);
        try (PDDocument pdf = PDDocument.load(out))
        {
            String text = new PDFTextStripper().getText(pdf);
            // Extracting the text checks that the program's data reached the page, not just that a
            // file exists.
            assertTrue(text.contains("Order 4711"));
            assertTrue(text.contains("Screw M8x16"));
        }
        out.delete();
        new File("C:\\temp\\japserreport\\TestAlignment.jrxml").delete();
    }
}
