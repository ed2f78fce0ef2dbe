package org.daltenia.jsfserver.util.tempfile;

// Stands in for the outside UI framework: keeps bytes as a temporary file and gives its URL.

import java.io.File;

import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.daltenia.util.valuemgmt.ValueManager;

public class TempFileManager {

	public static String saveTempFile(String name, byte[] content) {
		String fileName = HttpSessionAccess.getServletTempDirectory() + "/tempfiles/" + UniqueIdCreator.createUUID() + "/"
				+ ValueManager.encodeIntoValidFileName(name, false);
		FileManager.writeFile(fileName, content, true);
		return new File(fileName).toURI().toString();
	}

	/**
	 * The mime type follows from the file name here.
	 */
	public static String saveTempFile(String name, String mimeType, byte[] content) {
		return saveTempFile(name, content);
	}

}
