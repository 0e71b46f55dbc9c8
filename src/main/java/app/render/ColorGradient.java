/*
 * Resolves color resource keys through the activity into ARGB ints, then splits them into four
 * per-channel value arrays, each wrapped in a CurveSampler over the given pivots; a single key is
 * kept as one resolved color instead.
 */
package app.render;

import app.fireworks.ViewUtils;
import app.fireworks.CurveSampler;

import android.app.Activity;

/**
 * A color gradient kept as one sampler per 8-bit color channel.
 */
public final class ColorGradient {
    public int[]          colors;
    public CurveSampler[] gradients      = null;
    public float[][]      channelValues  = null;
    public int            cachedColor    = Integer.MIN_VALUE;
    public int            singleColor    = 0xFFFFFFFF;
    public Activity       context;

    public final void setColors(int... colorKeys) {
        if (colorKeys.length == 0) {
            return;
        }
        // One key sets a fixed color and leaves any earlier gradient arrays untouched; zero keys
        // change nothing.
        if (colorKeys.length == 1) {
            singleColor = context.getColor(colorKeys[0]);
        } else {
            buildGradient(ViewUtils.linearSteps(colorKeys.length), colorKeys);
        }
    }

    public final void buildGradient(final float[] pivots, final int... colorKeys) {
        int[] argb = new int[colorKeys.length];
        for (int i=0; i<argb.length; i++) {
            argb[i] = context.getColor(colorKeys[i]);
        }
        colors = argb;
        gradients = new CurveSampler[4];
        channelValues = new float[4][];
        for (int channel = 0; channel < 4; channel++) {
            channelValues[channel] = new float[colors.length];
            for (int r = 0; r < colors.length; r++) {
                // Channel 0 is the lowest (blue) byte and channel 3 the alpha byte; the mask drops
                // sign bits from the shift, so 0x80FF0000 gives 128 for channel 3.
                channelValues[channel][r] = (colors[r] >> (8 * channel)) & 255;
            }
            gradients[channel] = new CurveSampler(channelValues[channel], pivots, true);
        }
    }
}
