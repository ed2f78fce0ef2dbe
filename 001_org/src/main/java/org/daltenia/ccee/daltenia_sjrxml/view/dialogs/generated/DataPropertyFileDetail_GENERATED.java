/*
 * Page bean base for editing a single DODataPropertyFile, built on
 * EditorBeanInstanceFrameOutestEditor. It links the editor to its XML page, narrows the inherited
 * data context and controller to their DataPropertyFile types, and can set itself up for a
 * brand-new record through prepareWithNewBean.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataPropertyFileController;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.dataapp.view.app.util.EditorBeanInstanceFrameOutestEditor;
import org.daltenia.editor.annotations.CCGenClass;

/**
Generated base class for DataPropertyFileDetail

See XML for more details on XML structure!
 */
@CCGenClass (expressionBase="#{d.DataPropertyFileDetail}")
abstract public class DataPropertyFileDetail_GENERATED extends EditorBeanInstanceFrameOutestEditor<DODataPropertyFile>
{
    //---------------------------------------------------------------------------------------------
    //-- Page bean specific methods: getPageName ...
    //---------------------------------------------------------------------------------------------
    public String getPageName ()
    {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataPropertyFileDetail.xml";
    }
    public String getRootExpressionUsedInPage()
    {
        return "#{d.DataPropertyFileDetail}";
    }
	//---------------------------------------------------------------------------------------------
	//-- Tailoring getters via overwriting
	//---------------------------------------------------------------------------------------------
	@Override
	public DCDataPropertyFile getDataContext()
	{
		// Narrowing cast: a data context of another class throws ClassCastException, and null
		// passes through unchanged.
		return (DCDataPropertyFile) super.getDataContext ();
	}
	@Override
	public DataPropertyFileController getController()
	{
		// Same narrowing as getDataContext, here for the controller.
		return (DataPropertyFileController) super.getController ();
	}

	//---------------------------------------------------------------------------------------------
	//-- Generated logic for preparation with new bean
	//---------------------------------------------------------------------------------------------
	protected void prepareWithNewBean ()
	{
		DODataPropertyFile bean = new DODataPropertyFile ();
		DCDataPropertyFile dc = new DCDataPropertyFile(bean);
		// The one new bean goes to prepare twice, wrapped in the data context and directly, so
		// both refer to the same instance; ENUMEditMode.NEW tells prepare that this is a new
		// record.
		prepare(ENUMEditMode.NEW, dc, bean);
	}
	
	
}
