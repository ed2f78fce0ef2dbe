// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.entities.datacontext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.db.dofw.DOFWProperty;
import org.daltenia.ccee.db.dofw.DOFWRepository;
import org.daltenia.ccee.db.dofw.DOFWSql;

/**
 * Data context around a home object: keeps the objects and object lists read or added under their keys, and
 * saves or deletes the home object through the database layer (DOFW) of its database context (the default
 * context when none is named). Subclasses may store it elsewhere through the db... hooks.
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

    /**
     * Saves the home object: updates its row, or inserts it when there is none.
     */
    public void save()
    {
        dbSaveObject(m_homeObject);
    }

    /**
     * Deletes the objects associated with the home object, then the home object.
     */
    public void delete()
    {
        dbDeleteAssociatedObjects();
        dbRemoveObject(m_homeObject);
    }

    /**
     * True when a row with the home object's key is in the database.
     */
    public boolean checkIfObjectExistsInDB()
    {
        List<Object> colVals = new ArrayList<Object>();
        try
        {
            for (DOFWProperty p : DOFWRepository.getKeyProperties(m_homeObject.getClass()))
            {
                colVals.add(p.getName());
                colVals.add(p.getGetter().invoke(m_homeObject));
            }
        }
        catch (ReflectiveOperationException exc)
        {
            throw new Error("Problem reading the key of " + m_homeObject, exc);
        }
        return DOFWSql.queryOne(findDbContextName(), m_homeObject.getClass(), colVals.toArray()) != null;
    }

    protected void dbSaveObject(Object o)
    {
        DOFWSql.saveObject(findDbContextName(), o);
    }

    protected void dbRemoveObject(Object o)
    {
        DOFWSql.deleteObject(findDbContextName(), o);
    }

    String findDbContextName()
    {
        return m_dbContextName == null ? ICCEEConstants.DEFAULT_CONTEXT : m_dbContextName;
    }

    public void dbDeleteAssociatedObjects()
    {
    }

    public void updateKeysOfContainedObjects()
    {
    }
}
