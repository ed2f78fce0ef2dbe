/*
 * Stores variants, default ids and the global user list as UTF-8 streams in the StreamStore, each
 * under a path-like key. Variant ids are hex-encoded into the last key segment and decoded again
 * when listed. Every user's parents are the global user list, kept as one CSV stream that is read
 * whole, changed and written back whole.
 */
package org.daltenia.ccee.usagevariants;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.daltenia.jsfserver.streamstore.StreamStore;
import org.daltenia.util.valuemgmt.ValueManager;

public class VariantPersistenceStreamStore implements IVariantPersistenceWithGlobalUsers {

	/**
	 * Variant keys are PREFIX_DATA/serviceType/serviceId/userId/hex(variantId), and default keys
	 * are PREFIX_DEFAULTIDS/serviceType/serviceId/userId.
	 */
	static final String     PREFIX_DATA = "/ccvariants/data/";
	static final String     PREFIX_DEFAULTIDS = "/ccvariants/defaultids/";
	static final String     PREFIX_ADMINIDS   = "/ccvariants/adminids/";
	static final Charset    CHARSET_UTF8 = Charset.forName("UTF-8");
	
	@Override
	public String readDefaultVariantId(String userId, String serviceType, String serviceId) {
		String key = PREFIX_DEFAULTIDS + serviceType + "/" + serviceId + "/" + userId;
		return StreamStore.getInstance().readUTF8(key, false);
	}

	@Override
	public void saveDefaultVariantId(String userId, String serviceType, String serviceId, String variantId) {
		String key = PREFIX_DEFAULTIDS + serviceType + "/" + serviceId + "/" + userId;
		// An empty id deletes the stored default instead of writing an empty one.
		if (!ValueManager.isEmpty(variantId))
			StreamStore.getInstance().writeUTF8(key, variantId, true);
		else 
			StreamStore.getInstance().removeStream(key, false);
	}

	@Override
	public String readVariant(String userId, String serviceType, String serviceId, String variantId) {
		String key = buildKey(userId, serviceType, serviceId, variantId);
		return StreamStore.getInstance().readUTF8(key, false);
	}

	@Override
	public void saveVariant(String userId, String serviceType, String serviceId, String variantId, String variantData) {
		String key = buildKey(userId, serviceType, serviceId, variantId);
		StreamStore.getInstance().writeUTF8(key, variantData, true);
	}

	@Override
	public void removeVariant(String userId, String serviceType, String serviceId, String variantId) {
		String key = buildKey(userId, serviceType, serviceId, variantId);
		StreamStore.getInstance().removeStream(key, true);
	}

	@Override
	public List<String> queryVariantIds(String userId, String serviceType, String serviceId) {
		// Lists the names under the user's folder and hex-decodes each one. Names that fail to
		// decode are skipped, a null listing yields an empty list, and the ids are returned in
		// natural string order.
		String partialKey = PREFIX_DATA + serviceType + "/" + serviceId + "/" + userId + "/";
		List<String> l = StreamStore.getInstance().getContainedStreams(partialKey, false);
		if (l == null)
			l = new ArrayList<String>();
		List<String> result = new ArrayList<String>();
		for (int i=0; i<l.size(); i++)
		{
			try
			{
			  String fileName = l.get(i);
			  result.add(decodeVariantIdFromFileName(fileName));
			} catch (Throwable e)
			{
				
			}
		}
		Collections.sort(result);
		return result;
	}

	
	private String buildKey(String userId, String serviceType, String serviceId, String variantId) {
		String fileName = encodeVariantIdToFileName(variantId);
		return PREFIX_DATA + serviceType + "/" + serviceId + "/" + userId + "/" + fileName;
	}
	
	/**
	 * The id's UTF-8 bytes become hex text, e.g. "ab" (bytes 0x61 0x62) becomes the hex digits
	 * 6162. This keeps separators such as "/" out of the key.
	 */
	private String encodeVariantIdToFileName (String variantId)
	{
		if (variantId == null)
			return null;
		return ValueManager.encodeHexString(variantId.getBytes(CHARSET_UTF8));
	}
	
	private String decodeVariantIdFromFileName (String fileName)
	{
		if (fileName == null)
			return null;
		byte[] bs = ValueManager.decodeHexString(fileName);
		return new String(bs, CHARSET_UTF8);
	}

	@Override
	public List<String> queryParentUserIds(String userId) {
		return readGlobalUserIds();
	}

	/**
	 * A null id or one already present leaves the stream untouched. Otherwise the whole list is
	 * rewritten.
	 */
	@Override
	public void saveGlobalUserId(String userId) {
		if (userId == null)
			return;
		List<String> globalUserIds = readGlobalUserIds();
		if (!globalUserIds.contains(userId))
		{
			globalUserIds.add(userId);
			String s = ValueManager.encodeCSV(globalUserIds);
			String key = PREFIX_ADMINIDS + "cc_globalUserIds";
			StreamStore.getInstance().writeUTF8(key, s, true);
		}
	}
	
	public void removeGlobalUserId(String userId) {
		if (userId == null)
			return;
		List<String> globalUserIds = readGlobalUserIds();
		if (globalUserIds.contains(userId))
		{
			globalUserIds.remove(userId);
			String s = ValueManager.encodeCSV(globalUserIds);
			String key = PREFIX_ADMINIDS + "cc_globalUserIds";
			StreamStore.getInstance().writeUTF8(key, s, true);
		}
	}
	
	/**
	 * A missing stream gives an empty, mutable list. Entries are trimmed, and blank ones are
	 * dropped.
	 */
	private List<String> readGlobalUserIds ()
	{
		String key = PREFIX_ADMINIDS + "cc_globalUserIds";
		String s = StreamStore.getInstance().readUTF8(key, false);
		if (s == null)
			return new ArrayList<String>();
		List<String> result = new ArrayList<String>();
		String[] glUserIds = ValueManager.decodeCSV(s);
		for (String glUserId : glUserIds)
		{
			glUserId = glUserId.trim();
			if (glUserId.length() > 0)
				result.add(glUserId);
		}
		return result;
	}
}
