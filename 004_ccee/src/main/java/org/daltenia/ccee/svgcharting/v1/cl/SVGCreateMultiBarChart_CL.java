/*
 * Renders a bar chart as a single SVG document string, using labels from the dimension setters and
 * values stored through addData. Values live in a two-level map keyed first by group key and then
 * by series key. Each key is the matching entry of the id array when that array is non-empty, and
 * otherwise the display label itself. createChartSVG works out margins, a rounded y-axis maximum,
 * grid lines and axes, then passes the bar area to drawGroupedBars or drawStackedBars depending on
 * the stacked flag. It ends with group labels and an optional legend. Settings are only read when
 * createChartSVG runs, so setters and addData may be called in any order before it.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Creates grouped/stacked bar charts.
 *
 * Layout:
 * - <dimensions1> are the x-axis group labels (each group can contain multiple bars)
 * - <dimensions2> define the colored series (one color per series)
 *
 * Example (grouped):
 *   setDimensions1("nov", "dec", "jan")       // 3 x-axis groups
 *   setDimensions2("claimed", "approved")     // 2 colored bars per group → 6 bars total
 *
 */
public class SVGCreateMultiBarChart_CL implements ISVGCreateChartTwoDim_CL
{

    /**
     * Default palette; series index si picks colors[si % length], so with 12 series the 11th and
     * 12th series reuse the first two colors.
     */
    private static final String[] COLORS = {
        "#e6194b", "#3cb44b", "#4363d8", "#f58231", "#911eb4",
        "#42d4f4", "#f032e6", "#bfef45", "#fabed4", "#469990"
    };

    private int m_width = 700;
    private int m_height = 450;
    private String[] m_colors = COLORS;
    private boolean m_writeLegend = true;
    private boolean m_stacked = false;
    private int m_fontSize = 14;
    private String m_fontFamily = "Arial";
    /**
     * Affects only text produced by fmtVal (value labels, tooltips, data-value attributes);
     * coordinates go through n with Locale.US instead.
     */
    private Locale m_locale = Locale.getDefault();

    /**
     * Display labels: m_dimensions1 sets the number and order of x-axis groups, and m_dimensions2
     * sets the number and order of series within each group.
     */
    private String[] m_dimensions1 = new String[0];
    private String[] m_dimensions2 = new String[0];
    /**
     * Optional keys; when non-empty they must match the length of the label array (checked in
     * createChartSVG) and replace the labels as lookup keys into m_data, so data must then be
     * added under the ids.
     */
    private String[] m_dimensionIds1 = new String[0];
    private String[] m_dimensionIds2 = new String[0];
    /**
     * Group key to (series key to value); drawing order comes from the dimension arrays, not from
     * the insertion order of this map.
     */
    private final Map<String, Map<String, BigDecimal>> m_data = new LinkedHashMap<>();


    @Override public void setSVGSize(int width, int height) { m_width = width; m_height = height; }

    /**
     * Null or empty input keeps the previous palette, so m_colors never becomes empty and the
     * modulo lookups on its length keep a non-zero divisor.
     */
    @Override public void setColors(String... colors) { if (colors != null && colors.length > 0) m_colors = colors; }
    @Override public void setWriteLegend(boolean b) { m_writeLegend = b; }
    public void setStacked(boolean stacked) { m_stacked = stacked; }
    @Override public void setFontSize(int fontSize) { m_fontSize = fontSize; }
    @Override public void setFontFamily(String fontFamily) { m_fontFamily = fontFamily; }
    @Override public void setLocale(Locale l) { m_locale = l; }
    @Override public void setDimensions1(String... dimensions) { m_dimensions1 = dimensions; }
    @Override public void setDimensions2(String... dimensions) { m_dimensions2 = dimensions; }
    /**
     * Null becomes an empty array, which the rest of the class reads as no ids, so labels serve as
     * keys.
     */
    @Override public void setDimensionIds1(String... dimensionIds) { m_dimensionIds1 = (dimensionIds != null) ? dimensionIds : new String[0]; }
    @Override public void setDimensionIds2(String... dimensionIds) { m_dimensionIds2 = (dimensionIds != null) ? dimensionIds : new String[0]; }


    @Override
    public void addData(String dim1, String dim2, BigDecimal value)
    {
        // Creates the inner map on first use of a group key; adding the same pair twice overwrites
        // the earlier value.
        m_data.computeIfAbsent(dim1, k -> new LinkedHashMap<>()).put(dim2, value);
    }


    @Override
    public String createChartSVG()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        // Labels are comma-joined and escaped, then written as data attributes on the root element
        // for consumers of the SVG.
        String dim1Attr = escapeXml(String.join(",", m_dimensions1));
        String dim2Attr = escapeXml(String.join(",", m_dimensions2));
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\"")
          .append(" width=\"").append(m_width).append("\"")
          .append(" height=\"").append(m_height).append("\"")
          .append(" data-dimensions-1=\"").append(dim1Attr).append("\"")
          .append(" data-dimensions-2=\"").append(dim2Attr).append("\">\n");
        sb.append("  <rect width=\"").append(m_width).append("\" height=\"").append(m_height).append("\" fill=\"white\"/>\n");

        // Without groups or series there is nothing to lay out, and the later divisions by nGroups
        // and nSeries would divide by zero; the result is a canvas holding only the white
        // background.
        if (m_dimensions1.length == 0 || m_dimensions2.length == 0)
        {
            sb.append("</svg>\n");
            return sb.toString();
        }

        // validate length: labels datapoints and stored in dataset array must match
        if (m_dimensionIds1.length > 0 && m_dimensionIds1.length != m_dimensions1.length)
            throw new IllegalStateException("dimensionIds1 length (" + m_dimensionIds1.length + ") must match dimensions1 length (" + m_dimensions1.length + ")");
        // An empty id array passes because ids are optional; only a non-empty array of the wrong
        // length is rejected.
        if (m_dimensionIds2.length > 0 && m_dimensionIds2.length != m_dimensions2.length)
            throw new IllegalStateException("dimensionIds2 length (" + m_dimensionIds2.length + ") must match dimensions2 length (" + m_dimensions2.length + ")");

        // Margins scale with the canvas but have pixel floors: at the default 700x450, left is
        // max(45, 49) = 49 and top is max(15, 18) = 18.
        int leftMargin = Math.max(45, (int)(m_width * 0.07)); // px
        int topMargin = Math.max(15, (int)(m_height * 0.04));
        int rightMargin = 15;

        int chartZoneWidth;
        int bottomMargin;
        int legendX = 0;
        int legendYStart = 0;
        int legendItemHeight = 0;

        if (m_writeLegend)
        {
            legendItemHeight = m_fontSize + 8;
            int box = (int)(legendItemHeight * 0.65);

            int maxLen = 0;
            for (String d : m_dimensions2) if (d.length() > maxLen) maxLen = d.length();
            // Legend width is estimated from the longest series label at about 0.6 of the font
            // size per character: font 14 gives a 22 px row and a 14 px box, and an 8-character
            // label adds 67, so 14 + 6 + 67 + 10 = 97 px.
            int legendWidth = box + 6 + (int)(maxLen * m_fontSize * 0.6) + 10;

            // The plot keeps at least 55% of the width; at width 700 the zone is max(385, 700 - 97
            // - 15) = 588, and the legend starts 15 px to its right at x 603.
            chartZoneWidth = Math.max((int)(m_width * 0.55), m_width - legendWidth - 15);
            legendX = chartZoneWidth + 15;
            legendYStart = topMargin;
            bottomMargin = Math.max(40, (int)(m_height * 0.10));
        }
        else
        {
            chartZoneWidth = m_width;
            // Without a legend the plot takes the full width, and the bottom margin grows to at
            // least 80 px or 20% of the height to fit the rotated series labels drawn by
            // drawGroupedBars below the axis.
            bottomMargin = Math.max(80, (int)(m_height * 0.20));
        }

        int chartX = leftMargin;
        int chartY = topMargin;
        // With the defaults and a legend, chartW = 588 - 49 - 15 = 524 and chartH = 450 - 18 - 45
        // = 387.
        int chartW = chartZoneWidth - leftMargin - rightMargin;
        int chartH = m_height - topMargin - bottomMargin;

        int nGroups = m_dimensions1.length;
        int nSeries = m_dimensions2.length;

        // yMax is the value mapped to the top of the plot; every bar or segment height is chartH *
        // value / yMax.
        double yMax;
        if (m_stacked)
        {
            // In stacked mode the y-axis represents the group total, not individual values
            double maxTotal = 0;
            for (int gi = 0; gi < m_dimensions1.length; gi++)
            {
                String dim1Key = m_dimensionIds1.length > 0 ? m_dimensionIds1[gi] : m_dimensions1[gi];
                double groupSum = 0;
                Map<String, BigDecimal> row = m_data.getOrDefault(dim1Key, Collections.emptyMap());
                for (int si = 0; si < m_dimensions2.length; si++)
                {
                    String dim2Key = m_dimensionIds2.length > 0 ? m_dimensionIds2[si] : m_dimensions2[si];
                    BigDecimal v = row.get(dim2Key);
                    if (v != null) groupSum += v.doubleValue();
                }
                if (groupSum > maxTotal) maxTotal = groupSum;
            }
            // Only the current groups and series are summed, so stored values under other keys do
            // not affect the stacked scale.
            yMax = niceMax(maxTotal);
        }
        else
        {
            // The grouped scale takes the largest value stored anywhere in m_data, including
            // entries whose keys match no current dimension; with no data at all it falls back to
            // 1.
            double maxVal = m_data.values().stream()
                .flatMap(m -> m.values().stream())
                .mapToDouble(BigDecimal::doubleValue)
                .max().orElse(1);
            yMax = niceMax(maxVal);
        }

        // Y-axis grid lines
        int gridCount = 5;
        // Five equal steps from 0 to yMax; with yMax 500 the lines read 0, 100, … 500, where g = 0
        // falls on the x axis and g = 5 on chartY.
        double gridStep = yMax / gridCount;
        for (int g = 0; g <= gridCount; g++)
        {
            double val = gridStep * g;
            int gy = chartY + chartH - (int)(chartH * val / yMax);
            sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(gy)
              .append("\" x2=\"").append(chartX + chartW).append("\" y2=\"").append(gy)
              .append("\" stroke=\"#e0e0e0\" stroke-width=\"1\"/>\n");
            sb.append("  <text x=\"").append(chartX - 6).append("\" y=\"").append(gy)
              .append("\" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(m_fontSize).append("\"")
              .append(" fill=\"#555\" text-anchor=\"end\" dominant-baseline=\"middle\">")
              .append(fmtVal(val)).append("</text>\n");
        }

        // axes
        sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(chartY)
          .append("\" x2=\"").append(chartX).append("\" y2=\"").append(chartY + chartH)
          .append("\" stroke=\"#999\" stroke-width=\"1.5\"/>\n");
        sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(chartY + chartH)
          .append("\" x2=\"").append(chartX + chartW).append("\" y2=\"").append(chartY + chartH)
          .append("\" stroke=\"#999\" stroke-width=\"1.5\"/>\n");

        // bars (grouped or stacked)
        double groupSlotW = (double) chartW / nGroups; // width allocated per x-axis group

        // Each group owns an equal share of the plot width; with chartW 524 and 3 groups, a slot
        // is about 174.67 px.
        if (m_stacked)
        {
            drawStackedBars(sb, nGroups, nSeries, chartX, chartY, chartH, groupSlotW, yMax);
        }
        else
        {
            drawGroupedBars(sb, nGroups, nSeries, chartX, chartY, chartH, groupSlotW, yMax);
        }

        // x-axis labels
        for (int gi = 0; gi < nGroups; gi++)
        {
            // Group labels are centred under their slot, 20 px below the x axis.
            double groupCenterX = chartX + gi * groupSlotW + groupSlotW / 2.0;
            double dim1LabelY = chartY + chartH + 20;
            sb.append("  <text")
              .append(" x=\"").append(n(groupCenterX)).append("\"")
              .append(" y=\"").append(n(dim1LabelY)).append("\"")
              .append(" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(m_fontSize).append("\"")
              .append(" font-weight=\"bold\"")
              .append(" fill=\"#333\"")
              .append(" text-anchor=\"middle\">")
              .append(escapeXml(m_dimensions1[gi]))
              .append("</text>\n");
        }

        // Legend for color series
        if (m_writeLegend)
        {
            // Legend rows run downward from the top margin, one per series, using the same color
            // index as the bars so the swatches match.
            for (int si = 0; si < nSeries; si++)
            {
                String color = m_colors[si % m_colors.length];
                int box = (int)(legendItemHeight * 0.65);
                int ly = legendYStart + si * legendItemHeight;
                sb.append("  <rect x=\"").append(legendX).append("\" y=\"").append(ly)
                  .append("\" width=\"").append(box).append("\" height=\"").append(box)
                  .append("\" fill=\"").append(color).append("\" rx=\"3\"/>\n");
                // The label baseline sits 2 px above the bottom of the swatch, so the text lines
                // up beside it.
                sb.append("  <text x=\"").append(legendX + box + 6).append("\" y=\"").append(ly + box - 2)
                  .append("\" font-family=\"").append(m_fontFamily).append("\"")
                  .append(" font-size=\"").append(m_fontSize).append("\"")
                  .append(" fill=\"#222\">")
                  .append(escapeXml(m_dimensions2[si])).append("</text>\n");
            }
        }

        sb.append("</svg>\n");
        return sb.toString();
    }

    // Grouped bars

    private void drawGroupedBars(StringBuilder sb, int nGroups, int nSeries,
                                  int chartX, int chartY, int chartH,
                                  double groupSlotW, double yMax)
    {
        // Each slot leaves 10% empty on both sides and splits the remaining 80% evenly among the
        // series: a 174.67 px slot gives 17.47 px padding and, for 2 series, bars 69.87 px wide.
        double groupPad = groupSlotW * 0.10; // 10% padding each side
        double groupBarAreaW = groupSlotW - 2 * groupPad;
        double barW = groupBarAreaW / nSeries;

        for (int gi = 0; gi < nGroups; gi++)
        {
            String dim1 = m_dimensions1[gi];
            String dim1Key = m_dimensionIds1.length > 0 ? m_dimensionIds1[gi] : dim1;
            double groupLeft = chartX + gi * groupSlotW + groupPad;

            for (int si = 0; si < nSeries; si++)
            {
                String dim2 = m_dimensions2[si];
                String dim2Key = m_dimensionIds2.length > 0 ? m_dimensionIds2[si] : dim2;
                BigDecimal bdVal = m_data.getOrDefault(dim1Key, Collections.emptyMap()).get(dim2Key);
                // A missing value draws nothing, but later series keep their place because bx
                // depends on si, so the gap stays visible.
                if (bdVal == null) continue;
                double val = bdVal.doubleValue();
                String color = m_colors[si % m_colors.length];

                // Example: value 347 with yMax 500 and chartH 387 gives a bar 268.6 px tall whose
                // top is 118.4 px below chartY.
                double barH = chartH * val / yMax;
                double bx = groupLeft + si * barW;
                double by = chartY + chartH - barH;
                String tooltip = escapeXml(dim1) + " / " + escapeXml(dim2) + ": " + fmtVal(val);

                sb.append("  <rect")
                  .append(" x=\"").append(n(bx)).append("\"")
                  .append(" y=\"").append(n(by)).append("\"")
                  .append(" width=\"").append(n(barW)).append("\"")
                  .append(" height=\"").append(n(barH)).append("\"")
                  .append(" fill=\"").append(color).append("\"")
                  .append(" rx=\"2\"")
                  .append(" data-dimension-1=\"").append(escapeXml(dim1)).append("\"")
                  .append(" data-dimension-2=\"").append(escapeXml(dim2)).append("\"")
                  .append(" data-value=\"").append(fmtVal(val)).append("\"");
                // Id attributes are written only when ids were provided, in addition to the label
                // attributes.
                if (m_dimensionIds1.length > 0) sb.append(" data-dimensionId-1=\"").append(escapeXml(m_dimensionIds1[gi])).append("\"");
                if (m_dimensionIds2.length > 0) sb.append(" data-dimensionId-2=\"").append(escapeXml(m_dimensionIds2[si])).append("\"");
                sb.append(">")
                  .append("<title>").append(tooltip).append("</title>")
                  .append("</rect>\n");

                // Value label above bar
                if (barW >= 15)
                {
                    // The value sits 4 px above the bar top; it is only drawn for bars at least 15
                    // px wide.
                    sb.append("  <text")
                      .append(" x=\"").append(n(bx + barW / 2)).append("\"")
                      .append(" y=\"").append(n(by - 4)).append("\"")
                      .append(" font-family=\"").append(m_fontFamily).append("\"")
                      .append(" font-size=\"").append(m_fontSize).append("\"")
                      .append(" fill=\"#333\"")
                      .append(" text-anchor=\"middle\"")
                      .append(" dominant-baseline=\"auto\">")
                      .append(fmtVal(val)).append("</text>\n");
                }

                // diagonal series labels below each bar when no legend is shown
                if (!m_writeLegend)
                {
                    // The series label is end-anchored at the bar centre and rotated 40 degrees
                    // about that point, so the text runs down and to the left under the bar.
                    double lx = bx + barW / 2.0;
                    double ly = chartY + chartH + 18;
                    sb.append("  <text")
                      .append(" x=\"").append(n(lx)).append("\"")
                      .append(" y=\"").append(n(ly)).append("\"")
                      .append(" font-family=\"").append(m_fontFamily).append("\"")
                      .append(" font-size=\"").append(m_fontSize).append("\"")
                      .append(" fill=\"#333\"")
                      .append(" text-anchor=\"end\"")
                      .append(" transform=\"rotate(-40,").append(n(lx)).append(",").append(n(ly)).append(")\"")
                      .append(">").append(escapeXml(dim2)).append("</text>\n");
                }
            }
        }
    }

    // Stacked bars

    private void drawStackedBars(StringBuilder sb, int nGroups, int nSeries,
                                  int chartX, int chartY, int chartH,
                                  double groupSlotW, double yMax)
    {
        // Each stack is 55% of its slot wide and centred in it by the offset used for bx.
        double barW = groupSlotW * 0.55;

        for (int gi = 0; gi < nGroups; gi++)
        {
            String dim1 = m_dimensions1[gi];
            String dim1Key = m_dimensionIds1.length > 0 ? m_dimensionIds1[gi] : dim1;
            double bx = chartX + gi * groupSlotW + (groupSlotW - barW) / 2.0;
            // stackBottom starts at the x axis and moves up to each drawn segment's top, so
            // segments stack bottom to top in series order; missing values leave it unchanged.
            double stackBottom = chartY + chartH;
            double groupTotal = 0;

            for (int si = 0; si < nSeries; si++)
            {
                String dim2 = m_dimensions2[si];
                String dim2Key = m_dimensionIds2.length > 0 ? m_dimensionIds2[si] : dim2;
                BigDecimal bdVal = m_data.getOrDefault(dim1Key, Collections.emptyMap()).get(dim2Key);
                if (bdVal == null) continue;
                double val = bdVal.doubleValue();
                String color = m_colors[si % m_colors.length];

                double segH = chartH * val / yMax;
                double segTop = stackBottom - segH;
                String tooltip = escapeXml(dim1) + " / " + escapeXml(dim2) + ": " + fmtVal(val);

                sb.append("  <rect")
                  .append(" x=\"").append(n(bx)).append("\"")
                  .append(" y=\"").append(n(segTop)).append("\"")
                  .append(" width=\"").append(n(barW)).append("\"")
                  .append(" height=\"").append(n(segH)).append("\"")
                  .append(" fill=\"").append(color).append("\"")
                  .append(" rx=\"2\"")
                  .append(" data-dimension-1=\"").append(escapeXml(dim1)).append("\"")
                  .append(" data-dimension-2=\"").append(escapeXml(dim2)).append("\"")
                  .append(" data-value=\"").append(fmtVal(val)).append("\"");
                if (m_dimensionIds1.length > 0) sb.append(" data-dimensionId-1=\"").append(escapeXml(m_dimensionIds1[gi])).append("\"");
                if (m_dimensionIds2.length > 0) sb.append(" data-dimensionId-2=\"").append(escapeXml(m_dimensionIds2[si])).append("\"");
                sb.append(">")
                  .append("<title>").append(tooltip).append("</title>")
                  .append("</rect>\n");

                // Labels inside segment (white text): dim2 on top line when no legend, value below
                boolean showValue = segH >= m_fontSize * 1.5;
                // With font size 14, a value needs a segment of at least 21 px, and the series
                // name needs 39.2 px and no legend; because the second threshold is higher, the
                // name never appears without the value.
                boolean showDim2 = !m_writeLegend && segH >= m_fontSize * 2.8;
                double lx = bx + barW / 2.0;
                double segCenterY = segTop + segH / 2.0;
                if (showDim2 && showValue)
                {
                    // The two lines are placed half a font size plus 1 px above and below the
                    // segment centre.
                    double dim2Y = segCenterY - (m_fontSize / 2.0 + 1);
                    double valueY = segCenterY + (m_fontSize / 2.0 + 1);
                    appendSegmentText(sb, lx, dim2Y, escapeXml(dim2));
                    appendSegmentText(sb, lx, valueY, fmtVal(val));
                }
                else if (showValue)
                {
                    appendSegmentText(sb, lx, segCenterY, fmtVal(val));
                }

                stackBottom = segTop;
                // Only drawn values count toward the total, which is printed 4 px above the final
                // stack top; a group with no values shows 0 at the axis.
                groupTotal += val;
            }

            // Total label above stack
            sb.append("  <text")
              .append(" x=\"").append(n(bx + barW / 2)).append("\"")
              .append(" y=\"").append(n(stackBottom - 4)).append("\"")
              .append(" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(m_fontSize).append("\"")
              .append(" fill=\"#333\"")
              .append(" text-anchor=\"middle\"")
              .append(" dominant-baseline=\"auto\">")
              .append(fmtVal(groupTotal)).append("</text>\n");
        }
    }

    /**
     * Writes centred white text with a thin dark outline painted beneath the fill, so it reads on
     * both light and dark segment colors; callers pass text that is already escaped or numeric.
     */
    private void appendSegmentText(StringBuilder sb, double x, double y, String text)
    {
        sb.append("  <text")
          .append(" x=\"").append(n(x)).append("\"")
          .append(" y=\"").append(n(y)).append("\"")
          .append(" font-family=\"").append(m_fontFamily).append("\"")
          .append(" font-size=\"").append(m_fontSize).append("\"")
          .append(" fill=\"white\"")
          .append(" text-anchor=\"middle\"")
          .append(" dominant-baseline=\"middle\"")
          .append(" stroke=\"#333\" stroke-width=\"0.3\" paint-order=\"stroke\">")
          .append(text).append("</text>\n");
    }

    /**
     * Rounds up to the next 1, 2 or 5 times a power of ten: 347 has magnitude 100 and normalized
     * 3.47, giving 500; 0.42 has magnitude 0.1 and normalized 4.2, giving 0.5. A maximum of zero
     * or below returns 1, so later divisions by yMax have a positive divisor.
     */
    private static double niceMax(double maxVal)
    {
        if (maxVal <= 0) return 1;
        double magnitude = Math.pow(10, Math.floor(Math.log10(maxVal)));
        double normalized = maxVal / magnitude;
        double nice;
        if      (normalized <= 1) nice = 1;
        else if (normalized <= 2) nice = 2;
        else if (normalized <= 5) nice = 5;
        else                      nice = 10;
        return nice * magnitude;
    }

    private String fmtVal(double v)
    {
        // Whole numbers below 1e10 print without decimals (250.0 becomes "250"); other values get
        // one decimal in the configured locale, so 2.5 prints as "2,5" in a locale that uses a
        // comma.
        if (v == Math.floor(v) && v < 1e10) return String.format(m_locale, "%.0f", v);
        return String.format(m_locale, "%.1f", v);
    }

    private static String n(double v)
    {
        // Fixed three decimals with Locale.US, so SVG coordinates always use a dot, for example
        // 69.8666 becomes "69.867".
        return String.format(Locale.US, "%.3f", v);
    }

    private static String escapeXml(String s)
    {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped a second time.
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
