/*
 * Backs the detail editor for a single DataPropertyFile and supplies the page definition and the
 * root expression the page binds to. That expression matches the one in @CCGenClass. For a new
 * record, it creates an empty bean and prepares the inherited editor in NEW mode.
 */
package org.daltenia.ccaddons.pbc.sjrxml.view;

import java.io.Serializable;

import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DCDataPropertyFile;
import org.daltenia.ccaddons.pbc.sjrxml.logic.entities.DataPropertyFile;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.dataapp.view.app.util.EditorBeanInstanceFrameOutestEditor;
import org.daltenia.editor.annotations.CCGenClass;

@CCGenClass (expressionBase="#{d.DataPropertyFileDetailUI}")
public class DataPropertyFileDetailUI extends EditorBeanInstanceFrameOutestEditor<DataPropertyFile> implements Serializable {

	/**
	 * constructor
	 */
	public DataPropertyFileDetailUI() {
	}

	@Override
	public String getPageName() {
		return "/org/daltenia/ccaddons/pbc/sjrxml/view/DataPropertyFileDetail.xml";
	}

	@Override
	public String getRootExpressionUsedInPage() {
		return "#{d.DataPropertyFileDetailUI}";
	}

	@Override
	protected void prepareWithNewBean() {
		// The same fresh bean instance goes both into the DCDataPropertyFile wrapper and into
		// prepare, so edits tracked by the wrapper apply to the bean being edited.
		DataPropertyFile bean = new DataPropertyFile();
		prepare(ENUMEditMode.NEW, new DCDataPropertyFile(bean), bean);
	}
	
}
