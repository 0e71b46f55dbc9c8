/*
 * Serves the particle test activity in two ways. As a draw callback it renders a frame onto the
 * given canvas. As an action chosen by mode, the default mode captures the render surface and
 * passes it to PresetImageSaver along with the rect view's position and size. Mode 0 refreshes
 * sound state, and mode 2 shows the privacy policy.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.FireworksOverlay;
import app.fireworks.ViewUtils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.View;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;

public final class ScreenshotTask implements Action, MyDrawingPanel.DrawCallback {
    public final int mode;
    public final ActivityTestingParticleSystem activity;
    public ScreenshotTask(ActivityTestingParticleSystem activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void draw(Canvas canvas) {
        activity.getClass();
        try {
            // Render errors are logged rather than thrown out of draw.
            activity.renderFrame(canvas, true);
        } catch (Exception e) {
            ViewUtils.logException(e);
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                View anchorView = activity.rectView;
                int regionWidth = ViewUtils.getViewWidth(anchorView);
                int regionHeight = ViewUtils.getViewHeight(anchorView);
                int regionX = (int) anchorView.getX();
                int regionY = (int) anchorView.getY();
                FireworksOverlay.RenderSurface surface = FireworksOverlay.surfaceView;
                // The bitmap spans the whole surface, and the rect view's region is passed
                // separately. PixelCopy works asynchronously and delivers its result on a handler
                // for the main looper.
                Bitmap frameBitmap = Bitmap.createBitmap(surface.getWidth(), surface.getHeight(), Bitmap.Config.ARGB_8888);
                PixelCopy.request(surface, frameBitmap, new PresetImageSaver(activity, frameBitmap, regionX, regionY, regionWidth, regionHeight), Handler.createAsync(activity.getMainLooper()));
                break;
            case 0:
                activity.refreshSoundState();
                break;
            case 2:
                ViewUtils.showView(activity.findViewById(R.id.layoutPrivacyPolicyContent));
                break;
        }
    }
}
