// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.util;

import java.io.Serializable;

/**
 * Asks the client to run an action once; keeps the number of pulls, nothing is sent.
 */
public class Trigger implements Serializable
{
    int m_count = 0;

    public void trigger()
    {
        m_count++;
    }
}
