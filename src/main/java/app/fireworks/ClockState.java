package app.fireworks;

/**
 * millis starts at the time of construction and advances by each accepted tick interval, and every
 * TimeWindow deadline is measured from it. lastTick is the wall-clock time of the previous tick.
 */
public final class ClockState {
   public long millis = System.currentTimeMillis();
   public long lastTick = -1L;
   public long offset = 0L;
}
