// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

/**
 * Message popup with an OK button; nothing renders and nothing waits for the answer.
 */
public class OKPopup
{
    public static void createInstance(String title, String text)
    {
    }
}
