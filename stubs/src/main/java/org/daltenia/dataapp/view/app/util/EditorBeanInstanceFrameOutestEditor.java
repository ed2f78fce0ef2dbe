// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.util;

import org.daltenia.dataapp.controller.app.BeanInstanceControllerDOFW;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.meta.ClassMappingCreator;
import org.daltenia.dataapp.logic.meta.doclassmapping;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.pagebean.PageBean;

/**
 * Detail page of one bean: keeps the data context and the controller that the bean's doclassmapping names.
 */
public class EditorBeanInstanceFrameOutestEditor<T> extends PageBean
{
    ENUMEditMode m_editMode;
    DCDataContext<T> m_dataContext;
    BeanInstanceControllerDOFW<T> m_controller;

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

    public DCDataContext<T> getDataContext()
    {
        return m_dataContext;
    }

    public BeanInstanceControllerDOFW<T> getController()
    {
        return m_controller;
    }
}
