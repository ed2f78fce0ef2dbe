/*
 * Ties the DataDynDataDefinitionBeanGrid page to a list-editor frame for DODataDynDataDefinition
 * entities. The page name and root expression returned here match the @CCGenClass expressionBase.
 * createDetailUIForSelectedBean supplies the detail page bean for a selection, and
 * getListController narrows the inherited controller to its concrete type.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataDynDataDefinitionListController;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataDynDataDefinitionDetail;
import org.daltenia.dataapp.view.app.util.EditorBeanGridFrameListEditor;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.IPageBean;

@CCGenClass (expressionBase="#{d.DataDynDataDefinitionBeanGrid}")
public abstract class DataDynDataDefinitionBeanGrid_GENERATED 
	extends EditorBeanGridFrameListEditor<DODataDynDataDefinition> {
	
    //<generated-start>
    //doNOTchangeID696e5f97aa304f0a0468626b6c4d1b2f
    public String getPageName() {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataDynDataDefinitionBeanGrid.xml";
    }
    public String getRootExpressionUsedInPage() {
        return "#{d.DataDynDataDefinitionBeanGrid}";
    }
	@Override
	protected IPageBean createDetailUIForSelectedBean(
		DODataDynDataDefinition selectedBean) {
		// selectedBean is not read, so each call returns a new, unprepared
		// DataDynDataDefinitionDetail whatever row was selected.
		DataDynDataDefinitionDetail result = new DataDynDataDefinitionDetail();
		return result;
	}
	@Override
	public DataDynDataDefinitionListController getListController() {
		// The cast throws ClassCastException if the inherited controller is not a
		// DataDynDataDefinitionListController.
		return (DataDynDataDefinitionListController)super.getListController();
	}
	
    //<generated-stop>

}
