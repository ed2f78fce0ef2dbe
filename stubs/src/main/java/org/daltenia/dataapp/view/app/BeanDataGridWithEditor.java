// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app;

import java.util.ArrayList;
import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.dataapp.controller.app.IBeanDataGridController;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.meta.ClassMappingCreator;
import org.daltenia.dataapp.controller.app.DefaultBeanGridWithEditorListener;
import org.daltenia.dataapp.logic.meta.doclassmapping;
import org.daltenia.dataapp.view.app.datagridmgmt.IDataGridWrapper;
import org.daltenia.dataapp.view.app.util.EditorBeanInstanceFrameOutestEditor;
import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Grid of beans with an editor: the controller reads the beans, the grid made by the factory hook shows them;
 * a chosen or a new bean is edited in the detail page that the bean class's doclassmapping names, and the
 * grid is read again when the detail page saved or deleted.
 */
public class BeanDataGridWithEditor<T> extends PageBeanComponent
{
    public interface IListener<T>
    {
        public void reactOnGridDataRefreshed();
    }

    Class<T> m_beanClass;
    IBeanDataGridController<T> m_controller;
    IListener<T> m_listener;
    IDataGridWrapper<T> m_dataGridViewWrapper;
    List<T> m_items = new ArrayList<T>();
    EditorBeanInstanceFrameOutestEditor<T> m_detail;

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
        refresh();
    }

    protected IDataGridWrapper<T> createDataGridViewWrapper(Class beanClass)
    {
        return null;
    }

    public void refresh()
    {
        m_items = m_controller.readBeans(new Object[0]);
        if (m_dataGridViewWrapper != null)
            m_dataGridViewWrapper.prepare(m_items);
        if (m_listener != null)
            m_listener.reactOnGridDataRefreshed();
    }

    public List<T> getItems()
    {
        return m_items;
    }

    public IDataGridWrapper<T> getDataGridViewWrapper()
    {
        return m_dataGridViewWrapper;
    }

    public EditorBeanInstanceFrameOutestEditor<T> getDetail()
    {
        return m_detail;
    }

    /**
     * The user chose a row: its bean is edited.
     */
    public void onRowExecute(T bean)
    {
        createDetail().prepare(ENUMEditMode.EDIT, (DCDataContext<T>)ClassMappingCreator.create(findDataContextClassName(), bean), bean);
    }

    public void onNewAction(ActionEvent event)
    {
        createDetail().onNewAction(event);
    }

    public void destroy()
    {
        m_controller = null;
        m_listener = null;
        m_dataGridViewWrapper = null;
        m_detail = null;
    }

    EditorBeanInstanceFrameOutestEditor<T> createDetail()
    {
        m_detail = (EditorBeanInstanceFrameOutestEditor<T>)ClassMappingCreator.create(findDetailUIClassName());
        m_detail.setListener(this::refresh);
        return m_detail;
    }

    /**
     * The classes a DefaultBeanGridWithEditorListener names, else those of the bean class's doclassmapping.
     */
    String findDataContextClassName()
    {
        if (m_listener instanceof DefaultBeanGridWithEditorListener)
            return ((DefaultBeanGridWithEditorListener)m_listener).getDataContextClass().getName();
        return findMapping().dataContextClassName();
    }

    String findDetailUIClassName()
    {
        if (m_listener instanceof DefaultBeanGridWithEditorListener)
            return ((DefaultBeanGridWithEditorListener)m_listener).getDetailUIClass().getName();
        return findMapping().detailUIClassName();
    }

    doclassmapping findMapping()
    {
        doclassmapping result = ClassMappingCreator.findMapping(m_beanClass);
        if (result == null)
            throw new Error("No doclassmapping on " + m_beanClass.getName());
        return result;
    }
}
