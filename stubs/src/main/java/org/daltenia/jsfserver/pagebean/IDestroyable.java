// Stands in for the outside UI framework.
package org.daltenia.jsfserver.pagebean;

public interface IDestroyable
{
    public void destroy();
}
