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
	public Modifier offsetXCurve = new Modifier();
	public Modifier offsetYCurve = new Modifier();
	public int texture = -1;
	public float tintStrength, offsetX, offsetY;
	public BallFrames frames;
	public int litColor = 0;

	static
	{
		new HashMap<>();
	}

	public ShadedParticle(int start, EmitterConfig config)
	{
		super(start, config);
		new Rect();
		// The config must be a BallFrames; any other EmitterConfig throws ClassCastException here.
		frames = (BallFrames) config;
		tintStrength = frames.tintStrength;
		glowCurve.bind(frames.glow, frame);
		colorCurve.source = frames.source;
		alphaCurve.bind(frames.alpha, frame);
		offsetXCurve.bind(frames.offsetX, frame);
		offsetYCurve.bind(frames.offsetY, frame);
		// texture is set before updateColor, which uses it to decide whether alpha is
		// overridden.
		texture = frames.textureAt(frame);
		updateColor();
	}

	@Override
	public final boolean update()
	{
		if (super.update())
		{
			return true;
		}
		texture = frames.textureAt(frame);
		offsetX    = offsetXCurve.apply(this.getProgress());
		offsetY = offsetYCurve.apply(this.getProgress());
		return false;
	}

	public final void updateColor()
	{
		int baseColor = this.color = colorCurve.colorAt(this.getProgress());
		float alpha = alphaCurve.apply(this.getProgress());
		if (texture != -1)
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
			// Each channel gains light * glow * min(1, drawWidth² / 400), reaching full strength
			// at drawWidth 20. For example, drawWidth 10, light 100 and glow 2 add 100 * 2 * 0.25
			// = 50 before the clamp to 255.
			int r = (baseColor >> 16 & 0xFF) + (int) (light * glow * Math.min(1f, 1f * drawWidth * drawWidth / 400));
			int g = (baseColor >> 8  & 0xFF) + (int) (light * glow * Math.min(1f, 1f * drawWidth * drawWidth / 400));
			int b = (baseColor       & 0xFF) + (int) (light * glow * Math.min(1f, 1f * drawWidth * drawWidth / 400));
			r = r > 255 ? 255 : r;
			g = g > 255 ? 255 : g;
			b = b > 255 ? 255 : b;
			this.litColor = a << 24 | r << 16 | g << 8 | b;
		}
	}
}
