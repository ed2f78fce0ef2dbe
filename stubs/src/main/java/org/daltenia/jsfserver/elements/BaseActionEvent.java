// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements;

import javax.faces.component.UIComponent;
import javax.faces.event.ActionEvent;

/**
 * Action event of a component, with the component's reference.
 */
public class BaseActionEvent extends ActionEvent
{
    String m_sourceReference;

    public BaseActionEvent(UIComponent component, String sourceReference)
    {
        super(component);
        m_sourceReference = sourceReference;
    }

    public String getSourceReference()
    {
        return m_sourceReference;
    }
}
