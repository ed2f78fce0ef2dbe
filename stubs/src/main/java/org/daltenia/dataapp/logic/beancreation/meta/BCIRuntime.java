// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.beancreation.meta;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.daltenia.jsfserver.managedbean.HotDeployManager;

/**
 * Entities known to the data apps, by id. A data app's entities are read from its metadata, the class path
 * resource bcigen/<metaDataId>/entities.properties (entity id = entity class name).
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

    /**
     * Reads the data app's entities into the known ones and returns them.
     */
    public synchronized List<BCIEntity> readMetaData(String metaDataId)
    {
        String resource = "bcigen/" + metaDataId + "/entities.properties";
        Properties p = new Properties();
        try (InputStream is = HotDeployManager.currentClassLoader().getResourceAsStream(resource))
        {
            if (is == null)
                throw new Error("No metadata of data app " + metaDataId + ": " + resource);
            p.load(is);
        }
        catch (java.io.IOException exc)
        {
            throw new Error("Problem reading " + resource, exc);
        }
        List<BCIEntity> result = new ArrayList<BCIEntity>();
        for (String id : p.stringPropertyNames())
        {
            BCIEntity e = new BCIEntity(id, p.getProperty(id).trim());
            m_entities.put(id, e);
            result.add(e);
        }
        return result;
    }
}
