/*
 * Lets the user move or resize the activity's rectangle view inside its drag panel. A press
 * decides, in a fixed order, whether the gesture grabs the left, right, top or bottom edge or the
 * whole rectangle. Drags then apply that one choice and push the rectangle back inside the panel,
 * and a fling clears the choice. Hits use a 60-pixel margin, so the grab zone reaches outside the
 * rectangle.
 */
package app.actions;

import app.fireworks.GestureRouter;
import app.fireworks.ViewUtils;

import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;

public final class RectDragHandler implements GestureRouter.GestureCallback {
  /**
   * The number of pixels added on every side of a tested region.
   */
  private static final int hitMargin = 60;

  public final ActivityTestingParticleSystem activity;
  public int dragOffsetX;
  public int dragOffsetY;
  public boolean dragWhole;
  public boolean resizeLeft;
  public boolean resizeRight;
  public boolean resizeTop;
  public boolean resizeBottom;

  /**
   * True when (x, y) lies in the box from (x1, y1) to (x2, y2) grown by hitMargin; a zero-width
   * box, such as one edge, becomes a 120-pixel-wide strip.
   */
  public static boolean isNear(float x, float y, float x1, float y1, float x2, float y2) {
    return ((x1 - hitMargin <= x) && (x <= x2 + hitMargin) && (y1 - hitMargin <= y) && (y <= y2 + hitMargin));
  }

  public RectDragHandler(ActivityTestingParticleSystem activity) {
    this.activity = activity;
    dragWhole = false;
    resizeLeft = false;
    resizeRight = false;
    resizeTop = false;
    resizeBottom = false;
  }

  @Override
  public void onPressed(int x, int y) {
    // All flags are cleared first, so a press that hits nothing makes the following drags leave
    // the rectangle alone.
    resizeBottom = resizeRight = resizeTop = resizeLeft = dragWhole = false;

    float width = ViewUtils.getViewWidth(activity.rectView);
    float height = ViewUtils.getViewHeight(activity.rectView);
    float left = activity.rectView.getX();
    float top = activity.rectView.getY();

    // Stores the finger's offset from the rectangle's center, so a whole-rectangle drag does not
    // snap the center to the finger.
    dragOffsetX = x - (int) ViewUtils.getCenterX(activity.rectView);
    dragOffsetY = y - (int) ViewUtils.getCenterY(activity.rectView);

    float right = left + width;
    float bottom = top + height;

    //LEFT RESIZE
    if (isNear(x, y, left, top, left, top + height)) {
      resizeLeft = true;
      return;
    }

    if (isNear(x, y, right, top, right, bottom)) {
      resizeRight = true;
      return;
    }

    if (isNear(x, y, left, top, right, top)) {
      resizeTop = true;
      return;
    }

    if (isNear(x, y, left, bottom, right, bottom)) {
      resizeBottom = true;
      return;
    }

    // Any point within 60 pixels of an edge has already matched above, so the whole rectangle is
    // grabbed only from deeper inside it.
    if (isNear(x, y, left, top, right, bottom)) {
      dragWhole = true;
    }
  }

  @Override
  public void onDragged(int x, int y) {
    float width = ViewUtils.getViewWidth(activity.rectView);
    float height = ViewUtils.getViewHeight(activity.rectView);

    float left = activity.rectView.getX();
    float top = activity.rectView.getY();

    if (dragWhole) {
      // Keep finger offset while translating by converting to center coordinates.
      ViewUtils.setCenterPosition(activity.rectView, x - dragOffsetX, y - dragOffsetY);
    }

    if (resizeRight) {
      // Resizing is symmetric about the center: with left 100 and width 200, dragging the right
      // edge to x 350 moves left to 50 and gives width 300.
      float newLeftX = left - (x - (left + width));
      float newWidth = x - newLeftX;

      // A width of 180 or less is refused and the rectangle stays as it was.
      if (newWidth <= 180f) {
        // no resize.
      } else {
        activity.rectView.setX(newLeftX);
        ViewUtils.setWidth(activity.rectView, (int) newWidth);
      }
    }

    if (resizeLeft) {
      // This mirrors the right edge: with the same rectangle, dragging the left edge to x 50 puts
      // the right side at 350 and gives width 300.
      float newRightX = left + width + (left - x);
      float newWidth = newRightX - x;

      if (newWidth <= 180f) {
        // no resize.
      } else {
        activity.rectView.setX(x);
        ViewUtils.setWidth(activity.rectView, (int) newWidth);
      }
    }

    if (resizeBottom) {
      // The same symmetric rule applies vertically, with the height set through layout params and
      // the same 180-pixel floor.
      float newTopY = top - (y - (top + height));
      float newHeight = y - newTopY;
      if (newHeight <= 180f) {
        // no resize.
      } else {
        activity.rectView.setY(newTopY);
        ViewGroup.LayoutParams mParams = activity.rectView.getLayoutParams();
        mParams.height = (int) newHeight;
        activity.rectView.setLayoutParams(mParams);
      }
    }

    if (resizeTop) {
      float newBottomY = top + height + (top - y);
      float newHeight = newBottomY - y;
      if (newHeight <= 180f) {
        // no resize.
      } else {
        activity.rectView.setY(y);
        ViewGroup.LayoutParams mParams = activity.rectView.getLayoutParams();
        mParams.height = (int) newHeight;
        activity.rectView.setLayoutParams(mParams);
      }
    }

    int rectWidth = ViewUtils.getViewWidth(activity.rectView);
    int rectHeight = ViewUtils.getViewHeight(activity.rectView);

    ConstraintLayout rectDragPanel = activity.findViewById(R.id.rectDragPanel);
    int rectDragPanelWidth = ViewUtils.getViewWidth(rectDragPanel);
    int rectDragPanelHeight = ViewUtils.getViewHeight(rectDragPanel);

    // Keep the rectangle inside the panel.

    if (rectWidth > rectDragPanelWidth) {
      ViewUtils.setWidth(activity.rectView, rectDragPanelWidth);
      rectWidth = rectDragPanelWidth;
    }

    if (rectHeight > rectDragPanelHeight) {
      ViewGroup.LayoutParams mParams = activity.rectView.getLayoutParams();
      mParams.height = rectDragPanelHeight;
      activity.rectView.setLayoutParams(mParams);
      rectHeight = rectDragPanelHeight;
    }

    if (activity.rectView.getX() < 0) {
      activity.rectView.setX(0);
    }

    if (activity.rectView.getY() < 0) {
      activity.rectView.setY(0);
    }

    if (activity.rectView.getX() + rectWidth > rectDragPanelWidth) {
      activity.rectView.setX(rectDragPanelWidth - rectWidth);
    }

    if (activity.rectView.getY() + rectHeight > rectDragPanelHeight) {
      activity.rectView.setY(rectDragPanelHeight - rectHeight);
    }
  }

  @Override
  public void onFlung(float startX, int x, int y) {
    // Ends the grab, so drags change nothing until the next press chooses again.
    resizeBottom = resizeRight = resizeTop = resizeLeft = dragWhole = false;
  }

  @Override public void onTapped() {
  }

  @Override public void onSingleTapped() {
  }

  @Override public void onDoubleTapped() {
  }
}
