/*
 * Turns bare URLs into links. LinkInPlainTextFinder_CL.findLinks supplies their ranges, and each
 * range is wrapped in an anchor whose href and text are both the URL. initialize() replaces the
 * shared instance.
 */
package org.daltenia.ccee.prompting.util;

import java.util.List;

public class LinkInPlainTextFinder
{
    private static LinkInPlainTextFinder s_instance = new LinkInPlainTextFinder();
    
    public static LinkInPlainTextFinder instance()
    {
        return s_instance;
    }
    
    /**
     * to allow individual instances
     */
    public static void initialize( LinkInPlainTextFinder instance )
    {
        s_instance = instance;
    }
    
    /**
     * Wraps each plain text URL found outside of anchors into an
     * <code>&lt;a href="..."&gt;</code> element.
     */
    public String cleanUpLinksWithDataDefinition( String html )
    {
        if ( html == null )
        {
            return null;
        }

        List<LinkInPlainTextFinder_CL.Range> ranges = LinkInPlainTextFinder_CL.findLinks( html );
        // Walks the ranges backwards, so text inserted after a range never shifts the indexes of
        // ranges still to be processed.
        for ( int i = ranges.size() - 1; i >= 0; i-- )
        {
            LinkInPlainTextFinder_CL.Range r = ranges.get( i );
            html = html.substring( 0, r.getEndIndex() ) + "</a>" + html.substring( r.getEndIndex() );
            html = html.substring( 0, r.getBeginIndex() ) + "<a href=\""
                    + html.substring( r.getBeginIndex(), r.getEndIndex() ) + "\">"
                    + html.substring( r.getBeginIndex() );
        }
        return html;
    }

}
