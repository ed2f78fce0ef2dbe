/*
 * Marks a query parameter to be enclosed by the RTRIM function.
 */
package org.daltenia.ccee.db.dofw.util;

/**
 * QueryParameterFunction: RTRIM
 */
public class FctRTRIM extends QueryParameterFunction
{
    public FctRTRIM(String param)
    {
        super("RTRIM", param);
    } 
}
