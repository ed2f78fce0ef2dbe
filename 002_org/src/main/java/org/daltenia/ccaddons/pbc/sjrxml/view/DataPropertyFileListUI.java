/*
 * Backs the list page that shows every stored DataPropertyFile in a grid with an attached editor.
 * The constructor builds the grid and the inner MyGridController, which fills it. It also builds a
 * DefaultBeanGridWithEditorListener, which links the grid to the entity class, its
 * DCDataPropertyFile wrapper and DataPropertyFileDetailUI. All three are handed to the grid's
 * prepare call, so the grid is fully wired before the page reads it through getGridWithEditor.
 * Loading goes through SjrxmlPersistence: first the list of property file ids, then each file by
 * id.
 */
package org.daltenia.ccaddons.pbc.sjrxml.view;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DCDataPropertyFile;
import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.dataapp.controller.app.BeanInstanceDataGridControllerBase;
import org.daltenia.dataapp.controller.app.DefaultBeanGridWithEditorListener;
import org.daltenia.dataapp.controller.app.IBeanDataGridController;
import org.daltenia.dataapp.view.app.BeanDataGridWithEditor;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBean;

@CCGenClass (expressionBase="#{d.DataPropertyFileListUI}")
public class DataPropertyFileListUI extends PageBean implements Serializable {

	/**
	 * constructor
	 */
	public DataPropertyFileListUI() {
		// The grid must exist before prepare is called on it, and the controller and listener
		// built below are only useful once passed to that call.
		m_gridWithEditor = new BeanDataGridWithEditor<DataPropertyFile> (DataPropertyFile.class);
		IBeanDataGridController<DataPropertyFile> gridController =
			new MyGridController ();
		DefaultBeanGridWithEditorListener listener = 
			new DefaultBeanGridWithEditorListener 
				(DataPropertyFile.class, DCDataPropertyFile.class, DataPropertyFileDetailUI.class);
		m_gridWithEditor.prepare (
			DataPropertyFile.class, gridController, listener);
	}

	@Override
	public String getPageName() {
		return "/org/daltenia/ccaddons/pbc/sjrxml/view/DataPropertyFileList.xml";
	}

	@Override
	public String getRootExpressionUsedInPage() {
		return "#{d.DataPropertyFileListUI}";
	}
	
	//<editor-fold id="UserCode">
	BeanDataGridWithEditor<DataPropertyFile> m_gridWithEditor;
	
	public BeanDataGridWithEditor<DataPropertyFile> getGridWithEditor ()
	{
		return m_gridWithEditor;
	}
	
	public class MyGridController extends BeanInstanceDataGridControllerBase<DataPropertyFile>
	{
		public MyGridController()
		{
			super (DataPropertyFile.class);
		}

	    @Override
	    public List<DataPropertyFile> readBeans(Object[] params)
	    {
	    	// The params argument is ignored, so the result never depends on how the grid was
	    	// queried. It is always the full set of ids, read one file per id through the same
	    	// persistence singleton.
	    	List<String> ids = SjrxmlPersistence.instance ().readPropertyFileIds (); 
	    	List<DataPropertyFile> result = new ArrayList<> ();
	    	for (String id : ids)
	    	{
	    		DataPropertyFile dpf = SjrxmlPersistence.instance ().readPropertyFile (id);
	    		// An id whose file reads back as null is skipped silently, so the grid can show
	    		// fewer rows than there are ids.
	    		if (dpf != null)
	    		{
	    			result.add (dpf);
	    		}
	    	}
	    	return result;
	    }
	}

	//</editor-fold>
	
}
