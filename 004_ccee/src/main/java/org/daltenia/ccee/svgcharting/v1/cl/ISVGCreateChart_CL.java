/*
 * Base chart-creation contract: callers set size, legend, font and locale, then call
 * createChartSVG to get the SVG markup as a string.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.util.Locale;

public interface ISVGCreateChart_CL
{
    public void setSVGSize(int width, int height);

    public void setWriteLegend(boolean writeLegend);

    public void setFontSize(int fontSize);

    public void setFontFamily(String fontFamily);

    public void setLocale(Locale locale);

    public String createChartSVG();
}
