/*
 * Plain mutable holder for a table name plus an optional extra query string and its parameters;
 * all three fields start null and are read and written only through their get and set methods,
 * with the array stored and returned as given.
 */
package org.daltenia.ccee.db.dofw;

/**
 * Dynamic SQL addon: a table name together with an optional additional query and
 * its parameters.
 * 
 */
public class DynSqlAddon
{
    String   m_tableName;

    String   m_additionalQuery;

    Object[] m_additionalQueryParams;

    public String getTableName()
    {
        return m_tableName;
    }

    public void setTableName(
            String pTableName )
    {
        m_tableName = pTableName;
    }

    public String getAdditionalQuery()
    {
        return m_additionalQuery;
    }

    public void setAdditionalQuery(
            String pAdditionalQuery )
    {
        m_additionalQuery = pAdditionalQuery;
    }

    public Object[] getAdditionalQueryParams()
    {
        return m_additionalQueryParams;
    }

    public void setAdditionalQueryParams(
            Object[] pAdditionalQueryParams )
    {
        m_additionalQueryParams = pAdditionalQueryParams;
    }

}
