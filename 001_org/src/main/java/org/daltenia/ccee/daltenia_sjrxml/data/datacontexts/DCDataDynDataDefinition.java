/*
 * Data context for a DODataDynDataDefinition home object; it keeps every generated behaviour, so
 * any content key other than the home key ends in an Error.
 */
package org.daltenia.ccee.daltenia_sjrxml.data.datacontexts;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.generated.DCDataDynDataDefinition_GENERATED;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;

/**
 * Implementation class for DCDataDynDataDefinition.
 */
public class DCDataDynDataDefinition
    extends DCDataDynDataDefinition_GENERATED
{
    public DCDataDynDataDefinition(DODataDynDataDefinition homeObject)
    {
        super(homeObject);
    }

}
