/*
 * Builds a line chart as an SVG string: one point per addData entry, joined in insertion order by
 * a polyline and marked by a colored circle with value label and tooltip. Setters only store
 * settings; createChartSVG reads them together with the three parallel data lists in one pass.
 * Margins, legend column, y range via niceMax and per-entry slots are computed as in
 * SVGCreateBarChart_CL, with each point at its slot center. Point positions are computed once and
 * shared by the line, the circles and both kinds of labels.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SVGCreateLineChart_CL implements ISVGCreateChartOneDim_CL
{

    // default color palette: used to differentiate points
    private static final String[] COLORS = new String[] { "#e6194b", //
            "#3cb44b", //
            "#4363d8", //
            "#f58231", //
            "#911eb4", //
            "#42d4f4", //
            "#f032e6", //
            "#bfef45", //
            "#fabed4", //
            "#469990" };

    // defaults for SVG area, colors and legend
    private int m_width = 700;
    private int m_height = 450;
    /**
     * Starts as the shared default array; setColors replaces the reference and the palette colors
     * the circles and legend markers.
     */
    private String[] m_colors = COLORS;
    /**
     * Colors only the connecting line; if it is set to null, the first palette color is used
     * instead.
     */
    private String m_lineColor = "#000000";
    private boolean m_writeLegend = true;
    private int m_fontSize = 14;
    private String m_fontFamily = "Arial";
    /**
     * The locale only affects values written by fmtVal; coordinates go through n() with Locale.US.
     */
    private Locale m_locale = Locale.getDefault();

    // data collected for this specific chart
    private final List<String> m_labels = new ArrayList<>();
    /**
     * The three lists always grow together, so index i refers to the same entry in each; the id is
     * null for entries added without one.
     */
    private final List<BigDecimal> m_values = new ArrayList<>();
    private final List<String> m_dimensionIds = new ArrayList<>();

    // =====================================================
    // public part: defaults and data definition
    // =====================================================

    /**
     * Set SVG size (default: 700 x 450).
     */
    @Override
    public void setSVGSize(int width, int height)
    {
        m_width = width;
        m_height = height;
    }

    /**
     * Set line color (default: #000000).
     */
    public void setLineColor(String lineColor)
    {
        m_lineColor = lineColor;
    }

    /**
     * Set color palette (one color per point; cycles if more points than colors).
     */
    @Override
    public void setColors(String... colors)
    {
        // A null or empty palette is ignored, so the palette length used in the color modulo is
        // never zero.
        if (colors != null && colors.length > 0)
            m_colors = colors;
    }

    /**
     * Set whether the legend is written (default: true). If false, labels are rendered on the x-axis.
     */
    @Override
    public void setWriteLegend(boolean writeLegend)
    {
        m_writeLegend = writeLegend;
    }

    /**
     * Set font size for labels and legend (default: 14).
     */
    @Override
    public void setFontSize(int fontSize)
    {
        m_fontSize = fontSize;
    }

    /**
     * Set font family for labels and legend (default: Arial).
     */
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

    /**
     * Add data entry without dimension id (label + value).
     */
    @Override
    public void addData(String label, BigDecimal value)
    {
        m_labels.add(label);
        m_values.add(value);
        // The null placeholder keeps the lists aligned; createChartSVG then writes no
        // data-dimensionId for this point.
        m_dimensionIds.add(null);
    }

    /**
     * Add data entry with dimension id (dimensionId + label + value).
     */
    @Override
    public void addData(String dimensionId, String label, BigDecimal value)
    {
        m_labels.add(label);
        m_values.add(value);
        m_dimensionIds.add(dimensionId);
    }

    /**
     * Create SVG markup for the collected data.
     */
    @Override
    public String createChartSVG()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");

        String dimensionsAttr = String.join(",", m_labels);

        // The data-dimensions attribute lists every label in insertion order, joined by commas and
        // escaped once as a whole.
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\"").append(" width=\"").append(m_width).append("\"").append(" height=\"")
                .append(m_height).append("\"").append(" data-dimensions=\"").append(escapeXml(dimensionsAttr)).append("\">\n");
        sb.append("  <rect width=\"").append(m_width).append("\" height=\"").append(m_height).append("\" fill=\"white\"/>\n");

        // With no entries only the white background is written; returning here also avoids
        // dividing by n = 0 below.
        if (m_values.isEmpty())
        {
            sb.append("</svg>\n");
            return sb.toString();
        }

        // Margins scale with size but have floors: width 700 gives max(45, 49) = 49, and height
        // 450 gives a top margin of max(15, 18) = 18.
        int leftMargin = Math.max(45, (int) (m_width * 0.07));
        int topMargin = Math.max(15, (int) (m_height * 0.04));
        int rightMargin = 15;

        // chart zone: reserve legend space or reserve space for x axis labels below the chart
        int legendX = 0, legendYStart = 0, legendItemHeight = 0;
        int chartZoneWidth;
        int bottomMargin;
        if (m_writeLegend)
        {
            // Legend width is estimated with 0.6 × font size per character. For font 14: item
            // height 22, box 14, and a 10-character longest label gives 14 + 6 + 84 + 10 = 114.
            legendItemHeight = m_fontSize + 8;
            int box = (int) (legendItemHeight * 0.65);
            int maxLen = 0;
            for (String l : m_labels)
                if (l.length() > maxLen) maxLen = l.length();
            int legendWidth = box + 6 + (int) (maxLen * m_fontSize * 0.6) + 10;
            // The chart keeps at least 55% of the width; with width 700 and legend width 114 this
            // is max(385, 571) = 571, and the legend starts at x 586.
            chartZoneWidth = Math.max((int) (m_width * 0.55), m_width - legendWidth - 15);
            legendX = chartZoneWidth + 15;
            legendYStart = topMargin;
            // With a legend the bottom margin for height 450 is max(25, 27) = 27; without one it
            // is max(50, 67) = 67, leaving room for rotated labels.
            bottomMargin = Math.max(25, (int) (m_height * 0.06));
        } else
        {
            chartZoneWidth = m_width;
            bottomMargin = Math.max(50, (int) (m_height * 0.15));
        }

        int chartX = leftMargin;
        int chartY = topMargin;
        // With the figures above: chartW = 571 − 49 − 15 = 507 and chartH = 450 − 18 − 27 = 405.
        int chartW = chartZoneWidth - leftMargin - rightMargin;
        int chartH = m_height - topMargin - bottomMargin;

        // The list is not empty here, so the maximum always exists; a zero or negative maximum is
        // turned into a y range of 1.0 by niceMax.
        double maxVal = m_values.stream().mapToDouble(BigDecimal::doubleValue).max().orElse(1.0);
        double yMax = niceMax(maxVal);
        int gridCount = 5;
        double gridStep = yMax / gridCount;

        // Six grid lines from zero to yMax; SVG y grows downward, so each scaled height is
        // subtracted from the bottom edge and truncated to whole pixels.
        for (int g = 0; g <= gridCount; g++)
        {
            double val = gridStep * g;
            int gy = chartY + chartH - (int) (chartH * val / yMax);
            sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(gy).append("\" x2=\"").append(chartX + chartW).append("\" y2=\"")
                    .append(gy).append("\" stroke=\"#e0e0e0\" stroke-width=\"1\"/>\n");
            sb.append("  <text x=\"").append(chartX - 6).append("\" y=\"").append(gy).append("\" font-family=\"").append(m_fontFamily)
                    .append("\"").append(" font-size=\"").append(m_fontSize).append("\"").append(" fill=\"#555\" text-anchor=\"end\" ")
                    .append("dominant-baseline=\"middle\">").append(fmtVal(val)).append("</text>\n");
        }

        // The axes are written after the grid lines so they are painted on top of them.
        sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(chartY).append("\" x2=\"").append(chartX).append("\" y2=\"")
                .append(chartY + chartH).append("\" stroke=\"#999\" stroke-width=\"1.5\"/>\n");
        sb.append("  <line x1=\"").append(chartX).append("\" y1=\"").append(chartY + chartH).append("\" x2=\"").append(chartX + chartW)
                .append("\" y2=\"").append(chartY + chartH).append("\" stroke=\"#999\" stroke-width=\"1.5\"/>\n");

        int n = m_values.size();
        double slotW = (double) chartW / n;
        // Radius is 12% of the slot width, clamped to 4..8: slot 126.75 gives 15.21, clamped to 8;
        // slot 20 gives 2.4, raised to 4.
        double circleR = Math.max(4.0, Math.min(8.0, slotW * 0.12));

        double[] px = new double[n], py = new double[n];
        for (int i = 0; i < n; i++)
        {
            double val = m_values.get(i).doubleValue();
            // Each point sits at the center of its slot, the same x a bar would have in the bar
            // chart.
            px[i] = chartX + i * slotW + slotW / 2.0;
            // Unlike the grid lines, point heights are kept as doubles without truncation.
            py[i] = chartY + chartH - chartH * val / yMax;
        }

        StringBuilder points = new StringBuilder();
        // Builds the SVG points list as space-separated "x,y" pairs in entry order.
        for (int i = 0; i < n; i++)
        {
            if (i > 0)
                points.append(" ");
            points.append(n(px[i])).append(",").append(n(py[i]));
        }

        // The line is written before the circles so each circle is painted over it.
        sb.append("  <polyline points=\"").append(points).append("\"").append(" fill=\"none\"").append(" stroke=\"")
                .append(m_lineColor != null ? m_lineColor : m_colors[0]).append("\"").append(" stroke-width=\"2\"/>\n");

        for (int i = 0; i < n; i++)
        {
            double val = m_values.get(i).doubleValue();
            String color = m_colors[i % m_colors.length];
            String label = m_labels.get(i);
            String dimId = m_dimensionIds.get(i);
            String tooltip = escapeXml(label) + ": " + fmtVal(val);

            // Each circle carries a white outline so it stays visible where the line passes
            // through it.
            sb.append("  <circle").append(" cx=\"").append(n(px[i])).append("\"").append(" cy=\"").append(n(py[i])).append("\"").append(" r=\"")
                    .append(n(circleR)).append("\"").append(" fill=\"").append(color).append("\"")
                    .append(" stroke=\"white\" stroke-width=\"1.5\"").append(" data-dimension=\"").append(escapeXml(label)).append("\"")
                    .append(" data-value=\"").append(fmtVal(val)).append("\"");

            // The attribute is only written for a non-empty id, so an empty-string id is rendered
            // the same as no id.
            if (dimId != null && !dimId.isEmpty())
            {
                sb.append(" data-dimensionId=\"").append(escapeXml(dimId)).append("\"");
            }
            sb.append(">").append("<title>").append(tooltip).append("</title>").append("</circle>\n");

            // value label above dot
            sb.append("  <text").append(" x=\"").append(n(px[i])).append("\"").append(" y=\"").append(n(py[i] - circleR - 4)).append("\"")
                    .append(" font-family=\"").append(m_fontFamily).append("\"").append(" font-size=\"").append(m_fontSize).append("\"")
                    .append(" fill=\"#333\" text-anchor=\"middle\" dominant-baseline=\"auto\">").append(fmtVal(val)).append("</text>\n");

            // x axis label below chart (only if no legend)
            if (!m_writeLegend)
            {
                // Reuses the point x, so each rotated label ends under its point and slopes down
                // to the left.
                double lx = px[i];
                double ly = chartY + chartH + 18;
                sb.append("  <text").append(" x=\"").append(n(lx)).append("\"").append(" y=\"").append(n(ly)).append("\"").append(" font-family=\"")
                        .append(m_fontFamily).append("\"").append(" font-size=\"").append(m_fontSize)
                        .append("\" fill=\"#333\" text-anchor=\"end\"").append(" transform=\"rotate(-40,").append(n(lx)).append(",").append(n(ly))
                        .append(")\"").append(">").append(escapeXml(label)).append("</text>\n");
            }
        }

        if (m_writeLegend)
        {
            // Legend rows stack downward from the top margin, one item height apart, in the same
            // order and colors as the points.
            for (int i = 0; i < n; i++)
            {
                String color = m_colors[i % m_colors.length];
                int box = (int) (legendItemHeight * 0.65);
                int ly = legendYStart + i * legendItemHeight;
                // The marker is a circle inscribed in the swatch square using integer halves: box
                // 14 gives center offset 7 and radius 7.
                sb.append("  <circle cx=\"").append(legendX + box / 2).append("\" cy=\"").append(ly + box / 2).append("\" r=\"").append(box / 2)
                        .append("\" fill=\"").append(color).append("\"/>\n");
                // The text sits right of the marker, with its baseline 2 px above the square's
                // bottom.
                sb.append("  <text x=\"").append(legendX + box + 6).append("\" y=\"").append(ly + box - 2).append("\" font-family=\"")
                        .append(m_fontFamily).append("\"").append(" font-size=\"").append(m_fontSize).append("\" fill=\"#222\">")
                        .append(escapeXml(m_labels.get(i))).append("</text>\n");
            }
        }

        sb.append("</svg>\n");
        return sb.toString();
    }

    // =====================================================
    // helper
    // =====================================================

    private static double niceMax(double maxVal)
    {
        // A non-positive maximum yields 1.0, so yMax is never zero when used as a divisor.
        if (maxVal <= 0)
            return 1.0;
        // Rounds up to 1, 2, 5 or 10 times a power of ten: 347 gives magnitude 100, normalized
        // 3.47, result 500; 1200 gives 2000.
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
        // Whole numbers below 1e10 print without decimals; others get one decimal with the chart
        // locale, so 2.5 prints as "2,5" under Locale.GERMAN.
        if (v == Math.floor(v) && v < 1e10)
            return String.format(m_locale, "%.0f", v);
        return String.format(m_locale, "%.1f", v);
    }

    private static String n(double v)
    {
        // Three decimals in Locale.US so SVG coordinates always use a dot as the decimal
        // separator.
        return String.format(Locale.US, "%.3f", v);
    }

    private static String escapeXml(String s)
    {
        // The ampersand is replaced first so the entities added by the later replacements are not
        // escaped again.
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
