// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.datagridmgmt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.daltenia.util.valuemgmt.PojoManager;

/**
 * Grid of entity beans shown through their view class: keeps one view object per bean, with the bean's
 * values.
 */
public class CCDataGridView2DOFWWrapperWithViewMapping<T, U> implements IDataGridWrapper<T>, Serializable
{
    Class<T> m_beanClass;
    Class<U> m_viewClass;
    List<U> m_viewItems = new ArrayList<U>();

    public CCDataGridView2DOFWWrapperWithViewMapping(Class<T> beanClass, Class<U> viewClass)
    {
        m_beanClass = beanClass;
        m_viewClass = viewClass;
    }

    public void prepare(List<T> beans)
    {
        m_viewItems = new ArrayList<U>();
        try
        {
            for (T bean : beans)
            {
                U view = m_viewClass.getDeclaredConstructor().newInstance();
                PojoManager.transferPojoIntoPojo(bean, view, true);
                m_viewItems.add(view);
            }
        }
        catch (ReflectiveOperationException exc)
        {
            throw new Error("Problem creating view objects of " + m_viewClass.getName(), exc);
        }
    }

    public List<U> getViewItems()
    {
        return m_viewItems;
    }
}
