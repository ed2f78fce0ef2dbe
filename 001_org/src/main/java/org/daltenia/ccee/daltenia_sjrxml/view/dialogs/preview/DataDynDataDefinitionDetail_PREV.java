/*
 * Prepares a detail dialog for preview in NEW mode, using a freshly constructed, empty
 * data-definition entity wrapped in its matching data context.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.preview;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataDynDataDefinitionDetail;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class DataDynDataDefinitionDetail_PREV implements IPreviewInstanceConfigurator<DataDynDataDefinitionDetail> {
    
   
    @Override
    public void configureForPreview(String beanName, DataDynDataDefinitionDetail instance) {
        DODataDynDataDefinition bean = new DODataDynDataDefinition();
        // The context is built around the same bean instance that is then passed to prepare, so
        // both arguments refer to one object.
        DCDataDynDataDefinition dc = new DCDataDynDataDefinition(bean);
        instance.prepare(ENUMEditMode.NEW, dc, bean);
    }
    
    
}
