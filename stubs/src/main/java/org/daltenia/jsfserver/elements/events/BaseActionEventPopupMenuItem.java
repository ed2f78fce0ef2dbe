// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.events;

import javax.faces.component.UIComponent;

import org.daltenia.jsfserver.elements.BaseActionEvent;

/**
 * Choice of a popup menu item, carrying the item's command.
 */
public class BaseActionEventPopupMenuItem extends BaseActionEvent
{
    String m_command;

    public BaseActionEventPopupMenuItem(UIComponent component, String sourceReference, String command)
    {
        super(component, sourceReference);
        m_command = command;
    }

    public String getCommand()
    {
        return m_command;
    }
}
