// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.meta;

import java.lang.reflect.Constructor;

/**
 * Creates the classes that an entity's doclassmapping names.
 */
public class ClassMappingCreator
{
    /**
     * Instance of the class, made through its public constructor with as many parameters as arguments given.
     */
    public static Object create(String className, Object... args)
    {
        try
        {
            Class<?> c = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
            for (Constructor<?> constructor : c.getConstructors())
                if (constructor.getParameterCount() == args.length)
                    return constructor.newInstance(args);
            throw new Error("No constructor with " + args.length + " parameters in " + className);
        }
        catch (ReflectiveOperationException exc)
        {
            throw new Error("Problem creating " + className, exc);
        }
    }

    public static doclassmapping findMapping(Class<?> beanClass)
    {
        return beanClass == null ? null : beanClass.getAnnotation(doclassmapping.class);
    }
}
