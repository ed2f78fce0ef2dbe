/*
 * Keeps usage variants, each user's default variant id and a shared list of global user ids as
 * UTF-8 strings in the StreamStore singleton, under path-like keys built from service type,
 * service id and user id. Variant ids are hex-encoded to form the last key segment.
 * queryVariantIds lists the streams under a user's folder, decodes their names back to ids and
 * sorts them. Global user ids live as one CSV string that the save and remove methods read, change
 * and rewrite whole.
 */
package org.daltenia.ccee.usagevariants;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.daltenia.jsfserver.streamstore.StreamStore;
import org.daltenia.util.valuemgmt.ValueManager;

public class VariantPersistenceStreamStore implements IVariantPersistence
{
    /**
     * Variant data keys are this prefix plus serviceType/serviceId/userId/ and the hex file name,
     * e.g. type "grid", service "s1", user "u" and variant "A" give /ccvariants/data/grid/s1/u/41.
     */
    static final        String  PREFIX_DATA         = "/ccvariants/data/"; 
    // the key will be /ccvariants/defaultids/{serviceType}/{serviceId}/{userId} 
    static final        String  PREFIX_DEFAULTIDS   = "/ccvariants/defaultids/"; 
    // the key will be /ccvariants/adminids/cc_globalUserIds
    static final        String  PREFIX_ADMINIDS   = "/ccvariants/adminids/"; 
    static final Charset CHARSET_UTF8       = Charset.forName("UTF-8");
    
    public VariantPersistenceStreamStore ()
    {
    }

    @Override
    public String readDefaultVariantId(String userId, String serviceType, String serviceId) 
    {
        String key = PREFIX_DEFAULTIDS + serviceType + "/" + serviceId + "/" + userId;
        return StreamStore.getInstance().readUTF8(key, false);
    }

    @Override
    public void saveDefaultVariantId(String userId, String serviceType, String serviceId, String variantId) 
    {
        String key = PREFIX_DEFAULTIDS + serviceType + "/" + serviceId + "/" + userId;
        // A null or empty variant id removes the stored default instead of writing one.
        if (!ValueManager.isEmpty(variantId))
        {
            StreamStore.getInstance().writeUTF8(key, variantId, true);
        }
        else
        {
            StreamStore.getInstance().removeStream(key, false);
        }
    }

    @Override
    public String readVariant(String userId, String serviceType, String serviceId, String variantId) 
    {
        String key = buildKey (userId, serviceType, serviceId, variantId);
        return StreamStore.getInstance().readUTF8(key, false);
    }

    @Override
    public void saveVariant(String userId, String serviceType, String serviceId, String variantId, String variantData) 
    {
        String key = buildKey (userId, serviceType, serviceId, variantId);
        StreamStore.getInstance().writeUTF8(key, variantData, true);
    }
    
    @Override
    public void removeVariant(String userId, String serviceType, String serviceId, String variantId) 
    {
        String key = buildKey (userId, serviceType, serviceId, variantId);
        StreamStore.getInstance().removeStream(key, true);
    }

    @Override
    public List<String> queryVariantIds(String userId, String serviceType, String serviceId) 
    {
        // The trailing slash limits the listing to this user's folder, matching the key shape from
        // buildKey.
        String partialKey = PREFIX_DATA + serviceType + "/" + serviceId + "/" + userId + "/";
        List<String> l = StreamStore.getInstance().getContainedStreams(partialKey, false);
        // A null listing is treated as no variants, so callers always get a list.
        if (l == null)
        {
            l = new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (int i=0; i<l.size(); i++)
        {
            // A name that fails to decode is skipped, so one bad entry does not hide the others.
            try
            {
                String fileName = l.get(i);
                result.add(decodeVariantIdFromFileName(fileName));
            }
            catch (Throwable t)
            {
                
            }
        }
        // Sorting is by decoded variant id, not by hex file name.
        Collections.sort(result);
        return result;
    }

    private String buildKey(String userId, String serviceType, String serviceId, String variantId) 
    {
        String fileName = encodeVariantIdToFileName(variantId);
        String key = PREFIX_DATA + serviceType + "/" + serviceId + "/" + userId + "/" + fileName;
        return key;
    }
    /**
     * Hex digits contain no slash, so any character in a variant id stays inside a single key
     * segment.
     */
    private String encodeVariantIdToFileName (String variantId)
    {
        // A null id passes through, and buildKey's string concatenation then appends the literal
        // text "null".
        if (variantId == null)
        {
            return null;
        }
        return ValueManager.encodeHexString(variantId.getBytes(CHARSET_UTF8));
    }
    private String decodeVariantIdFromFileName (String fileName)
    {
        if (fileName == null)
        {
            return null;
        }
        byte[] bs = ValueManager.decodeHexString(fileName);
        return new String(bs, CHARSET_UTF8);
    }
    
    /**
     * The userId argument is ignored; every user gets the same global list.
     */
    @Override
    public List<String> queryParentUserIds(String userId) 
    {
        return readGlobalUserIds ();
    }
    

    public void saveGlobalUserId (String userId)
    {
        if  (userId == null)
        {
            return;
        }
        // The CSV is rewritten only when the id is new, so repeated saves of the same id cause no
        // write.
        List<String> globalUserIds = readGlobalUserIds();
        if (!globalUserIds.contains(userId))
        {
            globalUserIds.add(userId);
            String s = ValueManager.encodeCSV(globalUserIds);
            String key = PREFIX_ADMINIDS + "cc_globalUserIds";
            StreamStore.getInstance().writeUTF8(key, s, true);
        }
    }
    public void removeGlobalUserId (String userId)
    {
        if  (userId == null)
        {
            return;
        }
        List<String> globalUserIds = readGlobalUserIds();
        // Removing an id that is not present leaves the stored CSV untouched.
        if (globalUserIds.contains(userId))
        {
            globalUserIds.remove(userId);
            String s = ValueManager.encodeCSV(globalUserIds);
            String key = PREFIX_ADMINIDS + "cc_globalUserIds";
            StreamStore.getInstance().writeUTF8(key, s, true);
        }
    }
    private List<String> readGlobalUserIds ()
    {
        String key = PREFIX_ADMINIDS + "cc_globalUserIds";
        String s = StreamStore.getInstance().readUTF8(key, false);
        // With no stored list yet, a fresh mutable list is returned, which the save method can add
        // to.
        if (s == null)
        {
            return new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        String[] glUserIds = ValueManager.decodeCSV(s);
        for (String glUserId : glUserIds)
        {
            // Entries are trimmed and blank ones dropped, so stray spaces or empty CSV fields
            // never become ids.
            glUserId = glUserId.trim();
            if (glUserId.length() > 0)
            {
                result.add(glUserId);
            }
        }
        return result;
    }
}
