/*
 * Page bean that edits a single DODataFormDefinition. It returns the layout resource and the
 * expression root for its page. getDataContext and getController narrow the inherited objects by
 * casting. prepareWithNewBean sets up NEW-mode editing on a freshly created entity.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataFormDefinitionController;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.dataapp.view.app.util.EditorBeanInstanceFrameOutestEditor;
import org.daltenia.editor.annotations.CCGenClass;

/**
 * This is the base class for page bean classes in plain Java.
 */
@CCGenClass (expressionBase="#{d.DataFormDefinitionDetail}")
public abstract class DataFormDefinitionDetail_GENERATED 
	extends EditorBeanInstanceFrameOutestEditor<DODataFormDefinition> {
	
	//<generated-start>
	//doNOTchange33ee261e21924e0199d44eed321e8af7
    public String getPageName() {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataFormDefinitionDetail.xml";
    }
    public String getRootExpressionUsedInPage() {
        return "#{d.DataFormDefinitionDetail}";
    }
    
    //<generated-stop>
	@Override
	public DCDataFormDefinition getDataContext() {
		// Throws ClassCastException if the inherited data context is not a DCDataFormDefinition.
		return (DCDataFormDefinition)super.getDataContext();
	}
	
	@Override
	public DataFormDefinitionController getController() {
		// Throws ClassCastException if the inherited controller is not a
		// DataFormDefinitionController.
		return (DataFormDefinitionController)super.getController();
	}
	
	protected void prepareWithNewBean() {
		// The entity must exist before its data context is built, and prepare gets that same
		// instance together with the context wrapping it.
		DODataFormDefinition bean = new DODataFormDefinition();
		DCDataFormDefinition dc = new DCDataFormDefinition(bean);
		prepare (ENUMEditMode.NEW, dc, bean);
	}

}
