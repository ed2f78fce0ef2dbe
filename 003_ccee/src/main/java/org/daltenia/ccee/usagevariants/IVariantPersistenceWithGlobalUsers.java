/*
 * Adds registering a user id as a global user.
 */
package org.daltenia.ccee.usagevariants;

public interface IVariantPersistenceWithGlobalUsers extends IVariantPersistence {

	public void saveGlobalUserId(String userId);

}
