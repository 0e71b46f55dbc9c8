/*
 * Covers the activity's content view with an inflated message layout placed at 0,0 and sized to
 * that view, and registers a NoopBackHandler on the activity's back dispatcher while the box is
 * shown; dismiss undoes both.
 */
package app.fireworks;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.torletor.fireworksshooter.ActivityGame;
import com.torletor.fireworksshooter.R;

public final class MessageBox {
   public NoopBackHandler backHandler = null;
   public Activity activity;
   public View view;

   public MessageBox(ActivityGame activity) {
      this.activity = activity;
      NoopBackHandler handler = new NoopBackHandler();
      activity.getOnBackPressedDispatcher().addCallback(handler);
      this.backHandler = handler;
      ViewGroup content = ViewUtils.getContentView(activity);
      View box = ViewUtils.inflateAndAdd(content, R.layout.layout_msgbox);
      box.setX(0.0F);
      box.setY(0.0F);
      // The size is read only once here, so the box keeps the content view's size from
      // construction.
      ViewUtils.setSize(box, ViewUtils.getViewWidth(content), ViewUtils.getViewHeight(content));
      this.view = box;
   }

   /**
    * Removes the box first, then unregisters the back handler.
    */
   public final void dismiss() {
      ViewUtils.getContentView(this.activity).removeView(this.view);
      this.backHandler.remove();

   }
}
