package org.daltenia.ccee.svgcharting.v1;

/**
 * Each constant needs a case in SVGChart1Dimension.createSVGChart, else an Error is thrown.
 */
public enum ENUMChartType1Dimension {
    BAR, // bar chart
    LINE, // line chart
    PIE // pie chart
}
