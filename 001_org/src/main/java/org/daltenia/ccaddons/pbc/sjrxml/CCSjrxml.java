/*
 * A container page bean that swaps one of several tool screens into a single content area. The
 * constructor shows a background bean and registers the property-access mapper. Each
 * onStart...Action creates its screen on first use, caches it in a field and passes it to
 * showContent, which replaces m_content and fires the animation trigger. The data and form screens
 * receive m_ddrContext when they are created, and the form screen also receives m_dispatcher. So
 * prepare and setWorkpageDispatcher must run before those actions if their values are to reach the
 * screens.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import java.io.Serializable;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.dyndata.preview.DynDataPreview;
import org.daltenia.ccaddons.pbc.sjrxml.logic.PropertyAccess2SjrxmlPersistenceMapper;
import org.daltenia.ccee.dyndata.properties.PropertyAccess;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.DataPropertyFileList;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.elements.util.Trigger;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;
import org.daltenia.workplace.IWorkpageAwarePageBean;
import org.daltenia.workplace.IWorkpageDispatcher;

@CCGenClass(expressionBase = "#{d.CCSjrxml}")
public class CCSjrxml extends PageBeanComponent implements Serializable, IWorkpageAwarePageBean
{

    //-----------------------------------------------------------
    // Interface to be implemented by navigation listeners of this page
    // bean.
    //-----------------------------------------------------------
    public static interface IListener extends Serializable
    {

    }

    //-----------------------------------------------------------
    // Instances
    //-----------------------------------------------------------
    private IListener m_listener;

    /**
     * Fired by showContent each time the visible screen changes; the page reads it through
     * getAnimationTrigger.
     */
    Trigger                          m_animationTrigger = new Trigger();

    /**
     * The bean shown in the content area; it starts as the background bean and is replaced by each
     * start action.
     */
    IPageBean                        m_content;

    /**
     * Default context built from the configuration; prepare may replace it, but screens already
     * created keep the context they were prepared with.
     */
    DynDataReaderContext             m_ddrContext       = DynDataPreview.createContextViaCceeConfig();
    CCSjrxmlToolSet                  m_screenToolset;
    CCDynDataDefinitionToolset       m_screenData;
    CCSjrxmlExport                   m_screenExport;
    CCSjrxmlImport                   m_screenImport;
    DataPropertyFileList             m_screenProperties;
    CCSjrxmlFileScanner              m_screenFileScanner;
    CCSjrxmlLogViewerUI              m_screenLogViewer;

    /**
     * Handed only to the form toolset, and only when it is created; a dispatcher set later does
     * not reach an existing toolset.
     */
    IWorkpageDispatcher              m_dispatcher;

    //-----------------------------------------------------------
    // Constructors
    //-----------------------------------------------------------
    public CCSjrxml()
    {
        m_content = new CCSjrxmlBackground();
        // Data definitions read property files through the forms' persistence.
        PropertyAccess.initialize(new PropertyAccess2SjrxmlPersistenceMapper());
    }

    public void setWorkpageDispatcher(IWorkpageDispatcher dispatcher)
    {
        m_dispatcher = dispatcher;
    }

    //-----------------------------------------------------------
    // Init methods
    //-----------------------------------------------------------

    @Override
    public String getRootExpressionUsedInPage()
    {
        return "#{d.CCSjrxml}";
    }

    //-----------------------------------------------------------
    // Prepare for operation
    //-----------------------------------------------------------
    public void prepare(IListener listener, DynDataReaderContext ddrContext)
    {
        m_listener = listener;

        // Only screens created after this call receive the new context, because the data and form
        // screens are prepared once, when first opened.
        m_ddrContext = ddrContext;
    }

    //-----------------------------------------------------------
    // Properties of the object (getters/setters and related methods)
    //-----------------------------------------------------------

    public Trigger getAnimationTrigger()
    {
        return m_animationTrigger;
    }

    //-----------------------------------------------------------
    // Action methods
    //-----------------------------------------------------------
    public void onStartImportAction(ActionEvent event)
    {
        // Each screen is created once and reused, so switching away and back keeps its state;
        // prepare runs only on that first creation.
        if (m_screenImport == null)
        {
            m_screenImport = new CCSjrxmlImport();
            m_screenImport.prepare(null);
        }
        showContent(m_screenImport);
    }

    public void onStartExportAction(ActionEvent event)
    {
        if (m_screenExport == null)
        {
            m_screenExport = new CCSjrxmlExport();
            m_screenExport.prepare(null);
        }
        showContent(m_screenExport);
    }

    public void onStartDataAction(ActionEvent event)
    {
        if (m_screenData == null)
        {
            m_screenData = new CCDynDataDefinitionToolset();
            m_screenData.prepare(m_ddrContext, null);
        }
        showContent(m_screenData);
    }

    public void onStartFormAction(ActionEvent event)
    {
        if (m_screenToolset == null)
        {
            m_screenToolset = new CCSjrxmlToolSet();
            // The dispatcher is passed before prepare; it is still null here if
            // setWorkpageDispatcher has not run yet.
            m_screenToolset.setWorkpageDispatcher(m_dispatcher);
            m_screenToolset.prepare(m_ddrContext, null);
        }
        showContent(m_screenToolset);
    }

    public void onStartPropertiesAction(ActionEvent event)
    {
        if (m_screenProperties == null)
        {
            // Unlike the import, export, data and form screens, the properties, file scanner and
            // log viewer screens get no prepare call.
            m_screenProperties = new DataPropertyFileList();
        }
        showContent(m_screenProperties);
    }

    public void onStartFileScannerAction(ActionEvent event)
    {
        if (m_screenFileScanner == null)
        {
            m_screenFileScanner = new CCSjrxmlFileScanner();
        }
        showContent(m_screenFileScanner);
    }

    public void onStartLogViewerAction(ActionEvent event)
    {
        if (m_screenLogViewer == null)
        {
            m_screenLogViewer = new CCSjrxmlLogViewerUI();
        }
        showContent(m_screenLogViewer);
    }

    //-----------------------------------------------------------
    // Inner content
    //-----------------------------------------------------------

    public IPageBean getContent()
    {
        return m_content;
    }

    /**
     * Storing the bean and firing the trigger together lets the page pick up the new content and
     * react to the change in one step.
     */
    private void showContent(IPageBean content)
    {
        m_content = content;
        m_animationTrigger.trigger();
    }

}
