// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.entities.datacontext;

import java.io.Serializable;
import java.util.Objects;

/**
 * Key of content in a data context: a class or an id.
 */
public class DCKey implements Serializable
{
    Object m_key;

    public DCKey(Class<?> contentClass)
    {
        m_key = contentClass;
    }

    public DCKey(Object id)
    {
        m_key = id;
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof DCKey && Objects.equals(m_key, ((DCKey)o).m_key);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(m_key);
    }
}
