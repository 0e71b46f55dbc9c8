package app.fireworks;

import java.util.ArrayList;

public final class TimerList {
   public static ClockState clock = new ClockState();
   public ArrayList<TimerList.TimedEvent> timers = new ArrayList<>();
   public boolean running = true;

   /**
    * Both bounds equal interval, so span() returns exactly interval. The first deadline falls that
    * long after the clock's millis, not after now.
    */
   public final TimerList.TimedEvent addTimer(long interval, Action action) {
      TimerList.TimedEvent event = new TimerList.TimedEvent(0L, interval, interval, -1, action);
      this.timers.add(event);
      return event;
   }

   public static final class TimeWindow {
      public long start;
      public long deadline;

      public TimeWindow(long start) {
         this.start = start;
         // Deadlines are offsets from the shared clock's millis, not from the wall-clock moment
         // of construction.
         this.deadline = TimerList.clock.millis + start;
      }
   }

   public static final class TimedEvent {
      public long minPeriod;
      public long maxPeriod;
      public int repeatsLeft;
      public Action listener;
      public long nextPeriod;
      public TimerList.TimeWindow delay;

      public TimedEvent(long initialDelay, long minPeriod, long maxPeriod, int repeatsLeft, Action listener) {
         this.minPeriod = minPeriod;
         this.maxPeriod = maxPeriod;
         this.repeatsLeft = repeatsLeft;
         this.listener = listener;
         // The first sample sets the window when initialDelay is zero or less. nextPeriod is then
         // drawn again, so with differing bounds it may not match that window.
         long first = this.nextPeriod = this.span();
         this.delay = new TimerList.TimeWindow(initialDelay <= 0L ? first : initialDelay);
         this.nextPeriod = this.span();
      }

      public final long span() {
         long start = this.minPeriod;
         long end = this.maxPeriod;
         // Draws a random duration between the bounds when they differ, and the cast truncates it
         // toward zero. Equal bounds skip the draw.
         return start != end?(long)ViewUtils.randomFloatBetween((float)start, (float)end):start;
      }
   }
}
