/*
 * Renders ten sample gauge charts with SVGGaugeChart_CL and saves each one as a file under
 * c:\temp. Each helper configures a fresh chart, calls createChartSVG and passes the string to
 * writeSVG, which writes it in UTF-8 and prints the path. The cases vary the canvas size, whether
 * boundaries, colors and section texts are given, whether a legend is shown, and whether the value
 * goes past the last boundary or the maximum.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

public class TestSVGCreateGaugeChart_CL {

    /**
     * The c:\temp directory must already exist, or FileOutputStream throws FileNotFoundException;
     * main then stops at that test and the later files are not written.
     */
    public static void main(String[] args) throws Exception {

        // Test 1: gauge 500x320, no sections, value=77, max=100
        createGaugeNoSections(
            "c:\\temp\\aaaaa_gauge_500x320_nosections.svg", 500, 320);

        // Test 2: gauge 800x500, no sections, value=77, max=100
        createGaugeNoSections(
            "c:\\temp\\aaaaa_gauge_800x500_nosections.svg", 800, 500);

        // Test 3: gauge 500x320, 3 sections [50, 75, 100], value=77, legend=true
        createGaugeWithSections(
            "c:\\temp\\aaaaa_gauge_500x320_sections_legend.svg", 500, 320, true);

        // Test 4: gauge 500x320, 3 sections, value=77, legend=false
        createGaugeWithSections(
            "c:\\temp\\aaaaa_gauge_500x320_sections_nolegend.svg", 500, 320, false);

        // Test 5: gauge 800x500, 3 sections, value=77, legend=true
        createGaugeWithSections(
            "c:\\temp\\aaaaa_gauge_800x500_sections_legend.svg", 800, 500, true);

        // Test 6: gauge 500x320, 2 sections with text labels, value=77
        createGaugeWithSectionTexts(
            "c:\\temp\\aaaaa_gauge_500x320_val77_sectiontexts.svg", 500, 320);

        // Test 7: gauge 500x320, 2 sections with text labels, value=177 (out of range)
        createGaugeWithSectionTexts177(
            "c:\\temp\\aaaaa_gauge_500x320_val177_sectiontexts.svg", 500, 320);

        // Test 8: gauge 500x320, no sections, no max set, value=122384.77
        createGaugeNoSections122384(
            "c:\\temp\\aaaaa_gauge_500x320_val122384.svg", 500, 320);

        // Test 9: gauge 500x320, no sections, value=177, max=100
        createGaugeNoSections177(
            "c:\\temp\\aaaaa_gauge_500x320_val177_nosections.svg", 500, 320);

        // Test 10: gauge 500x320, sections [100, 1000], value=177
        createGaugeWithSections177(
            "c:\\temp\\aaaaa_gauge_500x320_val177_sections.svg", 500, 320);
    }

    /**
     * The range is fixed at max 100 and value 77, so only the canvas size differs between tests 1
     * and 2.
     */
    private static void createGaugeNoSections(String path, int width, int height) throws Exception {
        SVGGaugeChart_CL chart = new SVGGaugeChart_CL();
        chart.setSVGSize(width, height);
        chart.setMaxValue(new BigDecimal("100"));
        chart.setValue(new BigDecimal("77"));
        writeSVG(path, chart.createChartSVG());
    }

    /**
     * Only the legend flag and the size vary; the boundaries 50/75/100 and value 77 place the
     * value above the second boundary.
     */
    private static void createGaugeWithSections(String path, int width, int height, boolean writeLegend) throws Exception {
        SVGGaugeChart_CL chart = new SVGGaugeChart_CL();
        chart.setSVGSize(width, height);
        chart.setWriteLegend(writeLegend);
        chart.setValue(new BigDecimal("77"));
        chart.setSectionValues(new BigDecimal[]{
            new BigDecimal("50"),
            new BigDecimal("75"),
            new BigDecimal("100")
        });
        // Gives one color per boundary, in the same order as the boundaries.
        chart.setSectionColors(new String[]{"#e6194b", "#f58231", "#3cb44b"});
        writeSVG(path, chart.createChartSVG());
    }

    private static void createGaugeWithSectionTexts(String path, int width, int height) throws Exception {
        SVGGaugeChart_CL chart = new SVGGaugeChart_CL();
        chart.setSVGSize(width, height);
        chart.setValue(new BigDecimal("77"));
        chart.setSectionValues(new BigDecimal[]{new BigDecimal("50"), new BigDecimal("100")});
        chart.setSectionColors(new String[]{"#3cb44b", "#e6194b"});
        // Gives one text per boundary, replacing the numeric range labels used without them.
        chart.setSectionTexts(new String[]{"Good", "Bad"});
        writeSVG(path, chart.createChartSVG());
    }

    private static void createGaugeWithSectionTexts177(String path, int width, int height) throws Exception {
        SVGGaugeChart_CL chart = new SVGGaugeChart_CL();
        chart.setSVGSize(width, height);
        // Value 177 lies above the last boundary of 100.
        chart.setValue(new BigDecimal("177"));
        chart.setSectionValues(new BigDecimal[]{new BigDecimal("50"), new BigDecimal("100")});
        chart.setSectionColors(new String[]{"#3cb44b", "#e6194b"});
        chart.setSectionTexts(new String[]{"Good", "Bad"});
        writeSVG(path, chart.createChartSVG());
    }

    /**
     * Only the size and the value are set, so the range is whatever the chart uses by default.
     */
    private static void createGaugeNoSections122384(String path, int width, int height) throws Exception {
        SVGGaugeChart_CL chart = new SVGGaugeChart_CL();
        chart.setSVGSize(width, height);
        chart.setValue(new BigDecimal("122384.77"));
        writeSVG(path, chart.createChartSVG());
    }

    private static void createGaugeNoSections177(String path, int width, int height) throws Exception {
        SVGGaugeChart_CL chart = new SVGGaugeChart_CL();
        chart.setSVGSize(width, height);
        chart.setMaxValue(new BigDecimal("100"));
        // The value is set above the maximum of 100 to exercise the out-of-range case without
        // sections.
        chart.setValue(new BigDecimal("177"));
        writeSVG(path, chart.createChartSVG());
    }

    private static void createGaugeWithSections177(String path, int width, int height) throws Exception {
        SVGGaugeChart_CL chart = new SVGGaugeChart_CL();
        chart.setSVGSize(width, height);
        chart.setValue(new BigDecimal("177"));
        // Value 177 lies between the two boundaries, so the first section is exceeded and the
        // second is not.
        chart.setSectionValues(new BigDecimal[]{new BigDecimal("100"), new BigDecimal("1000")});
        chart.setSectionColors(new String[]{"#e6194b", "#3cb44b"});
        writeSVG(path, chart.createChartSVG());
    }

    /**
     * Try-with-resources closes the writer even if write throws; the path is printed only after
     * the write and close both succeed.
     */
    private static void writeSVG(String path, String svg) throws Exception {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(path), StandardCharsets.UTF_8)) {
            w.write(svg);
        }
        System.out.println("SVG written to " + path);
    }
}
