// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.datagridmgmt;

import java.io.Serializable;

/**
 * Grid of entity beans shown through their view class.
 */
public class CCDataGridView2DOFWWrapperWithViewMapping<T, U> implements IDataGridWrapper<T>, Serializable
{
    Class<T> m_beanClass;
    Class<U> m_viewClass;

    public CCDataGridView2DOFWWrapperWithViewMapping(Class<T> beanClass, Class<U> viewClass)
    {
        m_beanClass = beanClass;
        m_viewClass = viewClass;
    }
}
