// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.io.Serializable;

/**
 * Row of a grid; the host calls the hooks when the row is selected or executed.
 */
public class FIXGRIDItem implements Serializable
{
    public void onRowSelect()
    {
    }

    public void onRowExecute()
    {
    }
}
