/*
 * Preview configurator for CCDynDataDetail that prepares it with the demo definition and a
 * config-based reader context, but only inside the layout editor preview.
 */
package org.daltenia.ccaddons.pbc.dyndata.preview;

import org.daltenia.ccaddons.pbc.dyndata.CCDynDataDetail;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;
import org.daltenia.jsfserver.util.HttpSessionAccess;

public class CCDynDataDetail_PREV implements IPreviewInstanceConfigurator<CCDynDataDetail>{

	@Override
	public void configureForPreview(String pBeanName, CCDynDataDetail pInstance) {
		
		// Outside the layout editor preview the instance is left unprepared and nothing else is
		// done.
		if ( HttpSessionAccess.checkIfInLayoutEditorPreview() )
		{
			DynDataDefinition ddd = DynDataUtil.createDemoDDD();
			pInstance.prepare( DynDataPreview.createContextViaCceeConfig(), ddd, null );
		}

	}

}
