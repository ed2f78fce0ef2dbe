/*
 * Concrete bean grid for DataDynDataDefinition items. All behavior comes from its generated base,
 * and pages reach it through #{d.DataDynDataDefinitionBeanGrid}.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataDynDataDefinitionBeanGrid_GENERATED;
import org.daltenia.editor.annotations.CCGenClass;

@CCGenClass (expressionBase="#{d.DataDynDataDefinitionBeanGrid}")
public class DataDynDataDefinitionBeanGrid extends DataDynDataDefinitionBeanGrid_GENERATED
{

    public DataDynDataDefinitionBeanGrid()
    {
    }

}
