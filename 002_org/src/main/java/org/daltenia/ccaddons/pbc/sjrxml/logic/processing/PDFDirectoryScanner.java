/*
 * Runs a background poller that, every five seconds, looks in one directory for files ending
 * ".new.xml" and renders each into PDF bytes through PDFProcessorXML. On success "a.new.xml"
 * leaves "a.pdf" and "a.processed.xml" behind and the source is deleted. On failure the stack
 * trace goes to "a.error.<millis>.txt" and the source stays, so the next scan tries it again.
 * start and stop share the static thread reference and end a thread only by raising its flag,
 * which the thread checks after each sleep and before each file.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic.processing;

import java.io.File;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class PDFDirectoryScanner implements ICCEEConstants {

	/**
	 * Thread most recently launched by start; null before the first start and after stop.
	 */
	static ScannerThread s_thread;

	public static class ScannerThread extends Thread {

		String i_directory;
		/**
		 * Volatile so that a flag raised by start or stop on another thread is seen by this loop.
		 */
		volatile boolean i_stopped = false;

		public ScannerThread(String directory) {
			i_directory = directory;
		}

		@Override
		public void run() {
			while (!i_stopped) {
				try {
					AppLog.L.log(LL_INF, "PDFDirectoryScanner: waiting...");
					Thread.sleep(5000);
					// Checked after the sleep so that a stop during the wait skips the pending
					// scan.
					if (i_stopped)
						return;
					processScan();
				} catch (Throwable t) {
					AppLog.L.log(LL_ERR, "Problem processing PDF: " + t);
				}
			}
		}

		private void processScan() {
			AppLog.L.log(LL_INF, "PDFDirectoryScanner: processing files of directory: " + i_directory);
			List<File> files = FileManager.getFilesOfDirectory(i_directory);
			for (File file : files) {
				if (i_stopped)
					return;
				String fileName = file.getAbsolutePath();
				if (fileName.endsWith(".new.xml")) {
					AppLog.L.log(LL_INF, "PDFDirectoryScanner: processing file: " + fileName);
					try {
						String xml = FileManager.readUTF8File(file.getAbsolutePath(), true);
						byte[] pdf = PDFProcessorXML.instance().processPDFOrder(xml);
						String pdfFileName = fileName.replace(".new.xml", ".pdf");
						FileManager.writeFile(pdfFileName, pdf, true);
						String processedFileName = fileName.replace(".new.xml", ".processed.xml");
						FileManager.copyFile(fileName, processedFileName, true);
						FileManager.deleteFile(fileName);
						AppLog.L.log(LL_INF, "PDFDirectoryScanner: processing file: success: " + fileName);
					} catch (Throwable t) {
						AppLog.L.log(LL_INF, "PDFDirectoryScanner: processing file: error: " + t.toString());

						String s = ValueManager.getStackstraceString(t);
						String errorFileName = fileName.replace(".new.xml", ".error." + System.currentTimeMillis() + ".txt");
						FileManager.writeUTF8File(errorFileName, s, true);
					}
				}
			}
		}

	}

	public static void start(String directory) {
		if (s_thread != null) {
			// The old thread is not joined; it may finish the file it is on while the new thread
			// begins its first wait.
			if (!s_thread.i_stopped)
				s_thread.i_stopped = true;
		}
		s_thread = new ScannerThread(directory);
		s_thread.start();
	}

	public static void stop() {
		if (s_thread != null) {
			s_thread.i_stopped = true;
			s_thread = null;
		}
	}

	public static void processOneScan(String directory) {
		// Runs one scan on the caller's thread without starting the poller or touching s_thread.
		new ScannerThread(directory).processScan();
	}
}
