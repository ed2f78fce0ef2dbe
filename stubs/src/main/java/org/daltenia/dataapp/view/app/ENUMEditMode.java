// Stands in for the outside UI framework.
package org.daltenia.dataapp.view.app;

public enum ENUMEditMode
{
    NEW,
    EDIT
}
