/*
 * Turns parsed report attribute maps into JDOM style elements and registers them in the context's
 * style map under generated names. Each creator that returns a name builds it from a prefix plus
 * the current number of registered styles. All but the back-color creator then ask the context's
 * style buffer whether an equal attribute map was already saved, and either return that earlier
 * name or save the map under the new name and store a freshly built element. The builders share
 * private helpers that add a box of four pens or a pair of conditional styles for alternating
 * rows, so border and row coloring come out alike wherever they are used.
 */
package org.daltenia.ccee.sjrxml.parsing;

import java.util.HashMap;
import java.util.Map;

import org.daltenia.ccee.sjrxml.IConstantsAttributeNames;
import org.daltenia.ccee.sjrxml.IConstantsDefaultAttributeValues;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Element;

public class StylesGenerator implements IConstantsAttributeNames, IConstantsElementNames, IConstantsDefaultAttributeValues {

    /**
     * Keys read from decoded border maps as the line width of each side, and from decoded padding
     * maps as the padding of each side.
     */
    private static final String BOX_TOP = "top";

    private static final String BOX_LEFT = "left";

    private static final String BOX_BOTTOM = "bottom";

    private static final String BOX_RIGHT = "right";

    /**
     * Element names of the four pens that checkAndFillBoxElement places inside a box.
     */
    private static final String PEN_TOP = "topPen";

    private static final String PEN_LEFT = "leftPen";

    private static final String PEN_RIGHT = "rightPen";

    private static final String PEN_BOTTOM = "bottomPen";

    /**
     * creates a new style generated name string with some border attributes (e.g. cell border)
     * @param styleName
     * @param context
     * @param attributes
     * @param borderAttributes
     * @return
     */
    public String createBorderStyleAndReturnName(String styleName, JRXMLContext context, Map<String, String> attributes,
            Map<String, String> borderAttributes) {
        String generatedStyleName = "";
        // The name is the prefix plus the current style count, e.g. prefix "gridCellBorderStyle"
        // with 3 registered styles gives "gridCellBorderStyle3"; the count only grows when some
        // call puts a new style in the map.
        generatedStyleName = styleName + context.getStyles().size();
        Map<String, Object> convertedBorderAttributes = new HashMap<String, Object>();
        // The buffer key is an Object map so that a nested decoded map can sit beside the plain
        // border strings.
        convertMap(borderAttributes, convertedBorderAttributes);
        // Folding the decoded odd/even settings into the key keeps two cells with equal borders
        // but different row colors from sharing one style.
        if (attributes.containsKey("oddevenstyle")) {
            Map<String, String> oddEvenStyle = ValueManager
                    .decodeComplexValue(attributes.get("oddevenstyle"));
            convertedBorderAttributes.put("oddEvenStyleAttributes", oddEvenStyle);
        }
        // If a style already holds the generated name, that name is returned as is and the buffer
        // is neither queried nor updated.
        if (!context.getStyles().containsKey(generatedStyleName)) {
            // Difference to next method: this is with another attribute Map
            if (context.getStyleBuffer().hasSavedObjectAttributes(convertedBorderAttributes)) {
                // On reuse the earlier name is returned and the style count does not grow, so the
                // next call with the same prefix generates the same name again.
                return context.getStyleBuffer().getBufferedObjectStyleName(convertedBorderAttributes);
            }
            // Saving before building means any later call with an equal key finds this name.
            context.getStyleBuffer().saveObjectAttributes(generatedStyleName, convertedBorderAttributes);

            // The element is built from attributes, not from the converted key map;
            // createBorderStyle chooses its branch by the prefix of the generated name.
            context.getStyles().put(generatedStyleName, createBorderStyle(context, generatedStyleName, attributes));
        }
        return generatedStyleName;
    }

    /**
     * creates new style generated name with attributes from gridcell
     * @param styleName
     * @param attName
     * @param attribute
     * @param context
     * @param attributes
     * @param borderAttributes
     * @return
     */
    public String createBorderStyleAndReturnName(String styleName, String attName, String attribute, JRXMLContext context,
            Map<String, String> attributes, Map<String, String> borderAttributes) {
        String generatedStyleName = "";
        generatedStyleName = styleName + context.getStyles().size();
        // A non-null attribute is written into the caller's borderAttributes map, so the change is
        // still there after return and is part of the buffer key below.
        if (attribute != null) {
            borderAttributes.put(attName, attribute);
        }
        if (!context.getStyles().containsKey(generatedStyleName)) {
            // Same reuse rule as the other overload, but through the buffer's String-map methods,
            // so an equal map of border strings returns the earlier name.
            if (context.getStyleBuffer().hasSavedAttributes(borderAttributes)) {
                return context.getStyleBuffer().getBufferedStyleName(borderAttributes);
            }
            context.getStyleBuffer().saveAttributes(generatedStyleName, borderAttributes);
            context.getStyles().put(generatedStyleName, createBorderStyle(context, generatedStyleName, attributes));
        }
        // Either the name just registered or, when the generated name was already taken, that
        // existing name.
        return generatedStyleName;
    }

    /**
     * decodes border attributes and create border style 
     * @param context
     * @param generatedStyleName
     * @param attributes
     * @return
     */
    public Element createBorderStyle(JRXMLContext context, String generatedStyleName, Map<String, String> attributes) {
        Element style = new Element("style");
        // Every branch below passes these elements to checkAndFillBoxElement, so each style built
        // here holds exactly one box with pens in top, left, bottom, right order.
        Element box = new Element("box");
        Element topPen = new Element(PEN_TOP);
        Element leftPen = new Element(PEN_LEFT);
        Element bottomPen = new Element(PEN_BOTTOM);
        Element rightPen = new Element(PEN_RIGHT);
        Map<String, String> styleValues = new HashMap<String, String>();
        style.setAttribute(new Attribute("name", generatedStyleName));
        // for gridcells
        if (generatedStyleName.startsWith("gridCellBorderStyle")) {
            // Grid cells read their border from "cellBorder", while the other two branches read
            // "border".
            styleValues = ParserUtil.decodeBorder(attributes.get("cellBorder"));
            checkAndFillBoxElement(style, box, topPen, leftPen, bottomPen, rightPen, styleValues);
            // for odd and even rows
            Map<String, String> oddEvenStyleAttributes = null;
            // Odd/even coloring is added after the box, so the conditional styles follow it among
            // the style's children; fillOddEvenRowsStyle sets the name again with the same value
            // and adds mode Opaque with a white base backcolor.
            if (attributes.get("oddevenstyle") != null) {
                oddEvenStyleAttributes = ValueManager.decodeComplexValue(attributes
                        .get("oddevenstyle"));
                Map<String, Object> convertedOddEvenStyleAttributes = new HashMap<String, Object>();
                convertMap(oddEvenStyleAttributes, convertedOddEvenStyleAttributes);
                fillOddEvenRowsStyle(style, generatedStyleName, context, convertedOddEvenStyleAttributes);
            }
        } // for headers and footers with colored background
        else if ((generatedStyleName.startsWith("gridheader") && attributes.get("backcolor") != null)
                || (generatedStyleName.startsWith("gridfooter") && attributes.get("backcolor") != null)) {
            // Only header or footer names that also carry a backcolor reach this branch; a header
            // without backcolor falls to the last branch and gets pens only.
            styleValues = ParserUtil.decodeBorder(attributes.get("border"));
            style.setAttribute("mode", "Opaque");
            style.setAttribute("backcolor", attributes.get("backcolor"));
            checkAndFillBoxElement(style, box, topPen, leftPen, bottomPen, rightPen, styleValues);
        } // for all other
        else {
            // Fallback for every other prefix, and for header or footer names without a backcolor:
            // just the pens decoded from "border".
            styleValues = ParserUtil.decodeBorder(attributes.get("border"));
            checkAndFillBoxElement(style, box, topPen, leftPen, bottomPen, rightPen, styleValues);
        }
        return style;
    }

    /**
     * creates new style generated name with attributes from element
     * @param styleName
     * @param context
     * @param fontAttributes
     * @param elementAttributes
     * @return
     */
    public String createFontStyleAndReturnName(String styleName, JRXMLContext context, Map<String, String> fontAttributes, Map<String, String> elementAttributes) {

        String generatedStyleName = "";
        generatedStyleName = styleName + context.getStyles().size();
        // As in the border creators, a taken generated name is returned unchanged without
        // consulting the buffer.
        if (!context.getStyles().containsKey(generatedStyleName)) {
            // Reuse depends on fontAttributes and the element border. The other elementAttributes
            // only shape the style that is built on first use.
            Map<String, String> styleKey = new HashMap<String, String>(fontAttributes);
            // Example: two elements with the same font attributes, one bordered and one not, get
            // different keys, so they never share a style whose box would be wrong for one of
            // them; the copy above keeps this key out of the caller's fontAttributes.
            if (elementAttributes.get("border") != null) {
                styleKey.put("elementBorder", elementAttributes.get("border"));
            }
            if (context.getStyleBuffer().hasSavedAttributes(styleKey)) {
                // Reuse returns the earlier name without growing the style count.
                return context.getStyleBuffer().getBufferedStyleName(styleKey);
            }
            context.getStyleBuffer().saveAttributes(generatedStyleName, styleKey);
            // The built style may carry a box, so the border had to be part of the key saved
            // above.
            context.getStyles().put(generatedStyleName, createFontStyle(context, generatedStyleName, fontAttributes, elementAttributes));
        }
        return generatedStyleName;
    }

    /**
     * decodes font attributes and create font style
     * @param context
     * @param generatedStyleName
     * @param fontAttributes
     * @param elementAttributes
     * @return
     */
    public Element createFontStyle(JRXMLContext context, String generatedStyleName, Map<String, String> fontAttributes,
            Map<String, String> elementAttributes) {
        Element style = new Element("style");
        style.setAttribute(new Attribute("name", generatedStyleName));
        // Each font attribute is set only when its key is present; an absent key adds nothing to
        // the element.
        if (fontAttributes.containsKey("size")) {
            style.setAttribute(new Attribute("fontSize", fontAttributes.get("size")));
        }
        if (fontAttributes.containsKey("fontName")) {
            style.setAttribute(new Attribute("fontName", fontAttributes.get("fontName")));
        }
        // Only the presence of weight and posture matters: any value, even an empty one, sets
        // isBold or isItalic to true, while underline and strikethrough pass their value through.
        if (fontAttributes.containsKey("weight")) {
            style.setAttribute(new Attribute("isBold", "true"));
        }
        if (fontAttributes.containsKey("posture")) {
            style.setAttribute(new Attribute("isItalic", "true"));
        }
        if (fontAttributes.containsKey("underline")) {
            style.setAttribute(new Attribute("isUnderline", fontAttributes.get("underline")));
        }
        if (fontAttributes.containsKey("strikethrough")) {
            style.setAttribute(new Attribute("isStrikeThrough", fontAttributes.get("strikethrough")));
        }
        // A null or empty border adds no box at all, unlike createBorderStyle, which always adds
        // one with defaulted pens.
        if (elementAttributes.get("border") != null && !elementAttributes.get("border").isEmpty()) {
            Map<String, String> borders = ParserUtil.decodeBorder(elementAttributes.get("border"));
            Element box = new Element("box");
            Element topPen = new Element(PEN_TOP);
            Element leftPen = new Element(PEN_LEFT);
            Element bottomPen = new Element(PEN_BOTTOM);
            Element rightPen = new Element(PEN_RIGHT);
            checkAndFillBoxElement(style, box, topPen, leftPen, bottomPen, rightPen, borders);
        }
        return style;
    }

    /** creates an Element for padding */
    public Element createPaddingBoxElement(String padding) {
        // Each side is set only when its key is in the decoded map, so a value with none of the
        // four keys yields a box with no attributes; the box is returned unattached for the caller
        // to place.
        Map<String, String> paddingAttributes = ValueManager.decodeComplexValue(padding);
        Element box = new Element("box");
        if (paddingAttributes.containsKey(BOX_LEFT)) {
            box.setAttribute(new Attribute("leftPadding", paddingAttributes.get(BOX_LEFT)));
        }
        if (paddingAttributes.containsKey(BOX_RIGHT)) {
            box.setAttribute(new Attribute("rightPadding", paddingAttributes.get(BOX_RIGHT)));
        }
        if (paddingAttributes.containsKey(BOX_BOTTOM)) {
            box.setAttribute(new Attribute("bottomPadding", paddingAttributes.get(BOX_BOTTOM)));
        }
        if (paddingAttributes.containsKey(BOX_TOP)) {
            box.setAttribute(new Attribute("topPadding", paddingAttributes.get(BOX_TOP)));
        }
        return box;
    }

    /**
     * creates new style with background color
     * @param styleName
     * @param context
     * @param attributes
     * @return
     */
    public String createBackColorStyleAndReturnName(String styleName, JRXMLContext context, Map<String, String> attributes) {
        Element style = new Element("style");
        // Unlike the other creators this one neither consults the buffer nor checks for an
        // existing name, so every call adds a style, and Map.put replaces any entry already under
        // the generated name.
        String generatedStyleName = styleName + context.getStyles().size();
        style.setAttribute("name", generatedStyleName);
        style.setAttribute("mode", "Opaque");
        // The backcolor value is copied as given; no default is supplied here.
        style.setAttribute("backcolor", attributes.get("backcolor"));
        context.getStyles().put(generatedStyleName, style);
        return generatedStyleName;
    }

    /**
     * creates new style generated name for odd and even rows (with optional cell border attributes)
     * @param styleName
     * @param context
     * @param attributes
     * @param oddEvenAttributes
     * @return
     */
    public String createOddEvenStyleAndReturnName(String styleName, JRXMLContext context, Map<String, String> attributes,
            Map<String, String> oddEvenAttributes) {
        String generatedStyleName = "";
        generatedStyleName = styleName + context.getStyles().size();
        // The key map starts from the odd/even settings, whose keys backcolorEven and backcolorOdd
        // are the only ones the built style reads.
        Map<String, Object> convertedOddEvenAttributes = new HashMap<String, Object>();
        Map<String, String> cellBorderAttributes = new HashMap<String, String>();
        convertMap(oddEvenAttributes, convertedOddEvenAttributes);
        // The decoded cell border only widens the buffer key, so two row styles with equal colors
        // but different cell borders are kept apart; it does not shape the element built below.
        if (attributes.get("cellBorder") != null) {
            cellBorderAttributes = ValueManager.decodeComplexValue(attributes.get("cellBorder"));
            convertedOddEvenAttributes.put("cellBorderAttributes", cellBorderAttributes);
        }
        if (!context.getStyles().containsKey(generatedStyleName)) {
            // An equal key saved earlier returns that style's name, and no element is built.
            if (context.getStyleBuffer().hasSavedObjectAttributes(convertedOddEvenAttributes)) {
                return context.getStyleBuffer().getBufferedObjectStyleName(convertedOddEvenAttributes);
            }
            context.getStyleBuffer().saveObjectAttributes(generatedStyleName, convertedOddEvenAttributes);

            // The built style holds only the base backcolor and the two conditional styles, with
            // no box.
            context.getStyles().put(generatedStyleName, createOddEvenRowsStyle(generatedStyleName, context, convertedOddEvenAttributes));
        }
        return generatedStyleName;
    }

    /**
     * creates a style for odd and even rows
     * @param generatedStyleName: an generated name for the style
     * @param context
     * @param attributes
     * @return the created element 
     */
    public Element createOddEvenRowsStyle(String generatedStyleName, JRXMLContext context, Map<String, Object> attributes) {
        // Wraps the shared filler for callers that need a standalone element rather than filling
        // one they already hold.
        Element style = new Element("style");
        fillOddEvenRowsStyle(style, generatedStyleName, context, attributes);
        return style;
    }

    /**
     * helper method to convert Map<String, String> into Map<String, Object>
     * @param mapForConversion
     * @param mapForConvertedValues
     */
    private void convertMap(Map<String, String> mapForConversion, Map<String, Object> mapForConvertedValues) {
        // Entries are added without clearing the target, so keys already there are overwritten and
        // others kept; values are the same String references.
        for (Map.Entry<String, String> entry : mapForConversion.entrySet()) {
            // get entry
            String key = entry.getKey();
            String value = entry.getValue();
            Object objectVal = value;
            // put object into map
            mapForConvertedValues.put(key, objectVal);
        }
    }

    /**
     * used for odd and even rows
     * @param style: the Element to fill with atributes and so on
     * @param generatedStyleName: an generated name for the style
     * @param context
     * @param oddEvenAttributes
     */
    private void fillOddEvenRowsStyle(Element style, String generatedStyleName, JRXMLContext context, Map<String, Object> oddEvenAttributes) {
        // odd even rows style generation
        style.setAttribute("name", generatedStyleName);
        // The base style is opaque white; the conditional styles added below give each row its own
        // backcolor on top of it.
        style.setAttribute("mode", "Opaque");
        style.setAttribute("backcolor", "#FFFFFF");
        // conditional-styles
        // first scenario --> even rows
        Element ifConditionalStyle = new Element("conditionalStyle");
        Element ifConditionExpression = new Element("conditionExpression");
        Element ifSubStyle = new Element("style");
        // Example: REPORT_COUNT 4 gives 4 % 2 == 0, so this sub-style with backcolorEven applies;
        // 5 matches the second expression instead, and since the two are complementary exactly one
        // applies to any count.
        ifConditionExpression.setContent(new CDATA("$V{REPORT_COUNT} %2 == 0"));
        ifConditionalStyle.addContent(ifConditionExpression);
        ifSubStyle.setAttribute("mode", "Opaque");
        // The cast holds for values copied by convertMap, which are all Strings.
        ifSubStyle.setAttribute("backcolor", (String) oddEvenAttributes.get("backcolorEven"));
        ifConditionalStyle.addContent(ifSubStyle);
        style.addContent(ifConditionalStyle);
        // second scenario --> odd rows
        Element elseConditionalStyle = new Element("conditionalStyle");
        Element elseConditionExpression = new Element("conditionExpression");
        Element elseSubStyle = new Element("style");
        // Odd counts, e.g. 1 or 3, select this second sub-style with backcolorOdd.
        elseConditionExpression.setContent(new CDATA("$V{REPORT_COUNT} %2 != 0"));
        elseConditionalStyle.addContent(elseConditionExpression);
        elseSubStyle.setAttribute("mode", "Opaque");
        elseSubStyle.setAttribute("backcolor", (String) oddEvenAttributes.get("backcolorOdd"));
        elseConditionalStyle.addContent(elseSubStyle);
        style.addContent(elseConditionalStyle);
    }

    /**
     * take border attributes and fill new border style
     * @param widthValue
     * @param colorValue
     * @param styleValue
     * @param attributes
     * @param element
     */
    private void checkBorderExpression(String widthValue, String colorValue, String styleValue, Map<String, String> attributes,
            Element element) {
        // Each pen always ends up with all three attributes: a missing key writes the default
        // width "0", color "#000000" or style "Solid".
        if (attributes.containsKey(widthValue)) {
            element.setAttribute("lineWidth", attributes.get(widthValue));
        } else {
            element.setAttribute("lineWidth", "0");
        }
        if (attributes.containsKey(colorValue)) {
            element.setAttribute("lineColor", attributes.get(colorValue));
        } else {
            element.setAttribute("lineColor", "#000000");
        }
        if (attributes.containsKey(styleValue)) {
            element.setAttribute("lineStyle", attributes.get(styleValue));
        } else {
            element.setAttribute("lineStyle", "Solid");
        }
    }

    /**
     * check border attributes
     * @param style
     * @param box
     * @param topPen
     * @param leftPen
     * @param bottomPen
     * @param rightPen
     * @param styleValues
     */
    private void checkAndFillBoxElement(Element style, Element box, Element topPen, Element leftPen, Element bottomPen, Element rightPen,
            Map<String, String> styleValues) {
        // Width is read per side, but color and style use the shared keys "color" and "style", so
        // all four pens get the same color and line style; e.g. decoded {top:"1", color:"#FF0000"}
        // gives topPen width 1, the other pens width 0, and all four red and Solid.
        checkBorderExpression(BOX_TOP, "color", "style", styleValues, topPen);
        checkBorderExpression(BOX_LEFT, "color", "style", styleValues, leftPen);
        checkBorderExpression(BOX_BOTTOM, "color", "style", styleValues, bottomPen);
        checkBorderExpression(BOX_RIGHT, "color", "style", styleValues, rightPen);
        // The pens go into the box in top, left, bottom, right order, and the box is appended
        // after whatever the style already holds.
        box.addContent(topPen);
        box.addContent(leftPen);
        box.addContent(bottomPen);
        box.addContent(rightPen);
        style.addContent(box);
    }

}
