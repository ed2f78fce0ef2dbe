// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc;

import org.daltenia.jsfserver.pagebean.component.PageBeanComponent;

/**
 * Master/detail area: keeps whether only the master or master and detail are shown.
 */
public class CCMasterDetail extends PageBeanComponent
{
    boolean m_masterOnly = true;

    public void notifyMasterDetail()
    {
        m_masterOnly = false;
    }

    public void notifyMasterDetail(boolean animated)
    {
        m_masterOnly = false;
    }

    public void notifyMasterOnly()
    {
        m_masterOnly = true;
    }
}
