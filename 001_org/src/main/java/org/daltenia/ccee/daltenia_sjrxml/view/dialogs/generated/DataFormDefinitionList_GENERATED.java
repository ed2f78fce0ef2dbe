/*
 * Page bean base for a list dialog of DODataFormDefinition records: it builds a grid with an
 * editor when constructed, wires the grid to a controller and a listener, and releases it in
 * destroy. The constructor calls createGridWithEditor, which gets the grid, the grid controller
 * and the listener from three protected factory methods and then hands them to prepare in one
 * call. The grid shows its rows through a wrapper that maps each DODataFormDefinition onto the
 * VIDataFormDefinition view class. Subclasses tailor the page by overriding the factory methods or
 * processUpdatedGridData, which the inner listener calls on refreshed grid data.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import java.io.Serializable;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.VIDataFormDefinition;
import org.daltenia.dataapp.controller.app.BeanInstanceDataGridControllerDOFW;
import org.daltenia.dataapp.controller.app.DefaultBeanListWithEditorListener;
import org.daltenia.dataapp.controller.app.IBeanDataGridController;
import org.daltenia.dataapp.view.app.BeanDataGridWithEditor;
import org.daltenia.dataapp.view.app.datagridmgmt.CCDataGridView2DOFWWrapperWithViewMapping;
import org.daltenia.dataapp.view.app.datagridmgmt.IDataGridWrapper;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.IDestroyable;
import org.daltenia.jsfserver.pagebean.PageBean;

/**
Generated base class for DataFormDefinitionList

See XML for more details on XML structure!
 */
@CCGenClass (expressionBase="#{d.DataFormDefinitionList}")
abstract public class DataFormDefinitionList_GENERATED extends PageBean implements Serializable, IDestroyable
{
	//---------------------------------------------------------------------------------------------
	//-- protected class definition
	//---------------------------------------------------------------------------------------------
	protected BeanDataGridWithEditor<DODataFormDefinition> m_gridWithEditor;
	//---------------------------------------------------------------------------------------------
	//-- event listener class for the grid within this list
	//---------------------------------------------------------------------------------------------
	protected class MyBeanDataGridWithEditorListener extends DefaultBeanListWithEditorListener<DODataFormDefinition>
	{
		public MyBeanDataGridWithEditorListener ()
		{
			// we need to define the page bean as owner of the data grid - this will allow to have 
			// bound states between the grid and the page bean 
			// (in the sense of CCBound annotated properties and this.pageContext.attr.bind)
			super(DataFormDefinitionList_GENERATED.this);
		}
		/**
		 * Turns the grid's refresh callback into a call on the enclosing page, so a subclass
		 * reacts to new grid data by overriding processUpdatedGridData instead of replacing this
		 * listener.
		 */
		public void reactOnGridDataRefreshed ()
		{
			processUpdatedGridData ();
		}
	}
	//---------------------------------------------------------------------------------------------
	//-- constructor
	//---------------------------------------------------------------------------------------------
	public DataFormDefinitionList_GENERATED ()
	{
		// Runs while the superclass part of the object is built, before any subclass field
		// initializers, so overrides of the factory methods reached from here see subclass fields
		// still at null or zero.
		createGridWithEditor ();
	}
    //---------------------------------------------------------------------------------------------
    //-- Page bean specific methods: getPageName ...
    //---------------------------------------------------------------------------------------------
    public String getPageName ()
    {
        // Path of the XML page description that this bean serves; it belongs with the root
        // expression returned below.
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataFormDefinitionList.xml";
    }
    public String getRootExpressionUsedInPage()
    {
        // Same string as the expressionBase given in the @CCGenClass annotation on this class.
        return "#{d.DataFormDefinitionList}";
    }
	//---------------------------------------------------------------------------------------------
	//-- Methods for access to data grid
	//---------------------------------------------------------------------------------------------
	public BeanDataGridWithEditor<DODataFormDefinition> getGridWithEditor ()
	{
		return m_gridWithEditor;
	}
	public void createGridWithEditor ()
	{
		m_gridWithEditor = createBeanDataGridWithEditor ();
		IBeanDataGridController<DODataFormDefinition> gridController = createGridController ();
		BeanDataGridWithEditor.IListener<DODataFormDefinition> listener = createBeanDataGridWithEditorListener ();
		// The grid field is assigned before the controller and listener are created, so
		// getGridWithEditor already returns the grid while those factories run; prepare then
		// receives the bean class, controller and listener together.
		m_gridWithEditor.prepare(DODataFormDefinition.class, gridController, listener);
	}
	public void destroy ()
	{
		// Acts only on the grid currently held in m_gridWithEditor, which the constructor has set
		// through createGridWithEditor.
		m_gridWithEditor.destroy ();
	}
	//---------------------------------------------------------------------------------------------
	//-- factory methods of this page
	//---------------------------------------------------------------------------------------------
	protected BeanDataGridWithEditor<DODataFormDefinition> createBeanDataGridWithEditor ()
	{
		return new BeanDataGridWithEditor<DODataFormDefinition>
		(	DODataFormDefinition.class
		)
		{
			// The beanClass argument is not used: the wrapper is always built for
			// DODataFormDefinition rows shown through VIDataFormDefinition.
			protected IDataGridWrapper<DODataFormDefinition> createDataGridViewWrapper(Class beanClass)
			{
				return new CCDataGridView2DOFWWrapperWithViewMapping<DODataFormDefinition, VIDataFormDefinition>(DODataFormDefinition.class, VIDataFormDefinition.class);
			}
		};
	}

	protected IBeanDataGridController<DODataFormDefinition> createGridController ()
	{
		// Typed to DODataFormDefinition, the same bean class that createGridWithEditor passes to
		// prepare.
		return new BeanInstanceDataGridControllerDOFW<DODataFormDefinition> (DODataFormDefinition.class);
	}
	
	protected BeanDataGridWithEditor.IListener<DODataFormDefinition> createBeanDataGridWithEditorListener ()
	{
		// Supplies the inner listener, which registers this page as owner of the grid and forwards
		// refreshes to processUpdatedGridData.
		return new MyBeanDataGridWithEditorListener ();
	}
	//---------------------------------------------------------------------------------------------
	//-- dummy listener for the activities on the grid - overload in derived PageBean
	//---------------------------------------------------------------------------------------------
	protected void processUpdatedGridData ()
	{
	}
	
	
	
}
