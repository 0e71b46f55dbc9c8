/*
 * Holds the settings for an emitter particle: its spawn shape and optional shape bitmap, placement
 * and angle options, animated parameters, per-spawn multiplier ranges and two lists of child
 * configs. ParticleEmitter reads both lists when it is built and applies these fields to each
 * child it spawns, while add() sends shaded configs to particleConfigs and all others to
 * emitterConfigs.
 */
package app.render;

import android.app.Activity;
import android.graphics.Bitmap;

import java.util.ArrayList;

public final class EmitterConfig2 extends EmitterConfig {
	public int shape = 1;
	public AnimatedParam spawnRotation = new AnimatedParam(0.0f);
	/**
	 * evenSpread and evenAngles switch ParticleEmitter from random to evenly spaced placement and
	 * angles, and resetSeed makes its children start from frame 0.
	 */
	public boolean evenSpread, evenAngles, resetSeed;
	public float positionJitter,angleJitter;
	public AnimatedParam sizeFactor = new AnimatedParam(1.0f);
	public AnimatedParam inheritedLife = new AnimatedParam(1.0f);
	public AnimatedParam emission = new AnimatedParam(1.0f);
	public AnimatedParam inheritedSpeed = new AnimatedParam(1.0f);
	public ColorGradient colors = new ColorGradient();
	public AnimatedParam inheritedScale = new AnimatedParam(1.0f);
	public AnimatedParam size = new AnimatedParam(1.0f);
	public Span sizeRange = new Span(1.0f);
	public Span glowRange = new Span(1.0f);
	public Span tintRange = new Span(1.0f);
	public Span lifetimeRange = new Span(1.0f);
	public Span countRange = new Span(1.0f);
	public Span speedRange = new Span(1.0f);
	public Span extraRange = new Span(1.0f);
	public Span accelerationRange = new Span(1.0f);
	public Span spinRange = new Span(1.0f);

	public Bitmap shapeBitmap = null;
	public ArrayList<EmitterConfig> particleConfigs = new ArrayList<EmitterConfig>();
	public ArrayList<EmitterConfig> emitterConfigs = new ArrayList<EmitterConfig>();

	public EmitterConfig2 nextConfig=null;
	/**
	 * Clearing shaded makes add() and ParticleEmitter.spawn treat this config as a nested emitter
	 * rather than a shaded particle.
	 */
	public EmitterConfig2(Activity a) {
		super(a);
		shaded = false;
		colors.context=a;

	}

	/**
	 * The child shares this activity, and its nextConfig stays null.
	 */
	public final EmitterConfig2 addEmitter(){EmitterConfig2 child=new EmitterConfig2(activity);
		emitterConfigs.add(child);return child;}

	/**
	 * A shaded config must be a BallFrames and any other an EmitterConfig2, or the cast throws
	 * ClassCastException.
	 */
	public final void add(EmitterConfig c){if(c.shaded)particleConfigs.add((BallFrames)c);
	else emitterConfigs.add((EmitterConfig2)c);}

	public final BallFrames addParticle(){BallFrames child=new BallFrames(activity);
		particleConfigs.add(child);return child;}
}
