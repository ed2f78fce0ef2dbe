/*
 * Prints a PDF from bytes or a stream through the Java printing API, optionally choosing a printer
 * by name and limiting output to a page range taken from a PDFPrintConfig. Every public entry
 * point ends in printExecute, which loads the document, sets up a PrinterJob and prints. testPrint
 * sends a PDF bundled beside this class with no config, so it goes to the job's default print
 * service.
 */
package org.daltenia.ccee.pdf;

import java.awt.print.PrinterJob;
import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.PageRanges;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.printing.PDFPageable;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.log.CLog;

public class PDFPrint {

  public static void testPrint() {
    byte[] pdfBytes = readTestPdfBytes();
    print(pdfBytes);
  }

  public static void print(byte[] pdfBytes) {
    // A null config prints every page on the PrinterJob's default print service.
    print(pdfBytes, null);
  }

  public static void print(byte[] pdfBytes, PDFPrintConfig config) {
    ByteArrayInputStream bis = new ByteArrayInputStream(pdfBytes);
    printExecute(bis, config);
  }

  public static void print(InputStream pdfStream, PDFPrintConfig config) {
    printExecute(pdfStream, config);
  }

  // ----
  // private methods
  // ----

  private static byte[] readTestPdfBytes() {
    // The test PDF is read from the classpath beside this class, e.g.
    // org/daltenia/ccee/pdf/testpdf.pdf.
    String fileName = PDFPrint.class.getPackage()
        .getName()
        .replace(".", "/") + "/testpdf.pdf";
    byte[] pdfBytes = new ClassloaderReader(true).readFile(fileName, true);
    return pdfBytes;
  }

  // ----
  // real printing
  // ----

  private static void printExecute(InputStream pdfStream, PDFPrintConfig config) {

    // The try-with-resources closes the loaded document after printing or on failure.
    try (PDDocument pdd = PDDocument.load(pdfStream)) {

      PrinterJob job = PrinterJob.getPrinterJob();

      // eventually define printer name
      PrintService[] pservices = PrintServiceLookup.lookupPrintServices(null, null);
      PrintRequestAttributeSet prAtts = null;
      if (config != null) {
        if (config.getPrinterName() != null) {
          PrintService myService = null;
          for (PrintService pservice : pservices) {
            // Printer names must match exactly, case included, and the first match wins.
            if (pservice.getName()
                .equals(config.getPrinterName())) {
              myService = pservice;
              break;
            }
          }
          if (myService == null) {
            // An unknown printer name aborts before anything is sent to a printer.
            throw new Exception("Printer name not available: " + config.getPrinterName());
          }
          job.setPrintService(myService);
        }
        if (config.getFromPage() != null) {
          if (prAtts == null) {
            prAtts = new HashPrintRequestAttributeSet();
          }
          int pageRangeStart = config.getFromPage();
          // Without toPage a single page is printed, e.g. fromPage 3 gives range 3–3; a toPage set
          // without fromPage is ignored.
          int pageRangeEnd = pageRangeStart;
          if (config.getToPage() != null) {
            pageRangeEnd = config.getToPage();
          }
          if (pageRangeEnd < pageRangeStart) {
            throw new Exception("Incorrect page range: from " + pageRangeStart + ", to " + pageRangeEnd);
          }
          // PageRanges numbers pages from 1 and rejects a start below 1 with
          // IllegalArgumentException, which becomes the Error below.
          prAtts.add(new PageRanges(pageRangeStart, pageRangeEnd));
        }
      }
      // execute printing
      job.setPageable(new PDFPageable(pdd));
      // With no page range set, print runs without attributes and covers the whole document.
      if (prAtts == null) {
        job.print();
      } else {
        job.print(prAtts);
      }
    } catch (Throwable t) {
      // The log line holds only the config; the cause travels with the Error thrown next.
      CLog.L.log(CLog.LL_INF, "Problem occurred when printing to: " + config);
      throw new Error("Problem occurred when printing to: " + config, t);
    }
  }
}
