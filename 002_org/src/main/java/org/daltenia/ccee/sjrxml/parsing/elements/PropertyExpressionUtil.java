/*
 * Turns one source attribute into JRXML property expressions, so that style values given as
 * expressions are evaluated when the report is filled, while literal font parts become attributes
 * of a static font element. The public method handles two cases. In the first, the whole value is
 * one expression, and a lookup table supplies the style property name. In the second, the value is
 * a composite font value with at least one embedded expression; it is split into parts, and each
 * part is handled on its own. Results go into the parent's existing reportElement and textElement
 * children, so those children must be added before the call.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.sjrxml.IConstantsAttributeNames;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.ParserUtil;
import org.daltenia.ccee.sjrxml.util.conversions.FontConversion;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.Element;

/**
 * Utility class which provides some property expression methods
 * 
 */
public class PropertyExpressionUtil implements IConstantsAttributeNames {

  /**
   * The fully qualified name is written into the generated expression text, so the weight and
   * posture conversions run inside the report at fill time rather than during parsing.
   */
  private static String CONVERSION_CLASS = "org.daltenia.ccee.sjrxml.util.conversions.FontConversion";

  /**
   * Maps source attribute names, and the part names of a composite font value, to the style
   * property name that a propertyExpression carries. A name missing from the table produces no
   * property expression.
   */
  private static Map<String, String> m_validPropertyExpressionNames = new HashMap<String, String>();

  static {
    m_validPropertyExpressionNames.put("backcolor", "net.sf.jasperreports.style.backcolor");
    m_validPropertyExpressionNames.put("forecolor", "net.sf.jasperreports.style.forecolor");
    m_validPropertyExpressionNames.put("family", "net.sf.jasperreports.style.fontName");
    m_validPropertyExpressionNames.put("size", "net.sf.jasperreports.style.fontSize");
    m_validPropertyExpressionNames.put("weight", "net.sf.jasperreports.style.isBold");
    m_validPropertyExpressionNames.put("posture", "net.sf.jasperreports.style.isItalic");
    m_validPropertyExpressionNames.put("underline", "net.sf.jasperreports.style.isUnderline");
    m_validPropertyExpressionNames.put("strikethrough", "net.sf.jasperreports.style.isStrikeThrough");
  }

  /**
   * Adds an property expression if needed. For this the attribute name and value 
   * are pasted. 
   * 
   * @param parentElement Element in which the property expression
   * 			 is wanted to add
   * 
   * @param attribute contains the value and the name of the attribute 
   * 					which is wanted to decode 
   * 
   * @param context 	Required for the XML structure and if it is 
   * 					in the grid column context and so on
   * 
   * @return true if a property is defined, but this must not in every case 
   * 				make a property expression element 
   */
  public static boolean addPropertyExpressionIfNeeded(Element parentElement, Attribute attribute, JRXMLContext context) {
    // In the font branch, expression parts are appended to this child and the font element to the
    // textElement child. The parent therefore needs both children whenever such parts occur.
    Element reportElement = parentElement.getChild("reportElement");
    Element textElement = parentElement.getChild("textElement");
    // Collects the literal font parts and is attached only if at least one attribute ends up on
    // it.
    Element fontElement = new Element("font");

    String v = attribute.getValue();
    // The whole value is one expression. For example, a forecolor attribute holding an expression
    // becomes a propertyExpression named with the forecolor style property, with the parsed
    // expression as content.
    if (ExpressionUtil.checkIfStraightExpression(v)) {

      String expressionName = m_validPropertyExpressionNames.get(attribute.getName());

      // Names outside the table, such as font, add nothing, yet the method still returns true.
      if (!ParserUtil.isEmpty(expressionName)) {
        Element propertyExpressionElement = new Element("propertyExpression");
        propertyExpressionElement.setAttribute("name", expressionName);
        propertyExpressionElement.addContent(ExpressionUtil.parseAndBuildExpression(context, attribute.getValue()));
        // The parent may itself be the reportElement. Otherwise the expression goes to its
        // reportElement child, and it is dropped when there is no such child.
        if ("reportElement".equals(parentElement.getName())) {
          parentElement.addContent(propertyExpressionElement);
        }
        else {
          if (parentElement.getChild("reportElement") != null) {
            parentElement.getChild("reportElement").addContent(propertyExpressionElement);
          }
        }
      }
      return true;
    }
    else if ("font".equals(attribute.getName()) && ExpressionUtil.checkIfStringContainsExpression(v, true)) {
      Map<String, String> fontMap = ValueManager.decodeComplexValue(v);
      if (fontMap.containsKey("family")) {
        String family = fontMap.get("family");
        String expressionName = m_validPropertyExpressionNames.get("family");
        if (!ParserUtil.isEmpty(expressionName)) {
          Element propertyExpressionElement = new Element("propertyExpression");
          propertyExpressionElement.setAttribute("name", expressionName);
          // A literal family stays static as fontName, while an expression family is evaluated per
          // record through the fontName style property.
          if (ExpressionUtil.checkIfStraightExpression(family)) {
            propertyExpressionElement.addContent(ExpressionUtil.parseAndBuildExpression(context, family));
            reportElement.addContent(propertyExpressionElement);
          }
          else {
            fontElement.setAttribute("fontName", family);
          }
        }
      }
      if (fontMap.containsKey("size")) {
        String size = fontMap.get("size");
        String expressionName = m_validPropertyExpressionNames.get("size");
        if (!ParserUtil.isEmpty(expressionName)) {
          Element propertyExpressionElement = new Element("propertyExpression");
          propertyExpressionElement.setAttribute("name", expressionName);
          if (ExpressionUtil.checkIfStraightExpression(size)) {
            propertyExpressionElement.addContent(ExpressionUtil.parseAndBuildExpression(context, size));
            reportElement.addContent(propertyExpressionElement);
          }
          else {
            fontElement.setAttribute("size", size);
          }
        }
      }
      if (fontMap.containsKey("weight")) {
        String expressionName = m_validPropertyExpressionNames.get("weight");
        if (!ParserUtil.isEmpty(expressionName)) {
          String weight = fontMap.get("weight");
          Element propertyExpressionElement = new Element("propertyExpression");
          propertyExpressionElement.setAttribute("name", expressionName);
          if (ExpressionUtil.checkIfStraightExpression(weight)) {
            // The expression result is passed through the same convertFontWeight method a literal
            // weight uses, only at fill time, so both paths produce the isBold value the same way.
            propertyExpressionElement.addContent(CONVERSION_CLASS + ".convertFontWeight((String)" + ExpressionUtil.parseAndBuildExpression(context, weight) + ")");
            reportElement.addContent(propertyExpressionElement);
          }
          else {
            // A literal weight is converted now, while parsing, and stored as isBold.
            String propertyValue = FontConversion.convertFontWeight(weight);
            fontElement.setAttribute("isBold", propertyValue);
          }

        }
      }
      if (fontMap.containsKey("posture")) {
        String expressionName = m_validPropertyExpressionNames.get("posture");
        if (!ParserUtil.isEmpty(expressionName)) {
          String posture = fontMap.get("posture");
          Element propertyExpressionElement = new Element("propertyExpression");
          propertyExpressionElement.setAttribute("name", expressionName);
          if (ExpressionUtil.checkIfStraightExpression(posture)) {
            // Posture follows the weight pattern: convertFontPosture is called at fill time for
            // expressions and at parse time for literals.
            propertyExpressionElement.addContent(CONVERSION_CLASS + ".convertFontPosture((String)" + ExpressionUtil.parseAndBuildExpression(context, posture) + ")");
            reportElement.addContent(propertyExpressionElement);
          }
          else {
            String propertyValue = FontConversion.convertFontPosture(posture);
            fontElement.setAttribute("isItalic", propertyValue);
          }
        }
      }
      if (fontMap.containsKey("underline")) {
        String expressionName = m_validPropertyExpressionNames.get("underline");
        if (!ParserUtil.isEmpty(expressionName)) {
          String underline = fontMap.get("underline");
          Element propertyExpressionElement = new Element("propertyExpression");
          propertyExpressionElement.setAttribute("name", expressionName);
          if (ExpressionUtil.checkIfStraightExpression(underline)) {
            // There is no conversion for underline, so the expression result is only cast to
            // String.
            propertyExpressionElement.addContent("(String)" + ExpressionUtil.parseAndBuildExpression(context, underline));
            reportElement.addContent(propertyExpressionElement);
          }
          else {
            // Only the exact lowercase text true sets the flag; values such as TRUE, yes or 1 all
            // give false.
            if ("true".equals(underline)) {
              fontElement.setAttribute("isUnderline", "true");
            }
            else {
              fontElement.setAttribute("isUnderline", "false");
            }
          }

        }
      }
      if (fontMap.containsKey("strikethrough")) {
        String expressionName = m_validPropertyExpressionNames.get("strikethrough");
        if (!ParserUtil.isEmpty(expressionName)) {
          String strikeThrough = fontMap.get("strikethrough");
          Element propertyExpressionElement = new Element("propertyExpression");
          propertyExpressionElement.setAttribute("name", expressionName);
          if (ExpressionUtil.checkIfStraightExpression(strikeThrough)) {
            propertyExpressionElement.addContent("(String)" + ExpressionUtil.parseAndBuildExpression(context, strikeThrough));
            reportElement.addContent(propertyExpressionElement);
          }
          else {
            // Same rule as underline: only the exact text true sets the flag.
            if ("true".equals(strikeThrough)) {
              fontElement.setAttribute("isStrikeThrough", "true");
            }
            else {
              fontElement.setAttribute("isStrikeThrough", "false");
            }
          }

        }
      }
      // Left out when every part went to property expressions, since the font element then has no
      // attributes.
      if (!fontElement.getAttributes().isEmpty()) {
        textElement.addContent(fontElement);
      }
      // Returns true for any font value that reaches this branch, even if the decoded map held
      // none of the known parts.
      return true;
    }
    // Literal values that are not fonts, and font values without any expression, are left to the
    // caller.
    return false;
  }
}
