package org.daltenia.ccee.sjrxml;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.util.List;

import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.ccee.sjrxml.checking.SJRXMLChecker;
import org.daltenia.ccee.sjrxml.checking.SJRXMLCheckerResultItem;
import org.daltenia.ccee.sjrxml.persistence.SJRXMLPersistence;
import org.daltenia.ccee.sjrxml.persistence.TestPersistence;
import org.daltenia.ccee.sjrxml.versions.POMVersionReader;
import org.daltenia.ccee.sjrxml.ztest.PDFTestPing;
import org.daltenia.jsfserver.streamstore.StreamStore;
import org.junit.jupiter.api.Test;

class SjrxmlToolsTest
{
    /** Job 4: a form with overlapping texts gives a message with level, text and both elements. */
    @Test
    void checkerReportsOverlap()
    {
        List<SJRXMLCheckerResultItem> items = new SJRXMLChecker().checkXml(SjrxmlTestData.read("test/TestOverlaping.xml")).getItems();
        SJRXMLCheckerResultItem overlap = items.stream().filter(i -> i.getErrorText().contains("overlap")).findFirst().orElseThrow();
        assertEquals("text", overlap.getOneXmlElement().getName());
        assertTrue(overlap.getLevel() >= 0);
    }

    /** Job 5: the cache program persists its form; the cleanup drops entries of another version. */
    @Test
    void persistsAndCleansCompiledReports()
    {
        TestPersistence.main(new String[0]);
        assertEquals(SjrxmlTestData.read("test/TestBarcode.xml"), SJRXMLPersistence.getInstance().readPersistedSJRXML("TEST_BARCODE"));

        StreamStore.getInstance().writeUTF8("ccsjrxmlprocessing/OLD_VERSION/sjrxml", "CCVersion: 0.0 \r\n<outputlayout/>", true);
        StreamStore.getInstance().writeUTF8("ccsjrxmlprocessing/OLD_VERSION/report", "x", true);
        SJRXMLPersistence.getInstance().clearGenerationBufferIfNeccesary();
        assertNull(StreamStore.getInstance().readUTF8("ccsjrxmlprocessing/OLD_VERSION/report", false));
        assertNotNull(StreamStore.getInstance().readUTF8("ccsjrxmlprocessing/TEST_BARCODE/report", false));
    }

    /** Job 6: the preview data of a class comes from its "_Creator" found by name. */
    @Test
    void findsPreviewCreatorByName() throws Exception
    {
        DynDataDefinition ddd = new DynDataDefinition();
        ddd.setClassName("org.daltenia.ccee.sjrxml.examples.orderSimple.OrderSimple");
        Method m = DynDataUtil.class.getDeclaredMethod("readRootObjectByInterface", DynDataReaderContext.class, DynDataDefinition.class);
        m.setAccessible(true);
        DynDataMap map = (DynDataMap) m.invoke(null, new DynDataReaderContext(), ddd);
        assertNotNull(map);
        assertFalse(map.isEmpty());
    }

    /** Job 7: the library versions are read from the jars' pom.properties. */
    @Test
    void readsLibraryVersions()
    {
        assertEquals(List.of("6.21.5"), POMVersionReader.readVersionsOfPomProperties("net.sf.jasperreports/jasperreports"));
    }

    /** Job 8: the self-test program and a test program produce their PDF. */
    @Test
    void programsWriteTheirOutput()
    {
        assertTrue(PDFTestPing.ping().length > 0);
        File out = new File("C:\\temp\\japserreport\\test1.pdf");
        test.Test1.main(new String[0]);
        assertTrue(out.length() > 0);
        out.delete();
    }
}
