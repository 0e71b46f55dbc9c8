package app.render;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.fragment.app.e0_2;

import java.util.ArrayList;

/**
 * Configs nest: particleConfigs hold shaded BallFrames and emitterConfigs hold child
 * EmitterConfig2s, and an emitter reads both lists.
 */
public final class EmitterConfig2 extends EmitterConfig {
	public int shape = 1;
	public e0_2 rotation = new e0_2(0.0f);
	public boolean evenSpread, evenAngles, resetSeed;
	public float positionJitter,angleJitter;
	public e0_2 sizeFactor = new e0_2(1.0f);
	public e0_2 lifetime = new e0_2(1.0f);
	public e0_2 emission = new e0_2(1.0f);
	public e0_2 speed = new e0_2(1.0f);
	public ColorGradient colors = new ColorGradient();
	public e0_2 scale = new e0_2(1.0f);
	public e0_2 size = new e0_2(1.0f);
	public ValueRange sizeRange = new ValueRange(1.0f);
	public ValueRange frameRange = new ValueRange(1.0f);
	public ValueRange fadeRange = new ValueRange(1.0f);
	public ValueRange lifetimeRange = new ValueRange(1.0f);
	public ValueRange countRange = new ValueRange(1.0f);
	public ValueRange speedRange = new ValueRange(1.0f);
	public ValueRange extraRange = new ValueRange(1.0f);
	public ValueRange accelerationRange = new ValueRange(1.0f);
	public ValueRange spinRange = new ValueRange(1.0f);

	public Bitmap shapeBitmap = null;
	public ArrayList<EmitterConfig> particleConfigs = new ArrayList<EmitterConfig>();
	public ArrayList<EmitterConfig> emitterConfigs = new ArrayList<EmitterConfig>();

	public EmitterConfig2 parentConfig=null;
	public EmitterConfig2(Activity a) {
		super(a);
		// Marked as not shaded, so add() and spawn treat this config as an emitter rather than a
		// particle.
		shaded = false;
		ColorGradient g=colors;
		g.activity=a;

	}

	/**
	 * The child shares this activity, and its parentConfig stays null.
	 */
	public final EmitterConfig2 addEmitter(){EmitterConfig2 child=new EmitterConfig2(activity);
		emitterConfigs.add(child);return child;}

	/**
	 * Routing follows the shaded flag, so a shaded config must be a BallFrames and any other
	 * config an EmitterConfig2, or the cast fails.
	 */
	public final void add(EmitterConfig c){if(c.shaded)particleConfigs.add((BallFrames)c);
	else emitterConfigs.add((EmitterConfig2)c);}

	public final BallFrames addParticle(){BallFrames child=new BallFrames(activity);
		particleConfigs.add(child);return child;}
}
