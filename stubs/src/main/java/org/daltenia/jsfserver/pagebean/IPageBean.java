// Stands in for the outside UI framework.
package org.daltenia.jsfserver.pagebean;

import org.daltenia.jsfserver.defaultscreens.ModalPopup;
import org.daltenia.jsfserver.defaultscreens.ModelessPopup;

public interface IPageBean
{
    public String getPageName();

    public String getRootExpressionUsedInPage();

    public ModalPopup openModalPopup(IPageBean content, String title, int width, int height, ModalPopup.IModalPopupListener listener);

    public ModelessPopup openModelessPopup(IPageBean content, String title, int width, int height, ModelessPopup.IModelessPopupListener listener);

    public void closePopup(IPageBean content);
}
