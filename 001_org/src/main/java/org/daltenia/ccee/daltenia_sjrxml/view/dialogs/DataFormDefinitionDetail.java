/*
 * Concrete detail dialog that only extends its generated base and adds no behavior.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataFormDefinitionDetail_GENERATED;

public class DataFormDefinitionDetail extends DataFormDefinitionDetail_GENERATED
{

    public DataFormDefinitionDetail()
    {
    }

}
