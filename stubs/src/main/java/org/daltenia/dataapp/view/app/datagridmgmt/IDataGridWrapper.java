// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.datagridmgmt;

import java.util.List;

/**
 * The grid that shows a grid-with-editor's beans.
 */
public interface IDataGridWrapper<T>
{
    public void prepare(List<T> beans);
}
