// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.xyeditor.logic;

import java.util.List;

public interface IXYContent
{
    public List<IXYContent> getChildren();

    public void setX(int value);

    public void setY(int value);

    public void setWidth(int value);

    public void setHeight(int value);
}
