/*
 * Prepares a CCSjrxmlToolSetFormUI for preview by installing the sjrxml persistence mapper into
 * PropertyAccess, then preparing the instance with a new, empty DataFormDefinition, true and null.
 */
package org.daltenia.ccaddons.pbc.sjrxml.preview;

import org.daltenia.ccaddons.pbc.sjrxml.CCSjrxmlToolSetFormUI;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.PropertyAccess2SjrxmlPersistenceMapper;
import org.daltenia.ccee.dyndata.properties.PropertyAccess;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class CCSjrxmlToolSetFormUI_PREV implements IPreviewInstanceConfigurator<CCSjrxmlToolSetFormUI> {

	@Override
	public void configureForPreview(String beanName, CCSjrxmlToolSetFormUI instance) {
		
		PropertyAccess.initialize(new PropertyAccess2SjrxmlPersistenceMapper());
		
		DataFormDefinition dataForm = new DataFormDefinition();
		
		instance.prepare(dataForm, true, null);
		
	}

}
