/*
 * Concrete detail dialog that adds no behavior to its generated base.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataPropertyFileDetail_GENERATED;

public class DataPropertyFileDetail extends DataPropertyFileDetail_GENERATED
{

    public DataPropertyFileDetail()
    {
    }

}
