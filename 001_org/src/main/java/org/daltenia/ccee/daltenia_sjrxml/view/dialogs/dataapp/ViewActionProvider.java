/*
 * Adds one action to a bean's detail view, which opens a PDF creation dialog for that bean.
 * findDetailPluginViewActions builds the action as an anonymous ViewActionDetailPlugin. Its
 * execute hands the owner page bean and the bean to executeShowPDFCreationDialog. That method
 * prepares a PDFCreationDialogUI with a cancel listener and then opens it as a modal popup on the
 * owner.
 */
package org.daltenia.ccee.daltenia_sjrxml.view.dialogs.dataapp;

import java.util.ArrayList;
import java.util.List;

import org.daltenia.ccee.daltenia_sjrxml.view.dialogs.PDFCreationDialogUI;
import org.daltenia.dataapp.view.app.actions.IViewActionProvider;
import org.daltenia.dataapp.view.app.actions.ViewActionDetailPlugin;
import org.daltenia.jsfserver.defaultscreens.ModalPopup;
import org.daltenia.jsfserver.elements.util.DefaultModalPopupListener;
import org.daltenia.jsfserver.pagebean.IPageBean;

public class ViewActionProvider implements IViewActionProvider {

	@Override
	public List<ViewActionDetailPlugin> findDetailPluginViewActions(Object bean) {
		
		// A new list is built on every call and always holds exactly one action; the bean argument
		// is never read, so every bean gets the same action.
		List<ViewActionDetailPlugin> result = new ArrayList<>();
		{
			// execute receives the owner and bean when it runs, so it uses those and not the bean
			// passed to findDetailPluginViewActions.
			ViewActionDetailPlugin viewAction = new ViewActionDetailPlugin() {
				
				@Override
				public void execute(IPageBean owner, Object bean) {
					executeShowPDFCreationDialog(owner, bean);
				}
			};
			viewAction.setId("showPDFCreationDialog");
			viewAction.setLitKey("ACTION.showPDFCreationDialog");
			viewAction.setLitResource("sjrxml");
			viewAction.setImage("/org.daltenia.ccaddons.pbc.sjrxml.images.printer_16x16.@iconDark@.16x16.ccsvg");
			result.add(viewAction);
		}	
		return result;
	}
	
	protected void executeShowPDFCreationDialog(IPageBean owner, Object bean) {
		
		// The dialog is prepared before it is opened, and the cancel listener closes it through
		// the same ui instance that is later passed to openModalPopup.
		PDFCreationDialogUI ui = new PDFCreationDialogUI();
		ui.prepare(bean, new PDFCreationDialogUI.DefaultListener() {
			@Override
			public void reactOnCancel() {
				owner.closePopup(ui);
			}
		});
		
		// The popup has an empty title and a size of 800 by 500, and a DefaultModalPopupListener
		// built from the same owner and ui.
		ModalPopup popup = owner.openModalPopup(ui, "", 800, 500, new DefaultModalPopupListener(owner, ui));
		popup.setUndecorated(true);
		popup.setLeftTopReferenceCentered();
		
	}

}
