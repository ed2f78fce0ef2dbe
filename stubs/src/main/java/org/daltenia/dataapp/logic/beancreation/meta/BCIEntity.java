// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.beancreation.meta;

import java.io.Serializable;

/**
 * Entity of a data app: its id and entity class name.
 */
public class BCIEntity implements Serializable
{
    String m_id;
    String m_className;

    public BCIEntity(String id, String className)
    {
        m_id = id;
        m_className = className;
    }

    public String getId()
    {
        return m_id;
    }
}
