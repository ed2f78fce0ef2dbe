// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Selection of one id out of id/text lines: keeps the lines, the preselected id and the callback.
 */
public class IdTextSelection
{
    Map<String, String> m_lines = new LinkedHashMap<String, String>();
    String m_preselectedId;
    ISetId m_callBack;
    boolean m_renderIdColumn = true;
    boolean m_renderFilterText = true;

    public static IdTextSelection createInstance()
    {
        return new IdTextSelection();
    }

    public void addLine(String id, String text)
    {
        m_lines.put(id, text);
    }

    public void preselect(String id)
    {
        m_preselectedId = id;
    }

    public void setCallBack(ISetId callBack)
    {
        m_callBack = callBack;
    }

    public void setRenderIdColumn(boolean value)
    {
        m_renderIdColumn = value;
    }

    public void setRenderFilterText(boolean value)
    {
        m_renderFilterText = value;
    }
}
