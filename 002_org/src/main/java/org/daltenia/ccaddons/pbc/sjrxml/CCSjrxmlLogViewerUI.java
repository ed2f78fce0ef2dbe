/*
 * Page bean for the log viewer: getPageName returns the page definition to load, and the root
 * expression matches the annotation. Apart from storing the listener passed to prepare, the class
 * contains no logic.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBean;

@CCGenClass (expressionBase="#{d.CCSjrxmlLogViewerUI}")
public class CCSjrxmlLogViewerUI extends PageBean implements Serializable{
	
	//-------------------------------------------------------------------------
	// Listener
	//-------------------------------------------------------------------------

	public interface IListener extends Serializable{
	}

	private IListener m_listener;
	
	//-------------------------------------------------------------------------
	// Methods
	//-------------------------------------------------------------------------
    public String getPageName(){
        // Resource path of the page layout that this bean backs.
        return "/org/daltenia/ccaddons/pbc/sjrxml/CCSjrxmlLogViewer.xml";
    }

	public String getRootExpressionUsedInPage(){
		return "#{d.CCSjrxmlLogViewerUI}";
	}

	public void prepare(IListener listener){
		m_listener = listener;
	}
}
