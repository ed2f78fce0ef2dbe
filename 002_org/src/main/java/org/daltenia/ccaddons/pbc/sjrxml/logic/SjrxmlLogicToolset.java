/*
 * Provides two toolbox operations: loading bundled demo forms and data definitions into
 * persistence, and building a preview data object for a form in the editor. Demo import reads a
 * list file from the classpath. It then passes each listed resource to SjrxmlLogicExportImport
 * according to its file name suffix.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.List;

import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.log.CLog;
import org.daltenia.util.valuemgmt.ValueManager;

public class SjrxmlLogicToolset {

	public SjrxmlLogicToolset() {
	}

	public static void importDemos() {
		String demoFilesTxt = new ClassloaderReader(true)
				.readUTF8File("org/daltenia/ccee/sjrxml/ccdemos/forms/ccdemofiles.txt", true);
		List<String> demoFileNames = ValueManager.getLinesOfText(demoFilesTxt);
		// Each line names one resource in the forms folder, handled in list order; blank lines are
		// skipped, and names ending in neither "_data.xml" nor "_form.xml" are read but not
		// imported.
		for (String demoFileName : demoFileNames) {
			String fullName = "org/daltenia/ccee/sjrxml/ccdemos/forms/" + demoFileName;
			if (ValueManager.isEmpty(demoFileName)) {
				continue;
			}
			String xml = new ClassloaderReader(true).readUTF8File(fullName, true);
			if (fullName.endsWith("_data.xml")) {
				SjrxmlLogicExportImport.importDynDataDefinition(xml);
			} else if (fullName.endsWith("_form.xml")) {
				SjrxmlLogicExportImport.importForm(xml);
			}
		}
	}

	public static Object createPreviewDataObjectForEditor(DynDataReaderContext dddReaderContext, String formId) {
		try {
			ISjrxmlPersistence pLogic = SjrxmlPersistence.instance();
			DynDataDefinition ddd = pLogic.readDynDataForFormForEditor(formId);
			// A missing definition and any failure while reading the data both reach the catch
			// below, where they are logged at info level and rethrown as an Error that wraps the
			// cause.
			if (ddd == null) {
				throw new Exception("The dynamic data definition for form cannot be loaded: " + formId);
			}
			return createPreviewDataObject(dddReaderContext, ddd);
		} catch (Throwable t) {
			CLog.L.log(CLog.LL_INF, "Problem creating preview object: " + t, t);
			throw new Error("Problem creating preview object: " + t, t);
		}
	}

	public static DynDataMap createPreviewDataObject(DynDataReaderContext dddReaderContext, DynDataDefinition ddd) {
		return DynDataUtil.readRootObject(dddReaderContext, ddd);
	}

}
