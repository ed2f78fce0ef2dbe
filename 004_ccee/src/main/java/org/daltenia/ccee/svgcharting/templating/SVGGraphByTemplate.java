/*
 * Renders SVG text by replacing ${key} placeholders in a template with display strings of per-key
 * values. The constructor finds the placeholder offsets once and reads width and height from the
 * template root. renderSVG looks up each key's stored value, or its default, and formats it with
 * the key's format and mask through ValueManager. addValue raises a change counter only when the
 * effective value changes, so clients can skip re-rendering.
 */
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

/**
 * A graph based on a svg template.
 */
public class SVGGraphByTemplate {

    static final int   DEFAULT_WIDTH  = 100;
    static final int   DEFAULT_HEIGHT = 100;

    String             m_svgTemplate;
    Map<String, Object> m_defaults = new HashMap<String, Object>();
    Map<String, String> m_formats = new HashMap<String, String>();
    Map<String, String> m_formatmasks = new HashMap<String, String>();
    Map<String, Object> m_values = new HashMap<String, Object>();
    List<int[]> m_markers;
    int m_width = DEFAULT_WIDTH;
    int m_height = DEFAULT_HEIGHT;
    int m_changeIndex = 0;

    protected SVGGraphByTemplate(String svgTemplate) {
        this.m_svgTemplate = svgTemplate;
        m_markers = findMarkersLastOneFirst(m_svgTemplate);
        findWidthHeightFromSVG();
    }

    public static SVGGraphByTemplate createInstance(String svgTemplate) {
        SVGGraphByTemplate instance = new SVGGraphByTemplate(svgTemplate);

        return instance;
    }

    public static SVGGraphByTemplate createInstanceFromResource(String resourcePath)
        throws ResourceNotAvailableException {
        SVGGraphByTemplate instance = new SVGGraphByTemplate(SVGTemplateManager.instance().loadTemplateFromResources(resourcePath));

        return instance;
    }

    public void addDefaultValue(String id, Object value) {
        this.m_defaults.put(id, value);
    }

    /**
     * Compares against the effective value (stored, else default) using ValueManager. An equal
     * value stores nothing and returns false; otherwise the value is stored, the change index
     * grows and true is returned.
     */
    public boolean addValue(String key, Object value) {
        m_values.get(value);
        if (ValueManager.checkIfObjectsAreEqual(value, findCurrentValue(key))) {
            return false;
        }
        m_values.put(key, value);
        m_changeIndex++;
        return true;
    }

    public int getWidth() {
        return m_width;
    }

    public void setWidth(int width) {
        this.m_width = width;
    }

    public int getHeight() {
        return m_height;
    }

    public void setHeight(int height) {
        this.m_height = height;
    }

    public String renderSVG() {
        if (m_markers.size() == 0) {
            return m_svgTemplate;
        }
        String svg = m_svgTemplate;
        // Markers run last first, so each replacement only changes text after the markers still to
        // come, and their template offsets stay valid in svg. In "a${x}b${y}" the y marker (6..10)
        // is replaced before x (1..5), whose key is substring(3, 4) = "x".
        for (int[] marker : m_markers) {
            String key = m_svgTemplate.substring(marker[0] + 2, marker[1] - 1);
            Object value = findCurrentValue(key);
            String valueString = ValueManager.convertObject2DisplayString(value, m_formats.get(key), m_formatmasks.get(key), null, false);
            svg = svg.substring(0, marker[0]) + valueString + svg.substring(marker[1]);
        }

        return svg;
    }

    public int getChangeIndex() {
        return m_changeIndex;
    }

    public void addFormat(String key, String format) {
        m_formats.put(key, format);
    }

    public void addFormatmask(String key, String formatmask) {
        m_formatmasks.put(key, formatmask);
    }

    protected void setValues(Map<String, Object> values) {
        this.m_values = values;
    }

    /**
     * A key stored with null counts as absent and falls back to its default; the result is null
     * when neither exists.
     */
    private Object findCurrentValue(String key) {
        Object value = m_values.get(key);
        if (value == null) {
            value = m_defaults.get(key);
        }
        return value;
    }

    private List<int[]> findMarkersLastOneFirst(String input) {
        List<int[]> result = new ArrayList<int[]>();
        // Non-greedy, so each placeholder ends at the first closing brace. Because . does not
        // match line terminators, a placeholder split over lines is not matched.
        Matcher m = Pattern.compile("\\$\\{.*?\\}").matcher(input);
        while (m.find()) {
            result.add(new int[] { m.start(), m.end() });
        }
        Collections.reverse(result);
        return result;
    }

    private void findWidthHeightFromSVG() {
        SimpleXMLElement root = SimpleXML.parseXML(m_svgTemplate);
        m_width = ValueManager.decodeInt(root.getValue("width"), DEFAULT_WIDTH);
        m_height = ValueManager.decodeInt(root.getValue("height"), DEFAULT_HEIGHT);
    }

}
