/*
 * Prepares the form-definition grid for preview in edit mode, using a dummy data context and the
 * form-definition entity class, so no real data is needed to render it.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.preview;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataFormDefinitionBeanGrid;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContextDummy;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class DataFormDefinitionBeanGrid_PREV implements IPreviewInstanceConfigurator<DataFormDefinitionBeanGrid> {
    
    @Override
    public void configureForPreview(String beanName, DataFormDefinitionBeanGrid instance) {
        // The dummy context wraps a bare new Object rather than an entity.
        DCDataContextDummy dc = new DCDataContextDummy(new Object());
        instance.prepare(
        ENUMEditMode.EDIT,
        dc,
        DODataFormDefinition.class,
        "dummy",
        null);
    }
    
    
}
