/*
 * Adapter that serves property files from the sjrxml persistence through IPropertyAccess, fetching
 * the singleton on every call.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccee.dyndata.properties.IPropertyAccess;

public class PropertyAccess2SjrxmlPersistenceMapper implements IPropertyAccess {

	@Override
	public List<String> readPropertyFileIds() {
		ISjrxmlPersistence persistence = SjrxmlPersistence.instance();
		return persistence.readPropertyFileIds();
	}

	public String readPropertyFile(String id) {
		ISjrxmlPersistence persistence = SjrxmlPersistence.instance();
		DataPropertyFile dpf = persistence.readPropertyFile(id);
		// An unknown id gives null rather than an error. Otherwise only the file's content string
		// is returned.
		if (dpf == null)
			return null;
		return dpf.getContent();
	}

}
