/*
 * Page bean that edits a single DODataDynDataDefinition. It returns the layout resource and the
 * expression root for its page. getDataContext and getController narrow the inherited objects by
 * casting. prepareWithNewBean starts NEW-mode editing on a fresh entity.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataDynDataDefinitionController;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.dataapp.view.app.util.EditorBeanInstanceFrameOutestEditor;
import org.daltenia.editor.annotations.CCGenClass;

/**
 * This is the base class for page bean classes in plain Java.
 */
@CCGenClass (expressionBase="#{d.DataDynDataDefinitionDetail}")
public abstract class DataDynDataDefinitionDetail_GENERATED 
	extends EditorBeanInstanceFrameOutestEditor<DODataDynDataDefinition> {
	
	//<generated-start>
	//doNOTchangeID53f945d7df823d96923b2d04c1145069
    public String getPageName() {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataDynDataDefinitionDetail.xml";
    }
    public String getRootExpressionUsedInPage() {
        return "#{d.DataDynDataDefinitionDetail}";
    }
    
    //<generated-stop>
	@Override
	public DCDataDynDataDefinition getDataContext() {
		// Throws ClassCastException if the data context held by the superclass is not a
		// DCDataDynDataDefinition.
		return (DCDataDynDataDefinition)super.getDataContext();
	}
	
	@Override
	public DataDynDataDefinitionController getController() {
		// Throws ClassCastException if the inherited controller is not a
		// DataDynDataDefinitionController.
		return (DataDynDataDefinitionController)super.getController();
	}
	
	protected void prepareWithNewBean() {
		// The entity is created first because the data context is built around it, and prepare
		// receives that same instance along with the context that wraps it.
		DODataDynDataDefinition bean = new DODataDynDataDefinition();
		DCDataDynDataDefinition dc = new DCDataDynDataDefinition(bean);
		prepare (ENUMEditMode.NEW, dc, bean);
	}

}
