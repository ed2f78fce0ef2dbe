// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.util;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Values a combo box offers: id and text, in the order added.
 */
public class ValidValuesBinding implements Serializable
{
    Map<String, String> m_validValues = new LinkedHashMap<String, String>();

    public void addValidValue(String id, String text)
    {
        m_validValues.put(id, text);
    }
}
