// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.datagridmgmt;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of entity beans shown through their view class, one cell per row with an avatar (text and image per
 * view object, from the hooks).
 */
public class CCDataGridView2OneCellDOFWWrapperWithViewMapping<T, U> extends CCDataGridView2DOFWWrapperWithViewMapping<T, U>
{
    List<String> m_avatarIconTexts = new ArrayList<String>();
    List<String> m_avatarIconImages = new ArrayList<String>();

    public CCDataGridView2OneCellDOFWWrapperWithViewMapping(Class<T> beanClass, Class<U> viewClass)
    {
        super(beanClass, viewClass);
    }

    @Override
    public void prepare(List<T> beans)
    {
        super.prepare(beans);
        m_avatarIconTexts = new ArrayList<String>();
        m_avatarIconImages = new ArrayList<String>();
        for (U view : m_viewItems)
        {
            m_avatarIconTexts.add(findAvatarIconText(view));
            m_avatarIconImages.add(findAvatarIconImage(view));
        }
    }

    public List<String> getAvatarIconTexts()
    {
        return m_avatarIconTexts;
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
