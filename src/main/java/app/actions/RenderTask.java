/*
 * Draws one frame of the fireworks overlay for any kind other than 0 or 1, which do nothing. The
 * frame uses the static state shared in FireworksOverlay: it draws the overlay and both rect sets,
 * restores the GL state, and logs the elapsed time. It then moves each rect in place, so the next
 * frame draws them at new positions.
 */
package app.actions;

import app.fireworks.Action;
import app.fireworks.FireworksOverlay;
import app.fireworks.ViewUtils;

import android.graphics.Rect;
import android.opengl.GLES20;

public final class RenderTask implements Action {
  public final int kind;

  public RenderTask(int kind) {
    this.kind = kind;
  }

  @Override
public final void run() {
    switch (this.kind) {
        case 0:
            break;
        case 1:
            break;
        default:
            // Holds a millisecond clock reading; the log line below subtracts it to report the
            // drawing time in milliseconds.
            FireworksOverlay.timestampNanos = System.currentTimeMillis();
            FireworksOverlay.drawOverlay();
            FireworksOverlay.drawRects(FireworksOverlay.frameCount, FireworksOverlay.generatedRects, FireworksOverlay.generatedScales);
            FireworksOverlay.drawRects(FireworksOverlay.rectCount, FireworksOverlay.sampleRects, FireworksOverlay.sampleScales);
            GLES20.glDisableVertexAttribArray(FireworksOverlay.textureProgram.positionAttrib);
            GLES20.glDisableVertexAttribArray(FireworksOverlay.textureProgram.texCoordAttrib);
            // Binding framebuffer 0 sends later drawing back to the default framebuffer once both
            // attribute arrays are disabled.
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            ViewUtils.logError("Drawing time: " + (System.currentTimeMillis() - FireworksOverlay.timestampNanos));
            // Jitter every rect by a pseudo-random offset between 1 and 3 pixels
            Rect[] rects = FireworksOverlay.generatedRects;
            // With the fixed rects the rects keep their positions.
            if (!FireworksOverlay.useFixedRects) {
                for (Rect rect : rects) {
                    float min = 1;
                    // Each draw computes (seed + 1) * 35347 % 1000 and maps it to (int)(seed /
                    // 1000 * 2 + 1). From seed 0 the x draw gives 347 and offset 1; the y draw
                    // gives 348 * 35347 = 12300756, so 756 and offset 2.
                    int seed = (ViewUtils.randomSeed = (ViewUtils.randomSeed + 1) * 35347) % 1000;
                    ViewUtils.randomSeed = seed;
                    float range = 3 - min;
                    rect.offset((int) (seed / 1000.0F * range + min),
                            (int) ((ViewUtils.randomSeed = (ViewUtils.randomSeed = (seed + 1) * 35347) % 1000) / 1000.0F * range + min));
                }

            }

            // The offsets add up over frames because offset moves the shared Rect objects in
            // place. The sample rects get the same treatment, continuing the same seed sequence.
            rects = FireworksOverlay.sampleRects;
            if (!FireworksOverlay.useFixedRects) {
                int index = 0;
                for (int length = rects.length; index < length; index++) {
                    Rect rect = rects[index];
                    float min = 1;
                    int seed = (ViewUtils.randomSeed = (ViewUtils.randomSeed + 1) * 35347) % 1000;
                    ViewUtils.randomSeed = seed;
                    float range = 3 - min;
                    rect.offset((int) (seed / 1000.0F * range + min),
                            (int) ((ViewUtils.randomSeed = (ViewUtils.randomSeed = (seed + 1) * 35347) % 1000) / 1000.0F * range + min));
                }
            }
            break;
    }
}
}
