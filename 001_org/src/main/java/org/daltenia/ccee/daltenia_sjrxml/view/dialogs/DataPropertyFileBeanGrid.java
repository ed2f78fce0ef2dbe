/*
 * Concrete bean grid for DataPropertyFile items. It has no own logic and is exposed as
 * #{d.DataPropertyFileBeanGrid}.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataPropertyFileBeanGrid_GENERATED;
import org.daltenia.editor.annotations.CCGenClass;

@CCGenClass (expressionBase="#{d.DataPropertyFileBeanGrid}")
public class DataPropertyFileBeanGrid extends DataPropertyFileBeanGrid_GENERATED
{

    public DataPropertyFileBeanGrid()
    {
    }

}
