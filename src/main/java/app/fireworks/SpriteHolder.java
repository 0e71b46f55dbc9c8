/*
 * Keeps a frame count and builds a sprite sheet with that many frames from the resource.
 */
package app.fireworks;

import android.content.Context;

public final class SpriteHolder {

	public SpriteSheet sheet;
	public int frameCount;

	public SpriteHolder(Context context, int resId, int frameCount) {
		this.frameCount = frameCount;

		sheet = new SpriteSheet(context, resId, this.frameCount);

	}
}
