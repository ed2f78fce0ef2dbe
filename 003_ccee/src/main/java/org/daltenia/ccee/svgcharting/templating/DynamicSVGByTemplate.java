/*
 * Adapts an SVGGraphByTemplate to DynamicSVGBase, delegating rendering and the change index to
 * whichever graph is set; updateChart swaps it in place.
 */
package org.daltenia.ccee.svgcharting.templating;

import org.daltenia.jsfserver.dynamicsvg.DynamicSVGBase;

public class DynamicSVGByTemplate extends DynamicSVGBase
{
    SVGGraphByTemplate m_graph;

    public DynamicSVGByTemplate(SVGGraphByTemplate chart)
    {
        m_graph = chart;
    }

    public void updateChart(SVGGraphByTemplate chart)
    {
        m_graph = chart;
    }

    public String renderSVG()
    {
        return m_graph.renderSVG();
    }

    public int getChangeIndex()
    {
        return m_graph.getChangeIndex();
    }
}
