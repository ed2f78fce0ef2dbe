/*
 * Checks that each preview configurator fills a fresh component while layout-editor preview mode
 * is on. Where a component exposes its data, the test asserts that the data is set. The two tool
 * sets are only required to configure without an exception.
 */
package org.daltenia.ccaddons.pbc.dyndata;

import static org.junit.jupiter.api.Assertions.*;

import org.daltenia.ccaddons.pbc.dyndata.preview.CCDynDataBrowser_PREV;
import org.daltenia.ccaddons.pbc.dyndata.preview.CCDynDataDetail_PREV;
import org.daltenia.ccaddons.pbc.dyndata.preview.CCDynDataEditor_PREV;
import org.daltenia.ccaddons.pbc.sjrxml.CCDynDataDefinitionToolset;
import org.daltenia.ccaddons.pbc.sjrxml.CCSjrxmlToolSet;
import org.daltenia.ccaddons.pbc.sjrxml.CCSjrxmlToolSetFormUI;
import org.daltenia.ccaddons.pbc.sjrxml.preview.CCDynDataDefinitionToolset_PREV;
import org.daltenia.ccaddons.pbc.sjrxml.preview.CCSjrxmlToolSetFormUI_PREV;
import org.daltenia.ccaddons.pbc.sjrxml.preview.CCSjrxmlToolSet_PREV;
import org.daltenia.ccee.db.DBCreateTables;
import org.daltenia.jsfserver.util.HttpSessionAccess;
import org.daltenia.jsfserver.util.useraccess.DefaultTenantAccess;
import org.junit.jupiter.api.Test;

/**
 * The preview configurators prepare their screens for the layout editor.
 */
public class PreviewConfiguratorsTest
{
	@Test
	void configuratorsPrepareTheirScreens()
	{
		new DBCreateTables().createTables();
		DefaultTenantAccess.associateTenantWithCurrentThread("t1");
		// Preview mode is switched on for the whole method and switched back off at its end.
		HttpSessionAccess.initLayoutEditorPreview(true);
		CCDynDataBrowser browser = new CCDynDataBrowser();
		new CCDynDataBrowser_PREV().configureForPreview("b", browser);
		assertFalse(browser.getTree().getRootNode().getChildNodes().isEmpty());
		CCDynDataEditor editor = new CCDynDataEditor();
		new CCDynDataEditor_PREV().configureForPreview("e", editor);
		assertNotNull(editor.getDynDataDefintion());
		CCDynDataDetail detail = new CCDynDataDetail();
		new CCDynDataDetail_PREV().configureForPreview("d", detail);
		assertNotNull(detail.getDdd());
		// No assertion follows these two calls, so an exception is the only way they can fail the
		// test.
		new CCDynDataDefinitionToolset_PREV().configureForPreview("t", new CCDynDataDefinitionToolset());
		new CCSjrxmlToolSet_PREV().configureForPreview("s", new CCSjrxmlToolSet());
		CCSjrxmlToolSetFormUI form = new CCSjrxmlToolSetFormUI();
		new CCSjrxmlToolSetFormUI_PREV().configureForPreview("f", form);
		assertNotNull(form.getFormDefinition());
		// Reached only when every assertion above passes, so a failed check ends the method with
		// preview mode still on.
		HttpSessionAccess.initLayoutEditorPreview(false);
	}
}
