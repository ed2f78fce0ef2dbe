// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

public interface IFIXGRIDXmlExporter
{
    public String exportGrid(FIXGRIDBinding fixgrid, boolean selectedItemsOnly);
}
