/*
 * Concrete detail dialog that adds nothing of its own, so all behavior comes from its generated
 * base.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataDynDataDefinitionDetail_GENERATED;

public class DataDynDataDefinitionDetail extends DataDynDataDefinitionDetail_GENERATED
{

    public DataDynDataDefinitionDetail()
    {
    }

}
