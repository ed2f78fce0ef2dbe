/*
 * Preview configurator that prepares a CCDynDataEditor with the demo definition from DynDataUtil
 * and the reader context from DynDataPreview.
 */
package org.daltenia.ccaddons.pbc.dyndata.preview;

import org.daltenia.ccaddons.pbc.dyndata.CCDynDataEditor;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class CCDynDataEditor_PREV implements IPreviewInstanceConfigurator<CCDynDataEditor>{

	@Override
	public void configureForPreview(String pBeanName, CCDynDataEditor pInstance) {
		
		DynDataDefinition ddd = DynDataUtil.createDemoDDD();

		DynDataReaderContext ddrContext = DynDataPreview.createContextViaCceeConfig();
		
		// Unlike the detail preview, this prepare runs on every preview call, with no
		// layout-editor check.
		pInstance.prepare( ddd, ddrContext, null );

	}

}
