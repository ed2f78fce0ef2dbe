/*
 * Page bean that lists DODataFormDefinition entities as one-cell rows with an editor. The
 * constructor calls createGridWithEditor, which takes the grid view, controller and listener from
 * overridable factories and then prepares the grid. The view variant wraps the data in a
 * CCDataGridView2OneCellDOFWWrapperWithViewMapping that maps each entity to a VIDataFormDefinition
 * item. That wrapper asks this page bean's findAvatarIconText and findAvatarIconImage for each
 * item's avatar, and both return null by default.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated;

import java.io.Serializable;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.VIDataFormDefinition;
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
@CCGenClass (expressionBase="#{d.DataFormDefinitionListOneCell}")
public abstract class DataFormDefinitionListOneCell_GENERATED extends PageBean implements Serializable {
    
    // Filled in by createGridWithEditor; getGridWithEditor returns it as the wider
    // BeanDataGridWithEditor type.
    protected BeanDataGridOneCellWithEditor<DODataFormDefinition> m_gridWithEditor;
    
    //<generated-start>
    //doNOTchangeID7524b9ee9abaaeaabf08cc2b3489b71e
    public String getPageName() {
        return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/DataFormDefinitionListOneCell.xml";
    }
    public String getRootExpressionUsedInPage() {
        return "#{d.DataFormDefinitionListOneCell}";
    }
    
    // Overridden factories run from this constructor, before a subclass's own fields are
    // initialized.
    public DataFormDefinitionListOneCell_GENERATED() {
        super();
        createGridWithEditor();
    }
    
    public BeanDataGridWithEditor<DODataFormDefinition> getGridWithEditor() {
        return m_gridWithEditor;
    }
    // Calling this again throws away the current grid and stores a freshly prepared one.
    public void createGridWithEditor() {
        
        m_gridWithEditor = createBeanDataGridWithEditorView();
        IBeanDataGridController<DODataFormDefinition> gridController = createGridController();
        BeanDataGridWithEditor.IListener<DODataFormDefinition> listener = createBeanDataGridWithEditorListener();
        // The grid is prepared only after its view, controller and listener have all been created.
        m_gridWithEditor.prepare(DODataFormDefinition.class,gridController,listener);
        
    }
    
    // A grid without the view-mapping wrapper; createGridWithEditor uses
    // createBeanDataGridWithEditorView instead.
    protected BeanDataGridOneCellWithEditor<DODataFormDefinition> createBeanDataGridWithEditorStraight() {
        return new BeanDataGridOneCellWithEditor<DODataFormDefinition>(DODataFormDefinition.class);
    }
	protected BeanDataGridOneCellWithEditor<DODataFormDefinition> createBeanDataGridWithEditorView() {
		// beanClass is ignored, and the avatar lookups go through the outer this so that subclass
		// overrides apply to every item.
		return new BeanDataGridOneCellWithEditor<DODataFormDefinition>(DODataFormDefinition.class) { protected IDataGridWrapper<DODataFormDefinition> createDataGridViewWrapper(Class beanClass) {	return new CCDataGridView2OneCellDOFWWrapperWithViewMapping<DODataFormDefinition,VIDataFormDefinition>(DODataFormDefinition.class, VIDataFormDefinition.class) {
			@Override
			protected String findAvatarIconText(VIDataFormDefinition itemObject) {
				return DataFormDefinitionListOneCell_GENERATED.this.findAvatarIconText(itemObject);
			}
			@Override
			protected String findAvatarIconImage(VIDataFormDefinition itemObject) {
				return DataFormDefinitionListOneCell_GENERATED.this.findAvatarIconImage(itemObject);
			}
		};
	}	
	};
    }
    protected IBeanDataGridController<DODataFormDefinition> createGridController() {
        return new BeanInstanceDataGridControllerDOFW<DODataFormDefinition>(DODataFormDefinition.class);
    }
    protected BeanDataGridWithEditor.IListener<DODataFormDefinition> createBeanDataGridWithEditorListener() {
        // The raw listener receives this page bean as its owner.
        return new DefaultBeanListWithEditorListener(this);
    }
    //<generated-stop>
    
    protected String findAvatarIconText(VIDataFormDefinition itemObject) {
    	// Returns null for every item unless a subclass overrides it.
    	return null;
    }
    protected String findAvatarIconImage(VIDataFormDefinition itemObject) {
    	// Returns null for every item unless a subclass overrides it.
    	return null;
    }
}
