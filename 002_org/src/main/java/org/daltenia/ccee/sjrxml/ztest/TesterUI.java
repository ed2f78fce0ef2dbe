/*
 * Demo page for exporting a JRXML file to PDF. The constructor reads Tester.jrxml from this
 * class's package. onCreatePDFAction builds dummy data, wraps it as a DynDataMap and exports it
 * with the current JRXML. The encoded PDF is stored in m_pdfAsString, and any failure is reported
 * on the status bar.
 */
package org.daltenia.ccee.sjrxml.ztest;

import java.io.Serializable;
import java.util.Map;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.dyndata.test.DDDDummy_Creator;
import org.daltenia.ccee.dyndata.DynDataMap;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.pagebean.PageBean;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.valuemgmt.ValueManager;

/*
 * A very simple demo for testing the JasperReports class capabilities
 */
@CCGenClass(expressionBase="#{d.TesterUI}")
	
public class TesterUI 	extends PageBean
	implements Serializable
{
	//
	// Private members
	//
	String	m_pdfAsString;
	/**
	 * setJrxml can replace this text, and the next export uses whatever is held here.
	 */
	String	m_jrxml;
	//
	// Public methods
	//
	public TesterUI()
	{
		// The path comes from this class's package, e.g. org/daltenia/ccee/sjrxml/ztest/Tester.jrxml.
		String fileName = this.getClass().getPackage().getName().replace(".", "/") + "/Tester.jrxml";
		m_jrxml = new ClassloaderReader(true).readUTF8File(fileName, true);
	}
	public String getPageName()
	{
		return "/tester.xml";
	}
	
	@Override
	public String getRootExpressionUsedInPage()
	{
		return "#{d.TesterUI}";
	}
	//
	// Internal methods
	//
	
	public void onCreatePDFAction( ActionEvent event )
	{
		try
		{
			Object m = new DDDDummy_Creator().createObject();
			// The result is cast to a raw Map. If the creator returns some other type, the
			// ClassCastException is caught below.
			DynDataMap ddm = new DynDataReader().createDynDataMapFromMap((Map)m);
			// The first argument is null here, unlike the storeId passed in DemoUI.
			byte[] bytes = new JRXMLGeneratorLogic().exportPdfBytes(null, m_jrxml, ddm );
			m_pdfAsString = ValueManager.encodeHexString(bytes);
			
		}
		catch( Throwable t )
		{
			// Every Throwable is caught, so failures reach the status bar and stack trace instead
			// of propagating. m_pdfAsString keeps its previous value.
			t.printStackTrace();
			Statusbar.outputError(t.toString());
		}
		
	}
	
	public String getPdfAsString()
	{
		return m_pdfAsString;
	}
	public void setPdfAsString(String value)
	{
		m_pdfAsString = value;
	}
	public String getJrxml()
	{
		return m_jrxml;
	}
	public void setJrxml(String value)
	{
		m_jrxml = value;
	}
	
	
}
