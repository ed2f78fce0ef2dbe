// Stands in for the outside UI framework.
package org.daltenia.jsfserver.elements;

/**
 * Tag of a component that shows a page bean; subclasses name the page bean class.
 */
public class BaseComponentTagPageBeanWrapper
{
    protected String getPageBeanClassName()
    {
        return null;
    }
}
