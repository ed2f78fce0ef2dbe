/*
 * Renders a single value on a gauge. It combines the value, section limits, texts and maximum
 * inherited from SVGChartValueWithSections with its own section colors. A non-positive width or
 * height yields an empty svg element.
 */
package org.daltenia.ccee.svgcharting.v1;

import java.math.BigDecimal;

import org.daltenia.ccee.svgcharting.v1.cl.SVGGaugeChart_CL;

public class SVGChartGauge
    extends SVGChartValueWithSections {

    String[] m_sectionColors;

    public SVGChartGauge() {
    }

    public String[] getSectionColors() {
        return m_sectionColors;
    }

    public void setSectionColors(String[] sectionColors) {
        this.m_sectionColors = sectionColors;
        indicateChange();
    }

    @Override
    public String renderSVG() {
        if (getWidth() > 0 && getHeight() > 0) {
            SVGGaugeChart_CL chart = new SVGGaugeChart_CL();
            configureChart(chart);
            return chart.createChartSVG();
        }
        else {
            return "<svg xmlns=\"http://www.w3.org/2000/svg\"/>";
        }
    }


    /**
     * Optional section settings and the maximum are passed only when set, so unset ones keep the
     * creator's own values. The value itself is always passed.
     */
    protected void configureChart(SVGGaugeChart_CL m_chart) {
        super.configureChart(m_chart);
        if (m_sectionColors != null) {
            m_chart.setSectionColors(m_sectionColors);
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
        m_chart.setValue(m_value);
    }

    /**
     * Resets the value to zero rather than null and signals the change.
     */
    @Override
    public void clearValues() {
        m_value = new BigDecimal(0);
        indicateChange();
    }

}
