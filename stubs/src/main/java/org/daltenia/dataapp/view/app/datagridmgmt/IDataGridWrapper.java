// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app.datagridmgmt;

public interface IDataGridWrapper<T>
{
}
