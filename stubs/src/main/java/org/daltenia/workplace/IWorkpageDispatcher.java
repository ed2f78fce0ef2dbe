// Stands in for the outside UI framework.
package org.daltenia.workplace;

public interface IWorkpageDispatcher
{
    public IWorkpageContainer getWorkpage();
}
