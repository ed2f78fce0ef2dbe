/*
 * Page bean for a popup holding a single category name. prepare sets the initial name and the
 * listener, the page reads and writes the name through getName and setName, and cancel is
 * forwarded to the listener only when one is set.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import javax.faces.event.ActionEvent;

import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBean;

@CCGenClass(expressionBase = "#{d.CCSjrxmlToolSetNewCategoryUI}")

public class CCSjrxmlToolSetNewCategoryUI extends PageBean implements Serializable {

	// preparation
	private IListener m_listener;
	
	String m_name;
	
	@Override
	public String getPageName() {
		return "/org/daltenia/ccaddons/pbc/sjrxml/CCSjrxmlToolSetNewCategory.xml";
	}

	@Override
	public String getRootExpressionUsedInPage() {
		return "#{d.CCSjrxmlToolSetNewCategoryUI}";
	}

	/**
	 * Must be called before the popup is shown; the listener may be null.
	 */
	public void prepare(String name, IListener listener) {
		m_listener = listener;
		m_name = name;
	}

	// action methods
	public void onCancelAction(ActionEvent event) {
		if (m_listener != null)
			m_listener.reactOnCancel();
	}

	public void onOKAction(ActionEvent event) {
	}

	public String getName() {
		return m_name;
	}

	public void setName(String value) {
		m_name = value;
	}
	
	// listener interface: listening to events on the popup
	public static interface IListener extends Serializable {
		public void reactOnCategoryCreated(String categoryName);
		public void reactOnCancel();
	}
}
