// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.xyeditor.logic;

import java.util.List;

public interface IXYContent
{
    public List<IXYContent> getChildren();
}
