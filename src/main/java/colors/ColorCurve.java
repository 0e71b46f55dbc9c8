/*
 * Returns a particle's packed colour at a given progress. A colour pinned by set wins. Otherwise
 * each of source's four channel samplers is evaluated and clamped to 0..255, and source's single
 * colour is returned when it has no samplers.
 */
package colors;

import app.fireworks.CurveSampler;
import app.render.ColorGradient;

/**
 * The colour of one particle over its life: a colour fixed by set, else the gradient of source at
 * the progress, else its single colour.
 */
public final class ColorCurve {
    public ColorGradient source;
    public boolean fixed;
    public int color;

    public final void set(int color) {
        this.color = color;
        fixed = true;
    }

    public final int colorAt(float progress) {
        if (fixed) return color;
        CurveSampler[] channels = source.gradients;
        if (channels == null) return source.singleColor;
        // channel 0 is blue, 3 is alpha, as ColorGradient builds them
        int argb = 0;
        for (int channel = 0; channel < 4; channel++) {
            int v = (int) channels[channel].valueAt(progress);
            // A sample of 300 clamps to 255 and -4 clamps to 0. Channel 3 shifts by 24, so alpha
            // fills the top byte.
            argb |= Math.max(0, Math.min(255, v)) << (8 * channel);
        }
        return argb;
    }
}
