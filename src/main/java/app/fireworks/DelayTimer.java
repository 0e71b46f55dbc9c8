/*
 * Records a start time, and a deadline duration milliseconds later, at construction; isExpired
 * turns true once the wall clock reaches that deadline.
 */
package app.fireworks;

public final class DelayTimer {
   public long duration;
   public long start;
   public long deadline;

   public DelayTimer(long duration) {
      this.duration = duration;
      long now = System.currentTimeMillis();
      this.start = now;
      this.deadline = now + duration;
   }

   public final boolean isExpired() {
      return System.currentTimeMillis() >= this.deadline;
   }
}
