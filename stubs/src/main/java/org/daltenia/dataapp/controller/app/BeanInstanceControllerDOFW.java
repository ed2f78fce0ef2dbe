// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.meta.dovalidationinfo;
import org.daltenia.dataapp.view.app.ENUMEditMode;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.util.BeanIntrospector;

/**
 * Controller of one bean being edited in a data context: checks the bean against its validation info and the
 * mandatory properties added here, and saves or deletes it through the data context. Outcomes go to the
 * status bar.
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

    /**
     * The bean's problems, one message each: a mandatory property without value, a text longer than its
     * maximum length. Before checking, empty texts become null where the validation info says so.
     */
    public List<String> validate()
    {
        List<String> result = new ArrayList<String>();
        try
        {
            for (BeanIntrospector.PropertyIntrospectionInfo p : BeanIntrospector.readPropertiesAsList(m_bean.getClass()))
            {
                Method getter = p.getGetter();
                dovalidationinfo info = getter.getAnnotation(dovalidationinfo.class);
                Object value = getter.invoke(m_bean);
                if (info != null && info.convertEmptyToNull() && "".equals(value) && p.getSetter() != null)
                {
                    p.getSetter().invoke(m_bean, (Object)null);
                    value = null;
                }
                boolean mandatory = (info != null && info.mandatory()) || m_mandatoryProperties.contains(p.getPropertyName());
                if (mandatory && (value == null || "".equals(value)))
                    result.add(p.getPropertyName() + ": a value is required");
                if (info != null && info.charMaxLength() > 0 && value instanceof String && ((String)value).length() > info.charMaxLength())
                    result.add(p.getPropertyName() + ": at most " + info.charMaxLength() + " characters");
            }
        }
        catch (ReflectiveOperationException exc)
        {
            throw new Error("Problem reading the properties of " + m_bean, exc);
        }
        return result;
    }

    /**
     * Saves the bean when it has no problems and, being new, is not in the database already; afterwards it is
     * edited as an existing bean.
     */
    public boolean save()
    {
        List<String> problems = validate();
        if (!problems.isEmpty())
        {
            Statusbar.outputError(problems.get(0), String.join("\n", problems));
            return false;
        }
        if (m_editMode == ENUMEditMode.NEW && m_dataContext.checkIfObjectExistsInDB())
        {
            Statusbar.outputError("An object with this key exists already.");
            return false;
        }
        m_dataContext.save();
        m_editMode = ENUMEditMode.EDIT;
        Statusbar.outputSuccess("Saved.");
        return true;
    }

    public void delete()
    {
        m_dataContext.delete();
        Statusbar.outputSuccess("Deleted.");
    }
}
