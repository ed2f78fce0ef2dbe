/*
 * Marks a query parameter to be enclosed by the TRIM function.
 */
package org.daltenia.ccee.db.dofw.util;

/**
 * QueryParameterFunction: TRIM
 */
public class FctTRIM extends QueryParameterFunction
{
    public FctTRIM(String param)
    {
        super("TRIM", param);
    } 
}
