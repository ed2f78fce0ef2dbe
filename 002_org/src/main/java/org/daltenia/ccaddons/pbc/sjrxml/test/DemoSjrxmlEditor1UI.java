/*
 * Page bean for a demo page that shows a CCSjrxmlEditor loaded with the test XML and editor
 * metadata from SjrxmlLogic, using an empty reader context. getPageName and
 * getRootExpressionUsedInPage tie the bean to its page file and the "#{d.DemoSjrxmlEditor1UI}"
 * expression.
 */
package org.daltenia.ccaddons.pbc.sjrxml.test;

import java.io.Serializable;

import org.daltenia.ccaddons.pbc.sjrxml.CCSjrxmlEditor;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogic;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.editor.annotations.CCGenClass;
import org.daltenia.jsfserver.pagebean.PageBean;

@CCGenClass(expressionBase = "#{d.DemoSjrxmlEditor1UI}")
public class DemoSjrxmlEditor1UI extends PageBean implements Serializable {

	public DemoSjrxmlEditor1UI() {
		String xmlMetaData = SjrxmlLogic.readSimpleXmlEditorMetadataXml();
		String xml = SjrxmlLogic.readTestXml();
		SjrxmlLogic.readTestDynDataDefinitionXml();
		DynDataReaderContext ddrContext = new DynDataReaderContext();
		
		// m_editorUI is already set here because field initializers run before the constructor
		// body.
		m_editorUI.prepare("demo", xml, xmlMetaData, "demo", ddrContext, null);
		
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	//
	// implementation of pagebean
	//
	///////////////////////////////////////////////////////////////////////////
	public String getPageName() {
		return "/org/daltenia/ccaddons/pbc/sjrxml/test/DemoSjrxmlEditor1.xml";
	}

	public String getRootExpressionUsedInPage() {
		return "#{d.DemoSjrxmlEditor1UI}";
	}

	
	//###ccgenblockbegin(initialization) "Initialization"

	//#D#
	CCSjrxmlEditor m_editorUI = new CCSjrxmlEditor();

	public CCSjrxmlEditor getEditorUI() {
		return m_editorUI;
	}

	//###ccgenblockend

}
