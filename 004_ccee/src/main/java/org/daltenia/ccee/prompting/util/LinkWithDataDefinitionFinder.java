package org.daltenia.ccee.prompting.util;

import java.util.List;

import org.daltenia.ccee.log.AppLog;

public class LinkWithDataDefinitionFinder
{
    private static LinkWithDataDefinitionFinder s_instance = new LinkWithDataDefinitionFinder();
    
    public static LinkWithDataDefinitionFinder instance()
    {
        return s_instance;
    }
    
    /**
     * to allow individual instances
     */
    public static void initialize( LinkWithDataDefinitionFinder instance )
    {
        s_instance = instance;
    }
    
    /**
     * Replaces each <code>&lt;a data-ccmdlink="true" ...&gt;...&lt;/a&gt;</code>
     * by its inner content.
     */
    public String cleanUpLinksWithDataDefinition( String html )
    {
        if ( html == null )
        {
            return null;
        }
        try
        {
            List<LinkWithDataDefinitionFinder_CL.Match> matches = LinkWithDataDefinitionFinder_CL
                    .find( html, "data-ccmdlink" );
            if ( matches != null )
            {
                // Matches are ascending and non-overlapping. Replacing from the last one keeps the
                // indices of earlier matches valid.
                for ( int i = matches.size() - 1; i >= 0; i-- )
                {
                    LinkWithDataDefinitionFinder_CL.Match m = matches.get( i );
                    html = cleanUpMatch( html, m );
                }
            }
        }
        catch ( Throwable t )
        {
            // Any failure is logged. The html is returned with whatever replacements were already
            // made.
            AppLog.L.log( AppLog.LL_INF, "Problem during cleanUpLinksWithDataDefinition", t );
        }
        return html;
    }

    private String cleanUpMatch( String html, LinkWithDataDefinitionFinder_CL.Match match )
    {
        // The first '>' after the match start outside a quoted attribute value is taken as the end
        // of the opening tag.
        int closeTagIndex = LinkWithDataDefinitionFinder_CL.findTagEnd( html, match.getBeginIndex() );
        // end index is exclusive, so the search starts at the last character of the match
        int beginTagIndex = html.lastIndexOf( '<', match.getEndIndex() - 1 );
        if ( closeTagIndex < 0 )
        {
            return html;
        }
        if ( beginTagIndex < 0 )
        {
            return html;
        }
        // Keeps only the content between the opening tag and the closing "</a>". For example, "<a
        // data-ccmdlink="true">Hi <b>x</b></a>" becomes "Hi <b>x</b>".
        return html.substring( 0, match.getBeginIndex() ) + html.substring( closeTagIndex + 1, beginTagIndex ) + html
                .substring( match.getEndIndex() );
    }
}
