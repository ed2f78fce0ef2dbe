/*
 * Ties the DataFormDefinitionBeanGrid page to a list-editor frame for DODataFormDefinition
 * entities. Its page name and root expression match the @CCGenClass expressionBase.
 * createDetailUIForSelectedBean supplies the detail page bean for a selection, and
 * getListController casts the inherited controller to its concrete type.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataFormDefinitionListController;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataFormDefinitionDetail;
import org.daltenia.dataapp.view.app.util.EditorBeanGridFrameListEditor;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.IPageBean;

@CCGenClass (expressionBase="#{d.DataFormDefinitionBeanGrid}")
public abstract class DataFormDefinitionBeanGrid_GENERATED 
	extends EditorBeanGridFrameListEditor<DODataFormDefinition> {
	
    //<generated-start>
    //doNOTchangeID89fb45d8358a17135ce3d82e19b6a91b
    public String getPageName() {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataFormDefinitionBeanGrid.xml";
    }
    public String getRootExpressionUsedInPage() {
        return "#{d.DataFormDefinitionBeanGrid}";
    }
	@Override
	protected IPageBean createDetailUIForSelectedBean(
		DODataFormDefinition selectedBean) {
		// selectedBean is not read, so every call returns a new, unprepared
		// DataFormDefinitionDetail.
		DataFormDefinitionDetail result = new DataFormDefinitionDetail();
		return result;
	}
	@Override
	public DataFormDefinitionListController getListController() {
		// The cast throws ClassCastException if the inherited controller is not a
		// DataFormDefinitionListController.
		return (DataFormDefinitionListController)super.getListController();
	}
	
    //<generated-stop>

}
