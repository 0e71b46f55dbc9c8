/*
 * Holds a fixed array of items and a cursor into it that starts at zero.
 */
package app.actions;

/**
 * A colour cycle: the items in turn, index the next one to use (MissileLaunchTask advances it).
 */
public final class ColorCycle {
  public Object[] items;
  public int index = 0;

  public ColorCycle(Object[] items) {
    this.items = items;
  }
}
