/*
 * Converts one markdown text with bold text, a [[type:id:label]] data link, a bare URL and a table
 * into HTML, and checks each part. The data links are then stripped back to their labels while
 * plain links stay. The test ends by running the command-line entry of the link finder.
 */
package org.daltenia.ccee.markdown;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.daltenia.ccee.markdown.commonmark.MarkdownTextConverter;
import org.daltenia.ccee.prompting.util.LinkWithDataDefinitionFinder;
import org.daltenia.ccee.prompting.util.LinkWithDataDefinitionFinder_CL;
import org.junit.jupiter.api.Test;

/**
 * Chat markdown becomes HTML with data links and plain-text links, and data links can be
 * removed again.
 */
public class MarkdownTest
{
    @Test
    void markdownToHtmlAndBack()
    {
        String html = MarkdownTextConverter.instance().convertMarkdownToHtml(
                "**Total** of [[order:4711:Order 4711]], see https://example.org/help\n\n| a | b |\n|---|---|\n| 1 | 2 |\n");
        assertTrue(html.contains("<strong>Total</strong>"), html);
        // The data link keeps type and id as its href and the label as its text, and is marked
        // with data-ccmdlink.
        assertTrue(html.contains("<a data-ccmdlink=\"true\" href=\"order:4711\">Order 4711</a>"), html);
        assertTrue(html.contains("<a href=\"https://example.org/help\">https://example.org/help</a>"), html);
        assertTrue(html.contains("<td>2</td>"), html);

        String cleaned = LinkWithDataDefinitionFinder.instance().cleanUpLinksWithDataDefinition(html);
        // Only the marked link is replaced by its label; the rest of the HTML must stay exactly as
        // it was.
        assertEquals(html.replace("<a data-ccmdlink=\"true\" href=\"order:4711\">Order 4711</a>", "Order 4711"), cleaned);

        // Run with no arguments; the test only needs it to return without an exception.
        LinkWithDataDefinitionFinder_CL.main(new String[0]);
    }
}
