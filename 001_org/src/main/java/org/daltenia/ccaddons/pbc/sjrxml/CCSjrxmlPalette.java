/*
 * Backing component for a palette shown either as a pane or as a row; its open and close actions
 * are forwarded to a listener. prepare sets both the listener and the mode. The page reads the
 * mode through getPaletModePane or getPaletModeRow, and the width through getPaletWidth.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import javax.faces.event.ActionEvent;

import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass (expressionBase="#{d.CCSjrxmlPalette}")
 
public class CCSjrxmlPalette

extends PageBeanComponent 

implements Serializable {
	
	//<editor-fold defaultstate="collapsed" desc="fields">
	IListener  m_listener;
	
	boolean m_paletModePane = true;
	
	//</editor-fold>
	
    public String getRootExpressionUsedInPage() {
        return "#{d.CCSjrxmlPalette}";
    }
	
	//<editor-fold defaultstate="collapsed" desc="prepare">
	public void prepare(IListener listener, boolean paletModePane) {
		m_listener = listener;
        m_paletModePane = paletModePane;
	}
	//</editor-fold>
	
    //<editor-fold defaultstate="collapsed" desc="getPaletWidth">
    public String getPaletWidth() {
        // Pane mode returns null and leaves the width unset; row mode stretches the palette to
        // "100%".
        if (m_paletModePane)
            return null;
        return "100%";
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="getPaletModePane">
    public boolean getPaletModePane() {
        return m_paletModePane;
    }
    public boolean getPaletModeRow() {
        return ! getPaletModePane();
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc="onCloseFlyingPalette">
    public void onCloseFlyingPalette(ActionEvent event) {
        // If the listener is null, for example before prepare is called, close and open do
        // nothing.
        if (m_listener != null)
            m_listener.reactOnClose();
    }
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="onOpenFlyingPalette">
    public void onOpenFlyingPalette(ActionEvent event) {
        if (m_listener != null)
            m_listener.reactOnOpen();
    }
    //</editor-fold>

    
    //<editor-fold defaultstate="collapsed" desc="listener interface">
	public static interface IListener {
	    public void reactOnClose();
	    public void reactOnOpen();
	}
	
	//</editor-fold>

}
