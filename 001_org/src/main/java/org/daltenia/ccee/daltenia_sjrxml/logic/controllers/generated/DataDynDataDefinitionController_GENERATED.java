/*
 * Ties one DODataDynDataDefinition bean, its edit mode and its DCDataDynDataDefinition data
 * context into an abstract instance controller. All three go unchanged to
 * BeanInstanceControllerDOFW.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.dataapp.controller.app.BeanInstanceControllerDOFW;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public abstract class DataDynDataDefinitionController_GENERATED extends BeanInstanceControllerDOFW<DODataDynDataDefinition> implements ICCEEConstants
{

   public DataDynDataDefinitionController_GENERATED(ENUMEditMode editMode, DCDataDynDataDefinition dataContext, DODataDynDataDefinition bean)
   {
      super(editMode, dataContext, bean);
   }

   /**
    * Narrows the inherited context to the specific type. The cast holds while the superclass
    * returns the context that was given to the constructor.
    */
   @Override
   public DCDataDynDataDefinition getDataContext()
   {
      return (DCDataDynDataDefinition)super.getDataContext();
   }

}
