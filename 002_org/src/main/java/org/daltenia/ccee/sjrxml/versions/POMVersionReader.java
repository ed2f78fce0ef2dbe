/*
 * Reads library versions from the Maven metadata files packed under META-INF/maven in classpath
 * jars. Both public methods build a resource path from a groupId/artifactId path and read each
 * matching file the class loader returns as UTF-8 text. They return one version per file, so the
 * list size shows how many copies exist. Any failure during the lookup is rethrown as an Error
 * that names the path.
 */
package org.daltenia.ccee.sjrxml.versions;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.file.ClassloaderReader;
import org.jdom2.Element;
import org.jdom2.Namespace;
import org.jdom2.input.SAXBuilder;

public class POMVersionReader implements ICCEEConstants {

	public static List<String> readVersionsOfPomProperties(String path) {
		try {
			String pomPropertiesPath = "META-INF/maven/" + path + "/pom.properties";
			List<String> result = new ArrayList<String>();
			List<String> properties = new ClassloaderReader(true).readUTF8Files(pomPropertiesPath, false);
			// Each returned text is parsed on its own and adds exactly one entry, even when no
			// version can be found in it.
			for (String property : properties) {
				String version = findVersionInsidePomProperties(property);
				result.add(version);
			}
			return result;
		} catch (Throwable t) {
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
		// Takes the project's own version; without one the project inherits its parent's version.
		try {
			// Child lookups use the root element's own namespace, so POMs with and without the
			// Maven namespace both resolve. Malformed XML falls through to "unknown".
			Element project = new SAXBuilder().build(new StringReader(xml)).getRootElement();
			Namespace ns = project.getNamespace();
			String version = project.getChildText("version", ns);
			if (version == null && project.getChild("parent", ns) != null)
				version = project.getChild("parent", ns).getChildText("version", ns);
			return version == null ? "unknown" : version;
		} catch (Exception e) {
			return "unknown";
		}
	}

	/**
	 * A missing version key gives "undefined", and a load failure gives "problemWhenReading",
	 * which is logged at info level. Callers receive both as ordinary version strings.
	 */
	private static String findVersionInsidePomProperties(String s) {
		Properties ps = new Properties();

		byte[] sBytes = null;

		try {
			sBytes = s.getBytes("UTF-8");
			InputStream is = new ByteArrayInputStream(sBytes);
			ps.load(is);
			String result = ps.getProperty("version");
			if (result == null)
				result = "undefined";
			return result;
		} catch (Throwable e) {
			AppLog.L.log(LL_INF, "Problem with reading POM-properties: " + s, e);
			return "problemWhenReading";
		}

	}
}
