package org.daltenia.ccee.sjrxml;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;

import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JRPrintElement;

import org.daltenia.ccee.sjrxml.persistence.SJRXMLPersistence;
import org.junit.jupiter.api.Test;

class JRXMLGeneratorLogicTest
{
    String m_form = SjrxmlTestData.read("sjrxml/AllElements.xml");

    /** Job 1: stacks, grids, texts, images, barcodes, QR codes, styles and expressions become JRXML. */
    @Test
    void convertsFormToJrxml()
    {
        String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(m_form);
        assertTrue(jrxml.contains("<jasperReport"));
        assertTrue(jrxml.contains("get(\"#{id}\")"));
        assertTrue(jrxml.contains("subDataset name=\"itemsDataSet\""));
        assertTrue(jrxml.contains("no-image.jpg"));
        assertTrue(jrxml.contains("barbecue") || jrxml.contains("Code128"));
        assertTrue(jrxml.contains("QRCode"));
        assertTrue(jrxml.contains("isBold=\"true\""));
        assertTrue(jrxml.contains("<frame"));
    }

    /** Job 2: PDF and HTML from form plus data; the second call reuses the compiled report. */
    @Test
    void exportsPdfAndHtmlAndReusesCompiledReport() throws Exception
    {
        String id = "TEST_EXPORT_" + System.nanoTime();
        JRXMLGeneratorLogic logic = new JRXMLGeneratorLogic();
        byte[] pdf = logic.exportPdfBytes(id, m_form, SjrxmlTestData.order());
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
        JasperReport compiled = SJRXMLPersistence.getInstance().readPersistedJasperReport(id);
        assertNotNull(compiled);

        String html = new String(logic.exportHtmlBytes(id, m_form, SjrxmlTestData.order()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Jane Receiver"));
        assertTrue(html.contains("Screw M2"));
        assertSame(compiled, SJRXMLPersistence.getInstance().readPersistedJasperReport(id));
    }

    /** Job 3: a given JRXML is filled with data. */
    @Test
    void fillsGivenJrxml() throws Exception
    {
        java.util.Map<String, Object> m = new java.util.HashMap<>();
        m.put("firstName", "Demo");
        m.put("lastName", "Company");
        m.put("KIDS", java.util.List.of(java.util.Map.of("kidName", "Kid0")));
        JasperPrint jp = new JRXMLGeneratorLogic().generateReport(SjrxmlTestData.read("test/Test1.jrxml"), m);
        StringBuilder texts = new StringBuilder();
        for (JRPrintElement e : jp.getPages().get(0).getElements())
        {
            collect(e, texts);
        }
        assertTrue(texts.toString().contains("Demo Company"));
    }

    private void collect(JRPrintElement e, StringBuilder texts)
    {
        if (e instanceof JRPrintText)
        {
            texts.append(((JRPrintText) e).getFullText()).append('|');
        }
        if (e instanceof net.sf.jasperreports.engine.JRPrintFrame)
        {
            for (JRPrintElement c : ((net.sf.jasperreports.engine.JRPrintFrame) e).getElements())
            {
                collect(c, texts);
            }
        }
    }
}
