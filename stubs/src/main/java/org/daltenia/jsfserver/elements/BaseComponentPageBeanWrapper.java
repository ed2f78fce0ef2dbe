// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements;

/**
 * Component that shows a page bean inside a page; nothing renders.
 */
public class BaseComponentPageBeanWrapper
{
}
