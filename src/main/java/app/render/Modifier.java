package app.render;

import app.fireworks.CurveSampler;

public final class Modifier {
    public float amount;
    public float scale = 1f;
    public CurveSampler curve;
    public final float apply(float progress)
    {
        // Returns scale times amount, further multiplied by the curve sample when a curve is
        // bound.
        return scale * (curve == null ? amount : amount * curve.valueAt(progress));
    }

    public final void bind(AnimatedParam param, int frame) {
        // A null param leaves amount and curve unchanged.
        if (param == null) return;
        float value = amount = param.base.evaluate(frame);
        Animatable anim = param.multiplier;
        // When the Animatable has a curve, amount keeps the span value and the curve is applied in
        // apply. Otherwise the span value is multiplied by the constant.
        amount =  value * ((curve = (CurveSampler) anim.curve) == null ? anim.value : 1);
    }



}
