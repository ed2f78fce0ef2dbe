/*
 * Page component for viewing and editing one stored dynamic-data definition. prepare parses the
 * record's XML into a definition, hands it to an embedded CCDynDataEditor and records a save
 * stamp. Before saving or checking for changes, the editor's current definition is marshalled back
 * into the record's XML, and a stamp that differs from the recorded one means there are unsaved
 * changes. Save and close results reach the caller through IListener.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.dyndata.CCDynDataEditor;
import org.daltenia.ccaddons.pbc.sjrxml.i18n.SJRXMLLit;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataLogic;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.dyndata.DynDataUtil;
import org.daltenia.ccee.dyndata.meta.DynDataDefinition;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.ISetId;
import org.daltenia.jsfserver.defaultscreens.IdTextSelection;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.defaultscreens.YESNOPopup;
import org.daltenia.jsfserver.elements.events.BaseActionEventValueHelp;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.util.valuemgmt.ValueManager;

@CCGenClass (expressionBase="#{d.CCDynDataDefinitionDetail}")
public class CCDynDataDefinitionDetail extends PageBeanComponent implements Serializable {

	public String getRootExpressionUsedInPage() {
		return "#{d.CCDynDataDefinitionDetail}";
	}

	/***************************************************************************
	 * LISTENER 
	 ***************************************************************************/
	
	private IListener m_listener;

	// Callbacks to the owner: reactOnSaved after a save that returns no errors, and reactOnClose
	// when closing goes ahead.
	public static interface IListener extends Serializable
	{

		public void reactOnSaved( DataDynDataDefinition pDddd );
		public void reactOnClose();
	}
	
	/***************************************************************************
	 * MODEL 
	 ***************************************************************************/
	
	DataDynDataDefinition m_dddd;
	CCDynDataEditor m_editor = new CCDynDataEditor();
	DynDataDefinition m_ddd;
	DynDataReaderContext m_ddReaderContext;
	// Stamp of the record as last prepared or saved, compared with a fresh stamp to detect edits.
	String m_ddddSaveStamp;
	// True until the first successful save, and drives getEnabledId.
	boolean m_isNew = false;
	
	/***************************************************************************
	 * PREPARATION 
	 ***************************************************************************/
	
	public void prepare( DataDynDataDefinition pDddd, boolean pIsNew, DynDataReaderContext pDdrContext, IListener pListener )
	{		
		m_listener = pListener;
		
		m_dddd = pDddd;
		m_isNew = pIsNew;
		
		// pDddd must not be null; empty XML yields a new blank definition instead of a parse.
		if ( !ValueManager.isEmpty(m_dddd.getXml()))
		{
			m_ddd = DynDataUtil.parseDynDataDefinitionXml(pDddd.getXml());
		}
		else
		{
			m_ddd = new DynDataDefinition();
		}
		m_ddReaderContext = pDdrContext;
		
		// The editor's OK and cancel callbacks do nothing; saving and closing run through this
		// component's own actions.
		m_editor.prepare(m_ddd, m_ddReaderContext, new CCDynDataEditor.IListener() {

			@Override
			public void reactOnOK() {
			}

			@Override
			public void reactOnCancel() {
			}});
		
		m_editor.setShowHeader(false);
		m_editor.setShowFooter(false);

		// Marshalling before stamping takes the baseline from the same form that
		// checkIfUnsavedChanges later stamps, so stored text that differs from the marshalled
		// output does not register as a change.
		updateDynDataDefinitionFromEditor();
		m_ddddSaveStamp = DataLogic.createSaveStamp(m_dddd);
		
	}
	
	/***************************************************************************
	 * FURTHER PROPERTIES
	 ***************************************************************************/
	
	public boolean getEnabledId() {
		// The id can be edited only for a record that has not yet been saved.
		return m_isNew;
	}

	/***************************************************************************
	 * GETTERS / SETTERS for the UI 
	 ***************************************************************************/
	
	public CCDynDataEditor getEditor() {
		return m_editor;
	}

	public DataDynDataDefinition getDddd()
	{
		return m_dddd;
	}
	
	/***************************************************************************
	 * EVENT HANDLING  
	 ***************************************************************************/
	
	
	
	public void onSaveAction(ActionEvent pEvent) {

		// Pulls the latest editor state into the record before it is stored.
		updateDynDataDefinitionFromEditor();
		
		List<String> result = DataLogic.saveDataDynDataDefinition(m_dddd, m_isNew);
		
		// An empty error list means the save succeeded; the list must not be null.
		if ( result.size() == 0 )
		{
			// The just-saved state becomes the new baseline, so closing right after a save raises
			// no prompt.
			m_ddddSaveStamp = DataLogic.createSaveStamp(m_dddd);
			// Later saves then pass false and treat the record as existing.
			m_isNew = false;
			if ( m_listener != null )
				m_listener.reactOnSaved(m_dddd);
		}
		else
		{
			// On errors the stamp and the new flag stay as they were, so the edits still count as
			// unsaved.
			transferListOfErrors( result, "Problem occurred when saving data definition." );
		}
	}
	
	public void onCloseAction(ActionEvent e )
	{
		// With unsaved edits the user is asked first: Yes goes on to close, and No does nothing.
		if ( checkIfUnsavedChanges() )
		{
			YESNOPopup.createInstance( SJRXMLLit.lit("yntitUnsavedChanges"), SJRXMLLit.lit("ynmsgUnsavedChanges"), new YESNOPopup.IYesNoListener() {

				@Override
				public void reactOnYes() {
					closeExecute();
				}

				@Override
				public void reactOnNo() {
				}});
		}
		else
		{
			closeExecute();
		}
	}

	public boolean checkIfUnsavedChanges()
	{
		// As a side effect this rewrites the record's XML from the editor, so even a plain check
		// updates m_dddd.
		updateDynDataDefinitionFromEditor();
		
		String nowStamp = DataLogic.createSaveStamp(m_dddd);
		
		// Equal stamps mean nothing changed since prepare or the last successful save.
		if ( ValueManager.checkIfStringsAreEqual(m_ddddSaveStamp, nowStamp))
			return false;
		
		return true;
		
	}

	/***************************************************************************
	 * VALUE HELP  
	 ***************************************************************************/
	
	public void onCategoryAction(ActionEvent event) {
		
		// Only value-help events open the category list; other action events are ignored.
		if (event instanceof BaseActionEventValueHelp)
		{
			IdTextSelection idts = IdTextSelection.createInstance();
			
			List<String> ids = SjrxmlPersistence.instance().readCategories();
			
			for ( String id : ids )
			{
				// Each category is shown with its id as both id and text.
				idts.addLine( id, id );
			}
			
			idts.preselect(m_dddd.getCategoryId());
			
			idts.setCallBack( new ISetId() {

				@Override
				public void setId(String pId) {
					// The chosen id is written straight into the record being edited.
					m_dddd.setCategoryId(pId);
				}});
		}
	}
	
	/***************************************************************************
	 * PRIVATE SUBFUNCTIONS  
	 ***************************************************************************/

	private void closeExecute() {
		if ( m_listener != null )
			m_listener.reactOnClose();
	}

	// Also replaces m_ddd with whatever the editor now holds.
	private void updateDynDataDefinitionFromEditor() {
		m_ddd = m_editor.getDynDataDefintion();
		String xml = DynDataUtil.marshalDynDataDefinition(m_ddd);
		m_dddd.setXml(xml);
	}

	// Every error is output, and with more than one a summary follows and all messages show at
	// once; for example, three errors give four lines, while a single error gives one line with
	// the flag false.
	private void transferListOfErrors(List<String> result, String summary) {
		for ( String line : result )
			Statusbar.outputError(line);
		if ( result.size() > 1 )
		{
			Statusbar.outputError(summary);
			Statusbar.setImmediatelyShowAllMessages(true);
		}
		else
		{
			Statusbar.setImmediatelyShowAllMessages(false);
		}
	}
}
