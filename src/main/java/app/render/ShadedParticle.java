package app.render;

import app.fireworks.Vector2;

import android.graphics.Rect;

import colors.ColorCurve;

import java.util.HashMap;

/**
 * A particle with color and alpha curves, brightened by the light grid of its system
 */
public final class ShadedParticle extends Particle
{

	public ColorCurve colorCurve = new ColorCurve();
	public Modifier alphaCurve = new Modifier();
	public int color = -1;
	public Modifier scaleCurve2 = new Modifier();
	public Modifier rotationCurve = new Modifier();
	public int fadeIndex = -1;
	public float initialSpeed, scale2, rotation2;
	public BallFrames config3;
	public int litColor = 0;

	static
	{
		new HashMap<>();
	}

	public ShadedParticle(int index, EmitterConfig config)
	{
		super(index, config);
		new Rect();
		// The config must be a BallFrames; any other EmitterConfig throws ClassCastException here.
		config3 = (BallFrames) config;
		initialSpeed = config3.speed2;
		sizeCurve.bind(config3.maxSize, frame);
		colorCurve.source = config3.source;
		alphaCurve.bind(config3.startScale, frame);
		scaleCurve2.bind(config3.minSize, frame);
		rotationCurve.bind(config3.offset, frame);
		// fadeIndex is set before updateColor, which uses it to decide whether alpha is
		// overridden.
		fadeIndex = config3.textureAt(frame);
		updateColor();
	}

	@Override
	public final boolean update()
	{
		if (super.update())
		{
			return true;
		}
		fadeIndex = config3.textureAt(frame);
		scale2    = scaleCurve2.apply(this.getProgress());
		rotation2 = rotationCurve.apply(this.getProgress());
		return false;
	}

	public final void updateColor()
	{
		int baseColor = this.color = colorCurve.colorAt(this.getProgress());
		float alpha = alphaCurve.apply(this.getProgress());
		if (fadeIndex != -1)
		{
			// This replaces the curve's alpha. For example, alpha 0.5 gives (int) 127.5 = 127,
			// which is 0x7F.
			baseColor = (baseColor & 0xFFFFFF) | (((int) (255f * alpha)) << 24);
			this.color = baseColor;
		}
		if (this.system != null)
		{
			Vector2 pos = this.position;
			// Light of the 20px grid cell under the particle, zero outside the grid
			int light =  this.system.grid.getFilled((int) (pos.y / 20), (int) (pos.x / 20));
			int a = baseColor >> 24 & 0xFF;
			// Each channel gains light * size * min(1, drawWidth² / 400), reaching full strength
			// at drawWidth 20. For example, drawWidth 10, light 100 and size 2 add 100 * 2 * 0.25
			// = 50 before the clamp to 255.
			int r = (baseColor >> 16 & 0xFF) + (int) (light * size * Math.min(1f, 1f * drawWidth * drawWidth / 400));
			int g = (baseColor >> 8  & 0xFF) + (int) (light * size * Math.min(1f, 1f * drawWidth * drawWidth / 400));
			int b = (baseColor       & 0xFF) + (int) (light * size * Math.min(1f, 1f * drawWidth * drawWidth / 400));
			r = r > 255 ? 255 : r;
			g = g > 255 ? 255 : g;
			b = b > 255 ? 255 : b;
			this.litColor = a << 24 | r << 16 | g << 8 | b;
		}
	}
}
