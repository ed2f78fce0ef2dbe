/*
 * Contract for single-dimension chart data: entries are added one by one as a label and value,
 * optionally with a dimension id.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;

public interface ISVGCreateChartOneDim_CL extends ISVGCreateChartDim_CL
{
    public void addData(String dimension1, BigDecimal value);

    public void addData(String dimensionId, String dimension1, BigDecimal value);
}
