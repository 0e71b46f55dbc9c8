package app.actions;

import app.fireworks.Action;
import app.fireworks.FireworksOverlay;
import app.fireworks.ViewUtils;
import app.render.ParticleSystem;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.View;

import com.torletor.fireworksshooter.ActivityTestingParticleSystem;
import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;

/**
 * run depends on mode. draw renders one activity frame onto the given canvas.
 */
public final class ScreenshotTask implements Action, MyDrawingPanel.DrawCallback {
    public final int mode;
    public final ActivityTestingParticleSystem activity;
    public ScreenshotTask(ActivityTestingParticleSystem activity1, int mode1) {
        mode = mode1;
        activity = activity1;
    }

    @Override
    public final void draw(Canvas canvas) {
        ActivityTestingParticleSystem host = this.activity;
        ParticleSystem particleSystem = ActivityTestingParticleSystem.currentSystem;
        host.getClass();
        try {
            // Render errors are logged, not thrown, so a failed frame does not propagate out of
            // draw.
            host.renderFrame(canvas, true);
        } catch (Exception e) {
            ViewUtils.logException(e);
        }
    }

    @Override
    public final void run() {
        switch (mode) {
            default:
                ActivityTestingParticleSystem screenCaptureHost = this.activity;
                View anchorView = screenCaptureHost.rectView;
                int regionWidth = ViewUtils.getViewWidth(anchorView);
                int regionHeight = ViewUtils.getViewHeight(anchorView);
                // getX and getY are truncated to whole pixels.
                int regionX = (int) anchorView.getX();
                int regionY = (int) anchorView.getY();
                FireworksOverlay.RenderSurface surfaceCanvas = FireworksOverlay.surfaceView;
                // The bitmap covers the whole surface. Only the rectView region is passed on, as
                // position and size, to PresetImageSaver.
                Bitmap frameBitmap = Bitmap.createBitmap(surfaceCanvas.getWidth(), surfaceCanvas.getHeight(), Bitmap.Config.ARGB_8888);
                // PixelCopy is asynchronous. The bitmap is filled only when the saver callback
                // runs, on the main looper.
                PixelCopy.request(surfaceCanvas, frameBitmap, new PresetImageSaver(screenCaptureHost, frameBitmap, regionX, regionY, regionWidth, regionHeight), Handler.createAsync(screenCaptureHost.getMainLooper()));
                break;
            case 0:
                ActivityTestingParticleSystem activity1 = this.activity;
                ParticleSystem particleSystem1 = ActivityTestingParticleSystem.currentSystem;
                // This is the same call as GameActionTask mode 0.
                activity1.refreshSoundState();
                break;
            case 2:
                ActivityTestingParticleSystem refreshTarget = this.activity;
                ParticleSystem particleSystem2 = ActivityTestingParticleSystem.currentSystem;
                // Shows the privacy policy layout; GameActionTask mode 6 hides it again.
                ViewUtils.showView(refreshTarget.findViewById(R.id.layoutPrivacyPolicyContent));
                break;
        }
    }
}
