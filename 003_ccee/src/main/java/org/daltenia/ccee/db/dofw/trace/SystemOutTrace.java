/*
 * Writes each traced insert, update or delete to standard output, printing the objects through
 * their string form; the context name is received but never printed.
 */
package org.daltenia.ccee.db.dofw.trace;

public class SystemOutTrace implements ITrace
{

    @Override
    public void traceObjectInsert(String contextName, Object o)
    {
        System.out.println("***** TRACE: insert of object: " + o);
    }

    @Override
    public void traceObjectUpdate(String contextName, Object from, Object to)
    {
        System.out.println("***** TRACE: update of object, from: " + from);
        // Indented so that "to:" lines up under "from:" on the line before.
        System.out.println("                                 to: " + to);
    }

    @Override
    public void traceObjectDelete(String contextName, Object o)
    {
        System.out.println("***** TRACE: delete of object, from: " + o);
    }

}
