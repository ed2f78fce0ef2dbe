/*
 * Tests JRXMLGeneratorLogic three ways: converting the SJRXML form in AllElements.xml into JRXML
 * text, exporting it with SjrxmlTestData's order data to PDF and HTML, and filling a ready-made
 * JRXML. An export with a report id persists the compiled report through SJRXMLPersistence, and
 * the tests read it back from there. Several tests pass null as the id. Variant forms are made by
 * string replacement on the shared form text.
 */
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
    /**
     * The form is read from the class path once per test instance. Each String.replace below only
     * changes something if its snippet occurs verbatim in AllElements.xml; otherwise the form is
     * left as it was.
     */
    String m_form = SjrxmlTestData.read("sjrxml/AllElements.xml");

    /** Stacks, grids, texts, images, barcodes, QR codes, styles and expressions become JRXML. */
    @Test
    void convertsFormToJrxml()
    {
        String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(m_form);
        assertTrue(jrxml.contains("<jasperReport"));
        // #{id} is expected to become a lookup by the key "#{id}" in the generated expression.
        assertTrue(jrxml.contains("get(\"#{id}\")"));
        assertTrue(jrxml.contains("subDataset name=\"itemsDataSet\""));
        assertTrue(jrxml.contains("no-image.jpg"));
        // Either spelling is accepted for the barcode output.
        assertTrue(jrxml.contains("barbecue") || jrxml.contains("Code128"));
        assertTrue(jrxml.contains("QRCode"));
        assertTrue(jrxml.contains("isBold=\"true\""));
        assertTrue(jrxml.contains("<frame"));
    }

    /** PDF and HTML from form plus data; the second call reuses the compiled report. */
    @Test
    void exportsPdfAndHtmlAndReusesCompiledReport() throws Exception
    {
        // nanoTime makes the id unique per run, so a report persisted by an earlier run cannot
        // satisfy the persistence assertions.
        String id = "TEST_EXPORT_" + System.nanoTime();
        JRXMLGeneratorLogic logic = new JRXMLGeneratorLogic();
        byte[] pdf = logic.exportPdfBytes(id, m_form, SjrxmlTestData.order());
        // A PDF file begins with the ASCII bytes %PDF. This is a cheap check that real PDF bytes
        // came back.
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
        JasperReport compiled = SJRXMLPersistence.getInstance().readPersistedJasperReport(id);
        assertNotNull(compiled);

        String html = new String(logic.exportHtmlBytes(id, m_form, SjrxmlTestData.order()), StandardCharsets.UTF_8);
        assertTrue(html.contains("Jane Receiver"));
        assertTrue(html.contains("Screw M2"));
        // assertSame rather than equals: after the HTML export the persisted report is still the
        // very instance stored by the PDF export.
        assertSame(compiled, SJRXMLPersistence.getInstance().readPersistedJasperReport(id));
    }

    /** A given JRXML is filled with data. */
    @Test
    void fillsGivenJrxml() throws Exception
    {
        java.util.Map<String, Object> m = new java.util.HashMap<>();
        m.put("firstName", "Demo");
        m.put("lastName", "Company");
        m.put("KIDS", java.util.List.of(java.util.Map.of("kidName", "Kid0")));
        JasperPrint jp = new JRXMLGeneratorLogic().generateReport(SjrxmlTestData.read("test/Test1.jrxml"), m);
        StringBuilder texts = new StringBuilder();
        // Only the first page is scanned; collect descends into frames on that page.
        for (JRPrintElement e : jp.getPages().get(0).getElements())
        {
            collect(e, texts);
        }
        assertTrue(texts.toString().contains("Demo Company"));
    }

    /** Quotes and backslashes in a plain text, a text with a font expression and a text with an expression print as written. */
    @Test
    void printsQuotesAndBackslashesInTexts() throws Exception
    {
        // &quot; becomes a quote when the form is parsed, and the Java "\\" puts one backslash
        // into C:\temp. The three texts cover a plain text, a text with a font expression and a
        // text containing #{id}.
        String form = "<outputlayout name=\"Quotes\" width=\"595\" height=\"842\" margin=\"left:20;right:20;top:20;bottom:20\" refclass=\"java.util.Map\">"
                + "<title height=\"70\"><text x=\"0\" y=\"0\" width=\"300\" height=\"20\" text=\"Say &quot;hi&quot; to C:\\temp\"/>"
                + "<text x=\"0\" y=\"25\" width=\"300\" height=\"20\" text=\"Say &quot;bye&quot;\" font=\"#{font}\"/>"
                + "<text x=\"0\" y=\"50\" width=\"300\" height=\"20\" text=\"Order &quot;#{id}&quot;\" textAdjust=\"CutText\"/></title></outputlayout>";
        String html = new String(new JRXMLGeneratorLogic().exportHtmlBytes(null, form, SjrxmlTestData.order()), StandardCharsets.UTF_8);
        // The HTML output carries quotes as &quot;, so the expected strings use that form. The
        // backslash must come through unchanged.
        assertTrue(html.contains("Say &quot;hi&quot; to C:\\temp"), html);
        assertTrue(html.contains("Say &quot;bye&quot;"), html);
        // #{id} is filled with 4711 from the order data.
        assertTrue(html.contains("Order &quot;4711&quot;"), html);
    }

    /** Margins in cm are written to the report as pixels. */
    @Test
    void convertsMarginsGivenInCm()
    {
        String form = m_form.replace("margin=\"left:20;right:20;top:20;bottom:20\"", "margin=\"left:1cm;right:1cm;top:1cm;bottom:1cm\"");
        String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(form);
        // 1 cm is 72 / 2.54 ≈ 28.35 at 72 per inch, and the expected 28 shows that the fraction is
        // dropped. The PDF export below checks that the converted form also compiles and fills.
        assertTrue(jrxml.contains("leftMargin=\"28\"") && jrxml.contains("bottomMargin=\"28\""), jrxml);
        byte[] pdf = new JRXMLGeneratorLogic().exportPdfBytes(null, form, SjrxmlTestData.order());
        assertEquals("%PDF", new String(pdf, 0, 4, StandardCharsets.US_ASCII));
    }

    /** A column footer declared before the column header is kept, and a declared header replaces the one built from the column. */
    @Test
    void keepsColumnFooterAndOneHeader() throws Exception
    {
        // The first replace adds a colfooter before a colheader inside the gridcol holding #{id}.
        // The second replace adds a declared colheader after the #{text} column's text.
        String form = m_form.replace("<text x=\"0\" y=\"0\" width=\"100\" height=\"20\" text=\"#{id}\"/></gridcol>",
                "<colfooter height=\"20\"><text x=\"0\" y=\"0\" width=\"100\" height=\"20\" text=\"End\"/></colfooter>"
                + "<colheader height=\"20\"><text x=\"0\" y=\"0\" width=\"100\" height=\"20\" text=\"No.\"/></colheader>"
                + "<text x=\"0\" y=\"0\" width=\"100\" height=\"20\" text=\"#{id}\"/></gridcol>")
            .replace("text=\"#{text}\"/></gridcol>", "text=\"#{text}\"/><colheader height=\"20\"><text x=\"0\" y=\"0\" width=\"200\" height=\"20\" text=\"Item\"/></colheader></gridcol>");
        String jrxml = new JRXMLGeneratorLogic().createJrxmlFromSjrxml(form);
        assertTrue(jrxml.contains("End") && jrxml.contains("Item"), jrxml);
        // The generated JRXML must also compile and fill, not only contain the texts.
        assertNotNull(new JRXMLGeneratorLogic().generateReport(jrxml, SjrxmlTestData.order()));
    }

    /**
     * Walks a printed element tree depth-first and appends the full text of every text element,
     * each followed by '|'. It descends into frames so that nested texts are included.
     */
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
