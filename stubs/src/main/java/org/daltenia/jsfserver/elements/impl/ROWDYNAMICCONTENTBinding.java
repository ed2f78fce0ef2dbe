// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements.impl;

import java.io.Serializable;

/**
 * Content that is built at runtime out of component nodes.
 */
public class ROWDYNAMICCONTENTBinding implements Serializable
{
    public static class ComponentNode implements Serializable
    {
    }
}
