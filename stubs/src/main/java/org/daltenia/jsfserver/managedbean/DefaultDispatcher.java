// Stands in for the outside UI framework.
package org.daltenia.jsfserver.managedbean;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.jsfserver.managedbean.preview.IPreviewInstanceConfigurator;
import org.daltenia.jsfserver.pagebean.PageBean;
import org.daltenia.jsfserver.util.HttpSessionAccess;

/**
 * Session dispatcher ("d" in #{d.Name}): creates a bean per name, hands it its dispatcher and page data, and
 * keeps it for the next request of the same name.
 */
public class DefaultDispatcher implements Serializable
{
    public static class DispatchedBeanInfo implements Serializable
    {
        Class m_beanClass;
        String m_id;
        String m_className;

        public DispatchedBeanInfo(Class beanClass, String id, String className)
        {
            m_beanClass = beanClass;
            m_id = id;
            m_className = className;
        }

        public Class getBeanClass()
        {
            return m_beanClass;
        }

        public String getId()
        {
            return m_id;
        }
    }

    public static class DispatcherInfo implements Serializable
    {
        Class m_dispatcherClass;

        public DispatcherInfo(Class dispatcherClass)
        {
            m_dispatcherClass = dispatcherClass;
        }

        /**
         * Returns a new list each call, so that subclasses can add to it.
         */
        public List<DispatchedBeanInfo> getDispatchedBeans()
        {
            return new ArrayList<DispatchedBeanInfo>();
        }
    }

    Map<String, Object> m_beans = new HashMap<String, Object>();

    /**
     * Returns the bean for the name; on first request it is created through readObject and initialized.
     */
    public synchronized Object getBean(String key) throws Exception
    {
        Object result = m_beans.get(key);
        if (result == null)
        {
            result = readObject(key);
            m_beans.put(key, result);
            initializeBean(key, result);
        }
        return result;
    }

    /**
     * Creates the bean for the name: the class of the dispatched bean with this id (see the dispatcher class's
     * static getStaticDispatcherInfo), else the page bean of this name (@CCGenClass) below the dispatcher's
     * package or the add-ons' package, else the class of this name.
     */
    protected Object readObject(String key) throws Exception
    {
        for (DispatchedBeanInfo dbi : findDispatcherInfo().getDispatchedBeans())
            if (key.equals(dbi.getId()))
                return dbi.getBeanClass().getDeclaredConstructor().newInstance();
        ClassLoader loader = getClass().getClassLoader();
        for (String packageName : new String[] { getClass().getPackage().getName(), "org.daltenia.ccaddons" })
        {
            Class c = PageBeanClasses.findPageBeanClasses(packageName, loader).get(key);
            if (c != null)
                return c.getDeclaredConstructor().newInstance();
        }
        return Class.forName(key, true, loader).getDeclaredConstructor().newInstance();
    }

    /**
     * What the framework does with a new bean: tells it its dispatcher, initializes a page bean with the data
     * of its page (none here) and, in the layout editor's preview, lets the bean's preview configurator
     * (class <package>.preview.<class>_PREV) fill it.
     */
    protected void initializeBean(String key, Object bean) throws Exception
    {
        if (bean instanceof DefaultDispatchedBean)
            ((DefaultDispatchedBean)bean).setDispatcher(this);
        if (bean instanceof DefaultDispatchedPageBean)
            ((DefaultDispatchedPageBean)bean).setDispatcher(this);
        if (bean instanceof PageBean)
            ((PageBean)bean).initializePageBean(new HashMap<String, String>());
        if (HttpSessionAccess.checkIfInLayoutEditorPreview())
        {
            Class c = bean.getClass();
            String name = c.getPackage().getName() + ".preview." + c.getSimpleName() + "_PREV";
            try
            {
                Class previewClass = Class.forName(name, true, c.getClassLoader());
                ((IPreviewInstanceConfigurator)previewClass.getDeclaredConstructor().newInstance()).configureForPreview(key, bean);
            }
            catch (ClassNotFoundException exc)
            {
                // no preview data for this bean
            }
        }
    }

    private DispatcherInfo findDispatcherInfo() throws Exception
    {
        for (Class c = getClass(); c != null; c = c.getSuperclass())
        {
            try
            {
                Method m = c.getDeclaredMethod("getStaticDispatcherInfo");
                return (DispatcherInfo)m.invoke(null);
            }
            catch (NoSuchMethodException exc)
            {
                // look in the superclass
            }
        }
        return new DispatcherInfo(getClass());
    }
}
