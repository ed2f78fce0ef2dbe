package org.daltenia.ccee.db.dofw.util;

/**
 * Parameter of the query can be enclosed by functions
 */
public class QueryParameterFunction
{
    String m_function;

    String m_param;

    /**
     * Pairs a SQL function name with the parameter it encloses; both are stored without any check.
     */
    public QueryParameterFunction(String function, String param)
    {
        m_function = function;
        m_param = param;
    }

    public String getFunction()
    {
        return m_function;
    }

    public String getParam()
    {
        return m_param;
    }

}
