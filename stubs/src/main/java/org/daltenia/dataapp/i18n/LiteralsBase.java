// Stands in for the outside UI framework.
package org.daltenia.dataapp.i18n;

import java.text.MessageFormat;

import org.daltenia.jsfserver.resources.ResourceManager;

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
        return ResourceManager.findLiteral(m_bundleName, key);
    }

    public String lit(String key, Object[] params)
    {
        return MessageFormat.format(lit(key), params);
    }
}
