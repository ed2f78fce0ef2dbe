// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Selection of one id out of id/text lines: kept open until a line is chosen, which calls the callback.
 */
public class IdTextSelection
{
    static List<IdTextSelection> s_openInstances = new ArrayList<IdTextSelection>();

    Map<String, String> m_lines = new LinkedHashMap<String, String>();
    String m_preselectedId;
    ISetId m_callBack;
    boolean m_renderIdColumn = true;
    boolean m_renderFilterText = true;

    public static IdTextSelection createInstance()
    {
        IdTextSelection result = new IdTextSelection();
        synchronized (s_openInstances)
        {
            s_openInstances.add(result);
        }
        return result;
    }

    /**
     * The selections opened and not yet chosen from, oldest first.
     */
    public static List<IdTextSelection> getOpenInstances()
    {
        synchronized (s_openInstances)
        {
            return new ArrayList<IdTextSelection>(s_openInstances);
        }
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

    /**
     * The user chose the line with the id.
     */
    public void onSelect(String id)
    {
        synchronized (s_openInstances)
        {
            s_openInstances.remove(this);
        }
        if (m_callBack != null)
            m_callBack.setId(id);
    }
}
