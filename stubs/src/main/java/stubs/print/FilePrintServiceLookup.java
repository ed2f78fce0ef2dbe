package stubs.print;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.print.DocFlavor;
import javax.print.MultiDocPrintService;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintServiceFactory;
import javax.print.attribute.AttributeSet;

/**
 * Stands in for a printer, which is not available here: a print service lookup that offers one
 * print service (the JDK's PostScript stream printer, named "Postscript output"), whose output
 * goes to a new file "job-<n>.ps" in the given directory for each print job. Register it with
 * PrintServiceLookup.registerServiceProvider; PrinterJob then prints to it like to any printer.
 */
public class FilePrintServiceLookup extends PrintServiceLookup {

    File m_directory;

    int m_jobCounter = 0;

    public FilePrintServiceLookup(File directory) {
        m_directory = directory;
    }

    /**
     * The file of a job is opened with its first byte, so lookups that print nothing leave no file.
     */
    class JobFileOutputStream extends OutputStream {

        OutputStream i_out;

        @Override
        public void write(int b) throws IOException {
            open();
            i_out.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            open();
            i_out.write(b, off, len);
        }

        @Override
        public void flush() throws IOException {
            if (i_out != null)
                i_out.flush();
        }

        private void open() throws IOException {
            if (i_out == null)
                i_out = new FileOutputStream(new File(m_directory, "job-" + nextJobNumber() + ".ps"));
        }
    }

    private synchronized int nextJobNumber() {
        m_jobCounter++;
        return m_jobCounter;
    }

    @Override
    public PrintService[] getPrintServices(DocFlavor flavor, AttributeSet attributes) {
        StreamPrintServiceFactory[] factories = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript");
        PrintService service = factories[0].getPrintService(new JobFileOutputStream());
        if (flavor != null && !service.isDocFlavorSupported(flavor))
            return new PrintService[0];
        return new PrintService[] { service };
    }

    @Override
    public PrintService[] getPrintServices() {
        return getPrintServices(null, null);
    }

    @Override
    public MultiDocPrintService[] getMultiDocPrintServices(DocFlavor[] flavors, AttributeSet attributes) {
        return new MultiDocPrintService[0];
    }

    @Override
    public PrintService getDefaultPrintService() {
        return getPrintServices()[0];
    }
}
