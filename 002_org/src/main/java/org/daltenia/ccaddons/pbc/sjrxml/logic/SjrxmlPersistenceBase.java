/*
 * Gives ISjrxmlPersistence implementations shared behaviour: listing all dynamic data definitions
 * via readDynDataIds and readDataDynData, and returning empty form and data definition templates
 * from XML resources beside this class.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.daltenia.util.file.ClassloaderReader;

public abstract class SjrxmlPersistenceBase implements ISjrxmlPersistence {

	@Override
	public List<DataDynDataDefinition> readDataDynDataDefinitions() {
		// Ids whose definition reads as null are dropped. The rest are sorted by id, and a null id
		// counts as the empty string, so it sorts first.
		List<String> ids = readDynDataIds();
		List<DataDynDataDefinition> result = new ArrayList<DataDynDataDefinition>();
		for (String id : ids) {
			DataDynDataDefinition dddd = readDataDynData(id);
			if (dddd != null) {
				result.add(dddd);
			}
		}
		Collections.sort(result, new Comparator<DataDynDataDefinition>() {

			@Override
			public int compare(DataDynDataDefinition o1, DataDynDataDefinition o2) {
				String s1 = o1.getId();
				String s2 = o2.getId();
				if (s1 == null) {
					s1 = "";
				}
				if (s2 == null) {
					s2 = "";
				}
				return s1.compareTo(s2);
			}
		});
		return result;
	}

	public SjrxmlPersistenceBase() {
	}

	@Override
	public String createEmptySjrxml() {
		// The package name becomes the resource folder, so the templates must sit in the same
		// package as this class.
		String path = SjrxmlPersistenceBase.class.getPackage().getName().replace(".", "/");
		String sjrxml = new ClassloaderReader(true).readUTF8File(path + "/template_form.xml", true);
		return sjrxml;
	}

	@Override
	public String createEmptyDdd() {
		String path = SjrxmlPersistenceBase.class.getPackage().getName().replace(".", "/");
		String dddxml = new ClassloaderReader(true).readUTF8File(path + "/template_ddd.xml", true);
		return dddxml;
	}

}
