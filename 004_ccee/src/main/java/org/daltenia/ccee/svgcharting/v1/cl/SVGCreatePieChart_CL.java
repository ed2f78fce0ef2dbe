/*
 * Builds a standalone SVG pie chart string from label/value entries collected by addData, with an
 * optional legend to the right of the pie. The setters only store fields that createChartSVG reads
 * when it runs. createChartSVG splits the canvas into a pie zone and a legend column, sums the
 * values, and draws either one circle or one path per slice. It places percentage text through
 * appendSlicePct or appendSliceText, then writes the legend rows. Coordinates pass through n so
 * decimals stay locale-independent, and user text passes through escapeXml.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Creates the chart as SVG string
 */
public class SVGCreatePieChart_CL implements ISVGCreateChartOneDim_CL {

    // Default colors for chart areas
    private static final String[] COLORS = {
        "#e6194b", "#3cb44b", "#4363d8", "#f58231", "#911eb4",
        "#42d4f4", "#f032e6", "#bfef45", "#fabed4", "#469990"
    };

    /**
     * Width and height feed both the root element attributes and every layout position computed in
     * createChartSVG.
     */
    private int          m_width                 = 700;
    private int          m_height                = 450;
    /**
     * Entry i uses m_colors[i % length], so with the ten defaults the eleventh entry reuses the
     * first color.
     */
    private String[]     m_colors                = COLORS;
    /**
     * When true, slices show only a percentage and labels go to the legend column; when false,
     * each slice shows label plus percentage and the pie takes the full width.
     */
    private boolean      m_writeLegend           = true;

    /**
     * Font size also drives the legend row height (fontSize + 8) and the estimated legend width.
     */
    private int          m_fontSize              = 14;
    private String       m_fontFamily            = "Arial";

    /**
     * Used only for percentage text, so a German locale yields "12,5%"; coordinates stay on '.'
     * via n.
     */
    private Locale       m_locale                = Locale.getDefault();

    /**
     * The three lists stay parallel: each addData call appends to all of them, so index i names
     * one entry everywhere.
     */
    private final List<String>  m_labels  = new ArrayList<>();
    private final List<BigDecimal> m_values  = new ArrayList<>();
    private final List<String>  m_dimensionIds = new ArrayList<>();  // Optional dimension IDs

    // ------------------------------------------------------------------
    // Configuration
    // ------------------------------------------------------------------

    public void setSVGSize(int width, int height) {
        this.m_width  = width;
        this.m_height = height;
    }

    /**
     * A null or empty argument is ignored and the current palette is kept.
     */
    public void setColors(String... colors) {
        if (colors != null && colors.length > 0) {
            this.m_colors = colors;
        }
    }

    public void setWriteLegend(boolean writeLegend) {
        this.m_writeLegend = writeLegend;
    }

    public void setFontSize(int fontSize) {
        this.m_fontSize = fontSize;
    }

    public void setFontFamily(String fontFamily) {
        this.m_fontFamily = fontFamily;
    }

    public void setLocale(Locale l) {
        this.m_locale = l;
    }

    // ------------------------------------------------------------------
    // Data input
    // ------------------------------------------------------------------

    public void addData(String label, BigDecimal value) {
        m_labels.add(label);
        m_values.add(value);
        // The null placeholder keeps the dimension list aligned by index with labels and values.
        m_dimensionIds.add(null);  // No dimension ID if not provided
    }

    public void addData(String dimensionId, String label, BigDecimal value) {
        m_labels.add(label);
        m_values.add(value);
        m_dimensionIds.add(dimensionId);
    }

    // ------------------------------------------------------------------
    // SVG generation
    // ------------------------------------------------------------------

    public String createChartSVG() {

        final int    margin     = 20;
        final int    legendItemHeight = m_fontSize + 8;
        // Legend rows start at 13% of the height, but never above the margin: a height of 450
        // gives 58.
        final int    legendYStart = Math.max(margin, (int)(m_height * 0.13));

        final int pieZoneWidth;
        final int legendX;
        if (m_writeLegend) {
            // Estimate max legend label width in pixels
            int box = (int)(legendItemHeight * 0.65);
            int maxLen = 0;
            // Each label is dereferenced here, so a null label throws NullPointerException when
            // the legend is on.
            for (String l : m_labels) if (l.length() > maxLen) maxLen = l.length();
            // Width is estimated as 0.6 × fontSize per character plus box, gap 6 and padding 10: a
            // 20-character label at font 14 gives 14+6+168+10 = 198.
            int legendWidth = box + 6 + (int)(maxLen * m_fontSize * 0.6) + 10;
            // The pie keeps at least half the width: with width 700 and legend 198 this is
            // max(350, 492) = 492, so the legend starts at x 502.
            pieZoneWidth = Math.max((int)(m_width * 0.50), m_width - legendWidth - 10);
            legendX = pieZoneWidth + 10;
        } else {
            pieZoneWidth = m_width;
            legendX      = m_width;
        }

        // The center sits in the pie zone, and the radius keeps the margin on the tighter axis: cx
        // 246, cy 225 gives radius min(226, 205) = 205.
        final int cx = pieZoneWidth / 2;
        final int cy = m_height / 2;
        final int radius = Math.min(cx - margin, cy - margin);

        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        
        // Build comma-separated list of dimension labels
        String dimensionsAttr = String.join(",", m_labels);
        
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\"")
          .append(" width=\"").append(m_width).append("\"")
          .append(" height=\"").append(m_height).append("\"")
          .append(" data-dimensions=\"").append(escapeXml(dimensionsAttr)).append("\">\n");

        // White background
        sb.append("  <rect width=\"").append(m_width)
          .append("\" height=\"").append(m_height)
          .append("\" fill=\"white\"/>\n");

        // No data, or a zero total, yields a background-only SVG; the zero check also keeps the
        // later BigDecimal division from throwing ArithmeticException.
        if ( m_values.isEmpty() ) {
          sb.append("</svg>\n");
          return sb.toString();
        }

        BigDecimal total = m_values.stream().reduce(BigDecimal.ZERO, BigDecimal::add);
        if ( total.compareTo(BigDecimal.ZERO) == 0 ) {
          sb.append("</svg>\n");
          return sb.toString();
        }

        // ---- Pie slices ----
        double startDeg = -90.0;

        // Special case: only one entry -> full circle
        if ( m_values.size() == 1 ) {
          // A lone entry is drawn as a circle because an arc whose start and end coincide renders
          // nothing; its text is a fixed "100.0%", not locale-formatted.
          String tooltip = escapeXml(m_labels.get(0)) + ": 100.0%";
          String dimId0 = m_dimensionIds.get(0);
          sb.append("  <circle")
            .append(" cx=\"").append(cx).append("\"")
            .append(" cy=\"").append(cy).append("\"")
            .append(" r=\"").append(radius).append("\"")
            .append(" fill=\"").append(m_colors[0]).append("\"")
            .append(" data-dimension=\"").append(escapeXml(m_labels.get(0))).append("\"")
            .append(" data-value=\"").append(m_values.get(0).toPlainString()).append("\"");
          // The dimension ID attribute is written only for a non-null, non-empty ID.
          if ( dimId0 != null && !dimId0.isEmpty() ) {
            sb.append(" data-dimensionId=\"").append(escapeXml(dimId0)).append("\"");
          }
          sb.append(">")
            .append("<title>").append(tooltip).append("</title>")
            .append("</circle>\n");
          if ( m_writeLegend ) {
            appendSlicePct(sb, cx, cy, "100.0%");
          } else {
            appendSliceText(sb, cx, cy, m_labels.get(0), "100.0%");
          }
        } else {
          // Slices start at -90 degrees, which is the top, and run clockwise because the SVG y
          // axis points down; each endDeg becomes the next startDeg.
          for ( int i = 0; i < m_values.size(); i++ ) {
            // DECIMAL128 bounds the quotient so divisions such as 1/3 do not throw. Values 1, 1, 2
            // give fractions 0.25, 0.25, 0.5 and sweeps of 90, 90 and 180 degrees.
            double fraction = m_values.get(i).divide(total, MathContext.DECIMAL128).doubleValue();
            double sweepDeg = fraction * 360.0;
            double endDeg   = startDeg + sweepDeg;
            double midDeg     = startDeg + sweepDeg / 2.0;

            double x1 = cx + radius * Math.cos(Math.toRadians(startDeg));
            double y1 = cy + radius * Math.sin(Math.toRadians(startDeg));
            double x2 = cx + radius * Math.cos(Math.toRadians(endDeg));
            double y2 = cy + radius * Math.sin(Math.toRadians(endDeg));
            // The large-arc flag is 1 only above 180 degrees, so a sweep of exactly 180 uses 0.
            int    largeArc   = sweepDeg > 180 ? 1 : 0;
            // A full sweep has coinciding end points, so it is drawn as two half arcs split at midDeg.
            String midArc = "";
            // With several entries, a sweep reaches 360 when the others are zero, e.g. values 5
            // and 0.
            if ( sweepDeg >= 360.0 ) {
              midArc = " A " + radius + "," + radius + " 0 0,1 "
                     + n(cx + radius * Math.cos(Math.toRadians(midDeg))) + ","
                     + n(cy + radius * Math.sin(Math.toRadians(midDeg)));
              largeArc = 0;
            }

            String color = m_colors[i % m_colors.length];
            String label = m_labels.get(i);
            String dimId = m_dimensionIds.get(i);
            String pctForTooltip = String.format(m_locale, "%.1f%%", fraction * 100.0);
            String tooltip = escapeXml(label) + ": " + pctForTooltip;

            // The path moves to the center, draws a line to the start point, arcs clockwise (sweep
            // flag 1) to the end point and closes back to the center.
            sb.append("  <path")
              .append(" d=\"M ").append(n(cx)).append(",").append(n(cy))
              .append(" L ").append(n(x1)).append(",").append(n(y1))
              .append(midArc)
              .append(" A ").append(radius).append(",").append(radius)
              .append(" 0 ").append(largeArc).append(",1 ")
              .append(n(x2)).append(",").append(n(y2))
              .append(" Z\"")
              .append(" fill=\"").append(color).append("\"")
              .append(" stroke=\"white\" stroke-width=\"2\"")
              .append(" data-dimension=\"").append(escapeXml(label)).append("\"")
              .append(" data-value=\"").append(m_values.get(i).toPlainString()).append("\"");
            if ( dimId != null && !dimId.isEmpty() ) {
              sb.append(" data-dimensionId=\"").append(escapeXml(dimId)).append("\"");
            }
            sb.append(">")
              .append("<title>").append(tooltip).append("</title>")
              .append("</path>\n");

            // Percentage label - centered in slice, only for slices >= 10 degrees
            if ( sweepDeg >= 10.0 ) {
              // Only slices of at least 10 degrees (about 2.8%) get text, placed on the mid angle
              // at 65% of the radius so it sits inside the wedge.
              double labelRadius = radius * 0.65; // 65% of radius
              double labelX = cx + labelRadius * Math.cos(Math.toRadians(midDeg));
              double labelY = cy + labelRadius * Math.sin(Math.toRadians(midDeg));
              String pctText = String.format(m_locale, "%.1f%%", fraction * 100.0);
              if ( m_writeLegend ) {
                appendSlicePct(sb, labelX, labelY, pctText);
              } else {
                appendSliceText(sb, labelX, labelY, m_labels.get(i), pctText);
              }
            }

            startDeg = endDeg;
          }
        }

        // ---- Legend ----
        if ( m_writeLegend ) {
          for ( int i = 0; i < m_labels.size(); i++ ) {
            double fraction = m_values.get(i).divide(total, MathContext.DECIMAL128).doubleValue();
            String pctText  = String.format(m_locale, "%.1f%%", fraction * 100.0);
            String color    = m_colors[i % m_colors.length];

            int box = (int)(legendItemHeight * 0.65);
            // Rows stack downward from legendYStart: with start 58 and a row of 22, row 2 begins
            // at y 102.
            int ly = legendYStart + i * legendItemHeight;

            sb.append("  <rect")
              .append(" x=\"").append(legendX).append("\"")
              .append(" y=\"").append(ly).append("\"")
              .append(" width=\"").append(box).append("\"")
              .append(" height=\"").append(box).append("\"")
              .append(" fill=\"").append(color).append("\"")
              .append(" rx=\"3\"/>\n");

            // The text baseline sits 2 px above the box bottom (ly + box - 2), so the label lines
            // up with its color square.
            sb.append("  <text")
              .append(" x=\"").append(legendX + box + 6).append("\"")
              .append(" y=\"").append(ly + box - 2).append("\"")
              .append(" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(m_fontSize).append("\"")
              .append(" fill=\"#222\">")
              .append(escapeXml(m_labels.get(i)))
              .append("</text>\n");
          }
        }

        // ---- Close SVG ----
        sb.append("</svg>\n");
        return sb.toString();
    }

    /**
     * Draws one percentage centered on tx,ty; the white fill with a thin dark stroke painted
     * underneath (paint-order stroke) stays readable on any slice color.
     */
    private void appendSlicePct(StringBuilder sb, double tx, double ty, String pct) {
        sb.append("  <text")
          .append(" x=\"").append(n(tx)).append("\"")
          .append(" y=\"").append(n(ty)).append("\"")
          .append(" font-family=\"").append(m_fontFamily).append("\"")
          .append(" font-size=\"").append(m_fontSize).append("\"")
          .append(" text-anchor=\"middle\"")
          .append(" dominant-baseline=\"middle\"")
          .append(" fill=\"white\"")
          .append(" stroke=\"#333\" stroke-width=\"0.4\" paint-order=\"stroke\"")
          .append(">")
          .append(pct)
          .append("</text>\n");
    }

    private void appendSliceText(StringBuilder sb, double tx, double ty, String label, String pct) {
        double lineH = m_fontSize * 1.2;
        // Two lines, the label above the percentage, are centered on ty: font 14 gives lineH 16.8,
        // so the lines sit at ty - 8.4 and ty + 8.4.
        for (int line = 0; line < 2; line++) {
            final String text;
            if (line == 0) {
                text = escapeXml(label);
            } else {
                text = pct;
            }
            double y = ty - (lineH / 2.0) + (line * lineH);
            sb.append("  <text")
              .append(" x=\"").append(n(tx)).append("\"")
              .append(" y=\"").append(n(y)).append("\"")
              .append(" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(m_fontSize).append("\"")
              .append(" text-anchor=\"middle\"")
              .append(" dominant-baseline=\"middle\"")
              .append(" fill=\"white\"")
              .append(" stroke=\"#333\" stroke-width=\"0.4\" paint-order=\"stroke\"")
              .append(">")
              .append(text)
              .append("</text>\n");
        }
    }

    // Ensure decimal separator is '.' regardless of locale
    private static String n(double v) {
        // Three decimals in Locale.US, so 246.0 becomes "246.000" in any default locale.
        return String.format(Locale.US, "%.3f", v);
    }

    /**
     * The ampersand is replaced first so the entities added by later replacements are not escaped
     * twice; a null argument throws NullPointerException.
     */
    private static String escapeXml(String s) {
        return s.replace("&",  "&amp;")
                .replace("<",  "&lt;")
                .replace(">",  "&gt;")
                .replace("\"", "&quot;");
    }
}
