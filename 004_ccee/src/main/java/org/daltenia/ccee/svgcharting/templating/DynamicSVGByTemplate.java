/*
 * Adapts an SVGGraphByTemplate to the DynamicSVGBase interface. It forwards rendering and the
 * change index to the wrapped graph and passes size changes on to it.
 */
package org.daltenia.ccee.svgcharting.templating;

import org.daltenia.jsfserver.dynamicsvg.DynamicSVGBase;

/**
 * Simple wrapper of SVGGraphByTemplate to allow usage as DynamicSVG
 */
public class DynamicSVGByTemplate extends DynamicSVGBase {

    SVGGraphByTemplate m_graph;

    private Integer m_width;
    private Integer m_height;

    public DynamicSVGByTemplate(SVGGraphByTemplate chart) {
        this.m_graph = chart;

    }

    /**
     * Swaps in a new graph and reapplies any width or height set earlier through the setters, so a
     * size chosen before the swap is kept. Sizes never set leave the new graph's own values.
     */
    public void updateChart(SVGGraphByTemplate chart) {
        this.m_graph = chart;
        if (m_width != null) m_graph.setWidth(m_width);
        if (m_height != null) m_graph.setHeight(m_height);

    }

    public String renderSVG() {
        return m_graph.renderSVG();
    }

    public int getChangeIndex() {
        return m_graph.getChangeIndex();
    }

    @Override
    public void setWidth(int width) {
        super.setWidth(width);
        m_width = width;
        m_graph.setWidth(width);
    }

    @Override
    public void setHeight(int height) {
        super.setHeight(height);
        m_height = height;
        m_graph.setHeight(height);
    }

}
