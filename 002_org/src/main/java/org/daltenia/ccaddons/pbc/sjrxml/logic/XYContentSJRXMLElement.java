/*
 * Wraps one SimpleXMLElement as a node of the XY editor tree. Position and size are read from the
 * element's attributes through AutoCalculationSJRXML as pixels. Setters write values back in the
 * unit the attribute already uses. Creating a node adds it to its parent's children list, so
 * building nodes also builds the tree. X and Y include the parent's padding on read, and the
 * setters subtract it on write. Subclasses override drillDownXMLElementToXYContent to create their
 * child nodes.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccaddons.pbc.xyeditor.logic.XYMargin;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.DPICalculation;
import org.daltenia.ccee.sjrxml.util.IPixelPositionAccess;
import org.daltenia.ccee.sjrxml.util.Inset;
import org.daltenia.util.valuemgmt.UniqueIdCreator;
import org.daltenia.util.valuemgmt.ValueManager;

public class XYContentSJRXMLElement implements IXYContent, IPixelPositionAccess, ISjrxmlViewConstants {

	final static int ADDITIONAL_AUTO_PIXELS = 20;

	/**
	 * A fresh UUID for each instance, not taken from the XML, so rebuilding the tree for the same
	 * element gives a different id.
	 */
	String m_id = UniqueIdCreator.createUUID();

	SimpleXMLElement m_xmlElement;

	IXYContent m_parent;

	List<IXYContent> m_children = new ArrayList<IXYContent>();

	/**
	 * Always replaced by the constructor argument.
	 */
	boolean m_opensOwnCoordinates = true;

	boolean m_selectionEnabled = false;
	boolean m_fixSizeAndPosition = false;

	int m_z = Z_DEFAULT;

	/**
	 * Extra vertical offset that only getY adds; it is never written back to the XML.
	 */
	int m_deltaY = 0;

	/**
	 * Parsed once from the "padding" attribute in the constructor, so later changes to that
	 * attribute do not move the children.
	 */
	protected Inset m_ownPadding = new Inset();

	AutoCalculationSJRXML m_calculationSJRXML;

	boolean m_takeOverDrillDown = false;

	public XYContentSJRXMLElement(AutoCalculationSJRXML calculationSJRXML, IXYContent parent,
			SimpleXMLElement xmlElement, boolean opensOwnCoordinates) {
		m_calculationSJRXML = calculationSJRXML;
		m_parent = parent;
		m_xmlElement = xmlElement;
		m_opensOwnCoordinates = opensOwnCoordinates;
		m_ownPadding = new Inset(xmlElement.getValue("padding"));
		if (m_parent != null) {
			// Self-registration relies on the parent's getChildren() returning its live, mutable
			// list, as this class does.
			m_parent.getChildren().add(this);
		}
	}

	public SimpleXMLElement getXmlElement() {
		return m_xmlElement;
	}
	
	public boolean getTakeOverDrillDown()
	{
		return m_takeOverDrillDown;
	}
	
	public void setTakeOverDrillDown(boolean takeOverDrillDown)
	{
		m_takeOverDrillDown = takeOverDrillDown; 
	}

	public String getId() {
		return m_id;
	}

	public int getX() {
		// Parent padding is added to the element's own pixel x; with a parent left padding of 5
		// and an x of 10 pixels, getX returns 15.
		return calculateParentPaddingLeft() + m_calculationSJRXML.calculatePixelX(m_xmlElement);
	}

	public int getY() {
		return calculateParentPaddingTop() + m_calculationSJRXML.calculatePixelY(m_xmlElement) + m_deltaY;
	}

	public int getDeltaY() {
		return m_deltaY;
	}

	public void setDeltaY(int deltaY) {
		m_deltaY = deltaY;
	}

	public int getZ() {
		return m_z;
	}

	public void setZ(int z) {
		m_z = z;
	}

	public int getWidth() {
		return m_calculationSJRXML.calculatePixelWidth(m_xmlElement);
	}

	public int getHeight() {
		return m_calculationSJRXML.calculatePixelHeight(m_xmlElement);
	}

	public void setX(int value) {
		// The inverse of getX: 15 with a parent padding of 5 stores 10. Results below zero are
		// clamped to 0, so an element cannot be placed inside the parent's padding area.
		value = value - calculateParentPaddingLeft();
		if (value < 0)
			value = 0;
		transferSizeValue(value, "x");
	}

	public void setY(int value) {
		// getY adds m_deltaY but setY does not subtract it; only the parent padding is removed
		// here.
		value = value - calculateParentPaddingTop();
		if (value < 0)
			value = 0;
		transferSizeValue(value, "y");
	}

	public void setWidth(int value) {
		if (value < 0)
			value = 0;
		transferSizeValue(value, "width");
	}

	public void setHeight(int value) {
		if (value < 0)
			value = 0;
		transferSizeValue(value, "height");
	}

	public Map<String, String> getAttributes() {
		return m_xmlElement.getValueMap();
	}

	public IXYContent getParent() {
		return m_parent;
	}

	@Override
	public List<IXYContent> getChildren() {
		return m_children;
	}

	public boolean getOpensOwnCoordinates() {
		return m_opensOwnCoordinates;
	}

	public void setOpensOwnCoordinates(boolean opensOwnCoordinates) {
		m_opensOwnCoordinates = opensOwnCoordinates;
	}

	public boolean getSelectionEnabled() {
		return m_selectionEnabled;
	}

	public void setSelectionEnabled(boolean selectionEnabled) {
		m_selectionEnabled = selectionEnabled;
	}

	public boolean getFixSizeAndPosition() {
		return m_fixSizeAndPosition;
	}

	public void setFixSizeAndPosition(boolean fixSizeAndPosition) {
		m_fixSizeAndPosition = fixSizeAndPosition;
	}

	public XYMargin getMargin() {
		// A missing "margin" attribute yields an all-zero margin.
		if (m_xmlElement.getValue("margin") != null) {
			return new XYMargin(m_xmlElement.getValue("margin"));
		}
		return new XYMargin(0, 0, 0, 0);
	}

	public Inset getPaddingForPositioningChildren() {
		return m_ownPadding;
	}

	public void drillDownXMLElementToXYContent(SjrxmlLogic sjrxmlLogic) {
		// The base class throws Error, so only subclasses that override this method can expand
		// their XML sub-elements into child nodes.
		throw new Error("Not implemented for this class: " + getClass().getName());
	}

	/**
	 * Hook that runs after drill-down; empty by default.
	 */
	public void postProcessChildrenAfterDrillDown() {

	}

	/**
	 * if the parent has padding, then the real X position of this element has to be
	 * increased
	 */
	protected int calculateParentPaddingLeft() {
		if (m_parent == null)
			return 0;
		// Only parents of this class hold padding; any other parent type adds no offset.
		if (!(m_parent instanceof XYContentSJRXMLElement))
			return 0;
		Inset pi = ((XYContentSJRXMLElement) m_parent).getPaddingForPositioningChildren();
		if (pi != null) {
			return pi.getPixelLeft();
		}
		return 0;
	}

	/**
	 * if the parent has padding, then the real Y position of this element has to be
	 * increased
	 */
	protected int calculateParentPaddingTop() {
		if (m_parent == null)
			return 0;
		if (!(m_parent instanceof XYContentSJRXMLElement))
			return 0;
		Inset pi = ((XYContentSJRXMLElement) m_parent).getPaddingForPositioningChildren();
		if (pi != null) {
			return pi.getPixelTop();
		}
		return 0;
	}

	private void transferSizeValue(int pixelValue, String attributeName) {

		// The clamp is repeated so that any caller passing a negative value still stores 0.
		if (pixelValue < 0) {
			pixelValue = 0;
		}

		{
			// If the new pixel value equals the attribute's current value in pixels, the attribute
			// is left unchanged, so its original unit and text survive a no-op move.
			int current = DPICalculation.calculate72DpiPixelValue(m_xmlElement.getValue(attributeName));
			if (pixelValue == current)
				return;
		}

		// check if the current value is in mm or in cm
		String currentString = m_xmlElement.getValue(attributeName);
		// The unit is detected by substring, and "mm" is tested before "cm". For example, an
		// attribute "10mm" is rewritten as an integer millimetre value followed by "mm", while
		// "cm" values keep decimals through BigDecimal.
		if (currentString != null && currentString.contains("mm")) {

			int mmValue = DPICalculation.transfer72DpiPixelValueToMm(pixelValue);
			m_xmlElement.setValue(attributeName,
					ValueManager.convertObject2ValueString(mmValue) + "mm");

		} else if (currentString != null && currentString.contains("cm")) {

			BigDecimal cmValue = DPICalculation.transfer72DpiPixelValueToCm(pixelValue);
			m_xmlElement.setValue(attributeName,
					ValueManager.convertObject2ValueString(cmValue) + "cm");

		}

		else {
			// Attributes with no unit, or absent attributes, are written as a bare pixel number.
			m_xmlElement.setValue(attributeName, "" + pixelValue);
		}

	}
}
