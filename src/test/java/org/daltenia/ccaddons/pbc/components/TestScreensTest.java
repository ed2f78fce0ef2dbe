/*
 * Smoke tests for the pdf add-on's screens. Each component tag must name a page bean class that
 * can be built, and the test screens must produce PDF output when their actions run. The table and
 * data programs must fill the article table. Setup runs once for the class.
 */
package org.daltenia.ccaddons.pbc.components;

import static org.junit.jupiter.api.Assertions.*;

import org.daltenia.ccaddons.pbc.sjrxml.test.CreateData;
import org.daltenia.ccaddons.pbc.sjrxml.test.CreateTables;
import org.daltenia.ccaddons.pbc.sjrxml.test.DOArticle;
import org.daltenia.ccaddons.pbc.sjrxml.test.DemoSjrxmlEditor1UI;
import org.daltenia.ccaddons.pbc.sjrxml.test.DemoSjrxmlTesterUI;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.db.dofw.DOFWSql;
import org.daltenia.ccee.sjrxml.ztest.DemoUI;
import org.daltenia.ccee.sjrxml.ztest.PDFEditorUI;
import org.daltenia.ccee.sjrxml.ztest.TesterUI;
import org.daltenia.jsfserver.elements.BaseActionEvent;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.daltenia.testsupport.TestForms;
import org.daltenia.util.valuemgmt.ValueManager;
import javax.faces.component.UIPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Component tags, the test screens and the command-line programs of the pdf database context.
 */
public class TestScreensTest
{
	/**
	 * Hex text that every PDF string produced in these tests is expected to start with.
	 */
	static final String PDF_HEX = "255044462d";

	@BeforeAll
	static void prepare()
	{
		new DBCreateTables().createTables();
		DefaultTenantAccess.associateTenantWithCurrentThread("t1");
	}

	@Test
	void componentTagsGiveTheirPageBeans() throws Exception
	{
		// Loads each class by name and builds it with its no-argument constructor; a missing
		// class, a missing constructor or a bean that is not an IPageBean fails the test.
		for (String name : new String[] { new SJRXMLEDITORComponentTag().getPageBeanClassName(),
				new SJRXMLTOOLSETComponentTag().getPageBeanClassName(), new DYNDATABROWSERComponentTag().getPageBeanClassName() })
			assertTrue(Class.forName(name).getDeclaredConstructor().newInstance() instanceof IPageBean);
	}

	@Test
	void testScreensRunTheirActions() throws Exception
	{
		PDFEditorUI editor = new PDFEditorUI();
		editor.onVdaKitAction(new BaseActionEvent(new UIPanel(), "vdakit"));
		assertTrue(editor.getEditorUI().getCurrentXml().contains("vdakit"));
		assertNotNull(new DemoSjrxmlEditor1UI().getEditorUI().getCurrentSimpleXml());
		DemoSjrxmlTesterUI tester = new DemoSjrxmlTesterUI();
		tester.onGoAction(null);
		assertTrue(tester.getPdfHexString().startsWith(PDF_HEX));
		TesterUI tester2 = new TesterUI();
		tester2.onCreatePDFAction(null);
		assertTrue(tester2.getPdfAsString().startsWith(PDF_HEX));
		DemoUI demo = new DemoUI();
		demo.onGeneratePdf(null);
		assertTrue(demo.getPdf().startsWith(PDF_HEX));
		String demoText = TestForms.pdfText(ValueManager.decodeHexString(demo.getPdf()));
		assertTrue(demoText.contains("Order 4711"));
		// Counts occurrences: split with limit -1 keeps trailing empty parts, so n occurrences
		// give n+1 parts. For example "aXbX" split at "X" gives "a", "b" and "", which counts as
		// 2.
		assertEquals(26, demoText.split("Screw M8x16", -1).length - 1);
	}

	@Test
	void createTablesAndCreateDataRunAsPrograms()
	{
		CreateTables.main(new String[0]);
		CreateData.main(new String[0]);
		assertEquals(8, DOFWSql.query("pdf", DOArticle.class, null).size());
	}
}
