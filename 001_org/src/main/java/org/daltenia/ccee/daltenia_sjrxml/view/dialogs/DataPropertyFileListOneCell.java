/*
 * Concrete one-cell list view with no own members beyond its generated base.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.generated.DataPropertyFileListOneCell_GENERATED;

public class DataPropertyFileListOneCell extends DataPropertyFileListOneCell_GENERATED
{

   public DataPropertyFileListOneCell()
   {
   }

}
