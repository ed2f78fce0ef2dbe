package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Draws a half-circle gauge as one SVG string: a coloured ring, optional ticks, a needle, the
 * min/max/value labels and an optional range legend.
 */
public class SVGGaugeChart_CL implements ISVGCreateChart_CL {

    // Chart dimensions
    private int m_width = 500;
    private int m_height = 320;

    // Appearance
    private boolean m_writeLegend = true;
    private int m_fontSize = 14;
    private String m_fontFamily = "Arial";
    private Locale m_locale = Locale.getDefault();

    // Gauge configuration
    private BigDecimal m_value = BigDecimal.ZERO;
    private BigDecimal m_minValue = BigDecimal.ZERO;
    private BigDecimal m_maxValue = new BigDecimal("100");
    private BigDecimal[] m_sectionMaxValues = null;  // sections[i] = max for section i; sections[last] = max gauge value
    private String[] m_sectionColors = null;          // per-section fill color; null → default palette
    private String[] m_sectionTexts = null;           // optional text displayed at the center of each section ring
    private boolean m_withTicks = true;               // draw tick marks at multiples of the tick step

    // ---------------------------------------------------------------------------
    // ISVGCreateChart_CL configuration
    // ---------------------------------------------------------------------------

    @Override
    public void setSVGSize(int width, int height) { m_width = width; m_height = height; }

    @Override
    public void setWriteLegend(boolean writeLegend) { m_writeLegend = writeLegend; }

    @Override
    public void setFontSize(int fontSize) { m_fontSize = fontSize; }

    @Override
    public void setFontFamily(String fontFamily) { m_fontFamily = fontFamily; }

    @Override
    public void setLocale(Locale l) { m_locale = l; }

    // ---------------------------------------------------------------------------
    // Chart-specific setters
    // ---------------------------------------------------------------------------

    /** The current gauge value the needle points at. */
    public void setValue(BigDecimal value) { m_value = value; }

    /** Start of the scale (default 0). */
    public void setMinValue(BigDecimal minValue) { m_minValue = minValue; }

    /** End of the scale when no section definitions are given and the value is not positive (default 100). */
    public void setMaxValue(BigDecimal maxValue) { m_maxValue = maxValue; }

    /**
     * Upper bounds for each colored section, starting from minValue.
     * Example: {@code {60, 80, 100}} divides a 0-100 gauge into three colored arcs.
     * The last element also defines the overall maximum of the gauge, unless the value exceeds it.
     */
    public void setSectionValues(BigDecimal[] sectionMaxValue) { m_sectionMaxValues = sectionMaxValue; }

    /**
     * Per-section fill colors (one entry per section). If not set, a repeating default
     * palette is used.
     */
    public void setSectionColors(String[] sectionColors) { m_sectionColors = sectionColors; }

    /**
     * Optional text displayed at the center of each section ring (one entry per section).
     * Pass a null entry or shorter array to skip sections that should show no text.
     */
    public void setSectionTexts(String[] sectionTexts) { m_sectionTexts = sectionTexts; }

    /**
     * Show tick marks on the inner edge of the gauge ring at multiples of a power-of-ten step.
     * Default: {@code true}.
     */
    public void setWithTicks(boolean withTicks) { m_withTicks = withTicks; }

    // ---------------------------------------------------------------------------
    // Chart generation
    // ---------------------------------------------------------------------------

    private static final String[] DEFAULT_SECTION_COLORS = {
        "#cc0000",
        "#ffc000",
        "#38761d",
        "#1155cc",
        "#674ea7",
        "#0c5460"
    };

    @Override
    public String createChartSVG() {

        BigDecimal effMin = m_minValue;

        BigDecimal effMax;
        if (m_sectionMaxValues != null && m_sectionMaxValues.length > 0) {
            BigDecimal sectionMax = m_sectionMaxValues[m_sectionMaxValues.length - 1];
            // When the value overshoots the last section bound, the scale grows to a rounded
            // maximum, e.g. 137 gives 200. Otherwise the last section bound is the maximum.
            effMax = (m_value.compareTo(sectionMax) > 0)
                ? BigDecimal.valueOf(niceMax(m_value.doubleValue()))
                : sectionMax;
        } else {
            // Without sections, any positive value sets the maximum by itself (42 gives 50), so
            // m_maxValue only applies when the value is zero or negative.
            effMax = (m_value.compareTo(BigDecimal.ZERO) > 0)
                ? BigDecimal.valueOf(niceMax(m_value.doubleValue()))
                : m_maxValue;
        }

        double totalRange = effMax.subtract(effMin).doubleValue();
        // Guards the divisions by totalRange when the maximum does not exceed the minimum.
        if (totalRange <= 0) totalRange = 1;

        int numSections = (m_sectionMaxValues != null) ? m_sectionMaxValues.length : 0;

        // ---- Legend column element sizes (computed early so layout can reserve space) ----
        final int MARGIN        = 20;
        final int legendItemH   = m_fontSize + 8;
        // The colour box is 65% of a legend row's height.
        final int box           = (int) (legendItemH * 0.65);

        int legendWidth = 0;
        if (m_writeLegend && numSections > 0) {
            int maxLabelLen = 0;
            BigDecimal s = effMin;
            for (int i = 0; i < numSections; i++) {
                String lbl = fmtVal(s.doubleValue()) + " - " + fmtVal(m_sectionMaxValues[i].doubleValue());
                if (lbl.length() > maxLabelLen) maxLabelLen = lbl.length();
                s = m_sectionMaxValues[i];
            }
            // Label width is estimated at 0.6 × font size per character, plus the box, a 6 px gap
            // and the margin.
            legendWidth = box + 6 + (int)(maxLabelLen * m_fontSize * 0.6) + MARGIN;
        }

        // Gauge zone = left part of the chart when legend present, else full chart
        // halfCircle fills the gauge zone width on both sides of cx
        int gaugeZoneW = (m_writeLegend && numSections > 0)
            ? Math.max((int)(m_width * 0.5), m_width - legendWidth - 10)
            : m_width;
        int legendX    = gaugeZoneW + 10;

        // ---- Gauge geometry ----
        int availW = gaugeZoneW / 2 - MARGIN;
        int labelYOff    = m_fontSize + 4;
        // Takes the tighter of two height limits. E.g. height 320, font 14: (320-36)/1.07 gives
        // 265 and 320-42-16 gives 262, so 262 is used.
        int availH     = Math.min((int) ((m_height - m_fontSize * 2 - 8) / 1.07), m_height - m_fontSize * 3 - 16);
        // The radius never drops below 10 px, even on a very small chart.
        int outerR = Math.max(10, Math.min(availW, availH));
        int innerR = (int)(outerR * 0.60);
        int cx   = gaugeZoneW / 2;

        // The hub radius is 7% of the outer radius, but at least 4 px.
        double hubR = Math.max(4, outerR * 0.07);

        // Value text sits below the min/max labels row and below the hub
        int hubBottomOff = (int) Math.ceil(hubR);
        // The value text goes below both the min/max labels and the hub, whichever reaches lower.
        int valueTextYOff = Math.max(labelYOff + m_fontSize + 4, hubBottomOff + m_fontSize + 2);

        // Content block: arc above the center, labels and value text below it
        int totalContentHeight = outerR + valueTextYOff + m_fontSize;
        int availableHeight = m_height;
        
        // This centers the whole block of content
        int cy = (availableHeight - totalContentHeight) / 2 + outerR; 

        // ---- Needle ----
        BigDecimal clampedVal = m_value.max(effMin).min(effMax);
        double fraction    = clampedVal.subtract(effMin).doubleValue() / totalRange;
        // Fraction 0 points the needle left (180°) and fraction 1 points it right (0°).
        double needleDeg   = 180.0 * (1.0 - fraction);
        double needleRad   = Math.toRadians(needleDeg);
        double needleLen   = outerR * 0.82;
        double nx = cx + needleLen * Math.cos(needleRad);
        // SVG y grows downward, so the sine term is subtracted to point upward.
        double ny = cy - needleLen * Math.sin(needleRad);

        // ---- Build SVG ----
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\"")
          .append(" width=\"").append(m_width).append("\"")
          .append(" height=\"").append(m_height).append("\"")
          .append(" data-value=\"").append(m_value.toPlainString()).append("\">\n");
        sb.append("  <rect width=\"").append(m_width).append("\" height=\"")
          .append(m_height).append("\" fill=\"white\"/>\n");

        // Colored sections
        if (numSections > 0) {
            BigDecimal secMin = effMin;
            for (int i = 0; i < numSections; i++) {
                // The last section always runs to effMax, so the ring stays closed even when
                // effMax was raised past the last section bound.
                BigDecimal secMax = (i == numSections - 1) ? effMax : m_sectionMaxValues[i];
                double f1 = secMin.subtract(effMin).doubleValue() / totalRange;
                double f2 = secMax.subtract(effMin).doubleValue() / totalRange;
                appendRingSegment(sb, cx, cy, outerR, innerR, f1, f2, sectionColor(i));
                // Sections with no text entry, or a null entry, get no label.
                if (m_sectionTexts != null && i < m_sectionTexts.length
                        && m_sectionTexts[i] != null) {
                    // Place text at the visual centre of this section (mean of start/end fraction)
                    double midAngleRad = Math.toRadians(180.0 * (1.0 - (f1 + f2) / 2.0));
                    // The radius midway through the band centres the text in the ring.
                    double midR = (outerR + innerR) / 2.0;
                    double tx = cx + midR * Math.cos(midAngleRad);
                    double ty = cy - midR * Math.sin(midAngleRad);
                    sb.append("  <text")
                      .append(" x=\"").append(n(tx)).append("\"")
                      .append(" y=\"").append(n(ty)).append("\"")
                      .append(" font-family=\"").append(m_fontFamily).append("\"")
                      .append(" font-size=\"").append(m_fontSize).append("\"")
                      .append(" text-anchor=\"middle\"")
                      .append(" dominant-baseline=\"middle\"")
                      .append(" fill=\"white\"")
                      .append(" stroke=\"#333333\" stroke-width=\"0.4\" paint-order=\"stroke\"")
                      .append(">").append(escapeXml(m_sectionTexts[i])).append("</text>\n");
                }
                secMin = secMax;
            }
        } else {
            appendRingSegment(sb, cx, cy, outerR, innerR, 0.0, 1.0, "#dddddd");
            // A fill is drawn only for a positive fraction, so a value at or below the minimum
            // leaves just the grey track.
            if (fraction > 0) {
                appendRingSegment(sb, cx, cy, outerR, innerR, 0.0, fraction, "#4a90d9");
            }
        }

        // Tick marks on inner edge at every multiple of the tick step within the gauge range
        if (m_withTicks) {
            double tickLen = 5.0;
            double minVal = effMin.doubleValue();
            double maxVal = effMax.doubleValue();
            // Find first multiple of step strictly greater than minVal
            double step = tickStep(maxVal);
            // Starting one step above the floor keeps a tick off the minimum, and the epsilon in
            // the loop bound keeps one off the maximum.
            double firstTick = (Math.floor(minVal / step) + 1) * step;
            for (double v = firstTick; v < maxVal - 1e-9; v += step) {
                double tf = (v - minVal) / totalRange;
                double ta = Math.toRadians(180.0 * (1.0 - tf));
                double x1 = cx + innerR * Math.cos(ta);
                double y1 = cy - innerR * Math.sin(ta);
                double x2 = cx + (innerR - tickLen) * Math.cos(ta);
                double y2 = cy - (innerR - tickLen) * Math.sin(ta);
                sb.append("  <line")
                  .append(" x1=\"").append(n(x1)).append("\" y1=\"").append(n(y1)).append("\"")
                  .append(" x2=\"").append(n(x2)).append("\" y2=\"").append(n(y2)).append("\"")
                  .append(" stroke=\"#333333\" stroke-width=\"1\"/>\n");
            }
        }

        // Needle
        double perpRad = needleRad + Math.PI / 2;
        double halfBase = hubR * 0.6; // Half-width of the needle base at the hub

        double bx1 = cx + halfBase * Math.cos(perpRad);
        double by1 = cy - halfBase * Math.sin(perpRad);
        double bx2 = cx - halfBase * Math.cos(perpRad);
        double by2 = cy + halfBase * Math.sin(perpRad);

        sb.append("  <polygon points=\"")
          .append(n(nx)).append(",").append(n(ny)).append(" ")
          .append(n(bx1)).append(",").append(n(by1)).append(" ")
          .append(n(bx2)).append(",").append(n(by2))
          .append("\" fill=\"#333333\"/>\n");

        // Center hub
        sb.append("  <circle cx=\"").append(n(cx)).append("\" cy=\"").append(n(cy))
          .append("\" r=\"").append(n(hubR)).append("\" fill=\"#333333\"/>\n");

        // Min / max labels below center (text-anchor="start"/"end" keeps them within chart bounds)
        int labelY     = cy + labelYOff;
        int valueTextY = cy + valueTextYOff;
        // The labels are inset 4 px from the ring edge, and their start/end anchors keep them
        // within the gauge.
        sb.append("  <text x=\"").append(cx - outerR + 4).append("\" y=\"").append(labelY)
          .append("\" font-family=\"").append(m_fontFamily).append("\"")
          .append(" font-size=\"").append(m_fontSize).append("\"")
          .append(" text-anchor=\"start\" fill=\"#666666\">")
          .append(escapeXml(fmtVal(effMin.doubleValue()))).append("</text>\n");

        sb.append("  <text x=\"").append(cx + outerR - 4).append("\" y=\"").append(labelY)
          .append("\" font-family=\"").append(m_fontFamily).append("\"")
          .append(" font-size=\"").append(m_fontSize).append("\"")
          .append(" text-anchor=\"end\" fill=\"#666666\">")
          .append(escapeXml(fmtVal(effMax.doubleValue()))).append("</text>\n");

        // Current value (bold) below the min/max labels row
        sb.append("  <text x=\"").append(cx).append("\" y=\"").append(valueTextY)
          .append("\" font-family=\"").append(m_fontFamily).append("\"")
          .append(" font-size=\"").append(m_fontSize).append("\"")
          .append(" font-weight=\"bold\"")
          .append(" text-anchor=\"middle\"")
          .append(" fill=\"#222222\">")
          .append(escapeXml(fmtVal(m_value.doubleValue()))).append("</text>\n");

        // Legend column
        if (m_writeLegend && numSections > 0) {
            BigDecimal secMin = effMin;
            for (int i = 0; i < numSections; i++) {
                BigDecimal secMax = (i == numSections - 1) ? effMax : m_sectionMaxValues[i];
                String label = escapeXml(fmtVal(secMin.doubleValue())) + " - " + escapeXml(fmtVal(secMax.doubleValue()));
                // Legend rows start at the top margin, one every legendItemH pixels.
                int ly = MARGIN + i * legendItemH;
                sb.append("  <rect x=\"").append(legendX).append("\" y=\"").append(ly)
                  .append("\" width=\"").append(box).append("\" height=\"").append(box)
                  .append("\" fill=\"").append(sectionColor(i))
                  .append("\" rx=\"3\"/>\n");
                // The text baseline sits 2 px above the colour box's bottom edge.
                sb.append("  <text x=\"").append(legendX + box + 6).append("\" y=\"").append(ly + box - 2)
                  .append("\" font-family=\"").append(m_fontFamily).append("\"")
                  .append(" font-size=\"").append(m_fontSize).append("\"")
                  .append(" fill=\"#222222\">").append(label).append("</text>\n");
                secMin = secMax;
            }
        }

        sb.append("</svg>\n");
        return sb.toString();
    }

    // ---------------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------------

    /**
     * Appends a filled ring-sector path (annular arc) for fraction range [f1, f2].
     * The gauge uses a 180° arc (left=0, right=1, top=0.5).
     * SVG y increases downward, so we compute vertical offsets with -sin(angle).
     */
    private void appendRingSegment(StringBuilder sb, int cx, int cy,
            int outerR, int innerR, double f1, double f2, String color) {
        double a1 = Math.toRadians(180.0 * (1.0 - f1));
        double a2 = Math.toRadians(180.0 * (1.0 - f2));

        double ox1 = cx + outerR * Math.cos(a1);
        double oy1 = cy - outerR * Math.sin(a1);
        double ox2 = cx + outerR * Math.cos(a2);
        double oy2 = cy - outerR * Math.sin(a2);
        double ix1 = cx + innerR * Math.cos(a1);
        double iy1 = cy - innerR * Math.sin(a1);
        double ix2 = cx + innerR * Math.cos(a2);
        double iy2 = cy - innerR * Math.sin(a2);

        // Spans within [0,1] cover at most 180°, so the large-arc flag stays 0 there. Sweep 1 on
        // the outer arc and 0 on the inner one close the band into a sector.
        int largeArc = (f2 - f1) * 180.0 > 180.0 ? 1 : 0;

        sb.append("  <path d=\"")
          .append("M ").append(n(ox1)).append(",").append(n(oy1)).append(" ")
          .append("A ").append(outerR).append(",").append(outerR).append(" 0 ").append(largeArc).append(",1 ")
          .append(n(ox2)).append(",").append(n(oy2)).append(" ")
          .append("L ").append(n(ix2)).append(",").append(n(iy2)).append(" ")
          .append("A ").append(innerR).append(",").append(innerR).append(" 0 ").append(largeArc).append(",0 ")
          .append(n(ix1)).append(",").append(n(iy1)).append(" ")
          .append("Z\"")
          .append(" fill=\"").append(color).append("\"/>\n");
    }

    private String sectionColor(int i) {
        // Colours missing from a short array fall back to the palette entry at the same index.
        if (m_sectionColors != null && i < m_sectionColors.length) return m_sectionColors[i];
        // The palette repeats, e.g. section 6 reuses the first colour.
        return DEFAULT_SECTION_COLORS[i % DEFAULT_SECTION_COLORS.length];
    }

    /** Returns the largest power of ten below max as tick step (1 for non-positive max). */
    private static double tickStep(double max) {
        if (max <= 0) return 1.0;
        double p = Math.pow(10, Math.floor(Math.log10(max)));
        // An exact power of ten drops one decade so ticks fall inside the range: 100 gives 10 and
        // 1 gives 0.1.
        if (p >= max) p /= 10.0;
        return p > 0 ? p : 1.0;
    }

    private static double niceMax(double v) {
        // A non-positive value yields 1, though the callers only pass positive values.
        if (v <= 0) return 1;
        // Rounds up at the leading digit: 137 gives magnitude 100 and result 200, and 0.042 gives
        // 0.05.
        double magnitude = Math.pow(10, Math.floor(Math.log10(v)));
        return Math.ceil(v / magnitude) * magnitude;
    }

    private String fmtVal(double v) {
        // Whole numbers print without decimals and others with one. Infinity is excluded because
        // floor(infinity) equals infinity.
        if (v == Math.floor(v) && !Double.isInfinite(v))
            return String.format(m_locale, "%.0f", v);
        return String.format(m_locale, "%.1f", v);
    }

    private static String n(double v) {
        // Locale.US forces a '.' decimal separator, which SVG numbers need whatever m_locale is.
        return String.format(Locale.US, "%.3f", v);
    }

    private static String escapeXml(String s) {
        // '&' must be replaced first, or the '&' inside the entities added afterwards would be
        // escaped again.
        return s.replace("&", "&amp;")
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\"", "&quot;");
    }
}
