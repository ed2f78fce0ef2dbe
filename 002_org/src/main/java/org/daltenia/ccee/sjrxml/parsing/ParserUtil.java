package org.daltenia.ccee.sjrxml.parsing;

import java.awt.Font;
import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.sjrxml.util.conversions.FontConversion;
import org.daltenia.util.valuemgmt.ValueManager;

/**
 * Decoding of the SJRXML complex attribute values ("key:value;key:value").
 */
public class ParserUtil
{
    public static boolean isEmpty(String value)
    {
        return value == null || value.trim().length() == 0;
    }

    /**
     * "left:1;top:2;color:#000000;style:Dashed" gives a map of its parts; null gives an empty map.
     */
    public static Map<String, String> decodeBorder(String border)
    {
        if (isEmpty(border))
        {
            return new HashMap<String, String>();
        }
        return ValueManager.decodeComplexValue(border);
    }

    /**
     * "family:Arial;size:10;weight:bold;posture:italic" gives the font (size 10 when not given);
     * null when the value names none of these parts.
     */
    public static Font decodeFont(String fontDef)
    {
        Map<String, String> parts = decodeBorder(fontDef);
        if (!parts.containsKey("family") && !parts.containsKey("size") && !parts.containsKey("weight")
                && !parts.containsKey("posture"))
        {
            return null;
        }
        int style = Font.PLAIN;
        if ("true".equals(FontConversion.convertFontWeight(parts.get("weight"))))
        {
            style |= Font.BOLD;
        }
        if ("true".equals(FontConversion.convertFontPosture(parts.get("posture"))))
        {
            style |= Font.ITALIC;
        }
        return new Font(parts.get("family"), style, ValueManager.decodeInt(parts.get("size"), 10));
    }
}
