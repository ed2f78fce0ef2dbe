/*
 * Switches one content slot between a background component and several tool screens. The
 * background is the content at construction. Each onStart handler creates its screen on first use,
 * keeps it in a field and passes it to showContent, which replaces m_content and fires the
 * animation trigger. The page reads the current screen through getContent and the trigger through
 * getAnimationTrigger. The data and form screens receive m_ddrContext only when first created, so
 * a context set by prepare reaches them only if prepare runs before those screens are opened.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.dyndata.preview.DynDataPreview;
import org.daltenia.ccaddons.pbc.sjrxml.view.DataPropertyFileListUI;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.elements.util.Trigger;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

@CCGenClass(expressionBase="#{d.CCSjrxml}")

public class CCSjrxml 

       extends PageBeanComponent
       
       implements Serializable
{
    
    //---------------------------------------------------------------
    // methods of the PageBeanComponent
    //---------------------------------------------------------------   
    public String      getRootExpressionUsedInPage             ()
    {
        // Matches the expressionBase given in the CCGenClass annotation above.
        return "#{d.CCSjrxml}";
    }

    //---------------------------------------------------------------
    // component-private methods and data
    //---------------------------------------------------------------    
    private IListener                   m_listener;                 

    
    //---------------------------------------------------------------
    //  API
    //---------------------------------------------------------------    
    public interface                    IListener
                                       
                                       extends Serializable
    {

    }
 
    /**
     * Stores the listener and replaces the default reader context. Screens already built keep the
     * context they were prepared with, because the handlers pass m_ddrContext only on first
     * creation.
     */
    public void                         prepare
                                        ( IListener                 listener
                                        , DynDataReaderContext     ddrContext
                                        )
    {
        m_listener              = listener;
        m_ddrContext            = ddrContext;
    }
    
    //---------------------------------------------------------------
    // logic of component
    //---------------------------------------------------------------
    Trigger                             m_animationTrigger      = new Trigger();
    IPageBean                           m_content               ;
    /**
     * A default context is built from the configuration at construction and is used until prepare
     * replaces it. A null ddrContext given to prepare overwrites this default and is then passed
     * on as it is.
     */
    DynDataReaderContext                m_ddrContext            = DynDataPreview.createContextViaCceeConfig();
    
    /**
     * Each screen field stays null until its handler first runs. After that the same instance is
     * shown on every later request and keeps its state.
     */
    CCSjrxmlToolSet                     m_screenToolset         ;
    CCDynDataDefinitionToolset          m_screenData ;
    CCSjrxmlExport                      m_screenExport ;
    CCSjrxmlImport                      m_screenImport ;
    DataPropertyFileListUI              m_screenProperties ;
    CCSjrxmlFileScanner                 m_screenFileScanner ;
    CCSjrxmlLogViewerUI                 m_screenLogViewer ;
    
    public                              CCSjrxml                        ()
    {
        // The background is the content until the first action handler runs. No handler in this
        // class shows it again.
        m_content                           = new CCSjrxmlBackground();
    }
    
    public Trigger                      getAnimationTrigger             () { return m_animationTrigger; }
    
    //---------------------------------------------------------------
    // action handlers for the component
    //---------------------------------------------------------------     
    
    public void                         onStartImportAction                       ( ActionEvent                  event ) 
    {
        // Creation is lazy: prepare(null) runs only on the first call, so a repeated action shows
        // the existing import screen unchanged.
        if ( m_screenImport == null )
        {
            m_screenImport = new CCSjrxmlImport();
            m_screenImport.prepare(null);
        }
        showContent( m_screenImport );
    }

    public void                         onStartExportAction                       ( ActionEvent                  event ) 
    {
        if ( m_screenExport == null )
        {
            m_screenExport = new CCSjrxmlExport();
            m_screenExport.prepare(null);
        }
        showContent( m_screenExport );
    }
    
    public void                         onStartDataAction                       ( ActionEvent                  event ) 
    {
        if ( m_screenData == null )
        {
            m_screenData = new CCDynDataDefinitionToolset();
            // Passes the reader context as it is at first creation. A later prepare call that
            // replaces m_ddrContext does not reach this screen.
            m_screenData.prepare( m_ddrContext, null );
        }
        showContent( m_screenData );
    }

    
    public void                         onStartFormAction                       ( ActionEvent                  event ) 
    {
        if ( m_screenToolset == null )
        {
            m_screenToolset = new CCSjrxmlToolSet();
            m_screenToolset.prepare( m_ddrContext, null );
        }
        showContent( m_screenToolset );
    }

    
    public void                         onStartPropertiesAction                 ( ActionEvent                  event ) 
    {
        if ( m_screenProperties == null )
        {
            // Unlike the import, export, data and form screens, this screen and the two below are
            // built without a prepare call.
            m_screenProperties = new DataPropertyFileListUI();
        }
        showContent( m_screenProperties );
    }
        
    public void                         onStartFileScannerAction                 ( ActionEvent                  event ) 
    {
        if ( m_screenFileScanner == null )
        {
            m_screenFileScanner = new CCSjrxmlFileScanner();
        }
        showContent( m_screenFileScanner );
    }
    
    public void                         onStartLogViewerAction                 ( ActionEvent                  event ) 
    {
        if ( m_screenLogViewer == null )
        {
            m_screenLogViewer = new CCSjrxmlLogViewerUI();
        }
        showContent( m_screenLogViewer );
    }
    
    
    public IPageBean                    getContent                               () { return m_content ;}
    
    /**
     * Every handler uses this switch. The trigger fires even when the same screen is shown again,
     * so each action gives the page a new trigger event.
     */
    private void                        showContent                             ( IPageBean                 content )
    {
        m_content                       = content;
        m_animationTrigger.trigger();
    }
    
}
