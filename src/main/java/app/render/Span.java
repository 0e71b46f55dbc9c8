package app.render;

import app.fireworks.ViewUtils;
import app.fireworks.CurveSampler;

public final class Span {
    /**
     * The int literal selects the mode constructor. start therefore begins as Float.MIN_VALUE with
     * no curve, while end begins at 0.
     */
    public Animatable start = new Animatable(0);
    public Animatable end = new Animatable(0.0f);

    public Span() {
    }

    public Span(float defaultValue) {
        this.setStart(defaultValue);
    }

    /** Start value at the given age, randomly spread over the end range when that is non-zero */
    public final float evaluate(int frame) {
        float x = start.curve == null ? start.value : ((CurveSampler) start.curve).valueAt(frame);
        float y = end.curve == null ? end.value : ((CurveSampler) end.curve).valueAt(frame);

        return  y != 0 ? x - (y/2) + ViewUtils.randomFraction() * y : x;

    }

    // Convenient setters
    public final void setStart(float constant) {
        start.setValue(constant);

    }
    public final void setEnd(float constant) {
        end.setValue(constant);
    }


}
