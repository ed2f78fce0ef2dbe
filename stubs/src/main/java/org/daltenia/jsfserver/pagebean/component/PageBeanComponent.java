// Stands in for the outside UI framework.
package org.daltenia.jsfserver.pagebean.component;

import org.daltenia.jsfserver.pagebean.PageBean;

/**
 * Page bean that is embedded as a component into other pages.
 */
public class PageBeanComponent extends PageBean
{
}
