// Stands in for the outside UI framework.
package org.daltenia.workplace;

public interface IWorkpageAwarePageBean
{
    public void setWorkpageDispatcher(IWorkpageDispatcher dispatcher);
}
