package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;

public interface ISVGCreateChartTwoDim_CL extends ISVGCreateChartDim_CL
{
    /**
     * Set display names for the dimensions of axis 1.
     */
    public void setDimensions1(String... dimensions1);

    /**
     * Set display names for the dimensions of axis 2.
     */
    public void setDimensions2(String... dimensions2);

    /**
     * Set ids for dimensions of axis 1.
     */
    public void setDimensionIds1(String... dimensionIds1);

    /**
     * Set ids for dimensions axis 2.
     */
    public void setDimensionIds2(String... dimensionIds2);

    /**
     * Adds one value for a pair of dimension ids, one from each axis, as set by the id setters.
     */
    public void addData(String dimensionId1, String dimensionId2, BigDecimal value);
}
