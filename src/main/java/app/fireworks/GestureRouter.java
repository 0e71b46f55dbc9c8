/*
 * Turns touches on a view into calls on a GestureCallback by running a GestureDetectorCompat with
 * this object as its gesture and double-tap listener. The constructor installs a TouchHandler as
 * the view's touch listener and turns off long-press detection. downX and downY hold the last
 * reported point and are -1 between gestures, which lets onScroll tell the first step of a drag
 * from later ones. Every detector callback returns false.
 */
package app.fireworks;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import touch.TouchHandler;

public final class GestureRouter implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
   public int downX = -1;
   public int downY = -1;
   public View view;
   public GestureRouter.GestureCallback callback;
   public GestureDetectorCompat detector;

   public GestureRouter(View view, GestureRouter.GestureCallback callback) {
      this.view = view;
      Context context = view.getContext();
      this.callback = callback;
      this.detector = new GestureDetectorCompat(context, this);
      // With long press disabled, a held finger is not reported through onLongPress and can go on
      // to scroll.
      this.detector.setIsLongpressEnabled(false);
      this.view.setOnTouchListener(new TouchHandler(1, this));
      ViewUtils.setClickAction(this.view, () -> {});
   }

   @Override
   public final boolean onDoubleTap(MotionEvent event) {
      this.downY = -1;
      this.downX = -1;
      this.callback.onDoubleTapped();
      return false;
   }

   @Override
   public final boolean onDoubleTapEvent(MotionEvent event) {
      this.downY = -1;
      this.downX = -1;
      return false;
   }

   @Override
   public final boolean onDown(MotionEvent event) {
      this.downX = (int)event.getX();
      this.downY = (int)event.getY();
      // The press is reported and the point is cleared at once, so a following onScroll sees -1
      // and reports the press again from its start event before any drag.
      this.callback.onPressed(this.downX, this.downY);
      this.downY = -1;
      this.downX = -1;
      return false;
   }

   @Override
   public final boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
      float startX = (int)start.getX();
      start.getY();
      this.downX = (int)end.getX();
      this.downY = (int)end.getY();
      // startX comes from the first event of the fling, while the end coordinates come from the
      // last event.
      this.callback.onFlung(startX, this.downX, this.downY);
      this.downY = -1;
      this.downX = -1;
      return false;
   }

   @Override
   public final void onLongPress(MotionEvent event) {
      this.downY = -1;
      this.downX = -1;
   }

   @Override
   public final boolean onScroll(MotionEvent start, MotionEvent current, float distanceX, float distanceY) {
      // Once a first scroll step has set the point, each further step reports the current position
      // as a drag; the stored point is not cleared here.
      if(this.downX != -1 && this.downY != -1) {
         int x = (int)current.getX();
         int y = (int)current.getY();
         this.callback.onDragged(x, y);
      } else {
         this.downX = (int)start.getX();
         this.downY = (int)start.getY();
         this.callback.onPressed(this.downX, this.downY);
      }

      return false;
   }

   @Override
   public final boolean onSingleTapConfirmed(MotionEvent event) {
      this.downY = -1;
      this.downX = -1;
      this.callback.onSingleTapped();
      return false;
   }

   @Override
   public final boolean onSingleTapUp(MotionEvent event) {
      this.downX = (int)event.getX();
      this.downY = (int)event.getY();
      this.callback.onTapped();
      this.downY = -1;
      this.downX = -1;
      return false;
   }

   @Override
   public final void onShowPress(MotionEvent event) {
   }

   public interface GestureCallback {
      void onDoubleTapped();

      void onDragged(int x, int y);

      void onFlung(float startX, int endX, int endY);

      void onPressed(int x, int y);

      void onSingleTapped();

      void onTapped();
   }
}
