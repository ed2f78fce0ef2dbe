/*
 * A grid node that builds its own children instead of leaving that to the generic drill-down. Its
 * constructor sets takeOverDrillDown, and its override walks the grid's sub-elements. For each
 * "gridcol", "gridheader" and "gridfooter" it creates the matching node, makes it selectable and
 * fixed in size and position, and has SjrxmlLogic drill into that node's XML before
 * post-processing it.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.ccee.sjrxml.util.AutoCalculationSJRXML;

public class XYContentSJRXMLElementGrid extends XYContentSJRXMLElement implements IConstantsElementNames  {

	public XYContentSJRXMLElementGrid(AutoCalculationSJRXML calculationSJRXML, IXYContent parent,
			SimpleXMLElement xmlElement, boolean opensOwnCoordinates) {
		super(calculationSJRXML, parent, xmlElement, opensOwnCoordinates);
		setTakeOverDrillDown(true);
	}
	
	public void drillDownXMLElementToXYContent(SjrxmlLogic sjrxmlLogic) 
	{
		// Sub-elements with any other name produce no node, and their whole subtree is skipped.
		for (SimpleXMLElement xmlElement : getXmlElement().getSubElements()) {
			XYContentSJRXMLElement result = null;
			switch (xmlElement.getName()) {
			case "gridcol":
				// Passing this as the parent adds the new node to this grid's children through the
				// base constructor.
				XYContentSJRXMLElementGridcol xyc = new XYContentSJRXMLElementGridcol(m_calculationSJRXML, this, xmlElement);
				// Only columns get Z_GRIDCOL; headers and footers keep the default z.
				xyc.setZ(Z_GRIDCOL);
				xyc.setSelectionEnabled(true);
				xyc.setFixSizeAndPosition(true);
				result = xyc;
				break;
			case "gridheader":
				XYContentSJRXMLElementGridheader xyc2 = new XYContentSJRXMLElementGridheader(m_calculationSJRXML, this, xmlElement);
				xyc2.setSelectionEnabled(true);
				xyc2.setFixSizeAndPosition(true);
				result = xyc2;
				break;
			case "gridfooter":
				XYContentSJRXMLElementGridfooter xyc3 = new XYContentSJRXMLElementGridfooter(m_calculationSJRXML, this, xmlElement);
				xyc3.setSelectionEnabled(true);
				xyc3.setFixSizeAndPosition(true);
				result = xyc3;
				break;
			}
			if (result != null) {
				// Drill-down runs first so that postProcessChildrenAfterDrillDown sees the
				// children it creates.
				sjrxmlLogic.drillDownnXMLElementToXYContent(result, xmlElement);
				result.postProcessChildrenAfterDrillDown();
			}
		}
	}
}
