/*
 * Splits a string into tokens, each a run of characters that are not control characters, space, or
 * the delimiter or terminator given to reset. reset must run before nextToken, which returns
 * tokens in order and then null. Scanning "ab cd" gives "ab", then "cd", then null.
 */
package unnamed;

public final class Tokenizer {


    /**
     * Characters below 32 and the space are not token characters; values from 256 up are.
     */
    public Tokenizer() {
        tokenChars = new boolean[256];
        for ( int i = 0; i < 256; i++ ) {
            tokenChars[i] = i >= 32;
        }
        disallow( ' ' );
    }

    private void disallow( char in_c ) {
        tokenChars[in_c] = false;
    }

    public final String nextToken() {
        // Each skipped non-token character moves tokenStart one past itself, so the token starts
        // at its first token character.
        if ( finished || pos >= end ) {
            return null;
        }
        delimiterCount = 0;
        terminatorCount = 0;
        do {
            if ( isTokenChar(  text.charAt( pos )  ) ) {
                int savedDelimiters = delimiterCount;
                int savedTerminators = terminatorCount;
                // Scans to the next non-token character. At the end of the text, pos is pulled
                // back to end and finished is set, so the last token runs to the end of the
                // string.
                while ( pos >= end || isTokenChar( text.charAt( pos ) ) ) {
                    pos++;
                    if ( pos > end ) {
                        finished = true;
                        pos--;
                        break;
                    }
                }
                // The scan's own counts are rolled back, so after a call they cover only the
                // separators skipped before the token.
                delimiterCount = savedDelimiters;
                terminatorCount = savedTerminators;
                return text.substring( tokenStart, pos );
            }

            tokenStart = ++pos;
        } while ( pos < end );
        finished = true;
        return null;
    }

    public final void reset( String in_str, char in_delimiter, char in_terminator ) {
        delimiter = in_delimiter;
        terminator = in_terminator;
        finished = false;
        text = in_str;

        pos = tokenStart = 0;
        end = text.length();
    }

    private boolean isTokenChar( char in_c ) {
        boolean tokenChar = in_c > 255 || tokenChars[in_c];
        if ( in_c == delimiter ) {
            tokenChar = false;
            delimiterCount++;
        }
        // A character equal to both delimiter and terminator increments both counts.
        if ( in_c == terminator ) {
            tokenChar = false;
            terminatorCount++;
        }
        return  tokenChar;
    }

    public String text;
    public boolean[] tokenChars;
    public boolean finished;
    public char delimiter;
    public char terminator;
    public int tokenStart;
    public int pos;
    public int end;
    public int delimiterCount;
    public int terminatorCount;
}
