// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid controller whose subclass reads the beans.
 */
public class BeanInstanceDataGridControllerBase<T> implements IBeanDataGridController<T>, Serializable
{
    Class<T> m_beanClass;

    public BeanInstanceDataGridControllerBase(Class<T> beanClass)
    {
        m_beanClass = beanClass;
    }

    public List<T> readBeans(Object[] params)
    {
        return new ArrayList<T>();
    }
}
