/*
 * Concrete one-cell list view that adds nothing to DataFormDefinitionListOneCell_GENERATED.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataFormDefinitionListOneCell_GENERATED;

public class DataFormDefinitionListOneCell extends DataFormDefinitionListOneCell_GENERATED
{

   public DataFormDefinitionListOneCell()
   {
   }

}
