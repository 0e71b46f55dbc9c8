/*
 * Holds a weights array, null at creation, and an empty HashMap cache.
 */
package app.render;

import java.util.HashMap;

public final class ImageCache {
    public float[] weights;
    public Object cache;

    public ImageCache() {
        cache = new HashMap<>();
        weights = null;
    }


}
