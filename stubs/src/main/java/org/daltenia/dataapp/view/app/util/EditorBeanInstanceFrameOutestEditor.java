// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.util;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.dataapp.controller.app.BeanInstanceControllerDOFW;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.meta.ClassMappingCreator;
import org.daltenia.dataapp.logic.meta.doclassmapping;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.dataapp.view.app.actions.IViewActionProvider;
import org.daltenia.dataapp.view.app.actions.ViewActionDetailPlugin;
import org.daltenia.jsfserver.pagebean.PageBean;

/**
 * Detail page of one bean: keeps the data context and the controller that the bean's doclassmapping names,
 * saves and deletes through the controller, and offers the actions of the application's view action
 * provider (class <package of the page>.dataapp.ViewActionProvider, where there is one).
 */
public class EditorBeanInstanceFrameOutestEditor<T> extends PageBean
{
    public interface IListener
    {
        public void reactOnDataChanged();
    }

    ENUMEditMode m_editMode;
    DCDataContext<T> m_dataContext;
    BeanInstanceControllerDOFW<T> m_controller;
    IListener m_listener;

    public void prepare(ENUMEditMode editMode, DCDataContext<T> dataContext, T bean)
    {
        m_editMode = editMode;
        m_dataContext = dataContext;
        doclassmapping mapping = ClassMappingCreator.findMapping(bean == null ? null : bean.getClass());
        if (mapping != null)
            m_controller = (BeanInstanceControllerDOFW<T>)ClassMappingCreator.create(mapping.controllerClassName(), editMode, dataContext, bean);
        else
            m_controller = new BeanInstanceControllerDOFW<T>(editMode, dataContext, bean);
    }

    public void setListener(IListener listener)
    {
        m_listener = listener;
    }

    public DCDataContext<T> getDataContext()
    {
        return m_dataContext;
    }

    public BeanInstanceControllerDOFW<T> getController()
    {
        return m_controller;
    }

    /**
     * Prepares the page with a new bean; the generated detail pages say how.
     */
    protected void prepareWithNewBean()
    {
    }

    public void onNewAction(ActionEvent event)
    {
        prepareWithNewBean();
    }

    public void onSaveAction(ActionEvent event)
    {
        if (m_controller.save() && m_listener != null)
            m_listener.reactOnDataChanged();
    }

    public void onDeleteAction(ActionEvent event)
    {
        m_controller.delete();
        if (m_listener != null)
            m_listener.reactOnDataChanged();
    }

    /**
     * The actions the application offers for the bean of this page.
     */
    public List<ViewActionDetailPlugin> getViewActions()
    {
        String name = getClass().getPackage().getName() + ".dataapp.ViewActionProvider";
        try
        {
            Class<?> c = Class.forName(name, true, getClass().getClassLoader());
            return ((IViewActionProvider)c.getDeclaredConstructor().newInstance()).findDetailPluginViewActions(m_controller.getBean());
        }
        catch (ClassNotFoundException exc)
        {
            return new ArrayList<ViewActionDetailPlugin>();
        }
        catch (ReflectiveOperationException exc)
        {
            throw new Error("Problem creating " + name, exc);
        }
    }

    /**
     * Runs the offered action of this id (the user chose it) for the bean of this page.
     */
    public void executeViewAction(String id)
    {
        for (ViewActionDetailPlugin action : getViewActions())
            if (action.getId().equals(id))
                action.execute(this, m_controller.getBean());
    }
}
