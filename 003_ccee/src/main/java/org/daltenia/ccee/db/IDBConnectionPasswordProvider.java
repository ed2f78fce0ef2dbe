package org.daltenia.ccee.db;

/**
 * Provides the connection password for a context.
 */
public interface IDBConnectionPasswordProvider {

	/**
	 * Returns the password used to connect for the given context name.
	 */
	public String getConnectionPassword(String contextName);
}
