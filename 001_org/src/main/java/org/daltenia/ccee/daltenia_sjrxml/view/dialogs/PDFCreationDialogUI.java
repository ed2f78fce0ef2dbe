/*
 * Dialog page bean that lists the form definitions registered for an entity's class and renders
 * that entity as a PDF with the selected one. prepare must be called first: it stores the entity
 * and listener and fills the grid, and the show action later reads both. On success the PDF bytes
 * are saved as a temporary file named after the entity's simple class name. Its URL is kept in
 * m_pdfURL and the trigger fires so the page can open it. Cancel is passed on to the listener.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import java.io.Serializable;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.datagridview2.CCDataGridView2;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataFormDefinition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.DataLogic;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogicByEntity;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.elements.util.Trigger;
import org.daltenia.jsfserver.pagebean.PageBean;
import org.daltenia.jsfserver.util.tempfile.TempFileManager;

@CCGenClass(expressionBase = "#{d.PDFCreationDialogUI}")
public class PDFCreationDialogUI extends PageBean implements Serializable {

	public static class DefaultListener implements IListener {
		@Override
		public void reactOnCancel() {
		}
	}

	public static interface IListener extends Serializable {

		void reactOnCancel();
	}

	CCDataGridView2<DataFormDefinition> m_formGrid = new CCDataGridView2(DataFormDefinition.class);
	Object m_entity;
	String m_entityClassName;
	Trigger m_pdfTrigger = new Trigger();
	String m_pdfURL;
	
	public String getPageName() {
		return "/org/daltenia/ccee/daltenia_sjrxml/view/dialogs/PDFCreationDialog.xml";
	}

	public String getRootExpressionUsedInPage() {
		return "#{d.PDFCreationDialogUI}";
	}

	private IListener m_listener;

	/**
	 * The entity must not be null, because its class name is read at once. The listener may be
	 * null, in which case cancel does nothing.
	 */
	public void prepare(Object entity,
			IListener listener) {
		m_entity = entity;
		m_entityClassName = entity.getClass().getName();
		m_listener = listener;
		fillGrid();
	}

	public CCDataGridView2<DataFormDefinition> getFormGrid() {
		return m_formGrid;
	}

	public boolean getAvailableShowPDF() {
		return m_formGrid.getSelectedObject() != null;
	}

	/**
	 * Any failure while creating or saving the PDF is logged at info level together with the
	 * selected item, then swallowed. In that case m_pdfURL keeps its previous value and the
	 * trigger does not fire.
	 */
	public void onShowPDFAction(
			ActionEvent event) {
		try {
			DataFormDefinition dfd = (DataFormDefinition)m_formGrid.getSelectedObject();
    		byte[] pdfBytes = JRXMLGeneratorLogicByEntity.instance().createPDF(dfd, m_entity);
    		m_pdfURL = TempFileManager.saveTempFile(m_entity.getClass().getSimpleName()+".pdf", pdfBytes);
    		m_pdfTrigger.trigger();
		}
		catch (Throwable t) {
			AppLog.L.log(AppLog.LL_INF,  "Problem occurred when processing PDF: "+m_formGrid.getSelectedObject(), t);
		}
	}

	public void onCancelAction(
			ActionEvent event) {
		if (m_listener != null)
			m_listener.reactOnCancel();
	}

    public Trigger getPdfTrigger() {
        return m_pdfTrigger;
    }

    public String getPdfURL() {
        return m_pdfURL;
    }

    public void setPdfURL(String pdfURL) {
        this.m_pdfURL = pdfURL;
    }

    private void fillGrid() {
		List<DataFormDefinition> dfds = DataLogic.findDataFormDefintionsForEntityClass(m_entityClassName);
		m_formGrid.prepare(dfds, null);
		// When exactly one definition matches, it is preselected, so the show action is available
		// without the user picking a row.
		if (dfds.size() == 1)
		    m_formGrid.selectAndFocusFirstDataItem();
	}
	
}
