/*
 * Converts a frame into a JRXML frame. It holds a reportElement with the common attributes and a
 * fill mode, an optional padding box built from the padding attribute, then each child's generated
 * JRXML in order.
 */
package org.daltenia.ccee.sjrxml.parsing.elements;

import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.StylesGenerator;
import org.daltenia.ccee.sjrxml.util.Inset;

public class FRAMEElement extends BaseElement {

	public FRAMEElement() {
	}

	@Override
	public boolean validate() {
		return false;

	}

	@Override
	public org.jdom2.Element generateJRXMLElement(JRXMLContext context) {
		
		boolean isBackColorFilled = false;
		
		//initilise org.jdom2.Element
		org.jdom2.Element frame = new org.jdom2.Element("frame");
		org.jdom2.Element reportElement = new org.jdom2.Element("reportElement");
		fillReportElementAttributes(reportElement, context);
		
		if(m_attributes.get("backcolor")!=null){
			setAttributeinJDOMElement(reportElement, "backcolor", context);
			isBackColorFilled = true;
		}
		// The mode is Opaque only when a backcolor attribute exists, and Transparent otherwise.
		if (!isBackColorFilled) {
			reportElement.setAttribute("mode", "Transparent");
		} else {
			reportElement.setAttribute("mode", "Opaque");
		}
		// The reportElement is added before the padding and children, since JRXML expects it as
		// the frame's first child.
		frame.addContent(reportElement);
		
		//including Padding, giving back complete padding box
		if(m_attributes.get("padding")!=null){
			// The padding value is converted to a pixel inset before StylesGenerator builds the
			// box from it.
			String padding = Inset.convertInsetIntoPixelInset(m_attributes.get("padding"));
			StylesGenerator stylesGenerator = new  StylesGenerator();
			frame.addContent(stylesGenerator.createPaddingBoxElement(padding));
		}
		
		//calculate children of frame which can itself be very complex
		for(BaseElement child: getChildren()){
			frame.addContent(child.generateJRXMLElement(context));
		}
		
		return frame;
	}

}
