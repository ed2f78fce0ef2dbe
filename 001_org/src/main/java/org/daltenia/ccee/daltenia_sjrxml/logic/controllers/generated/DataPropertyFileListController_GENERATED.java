/*
 * Keeps the DODataPropertyFile beans stored in a data context under a DCKey derived from the
 * embedded id. Reading, creating and removing beans all use that key, so they work on the same
 * list. Items are edited through a DataPropertyFileController returned by the inherited lookup.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers.generated;

import java.util.List;

import org.daltenia.ccee.daltenia_sjrxml.data.entities.DODataPropertyFile;
import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.DataPropertyFileController;
import org.daltenia.dataapp.controller.app.BeanListControllerBaseDOFW;
import org.daltenia.dataapp.logic.entities.datacontext.DCDataContext;
import org.daltenia.dataapp.logic.entities.datacontext.DCKey;
import org.daltenia.dataapp.view.app.ENUMEditMode;

public abstract class DataPropertyFileListController_GENERATED extends BeanListControllerBaseDOFW<DODataPropertyFile,DCDataContext<?>>
{

   public DataPropertyFileListController_GENERATED(ENUMEditMode editMode,DCDataContext<?> dataContext, String embeddedId)
   {
      // A raw cast fits the wildcard context to the base constructor. The bean class names the
      // element type.
      super(editMode, (DCDataContext)dataContext, DODataPropertyFile.class, embeddedId);
   }

   public List<DODataPropertyFile> readBeans()
   {
      return getContext().getObjects(new DCKey(getEmbeddedId()));
   }

   @Override
   public DODataPropertyFile createNewItem()
   {
      // Each new bean is initialized before it joins the keyed list in the context, so the list
      // holds no uninitialized beans.
      DODataPropertyFile bean = createNewInstance();
      initializeNewItem(bean);
      getContext().addListObject(new DCKey(getEmbeddedId()), bean);
      return bean;
   }
   
   public DODataPropertyFile createNewInstance()
   {
      DODataPropertyFile bean = new DODataPropertyFile();
      return bean;
   }

   @Override
   public void removeBean(DODataPropertyFile bean)
   {
      getContext().removeListObject(new DCKey(getEmbeddedId()), bean);
   }
   
   @Override
   protected DataPropertyFileController getControllerForItem(DODataPropertyFile item)
   {
      return (DataPropertyFileController)super.getControllerForItem(item);
   }

}
