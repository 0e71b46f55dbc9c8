package anim;

public final class Easing {
    /** Mode codes start at 1, switch cases at 0. */
    public static int ordinal(int v) {
        return v - 1;
    }
}
