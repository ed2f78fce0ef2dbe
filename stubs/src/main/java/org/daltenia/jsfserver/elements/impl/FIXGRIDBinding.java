// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid: keeps its columns and its rows as strings (all rows and the selected ones) for export; its XML
 * export is done by the exporter plugged into it.
 */
public class FIXGRIDBinding implements Serializable
{
    public class Exporter implements Serializable
    {
        /**
         * A copy of the rows, so that the caller may change it.
         */
        public List<List<String>> exportToStringListWholeGrid(boolean selectedItemsOnly)
        {
            List<List<String>> result = new ArrayList<List<String>>();
            for (List<String> row : selectedItemsOnly ? m_selectedRows : m_rows)
                result.add(new ArrayList<String>(row));
            return result;
        }
    }

    List<FIXGRIDComponent.ColumnInfo> m_columnInfos = new ArrayList<FIXGRIDComponent.ColumnInfo>();
    List<List<String>> m_rows = new ArrayList<List<String>>();
    List<List<String>> m_selectedRows = new ArrayList<List<String>>();
    IFIXGRIDXmlExporter m_xmlExporter;

    public List<FIXGRIDComponent.ColumnInfo> getColumnInfos()
    {
        return m_columnInfos;
    }

    public List<List<String>> getRows()
    {
        return m_rows;
    }

    public List<List<String>> getSelectedRows()
    {
        return m_selectedRows;
    }

    public Exporter getExporter()
    {
        return new Exporter();
    }

    public void setXmlExporter(IFIXGRIDXmlExporter xmlExporter)
    {
        m_xmlExporter = xmlExporter;
    }

    /**
     * The grid as XML (the user asked for the XML download), by the plugged-in exporter.
     */
    public String exportXml(boolean selectedItemsOnly)
    {
        return m_xmlExporter.exportGrid(this, selectedItemsOnly);
    }
}
