/*
 * Delegates the cleanup of links that carry a data definition to the shared LinkInPlainTextFinder
 * instance.
 */
package org.daltenia.ccee.markdown;

import org.daltenia.ccee.prompting.util.LinkInPlainTextFinder;

public class PostProcessorReplaceLinksInPlainText implements IPostProcessorHTML
{

    @Override
    public String postProcessHTML(String html)
    {
        return LinkInPlainTextFinder.instance().cleanUpLinksWithDataDefinition(html);
    }

}
