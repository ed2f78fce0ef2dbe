/*
 * Forms the base of the parsed element tree: each node keeps its source name, children, parent
 * link and a string attribute map, and subclasses turn that state into JRXML. parseCCXml records
 * the name, parses the whole child subtree through the factory, and only then transfers this
 * node's attributes. During the transfer, width and height are added as "auto" when missing and
 * sorted last. Width and height go through the shared auto-calculation object, while x, y and
 * several height values are converted to 72 dpi pixels directly. fillReportElementAttributes
 * writes the reportElement attributes that the subclasses share.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsAttributeNames;
import org.daltenia.ccee.sjrxml.IConstantsDefaultAttributeValues;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.parsing.ICCXMLMacro;
import org.daltenia.ccee.sjrxml.parsing.IJRXMLMacro;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.StylesGenerator;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.DPICalculation;
import org.daltenia.ccee.sjrxml.util.IPixelPositionAccess;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.CDATA;
import org.jdom2.Element;

/**
 * Base element with all attribute calculations generic for whole SJRXML.
 * 
 * For rare cases where special attribute handling is needed, you need to
 * define an own element here which extends this BaseElement.
 */
public abstract class BaseElement
		implements
		IJRXMLMacro,
		ICCXMLMacro,
		IPixelPositionAccess,
		IConstantsAttributeNames,
		IConstantsDefaultAttributeValues,
		IConstantsElementNames {

	/**
	 * Set only by addChild, so it stays null for the root node.
	 */
	BaseElement m_parent;

	String m_elementName;

	/**
	 * Insertion order here is the order in which subclasses emit the children's JRXML.
	 */
	List<BaseElement> m_children = new ArrayList<>();

	/**
	 * After the transfer, x, y, width and height hold pixel counts as decimal strings, and other
	 * attributes hold their source text.
	 */
	Map<String, String> m_attributes = new HashMap<>();

	/**
	 * The factory injects this before parsing. fillAttributeHeight and fillAttributeWidth
	 * dereference it, and addMissingAttributes always supplies width and height, so it must be set
	 * before transferXmlAttributes runs.
	 */
	AutoCalculationSJRXML m_autoCalculationSJRXML;

	/**
	 * Holds the element passed to the most recent fillAttribute call.
	 */
	SimpleXMLElement m_xmlElement;

	// /////////////////////////////////////////////////////////
	// simple access
	// /////////////////////////////////////////////////////////
	public String getElementName() {
		return m_elementName;
	}

	/**
	 * Returns the live list, so changes made by callers change this element's children.
	 */
	public List<BaseElement> getChildren() {
		return m_children;
	}

	/**
	 * Returns the live map, so callers' changes alter the values that generation reads.
	 */
	public Map<String, String> getAttributes() {
		return m_attributes;
	}

	public BaseElement getParent() {
		return m_parent;
	}

	public BaseElement getParentElement() {
		return m_parent;
	}

	@Override
	public void setAutoCalculationSJRXML(AutoCalculationSJRXML autoCalculationSJRXML) {
		m_autoCalculationSJRXML = autoCalculationSJRXML;
	}

	public AutoCalculationSJRXML getAutoCalculationSJRXML() {
		return m_autoCalculationSJRXML;
	}

	/**
	 * Adding a child also points its parent link here.
	 */
	public void addChild(BaseElement child) {
		m_children.add(child);
		child.m_parent = this;
	}

	/**
	 * The cast throws ClassCastException for an ICCXMLMacro that does not extend BaseElement.
	 */
	public void addChild(ICCXMLMacro child) {
		addChild((BaseElement) child);
	}

	// /////////////////////////////////////////////////////////
	// IPixelPositionAccess impl
	// /////////////////////////////////////////////////////////

	@Override
	public int getX() {
		// 0 is passed to decodeInt as the fallback, used for example when no x is set.
		return ValueManager.decodeInt(m_attributes.get("x"), 0);
	}

	@Override
	public int getY() {
		return ValueManager.decodeInt(m_attributes.get("y"), 0);
	}

	@Override
	public int getWidth() {
		return ValueManager.decodeInt(m_attributes.get("width"), 0);
	}

	@Override
	public int getHeight() {
		return ValueManager.decodeInt(m_attributes.get("height"), 0);
	}

	// /////////////////////////////////////////////////////////
	// SJRXML Attribute and SJRXML generation
	// /////////////////////////////////////////////////////////

	/**
	 * Important base routine with all auto calculations (automatic width,
	 * height and conversion of positions to 72 dpi pixel values).
	 */
	public void fillAttribute(SimpleXMLElement element, String attrName) {
		/**
		 * needed for others to access attribute values and resolve absolute
		 * positions etc etc
		 */
		m_xmlElement = element;

		// Attributes whose source value is null are skipped, so no key is created for them.
		if (element.getValue(attrName) != null) {
			if ("height".equals(attrName)) {
				fillAttributeHeight(element);
			} else if ("width".equals(attrName)) {
				fillAttributeWidth(element);
			} else if ("x".equals(attrName)//
					|| "y".equals(attrName)//
					|| "cellHeight".equals(attrName)//
					|| "columnsHeaderHeight".equals(attrName)
					|| "columnsCellHeight".equals(attrName)
					) {
				// These values are converted to 72 dpi pixels directly, without the
				// auto-calculation object.
				int pixelsInt = DPICalculation.calculate72DpiPixelValue(element.getValue(attrName));
				String pixels = String.valueOf(pixelsInt);
				getAttributes().put(attrName, pixels);

			} else {
				// All other attributes are copied as their source text.
				getAttributes().put(attrName, element.getValue(attrName));
			}
		}
	}

	private void fillAttributeHeight(SimpleXMLElement element) {
		// The raw source value is stored first, so the map holds it while calculatePixelHeight
		// runs, and the pixel result then replaces it.
		getAttributes().put("height", element.getValue("height"));
		int pixelsInt = getAutoCalculationSJRXML().calculatePixelHeight(element);
		String pixels = String.valueOf(pixelsInt);
		getAttributes().put("height", pixels);
	}

	private void fillAttributeWidth(SimpleXMLElement element) {
		// Like height, the raw width is stored before calculatePixelWidth runs and is then
		// replaced by the pixel value.
		getAttributes().put("width", element.getValue("width"));
		int pixelsInt = getAutoCalculationSJRXML().calculatePixelWidth(element);
		String pixels = String.valueOf(pixelsInt);
		getAttributes().put("width", pixels);
	}

	// rendered is for all SJRXML elements always calculated the same way
	// ///////////////////////////////////////////////////////////////////////////
	public String calculateRenderedAttributeSJRXMLValue(JRXMLContext context) {
		// The result is "true" when rendered is absent or null. A value that is not an expression,
		// such as "false", is returned unchanged, and an expression is translated through
		// ExpressionUtil with the context.
		String result = "true";

		if (getAttributes().containsKey("rendered")) {

			String attributeValue = m_attributes.get("rendered");
			if (attributeValue != null) {
				boolean isExpression = ExpressionUtil.checkIfStraightExpression(attributeValue);
				if (isExpression == false)
					return attributeValue;

				result = ExpressionUtil.parseAndBuildExpression(context, attributeValue);

			}
		}

		return result;
	}

	/**
	 * Most probably the only function you want to call in order to set an
	 * attribute to some element.
	 */
	// ///////////////////////////////////////////////////////////////////////////
	public void setAttributeinJDOMElement(org.jdom2.Element element, String attributeName, JRXMLContext context) {
		// Reads the value from this element's attribute map and delegates, so property-expression
		// handling applies here as well.
		setAttributeInJDOMElement(element, new Attribute(attributeName, m_attributes.get(attributeName)), context);
	}

	public void setAttributeInJDOMElement(org.jdom2.Element element, Attribute attribute, JRXMLContext context) {
		/**
		 * if a property expression is added for the attribute, it is not set
		 * directly
		 */
		if (PropertyExpressionUtil.addPropertyExpressionIfNeeded(element, attribute, context) == false)
			element.setAttribute(attribute);
	}

	public String getAttributeValue(String attribute) {
		return m_attributes.get(attribute);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// parsing logic
	// ///////////////////////////////////////////////////////////////////////////
	@Override
	public void parseCCXml(SimpleXMLElement ccXmlElement) {
		m_elementName = ccXmlElement.getName();
		// Children are parsed and attached before this element's own attributes are transferred.
		parseCCXmlChildren(ccXmlElement);

		transferXmlAttributes(ccXmlElement);
	}

	protected final void transferXmlAttributes(SimpleXMLElement ccXmlElement) {
		Map<String, String> attributes = ccXmlElement.getValueMap();
		// addMissingAttributes adds "auto" entries to the map returned by getValueMap before its
		// keys are sorted.
		addMissingAttributes(attributes);

		/**
		 * for the auto calculation in width and height widths and heights
		 * attributes are sorted to the end
		 */
		List<String> attributeKeys = new ArrayList<String>(attributes.keySet());
		// Width and height get a "B" prefix and all other keys get "A". For example, {y, width, x,
		// height} compares as Ay, Bwidth, Ax, Bheight and sorts to x, y, height, width.
		Collections.sort(attributeKeys, new Comparator<String>() {
			@Override
			public int compare(String s1, String s2) {
				if ("height".equals(s1) || "width".equals(s1)) {
					s1 = "B" + s1;
				} else {
					s1 = "A" + s1;
				}
				if ("height".equals(s2) || "width".equals(s2)) {
					s2 = "B" + s2;
				} else {
					s2 = "A" + s2;
				}
				return s1.compareTo(s2);
			}
		});
		for (String attribute : attributeKeys)
			fillAttribute(ccXmlElement, attribute);

	}

	private void addMissingAttributes(Map<String, String> attributes) {
		Set<String> autoAttributes = findAttributesWithAutoCalculation();
		Set<String> usedAttributes = new HashSet<>();
		attributes.forEach((k, v) -> usedAttributes.add(k));

		// Only attributes with no key at all get "auto", and a key that is present, even with an
		// empty value, is kept.
		for (String aa : autoAttributes) {
			if (usedAttributes.contains(aa)) {
				// already defined
				continue;
			}
			attributes.put(aa, "auto");
		}

	}

	/**
	 * In the case of missing attributes in the base these ones will be filled
	 * automatically.
	 */
	protected Set<String> findAttributesWithAutoCalculation() {
		// Subclasses can override this to change which attributes default to "auto".
		Set<String> result = new HashSet<>();
		result.add("width");
		result.add("height");
		return result;
	}

	protected final void parseCCXmlChildren(SimpleXMLElement ccXmlElement) {
		for (SimpleXMLElement child : ccXmlElement.getSubElements()) {
			// Each child is created by its name through the factory, sharing this element's
			// auto-calculation object. The child is parsed recursively before it is attached.
			ICCXMLMacro ccXmlMacro = CCXMLMacroFactory.createCCXMLMacro(child.getName(), getAutoCalculationSJRXML());
			ccXmlMacro.parseCCXml(child);
			addChild(ccXmlMacro);
		}
	}

	/**
	 * Exposes the children in order through their pixel-position view for sizing code.
	 */
	protected List<IPixelPositionAccess> buildChildrenListForSizing() {
		List<IPixelPositionAccess> ppas = new ArrayList<IPixelPositionAccess>();
		for (BaseElement ppa : getChildren())
			ppas.add(ppa);
		return ppas;
	}

	protected void fillReportElementAttributes(Element reportElement, JRXMLContext context) {
		// Subclasses that need another mode, such as the barcode and checkbox elements, overwrite
		// it after this call.
		reportElement.setAttribute("mode", "Transparent");
		// Height and width are left out when absent, while x and y fall back to "0".
		if (m_attributes.get("height") != null)
			reportElement.setAttribute(new Attribute("height", m_attributes.get("height")));
		if (m_attributes.get("width") != null)
			reportElement.setAttribute(new Attribute("width", m_attributes.get("width")));
		if (m_attributes.get("x") == null) {
			reportElement.setAttribute(new Attribute("x", "0"));
		} else {
			reportElement.setAttribute(new Attribute("x", m_attributes.get("x")));
		}
		if (m_attributes.get("y") == null) {
			reportElement.setAttribute(new Attribute("y", "0"));
		} else {
			reportElement.setAttribute(new Attribute("y", m_attributes.get("y")));
		}

		if (m_attributes.containsKey("positionType")) {
			reportElement.setAttribute("positionType", m_attributes.get("positionType"));
		} else {
			// positionType defaults to "Float" only when the key is absent from the map.
			reportElement.setAttribute("positionType", "Float");
		}
		if (m_attributes.get("border") != null) {

			Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("border"));
			// The border value is decoded into a map. A style is then created from a base name
			// built from the element name, for example "labelBorderStyle", and the reportElement
			// refers to it by the name StylesGenerator returns.
			String styleName = new StylesGenerator().createBorderStyleAndReturnName(getElementName() + "BorderStyle", context, m_attributes, borderAttributes);
			reportElement.setAttribute(new Attribute("style", styleName));

		}
		// An empty isRemoveLineWhenBlank value is treated like a missing one and becomes "true".
		if (m_attributes.get("isRemoveLineWhenBlank") != null && !m_attributes.get("isRemoveLineWhenBlank").isEmpty()) {
			reportElement.setAttribute(new Attribute("isRemoveLineWhenBlank", m_attributes.get("isRemoveLineWhenBlank")));
		} else {
			reportElement.setAttribute(new Attribute("isRemoveLineWhenBlank", "true"));
		}

		if (m_attributes.get("rendered") != null) {
			// The printWhenExpression is appended after any content the caller already added to
			// the reportElement.
			Element printWhenExpression = new Element("printWhenExpression");
			printWhenExpression.setContent(new CDATA(calculateRenderedAttributeSJRXMLValue(context)));
			reportElement.addContent(printWhenExpression);
		}
	}

}
