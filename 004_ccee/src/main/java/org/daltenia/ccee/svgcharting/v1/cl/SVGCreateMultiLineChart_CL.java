/*
 * Renders a complete SVG line chart as one string. Each category on the X axis is one label in the
 * first dimension, and each coloured line is one label in the second. The setters only store
 * settings in fields, addData fills a two-level value map, and createChartSVG reads all of it in a
 * single pass. That pass computes the layout and a rounded Y maximum through niceMax, then emits
 * the grid, the axes, one polyline with markers per series, the category labels and optionally a
 * legend. Data lookups use the id arrays as keys when they are set and the display labels
 * otherwise, so ids and labels must line up index by index.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * SVG line chart for two-dimensional data.<br>
 * <br>
 * dimensions1 are arranged as the X-axis categories. dimensions2 are shown as
 * separate colored connected lines including value markers.
 * 
 * If no legend is written, dimension2 labels are shown left of the first data
 * point of each line.
 */
public class SVGCreateMultiLineChart_CL implements ISVGCreateChartTwoDim_CL
{
    /**
     * Default palette. A series takes the colour at its index modulo the palette length, so an
     * eleventh series reuses the first colour.
     */
    private static final String[] COLORS = {"#e6194b", "#3cb44b", "#4363d8", "#f58231", "#911eb4", "#42d4f4", "#f032e6", "#bfef45",
            "#fabed4", "#469990"};

    /**
     * The size is written to the root element and is also the base for every margin and for the
     * legend position.
     */
    private int m_width = 700;
    private int m_height = 450;
    /**
     * Only a non-empty array from setColors replaces this, so the palette is never empty and the
     * modulo colour lookup always has a divisor.
     */
    private String[] m_colors = COLORS;
    private boolean m_writeLegend = true;
    private int m_fontSize = 14;
    private String m_fontFamily = "Arial";
    private Locale m_locale = Locale.getDefault();
    private String[] m_dimensions1 = new String[0];
    private String[] m_dimensions2 = new String[0];
    /**
     * Optional ids. An empty array means the display labels act as data keys. When ids are set,
     * createChartSVG requires their length to match the labels.
     */
    private String[] m_dimensionIds1 = new String[0];
    private String[] m_dimensionIds2 = new String[0];
    /**
     * The outer key is a dimension-1 key and the inner key a dimension-2 key. Drawing order
     * follows the dimension arrays, not the order of insertion.
     */
    private final Map<String, Map<String, BigDecimal>> m_data = new LinkedHashMap<>();

    @Override
    public void setSVGSize(int width, int height)
    {
        m_width = width;
        m_height = height;
    }

    @Override
    public void setColors(String... colors)
    {
        // A null or empty argument keeps the current palette instead of clearing it.
        if (colors != null && colors.length > 0)
            m_colors = colors;
    }

    @Override
    public void setWriteLegend(boolean writeLegend)
    {
        m_writeLegend = writeLegend;
    }

    @Override
    public void setFontSize(int fontSize)
    {
        m_fontSize = fontSize;
    }

    @Override
    public void setFontFamily(String fontFamily)
    {
        m_fontFamily = fontFamily;
    }

    @Override
    public void setLocale(Locale l)
    {
        m_locale = l;
    }

    @Override
    public void setDimensions1(String... dimensions)
    {
        m_dimensions1 = dimensions;
    }

    @Override
    public void setDimensions2(String... dimensions)
    {
        m_dimensions2 = dimensions;
    }

    @Override
    public void setDimensionIds1(String... dimensionIds)
    {
        // Null is normalised to an empty array, which createChartSVG reads as having no ids.
        m_dimensionIds1 = dimensionIds != null ? dimensionIds : new String[0];
    }

    @Override
    public void setDimensionIds2(String... dimensionIds)
    {
        m_dimensionIds2 = dimensionIds != null ? dimensionIds : new String[0];
    }

    @Override
    public void addData(String dim1, String dim2, BigDecimal value)
    {
        // The inner map is created on the first value for dim1. A repeated (dim1, dim2) pair
        // overwrites the earlier value. The keys must be ids when ids are set and labels
        // otherwise, or the value is never drawn.
        m_data.computeIfAbsent(dim1, k -> new LinkedHashMap<>()).put(dim2, value);
    }

    @Override
    public String createChartSVG()
    {
        // The append order is the paint order, so markers, labels and the legend are drawn over
        // the grid and the lines.
        StringBuilder sb = new StringBuilder();

        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // The full label lists go into attributes on the root element, so ampersands, angle
        // brackets and double quotes are escaped.
        String dim1Attr = escapeXml(String.join(",", m_dimensions1));
        String dim2Attr = escapeXml(String.join(",", m_dimensions2));
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\"").append(" width=\"").append(m_width).append("\"").append(" height=\"")
                .append(m_height).append("\"").append(" data-dimensions-1=\"").append(dim1Attr).append("\"").append(" data-dimensions-2=\"")
                .append(dim2Attr).append("\">\n");
        sb.append("  <rect width=\"").append(m_width).append("\" height=\"").append(m_height).append("\" fill=\"white\"/>\n");

        // Without categories or series, only the white background is returned. Returning here,
        // before any layout, also keeps the later division by the category count from ever seeing
        // zero.
        if (m_dimensions1.length == 0 || m_dimensions2.length == 0)
        {
            sb.append("</svg>\n");
            return sb.toString();
        }
        // The same index addresses a label and its id, so a length mismatch would pair the wrong
        // keys; it fails here instead.
        if (m_dimensionIds1.length > 0 && m_dimensionIds1.length != m_dimensions1.length)
            throw new IllegalStateException(
                    "dimensionIds1 length (" + m_dimensionIds1.length + ") must match dimensions1 length (" + m_dimensions1.length + ")");
        if (m_dimensionIds2.length > 0 && m_dimensionIds2.length != m_dimensions2.length)
            throw new IllegalStateException(
                    "dimensionIds2 length (" + m_dimensionIds2.length + ") must match dimensions2 length (" + m_dimensions2.length + ")");

        // Layout
        int leftMargin = Math.max(45, (int) (m_width * 0.07));
        // Example: a width of 700 gives leftMargin max(45, 49) = 49, and a height of 450 gives
        // topMargin max(15, 18) = 18.
        int topMargin = Math.max(15, (int) (m_height * 0.04));
        int rightMargin = 15;

        int legendX = 0, legendYStart = 0, legendItemHeight = 0;
        int bottomMargin;

        int chartZoneWidth;
        if (m_writeLegend)
        {
            // Example with font size 14: items are 22 px high and the marker box is (int) 14.3 =
            // 14. The text width is estimated at 0.6 of the font size per character.
            legendItemHeight = m_fontSize + 8;
            int box = (int) (legendItemHeight * 0.65);
            int maxLen = 0;
            for (String d : m_dimensions2)
                if (d.length() > maxLen)
                    maxLen = d.length();
            // A longest series name of 10 characters gives 14 + 6 + 84 + 10 = 114 px.
            int legendWidth = box + 6 + (int) (maxLen * m_fontSize * 0.6) + 10;
            // With width 700 this is max(385, 571) = 571, and the legend starts at 586. The plot
            // never shrinks below 55% of the width, however long the names are.
            chartZoneWidth = Math.max((int) (m_width * 0.55), m_width - legendWidth - 15);
            legendX = chartZoneWidth + 15;
            legendYStart = topMargin;
            bottomMargin = Math.max(25, (int) (m_height * 0.06));
        }
        else
        {
            chartZoneWidth = m_width;
            // Without a legend, more space is reserved below the axis for the rotated category
            // labels. A height of 450 gives max(50, 67) = 67.
            bottomMargin = Math.max(50, (int) (m_height * 0.15));
        }

        int chartX = leftMargin;
        int chartY = topMargin;
        // Continuing the example with a legend: chartW = 571 - 49 - 15 = 507, and chartH = 450 -
        // 18 - 27 = 405.
        int chartW = chartZoneWidth - leftMargin - rightMargin;
        int chartH = m_height - topMargin - bottomMargin;

        int nGroups = m_dimensions1.length;
        int nSeries = m_dimensions2.length;

        // Y range
        double maxVal = m_data.values().stream().flatMap(m -> m.values().stream()).mapToDouble(BigDecimal::doubleValue).max().orElse(1.0);
        // The maximum covers every stored value, including values whose keys match no category or
        // series. With no data at all, the axis tops out at niceMax(1.0) = 1.0.
        double yMax = niceMax(maxVal);

        // Grid lines
        int gridCount = 5;
        // The axis has five equal steps from zero. For yMax 50 the labels read 0, 10, 20, 30, 40,
        // 50.
        double gridStep = yMax / gridCount;
        for (int g = 0; g <= gridCount; g++)
        {
            double val = gridStep * g;
            // SVG y grows downward, so the value is subtracted from the axis bottom. The int cast
            // truncates to whole pixels.
            int gy = chartY + chartH - (int) (chartH * val / yMax);
            sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(gy).append("\" x2=\"").append(chartX + chartW)
                    .append("\" y2=\"").append(gy).append("\" stroke=\"#e0e0e0\" stroke-width=\"1\"/>\n");
            sb.append("  <text x=\"").append(chartX - 6).append("\" y=\"").append(gy).append("\" font-family=\"").append(m_fontFamily)
                    .append("\"").append(" font-size=\"").append(m_fontSize).append("\"").append(" fill=\"#555\" text-anchor=\"end\"")
                    .append(" dominant-baseline=\"middle\">").append(fmtVal(val)).append("</text>\n");
        }

        // Axes
        sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(chartY).append("\" x2=\"").append(chartX).append("\" y2=\"")
                .append(chartY + chartH).append("\" stroke=\"#999\" stroke-width=\"1.5\"/>\n");
        sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(chartY + chartH).append("\" x2=\"").append(chartX + chartW)
                .append("\" y2=\"").append(chartY + chartH).append("\" stroke=\"#999\" stroke-width=\"1.5\"/>\n");

        // X category positions (center of each group slot)
        double slotW = (double) chartW / nGroups;
        // The marker radius is 12% of the slot width, clamped to 4..8 px. With 4 categories over
        // 507 px, the slot is 126.75 px, 12% is 15.2, and the radius becomes 8.
        double circleR = Math.max(4.0, Math.min(8.0, slotW * 0.12));

        double[] gx = new double[nGroups]; // X pixel center of each group slot
        // Each category sits at the centre of its slot. The first is at 49 + 63.375 = 112.375 in
        // the example.
        for (int gi = 0; gi < nGroups; gi++)
            gx[gi] = chartX + gi * slotW + slotW / 2.0;

        // Draw one polyline + markers per series (dimension2 value)
        for (int si = 0; si < nSeries; si++)
        {
            String dim2 = m_dimensions2[si];
            // The series key is its id when ids are set, otherwise its label. The same rule
            // applies to the category key below.
            String dim2Key = m_dimensionIds2.length > 0 ? m_dimensionIds2[si] : dim2;
            String color = m_colors[si % m_colors.length];

            // Build polyline points, skipping groups without a value
            StringBuilder points = new StringBuilder();
            int pointCount = 0;
            for (int gi = 0; gi < nGroups; gi++)
            {
                String dim1Key = m_dimensionIds1.length > 0 ? m_dimensionIds1[gi] : m_dimensions1[gi];
                // A missing category row yields an empty map, so absent cells are skipped. The
                // line then connects straight across the gap rather than breaking.
                BigDecimal bdVal = m_data.getOrDefault(dim1Key, Collections.emptyMap()).get(dim2Key);
                if (bdVal == null)
                    continue;
                // The mapping is linear. A value of 25 with yMax 50 and chartH 405 lands at 18 +
                // 405 - 202.5 = 220.5.
                double py = chartY + chartH - (chartH * bdVal.doubleValue() / yMax);
                if (pointCount > 0)
                    points.append(" ");
                points.append(n(gx[gi])).append(",").append(n(py));
                pointCount++;
            }
            // A series with no values emits no line or markers, but the legend loop below still
            // lists it.
            if (pointCount < 1)
                continue;

            // Polyline connecting all points
            sb.append("  <polyline points=\"").append(points).append("\"").append(" fill=\"none\"").append(" stroke=\"").append(color)
                    .append("\"").append(" stroke-width=\"2\"").append("/>\n");

            // Markers
            boolean firstPoint = true;
            // This second pass over the same cells draws markers after the polyline, so they sit
            // on top of it.
            for (int gi = 0; gi < nGroups; gi++)
            {
                String dim1Key = m_dimensionIds1.length > 0 ? m_dimensionIds1[gi] : m_dimensions1[gi];
                BigDecimal bdVal = m_data.getOrDefault(dim1Key, Collections.emptyMap()).get(dim2Key);
                if (bdVal == null)
                    continue;
                double val = bdVal.doubleValue();
                double py = chartY + chartH - (chartH * val / yMax);
                // The tooltip shows the display labels even when ids are set.
                String tooltip = escapeXml(m_dimensions1[gi]) + " / " + escapeXml(dim2) + ": " + fmtVal(val);
                // Series label: dim2 name left of the first data point (no-legend mode only)
                if (!m_writeLegend && firstPoint)
                {
                    // The series name is right-aligned to end 4 px left of the first drawn
                    // marker's edge, on that marker's vertical centre.
                    sb.append("  <text").append(" x=\"").append(n(gx[gi] - circleR - 4.0)).append("\"").append(" y=\"").append(n(py))
                            .append("\"").append(" font-family=\"").append(m_fontFamily).append("\"").append(" font-size=\"")
                            .append(m_fontSize).append("\"").append(" fill=\"").append(color).append("\"")
                            .append(" text-anchor=\"end\" dominant-baseline=\"middle\">").append(escapeXml(dim2)).append("</text>\n");
                    firstPoint = false;
                }
                sb.append("  <circle").append(" cx=\"").append(n(gx[gi])).append("\"").append(" cy=\"").append(n(py)).append("\"")
                        .append(" r=\"").append(n(circleR)).append("\"").append(" fill=\"").append(color).append("\"")
                        .append(" stroke=\"white\" stroke-width=\"1.5\"").append(" data-dimension-1=\"")
                        .append(escapeXml(m_dimensions1[gi]))
                        .append("\"").append(" data-dimension-2=\"").append(escapeXml(dim2)).append("\"")
                        .append(" data-value=\"").append(fmtVal(val)).append("\"");
                // Id attributes are written only when ids exist, so consumers can tell ids from
                // labels.
                if (m_dimensionIds1.length > 0)
                    sb.append(" data-dimensionId-1=\"").append(escapeXml(m_dimensionIds1[gi])).append("\"");
                if (m_dimensionIds2.length > 0)
                    sb.append(" data-dimensionId-2=\"").append(escapeXml(m_dimensionIds2[si])).append("\"");
                // A title child element serves as the marker's hover tooltip.
                sb.append(">").append("<title>").append(tooltip).append("</title>").append("</circle>\n");

                // Value label above marker
                sb.append("  <text").append(" x=\"").append(n(gx[gi])).append("\"").append(" y=\"").append(n(py - circleR - 4.0))
                        .append("\"")
                        .append(" font-family=\"").append(m_fontFamily).append("\"").append(" font-size=\"").append(m_fontSize).append("\"")
                        .append(" fill=\"#333\" text-anchor=\"middle\"").append(" dominant-baseline=\"auto\">").append(fmtVal(val))
                        .append("</text>\n");
            }
        }

        // X group labels
        for (int gi = 0; gi < nGroups; gi++)
        {
            // With a legend, the labels are horizontal and centred 18 px below the axis. Without
            // one, they are rotated.
            if (m_writeLegend)
            {
                sb.append("  <text").append(" x=\"").append(n(gx[gi])).append("\"").append(" y=\"").append(n(chartY + chartH + 18))
                        .append("\"")
                        .append(" font-family=\"").append(m_fontFamily).append("\"").append(" font-size=\"").append(m_fontSize).append("\"")
                        .append(" fill=\"#333\" text-anchor=\"middle\">").append(escapeXml(m_dimensions1[gi])).append("</text>\n");
            }
            else
            {
                double lx = gx[gi];
                double ly = chartY + chartH + 18;
                // The text is anchored at its end and rotated -40 degrees about its anchor, so
                // long labels slant down to the left instead of overlapping.
                sb.append("  <text").append(" x=\"").append(n(lx)).append("\"").append(" y=\"").append(n(ly)).append("\"")
                        .append(" font-family=\"")
                        .append(m_fontFamily).append("\"").append(" font-size=\"").append(m_fontSize).append("\"")
                        .append(" fill=\"#333\" text-anchor=\"end\"")
                        .append(" transform=\"rotate(-40,").append(n(lx)).append(",").append(n(ly)).append(")\"")
                        .append(">")
                        .append(escapeXml(m_dimensions1[gi]))
                        .append("</text>\n");
            }
        }

        // Legend — filled circles with series names (only when writeLegend=true)
        if (m_writeLegend)
        {
            // One entry per series is stacked downward from the top margin. The box size uses the
            // same formula as in the layout step.
            for (int si = 0; si < nSeries; si++)
            {
                String color = m_colors[si % m_colors.length];
                int box = (int) (legendItemHeight * 0.65);
                int ly = legendYStart + si * legendItemHeight;
                // Integer halving gives a diameter of 14 for a 14 px box.
                sb.append("  <circle cx=\"").append(legendX + box / 2).append("\" cy=\"").append(ly + box / 2).append("\" r=\"")
                        .append(box / 2).append("\"").append(" fill=\"").append(color).append("\"/>\n");
                // The text baseline sits 2 px above the bottom of the box, roughly aligning the
                // text with the circle.
                sb.append("  <text x=\"").append(legendX + box + 6).append("\" y=\"").append(ly + box - 2).append("\"")
                        .append(" font-family=\"")
                        .append(m_fontFamily).append("\"").append(" font-size=\"").append(m_fontSize).append("\"")
                        .append(" fill=\"#222\">").append(escapeXml(m_dimensions2[si])).append("</text>\n");
            }
        }

        sb.append("</svg>\n");
        return sb.toString();
    }

    /** Rounds max up to a "nice" round number for axis scaling. */
    private static double niceMax(double maxVal)
    {
        // A non-positive maximum falls back to 1.0, so the scale always has a positive divisor.
        if (maxVal <= 0)
            return 1.0;
        // The value is split into a power of ten and a factor, and the factor is rounded up to 1,
        // 2, 5 or 10. Examples: 37 becomes 50, 120 becomes 200, and 0.03 becomes 0.05.
        double magnitude = Math.pow(10, Math.floor(Math.log10(maxVal)));
        double normalized = maxVal / magnitude;
        double nice;
        if (normalized <= 1.0)
            nice = 1.0;
        else if (normalized <= 2.0)
            nice = 2.0;
        else if (normalized <= 5.0)
            nice = 5.0;
        else
            nice = 10.0;
        return nice * magnitude;
    }

    private String fmtVal(double v)
    {
        // Whole numbers below 1e10 print without decimals, and all others with one decimal. The
        // locale picks the separator, so 2.5 prints as "2,5" in a German locale.
        if (v == Math.floor(v) && v < 1e10)
            return String.format(m_locale, "%.0f", v);
        return String.format(m_locale, "%.1f", v);
    }

    private static String n(double v)
    {
        // Locale.US fixes the decimal point as '.', which SVG coordinates require whatever
        // m_locale is.
        return String.format(Locale.US, "%.3f", v);
    }

    private static String escapeXml(String s)
    {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again. All attributes written here use double quotes.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
