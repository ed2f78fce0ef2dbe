package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: the version of the running code, read from the class path
// resource ccversion.xml (<version>...</version>).

import org.daltenia.util.file.ClassloaderReader;

public class VersionXml {

	static String s_version = null;

	public static synchronized String getVersion() {
		if (s_version == null) {
			String xml = new ClassloaderReader(true).readUTF8File("ccversion.xml", true);
			s_version = xml.substring(xml.indexOf("<version>") + 9, xml.indexOf("</version>")).trim();
		}
		return s_version;
	}

}
