// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.beancreation.meta;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Entities known to the data apps, by id.
 */
public class BCIRuntime
{
    static BCIRuntime s_instance = new BCIRuntime();

    Map<String, BCIEntity> m_entities = new LinkedHashMap<String, BCIEntity>();

    public static BCIRuntime instance()
    {
        return s_instance;
    }

    public Collection<BCIEntity> getAllEntities()
    {
        return m_entities.values();
    }

    public String getEntityClassName(String id)
    {
        BCIEntity e = m_entities.get(id);
        return e == null ? null : e.m_className;
    }
}
