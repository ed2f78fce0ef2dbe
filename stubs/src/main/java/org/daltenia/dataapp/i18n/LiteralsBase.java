// Stands in for the outside UI framework.
package org.daltenia.dataapp.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.daltenia.jsfserver.util.HttpSessionAccess;

/**
 * Literals of a resource bundle in the current language; a key that is missing is returned as it is.
 */
public class LiteralsBase
{
    String m_bundleName;

    public LiteralsBase(String bundleName)
    {
        m_bundleName = bundleName;
    }

    public String lit(String key)
    {
        try
        {
            return ResourceBundle.getBundle(m_bundleName, HttpSessionAccess.getCurrentLocale()).getString(key);
        }
        catch (MissingResourceException exc)
        {
            return key;
        }
    }

    public String lit(String key, Object[] params)
    {
        return MessageFormat.format(lit(key), params);
    }
}
