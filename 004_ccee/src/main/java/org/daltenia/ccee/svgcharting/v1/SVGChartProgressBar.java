/*
 * Renders a single value as a progress bar split into sections. It combines the inherited value,
 * section limits, texts and maximum with its own settings: progress and background colors per
 * section, a flag for writing section texts, rounding and a label font size. Each setter signals a
 * change. A non-positive width or height yields an empty svg element.
 */
package org.daltenia.ccee.svgcharting.v1;

import org.daltenia.ccee.svgcharting.v1.cl.SVGProgressBarChart_CL;

public class SVGChartProgressBar
    extends SVGChartValueWithSections {

    /**
     * Null arrays and null Integer settings mean unset and are not passed to the creator.
     * m_writeSectionTexts is always passed and starts as false.
     */
    String[] m_sectionProgressColors;
    String[] m_sectionBackgroundColors;
    boolean  m_writeSectionTexts = false;
    Integer  m_rounding;
    Integer m_labelFontSize;

    public SVGChartProgressBar() {
    }

    public String[] getSectionProgressColors() {
        return m_sectionProgressColors;
    }

    public void setSectionProgressColors(String[] sectionColors) {
        this.m_sectionProgressColors = sectionColors;
        indicateChange();
    }

    public String[] getSectionBackgroundColors() {
        return m_sectionBackgroundColors;
    }

    public void setSectionBackgroundColors(String[] sectionBackgroundColors) {
        m_sectionBackgroundColors = sectionBackgroundColors;
        indicateChange();
    }

    public boolean isWriteSectionTexts() {
        return m_writeSectionTexts;
    }

    public void setWriteSectionTexts(boolean writeSectionTexts) {
        m_writeSectionTexts = writeSectionTexts;
        indicateChange();
    }

    public Integer getRounding() {
        return m_rounding;
    }

    public void setRounding(Integer rounding) {
        m_rounding = rounding;
        indicateChange();
    }

    public Integer getLabelFontSize() {
        return m_labelFontSize;
    }

    public void setLabelFontSize(Integer labelFontSize) {
        m_labelFontSize = labelFontSize;
        indicateChange();
    }

    @Override
    public String renderSVG() {
        if (getWidth() > 0 && getHeight() > 0) {
            SVGProgressBarChart_CL chart = new SVGProgressBarChart_CL();
            configureChart(chart);
            String result = chart.createChartSVG();
            return result;
        }
        else {
            return "<svg xmlns=\"http://www.w3.org/2000/svg\"/>";
        }

    }

    /**
     * The inherited configuration goes first, then each optional setting only when set, and the
     * value last. Unset settings keep whatever the creator already holds.
     */
    protected void configureChart(SVGProgressBarChart_CL m_chart) {
        super.configureChart(m_chart);
        if (m_sectionProgressColors != null) {
            m_chart.setSectionProgressColors(m_sectionProgressColors);
        }
        if (m_sectionBackgroundColors != null) {
            m_chart.setSectionBackgroundColors(m_sectionBackgroundColors);
        }
        if (m_sectionToValues != null) {
            m_chart.setSectionValues(m_sectionToValues);
        }
        if (m_sectionTexts != null) {
            m_chart.setSectionTexts(m_sectionTexts);
        }
        if (m_maxValue != null) {
            m_chart.setMaxValue(m_maxValue);
        }
        m_chart.setWriteSectionTexts(m_writeSectionTexts);
        if (m_rounding != null) {
            m_chart.setRounding(m_rounding);
        }
        if (m_labelFontSize != null) {
            m_chart.setLabelFontSize(m_labelFontSize);
        }
        m_chart.setValue(m_value);
    }

}
