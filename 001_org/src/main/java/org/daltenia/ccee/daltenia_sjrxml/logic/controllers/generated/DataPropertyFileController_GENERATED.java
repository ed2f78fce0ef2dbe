/*
 * Instance controller for a single DODataPropertyFile bean. Its edit mode, context and bean are
 * passed directly to BeanInstanceControllerDOFW.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.daltenia_sjrxml.data.datacontexts.DCDataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.dataapp.controller.app.BeanInstanceControllerDOFW;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public abstract class DataPropertyFileController_GENERATED extends BeanInstanceControllerDOFW<DODataPropertyFile> implements ICCEEConstants
{

   public DataPropertyFileController_GENERATED(ENUMEditMode editMode, DCDataPropertyFile dataContext, DODataPropertyFile bean)
   {
      super(editMode, dataContext, bean);
   }

   /**
    * Casts the inherited context back to DCDataPropertyFile, the type the constructor accepts.
    */
   @Override
   public DCDataPropertyFile getDataContext()
   {
      return (DCDataPropertyFile)super.getDataContext();
   }

}
