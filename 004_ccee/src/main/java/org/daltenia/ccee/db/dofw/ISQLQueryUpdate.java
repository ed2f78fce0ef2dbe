package org.daltenia.ccee.db.dofw;

/**
 * Allows manipulating an SQL command before it is executed.
 * 
 */
public interface ISQLQueryUpdate
{
    /**
     * Receives the SQL text and returns the text to execute instead.
     */
    public String updateTable(
            String pSqlQuery );
}
