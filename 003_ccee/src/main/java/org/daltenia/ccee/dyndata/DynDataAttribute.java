/*
 * Describes one attribute by its name, class name and key flag, and orders attributes so that key
 * attributes come before non-key ones, each group sorted by name.
 */
package org.daltenia.ccee.dyndata;

public class DynDataAttribute implements Comparable<DynDataAttribute>
{
    String m_name;

    String m_className;

    boolean m_isKey;

    public String getName()
    {
        return m_name;
    }

    public void setName(String name)
    {
        m_name = name;
    }

    public String getClassName()
    {
        return m_className;
    }

    public void setClassName(String className)
    {
        m_className = className;
    }

    public boolean isKey()
    {
        return m_isKey;
    }

    public void setKey(boolean isKey)
    {
        m_isKey = isKey;
    }

    @Override
    public int compareTo(DynDataAttribute o)
    {
        String n1 = m_name;
        String n2 = o.m_name;
        if (n1 == null)
        {
            n1 = "";
        }

        if (n2 == null)
        {
            n2 = "";
        }

        // The A prefix for keys and B for the rest lets the key flag decide first; key "zip"
        // becomes "Azip" and sorts before non-key "age" as "Bage". A null name counts as empty.
        if (m_isKey)
            n1 = "A" + n1;
        else
            n1 = "B" + n1;

        if (o.m_isKey)
            n2 = "A" + n2;
        else
            n2 = "B" + n2;

        return n1.compareTo(n2);
    }
}
