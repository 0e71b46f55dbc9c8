package app.fireworks;

public final class RingBuffer {
  /**
   * Starts with 16 slots; head and tail start at 0.
   */
  public Object[] elements = new Object[16];
  public int head,tail;
}
