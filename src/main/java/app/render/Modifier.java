package app.render;

import androidx.fragment.app.e0_2;

import app.fireworks.CurveSampler;

public final class Modifier {
    public float amount;
    public float scale = 1f;
    public CurveSampler curve;
    public final float apply(float vue)
    {
        // Returns scale times amount, further multiplied by the curve sample when a curve is
        // bound.
        return scale * (curve == null ? amount : amount * curve.valueAt(vue));
    }

    public final void bind(e0_2 param, int t01) {
        // A null param leaves amount and curve unchanged.
        if (param == null) return;
        float q = amount = ((Span)param.a).evaluate(t01);
        Animatable anim = (Animatable)param.b;
        // param.a is read as a Span and param.b as an Animatable. When the Animatable has a curve,
        // amount keeps the span value and the curve is applied in apply. Otherwise the span value
        // is multiplied by the constant.
        amount =  q * ((curve = (CurveSampler) anim.curve) == null ? anim.value : 1);
    }



}
