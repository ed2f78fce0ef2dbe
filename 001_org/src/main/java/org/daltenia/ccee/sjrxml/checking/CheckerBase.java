/*
 * Shared layout and attribute checks for SJRXML element checkers, which report problems into an
 * SJRXMLCheckerResult. checkElement stores the AutoCalculationSJRXML it receives and then hands
 * off to checkElementExecute. Every geometric check reads pixel positions and sizes through that
 * stored object, so those checks work only after checkElement has set it. Overlap checking gathers
 * the direct children that are not excluded by name or by their rendered value, and compares every
 * pair as rectangles shrunk by a small tolerance. The bound checks compare x plus width, or y plus
 * height, against an ancestor's size. checkAttributes tests literal alignment, border, padding and
 * colour values against constant value lists.
 */
package org.daltenia.ccee.sjrxml.checking;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.parsing.ParserUtil;
import org.daltenia.ccee.sjrxml.parsing.elements.ExpressionUtil;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.DPICalculation;
import org.daltenia.util.valuemgmt.ValueManager;

public abstract class CheckerBase
  implements ISJRXMLElementChecker, IConstantsElementNames, ISJRXMLCheckerConstants
{
  /**
   * Pixels subtracted from each width and height before the overlap test, so neighbours may share
   * up to this many pixels without being reported.
   */
  private static int OVERLAPTOLERANCE = 4;

  /**
   * Set on each checkElement call and read by every pixel calculation in this class; it is null
   * until checkElement has run.
   */
  private AutoCalculationSJRXML m_autoCalculation;

  public void checkElement(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML calculation)
  {
    // Must be stored before delegating, because the checks that checkElementExecute runs reach it
    // through getAutoCalculation.
    m_autoCalculation = calculation;
    checkElementExecute(xmlElement, result, m_autoCalculation);
  }

  public AutoCalculationSJRXML getAutoCalculation()
  {
    return m_autoCalculation;
  }

  /**
   * Compares each unordered pair of relevant children once, since j starts at i + 1. Each
   * overlapping pair adds one level 1 OVERLAP item that names both elements and their raw x and y
   * attributes. With fewer than two relevant children the outer loop does not run.
   */
  public void checkOverlaping(SimpleXMLElement xmlElement, SJRXMLCheckerResult result)
  {
    List<SimpleXMLElement> subElements = findSubElementsRelevantForOverlapCheck(xmlElement);
    for (int i = 0; i < subElements.size() - 1; i++)
    {
      for (int j = i + 1; j < subElements.size(); j++)
      {
        // Skips a pair made of the same instance, so an element listed twice is never reported
        // against itself.
        if (subElements.get(i) != subElements.get(j))
        {
          if (isOverlapping(subElements.get(i), subElements.get(j), result))
          {
            String errorText = "Element " + subElements.get(i).getName() + " with X value " + "\"" + subElements.get(i).getValue("x") + "\"" + " and Y value " + "\""
                + subElements.get(i).getValue("y") + "\"";
            String errorText2 = " and element " + subElements.get(j).getName() + " with X value " + "\"" + subElements.get(j).getValue("x") + "\"" + " and Y value " + "\""
                + subElements.get(j).getValue("y") + "\"";
            result.addResultItem(1,
                CheckingMessages.createMessage("failComponentsOverlap", subElements.get(i).getName(), subElements.get(j).getName()), "OVERLAP", errorText + errorText2,
                subElements.get(i), subElements.get(j));
          }
        }
      }

    }
  }

  /**
   * Walks up to the nearest "outputlayout" ancestor and returns it. The recursion has no other way
   * to stop, so the element must have such an ancestor.
   */
  public SimpleXMLElement getTopElement(SimpleXMLElement element)
  {
    if ("outputlayout".equals(element.getParent().getName()))
      return element.getParent();
    return getTopElement(element.getParent());
  }

  /**
   * Returns the nearest ancestor with a width attribute, starting from the parent, so the element
   * itself is never returned. Recursion keeps going upward until such an ancestor is found.
   */
  public SimpleXMLElement getFirstParentElementWithWidth(SimpleXMLElement element)
  {
    if (element.getParent().getValue("width") != null)
      return element.getParent();
    return getFirstParentElementWithWidth(element.getParent());
  }

  /**
   * Height counterpart of getFirstParentElementWithWidth, with the same upward search from the
   * parent.
   */
  public SimpleXMLElement getFirstParentElementWithHeight(SimpleXMLElement element)
  {
    if (element.getParent().getValue("height") != null)
      return element.getParent();
    return getFirstParentElementWithHeight(element.getParent());
  }

  /**
   * Adds a level 0 item when the element's bottom edge (y plus height) passes the height of the
   * nearest ancestor that has a height attribute. Example: y 50 and height 30 against a parent
   * height of 70 gives 80 > 70, so it is reported; with a parent height of 80 it is not.
   */
  public void checkIsOutsideParentHeight(SimpleXMLElement xmlElement, SJRXMLCheckerResult result)
  {
    int yInt;
    // A y attribute that decodes to 0 is taken as is. Any other y, a missing one, or one that
    // fails to decode (default -1) goes through calculatePixelY instead.
    if (xmlElement.getValue("y") != null && ValueManager.decodeInt(xmlElement.getValue("y"), -1) == 0)
      yInt = (ValueManager.decodeInt(xmlElement.getValue("y"), -1));
    else
      yInt = getAutoCalculation().calculatePixelY(xmlElement);
    int heightInt = getAutoCalculation().calculatePixelHeight(xmlElement);
    int parentHeightInt = getAutoCalculation().calculatePixelHeight(getFirstParentElementWithHeight(xmlElement));
    // Skips the test when either height is 0 or -1, the only values isZeroOrNegative flags.
    if (!isZeroOrNegative(heightInt, parentHeightInt))
    {
      if (yInt + heightInt > parentHeightInt)
      {
        // Section elements and all other elements report the fixed key.
        if ("header".equals(xmlElement.getName()) || "title".equals(xmlElement.getName()) || "footer".equals(xmlElement.getName()))
        {
          result.addResultItem(0,
              CheckingMessages.createMessage("failComponentReachingOutsideParentHeight", xmlElement.getParent().getName(), xmlElement.getName()),
              "COMPONENTS_REACHING_OUTSIDE_PARENT_HEIGHT", "height", xmlElement);
        } else
        {
          result.addResultItem(0,
              CheckingMessages.createMessage("failComponentReachingOutsideParentHeight", xmlElement.getParent().getName(), xmlElement.getName()),
              "COMPONENTS_REACHING_OUTSIDE_PARENT_HEIGHT", "height", xmlElement);
        }
      }
    }
  }

  /**
   * Same bound test on the horizontal axis, against a parent width supplied by the caller; for
   * example x 20 plus width 100 against 110 is reported. The message quotes imageExpression for an
   * image, data for a grid and text for any other element.
   */
  public void checkIsOutsideParentWidthWithValue(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, int parentWidthInt)
  {
    int xInt;
    // Same x rule as the y rule above: only an x that decodes to 0 is used directly.
    if (xmlElement.getValue("x") != null && ValueManager.decodeInt(xmlElement.getValue("x"), -1) == 0)
      xInt = (ValueManager.decodeInt(xmlElement.getValue("x"), -1));
    else
      xInt = getAutoCalculation().calculatePixelX(xmlElement);
    int widthInt = getAutoCalculation().calculatePixelWidth(xmlElement);
    if (!isZeroOrNegative(widthInt, parentWidthInt))
    {
      if (xInt + widthInt > parentWidthInt)
      {
        if ("image".equals(xmlElement.getName()))
        {
          String errorMessage = "Element " + xmlElement.getName() + " with value " + "\"" + xmlElement.getValue("imageExpression") + "\"";
          result.addResultItem(0,
              CheckingMessages.createMessage("failComponentReachingOutsideParentWidth", xmlElement.getParent().getName(), xmlElement.getName(), errorMessage),
              "COMPONENTS_REACHING_OUTSIDE_PARENT_WIDTH", "width", xmlElement);
        } else if ("grid".equals(xmlElement.getName()))
        {
          String errorMessage = "Element " + xmlElement.getName() + " with value " + "\"" + xmlElement.getValue("data") + "\"";
          result.addResultItem(0,
              CheckingMessages.createMessage("failComponentReachingOutsideParentWidth", xmlElement.getParent().getName(), xmlElement.getName(), errorMessage),
              "COMPONENTS_REACHING_OUTSIDE_PARENT_WIDTH", "width", xmlElement);
        } else
        {
          String errorMessage = "Element " + xmlElement.getName() + " with value " + "\"" + xmlElement.getValue("text") + "\"";
          result.addResultItem(0,
              CheckingMessages.createMessage("failComponentReachingOutsideParentWidth", xmlElement.getParent().getName(), xmlElement.getName(), errorMessage),
              "COMPONENTS_REACHING_OUTSIDE_PARENT_WIDTH", "width", xmlElement);
        }

      }
    }
  }

  /**
   * Same width test as checkIsOutsideParentWidthWithValue, but the message quotes the raw x and y
   * attributes instead of a content value.
   */
  public void checkIsOutsideParentWidthWithXYValues(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, int parentWidthInt)
  {
    int xInt;
    if (xmlElement.getValue("x") != null && ValueManager.decodeInt(xmlElement.getValue("x"), -1) == 0)
      xInt = (ValueManager.decodeInt(xmlElement.getValue("x"), -1));
    else
      xInt = getAutoCalculation().calculatePixelX(xmlElement);
    int widthInt = getAutoCalculation().calculatePixelWidth(xmlElement);
    if (!isZeroOrNegative(widthInt, parentWidthInt))
    {
      if (xInt + widthInt > parentWidthInt)
      {
        String errorText = "Element " + xmlElement.getName() + " with X value " + "\"" + xmlElement.getValue("x") + "\"" + " and Y value " + "\""
            + xmlElement.getValue("y")
            + "\"";
        result.addResultItem(0,
            CheckingMessages.createMessage("failComponentReachingOutsideParentWidth", xmlElement.getParent().getName(), xmlElement.getName(), errorText),
            "COMPONENTS_REACHING_OUTSIDE_PARENT_WIDTH", "width", xmlElement);
      }
    }
  }

  /**
   * Validates the attributes in the given map; an empty map adds nothing. Each present attribute
   * is checked on its own, so one element can receive several level 1 INCORRECT_ATTRIBUTE_VALUE
   * items.
   */
  public void checkAttributes(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, Map<String, String> attributes)
  {
    if (!attributes.isEmpty())
    {
      // The location text uses computed pixel positions, not the raw attributes.
      String errorText = "In element: " + xmlElement.getName() + " with x value " + getAutoCalculation().calculatePixelX(xmlElement) + " and y value: "
          + getAutoCalculation().calculatePixelY(xmlElement);
      if (attributes.get("align") != null)
      {
        // Values for which checkIfStraightExpression returns true are not validated; only literal
        // values are checked.
        if (!ExpressionUtil.checkIfStraightExpression(attributes.get("align"), true))
        {
          if (!ALIGN_VALID_VALUES.contains(attributes.get("align")))
            result.addResultItem(1,
                CheckingMessages.createMessage("failIncorrectAttributeValue", "align", attributes.get("align"), xmlElement.getParent().getName(), xmlElement.getName(),
                    errorText),
                "INCORRECT_ATTRIBUTE_VALUE", "", xmlElement);
        }
      }
      if (attributes.get("valign") != null)
      {
        if (!ExpressionUtil.checkIfStraightExpression(attributes.get("valign"), true))
        {
          if (!VALIGN_VALID_VALUES.contains(attributes.get("valign")))
            result.addResultItem(1,
                CheckingMessages.createMessage("failIncorrectAttributeValue", "valign", attributes.get("valign"), xmlElement.getParent().getName(), xmlElement.getName(),
                    errorText),
                "INCORRECT_ATTRIBUTE_VALUE", "", xmlElement);
        }
      }
      if (attributes.get("border") != null)
      {
        if (!ExpressionUtil.checkIfStraightExpression(attributes.get("border"), true))
        {
          // A border that fails isCorrectComplexValue is reported only when it has a style entry
          // and that entry fails isCorrectStyleValue. The map is decoded again below to read that
          // entry.
          if (!isCorrectComplexValue(BORDER_VALID_VALUES, ValueManager.decodeComplexValue(attributes.get("border"))))
          {
            Map<String, String> borderValues = ValueManager.decodeComplexValue(attributes.get("border"));
            if (borderValues.containsKey("style"))
            {
              if (!isCorrectStyleValue(borderValues.get("style")))
                result.addResultItem(1,
                    CheckingMessages.createMessage("failIncorrectAttributeValue", "border", attributes.get("border"), xmlElement.getParent().getName(), xmlElement.getName(),
                        errorText),
                    "INCORRECT_ATTRIBUTE_VALUE", "", xmlElement);
            }
          }
        }
      }
      if (attributes.get("padding") != null)
      {
        // Padding uses the one-argument checkIfStraightExpression, unlike align, valign and
        // border.
        if (!ExpressionUtil.checkIfStraightExpression(attributes.get("padding")))
        {
          if (!isCorrectComplexValue(PADDING_VALID_VALUES, ValueManager.decodeComplexValue(attributes.get("padding"))))
            result.addResultItem(1,
                CheckingMessages.createMessage("failIncorrectAttributeValue", "padding", attributes.get("padding"), xmlElement.getParent().getName(), xmlElement.getName(),
                    errorText),
                "INCORRECT_ATTRIBUTE_VALUE", "", xmlElement);
        }
      }
      if (attributes.get("backcolor") != null)
      {
        // Colours go through isCorrectColorValue, which itself lets expressions pass.
        if (!isCorrectColorValue(attributes.get("backcolor")))
        {
          result.addResultItem(1,
              CheckingMessages.createMessage("failIncorrectAttributeValue", "backcolor", attributes.get("backcolor"), xmlElement.getParent().getName(), xmlElement.getName(),
                  errorText),
              "INCORRECT_ATTRIBUTE_VALUE", "", xmlElement);
        }
      }
      if (attributes.get("forecolor") != null)
      {
        if (!isCorrectColorValue(attributes.get("forecolor")))
        {
          result.addResultItem(1,
              CheckingMessages.createMessage("failIncorrectAttributeValue", "forecolor", attributes.get("forecolor"), xmlElement.getParent().getName(), xmlElement.getName(),
                  errorText),
              "INCORRECT_ATTRIBUTE_VALUE", "", xmlElement);
        }
      }
    }

  }

  /**
   * Returns true only if the map is non-empty, every key is in validValues, and every non-color
   * entry converts to a non-zero value. Each entry is first tried with calculate72DpiPixelValue.
   * Only when that gives 0 is decodeDouble with default 0 tried, and the entry fails if that
   * result is also 0.
   */
  public boolean isCorrectComplexValue(List<String> validValues, Map<String, String> complexValue)
  {
    if(complexValue.isEmpty()) return false;
    for(String key : complexValue.keySet())
    {
      if(!validValues.contains(key))
        return false;
      if(!key.equals("color"))
      {
        int value = DPICalculation.calculate72DpiPixelValue(complexValue.get(key));
        if(value == 0)
        {
          double d = ValueManager.decodeDouble(complexValue.get(key), 0);
          if(d == 0)
            return false;
        }
      }
    }
    return true;
  }

  /**
   * For header, title and footer sections, adds a level 1 POTENTIAL_INFINITE_LOOP item for each
   * direct text child that meets two conditions. Its text must count as an expression per
   * checkIfStraightExpression. Its textAdjust must be missing or hold anything other than CutText.
   */
  public void checkPotentialInfiniteLoopConstilation(SimpleXMLElement xmlElement, SJRXMLCheckerResult result)
  {
    if ("header".equals(xmlElement.getName()) || "title".equals(xmlElement.getName()) || "footer".equals(xmlElement.getName()))
    {
      for (SimpleXMLElement subElement : xmlElement.getSubElements())
      {
        if ("text".equals(subElement.getName()))
        {
          if (subElement.getValue("text") != null)
          {
            if (ExpressionUtil.checkIfStraightExpression(subElement.getValue("text")))
            {
              if (subElement.getValue("textAdjust") == null)
              {
                result.addResultItem(1, CheckingMessages.createMessage("failPotentialInfiniteLoop", subElement.getName(), "textAdjust"),
                    "POTENTIAL_INFINITE_LOOP", "textAdjust", subElement);
              } else if (subElement.getValue("textAdjust") != null && !"CutText".equals(subElement.getValue("textAdjust")))
              {
                result.addResultItem(1, CheckingMessages.createMessage("failPotentialInfiniteLoop", subElement.getName(), "textAdjust"),
                    "POTENTIAL_INFINITE_LOOP", "textAdjust", subElement);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Empty colours fail and expression colours pass unchecked. A literal colour must be seven
   * characters long, start with '#', and have only hex digits (either case) in its other
   * characters. Example: "#1a2B3c" passes, "#12345" fails on length, and "#12345G" fails the digit
   * test.
   */
  private boolean isCorrectColorValue(String color)
  {
    if (ParserUtil.isEmpty(color))
    {
      return false;
    }
    if (!ExpressionUtil.checkIfStraightExpression(color))
    {
      if (!color.startsWith("#"))
        return false;
      if (color.toCharArray().length != 7)
        return false;
      for (char c : color.replaceAll("#", "").toCharArray())
      {
        if ((c < '0' || c > '9') && (c < 'a' || c > 'f') && (c < 'A' || c > 'F'))
          return false;
      }
    }
    return true;
  }

  /**
   * An empty style counts as valid; any other style must be in BORDER_STYLE_VALID_VALUES.
   */
  private boolean isCorrectStyleValue(String style)
  {
    if (ParserUtil.isEmpty(style))
    {
      return true;
    }
    if (!BORDER_STYLE_VALID_VALUES.contains(style))
      return false;
    return true;
  }

  /**
   * Axis-aligned rectangle test on computed pixel boxes, with each width and height reduced by
   * OVERLAPTOLERANCE. Example: A at x 0 with width 100 has an effective width of 96. B at x 96
   * then lies beside it (96 >= 0 + 96), so no overlap is reported. B at x 95 overlaps if the y
   * ranges also meet.
   */
  private boolean isOverlapping(SimpleXMLElement xmlElementA, SimpleXMLElement xmlElementB, SJRXMLCheckerResult result)
  {
    int xmlElementAX = getAutoCalculation().calculatePixelX(xmlElementA);
    int xmlElementAY = getAutoCalculation().calculatePixelY(xmlElementA);
    //We have to adjust the size because components can touch each other
    int xmlElementAW = getAutoCalculation().calculatePixelWidth(xmlElementA) - OVERLAPTOLERANCE;
    int xmlElementAH = getAutoCalculation().calculatePixelHeight(xmlElementA) - OVERLAPTOLERANCE;
    int xmlElementBX = getAutoCalculation().calculatePixelX(xmlElementB);
    int xmlElementBY = getAutoCalculation().calculatePixelY(xmlElementB);
    //We have to adjust the size because components can touch each other
    int xmlElementBW = getAutoCalculation().calculatePixelWidth(xmlElementB) - OVERLAPTOLERANCE;
    int xmlElementBH = getAutoCalculation().calculatePixelHeight(xmlElementB) - OVERLAPTOLERANCE;
    // Any effective size of 0 or -1, such as an original width of 4 or 3, makes the pair count as
    // not overlapping.
    if (!isZeroOrNegative(xmlElementAW, xmlElementAH, xmlElementBW, xmlElementBH))
    {
      // If one rectangle is on left side of other
      if (xmlElementBX >= xmlElementAX + xmlElementAW)
        return false;
      // If one rectangle is above other
      if (xmlElementBY + xmlElementBH <= xmlElementAY)
        return false;
      // Mirrors the two tests above with A and B swapped; the boxes intersect only when all four
      // separation tests fail.
      if (xmlElementAX >= xmlElementBX + xmlElementBW)
        return false;
      if (xmlElementAY + xmlElementAH <= xmlElementBY)
        return false;
      return true;
    } else
    {
      return false;
    }
  }

  /**
   * True if any argument equals 0 or -1. Other negative values are not flagged, and an empty
   * argument list gives false.
   */
  private boolean isZeroOrNegative(int... params)
  {
    boolean isZeroOrNegative = false;
    for (int i = 0; i < params.length; i++)
    {
      if (params[i] == 0 || params[i] == -1)
        isZeroOrNegative = true;
    }
    return isZeroOrNegative;
  }

  /**
   * Starting at the parent, returns the nearest ancestor that carries a rendered attribute. If the
   * parent has none and is one of the listed section or layout names, the element itself is
   * returned, so callers then read the element's own rendered value. Recursion stops only in one
   * of these two cases.
   */
  private SimpleXMLElement getParentElementWithRendering(SimpleXMLElement element)
  {
    if (element.getParent().getValue("rendered") != null)
      return element.getParent();
    else if ("header".equals(element.getParent().getName()) || "title".equals(element.getParent().getName()) || "footer".equals(element.getParent().getName())
        || "colheader".equals(element.getParent().getName()) || "body".equals(element.getParent().getName()) || "gridcol".equals(element.getParent().getName())
        || "gridfooter".equals(element.getParent().getName()) || "gridheader".equals(element.getParent().getName()) || "summary".equals(element.getParent().getName())
        || "outputlayout".equals(element.getParent().getName()))
      return element;
    else
      return getParentElementWithRendering(element.getParent());
  }

  /**
   * Collects direct children only, and leaves out grid, colheader and colfooter. It also leaves
   * out any child whose rendered value is the literal "false" or an expression per
   * checkIfStraightExpression. The same rule applies to the element found by
   * getParentElementWithRendering.
   */
  private List<SimpleXMLElement> findSubElementsRelevantForOverlapCheck(SimpleXMLElement xmlElement)
  {
    List<SimpleXMLElement> subElements = new ArrayList<SimpleXMLElement>();
    for (SimpleXMLElement subElem : xmlElement.getSubElements())
    {
      if ("grid".equals(subElem.getName()) || "colheader".equals(subElem.getName()) || "colfooter".equals(subElem.getName()))
      {
        // grid, colheader and colfooter are excluded from the overlap check
      } else if (subElem.getValue("rendered") == null || !"false".equals(subElem.getValue("rendered")))
      {
        if (subElem.getValue("rendered") == null || !ExpressionUtil.checkIfStraightExpression(subElem.getValue("rendered")))
        {
          if (getParentElementWithRendering(subElem).getValue("rendered") == null
              || !ExpressionUtil.checkIfStraightExpression(getParentElementWithRendering(subElem).getValue("rendered")))
          {
            if (getParentElementWithRendering(subElem).getValue("rendered") == null || !"false".equals(getParentElementWithRendering(subElem).getValue("rendered")))
              subElements.add(subElem);
          }
        }
      }
    }
    return subElements;
  }
}
