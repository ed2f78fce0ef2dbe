/*
 * Builds a chart SVG for values indexed by two independent dimensions. Each dimension set is kept
 * both as an ordered list and as an id map. On render a multi-bar or multi-line creator is chosen,
 * colors and shared base settings are applied, and both dimension sets are passed as parallel text
 * and id arrays. Each data value then follows with its two ids. A non-positive width or height
 * yields an empty svg element.
 */
package org.daltenia.ccee.svgcharting.v1;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.svgcharting.v1.cl.ISVGCreateChartTwoDim_CL;
import org.daltenia.ccee.svgcharting.v1.cl.SVGCreateMultiBarChart_CL;
import org.daltenia.ccee.svgcharting.v1.cl.SVGCreateMultiLineChart_CL;

/**
 * Creates svg for chart with two independent dimensions and one value.
 *
 */
public class SVGChart2Dimensions
    extends SVGChartBase {

    class DataValue {
        String     i_dimensionId1;
        String     i_dimensionId2;
        BigDecimal i_value;

        public DataValue(String dimensionId1, String dimensionId2, BigDecimal value) {
            this.i_dimensionId1 = dimensionId1;
            this.i_dimensionId2 = dimensionId2;
            this.i_value = value;
        }

        public String getDimensionId1() {
            return i_dimensionId1;
        }

        public String getDimensionId2() {
            return i_dimensionId2;
        }

        public BigDecimal getValue() {
            return i_value;
        }

    }

    ENUMChartType2Dimensions  m_chartType       = ENUMChartType2Dimensions.BAR;

    /**
     * Registration order here sets the order of the arrays passed to the creator. A repeated id
     * adds a second entry, while the map keeps only the later one.
     */
    List<ChartDimension>      m_dimensions1     = new ArrayList();
    List<ChartDimension>      m_dimensions2     = new ArrayList();

    Map<String, ChartDimension> m_dimensions1Map  = new HashMap();
    Map<String, ChartDimension> m_dimensions2Map  = new HashMap();

    List<DataValue>           m_values          = new ArrayList();

    String[]                  m_colors          = null;

    public ENUMChartType2Dimensions getChartType() {
        return m_chartType;
    }

    public void setChartType(ENUMChartType2Dimensions chartType) {
        this.m_chartType = chartType;
    }

    public String[] getColors() {
        return m_colors;
    }

    public void setColors(String[] colors) {
        this.m_colors = colors;
    }

    public void addDimension1(String id, String text) {
        ChartDimension cd = new ChartDimension(id, text);
        m_dimensions1.add(cd);
        m_dimensions1Map.put(id, cd);
    }

    public void addDimension2(String id, String text) {
        ChartDimension cd = new ChartDimension(id, text);
        m_dimensions2.add(cd);
        m_dimensions2Map.put(id, cd);
    }

    public void addData(String dimId1, String dimId2, BigDecimal value) {
        DataValue dv = new DataValue(dimId1, dimId2, value);
        m_values.add(dv);
    }

    @Override
    public String renderSVG() {
        if (getWidth() > 0 && getHeight() > 0) {
            ISVGCreateChartTwoDim_CL chart = createSVGChart();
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

    protected void configureChart(ISVGCreateChartTwoDim_CL m_chart) {
        super.configureChart(m_chart);

        // Text and id arrays are parallel per dimension, so index i pairs a label with its id. For
        // example, after addDimension1("a", "A") and addDimension1("b", "B"), dims1 is {"A", "B"}
        // and dimIds1 is {"a", "b"}.
        String[] dims1 = new String[m_dimensions1.size()];
        String[] dims2 = new String[m_dimensions2.size()];
        String[] dimIds1 = new String[m_dimensions1.size()];
        String[] dimIds2 = new String[m_dimensions2.size()];
        for (int i = 0; i < dims1.length; i++) {
            dims1[i] = m_dimensions1.get(i).getText();
            dimIds1[i] = m_dimensions1.get(i).getId();
        }
        for (int i = 0; i < dims2.length; i++) {
            dims2[i] = m_dimensions2.get(i).getText();
            dimIds2[i] = m_dimensions2.get(i).getId();
        }

        m_chart.setDimensions1(dims1);
        m_chart.setDimensions2(dims2);

        m_chart.setDimensionIds1(dimIds1);
        m_chart.setDimensionIds2(dimIds2);

        // Every data id must have been registered with the matching addDimension method. For an
        // unknown id the map returns null and getId throws; nothing catches it here, so renderSVG
        // ends with that exception. For a registered id the map returns the dimension stored under
        // that same id, so id1 and id2 equal the data value's ids.
        for (DataValue dv : m_values) {
            String id1 = m_dimensions1Map.get(dv.getDimensionId1()).getId();
            String id2 = m_dimensions2Map.get(dv.getDimensionId2()).getId();
            m_chart.addData(id1, id2, dv.getValue());
        }
    }

    private ISVGCreateChartTwoDim_CL createSVGChart() {
        switch (m_chartType) {
        case BAR:
            return new SVGCreateMultiBarChart_CL();
        // Stacked bars use the same multi-bar creator with stacking switched on.
        case STACKEDBAR:
            SVGCreateMultiBarChart_CL result = new SVGCreateMultiBarChart_CL();
            result.setStacked(true);
            return result;
        case LINE:
            return new SVGCreateMultiLineChart_CL();
        }

        throw new Error("Could not create chart for chart type: " + m_chartType);
    }

}
