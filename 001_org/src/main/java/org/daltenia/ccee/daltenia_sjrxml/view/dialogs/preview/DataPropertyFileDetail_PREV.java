/*
 * Prepares the property-file detail dialog for preview in NEW mode, with a new empty entity and a
 * data context built around it.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.preview;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileDetail;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class DataPropertyFileDetail_PREV implements IPreviewInstanceConfigurator<DataPropertyFileDetail> {
    
   
    @Override
    public void configureForPreview(String beanName, DataPropertyFileDetail instance) {
        DODataPropertyFile bean = new DODataPropertyFile();
        // The context receives the same bean object that prepare receives next.
        DCDataPropertyFile dc = new DCDataPropertyFile(bean);
        instance.prepare(ENUMEditMode.NEW, dc, bean);
    }
    
    
}
