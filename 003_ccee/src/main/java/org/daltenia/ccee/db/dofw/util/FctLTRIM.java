/*
 * Marks a query parameter to be enclosed by the LTRIM function.
 */
package org.daltenia.ccee.db.dofw.util;

/**
 * QueryParameterFunction: LTRIM
 */
public class FctLTRIM extends QueryParameterFunction
{
    public FctLTRIM(String param)
    {
        super("LTRIM", param);
    } 
}
