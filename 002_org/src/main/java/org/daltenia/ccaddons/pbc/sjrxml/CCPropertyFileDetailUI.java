/*
 * Page bean bound to the CCPropertyFileDetail page, with a prepare step that stores a listener
 * whose interface declares no methods.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBean;

@CCGenClass(expressionBase = "#{d.CCPropertyFileDetailUI}")
public class CCPropertyFileDetailUI extends PageBean implements Serializable {

	/**
	 * Page resource this bean renders.
	 */
	public String getPageName() {
		return "/org/daltenia/ccaddons/pbc/sjrxml/CCPropertyFileDetail.xml";
	}

	/**
	 * Returns the same expression as the annotation's expressionBase.
	 */
	public String getRootExpressionUsedInPage() {
		return "#{d.CCPropertyFileDetailUI}";
	}

	/**************************************************************************************
	 * LISTENER
	 **************************************************************************************/

	private IListener m_listener;

	public static interface IListener extends Serializable {
	}

	/**************************************************************************************
	 * PREPARE - can be enhanced by editor context
	 **************************************************************************************/

	public void prepare(IListener pListener) {
		m_listener = pListener;

	}

}
