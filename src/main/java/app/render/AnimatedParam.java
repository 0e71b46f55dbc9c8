/*
 * Combines a base Span with an Animatable multiplier that starts at 1, so a parameter without a
 * curve keeps its base value. Both setCurve overloads replace the multiplier's curve, which is
 * sampled over progress 0..1.
 */
package app.render;

import app.fireworks.CurveSampler;
import app.fireworks.ViewUtils;

/**
 * An animated parameter: a ranged base value times a multiplier, a constant or a curve over the
 * progress 0..1. scratch is a Modifier for evaluating it once.
 */
public final class AnimatedParam {
    public final Span base;
    public final Animatable multiplier = new Animatable(1f);
    public final Modifier scratch = new Modifier();

    public AnimatedParam(float value) {
        base = new Span(value);
    }

    /** Leaves the base value unset (Float.MIN_VALUE), which Particle tests for. */
    public AnimatedParam(int unset) {
        // The int argument is never used; passing one only selects this constructor.
        base = new Span();
    }

    /** Sets the base value. */
    public final void setBase(float value) {
        base.setStart(value);
    }

    /** Sets the random spread around the base value. */
    public final void setSpread(float spread) {
        // The spread is stored in the Span's end slot.
        base.setEnd(spread);
    }

    /** Multiplier curve through the values, evenly spaced over the progress. */
    public final void setCurve(float[] values) {
        // With evenly spaced times, three values sit at progress 0, 0.5 and 1 and are joined
        // linearly.
        multiplier.curve = new CurveSampler(values, ViewUtils.linearSteps(values.length), true);
    }

    /** Multiplier curve through the values at the given times. */
    public final void setCurve(float[] values, float[] times, boolean linear) {
        multiplier.curve = new CurveSampler(values, times, linear);
    }
}
