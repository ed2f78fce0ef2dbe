/*
 * Callback contract for observing object inserts, updates and deletes, each tagged with its
 * database context name.
 */
package org.daltenia.ccee.db.dofw.trace;

/**
 * Interface to trace db operations
 */
public interface ITrace
{

    public void traceObjectInsert(String contextName, Object o);

    public void traceObjectUpdate(String contextName, Object from, Object to);

    public void traceObjectDelete(String contextName, Object o);

}
