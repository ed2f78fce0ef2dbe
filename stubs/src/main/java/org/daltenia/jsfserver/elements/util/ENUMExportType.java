// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.util;

public enum ENUMExportType
{
    XML
}
