// Stands in for the outside UI framework.
package org.daltenia.ccaddons.pbc.simplexml;

public enum ENUMDropPosition
{
    BEFORE,
    AFTER,
    INTO
}
