/*
 * Contract for a step that rewrites Markdown text before it is parsed.
 */
package org.daltenia.ccee.markdown;

public interface IPreProcessorMarkdown
{
    public String preProcessMarkdown(String markdown);
}
