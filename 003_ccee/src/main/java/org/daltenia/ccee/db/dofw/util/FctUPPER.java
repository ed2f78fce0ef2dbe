/*
 * Marks a query parameter to be enclosed by the UPPER function.
 */
package org.daltenia.ccee.db.dofw.util;

/**
 * QueryParameterFunction: UPPER
 */
public class FctUPPER extends QueryParameterFunction
{
    public FctUPPER(String param)
    {
        super("UPPER", param);
    } 
}
