/*
 * Saves and restores named variants of one service's state for the current user, through the
 * shared persistence holder. Ids of other owners' variants take the form owner//variant, and plain
 * ids mean the current user. The default variant is resolved by walking from the user to parent
 * users until stored data is found, and it is recomputed after changes. activate makes the default
 * current, update saves into it, and removeVariant clears current and default state that no longer
 * applies.
 */
package org.daltenia.ccee.usagevariants;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;
import org.daltenia.jsfserver.util.useraccess.UserAccessMgr;
import org.daltenia.util.extractapply.IExtractApply;
import org.daltenia.util.valuemgmt.ValueManager;

public class UsageVariantManager implements ICCEEConstants {

	String         m_serviceType;
	String         m_serviceId;
	IExtractApply  m_service;
	String         m_userId;
	String         m_currentVariantId;
	String         m_currentVariantData;
	String         m_defaultVariantId;
	
	
	class UserIdVariantId
	{
		String    i_userId;
		String    i_variantId;
		public UserIdVariantId(String userId, String variantId)
		{
			i_userId = userId;
			i_variantId = variantId;
		}
		public String getUserId() {
			return i_userId;
		}
		public String getVariantId() {
			return i_variantId;
		}
	}
	
	
	/**
	 * The user is fixed here and the default is resolved eagerly. Only setDefaultVariantId and
	 * removeVariant recompute it later.
	 */
	public UsageVariantManager (String serviceType, String serviceId, IExtractApply service)
	{
		m_serviceType = serviceType;
		m_serviceId   = serviceId;
		m_service     = service;
		m_userId      = UserAccessMgr.getCurrentUser();
		m_defaultVariantId = findDefaultVariantId(m_userId, null);
	}

	public String getCurrentVariantId() {
		return m_currentVariantId;
	}

	public void setCurrentVariantId(String currentVariantId) {
		m_currentVariantId = currentVariantId;
	}
	
	public String getDefaultVariantId() {
		return m_defaultVariantId;
	}

	/**
	 * An unchanged value skips persistence. After saving, the field is re-resolved rather than
	 * kept, so it can differ from the argument: null falls back to a parent's default, and an id
	 * whose data is missing is not returned.
	 */
	public void setDefaultVariantId(String defaultVariantId) {
		if (ValueManager.checkIfStringsAreEqual(defaultVariantId, m_defaultVariantId))
		  return;
		m_defaultVariantId = defaultVariantId;
		VariantPersistence.instance().saveDefaultVariantId(m_userId, m_serviceType, m_serviceId, m_defaultVariantId);
		m_defaultVariantId = findDefaultVariantId(m_userId, null);
	}
	
	public void resetToDefault ()
	{
		m_currentVariantData = null;
		m_currentVariantId = null;
		m_service.resetToDefault();
	}
	
	/**
	 * Own ids are returned plain and parent ids as parent//variant, e.g. variant v1 of parent p1
	 * becomes "p1//v1". Null lists from persistence count as empty.
	 */
	public List<String> getAllVariantIds(boolean withParentVariants)
	{
		List<String> result = new ArrayList<String>();
		
		List<String> ownVariantIds = VariantPersistence.instance().queryVariantIds(m_userId, m_serviceType, m_serviceId);
		if (ownVariantIds != null)
			result.addAll(ownVariantIds);
		
		if (withParentVariants)
		{
			List<String> parentUserIds = VariantPersistence.instance().queryParentUserIds(m_userId);
			if (parentUserIds != null)
			{
				for (String parentUserId : parentUserIds)
				{
					List<String> userVariantIds = VariantPersistence.instance().queryVariantIds(parentUserId, m_serviceType, m_serviceId);
					if (userVariantIds != null)
					{
						for (String userVariantId : userVariantIds)
						{
							result.add(encodeUserIdVariantId(parentUserId, userVariantId));
						}
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * Always writes under the current user, using only the variant part of the id, so saving while
	 * a parent's variant is current creates an own copy with the same name.
	 */
	public void saveCurrentVariant()
	{
		String variantData = m_service.extractData();
		UserIdVariantId vs = decodeUserIdVariantId(m_currentVariantId);
		VariantPersistence.instance().saveVariant(m_userId, m_serviceType, m_serviceId, vs.getVariantId(), variantData);
	}
	
	/**
	 * Any owner prefix is dropped, e.g. "p1//v1" becomes v1 owned by the current user.
	 */
	public void saveCurrentVariantAs(String newVariantId)
	{
		UserIdVariantId vs = decodeUserIdVariantId(newVariantId);
		m_currentVariantId = vs.getVariantId();
		saveCurrentVariant();
	}
	
	/**
	 * Reads from the owner named in the id, so a parent's variant loads from that parent. A
	 * failure while applying is logged, not thrown.
	 */
	public void applyCurrentVariant()
	{
		if (m_currentVariantId != null)
		{
			UserIdVariantId vs = decodeUserIdVariantId(m_currentVariantId);
			m_currentVariantData = VariantPersistence.instance().readVariant(vs.getUserId(), m_serviceType, m_serviceId, vs.getVariantId());
			applyCurrentVariantData();
		}
	}
	
	/**
	 * Only own variants may be removed, and plain ids count as own. When the removed variant was
	 * current, the current id and data are dropped and the default is re-resolved.
	 */
	public void removeVariant(String variantId)
	{
		UserIdVariantId vs = decodeUserIdVariantId(variantId);
		if (ValueManager.checkIfStringsAreEqual(m_userId, vs.getUserId()))
		{
			VariantPersistence.instance().removeVariant(vs.getUserId(), m_serviceType, m_serviceId, vs.getVariantId());
			String defaultVariantId = getDefaultVariantId();
			if (ValueManager.checkIfStringsAreEqual(defaultVariantId, variantId))
				setDefaultVariantId(null);
			if (ValueManager.checkIfStringsAreEqual(variantId, m_currentVariantId))
			{
				m_currentVariantId = null;
				m_currentVariantData = null;
				m_defaultVariantId = findDefaultVariantId(m_userId, null);
			}
		}
		else
		{
			throw new Error("Cannot remove variant of other user.");
		}
	}
	
	/**
	 * The resolved default becomes current even when it is not applied.
	 */
	public void activate(boolean applyDefaultVariant)
	{
		m_currentVariantId = findDefaultVariantId(m_userId, null);
		if (m_currentVariantId != null && applyDefaultVariant)
		{
			applyCurrentVariant();
		}
	}

	public void update ()
	{
		if (m_currentVariantId != null)
		{
			saveCurrentVariant();
		}
	}
	
	public boolean checkIfVariantContainsUserId (String variantId)
	{
		if (variantId == null)
			return false;
		return variantId.contains("//");
	}
	
	private String encodeUserIdVariantId (String userId, String variantId)
	{
		return userId + "//" + variantId;
	}
	
	/**
	 * Splits at the first separator: "p1//v1" gives owner p1 and v1, while "v1" or null gives the
	 * current user with v1 or null.
	 */
	private UserIdVariantId decodeUserIdVariantId (String id)
	{
		if (id == null)
			return new UserIdVariantId(m_userId, null);
		int index = id.indexOf("//");
		if (index < 0)
			return new UserIdVariantId(m_userId, id);
		return new UserIdVariantId(id.substring(0, index), id.substring(index+2));
	}
	
	private void applyCurrentVariantData ()
	{
		try
		{
			if (m_currentVariantData == null)
				return;
			m_service.applyData(m_currentVariantData);
		} catch (Throwable t)
		{
			AppLog.L.log(LL_INF, "Problem occurred applying current variant data: " + m_serviceType + ", " + m_serviceId + ", " + m_userId + ", " + m_currentVariantId, t);
		}
	}
	
	/**
	 * The processed set stops users from being revisited. With the stream store every user has the
	 * same global parent list, so this set is what ends the recursion. Parents are searched
	 * depth-first in list order, and the first default found wins.
	 */
	private String findDefaultVariantId (String userId, Set<String> processedUserIds)
	{
		if (processedUserIds == null)
			processedUserIds = new HashSet<String>();
		if (processedUserIds.contains(userId))
			return null;
		processedUserIds.add(userId);
		String result = VariantPersistence.instance().readDefaultVariantId(userId, m_serviceType, m_serviceId);
		if (result != null)
		{
			// read the variant, to make sure the default variant is available
			if (result.indexOf("//") < 0 && !ValueManager.checkIfStringsAreEqual(userId, m_userId))
				result = encodeUserIdVariantId(userId, result);
			UserIdVariantId uv = decodeUserIdVariantId(result);
			String s = VariantPersistence.instance().readVariant(uv.getUserId(), m_serviceType, m_serviceId, uv.getVariantId());
			if (s != null)
				return result;
		}
		List<String> parentUserIds = VariantPersistence.instance().queryParentUserIds(userId);
		if (parentUserIds != null)
		{
			for (String parentUserId : parentUserIds)
			{
				result = findDefaultVariantId(parentUserId, processedUserIds);
				if (result != null)
					return result;
			}
		}
		return null;
	}
	
}
