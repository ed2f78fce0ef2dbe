// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

import java.util.List;

import org.daltenia.ccee.db.dofw.DOFWSql;

/**
 * Grid controller of entity beans: reads them through the database layer (DOFW) of the default context; the
 * parameters are DOFW conditions (property, comparator, value, ...).
 */
public class BeanInstanceDataGridControllerDOFW<T> extends BeanInstanceDataGridControllerBase<T>
{
    public BeanInstanceDataGridControllerDOFW(Class<T> beanClass)
    {
        super(beanClass);
    }

    @Override
    public List<T> readBeans(Object[] params)
    {
        return DOFWSql.query(m_beanClass, params);
    }
}
