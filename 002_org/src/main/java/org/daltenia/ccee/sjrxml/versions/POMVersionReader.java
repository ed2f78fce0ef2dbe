package org.daltenia.ccee.sjrxml.versions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.ClassloaderReader;

public class POMVersionReader implements ICCEEConstants {

	public static List<String> readVersionsOfPomProperties(String path) {
		try {
			// A Maven-built jar stores its pom.properties at
			// META-INF/maven/groupId/artifactId/pom.properties.
			String pomPropertiesPath = "META-INF/maven/" + path + "/pom.properties";
			List<String> result = new ArrayList<String>();
			// Returns one string per matching resource, so the list size is the number of copies
			// that the checker reports.
			List<String> properties = new ClassloaderReader(true).readUTF8Files(pomPropertiesPath, false);
			for (String property : properties) {
				String version = findVersionInsidePomProperties(property);
				result.add(version);
			}
			return result;
		} catch (Throwable t) {
			// Any failure is rethrown as an Error, which passes up through checkVersions.
			throw new Error("Problem anylyzing: " + path, t);
		}
	}

	public static List<String> readVersionsOfPomXml(String path) {
		try {
			String pomXmlPath = "META-INF/maven/" + path + "/pom.xml";
			List<String> result = new ArrayList<String>();
			List<String> xmls = new ClassloaderReader(true).readUTF8Files(pomXmlPath, false);
			for (String xml : xmls) {
				String version = findVersionInsidePomXml(xml);
				result.add(version);
			}
			return result;
		} catch (Throwable t) {
			throw new Error("Problem anylyzing: " + path, t);
		}
	}

	private static String findVersionInsidePomXml(String xml) {
		// Takes the first version element in document order.
		int index1 = xml.indexOf("<version>");
		if (index1 < 0)
			return "unknown";
		int index2 = xml.indexOf("</version>", index1);
		if (index2 < 0)
			return "unknown";
		return xml.substring(index1 + "<version>".length(), index2);
	}

	private static String findVersionInsidePomProperties(String s) {
		Properties ps = new Properties();

		byte[] sBytes = null;

		try {
			sBytes = s.getBytes("UTF-8");
			InputStream is = new ByteArrayInputStream(sBytes);
			ps.load(is);
			String result = ps.getProperty("version");
			// A missing key yields "undefined" instead of null, so callers always get a string.
			if (result == null)
				result = "undefined";
			return result;
		} catch (Throwable e) {
			// A read failure is logged at info level and returns a placeholder instead of
			// throwing.
			AppLog.L.log(LL_INF, "Problem with reading POM-properties: " + s, e);
			return "problemWhenReading";
		}

	}
}
