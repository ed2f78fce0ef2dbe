/*
 * Page component listing all stored dynamic-data definitions in a grid. The constructor loads the
 * rows from the persistence instance, executing a grid row forwards it to the listener set by
 * prepare, and refreshData reloads the grid. onCreateAction does nothing here.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.datagridview2.CCDataGridView2;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataDynDataDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.ISjrxmlPersistence;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass (expressionBase="#{d.CCDynDataDefinitionList}")
public class CCDynDataDefinitionList extends PageBeanComponent implements Serializable {

	public String getRootExpressionUsedInPage() {
		return "#{d.CCDynDataDefinitionList}";
	}

	/***********************************************************************
	 * LISTENER
	 ***********************************************************************/
	
	private IListener m_listener;

	// Receives the row a user executes in the grid.
	public static interface IListener extends Serializable {
		
		public void reactOnDynDataSelection(DataDynDataDefinition pDynDataDefinition);

	}
	
	/***********************************************************************
	 * MODEL
	 ***********************************************************************/
	
	CCDataGridView2<DataDynDataDefinition> m_gridView = new CCDataGridView2<DataDynDataDefinition>(DataDynDataDefinition.class);
	
	// Field initializers run before the constructor body, so the grid and the persistence instance
	// already exist when the constructor calls refreshData.
	ISjrxmlPersistence m_persistence = SjrxmlPersistence.instance();

	/***********************************************************************
	 * PREPARATION
	 ***********************************************************************/

	public void prepare( IListener pListener )
	{
		// Can be called after construction: the grid callback reads m_listener only when a row is
		// executed, so a listener set here also serves rows loaded earlier.
		m_listener = pListener;
	}
	
	public CCDynDataDefinitionList()
	{
		// Rows are loaded before any listener has been set.
		refreshData();
	}
	
	/***********************************************************************
	 * GETTERS / SETTERS for UI
	 ***********************************************************************/
	
	public CCDataGridView2 <DataDynDataDefinition> getGridView() {
		return m_gridView;
	}
	
	/***********************************************************************
	 * EVENT HANDLING
	 ***********************************************************************/

	public void onCreateAction(ActionEvent event) {
	}
	
	public void onRefreshAction(ActionEvent event) {
		refreshData();
	}


	/***********************************************************************
	 * SUBFUNCTIONS
	 ***********************************************************************/

	public void refreshData() {
		
		// Reads the full list each time, and the grid is prepared again with the rows and a fresh
		// callback.
		List<DataDynDataDefinition> dddds = m_persistence.readDataDynDataDefinitions();
		
		m_gridView.prepare(dddds, new CCDataGridView2.DefaultListener<DataDynDataDefinition>(){

			@Override
			public void reactOnGridExecute(DataDynDataDefinition pRow) {
				// With no listener set, executing a row has no effect.
				if ( m_listener != null )
					m_listener.reactOnDynDataSelection(pRow);
			}});
	}

}
