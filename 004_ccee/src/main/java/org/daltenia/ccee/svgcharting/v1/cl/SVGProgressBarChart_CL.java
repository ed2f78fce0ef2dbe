/*
 * Renders one horizontal progress bar as a self-contained SVG string. The setters only store
 * values, and createChartSVG reads them all in a single pass. It sets the scale from the minimum
 * to either the last section boundary or the maximum, then reserves legend width on the right
 * before sizing the bar. It places the fill from the value after clamping it to that scale and
 * picks the fill color from the first section whose boundary the value does not exceed. Elements
 * are appended in paint order (background, clipped section tracks, fill, bar border, value text,
 * scale labels, legend, chart border), so later ones draw on top.
 */
package org.daltenia.ccee.svgcharting.v1.cl;

import java.math.BigDecimal;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Setters do no checking, so they can be called in any order before createChartSVG, which derives
 * every layout value afresh on each call.
 */
public class SVGProgressBarChart_CL implements ISVGCreateChart_CL {

    // Default per-section colors (cycling if more sections)
    private static final String[] DEFAULT_SECTION_BACKGROUND_COLORS = {
        "#f4cccc", "#fff2cc", "#d9ead3", "#cfe2f3", "#d9d2e9", "#d0e0e3"
    };
    /**
     * Used for the fill when the value lies in section i, and always for legend swatch i, so the
     * legend shows fill colors rather than track colors.
     */
    private static final String[] DEFAULT_SECTION_PROGRESS_COLORS = {
        "#cc0000", "#ffc000", "#38761d", "#1155cc", "#674ea7", "#0c5460"
    };
    /**
     * The single track color used when no section boundaries are set.
     */
    private static final String DEFAULT_BACKGROUND_COLOR = "#dddddd";
    /**
     * The fill color used when no section boundaries are set.
     */
    private static final String DEFAULT_PROGRESS_COLOR = "#4a90d9";

    /**
     * Shared by all instances and incremented once per createChartSVG call, so clip-path ids
     * differ between charts built in the same JVM; being atomic, concurrent calls never draw the
     * same number.
     */
    private static final AtomicInteger ID_COUNTER = new AtomicInteger(0);

    private int m_width = 500;
    private int m_height = 320;
    private boolean m_writeLegend = true;
    private int m_fontSize = 14;
    private String m_fontFamily = "Arial";
    private Locale m_locale = Locale.getDefault();

    /**
     * Drawing clamps this to the scale, but the value label prints it unclamped.
     */
    private BigDecimal m_value = BigDecimal.ZERO;
    private BigDecimal m_minValue = BigDecimal.ZERO;
    /**
     * Ignored once section boundaries are given, because the last boundary then becomes the top of
     * the scale.
     */
    private BigDecimal m_maxValue = new BigDecimal("100");
    /**
     * Each section runs from the previous boundary (m_minValue for the first) up to its own entry,
     * so the layout expects ascending values.
     */
    private BigDecimal[] m_sectionMaxValues = null;
    private String[] m_sectionBackgroundColors = null;
    private String[] m_sectionProgressColors = null;
    private String[] m_sectionTexts = null;

    private String m_textColorOnBar = "white";
    private String m_textColorOutsideBar = "black";
    private int m_rounding = 6;
    private int m_labelFontSize = 0;   // 0 = derive from fontSize
    private boolean m_writeSectionTexts = false; // draw scale labels below bar
    /**
     * Appended to the value label after a single space, and only when non-null and non-empty.
     */
    private String m_suffix = null;
    /**
     * A null or empty color means no outer border is drawn.
     */
    private String m_chartBorder = null;
    private String m_barBorder = null;

    @Override
    public void setSVGSize(int width, int height) {
        m_width = width;
        m_height = height;
    }

    /** Width of the SVG in pixels. */
    public void setWidth(int width) {
        m_width = width;
    }

    /** Height of the SVG in pixels. */
    public void setHeight(int height) {
        m_height = height;
    }

    @Override
    public void setWriteLegend(boolean writeLegend) {
        m_writeLegend = writeLegend;
    }

    @Override
    public void setFontSize(int fontSize) {
        m_fontSize = fontSize;
    }

    @Override
    public void setFontFamily(String fontFamily) {
        m_fontFamily = fontFamily;
    }

    @Override
    public void setLocale(Locale locale) {
        m_locale = locale;
    }

    public void setValue(BigDecimal value) {
        m_value = value;
    }

    public void setMinValue(BigDecimal minValue) {
        m_minValue = minValue;
    }

    public void setMaxValue(BigDecimal maxValue) {
        m_maxValue = maxValue;
    }

    /** Cumulative section boundaries, e.g. new BigDecimal[]{33, 66, 100}. */
    public void setSectionValues(BigDecimal[] sectionMaxValues) {
        m_sectionMaxValues = sectionMaxValues;
    }

    /** Background (track) fill color for each section. Falls back to defaults when not given. */
    public void setSectionBackgroundColors(String[] sectionColors) {
        m_sectionBackgroundColors = sectionColors;
    }

    /** Progress-fill color for each section (varies with current value). Falls back to defaults when not given. */
    public void setSectionProgressColors(String[] sectionColors) {
        m_sectionProgressColors = sectionColors;
    }

    /** Optional label for each section shown in the legend. Auto-generated "min - max" when absent. */
    public void setSectionTexts(String[] sectionTexts) {
        m_sectionTexts = sectionTexts;
    }

    /** Text color when value text is drawn on the filled portion. Default: white. */
    public void setTextColorOnBar(String textColorOnBar) {
        m_textColorOnBar = textColorOnBar;
    }

    /** Text color when value text is drawn outside the filled portion. Default: black. */
    public void setTextColorOutsideBar(String textColorOutsideBar) {
        m_textColorOutsideBar = textColorOutsideBar;
    }

    /** Corner radius of the bar ends in pixels. Default: 6. */
    public void setRounding(int rounding) {
        m_rounding = rounding;
    }

    public void setChartBorder(String color) {
        m_chartBorder = color;
    }

    public void setBarBorder(String color) {
        m_barBorder = color;
    }

    public void setSuffix(String suffix) {
        m_suffix = suffix;
    }


    /**
     * Font size for the section-boundary labels below the bar.
     * Default: derived as max(8, fontSize * 0.8). Set to 0 to use that default.
     */
    public void setLabelFontSize(int labelFontSize) {
        m_labelFontSize = labelFontSize;
    }

    /**
     * When true, draws the min, max and section-boundary values as labels below the bar.
     */
    public void setWriteSectionTexts(boolean writeLabelTexts) {
        m_writeSectionTexts = writeLabelTexts;
    }

    // ---- internal helpers ----

    private String sectionBackgroundColor(int i) {
        // A caller color wins for each index it covers; higher indexes fall back to the cycling
        // defaults, e.g. i = 7 with a two-entry array gives the default at 7 % 6 = 1.
        if (m_sectionBackgroundColors != null && i < m_sectionBackgroundColors.length) {
            return m_sectionBackgroundColors[i];
        }
        return DEFAULT_SECTION_BACKGROUND_COLORS[i % DEFAULT_SECTION_BACKGROUND_COLORS.length];
    }

    private String sectionProgressColor(int i) {
        if (m_sectionProgressColors != null && i < m_sectionProgressColors.length) {
            return m_sectionProgressColors[i];
        }
        return DEFAULT_SECTION_PROGRESS_COLORS[i % DEFAULT_SECTION_PROGRESS_COLORS.length];
    }

    /**
     * Whole numbers get no decimals and others get one, both using m_locale's separator: 77 gives
     * "77", and 122384.77 gives "122384.8" under Locale.US. Infinity fails the first test and is
     * printed by the %.1f branch.
     */
    private String fmtVal(double v) {
        if (v == Math.floor(v) && !Double.isInfinite(v)) {
            return String.format(m_locale, "%.0f", v);
        }
        return String.format(m_locale, "%.1f", v);
    }

    /**
     * Always uses Locale.US, so SVG coordinates keep a '.' separator whatever m_locale is; 12.5
     * gives "12.500".
     */
    private static String n(double v) {
        return String.format(Locale.US, "%.3f", v);
    }

    /**
     * '&' is replaced first, so the ampersands of the entities added afterwards are not escaped a
     * second time.
     */
    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    @Override
    public String createChartSVG() {
        // ---- effective range ----
        BigDecimal effMin = m_minValue;
        BigDecimal effMax;
        // The last section boundary overrides m_maxValue as the top of the scale.
        if (m_sectionMaxValues != null && m_sectionMaxValues.length > 0) {
            effMax = m_sectionMaxValues[m_sectionMaxValues.length - 1];
        } else {
            effMax = m_maxValue;
        }
        double totalRange = effMax.subtract(effMin).doubleValue();
        // Prevents division by zero or by a negative range. With max <= min, the value clamps to
        // effMax and the fraction then clamps to 0.
        if (totalRange <= 0) totalRange = 1;

        int numSections = (m_sectionMaxValues != null) ? m_sectionMaxValues.length : 0;

        // With the default fontSize 14 this gives (int) 11.2 = 11; fontSize 9 gives 7, which is
        // raised to 8.
        int labelFontSize = (m_labelFontSize > 0) ? m_labelFontSize : Math.max(8, (int) (m_fontSize * 0.8));

        // ---- layout constants ----
        int margin = 20;
        // One legend row is the font height plus 8 px, and the swatch is 65% of that: fontSize 14
        // gives 22 px rows and (int) 14.3 = 14 px boxes.
        int legendItemH = m_fontSize + 8;
        int box = (int) (legendItemH * 0.65);

        // Calculate legend width before allocating main area
        int legendWidth = 0;
        // The legend width is estimated first so the bar can shrink to leave room for it. Labels
        // are built exactly as in the legend loop, and each character is assumed to be 0.6 ×
        // fontSize wide.
        if (m_writeLegend && numSections > 0) {
            // Estimate: find max label length
            int maxLabelLen = 0;
            BigDecimal s = effMin;
            for (int i = 0; i < numSections; i++) {
                String lbl;
                if (m_sectionTexts != null && i < m_sectionTexts.length && m_sectionTexts[i] != null) {
                    lbl = m_sectionTexts[i];
                } else {
                    lbl = fmtVal(s.doubleValue()) + " - " + fmtVal(m_sectionMaxValues[i].doubleValue());
                }
                if (lbl.length() > maxLabelLen) maxLabelLen = lbl.length();
                s = m_sectionMaxValues[i];
            }
            // Sections 33/66/100 from 0 give a longest label "66 - 100" of 8 characters; at
            // fontSize 14 that is 14 + 6 + (int) 67.2 + 20 = 107 px.
            legendWidth = box + 6 + (int) (maxLabelLen * m_fontSize * 0.6) + margin;
        }

        int barX = margin;
        // A width of 500 with a 107 px legend leaves 500 − 40 − 107 = 353 px; a narrow SVG still
        // gets a 1 px bar.
        int barW = m_width - 2 * margin - legendWidth;
        if (barW < 1) barW = 1;
        int legendX = barX + barW + margin;

        int labelH = m_writeSectionTexts ? (labelFontSize + 4) : 0;
        // A height of 320 without scale labels gives 280; the bar never drops below 16 px, even if
        // that overflows the SVG height.
        int barH = Math.max(16, m_height - 2 * margin - labelH);
        int barY = margin;
        int barCenter = barY + barH / 2;

        // ---- value position ----
        BigDecimal clampedVal = m_value.max(effMin).min(effMax);
        double fraction = clampedVal.subtract(effMin).doubleValue() / totalRange;
        if (fraction < 0) fraction = 0;
        if (fraction > 1) fraction = 1;
        double fillW = barW * fraction;
        double fillEndX = barX + fillW;

        // ---- which section is active (determines progress color) ----
        int sectionIdx = numSections - 1;
        for (int i = 0; i < numSections; i++) {
            if (clampedVal.compareTo(m_sectionMaxValues[i]) <= 0) { sectionIdx = i; break; }
        }
        String progressColor = (numSections > 0) ? sectionProgressColor(sectionIdx) : DEFAULT_PROGRESS_COLOR;

        // ---- track corner radius: uses m_rounding ----
        double trackRx = Math.max(0, Math.min(m_rounding, barH / 2.0));

        // progress bar inset inside track
        double inset = Math.max(2.0, barH * 0.12);
        double fillY = barY + inset;
        double fillH = barH - 2 * inset;
        if (fillH < 1) fillH = 1;
        double fillRx = Math.max(0, Math.min(m_rounding, fillH / 2.0));

        // ---- build SVG ----
        StringBuilder sb = new StringBuilder();
        sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        sb.append("<svg xmlns=\"http://www.w3.org/2000/svg\"")
          .append(" width=\"").append(m_width).append("\"")
          .append(" height=\"").append(m_height).append("\"")
          .append(" data-value=\"").append(m_value.toPlainString()).append("\">\n");

        // white background
        sb.append("  <rect width=\"").append(m_width).append("\" height=\"").append(m_height).append("\" fill=\"white\"/>\n");

        // defs with clipPath for rounded track
        String trackClipId = "progressbartrack_" + ID_COUNTER.incrementAndGet();
        sb.append("  <defs><clipPath id=\"").append(trackClipId).append("\">")
          .append("<rect x=\"").append(barX).append("\" y=\"").append(barY)
          .append("\" width=\"").append(barW).append("\" height=\"").append(barH)
          .append("\" rx=\"").append(n(trackRx)).append("\" ry=\"").append(n(trackRx)).append("\"/>")
          .append("</clipPath></defs>\n");

        // ---- section background rects (clipped to rounded track) ----
        sb.append("  <g clip-path=\"url(#").append(trackClipId).append(")\">\n");
        if (numSections > 0) {
            BigDecimal sectionMin = effMin;
            for (int i = 0; i < numSections; i++) {
                // The last section ends at effMax, which is the same value as the last boundary.
                BigDecimal sectionMax = (i == numSections - 1) ? effMax : m_sectionMaxValues[i];
                double f1 = sectionMin.subtract(effMin).doubleValue() / totalRange;
                double f2 = sectionMax.subtract(effMin).doubleValue() / totalRange;
                double x1 = barX + barW * f1;
                double x2 = barX + barW * f2;
                sb.append("    <rect").append(" x=\"").append(n(x1)).append("\"")
                  .append(" y=\"").append(barY).append("\"")
                  .append(" width=\"").append(n(x2 - x1)).append("\"")
                  .append(" height=\"").append(barH).append("\"")
                  .append(" fill=\"").append(sectionBackgroundColor(i)).append("\"/>\n");
                sectionMin = sectionMax;
            }
        } else {
            sb.append("    <rect").append(" x=\"").append(barX).append("\"")
              .append(" y=\"").append(barY).append("\"")
              .append(" width=\"").append(barW).append("\"")
              .append(" height=\"").append(barH).append("\"")
              .append(" fill=\"").append(DEFAULT_BACKGROUND_COLOR).append("\"/>\n");
        }
        sb.append("  </g>\n");

        // ---- progress fill with right-only rounding ----
        if (fillW > 0) {
            // Limiting the radius to the fill width keeps the arc start at or right of barX for
            // very short fills.
            double r = Math.min(fillRx, fillW);
            appendRightRoundedRect(sb, barX, fillY, fillW, fillH, r, progressColor);
        }

        // ---- bar border ----
        if (m_barBorder != null && !m_barBorder.isEmpty()) {
            sb.append("  <rect x=\"").append(barX).append("\"")
              .append(" y=\"").append(barY).append("\"")
              .append(" width=\"").append(barW).append("\"")
              .append(" height=\"").append(barH).append("\"")
              .append(" rx=\"").append(n(trackRx)).append("\"")
              .append(" ry=\"").append(n(trackRx)).append("\"")
              .append(" fill=\"none\"")
              .append(" stroke=\"").append(m_barBorder).append("\"")
              .append(" stroke-width=\"1\"/>\n");
        }

        // ---- value label ----
        String valStr = fmtVal(m_value.doubleValue());
        if (m_suffix != null && !m_suffix.isEmpty()) {
            valStr += " " + m_suffix;
        }
        // "77 %" has 4 characters, giving an estimated 33.6 px at fontSize 14, so it goes inside
        // the fill only when the fill is at least 43.6 px wide.
        double approxTextW = valStr.length() * m_fontSize * 0.6;
        int textY = barCenter;

        // inside the fill when it is wide enough, otherwise right after it
        if (fillW >= approxTextW + 10) {
            sb.append("  <text x=\"").append(n(fillEndX - 6)).append("\"")
              .append(" y=\"").append(textY).append("\"")
              .append(" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(m_fontSize).append("\"")
              .append(" font-weight=\"bold\"")
              .append(" text-anchor=\"end\"")
              .append(" dominant-baseline=\"middle\"")
              .append(" fill=\"").append(m_textColorOnBar).append("\">")
              .append(escapeXml(valStr))
              .append("</text>\n");
        } else {
            sb.append("  <text x=\"").append(n(fillEndX + 6)).append("\"")
              .append(" y=\"").append(textY).append("\"")
              .append(" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(m_fontSize).append("\"")
              .append(" font-weight=\"bold\"")
              .append(" text-anchor=\"start\"")
              .append(" dominant-baseline=\"middle\"")
              .append(" fill=\"").append(m_textColorOutsideBar).append("\">")
              .append(escapeXml(valStr))
              .append("</text>\n");
        }

        // ---- value labels at bottom ----
        if (m_writeSectionTexts) {
            // The baseline sits one label height plus 2 px below the bar, inside the space
            // reserved by labelH.
            int labelY = barY + barH + labelFontSize + 2;

            // Min label
            sb.append("  <text x=\"").append(barX).append("\"")
              .append(" y=\"").append(labelY).append("\"")
              .append(" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(labelFontSize).append("\"")
              .append(" text-anchor=\"start\"")
              .append(" fill=\"#666666\">")
              .append(escapeXml(fmtVal(effMin.doubleValue())))
              .append("</text>\n");

            // Max label
            sb.append("  <text x=\"").append(barX + barW).append("\"")
              .append(" y=\"").append(labelY).append("\"")
              .append(" font-family=\"").append(m_fontFamily).append("\"")
              .append(" font-size=\"").append(labelFontSize).append("\"")
              .append(" text-anchor=\"end\"")
              .append(" fill=\"#666666\">")
              .append(escapeXml(fmtVal(effMax.doubleValue())))
              .append("</text>\n");

            // Intermediate boundary labels
            for (int i = 0; i < numSections - 1; i++) {
                double f = m_sectionMaxValues[i].subtract(effMin).doubleValue() / totalRange;
                double tx = barX + barW * f;
                sb.append("  <text x=\"").append(n(tx)).append("\"")
                  .append(" y=\"").append(labelY).append("\"")
                  .append(" font-family=\"").append(m_fontFamily).append("\"")
                  .append(" font-size=\"").append(labelFontSize).append("\"")
                  .append(" text-anchor=\"middle\"")
                  .append(" fill=\"#666666\">")
                  .append(escapeXml(fmtVal(m_sectionMaxValues[i].doubleValue())))
                  .append("</text>\n");
            }
        }

        // ---- legend ----
        if (m_writeLegend && numSections > 0) {
            int legendTop = margin;
            BigDecimal sectionMin = effMin;
            for (int i = 0; i < numSections; i++) {
                BigDecimal sectionMax = (i == numSections - 1) ? effMax : m_sectionMaxValues[i];

                String label;
                if (m_sectionTexts != null && i < m_sectionTexts.length && m_sectionTexts[i] != null) {
                    label = escapeXml(m_sectionTexts[i]);
                } else {
                    label = escapeXml(fmtVal(sectionMin.doubleValue())) + " - " + escapeXml(fmtVal(sectionMax.doubleValue()));
                }

                // The text baseline at ly + box − 2 roughly lines up with the bottom of the
                // swatch.
                int ly = legendTop + i * legendItemH;
                sb.append("  <rect x=\"").append(legendX).append("\" y=\"").append(ly).append("\"")
                  .append(" width=\"").append(box).append("\" height=\"").append(box).append("\"")
                  .append(" fill=\"").append(sectionProgressColor(i)).append("\" rx=\"3\"/>\n");
                sb.append("  <text x=\"").append(legendX + box + 6).append("\" y=\"").append(ly + box - 2).append("\"")
                  .append(" font-family=\"").append(m_fontFamily).append("\"")
                  .append(" font-size=\"").append(m_fontSize).append("\"")
                  .append(" fill=\"#222222\">")
                  .append(label)
                  .append("</text>\n");

                sectionMin = sectionMax;
            }
        }

        // ---- chart border ----
        if (m_chartBorder != null && !m_chartBorder.isEmpty()) {
            sb.append("  <rect x=\"0.5\" y=\"0.5\"")
              .append(" width=\"").append(m_width - 1).append("\"")
              .append(" height=\"").append(m_height - 1).append("\"")
              .append(" fill=\"none\"")
              .append(" stroke=\"").append(m_chartBorder).append("\"")
              .append(" stroke-width=\"1\"/>\n");
        }

        sb.append("</svg>\n");
        return sb.toString();
    }

    /**
     * Draws a rectangle whose right-hand corners are rounded with radius r;
     * a plain rectangle when r is not positive.
     */
    private void appendRightRoundedRect(StringBuilder sb,
            double x, double y, double w, double h, double r, String color) {
        if (r <= 0) {
            sb.append("  <rect")
              .append(" x=\"").append(n(x)).append("\"")
              .append(" y=\"").append(n(y)).append("\"")
              .append(" width=\"").append(n(w)).append("\"")
              .append(" height=\"").append(n(h)).append("\"")
              .append(" fill=\"").append(color).append("\"/>\n");
            return;
        }
        String d = "M " + n(x) + "," + n(y) + " "
                + "H " + n(x + w - r) + " "
                + "A " + n(r) + "," + n(r) + " 0 0 1 " + n(x + w) + "," + n(y + r) + " "
                + "V " + n(y + h - r) + " "
                + "A " + n(r) + "," + n(r) + " 0 0 1 " + n(x + w - r) + "," + n(y + h) + " "
                + "H " + n(x) + " "
                + "Z";
        sb.append("  <path d=\"").append(d).append("\"")
          .append(" fill=\"").append(color).append("\"/>\n");
    }
}
