/*
 * Concrete one-cell list view with no own members; all behavior comes from its generated base
 * class.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataDynDataDefinitionListOneCell_GENERATED;

public class DataDynDataDefinitionListOneCell extends DataDynDataDefinitionListOneCell_GENERATED
{

   public DataDynDataDefinitionListOneCell()
   {
   }

}
