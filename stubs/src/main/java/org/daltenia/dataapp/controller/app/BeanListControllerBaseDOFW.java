// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

import java.io.Serializable;
import java.util.List;

import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.entities.datacontext.DCKey;
import org.daltenia.dataapp.logic.meta.ClassMappingCreator;
import org.daltenia.dataapp.logic.meta.doclassmapping;
import org.daltenia.dataapp.view.app.ENUMEditMode;

/**
 * Controller of a list of beans kept in a data context under the embedded id.
 */
public class BeanListControllerBaseDOFW<T, DC extends DCDataContext> implements Serializable
{
    ENUMEditMode m_editMode;
    DC m_context;
    Class<T> m_beanClass;
    String m_embeddedId;

    public BeanListControllerBaseDOFW(ENUMEditMode editMode, DC context, Class<T> beanClass, String embeddedId)
    {
        m_editMode = editMode;
        m_context = context;
        m_beanClass = beanClass;
        m_embeddedId = embeddedId;
    }

    public DC getContext()
    {
        return m_context;
    }

    public String getEmbeddedId()
    {
        return m_embeddedId;
    }

    /**
     * The beans kept in the data context under the embedded id.
     */
    public List<T> readBeans()
    {
        return m_context.getObjects(new DCKey(m_embeddedId));
    }

    public T createNewItem()
    {
        return null;
    }

    public void removeBean(T bean)
    {
    }

    protected void initializeNewItem(T item)
    {
    }

    /**
     * Controller of the item, made from the item's doclassmapping (data context and controller class).
     */
    protected BeanInstanceControllerDOFW<T> getControllerForItem(T item)
    {
        doclassmapping mapping = ClassMappingCreator.findMapping(m_beanClass);
        if (mapping == null)
            return null;
        Object dataContext = ClassMappingCreator.create(mapping.dataContextClassName(), item);
        return (BeanInstanceControllerDOFW<T>)ClassMappingCreator.create(mapping.controllerClassName(), m_editMode, dataContext, item);
    }
}
