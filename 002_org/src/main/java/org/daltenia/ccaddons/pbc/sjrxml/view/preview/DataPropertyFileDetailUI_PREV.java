package org.daltenia.ccaddons.pbc.sjrxml.view.preview;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DCDataPropertyFile;
import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.ccaddons.pbc.sjrxml.view.DataPropertyFileDetailUI;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;

/**
 * Configure editor for preview 
 */
public class DataPropertyFileDetailUI_PREV implements IPreviewInstanceConfigurator<DataPropertyFileDetailUI> {
    @Override
    public void configureForPreview(
    	String beanname,  
    	DataPropertyFileDetailUI instance) {
    	DataPropertyFile bean = new DataPropertyFile ();
    	DCDataPropertyFile dc = new DCDataPropertyFile (bean);
        instance.prepare (
    		ENUMEditMode.NEW, // for prototyping assume new-editing of bean 
    		dc, // use a new temp data change tracker 
    		bean);  // for test purposes just instantiate the bean here (it could also be filled with data)
    }
}
