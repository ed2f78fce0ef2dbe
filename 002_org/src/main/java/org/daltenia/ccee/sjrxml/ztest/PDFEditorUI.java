/*
 * Backs a page that hosts a CCSjrxmlEditor. The constructor loads the editor metadata and a test
 * layout, then prepares the editor under the form id "SomeFormId". It also fills a list of type
 * values from 1 to 15. Each action handler reloads the same editor instance with a different
 * sample layout from /testdata, which replaces whatever was being edited.
 */
package org.daltenia.ccee.sjrxml.ztest;

import java.io.Serializable;

import javax.faces.event.ActionEvent;

import org.daltenia.ccaddons.pbc.sjrxml.CCSjrxmlEditor;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.elements.BaseActionEvent;
import org.daltenia.jsfserver.elements.util.ValidValuesBinding;
import org.daltenia.jsfserver.pagebean.PageBean;
import org.daltenia.util.file.ClassloaderReader;

@CCGenClass(expressionBase="#{d.PDFEditorUI}")
	
public class PDFEditorUI 	extends PageBean
	implements Serializable
{
	/**
	 * Filled in the constructor with the keys "1" to "15", each with an identical label.
	 */
	private ValidValuesBinding m_types = new ValidValuesBinding();
	
	/**
	 * Starts at "001" and is changed only through setVersionStamp.
	 */
	String	m_versionStamp = "001";
	
	
	public String getVersionStamp() {
		return m_versionStamp;
	}
	
	public void setVersionStamp(String value)
	{
		m_versionStamp = value;
	}

	//
	// The listener is the dialog that embeds this screen
	//
	public static interface IListener extends Serializable
	{
		
	}
	private IListener m_listener;

	
	
	//
	// Private members
	//
	CCSjrxmlEditor m_editorUI = null;
	
	//
	// Public methods
	//
	public PDFEditorUI()
	{
		m_editorUI = new CCSjrxmlEditor();
		
		String xmlMetaData = new ClassloaderReader(true).readUTF8File("org/daltenia/ccee/sjrxml/sxmlmetadata.xml", true);
		// The test layout is read with a second argument of false, unlike every other read in this
		// class.
		String xml = new ClassloaderReader(true).readUTF8File("/test/TestOverlaping.xml", false);
		
		// The three trailing prepare arguments are left null, here and in each action handler.
		m_editorUI.prepare("SomeFormId", xml, xmlMetaData, 
				null, 
				null, 
				null);
		
		m_types.addValidValue("1", "1");
		m_types.addValidValue("2", "2");
		m_types.addValidValue("3", "3");
		m_types.addValidValue("4", "4");
		m_types.addValidValue("5", "5");
		m_types.addValidValue("6", "6");
		m_types.addValidValue("7", "7");
		m_types.addValidValue("8", "8");
		m_types.addValidValue("9", "9");
		m_types.addValidValue("10", "10");
		m_types.addValidValue("11", "11");
		m_types.addValidValue("12", "12");
		m_types.addValidValue("13", "13");
		m_types.addValidValue("14", "14");
		m_types.addValidValue("15", "15");
		
		
	}
	
	public ValidValuesBinding getTypes()
	{
		return m_types;
	}
	
	public String getPageName()
	{
		return "/org/daltenia/ccee/sjrxml/PDFEditorUI.xml";
	}
	
	@Override
	public String getRootExpressionUsedInPage()
	{
		return "#{d.PDFEditorUI}";
	}
	
	//
	// Internal methods
	//
	public void onPackListeAction( ActionEvent event )
	{
	   	// The cast throws ClassCastException for any ActionEvent that is not a BaseActionEvent.
	   	// The source reference that is fetched is discarded.
	   	BaseActionEvent e = (BaseActionEvent) event;
		e.getSourceReference();
		
		String xml = new ClassloaderReader(true).readUTF8File("/testdata/demoGridWithMap.xml", true);
		
		String xmlMetaData = new ClassloaderReader(true).readUTF8File("org/daltenia/ccee/sjrxml/sxmlmetadata.xml", true);
		
		// Calling prepare again on the existing editor swaps its content for the demoGridWithMap
		// layout under the same form id.
		m_editorUI.prepare("SomeFormId", xml, xmlMetaData, 
				null, 
				null, 
				null);
		

	}
	
	
	public void onVdaKitAction( ActionEvent event )
	{
	   	BaseActionEvent e = (BaseActionEvent) event;
		e.getSourceReference();
		
		String xml = new ClassloaderReader(true).readUTF8File("/testdata/vdakit.xml", true);
		
		String xmlMetaData = new ClassloaderReader(true).readUTF8File("org/daltenia/ccee/sjrxml/sxmlmetadata.xml", true);
		
		// Switches the editor to the vdakit sample layout.
		m_editorUI.prepare("SomeFormId", xml, xmlMetaData, 
				null, 
				null, 
				null);
		

	}
	
	public void onLslk7Action( ActionEvent event )
	{
	   	BaseActionEvent e = (BaseActionEvent) event;
		e.getSourceReference();
		
		String xml = new ClassloaderReader(true).readUTF8File("/testdata/lslk7.xml", true);
		
		String xmlMetaData = new ClassloaderReader(true).readUTF8File("/org/daltenia/ccee/sjrxml/sxmlmetadata.xml", true);
		
		// Switches the editor to the lslk7 sample layout.
		m_editorUI.prepare("SomeFormId", xml, xmlMetaData, 
				null, 
				null, 
				null);
		

	}
	//
	// Listener methods
	//
	public void prepare(IListener listener)
	{
		m_listener = listener;
	}
	public CCSjrxmlEditor getEditorUI()
	{
		return m_editorUI;
	}

}
