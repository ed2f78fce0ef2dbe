/*
 * Carries the settings for reading dynamic data: a database context name, timezone, locale,
 * display masks for decimals, dates, times, date-times and integers, root directories for
 * property, XML and JSON files, the current tenant and user, and a map of global strings.
 * DynDataMap reads the masks and timezone from it when formatting values. Tenant and user are
 * taken from the access managers when an instance is created and are also published as globals;
 * afterwards each field changes only through its own setter.
 */
package org.daltenia.ccee.dyndata;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.daltenia.jsfserver.util.useraccess.TenantAccessMgr;
import org.daltenia.jsfserver.util.useraccess.UserAccessMgr;

public class DynDataReaderContext
{
    String m_dbContextName = "CCEE_DEFAULTCONTEXT";

    /**
     * Captured from the JVM default when the context is created; DynDataMap uses it only for
     * colon-format requests, while directly stored dates use the JVM default at lookup time.
     */
    String m_timezone = TimeZone.getDefault().getID();

    /**
     * Default masks for values looked up without a mask; DynDataMap passes these names to
     * ValueManager, which interprets them.
     */
    String m_formatmaskDecimal = "dec2";

    String m_formatmaskDate = "medium";

    String m_formatmaskTime = "medium";

    String m_formatmaskDateTime = "medium";

    /**
     * No integer mask by default, so integers are formatted with a null mask unless one is set.
     */
    String m_formatmaskInt = null;

    String m_propertyFileRootDirectory = null;

    String m_xmlFileRootDirectory = null;

    String m_jsonFileRootDirectory = null;

    Locale m_locale = Locale.getDefault();

    String m_tenant;

    String m_user;

    /**
     * Global name-value pairs; the constructor adds the ccUser and ccTenant entries only when a
     * user or tenant is present.
     */
    Map<String, String> m_globals = new HashMap<String, String>();

    public DynDataReaderContext()
    {
        m_tenant = TenantAccessMgr.getCurrentTenant();
        m_user = UserAccessMgr.getCurrentUser();

        if (m_user != null)
        {
            m_globals.put("ccUser", m_user);
            // The Int variants hold the same id with "(int)" in front, so user "42" gives
            // "(int)42".
            m_globals.put("ccUserInt", "(int)" + m_user);
        }
        if (m_tenant != null)
        {
            m_globals.put("ccTenant", m_tenant);
            m_globals.put("ccTenantInt", "(int)" + m_tenant);
        }
    }

    public String getDbContextName()
    {
        return m_dbContextName;
    }

    public void setDbContextName(String dbContextName)
    {
        m_dbContextName = dbContextName;
    }

    public String getTimezone()
    {
        return m_timezone;
    }

    public void setTimezone(String timezone)
    {
        m_timezone = timezone;
    }

    public String getFormatmaskDecimal()
    {
        return m_formatmaskDecimal;
    }

    public void setFormatmaskDecimal(String formatmaskDecimal)
    {
        m_formatmaskDecimal = formatmaskDecimal;
    }

    public String getFormatmaskDate()
    {
        return m_formatmaskDate;
    }

    public void setFormatmaskDate(String formatmaskDate)
    {
        m_formatmaskDate = formatmaskDate;
    }

    public String getFormatmaskTime()
    {
        return m_formatmaskTime;
    }

    public void setFormatmaskTime(String formatmaskTime)
    {
        m_formatmaskTime = formatmaskTime;
    }

    public String getFormatmaskDateTime()
    {
        return m_formatmaskDateTime;
    }

    public void setFormatmaskDateTime(String formatmaskDateTime)
    {
        m_formatmaskDateTime = formatmaskDateTime;
    }

    public String getFormatmaskInt()
    {
        return m_formatmaskInt;
    }

    public void setFormatmaskInt(String formatmaskInt)
    {
        m_formatmaskInt = formatmaskInt;
    }

    public Map<String, String> getGlobals()
    {
        return m_globals;
    }

    /**
     * Replaces the whole map, including the user and tenant entries that the constructor added.
     */
    public void setGlobals(Map<String, String> globals)
    {
        m_globals = globals;
    }

    public String getPropertyFileRootDirectory()
    {
        return m_propertyFileRootDirectory;
    }

    public void setPropertyFileRootDirectory(String propertyFileRootDirectory)
    {
        m_propertyFileRootDirectory = propertyFileRootDirectory;
    }

    public String getXmlFileRootDirectory()
    {
        return m_xmlFileRootDirectory;
    }

    public void setXmlFileRootDirectory(String xmlFileRootDirectory)
    {
        m_xmlFileRootDirectory = xmlFileRootDirectory;
    }

    public String getJsonFileRootDirectory()
    {
        return m_jsonFileRootDirectory;
    }

    public void setJsonFileRootDirectory(String jsonFileRootDirectory)
    {
        m_jsonFileRootDirectory = jsonFileRootDirectory;
    }

    public Locale getLocale()
    {
        return m_locale;
    }

    public void setLocale(Locale locale)
    {
        m_locale = locale;
    }

    public String getTenant()
    {
        return m_tenant;
    }

    /**
     * Changes only the field; the ccTenant globals keep the tenant found at construction.
     */
    public void setTenant(String tenant)
    {
        m_tenant = tenant;
    }

    public String getUser()
    {
        return m_user;
    }

    /**
     * Changes only the field; the ccUser globals keep the user found at construction.
     */
    public void setUser(String user)
    {
        m_user = user;
    }
}
