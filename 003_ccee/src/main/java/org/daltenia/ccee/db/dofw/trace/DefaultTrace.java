/*
 * No-op ITrace implementation: each insert, update and delete callback returns at once, so nothing
 * is traced.
 */
package org.daltenia.ccee.db.dofw.trace;

public class DefaultTrace implements ITrace
{


    @Override
    public void traceObjectInsert(String contextName, Object o)
    {

    }

    @Override
    public void traceObjectUpdate(String contextName, Object from, Object to)
    {

    }

    @Override
    public void traceObjectDelete(String contextName, Object o)
    {

    }

}
