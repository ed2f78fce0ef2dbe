/*
 * Prepares a CCSjrxmlToolSet for preview: installs the sjrxml persistence mapper into
 * PropertyAccess, builds a reader context from the CCEE configuration and passes it to prepare
 * with null as the second argument.
 */
package org.daltenia.ccaddons.pbc.sjrxml.preview;

import org.daltenia.ccaddons.pbc.dyndata.preview.DynDataPreview;
import org.daltenia.ccaddons.pbc.sjrxml.CCSjrxmlToolSet;
import org.daltenia.ccaddons.pbc.sjrxml.logic.PropertyAccess2SjrxmlPersistenceMapper;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.properties.PropertyAccess;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class CCSjrxmlToolSet_PREV implements IPreviewInstanceConfigurator<CCSjrxmlToolSet> {

	@Override
	public void configureForPreview(String beanName, CCSjrxmlToolSet instance) {
		
		PropertyAccess.initialize(new PropertyAccess2SjrxmlPersistenceMapper());
		
		DynDataReaderContext ddrc = DynDataPreview.createContextViaCceeConfig();
		
		instance.prepare(ddrc, null);
		
	}

}
