package org.daltenia.ccaddons.pbc.sjrxml.i18n;

import java.text.MessageFormat;

import org.daltenia.jsfserver.resources.ResourceManager;

/**
 * Literals of the sjrxml add-on, read from the resource bundle "sjrxml" in the current language.
 * Parameters fill the places {0}, {1}, ... of the literal.
 */
public class SJRXMLLit
{
    public static final String BUNDLE = "sjrxml";

    public static String lit(String key, Object... params)
    {
        String result = ResourceManager.findLiteral(BUNDLE, key);
        if (params == null || params.length == 0)
            return result;
        return MessageFormat.format(result, params);
    }
}
