/*
 * Page bean for a demo page that renders a JRXML template to PDF. The constructor loads Try1.jrxml
 * into m_jrxml from the classpath folder of this package, and the page can edit the template
 * through its getter and setter. onGoAction fills the template with dummy data, exports a PDF and
 * stores the bytes as a hex string in m_pdfHexString for the page.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import java.io.Serializable;
import java.util.Map;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.dyndata.test.DDDDummy_Creator;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.pagebean.PageBean;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.valuemgmt.ValueManager;

@CCGenClass(expressionBase = "#{d.DemoSjrxmlTesterUI}")
public class DemoSjrxmlTesterUI extends PageBean implements Serializable {

	public DemoSjrxmlTesterUI() {
		// Resolves to "org/daltenia/ccaddons/pbc/sjrxml/test/Try1.jrxml" on the classpath.
		String fileName = this.getClass().getPackage().getName().replace(".", "/") + "/Try1.jrxml";
		m_jrxml = new ClassloaderReader(true).readUTF8File(fileName, true);
		
	}

	///////////////////////////////////////////////////////////////////////////
	//
	// implementation of pagebean
	//
	///////////////////////////////////////////////////////////////////////////
	public String getPageName() {
		return "/org/daltenia/ccaddons/pbc/sjrxml/test/DemoSjrxmlTester.xml";
	}

	public String getRootExpressionUsedInPage() {
		return "#{d.DemoSjrxmlTesterUI}";
	}


	///////////////////////////////////////////////////////////////////////////
	//
	// action
	//
	///////////////////////////////////////////////////////////////////////////
	public void onGoAction(ActionEvent event) {
		try {
			Object m = new DDDDummy_Creator().createObject();
			// The cast only succeeds if the dummy creator returns a Map; otherwise the
			// ClassCastException is caught below.
			DynDataMap ddm = new DynDataReader(new DynDataReaderContext()).createDynDataMapFromMap((Map) m);

			// Uses the current m_jrxml, so edits made through setJrxml take effect on the next
			// action.
			byte[] bytes = new JRXMLGeneratorLogic().exportPdfBytes(null, m_jrxml, ddm);
			
			// Only reached when the export succeeds; on failure the previous value stays.
			m_pdfHexString = ValueManager.encodeHexString(bytes);
			
			
		} catch (Throwable t) {
			// The error goes to standard error and the status bar, and the method returns
			// normally, so the page shows the message instead of failing.
			t.printStackTrace();
			Statusbar.outputError(t.toString());
		}
		
	}

	
	//###ccgenblockbegin(managedpropertygetterssetters) "Managed property getters/setters"

	String m_pdfHexString;

	/** getter for PdfHexString */
	public String getPdfHexString() {
		return m_pdfHexString;
	}

	/** setter for PdfHexString */
	public void setPdfHexString(String value) {
		m_pdfHexString = value;
	}	

	String m_jrxml;

	/** getter for Jrxml */
	public String getJrxml() {
		return m_jrxml;
	}

	/** setter for Jrxml */
	public void setJrxml(String value) {
		m_jrxml = value;
	}	

	//###ccgenblockend

}
