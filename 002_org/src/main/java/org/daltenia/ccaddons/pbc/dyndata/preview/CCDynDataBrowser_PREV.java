/*
 * Preview configurator that fills a CCDynDataBrowser with test person data and a reader context
 * whose directories come from DynDataPreview.
 */
package org.daltenia.ccaddons.pbc.dyndata.preview;

import org.daltenia.ccaddons.pbc.dyndata.CCDynDataBrowser;
import org.daltenia.ccaddons.pbc.dyndata.test.Test;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class CCDynDataBrowser_PREV implements IPreviewInstanceConfigurator<CCDynDataBrowser>{

	@Override
	public void configureForPreview(String pBeanName, CCDynDataBrowser pInstance) {
		
		DynDataReaderContext readerContext = DynDataPreview.createContextViaCceeConfig();
		
		// A new Test instance supplies the definition on every preview call, so nothing is reused
		// between calls.
		pInstance.prepare( new Test().readTestPersonDDD(), readerContext, "TEST", null );

	}

}
