/*
 * Turns a text definition into a JasperReports textField. fillAttribute replaces the height with a
 * value calculated from the font. generateJRXMLElement sets colors, fill mode and stretch on a
 * reportElement, then hands off to buildTextField. buildTextField picks the expression form from
 * the text and font attributes, possibly overrides it for variables or decimal formats, and then
 * adds padding, alignment, font, evaluation settings and a hyperlink. The "styled" markup set
 * while the expression is chosen is later read by buildTextElement, so the expression must be
 * built before the font elements.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.awt.Font;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.ParserUtil;
import org.daltenia.ccee.sjrxml.parsing.StylesGenerator;
import org.daltenia.ccee.sjrxml.util.AutoCalculationFont;
import org.daltenia.ccee.sjrxml.util.Inset;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Content;
import org.jdom2.Element;

/**
 * Text element rendered as a textField, with a literal or expression value and an optional font,
 * alignment, padding and hyperlink.
 */
public class TEXTElement extends BaseElement {

    @Override
    public void fillAttribute(SimpleXMLElement element, String attrName) {
        if ("height".equals(attrName)) {
            // calculate height
            getAttributes().put(attrName, element.getValue(attrName)); // without this it would be cut-off
            // The font-based calculation reads the raw height stored just above, and its pixel
            // result replaces that raw value.
            int pixelsInt = AutoCalculationFont.calculatePixelHeightFromElement(getAttributes());
            String pixels = String.valueOf(pixelsInt);
            getAttributes().put(attrName, pixels);
        } else {
            super.fillAttribute(element, attrName);
        }
    }

    @Override
    public boolean validate() {
        return false;
    }

    @Override
    public Element generateJRXMLElement(JRXMLContext context) {
        Element reportElement = new Element("reportElement");
        fillReportElementAttributes(reportElement, context);
        if (m_attributes.get("forecolor") != null) {
            setAttributeinJDOMElement(reportElement, "forecolor", context);
        }
        if (m_attributes.get("backcolor") != null) {
            // A backcolor only paints when the mode is Opaque. Without a backcolor the field stays
            // Transparent.
            setAttributeinJDOMElement(reportElement, "backcolor", context);
            reportElement.setAttribute("mode", "Opaque");
        } else {
            reportElement.setAttribute("mode", "Transparent");
        }

        if (m_attributes.get("stretchType") != null) {
            reportElement.setAttribute("stretchType", m_attributes.get("stretchType"));
        }

        // Missing text becomes an empty string, so the literal branch emits "" instead of failing
        // on null.
        String textValue = "";
        if (m_attributes.get("text") != null) {
            textValue = m_attributes.get("text");
        }

        // Stays null unless hyperlinkUrl is set, and that alone decides whether hyperlink output
        // is added later.
        String hyperlinkUrlValue = null;
        if (m_attributes.get("hyperlinkUrl") != null) {
            hyperlinkUrlValue = m_attributes.get("hyperlinkUrl");
        }

        Element textField = new Element("textField");
        Element textFieldExpression = new Element("textFieldExpression");
        buildTextField(context, reportElement, textValue, textField, textFieldExpression, hyperlinkUrlValue);
        return textField;
    }

    private void buildTextField(JRXMLContext context, Element reportElement, String textValue, Element textField,
            Element textFieldExpression, String hyperlinkUrl) {
        String fontDef = m_attributes.get("font");
        // The checks run in a fixed order, and the first match wins: text mixing static parts and
        // expressions, a plain expression, a page expression, an expression only in the font, and
        // finally a plain literal.
        if (ExpressionUtil.checkIfStringContainsExpression(textValue, true)) {
            String textExpression = ExpressionUtil.parseAndBuildStaticTextCombinedWithExpression(context, textValue);
            // A font expression wraps the text in buildStyledText. Markup is set to "styled" so
            // that buildTextElement later writes it onto the textElement.
            if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
                String fontExpression = ExpressionUtil.parseAndBuildExpression(context, fontDef);
                textFieldExpression.setContent(new CDATA(
                        "org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil.buildStyledText(" + textExpression + ","
                                + fontExpression + ")"));
                m_attributes.put("markup", "styled");
            } else {
                textFieldExpression.setContent(new CDATA(textExpression));
                // Text that refers to a variable is evaluated at Master time. An explicit
                // evaluationTime attribute, applied later, overrides this.
                if (textExpression.contains("$V{")) {
                    textField.setAttribute(new Attribute("evaluationTime", "Master"));
                }
            }
        } else if (ExpressionUtil.checkIfStraightExpression(textValue)) {
            String textExpression = ExpressionUtil.parseAndBuildExpression(context, textValue);
            if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
                String fontExpression = ExpressionUtil.parseAndBuildExpression(context, fontDef);
                textFieldExpression.setContent(new CDATA(
                        "org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil.buildStyledText(" + textExpression + ","
                                + fontExpression + ")"));
            } else {
                textFieldExpression.setContent(new CDATA(textExpression));
            }
        } else if (ExpressionUtil.checkIfPageExpression(textValue)) {
            // The textField and the attribute map are passed along with the text to the page
            // expression builder.
            String textExpression = ExpressionUtil.parseAndBuildPageExpression(context, textValue, textField,
                    m_attributes);
            if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
                String fontExpression = ExpressionUtil.parseAndBuildExpression(context, fontDef);
                textFieldExpression.setContent(new CDATA(
                        "org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil.buildStyledText(" + textExpression + ", "
                                + fontExpression + ")"));
            } else {
                textFieldExpression.setContent(new CDATA(textExpression));
            }
        } else if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
            // The text holds no expression, but the font does. The literal is escaped into a Java
            // string and passed to buildStyledText.
            String fontExpression = ExpressionUtil.parseAndBuildExpression(context, fontDef);
            textFieldExpression.setContent(new CDATA(
                    new StringBuilder().append("org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil.buildStyledText(\"").append(escapeLiteral(textValue))
                            .append("\"").append(", ").append(fontExpression).append(")").toString()));
        } else {
            // A plain literal becomes a quoted Java string. For example, He said "hi" becomes "He
            // said \"hi\"".
            textFieldExpression.setContent(new CDATA("\"" + escapeLiteral(textValue) + "\""));

        }

        if (ExpressionUtil.checkIfVariableExpression(textValue)) {
            // A variable reference replaces whatever expression the branches above produced.
            String variableName = ExpressionUtil.applyVariableInGridColContext(context, textValue);
            // new textFieldExpression, contains now the variableName from above method
            textFieldExpression.setContent(new CDATA(variableName));
        }
        if (m_attributes.get("decimalformat") != null && ExpressionUtil.checkIfVariableExpression(textValue)) {
            // The variable name is the trimmed text between the first comma and the next "}". For
            // example, text ending in ", total}" with decimalformat "0.00" gives new
            // java.text.DecimalFormat("0.00").format($V{total}). This replaces the expression set
            // just above.
            String variableName = "$V{" + StringUtils.substringBetween(textValue, ",", "}").trim() + "}";
            textFieldExpression.setContent(new CDATA(
                    "new java.text.DecimalFormat(\"" + m_attributes.get("decimalformat") + "\").format(" + variableName
                            + ")"));

        }
        // The reportElement is the first child of the textField, followed by the padding box, the
        // textElement and the expression.
        textField.addContent(reportElement);

        if (m_attributes.get("padding") != null) {
            String padding = Inset.convertInsetIntoPixelInset(m_attributes.get("padding"));
            // The padding is converted to pixel insets and emitted as a box element.
            textField.addContent(new StylesGenerator().createPaddingBoxElement(padding));
        }

        parseAndBuildFontExpression(context, reportElement, textField);
        if (m_attributes.get("evaluationTime") != null) {
            textField.setAttribute("evaluationTime", m_attributes.get("evaluationTime"));
        }

        // Every text field stretches with its content and shows nothing for null values, whatever
        // the attributes say.
        textField.setAttribute("isStretchWithOverflow", "true");

        if (m_attributes.get("textAdjust") != null) {
            textField.setAttribute("textAdjust", m_attributes.get("textAdjust"));
        }
        textField.setAttribute("isBlankWhenNull", "true");
        textField.addContent(textFieldExpression);

        if (hyperlinkUrl != null) {
            // A Reference hyperlink with target Blank. Its URL goes through the same
            // attribute-to-expression conversion as other values.
            textField.setAttribute("hyperlinkType", "Reference");
            textField.setAttribute("hyperlinkTarget", "Blank");
            Element hyperlinkReferenceElement = new Element("hyperlinkReferenceExpression");
            Content hyperlinkReferenceContent = ExpressionUtil.convertJRXMLAttributValueIntoExpressionJRXML(context,
                    hyperlinkUrl);
            hyperlinkReferenceElement.setContent(hyperlinkReferenceContent);
            textField.addContent(hyperlinkReferenceElement);
        }
    }

    private static String escapeLiteral(String value) {
        // Backslashes are doubled first so the escapes added for quotes are not doubled again. For
        // example, a"b\ becomes a\"b\\.
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    /**
     * Parses the font attribute and builds the corresponding element for
     * the text that has to be formatted
     *
     * @param context
     * @param reportElement
     * @param element       - the textField element
     */
    private void parseAndBuildFontExpression(JRXMLContext context, Element reportElement, Element element) {
        // The font attribute is wrapped only when present, so it can be passed on as a property
        // expression.
        Attribute att = null;
        if (m_attributes.get("font") != null) {
            att = new Attribute("font", m_attributes.get("font"));
        }
        String fontDef = m_attributes.get("font");

        if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
            // expressions are resolved from the styled text method, only on the textElement
            Element textElement = buildTextElement(null);
            if (textElement != null) {
                element.addContent(textElement);
            }
            PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, att, context);

        } else if (ExpressionUtil.checkIfStringContainsExpression(fontDef, false)) {
            // expressions are resolved from the styled text method, only on the textElement
            Element textElement = buildTextElement(null);
            if (textElement != null) {
                element.addContent(textElement);
            }
            PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, att, context);

        } else {

            // A static font definition is decoded twice: as a Font object to test whether it is
            // valid, and as key/value pairs for the individual settings.
            Font font = ParserUtil.decodeFont(fontDef);
            Map<String, String> fontAttributes = ValueManager.decodeComplexValue(fontDef);
            if (font != null) {

                Element fontElement = new Element("font");
                Element textElement = buildTextElement(null);
                textElement.addContent(fontElement);
                if (textElement != null) {
                    // Family is chosen in this order: the font's own family, then Arial when there
                    // is no default font, then the default font as a property expression if it is
                    // an expression, and otherwise the default font's name.
                    if (fontAttributes.get("family") != null) {
                        fontElement.setAttribute("fontName", fontAttributes.get("family"));
                    } else if (ParserUtil.isEmpty(context.getDefaultFont())) {
                        fontElement.setAttribute("fontName", "Arial");
                    } else if (ExpressionUtil.checkIfStraightExpression(context.getDefaultFont())) {
                        att = new Attribute("family", context.getDefaultFont());
                        PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, att, context);
                    } else {
                        fontElement.setAttribute("fontName", context.getDefaultFont());
                    }

                    if (fontAttributes.get("size") != null) {
                        fontElement.setAttribute("size", fontAttributes.get("size"));
                    }
                    // Only the presence of weight, posture, underline or strikethrough matters.
                    // Any value for one of these keys switches its flag to true.
                    if (fontAttributes.get("weight") != null) {
                        fontElement.setAttribute("isBold", "true");

                    }
                    if (fontAttributes.get("posture") != null) {
                        fontElement.setAttribute("isItalic", "true");

                    }
                    if (fontAttributes.get("underline") != null) {
                        fontElement.setAttribute("isUnderline", "true");

                    }
                    if (fontAttributes.get("strikethrough") != null) {
                        fontElement.setAttribute("isStrikeThrough", "true");

                    }
                    element.addContent(textElement);
                }

            } else if (ParserUtil.isEmpty(context.getDefaultFont())) {
                // no font and no default font: fall back to Arial
                Element fontElement = new Element("font");
                // The font does not decode and there is no default font, so the fallback is Arial
                // at size 10.
                Element textElement = buildTextElement(null);
                textElement.addContent(fontElement);
                if (textElement != null) {
                    fontElement.setAttribute("fontName", "Arial");
                    fontElement.setAttribute("size", "10");
                    element.addContent(textElement);
                }
            } else {// default font was set

                // The font does not decode but a default font exists. Its family is used, and the
                // size is fixed at 10.
                Element fontElement = new Element("font");
                Element textElement = buildTextElement(null);
                textElement.addContent(fontElement);
                if (textElement != null) {
                    if (ParserUtil.isEmpty(context.getDefaultFont())) {
                        fontElement.setAttribute("fontName", "Arial");
                    } else if (ExpressionUtil.checkIfStraightExpression(context.getDefaultFont())) {
                        att = new Attribute("family", context.getDefaultFont());
                        PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, att, context);
                    } else {
                        fontElement.setAttribute("fontName", context.getDefaultFont());
                    }

                    fontElement.setAttribute("size", "10");
                    element.addContent(textElement);
                }

            }
        }
    }

    /**
     * Builds the textElement lazily. In every call shown the argument is null, and the method
     * always returns an element, because either valign is set or the Middle default creates one.
     */
    private Element buildTextElement(Element textElement) {
        String align = m_attributes.get("align");
        String valign = m_attributes.get("valign");
        if (!ParserUtil.isEmpty(align) || !ParserUtil.isEmpty(valign)) {
            if (textElement == null) {
                textElement = new Element("textElement");
            }
            if (!ParserUtil.isEmpty(align)) {
                // Only these four exact, case-sensitive align values are written. Any other value
                // is dropped without an error.
                if ("Center".equals(align) || "Left".equals(align) || "Right".equals(align)
                        || "Justified".equals(align)) {
                    textElement.setAttribute(new Attribute("textAlignment", align));
                }
            }
            if (!ParserUtil.isEmpty(valign)) {
                // A non-empty valign outside these four values is dropped. It also blocks the
                // Middle default below, so the element ends up with no vertical alignment.
                if ("Top".equals(valign) || "Bottom".equals(valign) || "Middle".equals(valign)
                        || "Justified".equals(valign)) {
                    textElement.setAttribute(new Attribute("verticalAlignment", valign));
                }
            }
        }

        // A font attribute alone forces a textElement, so the font element has a parent.
        if (m_attributes.containsKey("font") && textElement == null) {
            textElement = new Element("textElement");
        }

        // Picks up explicit markup, including the "styled" value set by buildTextField for font
        // expressions.
        if (m_attributes.get("markup") != null) {
            if (textElement == null) {
                textElement = new Element("textElement");
            }
            textElement.setAttribute("markup", m_attributes.get("markup"));
        }

        // If valign is missing or empty, the text is centered vertically.
        if (ParserUtil.isEmpty(valign)) {
            if (textElement == null) {
                textElement = new Element("textElement");
            }

            textElement.setAttribute(new Attribute("verticalAlignment", "Middle"));
        }
        return textElement;
    }
}
