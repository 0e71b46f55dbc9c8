/*
 * Turns touch gestures into an aim and a launch for the ball. A press records the ball centre and
 * arms the handler. Drags move the handle image and set the ball body's start point from the
 * handle's offset. A fling sets the end point from the release offset and resets the aim. Drags
 * and flings do nothing until a press has set isReady, and a fling that launches clears it again.
 */
package app.actions;

import app.fireworks.GestureRouter;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.torletor.fireworksshooter.ActivityTesting3;

public final class GestureHandler implements GestureRouter.GestureCallback {
    public final ActivityTesting3 activity;


    public GestureHandler(ActivityTesting3 activity) {
        this.activity = activity;
    }

    @Override
    public final void onPressed(int x, int y) {
        ActivityTesting3 env = this.activity;
        ViewUtils.storeCenter(env.ballImage, env.ballCenter);
        Vector2 center = env.ballCenter;
        float dx = x - center.x;
        float dy = y - center.y;
        Math.sqrt(dy * dy + dx * dx);
        this.activity.isReady = true;
    }

    @Override
    public final void onDragged(int x, int y) {
        if (!this.activity.isReady) {
            return;
        }
        // The handle follows the finger before its offset from the ball is read.
        ViewUtils.setCenterPosition(this.activity.handleImage,(float)x,(float)y);
        ActivityTesting3 activity = this.activity;
        View ball = activity.ballImage;
        View handle = activity.handleImage;
        Vector2 aim = activity.ballBody.startPoint;
        // Aim is the handle's offset from the ball, scaled by 0.03. For example, a handle 100 px
        // right of the ball gives aim.x = 3.
        aim.x = handle.getX() - ball.getX();
        aim.y = handle.getY() - ball.getY();
        this.activity.ballBody.startPoint.scale(0.03f);
    }

    @Override
    public final void onFlung(float startX, int x, int y) {
        ActivityTesting3 activity = this.activity;
        ImageView view = activity.bannerImage;
        // The banner and handle are cleared on any fling, even one that is then ignored.
        if (view != null) {
            ViewGroup layout = activity.rootLayout;
            layout.removeView(view);
            activity.bannerImage = null;
            ViewUtils.makeInvisible(activity.handleImage);
        }
        ActivityTesting3 owner = this.activity;
        if (!owner.isReady) {
            return;
        }
        float speedThreshold = Float.NEGATIVE_INFINITY;
        // A start x of negative infinity marks a fling to ignore, and isReady stays set.
        if (startX == speedThreshold) {
            return;
        }
        activity = owner;
        Vector2 launchVector = activity.ballBody.endPoint;
        float x1 = x - ViewUtils.getCenterX(activity.ballImage);
        float y1 = y - ViewUtils.getCenterY(this.activity.ballImage);
        // Launch is one tenth of the release point's offset from the ball centre. For example, 200
        // px right gives launch.x = 20.
        launchVector.x = x1 * 0.1f; launchVector.y = y1 * 0.1f;
        activity = this.activity;
        Vector2 aimVector = activity.ballBody.startPoint;
        // Clearing the aim and isReady means the next launch needs a new press.
        aimVector.x = 0.0f; aimVector.y = 0.0f;
        this.activity.isReady = false;
    }

    @Override
    public final void onDoubleTapped() {}

    @Override
    public final void onTapped() {}
    @Override
    public final void onSingleTapped() {}
}
