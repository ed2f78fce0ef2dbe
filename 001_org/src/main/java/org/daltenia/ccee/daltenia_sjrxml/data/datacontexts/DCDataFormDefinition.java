/*
 * Data context for a DODataFormDefinition home object; nothing is overridden, so only the home key
 * can be read and any other key raises an Error.
 */
package org.daltenia.ccee.daltenia_sjrxml.data.datacontexts;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.generated.DCDataFormDefinition_GENERATED;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;

/**
 * Implementation class for DCDataFormDefinition.
 */
public class DCDataFormDefinition
    extends DCDataFormDefinition_GENERATED
{
    public DCDataFormDefinition(DODataFormDefinition homeObject)
    {
        super(homeObject);
    }

}
