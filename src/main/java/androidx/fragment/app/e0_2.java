package androidx.fragment.app;

import app.fireworks.CurveSampler;
import app.fireworks.ViewUtils;
import app.render.Animatable;
import app.render.Modifier;
import app.render.Span;

/**
 * An animated parameter: a ranged base value (a) times a multiplier (b), a constant or a curve over
 * the progress 0..1. c is a scratch Modifier for evaluating it once.
 */
public final class e0_2 {
    public final Span a;
    public final Animatable b = new Animatable(1f);
    public final Modifier c = new Modifier();

    public e0_2(float base) {
        a = new Span(base);
    }

    /** Leaves the base value unset (Float.MIN_VALUE), which Particle tests for. */
    public e0_2(int unset) {
        a = new Span();
    }

    /** Sets the base value. */
    public final void l(float base) {
        a.setStart(base);
    }

    /** Sets the random spread around the base value. */
    public final void m(float spread) {
        a.setEnd(spread);
    }

    /** Multiplier curve through the values, evenly spaced over the progress. */
    public final void j(float[] values) {
        b.curve = new CurveSampler(values, ViewUtils.linearSteps(values.length), true);
    }

    /** Multiplier curve through the values at the given times. */
    public final void k(float[] values, float[] times, boolean linear) {
        b.curve = new CurveSampler(values, times, linear);
    }
}
