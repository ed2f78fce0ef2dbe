package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import java.io.Serializable;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.VIDataPropertyFile;
import org.daltenia.dataapp.controller.app.BeanInstanceDataGridControllerDOFW;
import org.daltenia.dataapp.controller.app.DefaultBeanListWithEditorListener;
import org.daltenia.dataapp.controller.app.IBeanDataGridController;
import org.daltenia.dataapp.view.app.BeanDataGridOneCellWithEditor;
import org.daltenia.dataapp.view.app.BeanDataGridWithEditor;
import org.daltenia.dataapp.view.app.datagridmgmt.CCDataGridView2OneCellDOFWWrapperWithViewMapping;
import org.daltenia.dataapp.view.app.datagridmgmt.IDataGridWrapper;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBean;

/**
Generated base class for DataPropertyFileListOneCell

See XML for more details on XML structure!
 */
@CCGenClass (expressionBase="#{d.DataPropertyFileListOneCell}")
abstract public class DataPropertyFileListOneCell_GENERATED extends PageBean implements Serializable
{
	//---------------------------------------------------------------------------------------------
	//-- protected class definition
	//---------------------------------------------------------------------------------------------
	protected BeanDataGridOneCellWithEditor<DODataPropertyFile> m_gridWithEditor;
	//---------------------------------------------------------------------------------------------
	//-- constructor
	//---------------------------------------------------------------------------------------------
	public DataPropertyFileListOneCell_GENERATED ()
	{
		// The grid is built during construction, through overridable factory methods. Subclass
		// overrides of those methods run before the subclass's own fields are initialized.
		createGridWithEditor ();
	}
    //---------------------------------------------------------------------------------------------
    //-- Page bean specific methods: getPageName ...
    //---------------------------------------------------------------------------------------------
    public String getPageName ()
    {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataPropertyFileListOneCell.xml";
    }
    public String getRootExpressionUsedInPage()
    {
        // Must stay identical to the expressionBase in @CCGenClass above.
        return "#{d.DataPropertyFileListOneCell}";
    }
	//---------------------------------------------------------------------------------------------
	//-- Methods for access to data grid
	//---------------------------------------------------------------------------------------------
	public BeanDataGridWithEditor<DODataPropertyFile> getGridWithEditor ()
	{
		// Returns the one-cell grid under the wider BeanDataGridWithEditor type. Callers that need
		// the one-cell API must use the field or cast.
		return m_gridWithEditor;
	}
	public void createGridWithEditor ()
	{
		// The "view" variant is used, not the "straight" one, so avatar text and images can come
		// from this page bean.
		m_gridWithEditor = createBeanDataGridWithEditorView ();
		IBeanDataGridController<DODataPropertyFile> gridController = createGridController ();
		BeanDataGridWithEditor.IListener<DODataPropertyFile> listener = createBeanDataGridWithEditorListener ();
		m_gridWithEditor.prepare(DODataPropertyFile.class, gridController, listener);
	}
	//---------------------------------------------------------------------------------------------
	//-- factory methods of this page
	//---------------------------------------------------------------------------------------------
	// helper creation for a "straight" view of the entity (all fields of a bean are visible and have 
	// regular attachment, as long as this is a bound variable, an evaluation expression or a static text)
	protected BeanDataGridOneCellWithEditor<DODataPropertyFile> createBeanDataGridWithEditorStraight ()
	{
		return new BeanDataGridOneCellWithEditor<DODataPropertyFile>
		(	DODataPropertyFile.class
		);
	}
	// helper creation for a "view" of the entity where fields might have calculated or otherwise modified
	// content. This will allow to define for the bean properties which have no underlying setter / getter
	// in the bean the logic for UI supply
	protected BeanDataGridOneCellWithEditor<DODataPropertyFile> createBeanDataGridWithEditorView ()
	{
		// The anonymous subclass exists only to plug in the view-mapping wrapper with avatar
		// hooks.
		return new BeanDataGridOneCellWithEditor<DODataPropertyFile>
		(	DODataPropertyFile.class
		)
		{
			protected IDataGridWrapper<DODataPropertyFile> createDataGridViewWrapper(Class beanClass)
			{
				return new CCDataGridView2OneCellDOFWWrapperWithViewMapping<DODataPropertyFile, VIDataPropertyFile>(DODataPropertyFile.class, VIDataPropertyFile.class)
				{
					@Override
					protected String findAvatarIconText(VIDataPropertyFile itemObject) 
					{
						// The qualified this is needed. The wrapper declares a method with the
						// same name and signature, so an unqualified call would call itself and
						// recurse without end.
						return DataPropertyFileListOneCell_GENERATED.this.findAvatarIconText(itemObject);
					}
					@Override
					protected String findAvatarIconImage(VIDataPropertyFile itemObject) 
					{
						// Same as above: the call goes to the page bean's method, not to this
						// wrapper's method.
						return DataPropertyFileListOneCell_GENERATED.this.findAvatarIconImage(itemObject);
					}
				};
			}
		};
	}
	protected IBeanDataGridController<DODataPropertyFile> createGridController ()
	{
		return new BeanInstanceDataGridControllerDOFW<DODataPropertyFile> (DODataPropertyFile.class);
	}
	
	protected BeanDataGridWithEditor.IListener<DODataPropertyFile> createBeanDataGridWithEditorListener ()
	{
		// A plain default listener, with the page bean as owner. Unlike the list pages, there is
		// no hook here that reacts to grid data refreshes.
		return new DefaultBeanListWithEditorListener<DODataPropertyFile>(this);
	}

	//---------------------------------------------------------------------------------------------
	//-- Tailoring methods of the view wrapper
	//---------------------------------------------------------------------------------------------
	protected String findAvatarIconText(VIDataPropertyFile itemObject)
	{
		// Returns null by default for every item. Subclasses override this to supply avatar text
		// per row.
		return null;
	}
	protected String findAvatarIconImage(VIDataPropertyFile itemObject)
	{
		// Returns null by default for every item. Subclasses override this to supply an avatar
		// image per row.
		return null;
	}
	
	
}
