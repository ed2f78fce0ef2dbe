/*
 * Prepares a grid bean for preview in edit mode, against a dummy data context and the
 * data-definition entity class, so it can be shown without a real data source.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.preview;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataDynDataDefinitionBeanGrid;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContextDummy;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class DataDynDataDefinitionBeanGrid_PREV implements IPreviewInstanceConfigurator<DataDynDataDefinitionBeanGrid> {
    
    @Override
    public void configureForPreview(String beanName, DataDynDataDefinitionBeanGrid instance) {
        // The dummy context wraps a bare new Object, so no real entity stands behind it.
        DCDataContextDummy dc = new DCDataContextDummy(new Object());
        // The entity class tells the grid its row type; the last two arguments are a fixed literal
        // and null.
        instance.prepare(
        ENUMEditMode.EDIT,
        dc,
        DODataDynDataDefinition.class,
        "dummy",
        null);
    }
    
    
}
