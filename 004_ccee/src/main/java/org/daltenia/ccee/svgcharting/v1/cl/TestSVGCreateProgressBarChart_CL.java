/*
 * Renders six progress-bar SVGs at 500x100 with a maximum of 100 and a "%" suffix, varying the
 * section thresholds, section texts, legend flag and value. Each test method builds a fresh chart,
 * sets its properties, calls createChartSVG and passes the string to writeSVG, which writes it
 * under c:\temp as UTF-8. main runs the tests in sequence. Since every method rethrows, one
 * failure stops all the remaining tests.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;

public class TestSVGCreateProgressBarChart_CL {

    public static void main(String[] args) throws Exception {

        test0to100_RGB("c:\\temp\\charProgressBar_test0to100_RGB.svg");
        test0to100_RGB_value10("c:\\temp\\charProgressBar_test0to100_RGB_value10.svg");
        test0to100_5sections("c:\\temp\\charProgressBar_test0to100_5sections.svg");
        test0to100_5sections_withLegend("c:\\temp\\charProgressBar_test0to100_5sections_withLegend.svg");
        test0to100_5sections_withoutLegend("c:\\temp\\charProgressBar_test0to100_5sections_withoutLegend.svg");
        test0to100_10sections("c:\\temp\\charProgressBar_test0to100_10sections.svg");
    }

    /**
     * There are three ascending thresholds ending at the maximum of 100, with one text per
     * threshold in the same position. The value 66 is above 60 and not above 100, so it falls in
     * the third range, 60 to 100, whose text in that position is "good".
     */
    private static void test0to100_RGB(String path) throws Exception {

        SVGProgressBarChart_CL chart = new SVGProgressBarChart_CL();
        chart.setWidth(500);
        chart.setHeight(100);
        chart.setMaxValue(new BigDecimal("100"));
        chart.setSectionValues(new BigDecimal[]{
                new BigDecimal("30"),
                new BigDecimal("60"),
                new BigDecimal("100")});
        chart.setSectionTexts(new String[]{
                "bad",
                "ok",
                "good"});
        chart.setSuffix("%");
        chart.setValue(new BigDecimal("66"));

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    /**
     * This is identical to test0to100_RGB except for the value. 10 is below the first threshold of
     * 30, so it sits in the range whose text in that position is "bad".
     */
    private static void test0to100_RGB_value10(String path) throws Exception {

        SVGProgressBarChart_CL chart = new SVGProgressBarChart_CL();
        chart.setWidth(500);
        chart.setHeight(100);
        chart.setMaxValue(new BigDecimal("100"));
        chart.setSectionValues(new BigDecimal[]{
                new BigDecimal("30"),
                new BigDecimal("60"),
                new BigDecimal("100")});
        chart.setSectionTexts(new String[]{
                "bad",
                "ok",
                "good"});
        chart.setSuffix("%");
        chart.setValue(new BigDecimal("10"));

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    /**
     * This test sets neither section texts nor the legend flag, so the file shows the chart's
     * defaults for both. The value 66 lies between the thresholds 60 and 80.
     */
    private static void test0to100_5sections(String path) throws Exception {

        SVGProgressBarChart_CL chart = new SVGProgressBarChart_CL();
        chart.setWidth(500);
        chart.setHeight(100);
        chart.setMaxValue(new BigDecimal("100"));
        chart.setSectionValues(new BigDecimal[]{
                new BigDecimal("20"),
                new BigDecimal("40"),
                new BigDecimal("60"),
                new BigDecimal("80"),
                new BigDecimal("100")});
        chart.setSuffix("%");
        chart.setValue(new BigDecimal("66"));

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    /**
     * This is the same as test0to100_5sections except for an explicit legend flag of true.
     * Whichever of this file and the withoutLegend file matches the test0to100_5sections output
     * reveals the default setting.
     */
    private static void test0to100_5sections_withLegend(String path) throws Exception {

        SVGProgressBarChart_CL chart = new SVGProgressBarChart_CL();
        chart.setWidth(500);
        chart.setHeight(100);
        chart.setWriteLegend(true);
        chart.setMaxValue(new BigDecimal("100"));
        chart.setSectionValues(new BigDecimal[]{
                new BigDecimal("20"),
                new BigDecimal("40"),
                new BigDecimal("60"),
                new BigDecimal("80"),
                new BigDecimal("100")});
        chart.setSuffix("%");
        chart.setValue(new BigDecimal("66"));

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    private static void test0to100_5sections_withoutLegend(String path) throws Exception {

        SVGProgressBarChart_CL chart = new SVGProgressBarChart_CL();
        chart.setWidth(500);
        chart.setHeight(100);
        chart.setWriteLegend(false);
        chart.setMaxValue(new BigDecimal("100"));
        chart.setSectionValues(new BigDecimal[]{
                new BigDecimal("20"),
                new BigDecimal("40"),
                new BigDecimal("60"),
                new BigDecimal("80"),
                new BigDecimal("100")});
        chart.setSuffix("%");
        chart.setValue(new BigDecimal("66"));

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    /**
     * Ten thresholds in steps of 10, again without texts. The value 66 lies between 60 and 70, in
     * the seventh range.
     */
    private static void test0to100_10sections(String path) throws Exception {

        SVGProgressBarChart_CL chart = new SVGProgressBarChart_CL();
        chart.setWidth(500);
        chart.setHeight(100);
        chart.setMaxValue(new BigDecimal("100"));
        chart.setSectionValues(new BigDecimal[]{
                new BigDecimal("10"),
                new BigDecimal("20"),
                new BigDecimal("30"),
                new BigDecimal("40"),
                new BigDecimal("50"),
                new BigDecimal("60"),
                new BigDecimal("70"),
                new BigDecimal("80"),
                new BigDecimal("90"),
                new BigDecimal("100")});
        chart.setSuffix("%");
        chart.setValue(new BigDecimal("66"));

        String svg = chart.createChartSVG();

        writeSVG(path, svg);
    }

    /**
     * Fixing the charset to UTF-8 keeps the output independent of the platform default. The writer
     * is closed, and so flushed, before the message prints. On an exception nothing is printed,
     * and the exception reaches main.
     */
    private static void writeSVG(String path, String svg) throws Exception {

        try (java.io.Writer w = new java.io.OutputStreamWriter(
                new java.io.FileOutputStream(path), java.nio.charset.StandardCharsets.UTF_8)) {
            w.write(svg);
        }

        System.out.println("SVG written to " + path);
    }
}
