/*
 * Page bean for the SJRXML log viewer page. getPageName names the page definition on the
 * classpath, and getRootExpressionUsedInPage gives the expression under which the page binds to
 * this bean. prepare stores a listener whose interface declares no callbacks.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBean;

@CCGenClass (expressionBase="#{d.CCSjrxmlLogViewerUI}")
 
public class CCSjrxmlLogViewerUI

    extends PageBean 

    implements Serializable {
    
	//<editor-fold defaultstate="collapsed" desc="listener">
	private IListener m_listener;
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="getPageName">
	public String getPageName() {
	    return "/org/daltenia/ccaddons/pbc/sjrxml/CCSjrxmlLogViewer.xml";
	}
	//</editor-fold>
	
    public String getRootExpressionUsedInPage() {
        return "#{d.CCSjrxmlLogViewerUI}";
    }
	
	//<editor-fold defaultstate="collapsed" desc="prepare">
	public void prepare(IListener listener) {
		m_listener = listener;
	}
	//</editor-fold>
	
	//<editor-fold defaultstate="collapsed" desc="listener interface">
	public static interface IListener extends Serializable {
	    
	}
	//</editor-fold>
}
