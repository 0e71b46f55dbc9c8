package app.render;

import app.fireworks.Path2;
import app.fireworks.Vector2;

import android.app.Activity;

/**
 * Settings from which the particles of one emitter are created.
 */
public class EmitterConfig {
    public String name           = "";
    public float  width          = 0;
    public float  height         = 0;
    public Vector2        spawnPosition  = new Vector2();
    public float  rotationOffset = 0;
    public Vector2        startPosition  = new Vector2();
    /**
     * -1 means no sound. Particle only calls play for other ids.
     */
    public int            startSoundId   = -1;
    public int endSoundId = -1;
    public AnimatedParam    scale          = new AnimatedParam(1.0f);
    /**
     * Particle uses this for the Y scale only when its value is not Float.MIN_VALUE or it has a
     * curve. Otherwise Y follows scale.
     */
    public AnimatedParam    heightScale    = new AnimatedParam(1);
    /**
     * Lifetime in ms
     */
    public Span   lifetime       = new Span(1000f);
    public AnimatedParam    rate           = new AnimatedParam(0f);
    public boolean clipToBounds  = false;
    public Span   angle          = new Span(0f);
    public Span   angleRange     = new Span(360f);
    public int            directionMode  = 1;
    public AnimatedParam    speed          = new AnimatedParam(0f);
    public AnimatedParam    turn           = new AnimatedParam(0f);
    public AnimatedParam    spread         = new AnimatedParam(0f);
    public AnimatedParam gravity = new AnimatedParam(0f);
    public AnimatedParam    rotationSpeed  = new AnimatedParam(0f);
    public AnimatedParam velocityX      = new AnimatedParam(0f);
    public AnimatedParam velocityY      = new AnimatedParam(0f);
    public boolean trail       = false;
    /**
     * Ignored when followPath is set, because Particle then uses mode 4.
     */
    public int            mode           = 1;
    public boolean shaded;
    /**
     * When set, particles end with their parent emitter instead of after lifetime, and mode 4 keeps
     * them on its position.
     */
    public boolean followPath;
    public  Path2 path;
    public  Activity             activity;
    public float startCount;
    public float endCount;
    /** One particle at launch and none at the end. */
    public boolean single;
    /** Slow rates spawn by chance each frame instead of by accumulated count. */
    public boolean randomRate;
    /** Scales a spawned particle's speed by its distance from the emitter; 0 = off. */
    public float speedByDistance;

    public EmitterConfig(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final String toString() {
        return name;
    }
}
