// Stands in for the outside UI framework.
package org.daltenia.dataapp.logic.entities.datacontext;

/**
 * Data context for screens that need one but hold no data of their own.
 */
public class DCDataContextDummy extends DCDataContext<Object>
{
    public DCDataContextDummy(Object homeObject)
    {
        super(homeObject);
    }
}
