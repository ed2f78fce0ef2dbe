/*
 * Adds a color palette setter to the basic chart-creation contract.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

public interface ISVGCreateChartDim_CL extends ISVGCreateChart_CL
{
    public void setColors(String... colors);
}
