/*
 * Turns a parsed SimpleXML form tree into a tree of XY editor contents, and fills in defaults on
 * elements that the editor creates or copies. transferXmlIntoXYContent builds one
 * AutoCalculationSJRXML from the root and then maps each child of the root recursively.
 * transferXMLElementToXYContent picks a content class and layer by tag name.
 * drillDownnXMLElementToXYContent then either recurses over the sub-elements itself or hands the
 * walk to the content, which calls back into this object. The calculation object and the
 * remembered body section are instance fields that each transfer overwrites. Static helpers load
 * bundled test and metadata XML from the classpath.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.daltenia.ccaddons.pbc.simplexml.ENUMDropPosition;
import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXML;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;
import org.daltenia.ccee.sjrxml.util.DPICalculation;
import org.daltenia.ccee.sjrxml.util.ENUMUnit;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.valuemgmt.ValueManager;

public class SjrxmlLogic implements ISjrxmlViewConstants, IConstantsElementNames {

	/**
	 * Tags that get "x" and "y" defaulted to "0" in updateNewElement.
	 */
	static private final Set<String> TAGS_WITH_XY = new HashSet<String>();

	/**
	 * Tags whose missing "text" value falls back to the literal "text" in updateNewElement.
	 */
	static private final Set<String> TAGS_WITH_TEXT = new HashSet<String>();

	static {
		TAGS_WITH_XY.add("barcode");
		TAGS_WITH_XY.add("frame");
		TAGS_WITH_XY.add("grid");
		TAGS_WITH_XY.add("image");
		TAGS_WITH_XY.add("qrcode");
		TAGS_WITH_XY.add("stack");
		TAGS_WITH_XY.add("text");

		TAGS_WITH_TEXT.add("barcode");
		TAGS_WITH_TEXT.add("qrcode");
		TAGS_WITH_TEXT.add("text");
	}

	public static SimpleXMLElement readTestXmlElement() {
		String xml = readTestXml();
		SimpleXMLElement xmlElement = SimpleXML.parseXML(xml, true);
		return xmlElement;
	}

	public static String readTestXml() {
		// Turns the package name into a resource folder, so the file must sit next to this class,
		// e.g. org/daltenia/ccaddons/pbc/sjrxml/logic/testdata.xml.
		String path = SjrxmlLogic.class.getPackage().getName().replace(".", "/") + "/testdata.xml";
		String xml = new ClassloaderReader(true).readUTF8File(path, true);
		return xml;
	}

	public static String readSimpleXmlEditorMetadataXml() {
		// Unlike the package-relative test files, this path is fixed and starts with a slash.
		String path = "/org/daltenia/ccee/sjrxml/sxmlmetadata.xml";
		return new ClassloaderReader(true).readUTF8File(path, true);
	}

	public static String readTestDynDataDefinitionXml() {
		String path = SjrxmlLogic.class.getPackage().getName().replace(".", "/") + "/testddd.xml";
		String xml = new ClassloaderReader(true).readUTF8File(path, true);
		return xml;
	}

	/**
	 * Built anew from the root element at the start of each transferXmlIntoXYContent call and
	 * handed to every content created during that walk, so it must be set before
	 * transferXMLElementToXYContent runs.
	 */
	AutoCalculationSJRXML m_calculationSJRXML;

	/**
	 * Set to the section made for a "body" tag; when several occur the last one wins, and it keeps
	 * a value from an earlier transfer if the new tree has none.
	 */
	XYContentSJRXMLElement m_bodyContent;

	/**
	 * Returns one top-level content per direct child of the root; the root itself gets no content,
	 * and each top-level content has a null parent.
	 */
	public List<IXYContent> transferXmlIntoXYContent(SimpleXMLElement xmlElement) {
		m_calculationSJRXML = new AutoCalculationSJRXML(xmlElement);
		resetInternalCounters();
		List<IXYContent> result = new ArrayList<IXYContent>();
		for (SimpleXMLElement sub : xmlElement.getSubElements()) {
			IXYContent xyContent = transferXMLElementToXYContent(null, sub, 0, 0);
			result.add(xyContent);
		}
		return result;
	}

	public void updateNewElement(SimpleXMLElement xmlElement) {

		/*
		 * check if the text entry is there
		 */
		if (xmlElement.getValueMap().containsKey("text")) {
			// A "text" key that exists but holds null takes the element's own tag name.
			if (xmlElement.getValue("text") == null) {
				xmlElement.setValue("text", xmlElement.getName());
			}
		}

		// Runs after the step above, so for these tags only a text that is still missing falls
		// back to the literal "text".
		if (TAGS_WITH_TEXT.contains(xmlElement.getName())) {
			if (xmlElement.getValue("text") == null) {
				xmlElement.setValue("text", "text");
			}
		}

		if (TAGS_WITH_XY.contains(xmlElement.getName())) {
			if (xmlElement.getValue("x") == null) {
				xmlElement.setValue("x", "0");
			}
			if (xmlElement.getValue("y") == null) {
				xmlElement.setValue("y", "0");
			}
		}

		// Applies to any tag that has x, not only those in TAGS_WITH_XY: whatever decodeInt maps
		// below zero, including its -1 fallback, is reset to "0".
		if (xmlElement.getValue("x") != null) {
			if (ValueManager.decodeInt(xmlElement.getValue("x"), -1) < 0) {
				xmlElement.setValue("x", "0");
			}
		}

		if (xmlElement.getValue("y") != null) {
			if (ValueManager.decodeInt(xmlElement.getValue("y"), -1) < 0) {
				xmlElement.setValue("y", "0");
			}
		}

	}

	public void updateElementCreatedByCopy(SimpleXMLElement createdElement, SimpleXMLElement movedElement,
			SimpleXMLElement toElement, ENUMDropPosition position) {
		// A copy placed under the same parent as its source is moved down so it does not cover the
		// source exactly; grid columns are left where they are.
		if (createdElement.getParent() == movedElement.getParent() && !"gridcol".equals(createdElement.getName())) {
			String y = createdElement.getValue("y");
			if (y != null) {
				ENUMUnit unit = DPICalculation.findUnitFromSize(y);
				// y goes through 72 dpi pixels and back in its original unit, e.g. a y worth 100
				// pixels at 72 dpi comes out as the value worth 120 pixels in that unit.
				int yDots = DPICalculation.calculate72DpiPixelValue(y);
				yDots += 20;
				String yUpdated = DPICalculation.transfer72DpiPixelValueToString(yDots, unit);
				createdElement.setValue("y", yUpdated);
			}
		}
	}

	private XYContentSJRXMLElement transferXMLElementToXYContent(IXYContent xyParent, SimpleXMLElement xmlElement,
			int paddingLeft, int paddingTop) {

		XYContentSJRXMLElement result = null;
		// The z value sets the editor layer: fixed report sections at 1, movable bands at 2, grids
		// at 3; text and other tags keep whatever z their class gives them.
		switch (xmlElement.getName()) {
		case "title":
		case "header":
		case "body":
		case "footer":
		case "background":
		case "summary": {
			XYContentSJRXMLElementSection xyc = new XYContentSJRXMLElementSection(m_calculationSJRXML, xyParent,
					xmlElement);
			xyc.setZ(1);
			// Sections are flagged fixed in size and position, while the bands below are not.
			xyc.setFixSizeAndPosition(true);
			xyc.setSelectionEnabled(true);
			xyc.setText(xmlElement.getName());
			if ("body".equals(xmlElement.getName())) {
				m_bodyContent = xyc;
			}
			result = xyc;
		}
			break;
		case "band": {
			XYContentSJRXMLElementSection xyc = new XYContentSJRXMLElementSection(m_calculationSJRXML, xyParent,
					xmlElement);
			xyc.setZ(2);
			xyc.setFixSizeAndPosition(false);
			xyc.setSelectionEnabled(true);
			xyc.setText(xmlElement.getName());
			result = xyc;
		}
			break;
		case "grid": {
			XYContentSJRXMLElement xyc = new XYContentSJRXMLElementGrid(m_calculationSJRXML, xyParent, xmlElement, true);
			xyc.setZ(3);
			xyc.setSelectionEnabled(true);
			xyc.setFixSizeAndPosition(false);
			result = xyc;
		}
			break;
		case "text": {
			XYContentSJRXMLElementText xyc = new XYContentSJRXMLElementText(m_calculationSJRXML, xyParent, xmlElement);
			xyc.setSelectionEnabled(true);
			result = xyc;
		}
			break;
		default: {
			XYContentSJRXMLElement xyc = new XYContentSJRXMLElement(m_calculationSJRXML, xyParent, xmlElement, true);
			xyc.setSelectionEnabled(true);
			result = xyc;
		}
			break;
		}

		// Children are created before post-processing, so postProcessChildrenAfterDrillDown sees
		// the complete subtree.
		drillDownnXMLElementToXYContent(result, xmlElement);

		result.postProcessChildrenAfterDrillDown();

		return result;
	}

	public void drillDownnXMLElementToXYContent(XYContentSJRXMLElement result, SimpleXMLElement xmlElement) {
		// Contents that take over the drill-down walk their XML themselves and call back through
		// this object; otherwise every sub-element is converted with this content as its parent.
		if (!result.getTakeOverDrillDown()) {
			for (SimpleXMLElement sub : xmlElement.getSubElements()) {
				transferXMLElementToXYContent(result, sub, 0, 0);
			}
		} else {
			result.drillDownXMLElementToXYContent(this);
		}
	}

	private void resetInternalCounters() {

	}

	/**
	 * Returns the first direct child whose tag name equals tagName, or null if none does; deeper
	 * descendants are not searched.
	 */
	public static SimpleXMLElement findSubElement(SimpleXMLElement parent, String tagName) {
		List<SimpleXMLElement> subs = parent.getSubElements();
		for (SimpleXMLElement sub : subs) {
			if (ValueManager.checkIfStringsAreEqual(tagName, sub.getName())) {
				return sub;
			}
		}
		return null;
	}

}
