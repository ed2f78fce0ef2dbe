// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.datagridmgmt;

/**
 * Grid of entity beans shown through their view class, one cell per row; the avatar hooks (text and image
 * per view object) are for the rendering, which the stand-in does not do.
 */
public class CCDataGridView2OneCellDOFWWrapperWithViewMapping<T, U> extends CCDataGridView2DOFWWrapperWithViewMapping<T, U>
{
    public CCDataGridView2OneCellDOFWWrapperWithViewMapping(Class<T> beanClass, Class<U> viewClass)
    {
        super(beanClass, viewClass);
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
