// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.xyeditor.logic;

import java.io.Serializable;
import java.util.Map;

import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Margin in pixels; the text form is "top:..;right:..;bottom:..;left:..".
 */
public class XYMargin implements Serializable
{
    int m_top;
    int m_right;
    int m_bottom;
    int m_left;

    public XYMargin(int top, int right, int bottom, int left)
    {
        m_top = top;
        m_right = right;
        m_bottom = bottom;
        m_left = left;
    }

    public XYMargin(String value)
    {
        Map<String, String> m = ValueManager.decodeComplexValue(value);
        m_top = ValueManager.decodeInt(m.get("top"), 0);
        m_right = ValueManager.decodeInt(m.get("right"), 0);
        m_bottom = ValueManager.decodeInt(m.get("bottom"), 0);
        m_left = ValueManager.decodeInt(m.get("left"), 0);
    }
}
