/*
 * Concrete list dialog with an empty body, so all behavior comes from its generated base.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataFormDefinitionList_GENERATED;

public class DataFormDefinitionList extends DataFormDefinitionList_GENERATED
{

    public DataFormDefinitionList()
    {
        
    }

}
