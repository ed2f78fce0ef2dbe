/*
 * Holds the presentation settings shared by all charts, plus a change counter that clients compare
 * to skip re-rendering. The defaults are 700 by 450, a legend, font size 14 in Arial, and the JVM
 * default locale. Subclasses implement renderSVG and call configureChart to copy these settings
 * onto a chart creator.
 */
package org.daltenia.ccee.svgcharting.v1;

import java.util.Locale;

import org.daltenia.ccee.svgcharting.v1.cl.ISVGCreateChart_CL;

public abstract class SVGChartBase {

    private int    m_width         = 700;
    private int    m_height        = 450;

    private boolean m_writeLegend   = true;

    private int    m_fontSize      = 14;

    private String m_fontFamily    = "Arial";

    private Locale m_locale        = Locale.getDefault();

    /**
     * Incremented by indicateChange, which the legend, font and locale setters call but the width
     * and height setters do not.
     */
    private int    m_changeIndex   = 0;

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

    public boolean getWriteLegend() {
        return m_writeLegend;
    }

    public void setWriteLegend(boolean m_writeLegend) {
        this.m_writeLegend = m_writeLegend;
        indicateChange();
    }

    public int getFontSize() {
        return m_fontSize;
    }

    public void setFontSize(int fontSize) {
        this.m_fontSize = fontSize;
        indicateChange();
    }

    public String getFontFamily() {
        return m_fontFamily;
    }

    public void setFontFamily(String fontFamily) {
        this.m_fontFamily = fontFamily;
        indicateChange();
    }

    public Locale getLocale() {
        return m_locale;
    }

    public void setLocale(Locale locale) {
        this.m_locale = locale;
        indicateChange();
    }

    public abstract String renderSVG();

    /**
     * This version only signals a change; subclasses that override it decide themselves whether to
     * call indicateChange.
     */
    public void clearValues() {
        indicateChange();
    }

    /**
     * Returns the change index of the svg graph. The client can use this value to decide whether
     * or not new svg text must be obtained via renderSVG. If the change index has not changed,
     * the client-side can simply ignore the call to renderSVG.
     */
    public int getChangeIndex() {
        return m_changeIndex;
    }

    public void indicateChange() {
        m_changeIndex++;
    }

    /**
     * A null font family or a font size of zero or less is not passed on, leaving the creator's
     * own setting. Legend, locale and size are always applied.
     */
    protected void configureChart(ISVGCreateChart_CL m_chart) {
        m_chart.setWriteLegend(getWriteLegend());
        if (getFontFamily() != null)
            m_chart.setFontFamily(getFontFamily());
        if (getFontSize() > 0)
            m_chart.setFontSize(getFontSize());
        m_chart.setLocale(getLocale());
        m_chart.setSVGSize(getWidth(), getHeight());
    }

}
