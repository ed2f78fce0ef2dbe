/*
 * Collects validation problems as entries in a list and is itself the exception that reports them.
 * Each add overload builds an entry from a problem id, the object checked, optional property names
 * and optional parameters, appends it and returns this, so calls can be chained.
 * throwIfContainsInfos throws this same instance once at least one entry exists, and getMessage
 * renders every entry as text.
 */
package org.daltenia.ccee.logic.validation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.daltenia.ccee.logic.LogicError;

/**
 * Exception that may hold some attributes for validation problems.
 * <p>
 * It uses this information to support user by generating explaining text.
 */
public class ValidationError extends LogicError
{
    /**
     * Inner (non-static) class, so each entry keeps a reference to its enclosing error; its
     * package-private fields are filled in directly by the add overloads.
     */
    public class ValidationInfo
    {
        Object i_validatedObject;

        /**
         * A set, so a property name given twice is stored once and insertion order is not kept.
         */
        Set<String> i_properties = new HashSet<String>();

        String i_problemId;

        List<String> i_parameters = new ArrayList<String>();

        public Object getValidatedObject()
        {
            return i_validatedObject;
        }

        public Set<String> getProperties()
        {
            return i_properties;
        }

        public String getProblemId()
        {
            return i_problemId;
        }

        public List<String> getParameters()
        {
            return i_parameters;
        }
    }

    /**
     * Entries in the order they were added; getInfos hands out this live list, not a copy.
     */
    List<ValidationInfo> m_infos = new ArrayList<ValidationInfo>();

    public List<ValidationInfo> getInfos()
    {
        return m_infos;
    }

    public ValidationError add(String p_problem, Object p_validatedObject)
    {
        ValidationInfo vi = new ValidationInfo();
        vi.i_problemId = p_problem;
        vi.i_validatedObject = p_validatedObject;
        m_infos.add(vi);
        return this;
    }

    public ValidationError add(String p_problem, Object p_validatedObject, String... p_properties)
    {
        ValidationInfo vi = new ValidationInfo();
        vi.i_problemId = p_problem;
        vi.i_validatedObject = p_validatedObject;
        if (p_properties != null) {
            for (String property : p_properties) {
                vi.i_properties.add(property);
            }
        }
        m_infos.add(vi);
        return this;
    }

    /**
     * Turns the single property into a one-element array, or passes null so the entry gets no
     * properties; for example ("p", o, "name", {"5"}) yields properties {name} and parameters [5].
     */
    public ValidationError add(String p_problem, Object p_validatedObject, String p_property, String[] p_parameters)
    {
        String[] properties = null;
        if (p_property != null) {
            properties = new String[] { p_property };
        }
        return add(p_problem, p_validatedObject, properties, p_parameters);
    }

    public ValidationError add(String p_problem, Object p_validatedObject, String[] p_properties, String[] p_parameters)
    {
        ValidationInfo vi = new ValidationInfo();
        vi.i_problemId = p_problem;
        vi.i_validatedObject = p_validatedObject;
        if (p_properties != null) {
            for (String property : p_properties) {
                vi.i_properties.add(property);
            }
        }
        if (p_parameters != null) {
            for (String parameter : p_parameters) {
                vi.getParameters().add(parameter);
            }
        }
        m_infos.add(vi);
        return this;
    }

    public void throwIfContainsInfos()
    {
        // With no entries nothing is thrown, so callers can run every check first and throw once
        // at the end.
        if (m_infos.size() > 0) {
            throw this;
        }
    }

    @Override
    public String getMessage()
    {
        StringBuffer sb = new StringBuffer();
        sb.append("Validation error: ");
        for (ValidationInfo info : m_infos) {
            // The problem id and the object's string form are appended with no separator between
            // them, and a null object prints as "null"; parameters are not part of the message.
            sb.append("\n" + info.getProblemId());
            sb.append("" + info.getValidatedObject());
            for (String property : info.getProperties()) {
                sb.append("\n...." + property);
            }
        }
        return sb.toString();
    }

}
