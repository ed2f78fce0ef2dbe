package org.daltenia.ccaddons.pbc.dyndata.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper class that allows to get all the entity bean classes.
 */
public class EntityBeanClassResolver
{
    //
    // Following approach:
    // - delivered is the "standard" resolver. This is one that can be
    // overwritten.
    // - if not overwritten the "normal" approach is the one over the data app
    // (in case data app is active)
    //

    private static EntityBeanClassResolver s_instance = new EntityBeanClassResolver();

    public static EntityBeanClassResolver instance()
    {
        return s_instance;
    }

    /**
     * Replaces the process-wide resolver; every later instance() call returns the given object.
     */
    public static void initialize(EntityBeanClassResolver instance)
    {
        s_instance = instance;
    }

    // **********************************************************************
    // * class
    // **********************************************************************

    public List<String> resolveEntityBeanClasses()
    {
        // Any Throwable, including a linkage error when the data app classes are absent, falls
        // back to an empty list, so callers never get null or an exception.
        try
        {
            return new EntityBeanClassResolverByDataApp().resolveEntityBeanClasses();
        }
        catch (Throwable t)
        {
        }
        List<String> result = new ArrayList<String>();
        return result;
    }

}
