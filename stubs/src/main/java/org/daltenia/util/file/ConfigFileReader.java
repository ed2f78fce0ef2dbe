package org.daltenia.util.file;

// Stands in for the outside UI framework: finds configuration files. Class path copies come first, then a file
// of the same name in the working directory; later contents win when they are read as one properties text.

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ConfigFileReader {

	public static List<String> readConfigFiles(String fileName, boolean includeClassPath, boolean throwIfNone) {
		List<String> result = new ArrayList<String>();
		if (includeClassPath)
			result.addAll(new ClassloaderReader(true).readUTF8Files(fileName, false));
		File local = new File(fileName);
		if (local.isFile())
			result.add(FileManager.readUTF8File(local.getPath(), true));
		if (result.isEmpty() && throwIfNone)
			throw new Error("No configuration file found: " + fileName);
		return result;
	}

}
