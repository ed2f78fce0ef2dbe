/*
 * Page bean that shows DODataDynDataDefinition entities in a grid with an editor and releases the
 * grid through destroy. The constructor calls createGridWithEditor, which gets the grid, a
 * controller and a listener from overridable factories and then prepares the grid. The grid's
 * wrapper maps each entity to a VIDataDynDataDefinition view item. The listener is the inner
 * MyBeanDataGridWithEditorListener, which passes each grid data refresh to processUpdatedGridData.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import java.io.Serializable;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.VIDataDynDataDefinition;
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
 * This is the base class for page bean classes in plain Java.
 */
@CCGenClass (expressionBase="#{d.DataDynDataDefinitionList}")
public abstract class DataDynDataDefinitionList_GENERATED 
	extends PageBean 
    implements Serializable, IDestroyable { 
    
    // Set once by the constructor through createGridWithEditor, and used again by destroy.
    protected BeanDataGridWithEditor<DODataDynDataDefinition> m_gridWithEditor;
    
    //<generated-start>
    //doNOTchangeID67c2cc194645c031c6e44bb0d127c7f1
    public String getPageName() {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataDynDataDefinitionList.xml";
    }
    public String getRootExpressionUsedInPage() {
        return "#{d.DataDynDataDefinitionList}";
    }
    
    // The factories are called during construction, so a subclass override runs before that
    // subclass's fields are initialized.
    public DataDynDataDefinitionList_GENERATED() {
        super();
        createGridWithEditor();
    }
    
    public BeanDataGridWithEditor<DODataDynDataDefinition> getGridWithEditor() {
        return m_gridWithEditor;
    }
    public void createGridWithEditor() {
        
        m_gridWithEditor = createBeanDataGridWithEditor();
        IBeanDataGridController<DODataDynDataDefinition> gridController = createGridController();
        BeanDataGridWithEditor.IListener<DODataDynDataDefinition> listener = createBeanDataGridWithEditorListener();
        // prepare is the last step and gets all three parts built just before it.
        m_gridWithEditor.prepare(DODataDynDataDefinition.class,gridController,listener);
        
    }
    
    // Passes cleanup on to the grid created in the constructor; the page bean itself holds nothing
    // else.
    public void destroy() {
        m_gridWithEditor.destroy();
    }
    
	protected BeanDataGridWithEditor<DODataDynDataDefinition> createBeanDataGridWithEditor() {
		// Unlike the one-cell list, this wrapper has no avatar hooks; the beanClass argument is
		// ignored in favour of the fixed DO and VI classes.
		return new BeanDataGridWithEditor<DODataDynDataDefinition>(DODataDynDataDefinition.class) { protected IDataGridWrapper<DODataDynDataDefinition> createDataGridViewWrapper(Class beanClass) {	return new CCDataGridView2DOFWWrapperWithViewMapping<DODataDynDataDefinition,VIDataDynDataDefinition>(DODataDynDataDefinition.class, VIDataDynDataDefinition.class); }	
	};
    }
    protected IBeanDataGridController<DODataDynDataDefinition> createGridController() {
        return new BeanInstanceDataGridControllerDOFW<DODataDynDataDefinition>(DODataDynDataDefinition.class);
    }
    protected BeanDataGridWithEditor.IListener<DODataDynDataDefinition> createBeanDataGridWithEditorListener() {
        // A new inner listener is made on each call, and it is tied to this page bean instance.
        return new MyBeanDataGridWithEditorListener();            
    }
    protected class MyBeanDataGridWithEditorListener extends DefaultBeanListWithEditorListener<DODataDynDataDefinition> {
        public MyBeanDataGridWithEditorListener() {
            // The enclosing page bean, not the listener itself, is passed as the owner.
            super(DataDynDataDefinitionList_GENERATED.this);
        }
        /**
         * super is not called, so on a refresh only processUpdatedGridData runs here.
         */
        public void reactOnGridDataRefreshed() {
            processUpdatedGridData();
        }
    }
    //<generated-stop>
    
    protected void processUpdatedGridData() {
    	
    }
}
