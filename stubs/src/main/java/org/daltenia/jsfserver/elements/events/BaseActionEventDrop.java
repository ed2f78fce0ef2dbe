// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.events;

import javax.faces.component.UIComponent;

import org.daltenia.jsfserver.elements.BaseActionEvent;

/**
 * Drop onto a component: the drag info ("type:name") of the dragged item and where it was dropped.
 */
public class BaseActionEventDrop extends BaseActionEvent
{
    String m_dragInfo;
    int m_pixelX;
    int m_pixelY;
    int m_deltaX;
    int m_deltaY;
    int m_percentageHorizontal;
    int m_percentageVertical;

    public BaseActionEventDrop(UIComponent component, String sourceReference, String dragInfo, int pixelX, int pixelY, int deltaX, int deltaY, int percentageHorizontal, int percentageVertical)
    {
        super(component, sourceReference);
        m_dragInfo = dragInfo;
        m_pixelX = pixelX;
        m_pixelY = pixelY;
        m_deltaX = deltaX;
        m_deltaY = deltaY;
        m_percentageHorizontal = percentageHorizontal;
        m_percentageVertical = percentageVertical;
    }

    public String getDragInfo()
    {
        return m_dragInfo;
    }

    public int getPixelX()
    {
        return m_pixelX;
    }

    public int getPixelY()
    {
        return m_pixelY;
    }

    public int getDeltaX()
    {
        return m_deltaX;
    }

    public int getDeltaY()
    {
        return m_deltaY;
    }

    public int getPercentageHorizontal()
    {
        return m_percentageHorizontal;
    }

    public int getPercentageVertical()
    {
        return m_percentageVertical;
    }
}
