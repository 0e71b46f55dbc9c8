package app.render;

import app.fireworks.CurveSampler;

public final class Animatable {
   public float value;
   public Object curve;

    public final void setValue( float value) {
        this.value = value;
        // Setting a constant drops any curve, so readers such as Span.evaluate use value.
        curve = null;
    }

    public Animatable(float defaultValue) {
        // Float.MIN_VALUE is the smallest positive float, not a negative one. Here it is
        // overwritten at once.
        this.value = Float.MIN_VALUE;
        setValue(defaultValue);

    }

    // mode 1 starts with a curve, any other mode leaves the value unset
    public Animatable(int mode) {
        if (mode!=1){
            this.value = Float.MIN_VALUE;
        }else{
            curve = new CurveSampler(new float[] {0.0F}, new float[] {0.0F}, true);
        }

    }


}
