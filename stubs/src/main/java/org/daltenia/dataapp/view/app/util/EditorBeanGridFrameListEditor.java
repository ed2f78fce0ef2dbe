// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.util;

import org.daltenia.dataapp.controller.app.BeanListControllerBaseDOFW;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContextDummy;
import org.daltenia.dataapp.logic.meta.ClassMappingCreator;
import org.daltenia.dataapp.logic.meta.doclassmapping;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.pagebean.PageBean;

/**
 * List page of beans with a detail page: keeps the list controller that the bean class's doclassmapping
 * names.
 */
public class EditorBeanGridFrameListEditor<T> extends PageBean
{
    BeanListControllerBaseDOFW<T, ?> m_listController;
    Object m_listener;

    public void prepare(ENUMEditMode editMode, DCDataContextDummy dataContext, Class<T> beanClass, String embeddedId, Object listener)
    {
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

    protected IPageBean createDetailUIForSelectedBean(T selectedBean)
    {
        return null;
    }
}
