package org.daltenia.ccee.db;

/**
 * Adds a per-context autotrim setting. The Boolean return type also allows null besides true and
 * false.
 */
public interface IDBConnectionProvider_dbautotrim extends IDBConnectionProvider {

    // -------------------------------------------------------------------
    // whether insert/update-values are automatically trimmed to the column length
    // -------------------------------------------------------------------
    public Boolean getDBAutotrim(String contextName);

}
