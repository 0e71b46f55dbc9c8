package app.fireworks;

/**
 * startMillis is captured once at construction, and every TimeWindow deadline is measured from it.
 */
public final class ClockState {
   public long startMillis = System.currentTimeMillis();
   public long pausedAt = -1L;
   public long offset = 0L;
}
