// Stands in for the outside UI framework.
package org.daltenia.dataapp.controller.app;

import java.util.List;

public interface IBeanDataGridController<T>
{
    public List<T> readBeans(Object[] params);
}
