/*
 * Builds twelve SVG charts from one fixed dataset of three years by four languages and writes each
 * to a path under c:\temp. main calls createChart eight times, covering every combination of size,
 * legend and stacking, then calls createLineChart four times with the same sizes and legend
 * choices. Each helper creates a fresh chart object and sets its size and flags. It then declares
 * both dimension lists, feeds twelve values keyed by dimension ids, renders the SVG string and
 * hands it to writeSVG.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

public class TestSVGCreateMultiBarChart_CL {

    /**
     * The calls run in sequence and main rethrows, so a failure such as a missing c:\temp
     * directory stops every chart after the one that failed. Existing files of the same name are
     * overwritten.
     */
    public static void main(String[] args) throws Exception {

        // grouped (non-stacked) bar charts — dims: 2022, 2023, 2024 | langs: Java, Python, Go, Rust
        createChart("c:\\temp\\aaaaa_multibar_700x450_legend.svg", 700, 450, true, false);
        createChart("c:\\temp\\aaaaa_multibar_700x450_onbar.svg", 700, 450, false, false);
        createChart("c:\\temp\\aaaaa_multibar_1000x600_legend.svg", 1000, 600, true, false);
        createChart("c:\\temp\\aaaaa_multibar_1000x600_onbar.svg", 1000, 600, false, false);

        // stacked bar charts — dims: 2022, 2023, 2024 | langs: Java, Python, Go, Rust
        createChart("c:\\temp\\aaaaa_multibar_700x450_stacked_legend.svg", 700, 450, true, true);
        createChart("c:\\temp\\aaaaa_multibar_700x450_stacked_onbar.svg", 700, 450, false, true);
        createChart("c:\\temp\\aaaaa_multibar_1000x600_stacked_legend.svg", 1000, 600, true, true);
        createChart("c:\\temp\\aaaaa_multibar_1000x600_stacked_onbar.svg", 1000, 600, false, true);

        // multi-line charts — dims: 2022, 2023, 2024 | langs: Java, Python, Go, Rust
        createLineChart("c:\\temp\\aaaaa_multiline_700x450_legend.svg", 700, 450, true);
        createLineChart("c:\\temp\\aaaaa_multiline_700x450_online.svg", 700, 450, false);
        createLineChart("c:\\temp\\aaaaa_multiline_1000x600_legend.svg", 1000, 600, true);
        createLineChart("c:\\temp\\aaaaa_multiline_1000x600_online.svg", 1000, 600, false);
    }

    /**
     * A new instance per call keeps the flags and data of one chart from carrying into the next.
     * The eight calls in main cover the 2 x 2 x 2 grid of size, legend and stacking.
     */
    private static void createChart(String path, int width, int height, boolean writeLegend, boolean stacked) throws Exception {
        SVGCreateMultiBarChart_CL chart = new SVGCreateMultiBarChart_CL();
        chart.setSVGSize(width, height);
        chart.setWriteLegend(writeLegend);
        chart.setStacked(stacked);

        chart.setDimensions1("2022", "2023", "2024");
        chart.setDimensions2("Java", "Python", "Go", "Rust");
        // addData below refers to these ids, not to the display labels. Both pairs of calls list
        // labels and ids in the same order.
        chart.setDimensionIds1("year_2022", "year_2023", "year_2024");
        chart.setDimensionIds2("lang_java", "lang_python", "lang_go", "lang_rust");

        // The values are built from strings, so BigDecimal holds them exactly as written. Summed
        // per year they give 85.5, 91.4 and 97.3, while the largest single value is 38.5, which
        // helps when checking stacked against grouped output.
        chart.addData("year_2022", "lang_java",   new java.math.BigDecimal("38.5"));
        chart.addData("year_2022", "lang_python",  new java.math.BigDecimal("29.7"));
        chart.addData("year_2022", "lang_go",      new java.math.BigDecimal("11.2"));
        chart.addData("year_2022", "lang_rust",    new java.math.BigDecimal("6.1"));

        chart.addData("year_2023", "lang_java",   new java.math.BigDecimal("35.9"));
        chart.addData("year_2023", "lang_python",  new java.math.BigDecimal("33.4"));
        chart.addData("year_2023", "lang_go",      new java.math.BigDecimal("13.8"));
        chart.addData("year_2023", "lang_rust",    new java.math.BigDecimal("8.3"));

        chart.addData("year_2024", "lang_java",   new java.math.BigDecimal("33.1"));
        chart.addData("year_2024", "lang_python",  new java.math.BigDecimal("37.2"));
        chart.addData("year_2024", "lang_go",      new java.math.BigDecimal("15.4"));
        chart.addData("year_2024", "lang_rust",    new java.math.BigDecimal("11.6"));

        String svg = chart.createChartSVG();
        writeSVG(path, svg);
    }

    /**
     * This uses the same dimensions and the same twelve values as createChart, so each line chart
     * can be compared with the bar chart of the same size and legend setting. There is no stacked
     * flag here.
     */
    private static void createLineChart(String path, int width, int height, boolean writeLegend) throws Exception {
        SVGCreateMultiLineChart_CL chart = new SVGCreateMultiLineChart_CL();
        chart.setSVGSize(width, height);
        chart.setWriteLegend(writeLegend);

        chart.setDimensions1("2022", "2023", "2024");
        chart.setDimensions2("Java", "Python", "Go", "Rust");
        chart.setDimensionIds1("year_2022", "year_2023", "year_2024");
        chart.setDimensionIds2("lang_java", "lang_python", "lang_go", "lang_rust");

        chart.addData("year_2022", "lang_java",   new java.math.BigDecimal("38.5"));
        chart.addData("year_2022", "lang_python",  new java.math.BigDecimal("29.7"));
        chart.addData("year_2022", "lang_go",      new java.math.BigDecimal("11.2"));
        chart.addData("year_2022", "lang_rust",    new java.math.BigDecimal("6.1"));

        chart.addData("year_2023", "lang_java",   new java.math.BigDecimal("35.9"));
        chart.addData("year_2023", "lang_python",  new java.math.BigDecimal("33.4"));
        chart.addData("year_2023", "lang_go",      new java.math.BigDecimal("13.8"));
        chart.addData("year_2023", "lang_rust",    new java.math.BigDecimal("8.3"));

        chart.addData("year_2024", "lang_java",   new java.math.BigDecimal("33.1"));
        chart.addData("year_2024", "lang_python",  new java.math.BigDecimal("37.2"));
        chart.addData("year_2024", "lang_go",      new java.math.BigDecimal("15.4"));
        chart.addData("year_2024", "lang_rust",    new java.math.BigDecimal("11.6"));

        String svg = chart.createChartSVG();
        writeSVG(path, svg);
    }

    /**
     * The charset is fixed to UTF-8, so the output does not depend on the platform default.
     * Try-with-resources closes the writer, which flushes it, before the message prints. If
     * opening or writing throws, the exception propagates and nothing is printed.
     */
    private static void writeSVG(String path, String svg) throws Exception {
        try (java.io.Writer w = new java.io.OutputStreamWriter(
                new java.io.FileOutputStream(path), java.nio.charset.StandardCharsets.UTF_8)) {
            w.write(svg);
        }
        System.out.println("SVG written to " + path);
    }
}
