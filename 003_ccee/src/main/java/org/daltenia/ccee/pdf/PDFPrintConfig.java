/*
 * Holds optional print settings for PDFPrint, where null means not set. Setters return this so
 * calls can be chained, e.g. new PDFPrintConfig().setPrinterName(name).setFromPage(2).
 */
package org.daltenia.ccee.pdf;

public class PDFPrintConfig {
  String m_printerName;
  Integer m_fromPage;
  Integer m_toPage;

  public String getPrinterName() {
    return m_printerName;
  }

  public PDFPrintConfig setPrinterName(String printerName) {
    m_printerName = printerName;
    return this;
  }

  public Integer getFromPage() {
    return m_fromPage;
  }

  public PDFPrintConfig setFromPage(Integer fromPage) {
    m_fromPage = fromPage;
    return this;
  }

  public Integer getToPage() {
    return m_toPage;
  }

  public PDFPrintConfig setToPage(Integer toPage) {
    m_toPage = toPage;
    return this;
  }

  @Override
  public String toString() {
    // This text appears in PDFPrint's failure log and Error message.
    return "printerName:" + m_printerName + "/fromPage: " + m_fromPage + "/toPage: " + m_toPage;
  }

}
