// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.actions;

import java.util.List;

public interface IViewActionProvider
{
    public List<ViewActionDetailPlugin> findDetailPluginViewActions(Object bean);
}
