/*
 * Prepares the property-file grid for preview in edit mode, with a dummy data context and the
 * property-file entity class as its row type.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.preview;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileBeanGrid;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContextDummy;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class DataPropertyFileBeanGrid_PREV implements IPreviewInstanceConfigurator<DataPropertyFileBeanGrid> {
    
    @Override
    public void configureForPreview(String beanName, DataPropertyFileBeanGrid instance) {
        DCDataContextDummy dc = new DCDataContextDummy(new Object());
        // The string and the trailing null are fixed arguments to prepare.
        instance.prepare(
        ENUMEditMode.EDIT,
        dc,
        DODataPropertyFile.class,
        "dummy",
        null);
    }
    
    
}
