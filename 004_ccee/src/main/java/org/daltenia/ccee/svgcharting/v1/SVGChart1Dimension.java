/*
 * Builds a one-dimension chart SVG from registered dimensions and from data values kept in
 * insertion order. On render it picks a chart creator for the chart type, passes the colors when
 * set, and applies the shared base settings. It then adds each data value with its dimension text
 * and returns the creator's SVG. A non-positive width or height yields an empty svg element
 * instead.
 */
package org.daltenia.ccee.svgcharting.v1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.svgcharting.v1.cl.ISVGCreateChartOneDim_CL;
import org.daltenia.ccee.svgcharting.v1.cl.SVGCreateBarChart_CL;
import org.daltenia.ccee.svgcharting.v1.cl.SVGCreateLineChart_CL;
import org.daltenia.ccee.svgcharting.v1.cl.SVGCreatePieChart_CL;

/*
 * Chart-creation for simple one-dimension charts
 */

public class SVGChart1Dimension
    extends SVGChartBase {

    class DataValue {
        String     i_dimensionId;
        BigDecimal i_value;

        public DataValue(String dimensionId, BigDecimal value) {
            this.i_dimensionId = dimensionId;
            this.i_value = value;
        }

        public String getDimensionId() {
            return i_dimensionId;
        }

        public BigDecimal getValue() {
            return i_value;
        }

    }

    ENUMChartType1Dimension   m_chartType     = ENUMChartType1Dimension.BAR;

    List<DataValue>           m_values        = new ArrayList();

    List<ChartDimension>      m_dimensions    = new ArrayList();

    /**
     * Looked up by id when data is rendered. Registering an id twice keeps both entries in
     * m_dimensions but only the later text here.
     */
    Map<String, ChartDimension> m_dimensionsMap = new HashMap();

    String[] m_colors = null;

    public String[] getColors() {
        return m_colors;
    }

    public void setColors(String[] colors) {
        this.m_colors = colors;
    }

    public void addDimension(String id, String text) {
        ChartDimension cd = new ChartDimension(id, text);
        m_dimensions.add(cd);
        m_dimensionsMap.put(id, cd);
    }

    public ENUMChartType1Dimension getChartType() {
        return m_chartType;
    }

    public void setChartType(ENUMChartType1Dimension chartType) {
        this.m_chartType = chartType;
    }

    public void addData(String dimId, BigDecimal value) {
        DataValue dv = new DataValue(dimId, value);
        m_values.add(dv);
    }

    @Override
    public String renderSVG() {
        if (getWidth() > 0 && getHeight() > 0) {
            ISVGCreateChartOneDim_CL chart = createSVGChart();
            if (getColors() != null) {
                chart.setColors(getColors());
            }
            configureChart(chart);
            return chart.createChartSVG();
        }
        else {
            return "<svg xmlns=\"http://www.w3.org/2000/svg\"/>";
        }

    }

    @Override
    public void clearValues() {
        m_values.clear();
    }

    /**
     * For a data value whose id was never registered, the map lookup returns null and the
     * resulting exception is caught, so that value is skipped. Any other failure from addData is
     * swallowed the same way.
     */
    protected void configureChart(ISVGCreateChartOneDim_CL m_chart) {
        super.configureChart(m_chart);
        for (DataValue dv : m_values) {
            try {
                String dimensionText = m_dimensionsMap.get(dv.getDimensionId()).getText();
                m_chart.addData(dv.getDimensionId(), dimensionText, dv.getValue());
            }
            catch (Throwable e) {
                /* unknown dimension id will simply kick out */
            }
        }
    }

    /**
     * BAR, LINE and PIE each get a new creator on every render; a type without a case here reaches
     * the Error.
     */
    private ISVGCreateChartOneDim_CL createSVGChart() {
        switch (m_chartType) {
        case BAR:
            return new SVGCreateBarChart_CL();
        case LINE:
            return new SVGCreateLineChart_CL();
        case PIE:
            return new SVGCreatePieChart_CL();
        }

        throw new Error("Could not create chart for chart type: " + m_chartType);
    }

}
