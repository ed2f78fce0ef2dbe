// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.entities.datacontext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Data context around a home object: keeps the objects and object lists read or added under their keys.
 * Reading from and writing to the database is left to the hooks.
 */
public class DCDataContext<T> implements Serializable
{
    String m_dbContextName;
    T m_homeObject;
    Map<DCKey, Object> m_objects = new HashMap<DCKey, Object>();
    Map<DCKey, List<Object>> m_lists = new HashMap<DCKey, List<Object>>();

    public DCDataContext(T homeObject)
    {
        this(null, homeObject);
    }

    public DCDataContext(String dbContextName, T homeObject)
    {
        m_dbContextName = dbContextName;
        m_homeObject = homeObject;
    }

    public T getHomeObject()
    {
        return m_homeObject;
    }

    protected DCKey getHomeObjectContentType()
    {
        return null;
    }

    public DCKey[] getAllContainedContentTypes()
    {
        return new DCKey[0];
    }

    /**
     * The object under the key, read once through readContent.
     */
    public Object getObject(DCKey key)
    {
        if (!m_objects.containsKey(key))
            m_objects.put(key, readContent(key));
        return m_objects.get(key);
    }

    /**
     * The list kept under the key (empty at first).
     */
    public <X> List<X> getObjects(DCKey key)
    {
        return (List<X>)m_lists.computeIfAbsent(key, k -> new ArrayList<Object>());
    }

    public void addListObject(DCKey key, Object object)
    {
        getObjects(key).add(object);
    }

    public void removeListObject(DCKey key, Object object)
    {
        getObjects(key).remove(object);
    }

    protected Object readContent(DCKey contentType)
    {
        return contentType.equals(getHomeObjectContentType()) ? m_homeObject : null;
    }

    public boolean checkIfObjectExistsInDB()
    {
        return false;
    }

    protected void dbSaveObject(Object o)
    {
    }

    protected void dbRemoveObject(Object o)
    {
    }

    public void dbDeleteAssociatedObjects()
    {
    }

    public void updateKeysOfContainedObjects()
    {
    }
}
