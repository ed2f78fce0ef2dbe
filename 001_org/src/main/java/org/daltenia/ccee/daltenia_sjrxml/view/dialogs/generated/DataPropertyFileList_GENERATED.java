/*
 * Page bean base for a list dialog of DODataPropertyFile records: it creates a grid with an editor
 * in its constructor, binds it to a controller and a listener, and releases it in destroy.
 * createGridWithEditor gets the grid, the controller and the listener from overridable factory
 * methods and passes the bean class, controller and listener to prepare together. Rows are
 * displayed through a wrapper that maps each DODataPropertyFile onto the VIDataPropertyFile view
 * class. Subclasses hook in by overriding the factories or processUpdatedGridData, which the inner
 * listener calls whenever the grid reports refreshed data.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import java.io.Serializable;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.VIDataPropertyFile;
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
Generated base class for DataPropertyFileList

See XML for more details on XML structure!
 */
@CCGenClass (expressionBase="#{d.DataPropertyFileList}")
abstract public class DataPropertyFileList_GENERATED extends PageBean implements Serializable, IDestroyable
{
	//---------------------------------------------------------------------------------------------
	//-- protected class definition
	//---------------------------------------------------------------------------------------------
	protected BeanDataGridWithEditor<DODataPropertyFile> m_gridWithEditor;
	//---------------------------------------------------------------------------------------------
	//-- event listener class for the grid within this list
	//---------------------------------------------------------------------------------------------
	protected class MyBeanDataGridWithEditorListener extends DefaultBeanListWithEditorListener<DODataPropertyFile>
	{
		/**
		 * Only created by createBeanDataGridWithEditorListener, so the owner passed up is always
		 * the page instance that builds the grid.
		 */
		public MyBeanDataGridWithEditorListener ()
		{
			// we need to define the page bean as owner of the data grid - this will allow to have 
			// bound states between the grid and the page bean 
			// (in the sense of CCBound annotated properties and this.pageContext.attr.bind)
			super(DataPropertyFileList_GENERATED.this);
		}
		/**
		 * Forwards the grid's refresh callback to the enclosing page, so subclasses override
		 * processUpdatedGridData instead of supplying a different listener.
		 */
		public void reactOnGridDataRefreshed ()
		{
			processUpdatedGridData ();
		}
	}
	//---------------------------------------------------------------------------------------------
	//-- constructor
	//---------------------------------------------------------------------------------------------
	public DataPropertyFileList_GENERATED ()
	{
		// Called during construction, before subclass field initializers run; factory overrides
		// reached from here must not depend on subclass fields, which are still null or zero.
		createGridWithEditor ();
	}
    //---------------------------------------------------------------------------------------------
    //-- Page bean specific methods: getPageName ...
    //---------------------------------------------------------------------------------------------
    public String getPageName ()
    {
        // Path of the XML page description that this bean serves, paired with the root expression
        // below.
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataPropertyFileList.xml";
    }
    public String getRootExpressionUsedInPage()
    {
        // Same string as the expressionBase in the @CCGenClass annotation above.
        return "#{d.DataPropertyFileList}";
    }
	//---------------------------------------------------------------------------------------------
	//-- Methods for access to data grid
	//---------------------------------------------------------------------------------------------
	public BeanDataGridWithEditor<DODataPropertyFile> getGridWithEditor ()
	{
		return m_gridWithEditor;
	}
	public void createGridWithEditor ()
	{
		m_gridWithEditor = createBeanDataGridWithEditor ();
		IBeanDataGridController<DODataPropertyFile> gridController = createGridController ();
		BeanDataGridWithEditor.IListener<DODataPropertyFile> listener = createBeanDataGridWithEditorListener ();
		// The field is set first, so getGridWithEditor already returns the grid while the
		// controller and listener factories run; prepare then wires them to the grid in a single
		// call.
		m_gridWithEditor.prepare(DODataPropertyFile.class, gridController, listener);
	}
	public void destroy ()
	{
		// Releases only the grid currently held in m_gridWithEditor, which the constructor has
		// set.
		m_gridWithEditor.destroy ();
	}
	//---------------------------------------------------------------------------------------------
	//-- factory methods of this page
	//---------------------------------------------------------------------------------------------
	protected BeanDataGridWithEditor<DODataPropertyFile> createBeanDataGridWithEditor ()
	{
		return new BeanDataGridWithEditor<DODataPropertyFile>
		(	DODataPropertyFile.class
		)
		{
			// The beanClass argument is ignored: the wrapper always maps DODataPropertyFile rows
			// onto the VIDataPropertyFile view class.
			protected IDataGridWrapper<DODataPropertyFile> createDataGridViewWrapper(Class beanClass)
			{
				return new CCDataGridView2DOFWWrapperWithViewMapping<DODataPropertyFile, VIDataPropertyFile>(DODataPropertyFile.class, VIDataPropertyFile.class);
			}
		};
	}

	protected IBeanDataGridController<DODataPropertyFile> createGridController ()
	{
		// Typed to DODataPropertyFile, the same bean class that createGridWithEditor hands to
		// prepare.
		return new BeanInstanceDataGridControllerDOFW<DODataPropertyFile> (DODataPropertyFile.class);
	}
	
	protected BeanDataGridWithEditor.IListener<DODataPropertyFile> createBeanDataGridWithEditorListener ()
	{
		// Returns the inner listener that registers this page as grid owner and routes refreshes
		// to processUpdatedGridData.
		return new MyBeanDataGridWithEditorListener ();
	}
	//---------------------------------------------------------------------------------------------
	//-- dummy listener for the activities on the grid - overload in derived PageBean
	//---------------------------------------------------------------------------------------------
	protected void processUpdatedGridData ()
	{
	}
	
	
	
}
