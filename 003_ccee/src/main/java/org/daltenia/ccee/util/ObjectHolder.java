/*
 * Mutable box holding one value, read and replaced through its getter and setter.
 */
package org.daltenia.ccee.util;

public class ObjectHolder<CLASS>
{
    CLASS m_instance;

    public CLASS getInstance()
    {
        return m_instance;
    }

    public void setInstance( CLASS instance )
    {
        m_instance = instance;
    }
}
