package org.daltenia.ccee.config;

/**
 * Key suffix provider adapting a key (e.g. based on context or other conditions) 
 */
public interface IKeySuffixProvider {

    /**
     * From the provided key the suffixes are determined that are used as an extension to the key.
     * <p>
     * This way different configurations may be retrieved for the same config key
     */
    public String[] getSuffixesForKey(String p_key);

}
