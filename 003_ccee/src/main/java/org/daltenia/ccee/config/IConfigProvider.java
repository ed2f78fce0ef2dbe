/*
 * Contract for looking up one string configuration value by a prefix and a key.
 */
package org.daltenia.ccee.config;

public interface IConfigProvider {

	public String getConfigValue(String systemPrefix, String key);
	
}
