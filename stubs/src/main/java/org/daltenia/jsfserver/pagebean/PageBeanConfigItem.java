// Stands in for the outside UI framework.
package org.daltenia.jsfserver.pagebean;

import java.io.Serializable;

public class PageBeanConfigItem implements Serializable
{
}
