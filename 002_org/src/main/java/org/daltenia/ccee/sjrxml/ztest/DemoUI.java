/*
 * Backs a demo page that edits a layout in a simple XML editor and turns it into a PDF. The
 * constructor loads a sample layout and the editor metadata from the classpath and prepares the
 * editor. onGeneratePdf reads the edited XML back from the editor and translates it to JRXML. It
 * then builds a hard-coded order with 26 items and exports a PDF, which is stored as an encoded
 * string in m_pdf. The two render flags tell the page which output to show. Errors raised while
 * setting values are rethrown as Error, and other application errors go to the status bar.
 */
package org.daltenia.ccee.sjrxml.ztest;

import java.io.FileNotFoundException;
import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.faces.event.ActionEvent;

import net.sf.jasperreports.engine.JRException;

import org.daltenia.ccaddons.pbc.simplexml.CCSimpleXMLEditor;
import org.daltenia.ccaddons.pbc.simplexml.logic.SXMLLogic;
import org.daltenia.ccaddons.pbc.simplexml.logic.SXMLMetaData;
import org.daltenia.ccee.sjrxml.JRXMLGeneratorLogic;
import org.daltenia.ccee.sjrxml.parsing.JRXMLContext;
import org.daltenia.ccee.sjrxml.parsing.elements.OUTPUTLAYOUTElement;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.defaultscreens.Statusbar;
import org.daltenia.jsfserver.elements.ApplicationErrorInfo;
import org.daltenia.jsfserver.elements.ApplicationErrorInfoDuringSet;
import org.daltenia.jsfserver.pagebean.PageBean;
import org.daltenia.jsfserver.util.IErrorAware;
import org.daltenia.util.file.ClassloaderReader;
import org.daltenia.util.valuemgmt.ValueManager;

@CCGenClass(expressionBase="#{d.DemoUI}")
	
public class DemoUI 	extends PageBean
	implements Serializable, IErrorAware
{
	//
	// The listener is the dialog that embeds this screen
	//
	public static interface IListener extends Serializable
	{
		
	}
	private IListener m_listener;
	
	private OUTPUTLAYOUTElement m_outputLayoutElement;
	
	private String m_xmlString = "";
	private String m_jrxmlString = "";

	private byte[] m_reportBytes;

	/**
	 * Null until onGeneratePdf has run once. A later export overwrites it.
	 */
	private String m_pdf;
	
	private StringBuffer m_html = new StringBuffer();
	private String m_htmlUrl;
	
	/**
	 * Both flags start false. Each generate action sets exactly one of them to true.
	 */
	boolean m_renderPdf;
	boolean m_renderHtml;
	
	CCSimpleXMLEditor m_xmlEditor = new CCSimpleXMLEditor();
	JRXMLGeneratorLogic jrxmlGeneratorLogic = new JRXMLGeneratorLogic();
	JRXMLContext m_jrxmlContext = new JRXMLContext();
	

	//
	// Public methods
	//
	public DemoUI()
	{
			m_xmlString = new ClassloaderReader(true).readUTF8File("test/TestOverlaping.xml", true);
		
			// The editor metadata is parsed before prepare, because the editor needs it to
			// understand the loaded layout. The third prepare argument is null.
			String mdXml = new ClassloaderReader(true).readUTF8File("/org/daltenia/ccee/sjrxml/sxmlmetadata.xml", true);
			SXMLMetaData md = SXMLLogic.parseMetaData(mdXml);
			m_xmlEditor.prepare(md, m_xmlString, null);
			
	}
	public String getPageName()
	{
		return "/org/daltenia/ccee/sjrxml/ztest/demo.xml";
	}
	
	
	@Override
	public String getRootExpressionUsedInPage()
	{
		return "#{d.DemoUI}";
	}
	
	public CCSimpleXMLEditor getXmlEditor()
	{
		return m_xmlEditor;
	}
	public boolean getRenderPdf()
	{
		return m_renderPdf;
	}
	public boolean getRenderHtml()
	{
		return m_renderHtml;
	}
	
	public String getXmlString()
	{
		return m_xmlString;
	}
	public void setXmlString( String m_xmlString )
	{
		this.m_xmlString = m_xmlString;
	}
	public String getJrxmlString()
	{
		return m_jrxmlString;
	}
	public void setJrxmlString( String m_jrxmlString )
	{
		this.m_jrxmlString = m_jrxmlString;
	}
	
	public byte[] getReportBytes()
	{
		return m_reportBytes;
	}

	public String getPdf()
	{
		return m_pdf;
	}

	public StringBuffer getHtml()
	{
		return m_html;
	}
	public String getHtmlUrl()
	{
		return m_htmlUrl;
	}

	public OUTPUTLAYOUTElement getOutputLayoutElement()
	{
		return m_outputLayoutElement;
	}

	public void setOutputLayoutElement(OUTPUTLAYOUTElement outputLayoutElement)
	{
		m_outputLayoutElement = outputLayoutElement;
	}

	@Override
	public void onApplicationError(ApplicationErrorInfo info)
	{
		// Concatenating with "" yields the exception's toString, or "null" when there is no
		// exception.
		Statusbar.outputError(info.getException()+"");
	}

	@Override
	public void onApplicationErrorDuringSet(ApplicationErrorInfoDuringSet info)
	{
		// Wrapping the exception in Error makes a failed value set propagate instead of being
		// shown quietly.
		throw new Error(info.getException());
	}


	public void onGeneratePdf( ActionEvent event ) throws FileNotFoundException, JRException, InstantiationException, IllegalAccessException {
		// The edited XML must be read from the editor first. Otherwise translation would use the
		// stale text loaded in the constructor.
		m_xmlString = m_xmlEditor.getXml();
		m_renderPdf = true;
		m_renderHtml = false;
		JRXMLGeneratorLogic.TranslatedJRXMLResult translateSJRXML = jrxmlGeneratorLogic.translateSJRXML( m_xmlString, null );
		// The JRXML is kept only for getJrxmlString. The export below is given m_xmlString
		// instead.
		m_jrxmlString = translateSJRXML.getJrxml();
		Map<String, Object> order = new HashMap<>();
		order.put( "id", 4711);
		order.put( "orderDate", LocalDate.now());
		List<Map<String, Object>> items = new ArrayList<>();
		order.put( "items", items);
		// The loop runs for i = 1..26, so there are 26 items with ids 1 to 26 and identical other
		// values.
		for( int i=1; i<27; i++ ) {
			Map<String, Object> item = new HashMap<>();
			item.put( "id", i);
			item.put( "text", "Screw M8x16");
			item.put( "bg", "#808080");
			item.put( "fc", "#FFFFFF");
			item.put( "quantity", new BigDecimal( 1));
			item.put( "price", "100$");
			item.put( "rendered", false);
			// Each item map stores a reference to itself under "data".
			item.put( "data", item);
			items.add( item);
		}
		m_outputLayoutElement = translateSJRXML.getOutputLayoutElement(); 
		// The storeId attribute of the translated output layout is cast to String and passed as
		// the first argument. The exported bytes are converted with ValueManager.encodeHexString.
		m_pdf = ValueManager.encodeHexString( jrxmlGeneratorLogic.exportPdfBytes( (String) m_outputLayoutElement.getAttributes().get( "storeId"), m_xmlString, order ) );	
	}
	
	
	public void onGenerateHtml( ActionEvent event ) throws FileNotFoundException, JRException, InstantiationException, IllegalAccessException {
		// Only the editor XML is synced and the flags are switched. m_pdf keeps whatever an
		// earlier PDF export produced.
		m_xmlString = m_xmlEditor.getXml();
		m_renderPdf = false;
		m_renderHtml = true;
	}
	
	public void onGeneratePdfByJRXML( ActionEvent event ) throws FileNotFoundException, JRException, InstantiationException, IllegalAccessException {
		// Only the flags change here. No export runs and m_pdf is left as it was.
		m_renderPdf = true;
		m_renderHtml = false;
	}	
	
	//
	// Listener methods
	//
	public void prepare(IListener listener)
	{
		m_listener = listener;
	}

}
