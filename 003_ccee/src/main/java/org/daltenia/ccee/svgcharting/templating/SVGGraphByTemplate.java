package org.daltenia.ccee.svgcharting.templating;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.util.valuemgmt.ValueManager;

public class SVGGraphByTemplate
{

    static final int DEFAULT_WIDTH = 100;

    static final int DEFAULT_HEIGHT = 100;

    /**
     * the svg template containing ${...} markers
     */
    String m_svgTemplate;

    /**
     * holds the defaults that were set for corresponding value referenced within the svg template
     */
    Map<String, Object> m_defaults = new HashMap<String, Object>();

    /**
     * holds the formats that were set for corresponding value referenced within the svg template
     */
    Map<String, String> m_formats = new HashMap<String, String>();

    /**
     * holds the formatmasks that were set for corresponding value referenced within the svg template
     */
    Map<String, String> m_formatmasks = new HashMap<String, String>();

    /**
     * holds the currently set values of the various regions that are referenced within the svg template
     */
    Map<String, Object> m_values = new HashMap<String, Object>();

    /**
     * holds all markers that are within the template
     * 
     * List is arranged for LAST START-POSITION FIRST!!!
     */
    List<int[]> m_markers;

    int m_width = DEFAULT_WIDTH;

    int m_height = DEFAULT_HEIGHT;

    int m_changeIndex = 0;

    private SVGGraphByTemplate(String svgTemplate)
    {
        m_svgTemplate = svgTemplate;

        // Markers are found once. Each holds the start and end offsets of one ${...}, braces
        // included.
        m_markers = findMarkersLastOneFirst(m_svgTemplate);

        // Width and height come from the root element's attributes and fall back to 100 when they
        // cannot be decoded.
        findWidthHeightFromSVG();
    }

    public static SVGGraphByTemplate createInstance(String svgTemplate)
    {
        SVGGraphByTemplate instance = new SVGGraphByTemplate(svgTemplate);
        return instance;
    }

    /**
     * creates SVG template from one of resource definitions provided with this framework.
     */
    public static SVGGraphByTemplate createInstanceFromResource(String resourcePath) throws ResourceNotAvailableException
    {
        SVGGraphByTemplate instance = new SVGGraphByTemplate(SVGTemplateManager.instance().loadTemplateFromResources(resourcePath));
        return instance;
    }

    /**
     * this method has to be called for all template regions (id in ${...} notation) that have been referenced within the svg template
     * 
     * @param id
     * @param value
     */
    public void addDefaultValue(String id, Object value)
    {
        m_defaults.put(id, value);
    }

    /**
     * this method is the regular method to set a new value on one of spots coming with ${..} markers in the svg template
     * 
     * @param key
     * @param value
     */
    public boolean addValue(String key, Object value)
    {
        m_values.get(value);
        // A value equal to the current one (set or default) is not stored and does not bump the
        // change index. Storing null makes the default visible again.
        if (ValueManager.checkIfObjectsAreEqual(value, findCurrentValue(key)))
            return false;

        m_values.put(key, value);
        m_changeIndex++;
        return true;
    }

    public int getWidth()
    {
        return m_width;
    }

    public int getHeight()
    {
        return m_height;
    }

    public String renderSVG()
    {
        // Without markers, the template is returned unchanged and the change index is left as is.
        if (m_markers.size() == 0)
            return m_svgTemplate;
        String svg = m_svgTemplate;
        // Markers run last-first, so replacing a later one never shifts the offsets of earlier
        // ones. Keys are read from the unmodified template. For "${val}" at 10..16, the key is
        // substring(12, 15) = "val".
        for (int[] marker : m_markers)
        {
            String key = m_svgTemplate.substring(marker[0] + 2, marker[1] - 1);
            Object value = findCurrentValue(key);
            String valueString = ValueManager.convertObject2DisplayString(value, m_formats.get(key), m_formatmasks.get(key), null, false);

            svg = svg.substring(0, marker[0]) + valueString + svg.substring(marker[1]);
        }
        // Every render bumps the change index, even when no value has changed.
        m_changeIndex++;

        return svg;
    }

    public int getChangeIndex()
    {
        return m_changeIndex;
    }

    /**
     * allows to add data formatting info for one of the key values
     * 
     * @param key
     * @param format - according to ValueManager rules (via formats, for instance d.2)
     */
    public void addFormat(String key, String format)
    {
        m_formats.put(key, format);
    }

    public void addFormatmask(String key, String formatmask)
    {
        m_formatmasks.put(key, formatmask);
    }

    /**
     * A set value wins over the default; a null value falls back to the default.
     */
    private Object findCurrentValue(String key)
    {
        Object value = m_values.get(key);
        if (value == null)
        {
            value = m_defaults.get(key);
        }

        return value;
    }

    /**
     * finds marker within the ${...} format
     * 
     * Output list is ordered UPSIDE DOWN (last marker first) so that processing doesn't have to take care of what happened
     * 
     * @param input
     * @return
     */
    private List<int[]> findMarkersLastOneFirst(String input)
    {
        List<int[]> result = new ArrayList<int[]>();
        // The reluctant match ends each marker at the first closing brace, and a marker never
        // spans a line break.
        Matcher m = Pattern.compile("\\$\\{.*?\\}").matcher(input);
        while (m.find())
        {
            result.add(new int[] { m.start(), m.end() });
        }
        Collections.reverse(result);
        return result;
    }

    private void findWidthHeightFromSVG()
    {
        SimpleXMLElement root = SimpleXML.parseXML(m_svgTemplate);
        m_width = ValueManager.decodeInt(root.getValue("width"), DEFAULT_WIDTH);
        m_height = ValueManager.decodeInt(root.getValue("height"), DEFAULT_HEIGHT);

    }
}
