/*
 * Concrete bean grid for DataFormDefinition items. It inherits all behavior and is exposed to
 * pages as #{d.DataFormDefinitionBeanGrid}.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataFormDefinitionBeanGrid_GENERATED;
import org.daltenia.editor.annotations.CCGenClass;

@CCGenClass (expressionBase="#{d.DataFormDefinitionBeanGrid}")
public class DataFormDefinitionBeanGrid extends DataFormDefinitionBeanGrid_GENERATED
{

    public DataFormDefinitionBeanGrid()
    {
    }

}
