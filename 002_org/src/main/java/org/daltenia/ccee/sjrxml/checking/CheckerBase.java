/*
 * Shared base for checkers of a report layout tree. It stores the AutoCalculationSJRXML handed to
 * checkElement and offers layout and attribute checks that subclasses call from
 * checkElementExecute. Positions and sizes come from that calculation in pixels, so the geometry
 * checks compare resolved coordinates rather than raw attribute text. Each failed check adds a
 * warning or error to the SJRXMLCheckerResult, with a localised text from CheckingMessages and an
 * id from ISJRXMLCheckerConstants. checkElement must run first, because every check reads the
 * stored calculation.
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

public abstract class CheckerBase implements ISJRXMLElementChecker, IConstantsElementNames, ISJRXMLCheckerConstants {

	/**
	 * Pixels taken off each element's width and height before the overlap test, so edges that
	 * share up to 4 px are not reported.
	 */
	private static int             OVERLAPTOLERANCE = 4;

	/**
	 * Set on every checkElement call and read through getAutoCalculation; until then it is null.
	 */
	private AutoCalculationSJRXML  m_autoCalculation;

	/**
	 * Stores the calculation before delegating, so the helper checks used inside
	 * checkElementExecute can reach it through getAutoCalculation.
	 */
	public void checkElement(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, AutoCalculationSJRXML autoCalculation) {
		m_autoCalculation = autoCalculation;
		checkElementExecute(xmlElement, result, m_autoCalculation);
	}

	public AutoCalculationSJRXML getAutoCalculation() {
		return m_autoCalculation;
	}

	// /////////////////////////////////////////////////////////////////////////
	// 
	// general checkers for all elements
	// 
	// /////////////////////////////////////////////////////////////////////////

	/**
	 * method is checking if two sub elements inside an xml element are overlapping
	 * (a small tolerance is subtracted from width and height)
	 * 
	 */
	public void checkOverlaping(SimpleXMLElement xmlElement, SJRXMLCheckerResult result) {

		// Tests each unordered pair of the filtered direct children once (j starts at i + 1) and
		// adds one warning per overlapping pair, naming both elements and their raw x and y
		// attributes.
		List<SimpleXMLElement> subElements = findSubElementsRelevantForOverlapCheck(xmlElement);

		for (int i = 0; i < subElements.size() - 1; i++) {
			for (int j = i + 1; j < subElements.size(); j++) {
				// The identity test skips a pair only when the same element object appears twice
				// in the list.
				if (subElements.get(i) != subElements.get(j) &&
						isOverlapping(subElements.get(i), subElements.get(j), result)) {

					String errorText = 
							"Element " + subElements.get(i).getName() + " with X value \"" + subElements.get(i).getValue("x") + "\" and Y value \"" + subElements.get(i).getValue("y") + "\"";
					String errorText2 = " and element " + subElements.get(j).getName() + " with X value \"" + subElements.get(j).getValue("x") + "\" and Y value \"" + subElements.get(j).getValue("y") + "\"";

					result.addResultItem(
							CheckerBase.LEVEL_WARNING,
							CheckingMessages.createMessage("failComponentsOverlap", 
									subElements.get(i).getName(), subElements.get(j).getName()),
							MESSAGEID_OVERLAP,
							errorText + errorText2,
							subElements.get(i), subElements.get(j));
				}
			}
		}
	}

	/**
	 * Walks up the parents until one is named outputlayout and returns it; an ancestor of that
	 * name must exist, since the climb does not stop at the root.
	 */
	public SimpleXMLElement getTopElement(SimpleXMLElement element) {
		if ("outputlayout".equals(element.getParent().getName()))
			return element.getParent();
		return getTopElement(element.getParent());
	}

	/**
	 * Returns the nearest ancestor with a width attribute, skipping the element itself; the
	 * recursion relies on such an ancestor existing.
	 */
	public SimpleXMLElement getFirstParentElementWithWidth(SimpleXMLElement element) {
		if (element.getParent().getValue("width") != null) {
			return element.getParent();
		}
		return getFirstParentElementWithWidth(element.getParent());
	}

	/**
	 * Same climb as the width variant, but keyed on the height attribute.
	 */
	public SimpleXMLElement getFirstParentElementWithHeight(SimpleXMLElement element) {
		if (element.getParent().getValue("height") != null) {
			return element.getParent();
		}
		return getFirstParentElementWithHeight(element.getParent());
	}

	/**
	 * checks if element is outside parent elements
	 * 
	 */
	public void checkIsOutsideParentHeight(SimpleXMLElement xmlElement, SJRXMLCheckerResult result) {
		// Compares the element's bottom edge with the height of its nearest ancestor that has a
		// height; for example y = 10 and height 30 in a parent 35 high gives 40 > 35 and an error.
		int y;
		// An explicit y of 0 is used directly; any other value, or a missing y, is resolved by
		// calculatePixelY.
		if (xmlElement.getValue("y") != null &&
				ValueManager.decodeInt(xmlElement.getValue("y"), -1) == 0) {
			y = ValueManager.decodeInt(xmlElement.getValue("y"), -1);
		}
		else {
			y = getAutoCalculation().calculatePixelY(xmlElement);
		}

		int heightInt = getAutoCalculation().calculatePixelHeight(xmlElement);

		int parentHeightInt = getAutoCalculation().calculatePixelHeight(getFirstParentElementWithHeight(xmlElement));

		// A height of 0 or -1 on either side means no usable size, so the check is skipped.
		if (!isZeroOrNegative(heightInt, parentHeightInt)) {
			if (y + heightInt > parentHeightInt) {

				// Header, title, footer and all other elements are reported with the height message
				// id.
				if ("header".equals(xmlElement.getName())
						|| "title".equals(xmlElement.getName())
						|| "footer".equals(xmlElement.getName())) {

					result.addResultItem(
							CheckerBase.LEVEL_ERROR,
							CheckingMessages.createMessage("failComponentReachingOutsideParentHeight", 
									xmlElement.getParent().getName(), xmlElement.getName()),
							MESSAGEID_REACHING_OUTSIDE_PARENT_HEIGHT,
							"height", 
							xmlElement);
				}
				else {

					result.addResultItem(
							CheckerBase.LEVEL_ERROR,
							CheckingMessages.createMessage("failComponentReachingOutsideParentHeight", 
									xmlElement.getParent().getName(), xmlElement.getName()),
							MESSAGEID_REACHING_OUTSIDE_PARENT_HEIGHT,
							"height",
							xmlElement);
				}
			}
		}
	}

	/**
	 * checks if the element is outside parent elements
	 * 
	 */
	public void checkIsOutsideParentWidthWithValue(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, int parentWidthInt) {		
		// An explicit x of 0 is used directly; anything else goes through calculatePixelX. The
		// parent width is supplied by the caller instead of being looked up.
		int x;
		if (xmlElement.getValue("x") != null &&
				ValueManager.decodeInt(xmlElement.getValue("x"), -1) == 0) {
			x = ValueManager.decodeInt(xmlElement.getValue("x"), -1);
		}
		else {			
			x = getAutoCalculation().calculatePixelX(xmlElement);
		}

		int widthInt = getAutoCalculation().calculatePixelWidth(xmlElement);

		// Skips the check when either width is 0 or -1; otherwise x + width beyond the given
		// parent width is an error.
		if (!isZeroOrNegative(widthInt, parentWidthInt)) {

			if (x + widthInt > parentWidthInt) {

				// Only the detail text differs by element type: images quote imageExpression,
				// grids quote data and every other element quotes text.
				if ("image".equals(xmlElement.getName())) {

					String errorMessage = "Element " + xmlElement.getName() + " with value \"" + xmlElement.getValue("imageExpression") + "\"";
					result.addResultItem(
							CheckerBase.LEVEL_ERROR,
							CheckingMessages.createMessage("failComponentReachingOutsideParentWidth", 
									xmlElement.getParent().getName(), xmlElement.getName(), errorMessage),
							MESSAGEID_REACHING_OUTSIDE_PARENT_WIDTH,
							"width",
							xmlElement);
				}
				else if ("grid".equals(xmlElement.getName())) {

					String errorMessage = "Element " + xmlElement.getName() + " with value \"" + xmlElement.getValue("data") + "\"";
					result.addResultItem(
							CheckerBase.LEVEL_ERROR,
							CheckingMessages.createMessage("failComponentReachingOutsideParentWidth", 
									xmlElement.getParent().getName(), xmlElement.getName(), errorMessage),
							MESSAGEID_REACHING_OUTSIDE_PARENT_WIDTH,
							"width",
							xmlElement);
				}
				else {

					String errorMessage = "Element " + xmlElement.getName() + " with value \"" + xmlElement.getValue("text") + "\"";
					result.addResultItem(
							CheckerBase.LEVEL_ERROR,
							CheckingMessages.createMessage("failComponentReachingOutsideParentWidth", 
									xmlElement.getParent().getName(), xmlElement.getName(), errorMessage),
							MESSAGEID_REACHING_OUTSIDE_PARENT_WIDTH,
							"width",
							xmlElement);
				}
			}
		}
	}

	/**
	 * checks if the element is outside parent elements
	 * 
	 */
	public void checkIsOutsideParentWidthWithXYValues(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, int parentWidthInt) {
		// Same bounds test as checkIsOutsideParentWidthWithValue, but the message always quotes
		// the raw x and y attributes.
		int x;
		if (xmlElement.getValue("x") != null &&
				ValueManager.decodeInt(xmlElement.getValue("x"), -1) == 0) {
			x = ValueManager.decodeInt(xmlElement.getValue("x"), -1);
		}
		else {
			x = getAutoCalculation().calculatePixelX(xmlElement);
		}

		int widthInt = getAutoCalculation().calculatePixelWidth(xmlElement);

		if (!isZeroOrNegative(widthInt, parentWidthInt)) {
			if (x + widthInt > parentWidthInt) {

				String errorText = 
						"Element " + xmlElement.getName() + " with X value \"" + xmlElement.getValue("x") + "\" and Y value \"" + xmlElement.getValue("y") + "\"";
				result.addResultItem(
						CheckerBase.LEVEL_ERROR,
						CheckingMessages.createMessage("failComponentReachingOutsideParentWidth", 
								xmlElement.getParent().getName(), xmlElement.getName(), errorText),
						MESSAGEID_REACHING_OUTSIDE_PARENT_WIDTH,
						"width",
						xmlElement);
			}
		}
	}

	/**
	 * attributes as map passed to this method
	 */
	public void checkAttributes(SimpleXMLElement xmlElement, SJRXMLCheckerResult result, Map<String, String> attributes) {
		// An empty map adds nothing. The position in the detail text is the calculated pixel x and
		// y, not the raw attributes.
		if (!attributes.isEmpty()) {
			String errorText = 
					"In element: " + xmlElement.getName() + 
					" with x value " + getAutoCalculation().calculatePixelX(xmlElement) +
					" and y value: " + getAutoCalculation().calculatePixelY(xmlElement);

			// check single attribute values if they are allowed
			if (attributes.get("align") != null
					&& !ExpressionUtil.checkIfStraightExpression(attributes.get("align"), true)
					&& !ALIGN_VALID_VALUES.contains(attributes.get("align"))) {

				result.addResultItem(
						CheckerBase.LEVEL_WARNING,
						CheckingMessages.createMessage("failIncorrectAttributeValue", "align", attributes.get("align"), 
								xmlElement.getParent().getName(), xmlElement.getName(), errorText),
						MESSAGEID_INCORRECT_ATTRIBUTE_VALUE, "", xmlElement);
			}

			if (attributes.get("valign") != null
					&& !ExpressionUtil.checkIfStraightExpression(attributes.get("valign"), true)
					&& !VALIGN_VALID_VALUES.contains(attributes.get("valign"))) {

				result.addResultItem(
						CheckerBase.LEVEL_WARNING,
						CheckingMessages.createMessage("failIncorrectAttributeValue", "valign", attributes.get("valign"), 
								xmlElement.getParent().getName(), xmlElement.getName(), errorText),
						MESSAGEID_INCORRECT_ATTRIBUTE_VALUE, "", xmlElement);
			}
			
			// A border is flagged only when all of these hold: it is not an expression, its
			// decoded parts fail isCorrectComplexValue, it has a style part, and that style is not
			// a valid border style. A bad width alone with a valid or missing style adds no
			// warning.
			if (attributes.get("border") != null
					&& !ExpressionUtil.checkIfStraightExpression(attributes.get("border"), true)
					&& !isCorrectComplexValue(BORDER_VALID_VALUES, ValueManager.decodeComplexValue(attributes.get("border")))
			) {				
				Map<String, String> borderValues = ValueManager.decodeComplexValue(attributes.get("border"));
				if (borderValues.containsKey("style") && !isCorrectStyleValue(borderValues.get("style"))) {				

					result.addResultItem(
							CheckerBase.LEVEL_WARNING,
							CheckingMessages.createMessage("failIncorrectAttributeValue", "border", attributes.get("border"), 
									xmlElement.getParent().getName(), xmlElement.getName(), errorText),
							MESSAGEID_INCORRECT_ATTRIBUTE_VALUE, "", xmlElement);
				}
			}

			// Padding uses the single-argument expression test and then needs every decoded part
			// to be a valid key with a non-zero size.
			if (attributes.get("padding") != null
					&& !ExpressionUtil.checkIfStraightExpression(attributes.get("padding"))
					&& !isCorrectComplexValue(PADDING_VALID_VALUES, ValueManager.decodeComplexValue(attributes.get("padding")))) {

				result.addResultItem(
						CheckerBase.LEVEL_WARNING,
						CheckingMessages.createMessage("failIncorrectAttributeValue", "padding", attributes.get("padding"), 
								xmlElement.getParent().getName(), xmlElement.getName(), errorText),
						MESSAGEID_INCORRECT_ATTRIBUTE_VALUE, "", xmlElement);
			}

			// Colours are judged by isCorrectColorValue, which accepts expressions as they are.
			if (attributes.get("backcolor") != null &&
					!isCorrectColorValue(attributes.get("backcolor"))) {

				result.addResultItem(
						CheckerBase.LEVEL_WARNING,
						CheckingMessages.createMessage("failIncorrectAttributeValue", "backcolor", attributes.get("backcolor"), 
								xmlElement.getParent().getName(), xmlElement.getName(), errorText),
						MESSAGEID_INCORRECT_ATTRIBUTE_VALUE, "", xmlElement);
			}

			if (attributes.get("forecolor") != null
					&& !isCorrectColorValue(attributes.get("forecolor"))) {

				result.addResultItem(
						CheckerBase.LEVEL_WARNING,
						CheckingMessages.createMessage("failIncorrectAttributeValue", "forecolor", attributes.get("forecolor"), 
								xmlElement.getParent().getName(), xmlElement.getName(), errorText),
						MESSAGEID_INCORRECT_ATTRIBUTE_VALUE, "", xmlElement);
			}
		}
	}

	/**
	 * this method checks if complex attribute values are correct e.g. Padding, Border
	 */
	public boolean isCorrectComplexValue(List<String> validValues, Map<String, String> complexValue) {
		// An empty map is rejected. Every key must be in validValues, and every key except color
		// must give a non-zero size. For example, a width of 0 fails because both the 72 dpi pixel
		// value and the plain double decode to 0.
		if (complexValue.isEmpty())
			return false;

		for (String key : complexValue.keySet()) {
			if (!validValues.contains(key))
				return false;
			
			if (!key.equals("color")) {
				int value = DPICalculation.calculate72DpiPixelValue(complexValue.get(key));
				
				// A zero pixel result is checked again as a plain number, so a fraction that
				// rounds to 0 pixels but decodes to a non-zero double still passes.
				if (value == 0) {
					double d = ValueManager.decodeDouble(complexValue.get(key), 0);
					if (d == 0) {
						return false;
					}
				}
			}
		}

		return true;
	}

	/**
	 * check for potential constilations which may lead to infinite loops
	 */
	public void checkPotentialInfiniteLoopConstilation(SimpleXMLElement xmlElement, SJRXMLCheckerResult result) {

		// Only header, title and footer elements are examined, and only their direct text
		// children.
		if ("header".equals(xmlElement.getName())
				|| "title".equals(xmlElement.getName())
				|| "footer".equals(xmlElement.getName())) {

			for (SimpleXMLElement subElement : xmlElement.getSubElements()) {

				if ("text".equals(subElement.getName())) {

					// Warns when the text is an expression and textAdjust is missing or anything
					// other than CutText.
					if (subElement.getValue("text") != null &&
							ExpressionUtil.checkIfStraightExpression(subElement.getValue("text")) &&
							(subElement.getValue("textAdjust") == null ||
							subElement.getValue("textAdjust") != null && !"CutText".equals(subElement.getValue("textAdjust")))) {
						result.addResultItem(
								CheckerBase.LEVEL_WARNING,
								CheckingMessages.createMessage("failPotentialInfiniteLoop", subElement.getName(), "textAdjust"),
								MESSAGEID_POTENTIAL_INFINITE_LOOP,
								"textAdjust",
								subElement);
					}
				}
			}
		}
	}

	// /////////////////////////////////////////////////////////////////////////
	// 
	// Helpers
	// 
	// /////////////////////////////////////////////////////////////////////////

	private boolean isCorrectColorValue(String color) {

		// An empty colour is invalid. An expression is valid. Any other value must be '#' plus six
		// hex digits, seven characters in all.
		if (ParserUtil.isEmpty(color)) {
			return false;
		}

		if (!ExpressionUtil.checkIfStraightExpression(color)) {

			if (!color.startsWith("#")) {
				return false;
			}

			if (color.toCharArray().length != 7) {
				return false;
			}

			// The ranges are the character codes of 0-9, a-f and A-F.
			for (char c : color.replaceAll("#", "").toCharArray()) {
				if ((c < 48 || c > 57) &&
						(c < 97 || c > 102) &&
						(c < 65 || c > 70)) {
					return false;
				}
			}
		}

		return true;
	}

	private boolean isCorrectStyleValue(String style) {

		// An empty style counts as valid; otherwise it must be in BORDER_STYLE_VALID_VALUES.
		if (ParserUtil.isEmpty(style)) {
			return true;
		}

		if (!BORDER_STYLE_VALID_VALUES.contains(style)) {
			return false;
		}

		return true;
	}

	/**
	 * 
	 * checks if elements are overlapping
	 */
	private boolean isOverlapping(SimpleXMLElement xmlElementA, SimpleXMLElement xmlElementB, SJRXMLCheckerResult result) {
		// Axis-aligned rectangle test on pixel boxes shrunk by the tolerance. For example, A at x
		// 0 with width 20 becomes 16 wide, so a B starting at x 16 is already clear of it.
		int xmlElementAX = getAutoCalculation().calculatePixelX(xmlElementA);
		int xmlElementAY = getAutoCalculation().calculatePixelY(xmlElementA);
		int xmlElementAW = getAutoCalculation().calculatePixelWidth(xmlElementA) - OVERLAPTOLERANCE;
		int xmlElementAH = getAutoCalculation().calculatePixelHeight(xmlElementA) - OVERLAPTOLERANCE;

		int xmlElementBX = getAutoCalculation().calculatePixelX(xmlElementB);
		int xmlElementBY = getAutoCalculation().calculatePixelY(xmlElementB);
		int xmlElementBW = getAutoCalculation().calculatePixelWidth(xmlElementB) - OVERLAPTOLERANCE;
		int xmlElementBH = getAutoCalculation().calculatePixelHeight(xmlElementB) - OVERLAPTOLERANCE;

		// If any shrunk size is 0 or -1 the pair never counts as overlapping; other negative
		// results are not caught here.
		if (!isZeroOrNegative(xmlElementAW, xmlElementAH, xmlElementBW, xmlElementBH)) {
			
			// Each of these four tests proves separation along one side; the boxes overlap only
			// when none of them applies.
			if (xmlElementBX >= (xmlElementAX + xmlElementAW)) {
				return false;
			}
			if ((xmlElementBY + xmlElementBH) <= xmlElementAY) {
				return false;
			}
			if (xmlElementAX >= (xmlElementBX + xmlElementBW)) {
				return false;
			}
			if ((xmlElementAY + xmlElementAH) <= xmlElementBY) {
				return false;
			}

			return true;
		}
		else {
			return false;
		}
	}

	private boolean isZeroOrNegative(int... params) {
		boolean isZeroOrNegative = false;
		for (int i = 0; i < params.length; i++) {
			// Only the exact values 0 and -1 set the flag, and any single matching argument is
			// enough.
			if (params[i] == 0 || params[i] == -1) {
				isZeroOrNegative = true;
			}
		}
		return isZeroOrNegative;
	}

	private SimpleXMLElement getParentElementWithRendering(SimpleXMLElement element) {

		// Climbs from the element until a parent has a rendered attribute, which is returned. When
		// the climb reaches a band or layout container first, the child just below that container
		// is returned instead.
		if (element.getParent().getValue("rendered") != null) {
			return element.getParent();
		}

		if (!"header".equals(element.getParent().getName())
				&& !"title".equals(element.getParent().getName())
				&& !"footer".equals(element.getParent().getName())
				&& !"colheader".equals(element.getParent().getName())
				&& !"body".equals(element.getParent().getName())
				&& !"gridcol".equals(element.getParent().getName())
				&& !"gridfooter".equals(element.getParent().getName())
				&& !"gridheader".equals(element.getParent().getName())
				&& !"summary".equals(element.getParent().getName())
				&& !"outputlayout".equals(element.getParent().getName())) {
			return getParentElementWithRendering(element.getParent());
		}
		return element;
	}

	private List<SimpleXMLElement> findSubElementsRelevantForOverlapCheck(SimpleXMLElement xmlElement) {

		// Keeps direct children other than grid, colheader and colfooter, and only those whose own
		// rendered value, and that of their nearest rendering ancestor, is missing or is neither
		// the literal false nor an expression.
		List<SimpleXMLElement> subElements = new ArrayList<>();

		for (SimpleXMLElement subElem : xmlElement.getSubElements()) {
			if (!"grid".equals(subElem.getName())
					&& !"colheader".equals(subElem.getName())
					&& !"colfooter".equals(subElem.getName()))
				if (subElem.getValue("rendered") == null || !"false".equals(subElem.getValue("rendered")))
					if (subElem.getValue("rendered") == null || !ExpressionUtil.checkIfStraightExpression(subElem.getValue("rendered")))
						if (getParentElementWithRendering(subElem).getValue("rendered") == null || !ExpressionUtil.checkIfStraightExpression(getParentElementWithRendering(subElem).getValue("rendered")))
							if (getParentElementWithRendering(subElem).getValue("rendered") == null || !"false".equals(getParentElementWithRendering(subElem).getValue("rendered")))
								subElements.add(subElem);
		}

		return subElements;
	}

}
