/*
 * Holds the root directory for preview reader contexts, read once from configuration when the
 * class loads, and builds contexts whose xml, json and property roots sit below that root.
 */
package org.daltenia.ccaddons.pbc.dyndata.preview;

import org.daltenia.ccee.config.Config;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.util.file.FileManager;
import org.daltenia.util.valuemgmt.ValueManager;

public class DynDataPreview {

	/**
	 * Default root, kept unless configuration yields a value.
	 */
	static String s_rootDirectory = "c:/temp/sjrxml/";
	static {
		// Any Throwable from reading the config or creating directories is ignored, so
		// s_rootDirectory keeps whatever it held when the failure occurred.
		try {
			String s = Config.getConfigValue("sjrxml_rootdirectory");
			if (s != null) {
				s = ValueManager.encodeIntoValidFileName(s, true);
				s_rootDirectory = s;
				// The root is concatenated directly, so it must end with a separator; the default
				// gives "c:/temp/sjrxml/sjrxml/xmlFiles/".
				FileManager.ensureDirectoryExists(s_rootDirectory + "sjrxml/xmlFiles/");
				FileManager.ensureDirectoryExists(s_rootDirectory + "sjrxml/jsonFiles/");
				FileManager.ensureDirectoryExists(s_rootDirectory + "sjrxml/propertyFiles/");
			}
		} catch (Throwable t) {
		}
	}
	
	/**
	 * Every call returns a new context; the directories are created only in the static block, and
	 * only when a config value exists.
	 */
	public static DynDataReaderContext createContextViaCceeConfig()
	{
		DynDataReaderContext result = new DynDataReaderContext();
		
		result.setXmlFileRootDirectory(s_rootDirectory + "sjrxml/xmlFiles/");
		result.setJsonFileRootDirectory(s_rootDirectory + "sjrxml/jsonFiles/");
		result.setPropertyFileRootDirectory(s_rootDirectory + "sjrxml/propertyFiles/");

		return result;
	}
}
