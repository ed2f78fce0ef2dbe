/*
 * Base data context whose only content type is its DODataDynDataDefinition home object.
 * readContent answers the home key with the home object. Any other key goes to
 * readContentGenerated, whose private sentinel result passes the request on to readContentImpl,
 * which throws an Error unless a subclass overrides it.
 */
package org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.generated;

import java.io.Serializable;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.entities.datacontext.DCKey;

public abstract class DCDataDynDataDefinition_GENERATED
    extends DCDataContext<DODataDynDataDefinition>
    implements Serializable, ICCEEConstants
{
    /**
     * Compared by identity, so no real content value can be mistaken for "not handled".
     */
    private static final Object NOTCOVERED_BYGENERATION = new Object();

    public static final DCKey DCKEY_DODataDynDataDefinition = new DCKey(DODataDynDataDefinition.class);


    public DCDataDynDataDefinition_GENERATED(DODataDynDataDefinition homeObject)
    {
        super(homeObject);
    }

    /**
     * Also binds the context to a named database context.
     */
    public DCDataDynDataDefinition_GENERATED(String dbContextName, DODataDynDataDefinition homeObject)
    {
        super(dbContextName, homeObject);
    }

    protected DCKey getHomeObjectContentType()
    {
        return DCKEY_DODataDynDataDefinition;
    }


    public DCKey[] getAllContainedContentTypes()
    {
        // Nothing besides the home object is contained.
        return new DCKey[] {
        };
    }


    protected final Object readContent(DCKey contentType)
    {
        // Checked first, so the home object is served even without a readContentImpl override.
        if (getHomeObjectContentType().equals(contentType))
        {
            return getHomeObject();
        }
        Object result = readContentGenerated(contentType);
        if (result == NOTCOVERED_BYGENERATION)
        {
            // not covered - read in base implementation
            result = readContentImpl(contentType);
        }
        return result;
    }

    protected Object readContentImpl(DCKey contentType)
    {
        throw new Error("Missing implementation of method readContentImpl in data context implementation.");
    }

    private Object readContentGenerated(DCKey contentType)
    {

        return NOTCOVERED_BYGENERATION;
    }



    /**
     * No associated objects exist, so there is nothing to delete.
     */
    public void dbDeleteAssociatedObjects()
    {

    }


    
    /**
     * No contained objects exist, so there are no keys to update.
     */
    public void updateKeysOfContainedObjects()
    {

    }

}
