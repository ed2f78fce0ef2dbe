package org.daltenia.ccee.svgcharting.v1;

/**
 * Each constant needs a case in SVGChart2Dimensions.createSVGChart, else an Error is thrown.
 */
public enum ENUMChartType2Dimensions {
    BAR, // multi-bar with side-by-side presentation
    STACKEDBAR, // stacked-bar chart - to show a true sum
    LINE // classical line chart
}
