package org.daltenia.ccee.daltenia_sjrxml.logic.controllers.i18n.generated;

import org.daltenia.dataapp.i18n.LiteralsBase;

public class I18N_daltenia_sjrxml_GENERATED extends LiteralsBase
{

   /**
    * instance which will be used if no alternative is registered
    */
   private static I18N_daltenia_sjrxml_GENERATED s_instance = new I18N_daltenia_sjrxml_GENERATED();

   /**
    * return the instance to be used
    */
   public static I18N_daltenia_sjrxml_GENERATED instance()
   {
      return s_instance;
   }

   /**
    * used to initialize the instance at startup with a specialized class
    */
   public static void initialize(I18N_daltenia_sjrxml_GENERATED instance)
   {
      // All later lookups use the new instance; passing null makes instance() return null and the
      // txt helpers fail.
      s_instance = instance;
   }

   public I18N_daltenia_sjrxml_GENERATED()
   {
      // Every instance reads its literals from this fixed bundle name.
      super("bcigen.daltenia_sjrxml.i18n.daltenia_sjrxml");
   }
}
