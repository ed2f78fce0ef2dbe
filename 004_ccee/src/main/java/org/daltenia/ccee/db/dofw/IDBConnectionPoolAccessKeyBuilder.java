package org.daltenia.ccee.db.dofw;

/**
 * Builds the access key under which pooled connections are managed.
 * 
 */
public interface IDBConnectionPoolAccessKeyBuilder
{
    /**
     * Returns the key string for pName.
     */
    public String buildAccessKey(
            String pName );
}
