/*
 * Page bean for the modal popup that creates a new form definition or edits an existing one.
 * prepare must be called first, to supply the definition, the new/existing flag and the listener.
 * OK passes the definition to DataLogic.saveFormDefinition; an empty message list means success
 * and notifies the listener, while returned messages or a thrown error go to the status bar. The
 * value-help actions fill the category or data definition id from a sorted selection list.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataLogic;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.ISetId;
import org.daltenia.jsfserver.defaultscreens.IdTextSelection;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.elements.events.BaseActionEventValueHelp;
import org.daltenia.jsfserver.pagebean.PageBean;
import org.daltenia.util.valuemgmt.ValueManager;

@CCGenClass(expressionBase = "#{d.CCSjrxmlToolSetFormUI}")

public class CCSjrxmlToolSetFormUI extends PageBean implements Serializable {

	// preparation
	private IListener m_listener;
	
	/**
	 * Edited in place and exposed through getFormDefinition, so the caller's object holds the
	 * user's input.
	 */
	DataFormDefinition  m_formDefinition;
	boolean m_isNewForm = false;
	
	@Override
	public String getPageName() {
		return "/org/daltenia/ccaddons/pbc/sjrxml/CCSjrxmlToolSetForm.xml";
	}

	@Override
	public String getRootExpressionUsedInPage() {
		return "#{d.CCSjrxmlToolSetFormUI}";
	}

	public void prepare(DataFormDefinition formDefinition, boolean isNewForm, IListener listener) {
		m_listener = listener;
		m_isNewForm = isNewForm;
		m_formDefinition = formDefinition;
	}

	// action methods
	public void onCancelAction(ActionEvent event) {
		if (m_listener != null)
			m_listener.reactOnCancel();
	}


	public DataFormDefinition getFormDefinition() {
	    return m_formDefinition;
	}
	
	/**
	 * The popup stays open when validation messages come back; each message is shown as its own
	 * status bar error.
	 */
	public void onOKAction(ActionEvent event) {
	    try {
	        List<String> result = DataLogic.saveFormDefinition( m_formDefinition, m_isNewForm );
	        if (result.size() == 0) {
                if (m_listener != null)
                    m_listener.reactOnFormSaved(m_formDefinition);
	        } else {
	            for (String s : result) {
	                Statusbar.outputError(s);
	            }
	        }
	    } catch (Throwable t ){
	        Statusbar.outputError(t.toString(), ValueManager.getStackstraceString(t));
	    }
	}
	
	/**
	 * Reacts only to value-help events. It lists the category ids sorted, with each id also used
	 * as its text and the id column hidden. The selected id is written straight into the
	 * definition.
	 */
	public void onCategoryAction( ActionEvent event  ) {
	    if (event instanceof BaseActionEventValueHelp) {
	        IdTextSelection idts = IdTextSelection.createInstance();
	        List<String> ids = DataLogic.getListOfCategories();
	        Collections.sort(ids);
	        for (String id : ids) {
	            idts.addLine(id,  id);
	        }
	        idts.setRenderIdColumn(false);
	        idts.setCallBack(new ISetId() {
                @Override
                public void setId(String id) {
                    m_formDefinition.setCategoryId(id);
                }
            });
	    }
	}

    /**
     * Same selection flow as onCategoryAction, but it sets the data definition id.
     */
    public void onDataDefinitionAction( ActionEvent event  ) {
        if (event instanceof BaseActionEventValueHelp) {
            IdTextSelection idts = IdTextSelection.createInstance();
            List<String> ids = DataLogic.getListOfDataDefinitions();
            Collections.sort(ids);
            for (String id : ids) {
                idts.addLine(id,  id);
            }
            idts.setRenderIdColumn(false);
            idts.setCallBack(new ISetId() {
                @Override
                public void setId(String id) {
                    m_formDefinition.setDddId(id);
                }
            });
        }
    }
	
	// listener interface: listening to events on the popup
	public static interface IListener extends Serializable {
	    /**
	     * Receives the same definition object that prepare was given, after it was saved.
	     */
	    public void reactOnFormSaved (DataFormDefinition formDefinition );
		public void reactOnCancel();
	}
}
