/*
 * Turns one XY editor content node into a page bean. It picks the UI class by the XML element name
 * or the content subtype, prepares the UI from the content, and then applies shared styling: an
 * icon background for barcode and qrcode elements, plus the default font size and family. The
 * branches are tested in order and the first match wins, so a "frame" element becomes a frame UI
 * whatever its subtype.
 */
package org.daltenia.ccaddons.pbc.sjrxml.logic;

import org.daltenia.ccaddons.pbc.sjrxml.CCSjrxmlEditor;
import org.daltenia.ccaddons.pbc.sjrxml.XYContentDefault;
import org.daltenia.ccaddons.pbc.sjrxml.XYContentFrame;
import org.daltenia.ccaddons.pbc.sjrxml.XYContentGrid;
import org.daltenia.ccaddons.pbc.sjrxml.XYContentGridcol;
import org.daltenia.ccaddons.pbc.sjrxml.XYContentSection;
import org.daltenia.ccaddons.pbc.xyeditor.XYSimpleContent;
import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContentRenderer;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.ccee.sjrxml.IConstantsElementNames;
import org.daltenia.jsfserver.pagebean.IPageBean;

public class XYContentRenderer implements IXYContentRenderer, ISjrxmlViewConstants,IConstantsElementNames {

	@Override
	public IPageBean renderContent(IXYContent content) {
		
		// The cast requires every content passed in to be an XYContentSJRXMLElement; any other
		// IXYContent throws ClassCastException here.
		XYContentSJRXMLElement sjrxmlContent = (XYContentSJRXMLElement)content;
		
		String contentType =  sjrxmlContent.getXmlElement().getName();
		
		XYSimpleContent result = null;
		if ("frame".equals(contentType)) {
			XYContentFrame ui = new XYContentFrame();
			ui.prepare(content);
			result = ui;
		}

		else if (content instanceof XYContentSJRXMLElementSection) {
			XYContentSection ui = new XYContentSection();
			if ("body".equals(contentType)) {
				// A "body" section has its drop receiver cleared before prepare runs; other
				// sections keep whatever XYContentSection sets.
				ui.setDropreceive(null);
			}
			ui.prepare(content);
			// The section text is copied after prepare.
			ui.setText(((XYContentSJRXMLElementSection)content).getText());
			result = ui;
		} 
		
		else if (content instanceof XYContentSJRXMLElementGridcol) {
			XYContentGridcol ui = new XYContentGridcol((XYContentSJRXMLElementGridcol)content);
			ui.prepare(content);
			result = ui;
		}
		
		else if (content instanceof XYContentSJRXMLElementGrid) {
			XYContentGrid ui = new XYContentGrid();
			ui.prepare(content);
			result = ui;
		}
		
		else {
			XYContentDefault ui = new XYContentDefault();
			ui.prepare(content);
			// Column headers and footers get the same background colour string; every other
			// default element keeps its own background.
			if ("colheader".equals(contentType)) {
				ui.setDefaultBackground("#FF000010");
			}
			else if ("colfooter".equals(contentType)) {
				ui.setDefaultBackground("#FF000010");
			}
			
			result = ui;
		}
		
		XYContentSJRXMLElement c = (XYContentSJRXMLElement)content;
		SimpleXMLElement e = c.getXmlElement();
		// The icon is chosen by element name alone, so it applies whichever UI branch produced the
		// result.
		switch (e.getName()) {
		case "barcode":
			result.setBgpaint(getImageBgpaint("barcode_16x16.svg"));
			break;
		case "qrcode":
			result.setBgpaint(getImageBgpaint("qrcode_16x16.svg"));
			break;
		}
		
		result.setDefaultFontSize(XYZ_DEFAULTFONTSIZE);
		result.setDefaultFontFamily("Arial");
		
		return result;
		
	}
	
	private String getImageBgpaint(String image)
	{
		// Produces "bgimage(center,<path>)", which centres the image as the background paint.
		return "bgimage(center,"+getImageName(image)+")";
	}

	private String getImageName(String image)
	{
		// Builds a classpath-style path from the package of CCSjrxmlEditor, giving for example
		// "/org/daltenia/ccaddons/pbc/sjrxml/images/qrcode_16x16.svg".
		return "/"+CCSjrxmlEditor.class.getPackage().getName().replace(".", "/")+"/images/"+image;
	}


	
}
