/*
 * Contract for a step that rewrites rendered HTML and returns the result.
 */
package org.daltenia.ccee.markdown;

public interface IPostProcessorHTML
{
    public String postProcessHTML(String html);
}
