/*
 * Turns a grid column element into a JasperReports component "column" element, and converts its
 * height and cellHeight attributes to pixels as they are filled. generateJRXMLElement walks the
 * children: colheader and colfooter children become columnHeader and columnFooter elements. The
 * first other child triggers one detailCell holding all cell children, plus a header built from
 * the column's own attributes unless the parent's suppresscolheader is "true". Headers are
 * inserted at the front and footers just after a header, keeping columnHeader, columnFooter,
 * detailCell order. Border and odd/even attributes become named styles through StylesGenerator.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.StylesGenerator;
import org.daltenia.ccee.sjrxml.util.AutoCalculationFont;
import org.daltenia.ccee.sjrxml.util.AutoCalculationGeneral;
import org.daltenia.ccee.sjrxml.util.IPixelPositionAccess;
import org.daltenia.util.valuemgmt.ValueManager;
import org.jdom2.Attribute;
import org.jdom2.Element;
import org.jdom2.Namespace;

public class GRIDCOLElement extends BaseElement {

	@Override
	public void fillAttribute(SimpleXMLElement element, String attrName) {

		if ("height".equals(attrName)) {
			// Stores the raw value first because the font-based calculation reads it from the
			// attribute map. The pixel result then overwrites it as a string.
			getAttributes().put(attrName, element.getValue(attrName));
			int pixelsInt = AutoCalculationFont.calculatePixelHeightFromElement(getAttributes());
			String pixels = String.valueOf(pixelsInt);
			getAttributes().put(attrName, pixels);
		} else if ("cellHeight".equals(attrName)) {
			getAttributes().put(attrName, element.getValue(attrName));

			// cellHeight is sized against the cell children only; colheader and colfooter are left
			// out of the list.
			List<IPixelPositionAccess> ppas = buildChildrenListForSizing();

			int pixelsInt = AutoCalculationGeneral.calculatePixelHeightFromElement(m_elementName, attrName, getAttributes(),
					ppas, 0);

			String pixels = String.valueOf(pixelsInt);
			getAttributes().put(attrName, pixels);
		} else {
			super.fillAttribute(element, attrName);
		}

	}

	/**
	 * Overriding - adds attribute "cellHeight" to the attributes with automatic calculation
	 */
	protected Set<String> findAttributesWithAutoCalculation() {
		Set<String> result = super.findAttributesWithAutoCalculation();
		result.add("cellHeight");
		return result;
	}

	/**
	 * Overriding - returns all children except colheader and colfooter, for dynamic
	 * calculation of the corresponding size attributes
	 */
	protected List<IPixelPositionAccess> buildChildrenListForSizing() {
		List<IPixelPositionAccess> ppas = new ArrayList<IPixelPositionAccess>();

		for (BaseElement ppa : getChildren()) {
			if ("colheader".equals(ppa.getElementName()) || "colfooter".equals(ppa.getElementName())) {
				continue;
			}
			ppas.add(ppa);
		}
		return ppas;
	}

	@Override
	public boolean validate() {
		// Always reports false, whatever the attributes hold.
		return false;
	}

	public Element generateJRXMLElement(JRXMLContext context) {
		int counter = 0;
		Element jrColumnFooter = null;

		Namespace jr = Namespace.getNamespace("jr", "http://jasperreports.sourceforge.net/jasperreports/components");

		Element gridcol = new Element("column", jr);

		gridcol.setAttribute(new Attribute("width", m_attributes.get("width")));
		// Colors are copied onto the column only when ExpressionUtil.checkIfStraightExpression
		// accepts the value.
		if ((m_attributes.get("forecolor")) != null
				&& (ExpressionUtil.checkIfStraightExpression(m_attributes.get("forecolor")))) {
			setAttributeinJDOMElement(gridcol, "forecolor", context);
		}
		if ((m_attributes.get("backcolor")) != null
				&& (ExpressionUtil.checkIfStraightExpression(m_attributes.get("backcolor")))) {
			setAttributeinJDOMElement(gridcol, "backcolor", context);
		}

		for (BaseElement element : getChildren()) {
			if (element instanceof COLHEADERElement) {
				counter++;
				COLHEADERElement colHeader = (COLHEADERElement)element;

				Element jrColumnHeader;
				// A border attribute is decoded into a map and turned into a named style. Without
				// it the header keeps only what the colheader's own generation produced.
				if (m_attributes.get("border") != null) {
					Map<String, String> borderAttributes = ValueManager
							.decodeComplexValue(m_attributes.get("border"));
					String styleName = new StylesGenerator().createBorderStyleAndReturnName("gridColBorderStyle", context,
							m_attributes, borderAttributes);
					jrColumnHeader = colHeader.generateJRXMLElement(context);
					jrColumnHeader.setAttribute(new Attribute("style", styleName));
				} else {
					jrColumnHeader = colHeader.generateJRXMLElement(context);
				}

				// The colheader's own children become the header's content, in child order.
				for (BaseElement el : element.getChildren()) {
					Element childElement = el.generateJRXMLElement(context);
					jrColumnHeader.addContent(childElement);
				}
				// An explicit colheader replaces a header generated earlier for a cell child.
				gridcol.removeChild("columnHeader", jr);
				// When suppresscolheader is absent, the header goes first if the column already
				// has content. The next check handles an empty column or any value other than
				// "true". With "true" neither branch adds it, and since the earlier header was
				// removed, the column ends with no header.
				if (!gridcol.getChildren().isEmpty() && (getParent().getAttributeValue("suppresscolheader") == null)) {
					gridcol.addContent(0, jrColumnHeader);
					continue;
				}
				if (!"true".equals(getParent().getAttributeValue("suppresscolheader"))) {
					if (gridcol.getContentSize() > 0) {
						gridcol.addContent(0, jrColumnHeader);
					} else {
						gridcol.addContent(jrColumnHeader);
					}
				}
			} else if (element instanceof COLFOOTERElement) {
				COLFOOTERElement colFooter = (COLFOOTERElement)element;
				// Takes the footer's rendered flag from the column's first child, whatever kind it
				// is. This runs inside the child loop, so at least one child exists and next()
				// cannot throw.
				colFooter.m_attributes.put("rendered", getChildren().iterator().next().getAttributes().get("rendered"));
				jrColumnFooter = colFooter.generateJRXMLElement(context);
				if (m_attributes.get("border") != null) {
					Map<String, String> borderAttributes = ValueManager
							.decodeComplexValue(m_attributes.get("border"));
					String styleName = new StylesGenerator().createBorderStyleAndReturnName("gridColBorderStyle", context,
							m_attributes, borderAttributes);
					jrColumnFooter.setAttribute(new Attribute("style", styleName));
				} else {
					colFooter.generateJRXMLElement(context);
				}
				for (BaseElement el : element.getChildren()) {
					Element childElement = el.generateJRXMLElement(context);
					jrColumnFooter.addContent(childElement);
				}
				// Index 1 places the footer right after an existing header; otherwise it goes
				// first. Example: children colheader then colfooter give columnHeader followed by
				// columnFooter.
				if (gridcol.getChild("columnHeader", jr) != null) {
					gridcol.addContent(1, jrColumnFooter);
				} else {
					gridcol.addContent(0, jrColumnFooter);
				}
			} else {
				// Only the first cell child builds the detailCell, which already holds every cell
				// child, so later cell children add nothing here.
				if (gridcol.getChild("detailCell", jr) == null) {
					counter++;
					buildDetailCellElement(context, jr, gridcol);
				}
				// Both branches add the same header. Together they build it once per column unless
				// suppresscolheader is "true".
				if (getParent().getAttributeValue("suppresscolheader") == null && gridcol.getChild("columnHeader", jr) == null) {
					counter++;
					buildColHeaderElement(context, jr, gridcol);
				} else if (!"true".equals(getParent().getAttributeValue("suppresscolheader")) && gridcol.getChild("columnHeader", jr) == null) {
					counter++;
					buildColHeaderElement(context, jr, gridcol);
				}
			}
		}
		// Fallback for a column whose content is empty or only a header, a footer or both. It
		// still gets a detailCell. It gets a header only when suppresscolheader is absent, so an
		// explicit "false" adds none here.
		if ((gridcol.getChildren().isEmpty()) ||
				(gridcol.getChildren().size() == 1 && gridcol.getChild("columnHeader", jr) != null) ||
				(gridcol.getChildren().size() == 1 && gridcol.getChild("columnFooter", jr) != null) ||
				(gridcol.getChildren().size() == 2 && gridcol.getChild("columnHeader", jr) != null &&
						gridcol.getChild("columnFooter", jr) != null)) {
			if (getParent().getAttributeValue("suppresscolheader") == null && gridcol.getChild("columnHeader", jr) == null) {
				counter++;
				buildColHeaderElement(context, jr, gridcol);
			}
			if (gridcol.getChild("detailCell", jr) == null) {
				counter++;
				buildDetailCellElement(context, jr, gridcol);
			}
		}
		return gridcol;
	}

	private void buildDetailCellElement(JRXMLContext context, Namespace jr, Element gridcol) {
		Element jrDetailCell = new Element("detailCell", jr);
		// Height comes from the parent's columnsCellHeight first, then this column's cellHeight,
		// then its height.
		String cellHeightValue = getParentElement().getAttributeValue("columnsCellHeight");
		if (cellHeightValue == null)
			cellHeightValue = m_attributes.get("cellHeight");
		if (cellHeightValue == null)
			cellHeightValue = m_attributes.get("height");
		jrDetailCell.setAttribute(new Attribute("height", cellHeightValue));

		if (m_attributes.get("cellBorder") != null) {
			Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("cellBorder"));
			String styleName = new StylesGenerator().createBorderStyleAndReturnName("gridCellBorderStyle", context,
					m_attributes, borderAttributes);
			jrDetailCell.setAttribute(new Attribute("style", styleName));
		}
		// The odd/even style applies only when no cellBorder style was set, so a border wins if
		// both are given.
		if (m_attributes.get("oddevenstyle") != null && (jrDetailCell.getAttribute("style") == null)) {
			Map<String, String> oddEvenStyleValues = ValueManager.decodeComplexValue(m_attributes.get("oddevenstyle"));
			String styleName = new StylesGenerator().createOddEvenStyleAndReturnName("gridCellOddEvenStyle", context,
					m_attributes,
					oddEvenStyleValues);
			jrDetailCell.setAttribute(new Attribute("style", styleName));
		}
		// The flag stays set while the cell children are generated.
		context.setInGridCol(true);
		gridcol.addContent(jrDetailCell);
		// Header, footer, gridheader and gridfooter children are excluded; every other child is
		// generated into the cell in order.
		for (BaseElement elem : getChildren()) {
			if (!(elem instanceof COLHEADERElement) && !(elem instanceof COLFOOTERElement) &&
					!(elem instanceof GRIDHEADERElement) && !(elem instanceof GRIDFOOTERElement)) {
				Element childElement = elem.generateJRXMLElement(context);
				jrDetailCell.addContent(childElement);
			}

		}
		// Resets the flag to false rather than to whatever it held before.
		context.setInGridCol(false);
	}

	private void buildColHeaderElement(JRXMLContext context, Namespace jr, Element gridcol) {
		Element jrColumnHeader = new Element("columnHeader", jr);
		// Height is computed from the underlying XML element across all header kinds, and is
		// reused below as the text element's height.
		int heightValue = getAutoCalculationSJRXML().calculateGRIDCOLColHeaderHeightForAllHeaderTypes(m_xmlElement);
		jrColumnHeader.setAttribute(new Attribute("height", "" + heightValue));
		if (m_attributes.get("border") != null) {
			Map<String, String> borderAttributes = ValueManager.decodeComplexValue(m_attributes.get("border"));
			String styleName = new StylesGenerator().createBorderStyleAndReturnName("colHeaderBorderStyle", context,
					m_attributes, borderAttributes);
			jrColumnHeader.setAttribute(new Attribute("style", styleName));
		}
		boolean isBackColorFilled = false;
		// A new TEXTElement receives copies of the column's display attributes, so the header text
		// renders with the column's own text, colors, alignment, font and padding.
		TEXTElement te = new TEXTElement();
		if (m_attributes.get("text") != null) {
			te.m_attributes.put("text", m_attributes.get("text"));
		}
		if (m_attributes.get("x") != null) {
			te.m_attributes.put("x", m_attributes.get("x"));
		}
		if (m_attributes.get("y") != null) {
			te.m_attributes.put("y", m_attributes.get("y"));
		}
		if (m_attributes.get("width") != null) {
			te.m_attributes.put("width", m_attributes.get("width"));
		}
		if (m_attributes.get("height") != null) {
			// Uses the computed header height, not the raw attribute, but only when the column has
			// a height attribute at all.
			te.m_attributes.put("height", "" + heightValue);
		}
		if (m_attributes.get("forecolor") != null) {
			te.m_attributes.put("forecolor", m_attributes.get("forecolor"));
		}
		if (m_attributes.get("backcolor") != null) {
			te.m_attributes.put("backcolor", m_attributes.get("backcolor"));
			isBackColorFilled = true;
		}
		if (m_attributes.get("align") != null) {
			te.m_attributes.put("align", m_attributes.get("align"));
		}
		if (m_attributes.get("valign") != null) {
			te.m_attributes.put("valign", m_attributes.get("valign"));
		}
		if (m_attributes.get("font") != null) {
			te.m_attributes.put("font", m_attributes.get("font"));
		}
		if (m_attributes.get("padding") != null) {
			te.m_attributes.put("padding", m_attributes.get("padding"));
		}
		Element teElement = te.generateJRXMLElement(context);
		// Mode follows backcolor: Opaque when one was copied so it paints, otherwise Transparent.
		if (!(isBackColorFilled)) {
			teElement.getChild("reportElement").setAttribute("mode", "Transparent");
		} else {
			teElement.getChild("reportElement").setAttribute("mode", "Opaque");
		}
		jrColumnHeader.addContent(teElement);
		// Inserted at index 0 so the header precedes any detailCell or footer already in the
		// column.
		gridcol.addContent(0, jrColumnHeader);
	}

}
