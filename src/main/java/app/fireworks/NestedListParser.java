/*
 * Parses text such as "a; (b; c); d" into nested ArrayLists whose leaves are trimmed strings. A
 * ';' separates items, parentheses open a sublist, and a backslash makes the next character
 * literal. parse resets the shared cursor state (pos, input, error) and calls parseList, which
 * recurses once per '('. Every level advances the same pos and reuses one buffer. Failure is
 * reported by a null result with the message left in error, so callers read error or toString
 * after a null.
 */
package app.fireworks;

import java.util.ArrayList;

public final class NestedListParser {
    //<editor-fold defaultstate="collapsed" desc="Initialization">
    public int pos = 0;
    public String input = "";
    /**
     * An empty string means no error; parseList and parse test its length to decide success.
     */
    public String error = "";
    /**
     * Reused for every item, so it is cleared before and after each one.
     */
    public StringBuilder buffer = new StringBuilder();
    //</editor-fold>
    
    //<editor-fold defaultstate="collapsed" desc="Methods">
    public final void advance() { pos++; }
    public final boolean atEnd() { return pos >= input.length(); }
    /**
     * Past the end it returns the sentinel 0xFFFF, which lets isNextIn and parseList treat end of
     * input as a character to match.
     */
    public final char peek() { return atEnd() ? (char) 0xFFFF : input.charAt(pos); }
    public final boolean isNextIn(char... list) {
        char c = peek();
        for (char c2 : list) {
            if (c == c2) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * Skips spaces (only ' ', not tabs) and then moves past one char from list; on no match pos
     * stays just after the skipped spaces.
     */
    public final boolean consume(char... list) {
        while (peek() == ' ') { advance(); }
        if (!isNextIn(list)) { return false; }
        advance();
        return true;
    }
    
    public final void setError(String message) {
        error = "At pos " + pos + ". " + message;
    }
    
    /**
     * Fills target with items until an unmatched ')' or the end. The ')' is left unconsumed for
     * the caller that opened the sublist, and the result is false once error is set.
     */
    public final boolean parseList(ArrayList<Object> target) {
        while (true) {
            if (atEnd()) {
                break;
            }
            while (!atEnd() && peek() == ' ') {
                advance();
            }
            char c = peek();
            // A '(' starts a sublist parsed recursively, and its closing ')' must follow, so "(a"
            // fails with an expecting message.
            if (isNextIn('(')) {
                if (consume('(')) {
                    ArrayList<Object> newList = new ArrayList<>();
                    if (parseList(newList)) {
                        target.add(newList);
                        if (!consume(')')) {
                            setError("Expecting: " + joinChars(')'));
                        }
                    }
                }
            }
            else {
                while (!atEnd() && peek() == ' ') {
                    advance();
                }
                if (peek() == '(') {
                    // do nothing
                }
                else {
                    buffer.setLength(0);
                    while (!atEnd()) {
                        c = peek();
                        boolean previousIsBackslash = false;
                        // A character after a backslash is appended as it is, even ';', ')' or
                        // '('. A backslash that is itself escaped escapes nothing, so the
                        // backslashes just before it are counted: in a\\;b the ';' ends item a\.
                        int tgt = pos-1;
                        while ((tgt >= 0) && (tgt < input.length()) && (input.charAt(tgt) == '\\')) {
                            previousIsBackslash = !previousIsBackslash;
                            tgt--;
                        }
                        if (previousIsBackslash) {
                            buffer.append(c);
                            advance();
                            continue;
                        }
                        if (isNextIn('\\')) {
                            advance();
                            continue;
                        }
                        if (isNextIn(';', ')')) {
                            break;
                        }
                        // An unescaped '(' inside an item is rejected, e.g. "a(b" fails here.
                        if (isNextIn('(')) {
                            setError("Not expecting (");
                            return false;
                        }
                        buffer.append(c);
                        advance();
                    }
                    // Whitespace at both ends is trimmed, so " x " gives "x", and the empty first
                    // item in ";a" gives "".
                    target.add(buffer.toString().trim());
                    buffer.setLength(0);
                }
            }
            if (error.length() > 0) {
                return false;
            }
            // A ';' at the very end adds an empty last item, so "a;" yields ["a", ""].
            if (consume(';')) {
                if (atEnd()) {
                    target.add("");
                }
                continue;
            }
            // Only ')' (left for the caller) or end of input may follow an item; "(a) b" fails
            // here on the 'b'.
            if (!isNextIn(')', (char) 0xFFFF)) {
                setError("Expecting one of: " + joinChars(')', (char) 0xFFFF));
            }
            break;
        }
        return !(error.length() > 0);
    }
    
    public static String joinChars(char... c) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < c.length; i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(c[i]);
        }
        return sb.toString();
    }
    
    /**
     * An empty string returns an empty list, since parseList stops at once without error.
     */
    public final ArrayList<Object> parse(String input) {
        ArrayList<Object> outlist = new ArrayList<>();
        pos = 0;
        this.input = input;
        error = "";
        if (!parseList(outlist)) {
            return null;
        }
        if (atEnd()) {
            return outlist;
        }
        // A stray ')' stops the top level early, so "a)b" returns null with the tail ")b" in the
        // message.
        setError("Unexpected tail: " + input.substring(pos));
        return null;
    }
    
    @Override
    public final String toString() {
        // At the end only the error is shown; otherwise the unparsed remainder is put in front to
        // help locate the failure.
        if (atEnd()) {
            return error;
        }
        return input.substring(pos) + " " + error;
    }
    //</editor-fold>
}
