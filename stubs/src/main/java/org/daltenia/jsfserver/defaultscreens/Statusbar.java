// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

/**
 * Status bar: keeps the last message put out; nothing renders.
 */
public class Statusbar
{
    static String s_lastType;
    static String s_lastMessage;
    static String s_lastDetail;
    static boolean s_immediatelyShowAllMessages = false;

    public static void outputSuccess(String message)
    {
        output("SUCCESS", message, null);
    }

    public static void outputError(String message)
    {
        output("ERROR", message, null);
    }

    public static void outputError(String message, String detail)
    {
        output("ERROR", message, detail);
    }

    public static void outputAlert(String message)
    {
        output("ALERT", message, null);
    }

    public static void outputAlert(String message, String title, String detail)
    {
        output("ALERT", message, detail);
    }

    public static void setImmediatelyShowAllMessages(boolean value)
    {
        s_immediatelyShowAllMessages = value;
    }

    public static String getLastMessage()
    {
        return s_lastMessage;
    }

    private static void output(String type, String message, String detail)
    {
        s_lastType = type;
        s_lastMessage = message;
        s_lastDetail = detail;
    }
}
