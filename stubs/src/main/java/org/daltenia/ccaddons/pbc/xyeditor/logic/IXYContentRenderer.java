// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.xyeditor.logic;

import org.daltenia.jsfserver.pagebean.IPageBean;

public interface IXYContentRenderer
{
    public IPageBean renderContent(IXYContent content);
}
