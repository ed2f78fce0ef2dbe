/*
 * Data context for a DODataPropertyFile home object; with no override of readContentImpl, any
 * content key but the home key throws an Error.
 */
package org.daltenia.ccee.daltenia_sjrxml.data.datacontexts;

import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.generated.DCDataPropertyFile_GENERATED;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;

/**
 * Implementation class for DCDataPropertyFile.
 */
public class DCDataPropertyFile
    extends DCDataPropertyFile_GENERATED
{
    public DCDataPropertyFile(DODataPropertyFile homeObject)
    {
        super(homeObject);
    }

}
