/*
 * Prepares the PDF creation dialog for preview by giving it a newly built form definition with a
 * fixed id and name, and null as the second argument.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.preview;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.PDFCreationDialogUI;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

public class PDFCreationDialogUI_PREV implements IPreviewInstanceConfigurator<PDFCreationDialogUI> {
    
    @Override
    public void configureForPreview(String beanName, PDFCreationDialogUI instance) {
        DODataFormDefinition dfd = new DODataFormDefinition();
        // Only id and name are set; every other field keeps what the constructor gives it.
        dfd.setId("HARRY");
        dfd.setName("Harry hat Hunger");
        instance.prepare(
       dfd
       , null);
    }

    
}
