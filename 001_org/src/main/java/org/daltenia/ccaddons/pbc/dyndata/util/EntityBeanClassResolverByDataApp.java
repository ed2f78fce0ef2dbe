/*
 * Collects the entity class names known to the BCIRuntime by walking every entity from
 * getAllEntities and looking up each one's class name by its id. Any throwable is swallowed, so
 * callers receive the names gathered before a failure, possibly an empty list.
 */
package org.daltenia.ccaddons.pbc.dyndata.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.daltenia.dataapp.logic.beancreation.meta.BCIEntity;
import org.daltenia.dataapp.logic.beancreation.meta.BCIRuntime;

public class EntityBeanClassResolverByDataApp
{

    //-----------------------------------------------------------
    // Public methods
    //-----------------------------------------------------------
    public List<String> resolveEntityBeanClasses()
    {
        List<String> result = new ArrayList<String>();
        try
        {
            Collection<BCIEntity> es = BCIRuntime.instance().getAllEntities();
            for (BCIEntity e : es)
            {
                String className = BCIRuntime.instance().getEntityClassName(e.getId());
                result.add(className);
            }
        }
        catch (Throwable e)
        {
        }
        return result;
    }

}
