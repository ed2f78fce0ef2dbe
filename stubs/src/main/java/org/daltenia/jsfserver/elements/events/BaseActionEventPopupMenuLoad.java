// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.events;

import javax.faces.component.UIComponent;

import org.daltenia.jsfserver.elements.BaseActionEvent;

public class BaseActionEventPopupMenuLoad extends BaseActionEvent
{
    public BaseActionEventPopupMenuLoad(UIComponent component, String sourceReference)
    {
        super(component, sourceReference);
    }
}
