// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

/**
 * Grid controller of entity beans; reading them through the database layer is not done here.
 */
public class BeanInstanceDataGridControllerDOFW<T> extends BeanInstanceDataGridControllerBase<T>
{
    public BeanInstanceDataGridControllerDOFW(Class<T> beanClass)
    {
        super(beanClass);
    }
}
