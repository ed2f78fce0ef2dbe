// Stands in for the outside UI framework.
package org.daltenia.jsfserver.managedbean;

import java.io.File;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.daltenia.editor.annotations.CCGenClass;

/**
 * Page bean classes by the name they are reached under (#{d.Name} of their @CCGenClass), found below a
 * package on the class path. Where the annotation sits on an abstract class, the name leads to its concrete
 * subclass; a class's own annotation wins over an inherited one.
 */
public class PageBeanClasses
{
    static Map<String, Map<String, Class>> s_classesByPackage = new HashMap<String, Map<String, Class>>();

    public static synchronized Map<String, Class> findPageBeanClasses(String packageName, ClassLoader loader)
    {
        Map<String, Class> result = s_classesByPackage.get(packageName);
        if (result != null)
            return result;
        result = new HashMap<String, Class>();
        List<Class> inherited = new ArrayList<Class>();
        for (Class c : readClasses(packageName, loader))
        {
            if (Modifier.isAbstract(c.getModifiers()) || c.isInterface())
                continue;
            if (c.getAnnotation(CCGenClass.class) != null)
                result.put(readName(c), c);
            else
                inherited.add(c);
        }
        for (Class c : inherited)
        {
            for (Class s = c.getSuperclass(); s != null; s = s.getSuperclass())
            {
                if (s.getAnnotation(CCGenClass.class) != null)
                {
                    result.putIfAbsent(readName(s), c);
                    break;
                }
            }
        }
        s_classesByPackage.put(packageName, result);
        return result;
    }

    /**
     * "#{d.Name}" gives "Name".
     */
    static String readName(Class c)
    {
        String expression = ((CCGenClass)c.getAnnotation(CCGenClass.class)).expressionBase();
        return expression.substring(expression.indexOf('.') + 1, expression.lastIndexOf('}'));
    }

    static List<Class> readClasses(String packageName, ClassLoader loader)
    {
        List<Class> result = new ArrayList<Class>();
        String path = packageName.replace('.', '/');
        try
        {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements())
            {
                URL url = urls.nextElement();
                List<String> names = new ArrayList<String>();
                if ("file".equals(url.getProtocol()))
                {
                    readClassNames(new File(url.toURI()), packageName, names);
                }
                else if ("jar".equals(url.getProtocol()))
                {
                    JarFile jar = ((JarURLConnection)url.openConnection()).getJarFile();
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements();)
                    {
                        String name = e.nextElement().getName();
                        if (name.startsWith(path + "/") && name.endsWith(".class"))
                            names.add(name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
                for (String name : names)
                {
                    try
                    {
                        result.add(Class.forName(name, false, loader));
                    }
                    catch (LinkageError | ClassNotFoundException exc)
                    {
                        // not loadable here: no page bean of this application
                    }
                }
            }
        }
        catch (Exception exc)
        {
            throw new Error("Problem reading the classes of package " + packageName, exc);
        }
        return result;
    }

    static void readClassNames(File directory, String packageName, List<String> names)
    {
        File[] files = directory.listFiles();
        if (files == null)
            return;
        for (File f : files)
        {
            if (f.isDirectory())
                readClassNames(f, packageName + "." + f.getName(), names);
            else if (f.getName().endsWith(".class"))
                names.add(packageName + "." + f.getName().substring(0, f.getName().length() - 6));
        }
    }
}
