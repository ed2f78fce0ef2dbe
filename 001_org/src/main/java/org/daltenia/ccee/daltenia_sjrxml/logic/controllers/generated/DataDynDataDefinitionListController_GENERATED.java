/*
 * Keeps the list of DODataDynDataDefinition beans that a shared data context stores under a DCKey
 * built from the embedded id. Reading, adding and removing all use that same key, so readBeans
 * reflects earlier createNewItem and removeBean calls on the context. Editing a single item goes
 * to a DataDynDataDefinitionController, returned by the inherited per-item lookup.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated;

import java.util.List;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataDynDataDefinition;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataDynDataDefinitionController;
import org.daltenia.dataapp.controller.app.BeanListControllerBaseDOFW;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.entities.datacontext.DCKey;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public abstract class DataDynDataDefinitionListController_GENERATED extends BeanListControllerBaseDOFW<DODataDynDataDefinition,DCDataContext<?>>
{

   public DataDynDataDefinitionListController_GENERATED(ENUMEditMode editMode,DCDataContext<?> dataContext, String embeddedId)
   {
      // The raw cast drops the wildcard so the context can be handed to the base constructor. The
      // entity class tells the base which bean type the list holds.
      super(editMode, (DCDataContext)dataContext, DODataDynDataDefinition.class, embeddedId);
   }

   public List<DODataDynDataDefinition> readBeans()
   {
      return getContext().getObjects(new DCKey(getEmbeddedId()));
   }

   @Override
   public DODataDynDataDefinition createNewItem()
   {
      // Initialization runs before the bean is added to the context list, so the list never
      // receives an uninitialized item.
      DODataDynDataDefinition bean = createNewInstance();
      initializeNewItem(bean);
      getContext().addListObject(new DCKey(getEmbeddedId()), bean);
      return bean;
   }
   
   public DODataDynDataDefinition createNewInstance()
   {
      DODataDynDataDefinition bean = new DODataDynDataDefinition();
      return bean;
   }

   @Override
   public void removeBean(DODataDynDataDefinition bean)
   {
      getContext().removeListObject(new DCKey(getEmbeddedId()), bean);
   }
   
   @Override
   protected DataDynDataDefinitionController getControllerForItem(DODataDynDataDefinition item)
   {
      return (DataDynDataDefinitionController)super.getControllerForItem(item);
   }

}
