package org.daltenia.ccee.prompting.util;

import java.util.ArrayList;
import java.util.List;

public class LinkInPlainTextFinder_CL
{

    private static final String PROTOCOL_HTTP = "http://";
    private static final String PROTOCOL_HTTPS = "https://";
    /**
     * Matching is case-insensitive. A protocol with nothing usable after it gives no link.
     */
    private static final String[] PROTOCOLS = { PROTOCOL_HTTPS, PROTOCOL_HTTP };

    private static final String TAGNAME_ANCHOR = "a";

    // Inhalt:       gleichgültig, alles bis zum Ende wird ignoriert
    private static final String[] TAGNAMES_RAWTEXT = { "script", "style", "textarea", "xmp" };

    private static final String COMMENT_BEGIN = "<!--";
    private static final String COMMENT_END = "-->";

    private static final String CLOSING_TAG_BEGIN = "</";

    private static final String ENTITY_NAME_AMP = "amp";

    private static final char CHAR_TAG_BEGIN = '<';
    private static final char CHAR_TAG_END = '>';

    private static final char CHAR_SLASH = '/';
    private static final char CHAR_EXCLAMATION = '!';
    private static final char CHAR_QUESTION = '?';
    private static final char CHAR_MINUS = '-';

    private static final char CHAR_COLON = ':';

    private static final char CHAR_AMP = '&';
    private static final char CHAR_SEMICOLON = ';';
    private static final char CHAR_HASH = '#';

    private static final char CHAR_QUOTE_DOUBLE = '"';
    private static final char CHAR_QUOTE_SINGLE = '\'';

    private static final char CHAR_BRACKET_OPEN = '(';
    private static final char CHAR_BRACKET_CLOSE = ')';

    // "unreserved" und "reserved" aus RFC 3986 sowie weitere für HTML-Seiten übliche Zeichen
    private static final String URL_CHARS_SPECIAL = "-._~:/?#[]@!$&*+,;=%()";

    private static final String URL_CHARS_TO_CUT_AT_END = ".,;:!?»«\"'()[]{}<>";

    /**
     * Limits how far an entity name is scanned after '&'. A long run of letters is then not
     * treated as an entity.
     */
    private static final int ENTITY_NAME_MAXLENGTH = 10;

    /**
     * Same value as the "not found" result of String.indexOf, so the two can be compared directly.
     */
    private static final int NOT_FOUND = -1;

    /**
     * Ein Treffer in Form eines Codebereichs im Quelltext.
     */
    public static class Range
    {
        
        private final int m_beginIndex;
        
        private final int m_endIndex;
        
        private final String m_text;

        public Range( final int beginIndex, final int endIndex, final String text )
        {
            this.m_beginIndex = beginIndex;
            this.m_endIndex = endIndex;
            this.m_text = text;
        }

        /**
         * Inklusiver Beginn des Treffers.
         */
        public int getBeginIndex()
        {
            return this.m_beginIndex;
        }

        /**
         * Exklusives Ende des Treffers.
         */
        public int getEndIndex()
        {
            return this.m_endIndex;
        }

        /**
         * Der gefundene Text.
         */
        public String getText()
        {
            return this.m_text;
        }

        /**
         * Länge des Treffers im Quelltext.
         */
        public int getLength()
        {
            return this.m_endIndex - this.m_beginIndex;
        }

        @Override
        public String toString()
        {
            return "[" + this.m_beginIndex + "," + this.m_endIndex + "] " + this.m_text;
        }
    }

    /**
     * Klasse ist nicht instanziierbar.
     */
    private LinkInPlainTextFinder_CL()
    {
    }

    /**
     * Liefert die Treffer in Form von Ranges, also Positionen im Quelltext.
     */
    public static List<Range> findLinks( final String HTML )
    {
        final List<Range> result = new ArrayList<Range>();
        // Null or empty input gives an empty list, never null.
        if ( HTML == null || HTML.length() == 0 )
        {
            return result;
        }

        final int length = HTML.length();
        int index = 0;
        // Text inside an open anchor is not scanned, so existing links are not wrapped a second
        // time. A stray closing tag never pushes the depth below zero.
        int anchorDepth = 0;

        while ( index < length )
        {
            char c = HTML.charAt( index );
            if ( c == CHAR_TAG_BEGIN )
            {
                // A whole comment is skipped. An unterminated comment swallows the rest of the
                // document.
                if ( startsWithIgnoreCase( HTML, index, COMMENT_BEGIN ) )
                {
                    final int endIndex = HTML.indexOf( COMMENT_END, index + COMMENT_BEGIN.length() );
                    index = endIndex == NOT_FOUND ? length : endIndex + COMMENT_END.length();
                }
                else if ( !isTagBegin( HTML, index ) )
                {
                    index++;
                }
                else
                {
                    // findTagEnd returns the document length for an unterminated tag, and the scan
                    // then ends at line 217.
                    final int tagEnd = findTagEnd( HTML, index );
                    final String tagName = readTagName( HTML, index );
                    final boolean closingTag = startsWithIgnoreCase( HTML, index, CLOSING_TAG_BEGIN );
                    final boolean selfClosingTag = isSelfClosingTag( HTML, tagEnd );

                    if ( TAGNAME_ANCHOR.equalsIgnoreCase( tagName ) )
                    {
                        if ( closingTag )
                        {
                            if ( anchorDepth > 0 )
                            {
                                anchorDepth--;
                            }
                        }
                        else if ( !selfClosingTag )
                        {
                            anchorDepth++;
                        }
                    }

                    index = tagEnd < length ? tagEnd + 1 : length;

                    // Raw-text elements are skipped up to the start of their closing tag, so URLs
                    // in script, style, textarea or xmp are never linked. The closing tag itself
                    // goes through the normal tag branch.
                    if ( !closingTag && !selfClosingTag && isRawTextTagName( tagName ) )
                    {
                        index = findRawTextEnd( HTML, index, tagName );
                    }
                }
            }
            else
            {
                // A text run ends at the next '<', so a URL never spans a '<'.
                int textEnd = HTML.indexOf( CHAR_TAG_BEGIN, index );
                if ( textEnd == NOT_FOUND )
                {
                    textEnd = length;
                }

                if ( anchorDepth == 0 )
                {
                    findLinksInText( HTML, index, textEnd, result );
                }

                index = textEnd;
            }
        }

        return result;
    }

    /**
     * Liefert die Treffer als Liste von int-Arrays mit {begin, end} des Treffers
     * im Quelltext.
     */
    public static List<int[]> findLinkIndexes( final String HTML )
    {
        final List<Range> ranges = findLinks( HTML );
        final List<int[]> result = new ArrayList<int[]>( ranges.size() );

        for ( final Range range : ranges )
        {
            result.add( new int[] { range.getBeginIndex(), range.getEndIndex() } );
        }

        return result;
    }

    /**
     * Sucht in einem Textabschnitt (außerhalb von Tags) nach URLs.
     */
    private static void findLinksInText( final String HTML, int begin, final int end,
            final List<Range> result )
    {
        int index = begin;

        while ( index < end )
        {
            final int protocolLength = readProtocolLength( HTML, index, end );
            if ( protocolLength <= 0 )
            {
                index++;
                continue;
            }

            if ( !isPossibleLinkBegin( HTML, index ) )
            {
                index++;
                continue;
            }

            int urlEnd = readUrlEnd( HTML, index + protocolLength, end );
            urlEnd = cutCharactersAtEnd( HTML, index, urlEnd );

            if ( urlEnd <= index + protocolLength )
            {
                // Skipping the whole protocol avoids testing positions inside it again.
                index += protocolLength;
                continue;
            }

            result.add( new Range( index, urlEnd, HTML.substring( index, urlEnd ) ) );
            // Resuming after the URL keeps the results ascending and free of overlap.
            index = urlEnd;
        }
    }

    private static int readProtocolLength( final String HTML, final int index, final int end )
    {
        for ( final String protocol : PROTOCOLS )
        {
            // The protocol must end within the current text run, not run on into a following tag.
            if ( index + protocol.length() <= end && startsWithIgnoreCase( HTML, index, protocol ) )
            {
                return protocol.length();
            }
        }
        return 0;
    }

    /**
     * Ein Link darf nicht unmittelbar an ein alphanumerisches Zeichen oder einen
     * URL-Teil (direkt vor dem Protokoll, wie bei "notes://", "foo://", "file://")
     * anschließen.
     */
    private static boolean isPossibleLinkBegin( final String HTML, final int index )
    {
        if ( index == 0 )
        {
            return true;
        }
        final char c = HTML.charAt( index - 1 );
        if ( Character.isLetterOrDigit( c ) )
        {
            return false;
        }
        if ( c == CHAR_SLASH || c == CHAR_COLON )
        {
            return false;
        }
        return true;
    }

    /**
     * Ermittelt das Ende der URL ab <code>start</code>, also das erste Zeichen,
     * das kein URL-Zeichen mehr ist.
     */
    private static int readUrlEnd( final String HTML, final int start, final int end )
    {
        int index = start;

        while ( index < end )
        {
            final char c = HTML.charAt( index );

            // Only "&amp;" is read as part of the URL. Any other valid entity such as "&lt;" ends
            // it. A '&' that starts no valid entity stays a URL character. The range text keeps
            // "&amp;" as written in the source.
            if ( c == CHAR_AMP )
            {
                final int entityEnd = readEntityEnd( HTML, index, end );
                if ( entityEnd == NOT_FOUND )
                {
                    // kein gültiges &...; -> "&" als normales URL-Zeichen übernehmen
                    index++;
                }
                else
                {
                    // For numeric entities the name includes the '#'. "&#38;" gives "#38", which
                    // does not equal "amp", so the URL ends there.
                    final String entityName = HTML.substring( index + 1, entityEnd - 1 );
                    if ( ENTITY_NAME_AMP.equalsIgnoreCase( entityName ) )
                    {
                        // &amp; -> wird als literales "&" in der URL erwartet
                        index = entityEnd;
                    }
                    else
                    {
                        // andere Entity beendet die URL
                        break;
                    }
                }
            }
            else if ( isUrlCharacter( c ) )
            {
                index++;
            }
            else
            {
                break;
            }
        }

        return index;
    }

    /**
     * Prüft, ob ab <code>index</code> (das &amp; selbst) eine Entity der Form
     * <code>&amp;xxx;</code> oder <code>&amp;#nnn;</code> beginnt. Liefert den
     * Index hinter dem Semikolon oder <code>NOT_FOUND</code>, wenn keine gültige
     * Entity vorliegt.
     */
    private static int readEntityEnd( final String HTML, final int index, final int end )
    {
        // An optional '#' introduces a numeric entity. At least one name character and a directly
        // following ';' are required.
        int cursor = index + 1;
        if ( cursor < end && HTML.charAt( cursor ) == CHAR_HASH )
        {
            cursor++;
        }

        final int nameBegin = cursor;
        while ( cursor < end && cursor - nameBegin < ENTITY_NAME_MAXLENGTH
                && isEntityNameCharacter( HTML.charAt( cursor ) ) )
        {
            cursor++;
        }

        if ( cursor == nameBegin )
        {
            return NOT_FOUND;
        }

        if ( cursor < end && HTML.charAt( cursor ) == CHAR_SEMICOLON )
        {
            return cursor + 1;
        }

        return NOT_FOUND;
    }

    private static boolean isUrlCharacter( final char c )
    {
        if ( Character.isLetterOrDigit( c ) )
        {
            return true;
        }
        return URL_CHARS_SPECIAL.indexOf( c ) >= 0;
    }

    private static boolean isEntityNameCharacter( final char c )
    {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9';
    }

    /**
     * Entfernt Zeichen, die zwar typischerweise am Ende einer URL stehen, in
     * diesem Kontext jedoch zum umgebenden Text gehören (zB Satzzeichen oder
     * eine schließende Klammer ohne geöffnete Klammer in der URL).
     */
    private static int cutCharactersAtEnd( final String HTML, final int begin, final int end )
    {
        int result = end;

        while ( result > begin )
        {
            final char c = HTML.charAt( result - 1 );
            if ( c == CHAR_BRACKET_CLOSE && areBracketsBalanced( HTML, begin, result ) )
            {
                break;
            }
            if ( URL_CHARS_TO_CUT_AT_END.indexOf( c ) >= 0 )
            {
                result--;
            }
            else
            {
                break;
            }
        }

        return result;
    }

    private static boolean areBracketsBalanced( final String HTML, final int begin,
            final int end )
    {
        // Only round parentheses are counted. Square and curly brackets never stop the trimming.
        int count = 0;
        for ( int i = begin; i < end; i++ )
        {
            final char c = HTML.charAt( i );
            if ( c == CHAR_BRACKET_OPEN )
            {
                count++;
            }
            else if ( c == CHAR_BRACKET_CLOSE )
            {
                count--;
            }
        }
        return count == 0;
    }

    /**
     * Prüft, ob ab <code>index</code> (an dem gerade '&lt;' steht) ein echter Tag
     * beginnt, also '!', '?', '/', ein Buchstabe folgt.
     */
    private static boolean isTagBegin( final String HTML, final int index )
    {
        final int length = HTML.length();
        int cursor = index + 1;
        // '<' as the last character is not a tag.
        if ( cursor >= length )
        {
            return false;
        }

        char c = HTML.charAt( cursor );
        // "<!" and "<?" always count as tags, even with no name following.
        if ( c == CHAR_EXCLAMATION || c == CHAR_QUESTION )
        {
            // Kommentar, XML/Doctype oder Processing Instruction.
            return true;
        }
        if ( c == CHAR_SLASH )
        {
            cursor++;
            if ( cursor >= length )
            {
                return false;
            }
            c = HTML.charAt( cursor );
        }

        if ( !isAsciiLetter( c ) )
        {
            return false;
        }

        final int nameBegin = cursor;
        while ( cursor < length && isTagNameCharacter( HTML.charAt( cursor ) ) )
        {
            cursor++;
        }
        // The name must be followed by '>', '/' or whitespace. A name running to the end of input
        // is not a tag.
        if ( cursor == nameBegin || cursor >= length )
        {
            return false;
        }

        final char after = HTML.charAt( cursor );
        return after == CHAR_TAG_END || after == CHAR_SLASH || Character.isWhitespace( after );
    }

    /**
     * Liefert den Index des schließenden '>' zum Tag, das ab <code>index</code>
     * beginnt. Ein '>' innerhalb von Anführungszeichen gilt nicht als Tagende.
     * Wird kein Tagende gefunden, wird die Länge des Dokuments geliefert.
     */
    private static int findTagEnd( final String HTML, final int index )
    {
        final int length = HTML.length();
        int cursor = index + 1;

        // A quote without its partner makes the rest of the document part of the tag.
        while ( cursor < length )
        {
            final char c = HTML.charAt( cursor );
            if ( c == CHAR_QUOTE_DOUBLE || c == CHAR_QUOTE_SINGLE )
            {
                final int quoteEnd = HTML.indexOf( c, cursor + 1 );
                if ( quoteEnd == NOT_FOUND )
                {
                    return length;
                }
                cursor = quoteEnd + 1;
                continue;
            }
            if ( c == CHAR_TAG_END )
            {
                return cursor;
            }
            cursor++;
        }

        return length;
    }

    /**
     * Liest den Tag-Namen. Ein führendes '/' wird dabei übersprungen.
     */
    private static String readTagName( final String HTML, final int index )
    {
        final int length = HTML.length();
        int cursor = index + 1;
        if ( cursor < length && HTML.charAt( cursor ) == CHAR_SLASH )
        {
            cursor++;
        }
        final int nameBegin = cursor;
        while ( cursor < length && isTagNameCharacter( HTML.charAt( cursor ) ) )
        {
            cursor++;
        }
        // Gives "" for "<!" and "<?" tags, so they never match "a" or a raw-text name.
        return HTML.substring( nameBegin, cursor );
    }

    /**
     * Prüft, ob das Tag am Index <code>tagEnd</code> ('>') selbstschließend ist,
     * also '/' vor dem '>' steht (zB <code>&lt;a /&gt;</code>).
     */
    private static boolean isSelfClosingTag( final String HTML, final int tagEnd )
    {
        int cursor = tagEnd - 1;
        // Whitespace between '/' and '>' is allowed, as in "<a / >".
        while ( cursor >= 0 && Character.isWhitespace( HTML.charAt( cursor ) ) )
        {
            cursor--;
        }
        return cursor >= 0 && HTML.charAt( cursor ) == CHAR_SLASH;
    }

    private static boolean isRawTextTagName( final String tagName )
    {
        for ( final String rawTextTagName : TAGNAMES_RAWTEXT )
        {
            if ( rawTextTagName.equalsIgnoreCase( tagName ) )
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Sucht das passende schließende Tag eines Raw-Text-Elements und liefert
     * dessen Startindex (bzw. <code>HTML.length()</code>, wenn keines existiert).
     */
    private static int findRawTextEnd( final String HTML, final int begin, final String tagName )
    {
        final String closingTag = CLOSING_TAG_BEGIN + tagName;
        final int length = HTML.length();

        // Matching ignores case. The loop bound keeps every comparison inside the string.
        for ( int i = begin; i <= length - closingTag.length(); i++ )
        {
            if ( startsWithIgnoreCase( HTML, i, closingTag ) )
            {
                return i;
            }
        }

        return length;
    }

    private static boolean isAsciiLetter( final char c )
    {
        return c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z';
    }

    private static boolean isTagNameCharacter( final char c )
    {
        return isAsciiLetter( c ) || c >= '0' && c <= '9' || c == CHAR_MINUS;
    }

    /**
     * Case-insensitiver Vergleich von <code>prefix</code> mit dem Text ab
     * <code>index</code>.
     */
    private static boolean startsWithIgnoreCase( final String text, final int index,
            final String prefix )
    {
        // regionMatches returns false when the region runs past the end of the text, so callers
        // need no length check of their own.
        return text.regionMatches( true, index, prefix, 0, prefix.length() );
    }
}
