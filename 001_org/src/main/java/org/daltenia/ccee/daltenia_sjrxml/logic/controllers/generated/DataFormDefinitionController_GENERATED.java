/*
 * Instance controller for one DODataFormDefinition bean. Its edit mode, bean and
 * DCDataFormDefinition context go straight to BeanInstanceControllerDOFW.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataFormDefinition;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataFormDefinition;
import org.daltenia.dataapp.controller.app.BeanInstanceControllerDOFW;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public abstract class DataFormDefinitionController_GENERATED extends BeanInstanceControllerDOFW<DODataFormDefinition> implements ICCEEConstants
{

   public DataFormDefinitionController_GENERATED(ENUMEditMode editMode, DCDataFormDefinition dataContext, DODataFormDefinition bean)
   {
      super(editMode, dataContext, bean);
   }

   /**
    * Returns the inherited context cast to DCDataFormDefinition. This matches the type the
    * constructor requires.
    */
   @Override
   public DCDataFormDefinition getDataContext()
   {
      return (DCDataFormDefinition)super.getDataContext();
   }

}
