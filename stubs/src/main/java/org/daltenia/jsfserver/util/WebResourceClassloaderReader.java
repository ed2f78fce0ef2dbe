package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: reads web resources from the class path; null when missing.

import org.daltenia.util.file.ClassloaderReader;

public class WebResourceClassloaderReader {

	public String readUTF8File(String resource) {
		return new ClassloaderReader(true).readUTF8File(resource, false);
	}

}
