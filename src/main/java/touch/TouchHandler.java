/*
 * Sends every touch on its view straight to the router's gesture detector. The detector's result
 * decides whether the event counts as consumed, and the kind argument is not kept.
 */
package touch;

import android.view.MotionEvent;
import android.view.View;

import app.fireworks.GestureRouter;

/**
 * Hands every touch event of the router's view to the router's gesture detector. Kind 1, the
 * only one used, is this routing.
 */
public final class TouchHandler implements View.OnTouchListener {
  public final GestureRouter router;

  public TouchHandler(int kind, GestureRouter router) {
    this.router = router;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event) {
    return router.detector.onTouchEvent(event);
  }
}
