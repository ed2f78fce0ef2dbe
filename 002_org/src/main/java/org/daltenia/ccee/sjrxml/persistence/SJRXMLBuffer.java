/*
 * Keeps an in-memory map from string ids to arbitrary objects behind a lazily created singleton.
 * Entries stay until clear is called, and saving an existing id replaces its value.
 */
package org.daltenia.ccee.sjrxml.persistence;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class SJRXMLBuffer
{
    private static SJRXMLBuffer m_instance;

    Map<String, Object> m_buffer = new HashMap<>();

    private SJRXMLBuffer()
    {}

    public static SJRXMLBuffer getInstance()
    {
        if (m_instance == null)
        {
            m_instance = new SJRXMLBuffer();
        }
        return m_instance;
    }

    public void save(String id, Object content)
    {
        m_buffer.put(id, content);
    }

    public Object read(String id)
    {
        return m_buffer.get(id);
    }

    public Set<String> getBufferedIds()
    {
        // This is the HashMap's key view, so it changes with later saves and clears rather than
        // being a snapshot.
        return m_buffer.keySet();
    }

    public void clear()
    {
        m_buffer.clear();
    }
}
