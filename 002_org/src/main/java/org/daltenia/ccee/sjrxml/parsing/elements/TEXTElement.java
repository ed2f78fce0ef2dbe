/*
 * Converts a source text item into a JRXML textField. generateJRXMLElement fills the reportElement
 * with position, colours, fill mode and stretch type. It then passes the text and hyperlink values
 * to buildTextField, which picks the kind of text expression, lays out the textField's children
 * and calls parseAndBuildFontExpression. That method turns the font attribute either into a
 * textElement with a static font or into property expressions through PropertyExpressionUtil,
 * while buildTextElement supplies the textElement with alignment, markup and a default vertical
 * alignment. State passes between these methods through m_attributes: buildTextField sets markup
 * to styled before the textElement is built, so the order of the calls matters.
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

public class TEXTElement extends BaseElement {

  @Override
  public void fillAttribute(SimpleXMLElement srcElement, String attrName) {
    // The raw height is stored first because the pixel calculation reads from the attribute map
    // rather than from an argument. Its integer result then replaces the raw value.
    if ("height".equals(attrName)) {
      getAttributes().put(attrName, srcElement.getValue(attrName));
      int pixelsInt = AutoCalculationFont.calculatePixelHeightFromElement(getAttributes());
      String pixels = String.valueOf(pixelsInt);
      getAttributes().put(attrName, pixels);
    }
    else {
      super.fillAttribute(srcElement, attrName);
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
    if (this.m_attributes.get("forecolor") != null) {
      setAttributeinJDOMElement(reportElement, "forecolor", context);
    }
    // A background colour is only painted in opaque mode, so the mode follows whether backcolor is
    // set.
    if (this.m_attributes.get("backcolor") != null) {
      setAttributeinJDOMElement(reportElement, "backcolor", context);
      reportElement.setAttribute("mode", "Opaque");
    }
    else {
      reportElement.setAttribute("mode", "Transparent");
    }

    if (this.m_attributes.get("stretchType") != null) {
      reportElement.setAttribute("stretchType", this.m_attributes.get("stretchType"));
    }

    // An empty default keeps the quoting and replace calls in buildTextField from ever receiving
    // null.
    String textValue = "";
    if (this.m_attributes.get("text") != null) {
      textValue = this.m_attributes.get("text");
    }
    // Stays null when absent, which buildTextField reads as no hyperlink.
    String hyperlinkUrlValue = null;
    if (this.m_attributes.get("hyperlinkUrl") != null) {
      hyperlinkUrlValue = this.m_attributes.get("hyperlinkUrl");
    }
    Element textField = new Element("textField");
    Element textFieldExpression = new Element("textFieldExpression");
    buildTextField(context, reportElement, textValue, textField, textFieldExpression, hyperlinkUrlValue);
    return textField;
  }

  private void buildTextField(JRXMLContext context, Element reportElement, String textValue, Element textField, Element textFieldExpression, String hyperlinkUrl) {
    String fontDef = this.m_attributes.get("font");

    // The cases are tried in order and the first match wins. They are: text mixing static parts
    // with expressions, text that is one whole expression, a page expression, plain text with a
    // font expression, and plain text.
    if (ExpressionUtil.checkIfStringContainsExpression(textValue, true)) {
      String textExpression = ExpressionUtil.parseAndBuildStaticTextCombinedWithExpression(context, textValue);
      if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
        String fontExpression = ExpressionUtil.parseAndBuildExpression(context, fontDef);
        // With a font given as one expression, the text is wrapped in a runtime call to
        // buildStyledText. Markup is set to styled, and buildTextElement later copies it onto the
        // textElement.
        textFieldExpression.setContent(new CDATA("org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil.buildStyledText(" + textExpression + "," + fontExpression + ")"));
        this.m_attributes.put("markup", "styled");
      }
      else {
        textFieldExpression.setContent(new CDATA(textExpression));
        // Text that references a variable is evaluated at Master time; an explicit evaluationTime
        // attribute set further down replaces this.
        if (textExpression.contains("$V{")) {
          textField.setAttribute(new Attribute("evaluationTime", "Master"));
        }
      }
    }
    else if (ExpressionUtil.checkIfStraightExpression(textValue)) {
      String textExpression = ExpressionUtil.parseAndBuildExpression(context, textValue);
      if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
        String fontExpression = ExpressionUtil.parseAndBuildExpression(context, fontDef);
        textFieldExpression.setContent(new CDATA("org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil.buildStyledText(" + textExpression + "," + fontExpression + ")"));
        this.m_attributes.put("markup", "styled");
      }
      else {
        textFieldExpression.setContent(new CDATA(textExpression));
      }
    }
    else if (ExpressionUtil.checkIfPageExpression(textValue)) {
      // The page-expression builder also receives the textField and the attribute map, along with
      // the text.
      String textExpression = ExpressionUtil.parseAndBuildPageExpression(context, textValue, textField, m_attributes);
      if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
        String fontExpression = ExpressionUtil.parseAndBuildExpression(context, fontDef);
        textFieldExpression.setContent(new CDATA("org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil.buildStyledText(" + textExpression + ", " + fontExpression + ")"));
      }
      else {
        textFieldExpression.setContent(new CDATA(textExpression));
      }
    }
    else if (ExpressionUtil.checkIfStraightExpression(fontDef)) {
      String fontExpression = ExpressionUtil.parseAndBuildExpression(context, fontDef);
      textFieldExpression.setContent(new CDATA("org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil.buildStyledText(\"" + textValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\", " + fontExpression + ")"));
    }
    else {
      // Literal text becomes a Java string literal, with backslashes escaped before quotes. For
      // example, say "hi" becomes "say \"hi\"".
      textFieldExpression.setContent(new CDATA("\"" + textValue.replace("\\", "\\\\").replace("\"", "\\\"") + "\""));
    }

    // A variable reference overrides whichever expression was chosen above, using the name that
    // applyVariableInGridColContext derives from the context.
    if (ExpressionUtil.checkIfVariableExpression(textValue)) {
      String variableName = ExpressionUtil.applyVariableInGridColContext(context, textValue);

      textFieldExpression.setContent(new CDATA(variableName));
    }

    // With a decimal format, the variable name is read again from the raw text as the trimmed part
    // between the first comma and the next closing brace, which replaces the grid-context name set
    // just before. For example, text ending in ", amount }" gives $V{amount}, and that value is
    // then formatted with the pattern.
    if (this.m_attributes.get("decimalformat") != null && ExpressionUtil.checkIfVariableExpression(textValue)) {
      String variableName = "$V{" + StringUtils.substringBetween(textValue, ",", "}").trim() + "}";
      textFieldExpression.setContent(new CDATA("new java.text.DecimalFormat(\"" + this.m_attributes.get("decimalformat") + "\").format(" + variableName + ")"));
    }
    // Children are appended in the order the JRXML schema requires for a textField: reportElement,
    // box, textElement, textFieldExpression, then hyperlinkReferenceExpression.
    textField.addContent(reportElement);
    if (this.m_attributes.get("padding") != null) {
      // The padding value is converted into a pixel inset before the box element is built from it.
      String padding = Inset.convertInsetIntoPixelInset(this.m_attributes.get("padding"));
      textField.addContent(new StylesGenerator().createPaddingBoxElement(padding));
    }
    // Must run after the reportElement is attached and after markup was set, because property
    // expressions go into that child and buildTextElement reads markup.
    parseAndBuildFontExpression(context, reportElement, textField);
    // An explicit evaluationTime replaces the Master value set for variable references.
    if (this.m_attributes.get("evaluationTime") != null) {
      textField.setAttribute("evaluationTime", this.m_attributes.get("evaluationTime"));
    }

    // Every text field grows with its content and prints blank for null values.
    textField.setAttribute("isStretchWithOverflow", "true");
    if (this.m_attributes.get("textAdjust") != null) {
      textField.setAttribute("textAdjust", this.m_attributes.get("textAdjust"));
    }
    textField.setAttribute("isBlankWhenNull", "true");
    textField.addContent(textFieldExpression);
    // The Reference type with target Blank opens the URL in a new window. The URL value is
    // converted into an expression, so it may itself contain expressions.
    if (hyperlinkUrl != null) {
      textField.setAttribute("hyperlinkType", "Reference");
      textField.setAttribute("hyperlinkTarget", "Blank");
      Element hyperlinkReferenceElement = new Element("hyperlinkReferenceExpression");
      Content hyperlinkReferenceContent = ExpressionUtil.convertJRXMLAttributValueIntoExpressionJRXML(context, hyperlinkUrl);
      hyperlinkReferenceElement.setContent(hyperlinkReferenceContent);

      textField.addContent(hyperlinkReferenceElement);
    }

  }

  private void parseAndBuildFontExpression(JRXMLContext context, Element reportElement, Element element) {

    // att stays null when there is no font attribute, and the first two branches pass it on as it
    // is.
    Attribute att = null;
    if (this.m_attributes.get("font") != null) {
      att = new Attribute("font", this.m_attributes.get("font"));
    }
    String fontDef = this.m_attributes.get("font");
    // A font that is one whole expression has no entry in PropertyExpressionUtil's table, so that
    // call adds nothing here.
    if (ExpressionUtil.checkIfStraightExpression(fontDef)) {

      Element textElement = buildTextElement(null);
      if (textElement != null) {
        element.addContent(textElement);
      }

      PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, att, context);

    }
    else if (ExpressionUtil.checkIfStringContainsExpression(fontDef, false)) {
      Element textElement = buildTextElement(null);
      if (textElement != null) {
        element.addContent(textElement);
      }

      PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, att, context);
    }
    else {
      // decodeFont only tests whether the value parses; the part values come from the separate map
      // decode.
      Font font = ParserUtil.decodeFont(fontDef);
      Map<String, String> fontAttributes = ValueManager.decodeComplexValue(fontDef);

      if (font != null) {
        Element fontElement = new Element("font");
        Element textElement = buildTextElement(null);
        textElement.addContent(fontElement);

        if (textElement != null) {
          // The family falls back to the context default font and then to Arial. A default font
          // given as an expression becomes a fontName property expression instead.
          if (fontAttributes.get("family") != null) {
            fontElement.setAttribute("fontName", fontAttributes.get("family"));
          }
          else {
            if (ParserUtil.isEmpty(context.getDefaultFont())) {
              fontElement.setAttribute("fontName", "Arial");
            }
            else {
              if (ExpressionUtil.checkIfStraightExpression(context.getDefaultFont())) {
                // Passed as family so the table lookup finds the fontName property. The parent is
                // the textField, so the expression lands in its reportElement child.
                att = new Attribute("family", context.getDefaultFont());
                PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, att, context);
              }
              else {
                fontElement.setAttribute("fontName", context.getDefaultFont());
              }
            }
          }
          if (fontAttributes.get("size") != null) {
            fontElement.setAttribute("size", fontAttributes.get("size"));
          }
          // For weight, posture, underline and strikethrough only presence is checked, and any
          // value sets the flag to true.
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
      }
      else {
        // A font value that does not parse gets the default font, or Arial, at size 10.
        if (ParserUtil.isEmpty(context.getDefaultFont())) {
          Element fontElement = new Element("font");
          Element textElement = buildTextElement(null);
          textElement.addContent(fontElement);

          if (textElement != null) {

            fontElement.setAttribute("fontName", "Arial");
            fontElement.setAttribute("size", "10");
            element.addContent(textElement);
          }
        }
        else {
          Element fontElement = new Element("font");
          Element textElement = buildTextElement(null);
          textElement.addContent(fontElement);

          if (textElement != null) {
            if (ParserUtil.isEmpty(context.getDefaultFont())) {
              fontElement.setAttribute("fontName", "Arial");
            }
            else {
              if (ExpressionUtil.checkIfStraightExpression(context.getDefaultFont())) {
                att = new Attribute("family", context.getDefaultFont());
                PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, att, context);
              }
              else {
                fontElement.setAttribute("fontName", context.getDefaultFont());
              }
            }
            fontElement.setAttribute("size", "10");
            element.addContent(textElement);
          }
        }
      }

    }
  }

  /**
   * Every path returns an element: a non-empty valign enters the first block, and an empty one
   * enters the last, which also sets vertical alignment to Middle.
   */
  private Element buildTextElement(Element textElement) {
    String align = this.m_attributes.get("align");
    String valign = this.m_attributes.get("valign");
    if (!ParserUtil.isEmpty(align) || !ParserUtil.isEmpty(valign)) {
      if (textElement == null) {
        textElement = new Element("textElement");
      }
      if (!ParserUtil.isEmpty(align)) {
        // Matching is exact and case-sensitive, so other values such as center are dropped without
        // a warning.
        if ("Center".equals(align) || "Left".equals(align) || "Right".equals(align) || "Justified".equals(align)) {
          textElement.setAttribute(new Attribute("textAlignment", align));
        }

      }
      if (!ParserUtil.isEmpty(valign)) {
        if ("Top".equals(valign) || "Bottom".equals(valign) || "Middle".equals(valign) || "Justified".equals(valign)) {
          textElement.setAttribute(new Attribute("verticalAlignment", valign));
        }
      }
    }
    if (this.m_attributes.containsKey("font") && textElement == null) {
      textElement = new Element("textElement");
    }
    // Markup comes from the attribute map, where buildTextField may have set it to styled.
    if (this.m_attributes.get("markup") != null) {
      if (textElement == null) {
        textElement = new Element("textElement");
      }

      textElement.setAttribute("markup", this.m_attributes.get("markup"));
    }
    if (ParserUtil.isEmpty(valign)) {
      if (textElement == null) {
        textElement = new Element("textElement");
      }
      textElement.setAttribute(new Attribute("verticalAlignment", "Middle"));
    }
    return textElement;
  }
}
