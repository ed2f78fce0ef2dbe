/*
 * Writes twelve SVG files under c:\temp: pie, bar and line charts at 300x300, 600x400 and
 * 1000x1000. The 1000x1000 size is rendered twice, once with the legend flag on and once with it
 * off. The create helpers share one pattern: make a new chart, set its size and legend flag, add
 * data through the matching addData helper, render with createChartSVG and write the string with
 * writeSVG. Each addData call takes an id, a display label and a value.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

public class TestSVGCreatePieChart_CL {

    /**
     * The last part of each file name records the legend flag: "legend" for true and the other
     * suffix for false. Only 1000x1000 is rendered both ways; each smaller size gets one setting.
     */
    public static void main(String[] args) throws Exception {
        // pie charts
        createPieChart("c:\\temp\\aaaaa_pie_300x300_legend.svg", 300, 300, true);
        createPieChart("c:\\temp\\aaaaa_pie_600x400_onpiece.svg", 600, 400, false);
        createPieChart("c:\\temp\\aaaaa_pie_1000x1000_legend.svg", 1000, 1000, true);
        createPieChart("c:\\temp\\aaaaa_pie_1000x1000_onpiece.svg", 1000, 1000, false);

        // bar charts
        createBarChart("c:\\temp\\aaaaa_bar_300x300_legend.svg", 300, 300, true);
        createBarChart("c:\\temp\\aaaaa_bar_600x400_onbar.svg", 600, 400, false);
        createBarChart("c:\\temp\\aaaaa_bar_1000x1000_legend.svg", 1000, 1000, true);
        createBarChart("c:\\temp\\aaaaa_bar_1000x1000_onbar.svg", 1000, 1000, false);

        // line charts
        createLineChart("c:\\temp\\aaaaa_line_300x300_legend.svg", 300, 300, true);
        createLineChart("c:\\temp\\aaaaa_line_600x400_online.svg", 600, 400, false);
        createLineChart("c:\\temp\\aaaaa_line_1000x1000_legend.svg", 1000, 1000, true);
        createLineChart("c:\\temp\\aaaaa_line_1000x1000_online.svg", 1000, 1000, false);
    }

    /**
     * These pie values total 200.0, so Java's share is 85.0 / 200.0 = 42.5 percent.
     */
    private static void addDataPie(SVGCreatePieChart_CL chart) {
        // programming language values
        chart.addData("lang_java",   "Java",       new java.math.BigDecimal("85.0"));
        chart.addData("lang_python", "Python",      new java.math.BigDecimal("56.6"));
        chart.addData("lang_js",     "JavaScript",  new java.math.BigDecimal("31.4"));
        chart.addData("lang_go",     "Go",          new java.math.BigDecimal("16.2"));
        chart.addData("lang_rust",   "Rust",        new java.math.BigDecimal("10.8"));
    }

    /**
     * Each value here is half the pie value with the same id, so the total is 100.0. The shares
     * therefore match the pie chart: Java is 42.5 of 100.0.
     */
    private static void addDataBar(SVGCreateBarChart_CL chart) {
        chart.addData("lang_java",   "Java",       new java.math.BigDecimal("42.5"));
        chart.addData("lang_python", "Python",      new java.math.BigDecimal("28.3"));
        chart.addData("lang_js",     "JavaScript",  new java.math.BigDecimal("15.7"));
        chart.addData("lang_go",     "Go",          new java.math.BigDecimal("8.1"));
        chart.addData("lang_rust",   "Rust",        new java.math.BigDecimal("5.4"));
    }

    private static void createPieChart(String path, int width, int height, boolean writeLegend) throws Exception {

        SVGCreatePieChart_CL chart = new SVGCreatePieChart_CL();
        chart.setSVGSize(width, height);
        chart.setWriteLegend(writeLegend);

        addDataPie(chart);

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    private static void createBarChart(String path, int width, int height, boolean writeLegend) throws Exception {

        SVGCreateBarChart_CL chart = new SVGCreateBarChart_CL();
        chart.setSVGSize(width, height);
        chart.setWriteLegend(writeLegend);

        addDataBar(chart);

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    /**
     * This uses the same ids, labels and values as addDataBar, so line and bar charts of equal
     * size show the same data.
     */
    private static void addDataLine(SVGCreateLineChart_CL chart) {
        chart.addData("lang_java",   "Java",       new java.math.BigDecimal("42.5"));
        chart.addData("lang_python", "Python",      new java.math.BigDecimal("28.3"));
        chart.addData("lang_js",     "JavaScript",  new java.math.BigDecimal("15.7"));
        chart.addData("lang_go",     "Go",          new java.math.BigDecimal("8.1"));
        chart.addData("lang_rust",   "Rust",        new java.math.BigDecimal("5.4"));
    }

    private static void createLineChart(String path, int width, int height, boolean writeLegend) throws Exception {

        SVGCreateLineChart_CL chart = new SVGCreateLineChart_CL();
        chart.setSVGSize(width, height);
        chart.setWriteLegend(writeLegend);

        addDataLine(chart);

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    /**
     * The output is UTF-8 whatever the platform default is. The file is created or truncated. A
     * missing c:\temp directory makes the constructor throw, which ends main before the later
     * charts are written.
     */
    private static void writeSVG(String path, String svg) throws Exception {

        try (java.io.Writer w = new java.io.OutputStreamWriter(
                new java.io.FileOutputStream(path), java.nio.charset.StandardCharsets.UTF_8)) {
            w.write(svg);
        }

        System.out.println("SVG written to " + path);
    }
}
