package q;

/**
 * A colour cycle: the items in turn, index the next one to use (MissileLaunchTask advances it).
 */
public final class e {
  public Object[] items;
  public int index = 0;

  public e(Object[] items) {
    this.items = items;
  }
}
