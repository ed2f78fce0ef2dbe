/*
 * Storage contract for variant data and per-user default variant ids, each keyed by user, service
 * type and service id. Parent user ids name the users whose variants and defaults the manager
 * falls back to.
 */
package org.daltenia.ccee.usagevariants;

import java.util.List;

public interface IVariantPersistence {

	public String readDefaultVariantId(String userId, String serviceType, String serviceId);

	public void saveDefaultVariantId(String userId, String serviceType, String serviceId, String variantId);

	public String readVariant(String userId, String serviceType, String serviceId, String variantId);

	public void saveVariant(String userId, String serviceType, String serviceId, String variantId, String variantData);

	public void removeVariant(String userId, String serviceType, String serviceId, String variantId);

	public List<String> queryVariantIds(String userId, String serviceType, String serviceId);

	public List<String> queryParentUserIds(String userId);

}
