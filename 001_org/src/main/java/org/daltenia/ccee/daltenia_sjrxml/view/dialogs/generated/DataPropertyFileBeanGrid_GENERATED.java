/*
 * Page bean base for a grid that lists DODataPropertyFile beans and opens a detail editor for a
 * selected one, taking the list-editing flow from EditorBeanGridFrameListEditor. It ties the grid
 * to its XML page and root expression, supplies DataPropertyFileDetail as the detail page and
 * narrows the inherited list controller to DataPropertyFileListController.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataPropertyFileListController;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileDetail;
import org.daltenia.dataapp.view.app.util.EditorBeanGridFrameListEditor;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.IPageBean;

/**
Generated base class for DataPropertyFileBeanGrid

See XML for more details on XML structure!
 */
@CCGenClass (expressionBase="#{d.DataPropertyFileBeanGrid}")
abstract public class DataPropertyFileBeanGrid_GENERATED extends EditorBeanGridFrameListEditor<DODataPropertyFile>
{
    //---------------------------------------------------------------------------------------------
    //-- Page bean specific methods: getPageName ...
    //---------------------------------------------------------------------------------------------
    public String getPageName ()
    {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataPropertyFileBeanGrid.xml";
    }
    public String getRootExpressionUsedInPage()
    {
        return "#{d.DataPropertyFileBeanGrid}";
    }
	//---------------------------------------------------------------------------------------------
	//-- Overwrite factory methods for tailoring
	//---------------------------------------------------------------------------------------------
	@Override
	protected IPageBean createDetailUIForSelectedBean(DODataPropertyFile selectedBean) 
	{
		// The selected bean is not handed to the detail page here; each call returns a new,
		// unprepared DataPropertyFileDetail.
		DataPropertyFileDetail result = new DataPropertyFileDetail ();
		return result;
	}
	//---------------------------------------------------------------------------------------------
	//-- Tailoring getters via overwriting
	//---------------------------------------------------------------------------------------------
	@Override
	public DataPropertyFileListController getListController()
	{
		// Narrowing cast only: an inherited controller of another class throws ClassCastException,
		// while null passes through unchanged.
		return (DataPropertyFileListController) super.getListController ();
	}

	
}
