// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.io.Serializable;

/**
 * Grid component; its column descriptions are what the binding exports.
 */
public class FIXGRIDComponent
{
    public static class ColumnInfo implements Serializable
    {
        String m_sortreference;
        String m_exportReference;

        public ColumnInfo(String sortreference, String exportReference)
        {
            m_sortreference = sortreference;
            m_exportReference = exportReference;
        }

        public String getSortreference()
        {
            return m_sortreference;
        }

        public String getExportReference()
        {
            return m_exportReference;
        }
    }
}
