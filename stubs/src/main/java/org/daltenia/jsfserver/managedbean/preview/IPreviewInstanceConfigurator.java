// Stands in for the outside UI framework.
package org.daltenia.jsfserver.managedbean.preview;

public interface IPreviewInstanceConfigurator<T>
{
    public void configureForPreview(String beanName, T instance);
}
