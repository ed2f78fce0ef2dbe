/*
 * Locates <a> elements that carry a given attribute, optionally with a given value, and reports
 * each one as a half-open span from its '<' to just past its matching </a>. find hops from one '<'
 * to the next and skips HTML comments. It parses each opening anchor's attributes and, on a match,
 * calls findMatchingCloseTag, which counts nested anchors to pick the right closing tag. Scanning
 * resumes after that closing tag. findTagEnd ignores '>' inside quotes and is also used by
 * LinkWithDataDefinitionFinder to find where an opening tag ends.
 */
package org.daltenia.ccee.prompting.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class LinkWithDataDefinitionFinder_CL
{

    /**
     * Immutable half-open span of one matched anchor; two matches are equal exactly when both
     * indexes are equal.
     */
    public static final class Match
    {
        private final int m_beginIndex;

        private final int m_endIndex; // exklusiv

        public Match( int beginIndex, int endIndex )
        {
            this.m_beginIndex = beginIndex;
            this.m_endIndex = endIndex;
        }

        /**
         * Startindex des gefundenen <code>&lt;a ...&gt;</code>-Bereichs.
         */
        public int getBeginIndex()
        {
            return m_beginIndex;
        }

        /**
         * Exklusiver Endindex des gesamten <code>&lt;a ...&gt;...&lt;/a&gt;</code>-Bereichs.
         */
        public int getEndIndex()
        {
            return m_endIndex;
        }

        /**
         * Liefert den Originaltext des gefundenen Link-Bereichs.
         */
        public String getText( String html )
        {
            // The indexes refer to the searched string, so html must be that same text; a shorter
            // string makes substring throw StringIndexOutOfBoundsException.
            return html.substring( m_beginIndex, m_endIndex );
        }

        @Override
        public boolean equals( Object obj )
        {
            if ( this == obj )
                return true;
            if ( ! ( obj instanceof Match ) )
                return false;
            Match other = (Match) obj;
            return m_beginIndex == other.m_beginIndex && m_endIndex == other.m_endIndex;
        }

        @Override
        public int hashCode()
        {
            // Uses the same two fields that equals compares; e.g. [10, 40) gives 31*10+40 = 350.
            return 31 * m_beginIndex + m_endIndex;
        }

        @Override
        public String toString()
        {
            return "[" + m_beginIndex + ", " + m_endIndex + ")";
        }
    }

    private LinkWithDataDefinitionFinder_CL()
    {
    }

    /**
     * Sucht alle <code>&lt;a ...&gt;</code>-Links, die das Attribut
     * <code>attributeName</code> mit dem Wert <code>true</code> besitzen.
     *
     * <p>Attributname und Wert werden case-insensitiv verglichen.</p>
     */
    public static List<Match> find( String html, String attributeName )
    {
        // The value "true" is compared case-insensitively, so 'TRUE' also matches.
        return find( html, attributeName, "true" );
    }

    /**
     * Sucht alle <code>&lt;a ...&gt;</code>-Links, die das Attribut
     * <code>attributeName</code> besitzen und dessen Wert optional mit
     * <code>attributeValue</code> übereinstimmt.
     *
     * <p>Beispiel: Suche nach <code>data-ccmdlink="true"</code>.</p>
     */
    public static List<Match> find( String html, String attributeName, String attributeValue )
    {
        // A new list is returned in every case; it stays empty for null or empty html and for a
        // null attribute name.
        List<Match> result = new ArrayList<>();

        if ( html == null || html.length() == 0 || attributeName == null )
        {
            return result;
        }

        // Keys from parseAttributes are lower-cased, so the lookup name must be lower-cased the
        // same way.
        String attrName = attributeName.toLowerCase();

        int i = 0;
        int len = html.length();

        while ( i < len )
        {
            int lt = html.indexOf( '<', i );
            if ( lt < 0 )
            {
                break;
            }

            // HTML-Kommentare überspringen, damit deaktivierte Links ignoriert werden
            if ( html.startsWith( "<!--", lt ) )
            {
                // An unterminated comment consumes the rest of the text and ends the scan.
                int end = html.indexOf( "-->", lt + 4 );
                i = end < 0 ? len : end + 3;
                continue;
            }

            // Any other tag, or a '<' that starts no tag, is passed by moving one character beyond
            // the '<'.
            if ( !isOpeningATag( html, lt ) )
            {
                i = lt + 1;
                continue;
            }

            // With no unquoted '>' left, the scan stops and earlier matches are kept.
            int tagEnd = findTagEnd( html, lt );
            if ( tagEnd < 0 )
            {
                break;
            }

            // The '/' of a self-closing tag is kept out of the attribute range so it is not read
            // into the last unquoted value; attributes start at lt+2, just after "<a".
            boolean selfClosing = html.charAt( tagEnd - 1 ) == '/';
            Map<String, String> attrs = parseAttributes( html, lt + 2, selfClosing ? tagEnd - 1
                    : tagEnd );

            // containsKey is needed because an attribute without '=' maps to null. With
            // attributeValue null, presence alone matches. Otherwise a valueless attribute fails,
            // since equalsIgnoreCase(null) is false.
            boolean matches = attrs.containsKey( attrName ) && ( attributeValue == null
                    || attributeValue.equalsIgnoreCase( attrs.get( attrName ) ) );

            if ( !matches )
            {
                i = tagEnd + 1;
                continue;
            }

            // A matching self-closing anchor has no content and no closing tag, so it is not
            // reported.
            if ( selfClosing )
            {
                i = tagEnd + 1;
                continue;
            }

            // The search starts just after the opening tag's '>' and returns the index after the
            // matching closing tag's '>', which becomes the exclusive end.
            int closeEnd = findMatchingCloseTag( html, tagEnd + 1 );
            if ( closeEnd < 0 )
            {
                // An unclosed matching anchor ends the whole search, so later anchors are not
                // examined.
                break;
            }

            result.add( new Match( lt, closeEnd ) );

            // Verschachtelte Links werden nicht doppelt gezählt
            i = closeEnd;
        }

        return result;
    }

    private static boolean isOpeningATag( String html, int lt )
    {
        // Needs characters at lt+1 and lt+2; "<a" at the very end of the text is no tag.
        if ( lt + 2 > html.length() - 1 )
        {
            return false;
        }

        char c = html.charAt( lt + 1 );
        if ( c != 'a' && c != 'A' )
        {
            return false;
        }

        // The character after the 'a' must end the name, so tags such as <abbr> or <area> are
        // rejected.
        char next = html.charAt( lt + 2 );
        return Character.isWhitespace( next ) || next == '>' || next == '/';
    }

    /**
     * Returns the index of the first '>' after tagStart that lies outside a single- or
     * double-quoted run, or -1 if there is none; e.g. in title="a > b" the inner '>' is skipped.
     * An unclosed quote swallows the rest and yields -1.
     */
    static int findTagEnd( String html, int tagStart )
    {
        char quote = 0;

        for ( int p = tagStart + 1; p < html.length(); p++ )
        {
            char c = html.charAt( p );

            if ( quote != 0 )
            {
                if ( c == quote )
                {
                    quote = 0;
                }
                continue;
            }

            if ( c == '"' || c == '\'' )
            {
                quote = c;
            }
            else if ( c == '>' )
            {
                return p;
            }
        }

        return -1;
    }

    /**
     * Reads name/value pairs between from and to (exclusive), skipping whitespace and '/' between
     * them. Names are lower-cased, an attribute without '=' maps to null, and a repeated name
     * keeps its last value.
     */
    private static Map<String, String> parseAttributes( String html, int from, int to )
    {
        Map<String, String> attrs = new LinkedHashMap<>();

        int p = from;

        while ( p < to )
        {
            while ( p < to && ( Character.isWhitespace( html.charAt( p ) ) || html.charAt( p ) == '/' ) )
            {
                p++;
            }

            if ( p >= to )
            {
                break;
            }

            int nameStart = p;
            // The name runs up to whitespace or '=', so any other character, quotes included,
            // stays part of it.
            while ( p < to && !Character.isWhitespace( html.charAt( p ) ) && html.charAt( p ) != '='
                    )
            {
                p++;
            }

            String name = html.substring( nameStart, p ).toLowerCase();

            while ( p < to && Character.isWhitespace( html.charAt( p ) ) )
            {
                p++;
            }

            String value = null;

            if ( p < to && html.charAt( p ) == '=' )
            {
                p++;

                while ( p < to && Character.isWhitespace( html.charAt( p ) ) )
                {
                    p++;
                }

                // A quoted value runs to the matching quote; if none comes before to, it runs to
                // to and the following p++ ends the outer loop.
                if ( p < to && ( html.charAt( p ) == '"' || html.charAt( p ) == '\'' ) )
                {
                    char quote = html.charAt( p );
                    p++;

                    int valueStart = p;
                    while ( p < to && html.charAt( p ) != quote )
                    {
                        p++;
                    }

                    value = html.substring( valueStart, Math.min( p, to ) );
                    p++;
                }
                else
                {
                    // An unquoted value ends at whitespace, e.g. data-xxx=true.
                    int valueStart = p;
                    while ( p < to && !Character.isWhitespace( html.charAt( p ) ) )
                    {
                        p++;
                    }

                    value = html.substring( valueStart, p );
                }
            }

            // A stray "=value" with no name yields an empty name; its value is consumed but not
            // stored.
            if ( name.length() > 0 )
            {
                attrs.put( name, value );
            }
        }

        return attrs;
    }

    /**
     * Depth starts at 1 for the anchor already opened. Each nested non-self-closing <a> adds one
     * and each </a> removes one. Returns the index after the '>' that brings depth to 0, or -1 if
     * the text ends first. Comments are skipped here too.
     */
    private static int findMatchingCloseTag( String html, int from )
    {
        int depth = 1;
        int p = from;
        int len = html.length();

        while ( p < len )
        {
            int lt = html.indexOf( '<', p );

            if ( lt < 0 )
            {
                return -1;
            }

            if ( html.startsWith( "<!--", lt ) )
            {
                int end = html.indexOf( "-->", lt + 4 );
                p = end < 0 ? len : end + 3;
                continue;
            }

            if ( isClosingATag( html, lt ) )
            {
                // The end of a closing tag is taken as the next '>', without quote tracking.
                int gt = html.indexOf( '>', lt );
                if ( gt < 0 )
                {
                    return -1;
                }

                depth--;
                if ( depth == 0 )
                {
                    return gt + 1;
                }

                p = gt + 1;
                continue;
            }

            if ( isOpeningATag( html, lt ) )
            {
                int gt = findTagEnd( html, lt );
                if ( gt < 0 )
                {
                    return -1;
                }

                // A nested self-closing anchor opens and closes at once, so depth stays unchanged.
                if ( html.charAt( gt - 1 ) != '/' )
                {
                    depth++;
                }

                p = gt + 1;
                continue;
            }

            p = lt + 1;
        }

        return -1;
    }

    private static boolean isClosingATag( String html, int lt )
    {
        if ( lt + 3 > html.length() - 1 )
        {
            return false;
        }

        if ( html.charAt( lt + 1 ) != '/' )
        {
            return false;
        }

        char c = html.charAt( lt + 2 );
        if ( c != 'a' && c != 'A' )
        {
            return false;
        }

        char next = html.charAt( lt + 3 );
        // Only whitespace or '>' may follow, so </abbr> does not count.
        return Character.isWhitespace( next ) || next == '>';
    }

    /**
     * Runs find on a sample. The first call reports three matches ("Treffer eins", "zwei",
     * "drei"), skipping the commented link and the "false" value. The presence-only call counts
     * four, because data-xxx="false" also carries the attribute.
     */
    public static void main( String[] args )
    {
        StringBuilder sb = new StringBuilder();
        sb.append( "<div>\n" );
        sb.append( "  <a href=\"x.html\">normaler Link</a>\n" );
        sb.append( "  <a data-xxx=\"true\" href=\"y.html\" title=\"a > b\">Treffer <b>eins</b></a>\n" );
        sb.append( "  <A DATA-XXX='TRUE' class=\"c\">Treffer zwei</A>\n" );
        sb.append( "  <a data-xxx=\"false\">kein Treffer</a>\n" );
        sb.append( "  <!-- <a data-xxx=\"true\">im Kommentar</a> -->\n" );
        sb.append( "  <a data-xxx=true onclick=\"if (x>1) f()\">Treffer drei</a>\n" );
        sb.append( "  <a data-yyy=\"true\">kein Treffer</a>\n" );
        sb.append( "</div>\n" );

        String html = sb.toString();

        List<Match> matches = find( html, "data-xxx" );

        for ( Match m : matches )
        {
            System.out.println( m + " -> " + m.getText( html ) );
        }

        System.out.println( "Anzahl: " + matches.size() );

        // optional: nur Existenz des Attributs prüfen
        System.out.println( "Nur Attribut vorhanden: " + find( html, "data-xxx", null ).size() );
    }
}
