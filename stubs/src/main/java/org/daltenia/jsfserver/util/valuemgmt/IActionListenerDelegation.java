// Stands in for the outside UI framework.
package org.daltenia.jsfserver.util.valuemgmt;

import javax.faces.event.ActionEvent;

public interface IActionListenerDelegation
{
    public void onAction(ActionEvent event);
}
