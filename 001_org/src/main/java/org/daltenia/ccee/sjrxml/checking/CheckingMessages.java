/*
 * Builds localized checker messages by formatting a pattern from the literals resource bundle with
 * the given arguments. The locale comes from a replaceable locale provider, and bundles are loaded
 * once per locale and cached.
 */
package org.daltenia.ccee.sjrxml.checking;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;

/**
 * Provides messages in english and other languages in accordance with the client's current locale.
 *
 */
public class CheckingMessages
{
  public static interface ILocaleAccess
  {
    public Locale getCurrentLocale();
  }

  public static class DefaultLocaleAccess
    implements ILocaleAccess
  {
    public Locale getCurrentLocale()
    {
      return Locale.getDefault();
    }
  }

  /**
   * Cache of loaded bundles keyed by locale; the synchronized map also serves as the lock in
   * findResourceBundle.
   */
  static Map<Locale, ResourceBundle> s_bufferedResourceBundles = Collections.synchronizedMap(new HashMap<Locale, ResourceBundle>());

  /**
   * Uses the JVM default locale until initializeLocaleAccess replaces it.
   */
  static ILocaleAccess s_localeAccess = new DefaultLocaleAccess();

  /**
   * Optional: is used to access the current locale of a calling user
   */
  public static void initializeLocaleAccess(ILocaleAccess localeAccess)
  {
    s_localeAccess = localeAccess;
  }

  /**
   * Any failure, such as a missing key or bundle, is logged and yields an empty string instead of
   * an exception.
   */
  public static String createMessage(String textId, Object... dataObjects)
  {
    Locale l = s_localeAccess.getCurrentLocale();
    String message = "";
    try
    {
      ResourceBundle rb = findResourceBundle(l);
      message = MessageFormat.format(rb.getString(textId), dataObjects);
    }
    catch (Throwable t)
    {
      AppLog.L.log(ICCEEConstants.LL_INF, "Problem creating Checker Error Message", t);
    }
    return message;
  }

  private static ResourceBundle findResourceBundle(Locale l)
  {
    ResourceBundle result = s_bufferedResourceBundles.get(l);
    if (result == null)
    {
      // The second lookup under the map's lock means only one thread loads and stores a bundle
      // when several miss the same locale at once.
      synchronized (s_bufferedResourceBundles)
      {
        result = s_bufferedResourceBundles.get(l);
        if (result == null)
        {
          result = ResourceBundle.getBundle("org.daltenia.ccee.sjrxml.checking.literals", l);
          s_bufferedResourceBundles.put(l, result);
        }
      }
    }
    return result;
  }
}
