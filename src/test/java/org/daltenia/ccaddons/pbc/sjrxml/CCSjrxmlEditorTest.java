/*
 * Drives the form editor end to end on the test XML. Selections and edits must show up both in the
 * XML tree and on the canvas, and a palette drop and a copy must create elements in both. The PDF
 * and HTML tabs and the check must produce results. Forms stored with their own data definitions
 * must preview, and must save that definition. The find helper maps an XML element to its canvas
 * content.
 */
package org.daltenia.ccaddons.pbc.sjrxml;

import static org.junit.jupiter.api.Assertions.*;

import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Set;

import org.daltenia.ccaddons.pbc.simplexml.ENUMDropPosition;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlLogic;
import org.daltenia.ccaddons.pbc.sjrxml.logic.SjrxmlPersistence;
import org.daltenia.ccaddons.pbc.sjrxml.logic.XYContentSJRXMLElement;
import org.daltenia.ccaddons.pbc.text.CCEditText;
import org.daltenia.ccaddons.pbc.text.CCShowText;
import org.daltenia.ccaddons.pbc.xyeditor.logic.IXYContent;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.ccee.dyndata.DynDataReader;
import org.daltenia.ccee.dyndata.DynDataReaderContext;
import org.daltenia.ccee.simplexml.SimpleXMLElement;
import org.daltenia.jsfserver.defaultscreens.ModelessPopup;
import org.daltenia.jsfserver.elements.events.BaseActionEventDrop;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.daltenia.testsupport.TestForms;
import javax.faces.component.UIPanel;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The form editor: XML tree and canvas in step, palette drop, previews, check messages, JRXML.
 */
public class CCSjrxmlEditorTest
{
	@BeforeAll
	static void prepare()
	{
		new DBCreateTables().createTables();
		DefaultTenantAccess.associateTenantWithCurrentThread("t1");
	}

	/**
	 * Depth-first search of the canvas contents and their children for the content whose XML
	 * element is this very object (identity, not equality). It returns null when no content holds
	 * the element. Every content is cast to XYContentSJRXMLElement.
	 */
	static XYContentSJRXMLElement find(Iterable<IXYContent> contents, SimpleXMLElement element)
	{
		for (IXYContent c : contents)
		{
			if (((XYContentSJRXMLElement) c).getXmlElement() == element)
				return (XYContentSJRXMLElement) c;
			XYContentSJRXMLElement result = find(c.getChildren(), element);
			if (result != null)
				return result;
		}
		return null;
	}

	@Test
	void editorKeepsTreeAndCanvasInStepAndPreviewsAndChecks() throws Exception
	{
		CCSjrxmlEditor ed = new CCSjrxmlEditor();
		// The listener supplies no refreshed data definition and builds the preview data from a
		// map with name and firstName.
		ed.prepare("f1", SjrxmlLogic.readTestXml(), SjrxmlLogic.readSimpleXmlEditorMetadataXml(), null, new DynDataReaderContext(),
				new CCSjrxmlEditor.IListener()
				{
					public String readRefreshedDynDataDefinitionXml()
					{
						return null;
					}

					public Object createPreviewDataObject()
					{
						HashMap<String, Object> m = new HashMap<String, Object>();
						m.put("name", "Miller");
						m.put("firstName", "Anna");
						return new DynDataReader(new DynDataReaderContext()).createDynDataMapFromMap(m);
					}
				});
		// Body is the first sub-element of the root's second sub-element, and text is body's first
		// child; both indexes depend on the layout of the test XML.
		SimpleXMLElement body = ed.getCurrentSimpleXml().getSubElements().get(1).getSubElements().get(0);
		SimpleXMLElement text = body.getSubElements().get(0);

		// Selecting in the XML tree must select the matching canvas content; the following lines
		// check the reverse direction.
		ed.getSxmlEditor().selectXMLElements(Set.of(text));
		XYContentSJRXMLElement textContent = find(ed.getXyEditor().getXyContents(), text);
		assertEquals(Set.of(textContent), ed.getXyEditor().getSelectedXYContent());
		ed.getXyEditor().selectXYContents(Set.of(find(ed.getXyEditor().getXyContents(), body)));
		assertEquals(Set.of(body), ed.getSxmlEditor().getSelectedXMLElements());

		XYContentBase bodyBean = (XYContentBase) ed.getXyEditor().getContentBean(find(ed.getXyEditor().getXyContents(), body));
		// Dropping the palette entry on the body pane at 30,40 appends a new text element with x
		// 30, which then shows both in the XML and on the canvas.
		bodyBean.onPaneAction(new BaseActionEventDrop(new UIPanel(), null, "sjrxmlnew:text", 30, 40, 0, 0, 50, 50));
		SimpleXMLElement dropped = body.getSubElements().get(body.getSubElements().size() - 1);
		assertEquals("text", dropped.getName());
		assertEquals("30", dropped.getValue("x"));
		assertNotNull(find(ed.getXyEditor().getXyContents(), dropped));
		assertTrue(ed.getCurrentXml().contains("x=\"30\""));

		// the user moves the text on the canvas, then drops a copy of it after itself in the tree
		ed.getXyEditor().onContentUpdate(textContent, textContent.getX() + 40, textContent.getY(), textContent.getWidth(), textContent.getHeight());
		// The text starts at x 0, so moving it 40 to the right gives x="40" in the XML, while y
		// stays 0.
		assertTrue(ed.getCurrentXml().contains("<text x=\"40\" y=\"0\""));
		ed.getSxmlEditor().onDropCopy(text, text, ENUMDropPosition.AFTER);
		// The copy is placed right after the original, at index 1 of the body, and gets its own
		// canvas content.
		SimpleXMLElement copy = body.getSubElements().get(1);
		assertEquals("20", copy.getValue("y"));
		assertNotNull(find(ed.getXyEditor().getXyContents(), copy));

		ed.setTabValue(1);
		ed.onTabAction(null);
		// Tab 1 builds the PDF preview and tab 2 the HTML preview; each URL must differ from
		// about:blank afterwards.
		assertNotEquals("about:blank", ed.getPdfURL());
		ed.setTabValue(2);
		ed.onTabAction(null);
		assertNotEquals("about:blank", ed.getHtmlURL());

		// Changing x on the XML element directly, outside the editor, and then checking must yield
		// at least one message; selecting that message's row selects an XML element.
		text.setValue("x", "500");
		ed.onCheckAction(null);
		assertFalse(ed.getMessagesUI().getGrid().getItems().isEmpty());
		ed.getMessagesUI().getGrid().getItems().get(0).onRowSelect();
		assertFalse(ed.getSxmlEditor().getSelectedXMLElements().isEmpty());

		ed.onShowJrxmlAction(null);
		assertTrue(((CCShowText) ed.getPopupContents().get(0)).getText().contains("jasperReport"));
		((ModelessPopup) ed.getPopup(ed.getPopupContents().get(0))).onClose();
		assertTrue(ed.getPopupContents().isEmpty());

		TestForms.store("ed_person", "#{person.firstName} #{person.name}", "<dynDataDefinition id=\"TOP\"><child id=\"person\" "
				+ "xmlFilePath=\"org/daltenia/ccee/sjrxml/ccdemos/data/ccdemo_person.xml\" xmlFileReadingType=\"RESOURCE\"/></dynDataDefinition>");
		CCSjrxmlEditor unhosted = new CCSjrxmlEditor();
		// No listener is given here; the HTML preview must still fill the template from the data
		// definition stored as ed_person, giving "Anna Miller".
		unhosted.prepare("ed_person", SjrxmlPersistence.instance().readDataFormForEditor("ed_person").getXml(), SjrxmlLogic.readSimpleXmlEditorMetadataXml(),
				"ed_person", new DynDataReaderContext(), null);
		unhosted.setTabValue(2);
		unhosted.onTabAction(null);
		assertTrue(Files.readString(Path.of(URI.create(unhosted.getHtmlURL()))).contains("Anna Miller"));

		// a data definition changed in the browser is saved, also when none was stored under its id yet
		CCSjrxmlEditor unstored = new CCSjrxmlEditor();
		// The fourth argument names a data definition id under which nothing is stored yet.
		unstored.prepare("ed_person", SjrxmlPersistence.instance().readDataFormForEditor("ed_person").getXml(), SjrxmlLogic.readSimpleXmlEditorMetadataXml(),
				"ed_unstored", new DynDataReaderContext(), null);
		unstored.getDddBrowser().onEditAction(null);
		CCEditText xmlEdit = (CCEditText) unstored.getDddBrowser().getPopupContents().get(0);
		xmlEdit.setText(xmlEdit.getText().replace("</dynDataDefinition>", "<child id=\"added\"/></dynDataDefinition>"));
		xmlEdit.onOKAction(null);
		assertTrue(SjrxmlPersistence.instance().readDataDynData("ed_unstored").getXml().contains("added"));
	}
}
