/*
 * Builds localised checker messages. createMessage gets a locale from a pluggable ILocaleAccess,
 * which is the JVM default until initializeLocaleAccess replaces it, loads or reuses the literals
 * bundle for that locale and fills in the pattern with MessageFormat. On any failure, such as an
 * unknown text id or a missing bundle, it logs and returns an empty string instead of throwing.
 */
package org.daltenia.ccee.sjrxml.checking;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import org.daltenia.ccee.ICCEEConstants;
import org.daltenia.ccee.log.AppLog;

/**
 * Localised checker messages loaded from the resource bundle
 * org.daltenia.ccee.sjrxml.checking.literals.
 */
public class CheckingMessages {
	
	public static interface ILocaleAccess {
		
		public Locale getCurrentLocale();
	}
	
	public static class DefaultLocaleAccess implements ILocaleAccess {
		
		public Locale getCurrentLocale() {
			return Locale.getDefault();
		}
	}
	
	// resourcebundle stuff
	static Map<Locale, ResourceBundle>	s_bufferedResourceBundles	= new ConcurrentHashMap<Locale, ResourceBundle>();
	static ILocaleAccess s_localeAccess = new DefaultLocaleAccess();
	
	public static void initializeLocaleAccess(ILocaleAccess localeAccess) {
		// Affects every later message in the process, since the field is static.
		s_localeAccess = localeAccess;
	}
	
	public static String createMessage(String textId, Object... dataObjects) {
		Locale l = s_localeAccess.getCurrentLocale();
		String message = "";
		try {
			ResourceBundle rb = findResourceBundle(l);
			message = MessageFormat.format(rb.getString(textId), dataObjects);
		} catch (Throwable t) {
			AppLog.L.log(ICCEEConstants.LL_INF, "Problem creating Checker Error Message", t);
		}
		return message;
	}
	
	private static ResourceBundle findResourceBundle(Locale l) {
		// Checks again under the lock so that two threads missing the cache together load the
		// bundle only once.
		ResourceBundle result = s_bufferedResourceBundles.get(l);
		if (result == null) {
			synchronized (s_bufferedResourceBundles) {
				result = s_bufferedResourceBundles.get(l);
				if (result == null) {
					result = ResourceBundle.getBundle("org.daltenia.ccee.sjrxml.checking.literals", l);
					s_bufferedResourceBundles.put(l, result);
				}
			}
		}
		return result;
	}

}
