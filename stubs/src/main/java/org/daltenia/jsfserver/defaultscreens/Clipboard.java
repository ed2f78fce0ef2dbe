// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

/**
 * Client clipboard; there is no client, so nothing is copied.
 */
public class Clipboard
{
    public static void copyToClientClipboard(String text)
    {
    }
}
