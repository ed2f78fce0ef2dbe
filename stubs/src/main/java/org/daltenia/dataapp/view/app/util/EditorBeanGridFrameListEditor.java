// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.util;

import java.util.List;

import javax.faces.event.ActionEvent;

import org.daltenia.dataapp.controller.app.BeanListControllerBaseDOFW;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.meta.ClassMappingCreator;
import org.daltenia.dataapp.logic.meta.doclassmapping;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.pagebean.PageBean;

/**
 * List page of the beans that a data context holds under an embedded id, with a detail page: keeps the list
 * controller that the bean class's doclassmapping names; new and removed beans go through it.
 */
public class EditorBeanGridFrameListEditor<T> extends PageBean
{
    ENUMEditMode m_editMode;
    BeanListControllerBaseDOFW<T, ?> m_listController;
    Object m_listener;
    IPageBean m_detail;

    public void prepare(ENUMEditMode editMode, DCDataContext dataContext, Class<T> beanClass, String embeddedId, Object listener)
    {
        m_editMode = editMode;
        m_listener = listener;
        doclassmapping mapping = ClassMappingCreator.findMapping(beanClass);
        if (mapping != null)
            m_listController = (BeanListControllerBaseDOFW<T, ?>)ClassMappingCreator.create(mapping.listControllerClassName(), editMode, dataContext, embeddedId);
        else
            m_listController = new BeanListControllerBaseDOFW(editMode, dataContext, beanClass, embeddedId);
    }

    public BeanListControllerBaseDOFW<T, ?> getListController()
    {
        return m_listController;
    }

    public List<T> getItems()
    {
        return getListController().readBeans();
    }

    public IPageBean getDetail()
    {
        return m_detail;
    }

    /**
     * The user chose a row: its bean is shown in the detail page, with a data context of its own.
     */
    public void onRowExecute(T bean)
    {
        m_detail = createDetailUIForSelectedBean(bean);
        doclassmapping mapping = ClassMappingCreator.findMapping(bean.getClass());
        if (m_detail instanceof EditorBeanInstanceFrameOutestEditor && mapping != null)
            ((EditorBeanInstanceFrameOutestEditor<T>)m_detail).prepare(m_editMode, (DCDataContext<T>)ClassMappingCreator.create(mapping.dataContextClassName(), bean), bean);
    }

    public void onNewAction(ActionEvent event)
    {
        onRowExecute(getListController().createNewItem());
    }

    public void onRemoveAction(T bean)
    {
        getListController().removeBean(bean);
    }

    protected IPageBean createDetailUIForSelectedBean(T selectedBean)
    {
        return null;
    }
}
