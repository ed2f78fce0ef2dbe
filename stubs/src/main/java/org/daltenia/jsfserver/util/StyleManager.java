package org.daltenia.jsfserver.util;

// Stands in for the outside UI framework: style variables ("@name@") read from the class path resource
// ccstyle.properties; an unknown variable is returned as it is.

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;

import org.daltenia.util.file.ClassloaderReader;

public class StyleManager {

	static Properties s_styleValues = null;

	public static String getStyleValue(String variable) {
		String key = variable.replace("@", "");
		String result = readStyleValues().getProperty(key);
		return result == null ? variable : result;
	}

	static synchronized Properties readStyleValues() {
		if (s_styleValues == null) {
			s_styleValues = new Properties();
			String content = new ClassloaderReader(true).readUTF8File("ccstyle.properties", false);
			if (content != null) {
				try {
					s_styleValues.load(new StringReader(content));
				} catch (IOException e) {
					throw new Error(e);
				}
			}
		}
		return s_styleValues;
	}

}
