/*
 * Models one particle that an emitter creates from an EmitterConfig at a start frame: the
 * constructor binds each Modifier to the matching config parameter at that frame, and each later
 * update call advances age by a fixed step. Age divided by lifetime gives the progress fed to
 * every Modifier, so speed, turn, gravity, rotation and scale all follow the particle's own
 * lifetime. Update moves the position according to the mode, then applies gravity, rotation, scale
 * and glow, and it returns true once the particle is finished. With followPath set, the parent
 * emitter decides when the particle ends.
 */
package app.render;

import anim.Modes;
import app.fireworks.ViewUtils;
import app.fireworks.Path2;
import app.fireworks.Vector2;

import android.app.Activity;
import android.graphics.Canvas;

import java.util.Map;

public class Particle {

    public    long        age;
    public boolean shaded;
    public    int         frame;
    public    Vector2 position;
    public    Vector2 previousPosition   = null;
    public    float        baseSize              = -1;
    public    float        rotation;
    public    float        glow                  = 30;
    public    float        width                 = 0;
    public    float        height                = 0;
    public    float        drawWidth             = 0;
    public    float        drawHeight            = 0;
    public    Vector2 scale;
    public    boolean          hasTrail;
    public    int              trailLength;
    public static int nextId = 0;
    /**
     * Each new particle takes the current counter value as its index and then advances the
     * counter, so indices follow creation order.
     */
    public int index = Particle.nextId++;
    public Vector2[] trailPoints;
    public Vector2 savedPosition = new Vector2();
    public EmitterConfig config;
    public ParticleEmitter parent;
    public ParticleSystem system;
    public int           mode                 = 1;
    public long          lifetime;
    public Vector2       velocity; /* Added to the position each frame in the moving modes */

    /* Animatables */
    public Modifier      spread       = new Modifier();
    public Modifier      scaleCurve   = new Modifier();
    /**
     * Stays null unless a height scale is configured; updateScale then reuses the width factor for
     * the height.
     */
    public Modifier scaleCurveY  = null;
    public Modifier      glowCurve    = new Modifier();
    public Modifier      gravity      = new Modifier();
    public Modifier      rotationSpeed = new Modifier();
    public Modifier      speed        = new Modifier();
    public Modifier      turn         = new Modifier();
    public Modifier      velocityX    = new Modifier();
    public Modifier      velocityY    = new Modifier();
    public int frameCount  = 0;    // Number of updates so far

    public void onReset() {
    }

    public void release() {
    }

    public void draw(Canvas canvas) {
    }

    public Particle(int start, EmitterConfig c) {

        // allocated but never stored
        new Vector2();
        new Vector2();
        new Vector2();
        velocity = new Vector2(0, -1);
        position = new Vector2();
        scale = new Vector2(1, 1);
        frame = start;
        config = c;
        Activity act = c.activity;
        // The lifetime curve is read at the start frame and truncated to whole milliseconds, so
        // 0.7 becomes 0.
        lifetime = (long) c.lifetime.evaluate(frame);

        // Clamping to 1 keeps getProgress from dividing by zero.
        if (lifetime <= 0) {
            lifetime = 1;
        }

        position.set(c.startPosition);
        gravity.bind(c.gravity, frame);

        width = c.width;
        height = c.height;
        rotationSpeed.bind(c.rotationSpeed, frame);
        hasTrail = c.trail;
        velocityX.bind(c.velocityX, frame);
        velocityY.bind(c.velocityY, frame);
        speed.bind(c.speed, frame);
        turn.bind(c.turn, frame);
        spread.bind(c.spread, frame);
        scaleCurve.bind(c.scale, frame);
        if (c.heightScale != null) {
            Animatable source = c.heightScale.base.start;
            // only bound when the height scale has a value or a curve
            if (source.value != Float.MIN_VALUE || source.curve != null) {
                Modifier m = new Modifier();
                m.bind(c.heightScale, frame);
                scaleCurveY = m;
            }
        }
        mode = c.mode;
        shaded = c.shaded;
        // followPath overrides any configured mode with the path-following mode 4.
        if (c.followPath) {
            mode = 4;
        }
        // Computes drawWidth and drawHeight at age 0 so they are valid before the first update.
        updateScale();
    }

    /**
     * With followPath, the particle lives only while it has a parent that is unfinished, and
     * without a parent it ends at once. Otherwise the test is strict: with a lifetime of 1000 and
     * 33 ms steps, age reaches 990 on update 30 and 1023 on update 31, so it ends on update 31.
     */
    public final boolean isFinished() {
        if (config.followPath) {
            if (parent != null && parent.isFinished() == false) {
                return false;
            }
            return true;
        } else {
            return (age > lifetime);
        }
    }

    public final float getProgress() {
        // Not clamped; a followPath particle can outlive its lifetime and report progress above 1.
        return (float) age / (float) lifetime;
    }

    /**
     * Fits the particle to a segment: for (0,0) to (10,0), position becomes (5,0), width 10, and
     * rotation is the segment's angle.
     */
    public final void setBounds(final float startx, final float starty, final float endx, final float endy, final float height) {
        position.x = (startx + endx) * 0.5f;
        position.y = (starty + endy) * 0.5f;
        this.width = ViewUtils.distance(startx, starty, endx, endy);
        this.height = height;
        rotation = ViewUtils.angleBetween(startx, starty, endx, endy);
    }

    /**
     * Keeps a ten-slot buffer, allocated on first use, with the oldest point at index 0 and the
     * newest at the end; only the last trailLength slots hold recorded points.
     */
    public final void shiftTrail() {
        if (trailPoints == null) {
            trailPoints = new Vector2[10];
            for (int i = 0; i < trailPoints.length; i++) {
                trailPoints[i] = new Vector2();
            }
        }
        trailLength++;
        if (trailLength > trailPoints.length) {
            trailLength = trailPoints.length;
        }
        for (int i = 0; i < trailPoints.length - 1; i++) {
            trailPoints[i].set(trailPoints[i + 1]);
        }
        // Update calls this before moving, so the newest trail point is one frame behind the drawn
        // position.
        trailPoints[trailPoints.length - 1].set(position);
    }

    public final void updateScale() {
        final float scaleX = scaleCurve.apply(getProgress());
        final float y;

        if (scaleCurveY != null) {
            y = scaleCurveY.apply(getProgress());
        } else {
            y = scaleX;
        }
        scale.x = scaleX;
        scale.y = y;
        // For example, width 20 with a scale of 0.5 draws 10 wide.
        drawWidth = width * scaleX;
        drawHeight = height * y;
    }

    public boolean update() {
        frame++;
        frameCount++;
        // The start sound plays only on the first update.
        if (frameCount == 1) {
            if (config.startSoundId != -1) {
                system.sounds.playStoredVolume(config.startSoundId);
            }
        }
        // Integer division makes the step 33 ms per call whatever the real frame time is.
        age += 1000 / 30;
        // A finished particle plays its end sound and returns before moving, so its last position
        // is kept.
        if (isFinished()) {
            if (config.endSoundId != -1) {
                system.sounds.playStoredVolume(config.endSoundId);
            }
            return true;
        }
        if (previousPosition == null) {
            previousPosition = new Vector2();
        }
        // The pre-move position is kept so the rotation markers below can measure the direction of
        // travel.
        previousPosition.set(position);
        if (hasTrail) {
            shiftTrail();
        }
        savedPosition.set(position);
        switch (Modes.ordinal(mode)) {
            // Mode 0 steers: velocity is turned each frame by the turn curve, and on every fifth
            // update a random angle within the spread is used instead.
            case 0: {
                final float currentSpeed = speed.apply(getProgress());
                final float currentTurn = turn.apply(getProgress());
                final float spreadAngle = spread.apply(getProgress());
                float t = currentTurn;
                if (spreadAngle != 0 && frameCount % 5 == 0) {
                    t = ViewUtils.randomFloatBetween(t - spreadAngle, t + spreadAngle);
                }
                velocity.rotate(t);
                // Velocity is scaled for this move and divided back afterwards, so its length does
                // not compound across frames. A factor of 0 moves nothing and keeps the velocity.
                if (currentSpeed != 0) {
                    velocity.scale(currentSpeed);
                    position.add(velocity);
                    velocity.x /= currentSpeed;
                    velocity.y /= currentSpeed;
                }
            }
            break;
            // Mode 1 sets velocity directly from the curves each frame, so nothing builds up
            // between frames.
            case 1:
                velocity.x = velocityX.apply(getProgress());
                velocity.y = velocityY.apply(getProgress());
                position.add(velocity);
                break;
            case 2:
                position.add(velocity);
                break;
            // Mode 3 pins the particle to its parent and does nothing without one.
            case 3:
                if (parent != null) {
                    position.set(parent.position);
                }
                break;
            case 4:
                if (config.path != null) {
                    float t = getProgress();
                    // The fraction of the path length is found from progress, and floorEntry then
                    // picks the arc whose start offset is at or before it. For a 100-long path at
                    // progress 0.3 with arcs starting at 0 and 20, the second arc is chosen and
                    // the particle goes 10 into it.
                    float distance = config.path.totalLength() * t;
                    distance = Math.min(Math.max(distance, 0), config.path.totalLength());
                    Map.Entry<Float, Path2.Arc> floor = config.path.lengthIndex.floorEntry(distance);
                    Path2.Arc arc = floor.getValue();
                    float distanceInArc = distance - floor.getKey();
                    distanceInArc = Math.min(Math.max(distanceInArc, 0), arc.length);
                    if (arc.curved) {
                        float t2 = distanceInArc / arc.length;
                        // A curved arc rotates its start point around the center by the covered
                        // share of the sweep, and counterclockwise arcs use a negative angle.
                        float arcAngle = t2 * arc.sweep * (arc.clockwise ? 1 : -1);
                        position.set(arc.start);
                        position.rotateAround(arcAngle, arc.center);
                    } else {
                        position.set(arc.start);
                        position.setLengthAround(distanceInArc, arc.end);
                    }
                }
                break;
        }
        // Squaring keeps g's sign through f while the offset grows with age: g = 2 at age 2000
        // gives t = 0.5 and a shift of 2 per frame, and g = -2 gives -2.
        final float t = (age) / 4000.0f;
        float g = gravity.apply(getProgress());
        float f = 1;
        if (g < 0) {
            f = -1;
        }
        position.translate(0, f * g * g * t);
        float rs = rotationSpeed.apply(getProgress());
        if (rs == 10000000) {
            // marker value: turn along the movement
            if (previousPosition != null && !previousPosition.isEqualTo(position)) {
                rotation = Vector2.angleBetween(previousPosition, position) + 90;
            } else {
                rotation = velocity.getAngle() + 90;
            }
        } else if (rs == 10000001) {
            // marker value: turn along the line from the parent's previous position
            if (parent != null) {
                if (parent.previousPosition != null) {
                    rotation = Vector2.angleBetween(parent.previousPosition, position) + 90;
                } else {
                    rotation = Vector2.angleBetween(previousPosition, position) + 90;
                }
            } else {
                rotation = Vector2.angleBetween(previousPosition, position) + 90;
            }
        } else {
            // Java's % keeps the sign of the dividend, so a negative spin stays in (-360, 0), and
            // -370 becomes -10.
            rotation = (rotation + rs) % 360;
        }
        updateScale();
        glow = glowCurve.apply(getProgress());
        // False means the particle is still alive.
        return false;
    }

    @Override
    public final String toString() {
        return position.toString() + " " + config.name;
    }

}
