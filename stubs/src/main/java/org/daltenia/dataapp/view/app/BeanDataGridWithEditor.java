// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app;

import org.daltenia.dataapp.controller.app.IBeanDataGridController;
import org.daltenia.dataapp.view.app.datagridmgmt.IDataGridWrapper;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Grid of beans with an editor: keeps the controller, the listener and the grid made by the factory hook.
 */
public class BeanDataGridWithEditor<T> extends PageBeanComponent
{
    public interface IListener<T>
    {
    }

    Class<T> m_beanClass;
    IBeanDataGridController<T> m_controller;
    IListener<T> m_listener;
    IDataGridWrapper<T> m_dataGridViewWrapper;

    public BeanDataGridWithEditor(Class<T> beanClass)
    {
        m_beanClass = beanClass;
    }

    public void prepare(Class<T> beanClass, IBeanDataGridController<T> controller, IListener<T> listener)
    {
        m_beanClass = beanClass;
        m_controller = controller;
        m_listener = listener;
        m_dataGridViewWrapper = createDataGridViewWrapper(beanClass);
    }

    protected IDataGridWrapper<T> createDataGridViewWrapper(Class beanClass)
    {
        return null;
    }

    public void destroy()
    {
        m_controller = null;
        m_listener = null;
        m_dataGridViewWrapper = null;
    }
}
