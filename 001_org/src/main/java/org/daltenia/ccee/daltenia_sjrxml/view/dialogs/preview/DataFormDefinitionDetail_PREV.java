/*
 * Prepares the form-definition detail dialog for preview in NEW mode, with a newly created empty
 * entity wrapped in its own data context.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.preview;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataFormDefinitionDetail;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class DataFormDefinitionDetail_PREV implements IPreviewInstanceConfigurator<DataFormDefinitionDetail> {
    
   
    @Override
    public void configureForPreview(String beanName, DataFormDefinitionDetail instance) {
        DODataFormDefinition bean = new DODataFormDefinition();
        // The same bean instance goes into the context constructor and into prepare.
        DCDataFormDefinition dc = new DCDataFormDefinition(bean);
        instance.prepare(ENUMEditMode.NEW, dc, bean);
    }
    
    
}
