package org.daltenia.ccee.datacontext.dofw;

import org.daltenia.ccee.datacontext.DataContext;
import org.daltenia.ccee.db.DBAction;
import org.daltenia.ccee.db.dofw.DOFWSql;

/**
 * Specific DataContext abstract for data objects holded by DOFW framework.
 * <p>
 * Class holds the implementations where write to database needs to happen inside DBActions context.
 * <p>
 * DataContext need to be extended to be concrete.
 * <p>
 * Check {@link DataContext} for further details on the framework.
 */
public abstract class DataContextDOFW<KEYCLASS, CONTENTTYPECLASS extends Object>
    extends DataContext<KEYCLASS, CONTENTTYPECLASS>
{
    public DataContextDOFW(KEYCLASS p_keyClass)
    {
        super(p_keyClass);
    }

    public void save()
    {
        // Writes done by super.save() must run inside a DBActions context, so the save is wrapped
        // in a DBAction instead of being called directly.
        new DBAction() {
            protected void run() throws Exception
            {
                // The qualified DataContextDOFW.super is needed because a plain super here would
                // refer to DBAction, not DataContext.
                DataContextDOFW.super.save();
            }
        };
    }

    @Override
    protected void dbRemoveObject(Object p_object)
    {
        DOFWSql.deleteObject(p_object);
    }

    @Override
    protected void dbSaveObject(Object p_object)
    {
        DOFWSql.saveObject(p_object);
    }
}
