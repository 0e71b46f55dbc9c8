/*
 * Shows a seconds count in a TextView as a formatted duration and, unless pending is set, posts a
 * TaskRunnable with this label one second later.
 */
package app.fireworks;

import android.widget.TextView;

import game.tasks.TaskRunnable;

public final class CountdownLabel {
   public int seconds = -1;
   public boolean active = true;
   public boolean pending = false;
   public TextView label;

   public CountdownLabel(TextView label) {
      this.label = label;
   }

   public final void refresh() {
      // Negative seconds, such as the initial -1, are shown as zero.
      if(this.seconds < 0) {
         this.seconds = 0;
      }

      this.active = true;
      this.label.setText(ViewUtils.formatDuration(this.seconds));
      if(!this.pending) {
         if(!this.active) {
            this.pending = false;
         } else {
            ViewUtils.runDelayed(1000, new TaskRunnable(9, this));
         }
      }

   }
}
