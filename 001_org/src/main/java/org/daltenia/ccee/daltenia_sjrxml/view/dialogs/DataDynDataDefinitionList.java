/*
 * Concrete list dialog with no added behavior; everything is inherited from
 * DataDynDataDefinitionList_GENERATED.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataDynDataDefinitionList_GENERATED;

public class DataDynDataDefinitionList extends DataDynDataDefinitionList_GENERATED
{

    public DataDynDataDefinitionList()
    {
        
    }

}
