/*
 * Page bean that lists DODataDynDataDefinition entities as one-cell rows with an attached editor.
 * The constructor calls createGridWithEditor, which gets a grid view, a grid controller and a
 * listener from overridable factory methods and then prepares the grid with the entity class. The
 * view variant gives each grid a CCDataGridView2OneCellDOFWWrapperWithViewMapping that pairs
 * DODataDynDataDefinition with VIDataDynDataDefinition items. That wrapper sends its avatar text
 * and image lookups back to this page bean's findAvatarIconText and findAvatarIconImage, which
 * return null unless a subclass overrides them.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import java.io.Serializable;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.VIDataDynDataDefinition;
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
 * This is the base class for page bean classes in plain Java.
 */
@CCGenClass (expressionBase="#{d.DataDynDataDefinitionListOneCell}")
public abstract class DataDynDataDefinitionListOneCell_GENERATED extends PageBean implements Serializable {
    
    // Assigned in createGridWithEditor. getGridWithEditor exposes it under the wider
    // BeanDataGridWithEditor type.
    protected BeanDataGridOneCellWithEditor<DODataDynDataDefinition> m_gridWithEditor;
    
    //<generated-start>
    //doNOTchangeID2058c6567345194a703223205c1e2f29
    public String getPageName() {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataDynDataDefinitionListOneCell.xml";
    }
    public String getRootExpressionUsedInPage() {
        return "#{d.DataDynDataDefinitionListOneCell}";
    }
    
    // The factory methods run inside this constructor, so a subclass override is called before
    // that subclass's own field initializers have run.
    public DataDynDataDefinitionListOneCell_GENERATED() {
        super();
        createGridWithEditor();
    }
    
    public BeanDataGridWithEditor<DODataDynDataDefinition> getGridWithEditor() {
        return m_gridWithEditor;
    }
    // Each call replaces m_gridWithEditor with a newly built and prepared grid.
    public void createGridWithEditor() {
        
        m_gridWithEditor = createBeanDataGridWithEditorView();
        IBeanDataGridController<DODataDynDataDefinition> gridController = createGridController();
        BeanDataGridWithEditor.IListener<DODataDynDataDefinition> listener = createBeanDataGridWithEditorListener();
        // prepare runs only after the view, controller and listener all exist, and it receives the
        // entity class, the controller and the listener.
        m_gridWithEditor.prepare(DODataDynDataDefinition.class,gridController,listener);
        
    }
    
    // A plain one-cell grid with no view-mapping wrapper; createGridWithEditor calls
    // createBeanDataGridWithEditorView instead.
    protected BeanDataGridOneCellWithEditor<DODataDynDataDefinition> createBeanDataGridWithEditorStraight() {
        return new BeanDataGridOneCellWithEditor<DODataDynDataDefinition>(DODataDynDataDefinition.class);
    }
	protected BeanDataGridOneCellWithEditor<DODataDynDataDefinition> createBeanDataGridWithEditorView() {
		// The beanClass argument is ignored and the DO and VI classes are fixed. Going through the
		// outer this lets subclass overrides of the avatar methods reach every row item.
		return new BeanDataGridOneCellWithEditor<DODataDynDataDefinition>(DODataDynDataDefinition.class) { protected IDataGridWrapper<DODataDynDataDefinition> createDataGridViewWrapper(Class beanClass) {	return new CCDataGridView2OneCellDOFWWrapperWithViewMapping<DODataDynDataDefinition,VIDataDynDataDefinition>(DODataDynDataDefinition.class, VIDataDynDataDefinition.class) {
			@Override
			protected String findAvatarIconText(VIDataDynDataDefinition itemObject) {
				return DataDynDataDefinitionListOneCell_GENERATED.this.findAvatarIconText(itemObject);
			}
			@Override
			protected String findAvatarIconImage(VIDataDynDataDefinition itemObject) {
				return DataDynDataDefinitionListOneCell_GENERATED.this.findAvatarIconImage(itemObject);
			}
		};
	}	
	};
    }
    protected IBeanDataGridController<DODataDynDataDefinition> createGridController() {
        return new BeanInstanceDataGridControllerDOFW<DODataDynDataDefinition>(DODataDynDataDefinition.class);
    }
    protected BeanDataGridWithEditor.IListener<DODataDynDataDefinition> createBeanDataGridWithEditorListener() {
        // The raw DefaultBeanListWithEditorListener gets this page bean as its owner.
        return new DefaultBeanListWithEditorListener(this);
    }
    //<generated-stop>
    
    protected String findAvatarIconText(VIDataDynDataDefinition itemObject) {
    	// Returns null for every item; override to supply avatar text per VIDataDynDataDefinition.
    	return null;
    }
    protected String findAvatarIconImage(VIDataDynDataDefinition itemObject) {
    	// Returns null for every item; override to supply an avatar image per
    	// VIDataDynDataDefinition.
    	return null;
    }
}
