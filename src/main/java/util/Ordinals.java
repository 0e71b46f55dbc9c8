/*
 * Converts a one-based property code to a zero-based ordinal; for example, code 2 gives 1.
 */
package util;

/**
 * The property codes of Animations.PropertyAnimation start at 1 (1 = unknown, 2 = X), while its
 * switches count from 0, so an ordinal is the code less one.
 */
public final class Ordinals {
  public static int ordinal(int code) {
    return code - 1;
  }
}
