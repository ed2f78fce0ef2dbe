/*
 * Master-detail tool for dynamic-data definitions: the list is the master, and a
 * CCDynDataDefinitionDetail created per selection or create action is the detail. Switching
 * records first checks the open detail for unsaved changes and asks before replacing it. Saving or
 * closing the detail drops it and returns to the master-only view, and a save also refreshes the
 * list. prepare supplies the reader context given to each new detail.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.CCMasterDetail;
import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataLogic;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.util.CloneUtil;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.YESNOPopup;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass (expressionBase="#{d.CCDynDataDefinitionToolset}")
public class CCDynDataDefinitionToolset extends PageBeanComponent implements Serializable {

	public String getRootExpressionUsedInPage() {
		return "#{d.CCDynDataDefinitionToolset}";
	}
	
	/**************************************************************************************
	 * LISTENER 
	 **************************************************************************************/
	
	private IListener m_listener;
	// Declares no methods; the listener is only stored.
	public static interface IListener extends Serializable
	{
	}
	
	/**************************************************************************************
	 * MODEL
	 **************************************************************************************/

	CCMasterDetail m_masterDetail = new CCMasterDetail();
	
	CCDynDataDefinitionList m_list = new CCDynDataDefinitionList();
	// Null while no detail is open, and set again by each showDdddExecute.
	CCDynDataDefinitionDetail m_detail;

	// Passed to every detail created afterwards; a detail that is already open keeps the context
	// it was given.
	DynDataReaderContext m_ddrContext;
	
	public CCDynDataDefinitionToolset()
	{
		// A selection in the list opens the chosen row as an existing record.
		m_list.prepare(new CCDynDataDefinitionList.IListener() {

			@Override
			public void reactOnDynDataSelection(DataDynDataDefinition pDynDataDefinition) {
				showDddd( pDynDataDefinition, false );
			}
		});
	}

	/**************************************************************************************
	 * PREPARE - can be enhanced by editor context
	 **************************************************************************************/

	public void prepare( DynDataReaderContext pDdrContext, IListener pListener )
	{
		m_ddrContext = pDdrContext;
		m_listener = pListener;
	}
	
	/**************************************************************************************
	 * GETTERS / SETTERS FOR UI
	 **************************************************************************************/
	
	public CCMasterDetail getMasterDetail() {
		return m_masterDetail;
	}

	public CCDynDataDefinitionList getList() {
		return m_list;
	}

	public CCDynDataDefinitionDetail getDetail() {
		return m_detail;
	}

	/**************************************************************************************
	 * EVENT HANDLING
	 **************************************************************************************/

	public void onCreateAction(ActionEvent event) {
		// A fresh record is opened as new, so the detail lets its id be edited.
		DataDynDataDefinition dddd = DataLogic.createDataDynDataDefintion();
		showDddd( dddd, true );
	}

	public void onRefreshAction(ActionEvent event) {
		// Reloads the list only; an open detail is left untouched.
		m_list.refreshData();
	}
	
	/**************************************************************************************
	 * SUBFUNCTIONS
	 **************************************************************************************/

	protected void showDddd(DataDynDataDefinition pDddd, boolean asNewObject) {
		
		// Only an open detail with changes triggers the prompt; with no detail open, the record
		// opens directly.
		if ( m_detail != null && m_detail.checkIfUnsavedChanges() )
		{
			m_masterDetail.notifyMasterDetail(true);
			// Yes replaces the detail and its unsaved edits are lost; No keeps the current detail
			// and ignores the new selection.
			YESNOPopup.createInstance( SJRXMLLit.lit("yntitUnsavedChanges"), SJRXMLLit.lit("ynmsgUnsavedChanges"), new YESNOPopup.IYesNoListener() {

				@Override
				public void reactOnYes() {
					showDdddExecute( pDddd, asNewObject );
				}

				@Override
				public void reactOnNo() {
				}});
			// Returns without opening anything, since the switch happens only in the Yes callback.
			return;
		}
		
		showDdddExecute( pDddd, asNewObject );
	}

	protected void showDdddExecute(DataDynDataDefinition pDddd, boolean asNewObject )
	{
		// A new detail is built each time, so no state carries over from the previous record.
		m_detail = new CCDynDataDefinitionDetail();
		
		// Only existing rows from the list go through CloneUtil.createClone before editing; a
		// newly created record is handed over directly.
		if ( !asNewObject )
			pDddd = (DataDynDataDefinition) CloneUtil.createClone(pDddd);

		m_detail.prepare(pDddd, asNewObject, m_ddrContext, new CCDynDataDefinitionDetail.IListener() {

			@Override
			public void reactOnSaved(DataDynDataDefinition pDddd) {
				// After a save the list is reloaded to show the stored record, and then the detail
				// is dropped.
				m_list.refreshData();
				m_detail = null;
				m_masterDetail.notifyMasterOnly();
			}
			
			@Override
			public void reactOnClose()
			{
				// Closing drops the detail without a reload, since nothing was stored.
				m_detail = null;
				m_masterDetail.notifyMasterOnly();
			}
		});
		
		// Shows master and detail once the new detail is ready.
		m_masterDetail.notifyMasterDetail();
	}
}
