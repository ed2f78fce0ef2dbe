/*
 * Static shortcuts for looking up literals. They go through whichever instance the generated
 * dictionary currently holds, so an instance registered through initialize at startup answers
 * these calls.
 */
package org.daltenia.ccee.daltenia_sjrxml.logic.controllers.i18n;

import org.daltenia.ccee.daltenia_sjrxml.logic.controllers.i18n.generated.I18N_daltenia_sjrxml_GENERATED;

/**
 * I18N dictionary of literals
 *
 */
public class I18N_daltenia_sjrxml extends I18N_daltenia_sjrxml_GENERATED
{

   public I18N_daltenia_sjrxml()
   {
      super();
   }

   public static String txt(String key)
   {
      return I18N_daltenia_sjrxml_GENERATED.instance().lit(key);
   }

   public static String txt(String key, Object... params)
   {
      return I18N_daltenia_sjrxml_GENERATED.instance().lit(key, params);
   }
}
