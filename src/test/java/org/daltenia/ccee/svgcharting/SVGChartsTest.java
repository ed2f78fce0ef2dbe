/*
 * Renders every one- and two-dimension chart type, a gauge and a progress bar. Each SVG is parsed
 * with the JDK DOM parser to prove it is a well-formed svg document, and its text content is
 * searched for labels and values. The test then runs four command-line programs in separate JVMs,
 * with the temp directory as working directory, and checks the files they write there.
 */
package org.daltenia.ccee.svgcharting;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilderFactory;

import org.daltenia.ccee.svgcharting.v1.ENUMChartType1Dimension;
import org.daltenia.ccee.svgcharting.v1.ENUMChartType2Dimensions;
import org.daltenia.ccee.svgcharting.v1.SVGChart1Dimension;
import org.daltenia.ccee.svgcharting.v1.SVGChart2Dimensions;
import org.daltenia.ccee.svgcharting.v1.SVGChartBase;
import org.daltenia.ccee.svgcharting.v1.SVGChartGauge;
import org.daltenia.ccee.svgcharting.v1.SVGChartProgressBar;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/**
 * Bar, line, pie, multi-bar, stacked bar, multi-line, gauge and progress bar charts render as SVG documents; the four
 * command-line programs write their files.
 */
public class SVGChartsTest
{
	/** A pie slice holding the whole sum is drawn as two half arcs, since one arc with equal ends draws nothing. */
	@Test
	public void drawsFullPieSlice() throws Exception
	{
		SVGChart1Dimension pie = new SVGChart1Dimension();
		pie.setChartType(ENUMChartType1Dimension.PIE);
		pie.addDimension("a", "A");
		pie.addDimension("b", "B");
		pie.addData("a", new BigDecimal("5"));
		// With the zero slice, a holds all of the sum, 5 of 5.
		pie.addData("b", BigDecimal.ZERO);
		String svg = pie.renderSVG();
		// split with limit -1 keeps trailing empty parts, so the number of pieces minus one is the
		// number of " A " arc commands. Three are expected.
		assertEquals(3, svg.split(" A ", -1).length - 1, svg);
	}

	@Test
	public void rendersAllChartTypesAndRunsTheCommandLinePrograms(@TempDir Path dir) throws Exception
	{
		for (ENUMChartType1Dimension type : ENUMChartType1Dimension.values())
		{
			SVGChart1Dimension chart = new SVGChart1Dimension();
			chart.setChartType(type);
			chart.addDimension("q1", "Quarter 1");
			chart.addDimension("q2", "Quarter 2");
			chart.addData("q1", new BigDecimal("120"));
			chart.addData("q2", new BigDecimal("80"));
			// q9 has no declared dimension. Rendering must still succeed, and the declared labels
			// must still appear.
			chart.addData("q9", new BigDecimal("5"));
			// The type name is the failure message, so a failing assertion names the chart type.
			assertTrue(text(chart).contains("Quarter 2"), type.name());
		}
		for (ENUMChartType2Dimensions type : ENUMChartType2Dimensions.values())
		{
			SVGChart2Dimensions chart = new SVGChart2Dimensions();
			chart.setChartType(type);
			chart.addDimension1("2024", "Year 2024");
			chart.addDimension1("2025", "Year 2025");
			chart.addDimension2("north", "North");
			chart.addDimension2("south", "South");
			chart.addData("2024", "north", new BigDecimal("10"));
			// 2025 has no south value, so rendering must cope with a missing cell.
			chart.addData("2024", "south", new BigDecimal("20"));
			chart.addData("2025", "north", new BigDecimal("15"));
			assertTrue(text(chart).contains("South"), type.name());
		}
		SVGChartGauge gauge = new SVGChartGauge();
		gauge.setMaxValue(new BigDecimal("200"));
		gauge.setValue(new BigDecimal("77"));
		assertTrue(text(gauge).contains("77"));
		gauge.setLocale(Locale.GERMANY);
		gauge.setValue(new BigDecimal("77.5"));
		// With Locale.GERMANY the decimal separator is a comma, so 77.5 shows as 77,5.
		assertTrue(text(gauge).contains("77,5"));
		SVGChartProgressBar progress = new SVGChartProgressBar();
		progress.setMaxValue(new BigDecimal("100"));
		progress.setValue(new BigDecimal("42"));
		assertTrue(text(progress).contains("42"));
		progress.setWidth(0);
		// With zero width the progress bar renders as an empty svg element.
		assertEquals("<svg xmlns=\"http://www.w3.org/2000/svg\"/>", progress.renderSVG());

		String[] programs = { "TestSVGCreatePieChart_CL", "TestSVGCreateMultiBarChart_CL", "TestSVGCreateGaugeChart_CL",
				"TestSVGCreateProgressBarChart_CL" };
		for (String program : programs)
		{
			// Each program runs in a new JVM from the same java.home and class path. Running it in
			// the temp directory makes its files land there, and inheritIO sends its output to the
			// test console.
			Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
					System.getProperty("java.class.path"), "org.daltenia.ccee.svgcharting.v1.cl." + program).directory(dir.toFile())
					.inheritIO().start();
			// Each program must exit with code 0.
			assertEquals(0, process.waitFor(), program);
		}
		// on Linux the Windows paths "c:\temp\aaaaa_*.svg" are file names in the working directory
		assertTrue(new File(dir.toFile(), "c:\\temp\\aaaaa_pie_300x300_legend.svg").isFile());
		// The four programs must write at least 40 files in total.
		assertTrue(dir.toFile().list().length >= 40);
	}

	/** The chart's SVG, checked to be a well-formed svg document, as text content. */
	private static String text(SVGChartBase chart)
	{
		try
		{
			Document svg = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(chart.renderSVG().getBytes(StandardCharsets.UTF_8)));
			// The root element must be svg, not just any well-formed XML.
			assertEquals("svg", svg.getDocumentElement().getTagName());
			return svg.getDocumentElement().getTextContent();
		}
		catch (Exception e)
		{
			// Wraps parse errors so that a malformed SVG fails the test as an assertion.
			throw new AssertionError(e);
		}
	}
}
