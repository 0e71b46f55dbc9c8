/*
 * Converts a one-based mode code to a zero-based index, so code 3 gives 2.
 */
package anim;

public final class Modes {
    /** Mode codes start at 1, switch cases at 0. */
    public static int ordinal(int code) {
        return code - 1;
    }
}
