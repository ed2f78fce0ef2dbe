/*
 * Concrete list dialog with an empty body; everything is inherited from its generated base.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataPropertyFileList_GENERATED;

public class DataPropertyFileList extends DataPropertyFileList_GENERATED
{

    public DataPropertyFileList()
    {
        
    }

}
