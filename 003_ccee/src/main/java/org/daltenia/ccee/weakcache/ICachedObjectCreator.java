package org.daltenia.ccee.weakcache;

/**
 * Interface that is used for creating new instances if needed
 * 
 * @param <OBJTYPE>
 */
public interface ICachedObjectCreator<OBJTYPE> {

  /**
   * Called only when the cache has no entry for the key; the result must not be null.
   */
  OBJTYPE createNewInstance();

}
