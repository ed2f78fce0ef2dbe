// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app;

/**
 * Grid of beans with an editor, one cell per row.
 */
public class BeanDataGridOneCellWithEditor<T> extends BeanDataGridWithEditor<T>
{
    public BeanDataGridOneCellWithEditor(Class<T> beanClass)
    {
        super(beanClass);
    }
}
