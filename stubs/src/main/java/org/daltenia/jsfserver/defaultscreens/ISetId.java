// Stands in for the outside UI framework.
package org.daltenia.jsfserver.defaultscreens;

public interface ISetId
{
    public void setId(String id);
}
