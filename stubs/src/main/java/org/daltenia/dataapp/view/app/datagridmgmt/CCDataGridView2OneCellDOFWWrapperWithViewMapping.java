// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.datagridmgmt;

import java.io.Serializable;

/**
 * Grid of entity beans shown through their view class, one cell per row with an avatar.
 */
public class CCDataGridView2OneCellDOFWWrapperWithViewMapping<T, U> implements IDataGridWrapper<T>, Serializable
{
    Class<T> m_beanClass;
    Class<U> m_viewClass;

    public CCDataGridView2OneCellDOFWWrapperWithViewMapping(Class<T> beanClass, Class<U> viewClass)
    {
        m_beanClass = beanClass;
        m_viewClass = viewClass;
    }

    protected String findAvatarIconText(U itemObject)
    {
        return null;
    }

    protected String findAvatarIconImage(U itemObject)
    {
        return null;
    }
}
