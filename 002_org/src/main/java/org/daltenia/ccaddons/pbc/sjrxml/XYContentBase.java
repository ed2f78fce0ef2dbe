/*
 * Base for the editor panes that show an sjrxml element. It turns a drop whose drag info starts
 * with the configured prefix into a new XML element placed at the drop point, and it converts the
 * inherited padding into a pixel inset. Subclasses choose the prefix by calling
 * initDropReceiveType in their constructors.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.sjrxml.logic.ISjrxmlViewConstants;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogic;
import org.daltenia.ccaddons.pbc.sjrxml.logic.XYContentSJRXMLElement;
import org.daltenia.ccaddons.pbc.xyeditor.XYSimpleContent;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.util.Inset;
import org.daltenia.jsfserver.elements.events.BaseActionEventDrop;

public class XYContentBase extends XYSimpleContent implements
		ISjrxmlViewConstants {

	/**
	 * Prefix that drag info must carry, followed by a colon, for onPaneAction to accept a drop.
	 */
	String m_dropReceiveType = DROPRECEIVE_SJRXMLNEW;

	protected void initDropReceiveType(String dropReceiveType) {
		m_dropReceiveType = dropReceiveType;
	}

	@Override
	public String getPadding() {
		String result = super.getPadding();
		result = Inset.convertInsetIntoPixelInset(result);
		return result;
	}

	public void onPaneAction(ActionEvent event) {
		if (event instanceof BaseActionEventDrop) {
			BaseActionEventDrop e = (BaseActionEventDrop) event;
			// Example: with prefix "sjrxmlnew", drag info "sjrxmlnew:field" gives element name
			// "field", and pixel x 100 with delta 20 places it at x 120.
			if (e.getDragInfo().startsWith(m_dropReceiveType + ":")) {
				String newElementName = e.getDragInfo().substring(
						m_dropReceiveType.length() + 1);
				createNewElement(newElementName, e.getPixelX() + e.getDeltaX(),
						e.getPixelY() + e.getDeltaY());
			}
		}
	}

	public SimpleXMLElement getXMLElement() {
		// The pane's content must be an XYContentSJRXMLElement, or this cast throws.
		return ((XYContentSJRXMLElement) getXyContent()).getXmlElement();
	}

	protected void createNewElement(String newElementName, int x, int y) {
		SjrxmlLogic logic = new SjrxmlLogic();
		SimpleXMLElement newElement = new SimpleXMLElement(newElementName);
		logic.updateNewElement(newElement);
		// x and y are written only when updateNewElement created those keys. The element then goes
		// to the editor with this pane's element as its parent.
		if (newElement.getValueMap().containsKey("x"))
			newElement.setValue("x", "" + x);
		if (newElement.getValueMap().containsKey("y"))
			newElement.setValue("y", "" + y);
		getXYEditor().notifyNewXMLElement(getXMLElement(), newElement);
	}
}
