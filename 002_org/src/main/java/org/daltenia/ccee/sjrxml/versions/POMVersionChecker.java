/*
 * Checks at runtime that each library in a fixed expected list is on the classpath exactly once
 * and in the expected version. Every mismatch is logged as an error instead of stopping the
 * program. checkVersions takes the list from readExpectedArtifacts and sorts it by path so the log
 * is ordered. It then asks POMVersionReader for the version in every matching pom.properties
 * resource. No result means the library is missing. Two or more results mean duplicate copies, and
 * each found version is logged. A single result is compared with the expected version.
 */
package org.daltenia.ccee.sjrxml.versions;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.util.valuemgmt.ValueManager;

public class POMVersionChecker implements ICCEEConstants {

	/**
	 * Pairs a groupId/artifactId path, as it appears under META-INF/maven, with the exact version
	 * string expected there.
	 */
	public static class ArtifactVersion {

		String i_path;
		String i_version;

		public ArtifactVersion(String path, String version) {
			i_path = path;
			i_version = version;
		}

		public String getPath() {
			return i_path;
		}

		public String getVersion() {
			return i_version;
		}
	}

	public static void checkVersions() {
		List<ArtifactVersion> avs = readExpectedArtifacts();

		// Null paths compare as empty strings and so sort first. The list is sorted in place.
		avs.sort((element1, element2) -> {
			String s1 = element1.getPath();
			String s2 = element2.getPath();
			if (s1 == null)
				s1 = "";
			if (s2 == null)
				s2 = "";
			return s1.compareTo(s2);
		});

		for (ArtifactVersion av : avs) {
			// If the classpath lookup fails, the reader throws an Error, which ends the whole
			// check instead of just logging this artifact.
			List<String> versionProperties = org.daltenia.ccee.sjrxml.versions.POMVersionReader
					.readVersionsOfPomProperties(av.getPath());

    		    if (versionProperties.size() == 0) {
    			AppLog.L.log(LL_ERR, "POMVersionChecker: Artifact is not available: " + av.getPath());
    		    } else if (versionProperties.size() >= 2) {
    			AppLog.L.log(LL_ERR, "POMVersionChecker: Artifact is available multiple times: " + av.getPath());
    			for (String version : versionProperties) {
    				AppLog.L.log(LL_ERR, "POMVersionChecker: ..... " + version);
    			}
    		    } else {
    			String version = versionProperties.get(0);
    			// A placeholder the reader returns for an unreadable file, such as "undefined" or
    			// "problemWhenReading", does not equal any listed version, so it is reported here
    			// as a wrong version.
    			if (!ValueManager.checkIfStringsAreEqual(version, av.getVersion())) {
    				AppLog.L.log(LL_ERR,
    						"POMVersionChecker: Artifact is available in wrong version: " + av.getPath());
    				AppLog.L.log(LL_ERR, "POMVersionChecker: ..... expected: " + av.getVersion());
    				AppLog.L.log(LL_ERR, "POMVersionChecker: ..... found   : " + version);
    			}
    		    }
		}
	}

	/**
	 * Each entry is checked independently. To add a library, give its groupId/artifactId path and
	 * the exact version string its pom.properties is expected to contain.
	 */
	private static List<ArtifactVersion> readExpectedArtifacts() {
		List<ArtifactVersion> result = new ArrayList<ArtifactVersion>();
		result.add(new ArtifactVersion("net.sf.jasperreports/jasperreports", "6.20.0"));
		result.add(new ArtifactVersion("net.sf.jasperreports/jasperreports-fonts", "6.20.0"));
		result.add(new ArtifactVersion("com.github.librepdf/openpdf", "1.3.30"));
		result.add(new ArtifactVersion("org.apache.pdfbox/pdfbox", "2.0.1"));
		result.add(new ArtifactVersion("org.slf4j/slf4j-log4j12", "1.7.5"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-anim", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-awt-util", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-bridge", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-constants", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-css", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-dom", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-ext", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-extension", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-gvt", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-i18n", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-parser", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-script", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-shared-resources", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-svg-dom", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-svggen", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-transcoder", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-util", "1.16"));
		result.add(new ArtifactVersion("org.apache.xmlgraphics/batik-xml", "1.16"));
		result.add(new ArtifactVersion("com.fasterxml.jackson.core/jackson-annotations", "2.13.3"));
		result.add(new ArtifactVersion("com.fasterxml.jackson.core/jackson-core", "2.13.3"));
		result.add(new ArtifactVersion("com.fasterxml.jackson.core/jackson-databind", "2.13.3"));
		result.add(new ArtifactVersion("com.fasterxml.jackson.dataformat/jackson-dataformat-xml", "2.13.3"));
		result.add(new ArtifactVersion("com.fasterxml.jackson.dataformat/jackson-dataformat-xml", "2.13.3"));
		return result;
	}
}
