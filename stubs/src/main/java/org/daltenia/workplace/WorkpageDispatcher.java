// Stands in for the outside UI framework.
package org.daltenia.workplace;

import org.daltenia.jsfserver.defaultscreens.ModelessPopup;
import org.daltenia.jsfserver.managedbean.DefaultDispatcher;
import org.daltenia.jsfserver.pagebean.IPageBean;
import org.daltenia.jsfserver.util.HttpSessionAccess;

/**
 * Dispatcher of a workplace. The last one created in a dialog session is that session's instance (attribute "d").
 */
public class WorkpageDispatcher extends DefaultDispatcher implements IWorkpageDispatcher
{
    /**
     * Without a workplace, semi-modal popups open as modeless popups of their owner.
     */
    static class DefaultWorkpageContainer implements IWorkpageContainer
    {
        public void openSemiModalPopup(IPageBean owner, IPageBean content, String title, int width, int height, ModelessPopup.IModelessPopupListener listener)
        {
            owner.openModelessPopup(content, title, width, height, listener);
        }

        public void closeSemiModalPopup(IPageBean owner, IPageBean content)
        {
            owner.closePopup(content);
        }
    }

    IWorkpageContainer m_workpage;

    public WorkpageDispatcher()
    {
        this(new DefaultWorkpageContainer());
    }

    public WorkpageDispatcher(IWorkpageContainer workpageContainer)
    {
        m_workpage = workpageContainer;
        HttpSessionAccess.getCurrentDialogSession().setAttribute("d", this);
    }

    public static WorkpageDispatcher getDialogSessionInstance()
    {
        return (WorkpageDispatcher)HttpSessionAccess.getCurrentDialogSession().getAttribute("d");
    }

    public IWorkpageContainer getWorkpage()
    {
        return m_workpage;
    }

    /**
     * Page beans of the workplace also learn the workplace's dispatcher.
     */
    @Override
    protected void initializeBean(String key, Object bean) throws Exception
    {
        if (bean instanceof IWorkpageAwarePageBean)
            ((IWorkpageAwarePageBean)bean).setWorkpageDispatcher(this);
        super.initializeBean(key, bean);
    }
}
