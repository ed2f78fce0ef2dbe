// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.view.app.ENUMEditMode;

/**
 * Controller of one bean being edited in a data context. Saving through the database layer is not
 * done here.
 */
public class BeanInstanceControllerDOFW<T> implements Serializable
{
    ENUMEditMode m_editMode;
    DCDataContext<T> m_dataContext;
    T m_bean;
    List<String> m_mandatoryProperties = new ArrayList<String>();

    public BeanInstanceControllerDOFW(ENUMEditMode editMode, DCDataContext<T> dataContext, T bean)
    {
        m_editMode = editMode;
        m_dataContext = dataContext;
        m_bean = bean;
    }

    public DCDataContext<T> getDataContext()
    {
        return m_dataContext;
    }

    public T getBean()
    {
        return m_bean;
    }

    public ENUMEditMode getEditMode()
    {
        return m_editMode;
    }

    public void addMandatoryProperty(String propertyName)
    {
        m_mandatoryProperties.add(propertyName);
    }
}
