// Stands in for the outside UI framework.
package org.daltenia.workplace;

import org.daltenia.jsfserver.defaultscreens.ModelessPopup;
import org.daltenia.jsfserver.pagebean.IPageBean;

/**
 * Opens and closes semi-modal popups for an owner page bean.
 */
public interface IWorkpageContainer
{
    public void openSemiModalPopup(IPageBean owner, IPageBean content, String title, int width, int height, ModelessPopup.IModelessPopupListener listener);

    public void closeSemiModalPopup(IPageBean owner, IPageBean content);
}
