/*
 * Marks a query parameter to be enclosed by the LOWER function.
 */
package org.daltenia.ccee.db.dofw.util;

/**
 * QueryParameterFunction: LOWER
 */
public class FctLOWER extends QueryParameterFunction
{
    public FctLOWER(String param)
    {
        super("LOWER", param);
    } 
}
