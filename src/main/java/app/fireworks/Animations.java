package app.fireworks;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

import util.Ordinals;

public final class Animations {
    /*
    Animations for any view.
     */
    // list of animations to run
    public static ArrayList<Animation> animations = new ArrayList<>();

    // clock timer object
    public static ClockState clock;
    // set this to true to pause all animations
    public static boolean paused = false;
    // unique ID counter
    public static long idCounter = 0;

    static {
        clock = new ClockState();
    }

    /*
    Start a new animation.
     */
    public static void start(final Animation anim) {
        // The animation is added before reset, so its start time is the clock when it is started,
        // not when it was built.
        animations.add(anim);
        anim.reset();
    }


    /*
    Create animation for moving a view to the specified coordinates.
    @param target - SceneNode to animate
    @param endVec - End coordinates
    @param millis - how long to take
    @param useCurve - true to move to the target in a curve
    @param curveAngle degrees - direction of the curve at the end coordinates.

     */
    public static MoveAnimation createMove(final SceneNode target,
                                           final Vector2 endVec,
                                           final long millis,
                                           final boolean useCurve,
                                           final float curveAngle) {
        return new MoveAnimation(new AnimationTarget(target), endVec, millis, useCurve, curveAngle);
    }

    /*
    Update all animations.
    Called on main GUI thread on every time interval.
     */
    public static void update() {
        // don't do anything if paused
        if (paused) {
            return;
        }
        // advance the clock by the time since the last update
        final long now = System.currentTimeMillis();
        // offset is the wall-clock time since the previous update, including updates that were
        // skipped while paused.
        final long offset = now - clock.lastTick;
        clock.offset = offset;
        clock.lastTick = now;
        // if there was more than 1 sec time lapse
        // ignore this update
        if (offset > 1000L) {
            return;
        }
        // clock.millis is the animation clock. It advances only by the frame intervals that were
        // accepted.
        clock.millis += offset;
        // The size is read again on every pass, so animations that an onEnd action starts are
        // added to the end of the list and updated in this same call.
        for (int i = 0; i < animations.size(); i++) {
            final Animation anim = animations.get(i);
            if (!anim.update(clock.offset)) {
                // animation not ended, go to the next
                continue;
            }
            // remove animation and update index to get the next one
            animations.remove(i);
            // execute its onEnd action
            if (anim.onEnd != null) {
                // A failing onEnd is logged and the loop goes on, so one action cannot stop the
                // other animations on this frame.
                try {
                    anim.onEnd.run();
                } catch (Exception e) {
                    ViewUtils.logException(e);
                }
            }
            // update index to get next animation
            i = i - 1;
        }
    }


    /*
    Base class for all animations.
     */
    public static class Animation {
        // how long animation takes
        public long duration;
        // how many times does the animation repeat itself
        public int repeatCount = 1;
        // current repeat count- how many times do we repeat the animation
        public int currentRepeat = 1;
        // what to do when animation ends
        public Action onEnd = null;
        // unique ID
        public long id;
        // start time in clock ticks
        public long startTime;
        // current time in clock ticks, advanced on every update
        public long currentTime;

        /*
        This is called before animation starts.
         */
        public void reset() {
            // get start time
            startTime = clock.millis;
            // get how much time has elapsed in ticks
            currentTime = clock.millis;
        }

        /*
        Animate after time interval.
        @param millis - amount of time interval in milliseconds
         */
        public boolean update(final long millis) {
            // The base class only advances time and never finishes by itself. Subclasses decide
            // when they end.
            this.currentTime += millis;
            return false;
        }

        /*
        Return true if animation is done.
         */
        public boolean isDone() {
            return false;
        }

        // assigns a unique id and the current clock ticks
        public Animation() {
            this.id = idCounter++;
            // These values only stand until reset, which sets them again from the clock when the
            // animation starts.
            this.currentTime = this.startTime = clock.millis;
        }
    }


    /*
    Delay animation - simply get time out to do nothing.
     */
    public static final class DelayAnimation extends Animation {
        public DelayAnimation(final long millis) {
            super();
            this.duration = millis;
        }

        @Override
        public boolean update(final long millis) {
            super.update(millis);
            // animation is done if time elapsed is more than duration
            return this.currentTime - this.startTime > this.duration;
        }
    }


    /*
    Animation to change the heading of a view to the direction of another view.
     */
    public final static class HeadingAnimation extends Animation {

        public AnimationTarget destination;
        public AnimationTarget source;
        public Vector2 currentVec = new Vector2(); // current vector of source
        public Vector2 targetVec = new Vector2(); // target vector of destination
        public float threshold = 2f; // angle in degrees
        public float speed = 5; // distance to move per update
        public Vector2 delta = new Vector2(); // temp

        public HeadingAnimation(final AnimationTarget source, final AnimationTarget destination, final long millis) {
            super();
            this.duration = millis;
            this.source = source;
            this.destination = destination;
        }

        @Override
        public boolean isDone() {
            // The animation ends as soon as either handle no longer resolves to an object.
            return this.source.getAnchor() == null ||
                    this.destination.getAnchor() == null;
        }

        @Override
        public void reset() {
            super.reset();
            // fillPosition returns the vector it fills, and the fields hold that result.
            this.currentVec = this.source.fillPosition(this.currentVec);
            this.targetVec = this.destination.fillPosition(this.targetVec);
        }

        @Override
        public boolean update(final long millis) {
            super.update(millis);
            if (this.isDone()) {
                return true;
            }
            if (this.currentTime - this.startTime > this.duration) {
                return true;
            }
            // Both positions are read again on every frame, so the heading follows a destination
            // that is moving.
            this.source.fillPosition(this.currentVec);
            this.destination.fillPosition(this.targetVec);

            /* what direction to move the node to target node
    currHeading is the current heading of this node in degrees
    targetHeading is the heading from this node to the target node in degrees
			 */
            final float currHeading = this.source.getRotation();
            final float targetHeading = Vector2.angleBetween(currentVec, targetVec);

		/*
		get which direction the node has to go to minimize delta heading
		this returns the normalized delta for source heading
		so that two headings are easier to compare.
		*/
            final float normCurrHeading = ViewUtils.normalizeAngle(currHeading);
            final float normTargetHeading = ViewUtils.normalizeAngle(targetHeading);

            // heading change direction
            int deltaSign = 1;
            // new heading of the source
            final float newHeading;

		/*
		the direction of motion will be decided by which angle gives
		smaller difference, either clockwise or counter clockwise.
		the angle that is smaller decides the direction of the angle change.
		So we calculate both and negate the sign if counter clockwise
		direction is smaller than clockwise.
		the sign is then used with a fixed angle change
		*/
            // difference is smaller than threshold then take the target heading
            if (Math.abs(normCurrHeading - normTargetHeading) < this.threshold) {
                // Once within threshold, the heading snaps to the target. This avoids turning back
                // and forth across it in threshold-sized steps.
                newHeading = normTargetHeading;
            }
            else {
                // current heading is smaller than target heading
                if (normCurrHeading < normTargetHeading) {
                    // target goes clockwise if delta made by clockwise motion is smaller
                    deltaSign = normTargetHeading - normCurrHeading < 180 ? 1 : -1;
                }
                // current is bigger than target
                else {
                    // target goes counter-clockwise if delta made by counter-clockwise motion is smaller.
                    deltaSign = normCurrHeading - normTargetHeading < 180 ? -1 : 1;
                }
                // adjustment angle to change source angle in the right direction
                final float adjustment = this.threshold * deltaSign;
                newHeading = adjustment + normCurrHeading;
            }

		/*
		take the vector (1,0), turn it to the new heading and add the current position to it.
		then extend the current position by speed towards that point.
		finally set the position and heading back to the source.
		*/
            this.delta.x = 1;
            this.delta.y = 0;
            this.delta.setAngle(newHeading);
            this.delta.add(this.currentVec);
            // delta is the point one unit ahead along the new heading. The source moves speed
            // units per update toward it, so it moves forward along its new heading.
            this.currentVec.setLengthAround(this.speed, this.delta);

            this.source.setPosition(this.currentVec);
            this.source.setRotation(newHeading);
            return false;
        }

    } // end of HeadingAnimation

    /*
    Animation to rotate around center of source.
     */
    public final static class RotationAnimation extends Animation {
        // node to transform
        public AnimationTarget target;
        // is it clockwise or anti-
        public boolean clockwise;

        /*
        angle in degrees to rotate to, or to rotate by if relative
         */
        public float requestedAngle;
        /*
        angle in degrees set when the animation ends
         */
        public float toAngle;
        public float startAngle; // starting angle of target in degrees
        public float angularSpeed;
        public boolean relative; // are the angles relative to current angle of takret or fixed points

        /*
        Create rotation animation.
        @param millis -animation duration in milliseconds
        @param toAngle -rotation angle in degrees
        @param relative - is the angle relative to the current angle of the target
        @param clockwise - is it clockwise rotation or anti-wise
         */
        public RotationAnimation(final AnimationTarget target, final long millis, final float toAngle, final boolean relative, final boolean clockwise) {
            super();
            this.duration = millis;
            this.target = target;
            // requestedAngle keeps the angle asked for, while toAngle may be overwritten in reset.
            // A second reset therefore still works from the value that was asked for.
            this.requestedAngle = toAngle;
            this.toAngle = toAngle;
            this.clockwise = clockwise;
            this.relative = relative;
        }

        @Override
        public boolean isDone() {
            return this.target.getAnchor() == null;
        }

        @Override
        public void reset() {
            super.reset();
            // get starting angle which may well be anything
            // less than 0 or more than 360
            this.startAngle = this.target.getRotation();
            // normalize end and start angles to be within 0..360 range
            float endAngle = ViewUtils.normalizeAngle(this.requestedAngle);
            // The start angle is normalized before rotating from it, so a view at 720 degrees is
            // set back to 0 on the first frame. It looks the same on screen.
            this.startAngle = ViewUtils.normalizeAngle(this.startAngle);
            // calculate the relative angle to rotate
            float relAngle = endAngle;
            // if not relative, then in absolute angles
            if (!this.relative) {
                // three cases
                // 1. if rotating clockwise we subtract start from end
                if (this.clockwise) {
                    // Example for clockwise: start 300 and end 30 gives end 390, so the rotation
                    // is 90 degrees.
                    if (endAngle < this.startAngle) {
                        endAngle += 360;
                    }
                    relAngle = endAngle - this.startAngle;
                }
                // 2. if rotating counter clockwise and end angle is less than start angle
                // then subtract end from start
                else if (endAngle <= this.startAngle) {
                    relAngle = this.startAngle - endAngle;
                }
                // 3. if rotating counter clockwise and end angle is more than start angle
                // the rel angle is 360 - (end angle) + start angle
                else {
                    // Example for counter-clockwise: start 30 and end 300 gives 360 - 300 + 30 =
                    // 90 degrees. Start 300 and end 30 takes the branch above and gives 270.
                    relAngle = 360 - endAngle + this.startAngle;
                }
                relAngle = ViewUtils.normalizeAngle(relAngle);
            }
            // angle relative to current angle of node
            else {
                // In relative mode, requestedAngle holds the amount to turn. toAngle becomes the
                // absolute angle that update sets when the duration ends, in the turn's direction.
                this.toAngle = this.startAngle + (this.clockwise ? this.requestedAngle : -this.requestedAngle);
            }

            /*
            angular speed in degrees per millisecond, so that the
            relative angle is covered within the duration.
		*/
            // set angular speed
            this.angularSpeed = relAngle / this.duration;
        }

        @Override
        public boolean update(final long millis) {
            // elapsed time in ticks update
            super.update(millis);

            if (this.isDone()) {
                return true;
            }
            // get elapsed time since animation began
            final long time = this.currentTime - this.startTime;
            // animation is done if duration is elapsed in current time
            if (time > this.duration) {
                // set to destination angle
                this.target.setRotation(this.toAngle);
                // animation complete
                return true;
            }
            // get angle change. That is value to add to start angle.
            // moving clockwise is positive speed otherwise negative speed
            float change = this.clockwise ? this.angularSpeed : -this.angularSpeed;
            // finally multiply by time
            change = change * time;

            // new angle = start angle + change
            final float newAngle = this.startAngle + change;
            // The angle is recomputed from the start angle and the total time on each frame, not
            // stepped, so uneven frame intervals do not add up error.
            this.target.setRotation(newAngle);
            return false;
        }

    }


    /*
    Animation for moving a view along a specified path.
     */
    public static final class PathAnimation extends Animation {
        // path for onscreen view to travel along
        public Path2 path;
        public AnimationTarget target; // target to animate
        public float length;
        public boolean rotate; // true to rotate

        public PathAnimation(final Path2 path, final AnimationTarget target, final boolean rotate, final long duration) {
            super();
            this.path = path;
            this.target = target;
            this.duration = duration;
            this.rotate = rotate;
            this.length = path.totalLength();
        }

        @Override
        public boolean isDone() {
            return this.target.getAnchor() == null;
        }

        @Override
        public void reset() {
            super.reset();
        }

        @Override
        public boolean update(final long millis) {
            super.update(millis);
            if (this.isDone()) {
                return true;
            }
            final long time = this.currentTime - this.startTime;
            // Unlike MoveAnimation, nothing is placed at the exact end of the path. The last frame
            // before the duration is where the view stays.
            if (time > this.duration) {
                return true;
            }
            // The cast to float comes before the division; long division would give 0 until the
            // duration ends. Example: 250 ms of 1000 over a 400-long path gives 100.
            final float distance = ((float) time / this.duration) * this.length;
            View widget = this.target.view;
            // A target with a view is placed by its center from the path's cursor. Otherwise
            // its node is placed by the path.
            if (widget != null) {
                // Position and rotation are applied only when seek reports success. Otherwise
                // the view keeps its last placement.
                if (this.path.seek(distance)) {
                    final Vector2 pos = this.path.cursor.position;
                    ViewUtils.setCenterPosition(widget, pos.x, pos.y);
                    if (this.rotate) {
                        // cursor.heading holds the angle used as the view's rotation. cursor.position
                        // holds the center position.
                        widget.setRotation(this.path.cursor.heading);
                    }
                }
            } else {
                this.path.applyTo(this.target.node, distance, this.rotate);
            }
            return false;
        }
    }

    /*
    Animation for moving a view along a straight line or a rounded curve to a destination.
     */
    public final static class MoveAnimation extends Animation {
        // coordinates of target of movement
        public Vector2 endVec;
        // currennt position vector
        public Vector2 currentVec = new Vector2();
        // start position vector
        public Vector2 startVec;
        // total distance to travel
        public float distance;
        // the view to move
        public AnimationTarget target;
        // move along a curved path
        public boolean usePath;
        // direction of the curve at the end coordinates in degrees
        public float angle;
        public PathAnimation pathAnimation;

		/*
		create target movement animation.
		@param endVec - the final coordinates of this target.
		@param usePath - true to move along a curved path
		@param millis - animation duration in milliseconds.
		 */

        public MoveAnimation(final AnimationTarget target,
                      final Vector2 endVec,
                      final long millis,
                      final boolean usePath,
                      final float angle) {
            super();
            this.target = target;
            this.duration = millis;
            this.endVec = endVec;
            this.usePath = usePath;
            this.angle = angle;
        }

        @Override
        public boolean isDone() {
            return this.target.getAnchor() == null;
        }

        @Override
        public void reset() {
            super.reset();
            if (this.usePath) {
                ArrayList<Vector2> vertices = new ArrayList<>();
                Vector2 out = new Vector2();
                this.target.fillPosition(out);
                vertices.add(out);
                Vector2 newNode = new Vector2(200, 0);
                // The second point lies 200 units ahead along the target's current rotation, so
                // the path leaves in the direction the target faces.
                newNode.setAngle(this.target.getRotation());
                newNode.add(vertices.get(0));
                vertices.add(newNode);
                newNode = new Vector2(200, 0);
                // The third point lies 200 units behind the end along angle, so the path arrives
                // at the end heading in the direction of angle.
                newNode.setAngle(this.angle + 180);
                newNode.add(this.endVec);
                vertices.add(newNode);
                vertices.add(this.endVec);
                Path2 path = new Path2(vertices);
                // The usePath flag is also passed as rotate, so a curved move turns the view along
                // the path.
                this.pathAnimation = new PathAnimation(path,
                        this.target,
                        usePath,
                        this.duration);
                // The path child is built and reset on every reset, so each start follows a new
                // path from the target's position at that moment.
                this.pathAnimation.reset();
                return;
            }
            Vector2 start = new Vector2();
            this.target.fillPosition(start);
            this.startVec = start;
            float x = start.x - this.endVec.x;
            float y = start.y - this.endVec.y;
            this.distance = (float) Math.sqrt(y * y + x * x);
        }

        /*
        Move one frame of onscreen motion.
         */
        @Override
        public boolean update(final long millis) {
            super.update(millis);
            if (this.isDone()) {
                return true;
            }
            // move on a given path
            if (this.usePath) {
                // The child's result is returned as is. On a curved move the target is left where
                // the path put it; it is not snapped to endVec.
                return this.pathAnimation.update(millis);
            }
            // move straight

            // get time elapsed in milliseconds from start of animation
            final float time = this.currentTime - this.startTime;
            // check if duration elapsed, then we are done.
            if (time > this.duration) {
                // set sprite to final position
                this.target.setPosition(this.endVec);
                return true;
            }
            // get the fraction of animation that has elapsed
            // when it reaches 1 we are at end of motion.
            final float fraction = time / this.duration;
            // do linear interpolation to get the distance moved so far.
            final float delta = fraction * this.distance;
            // current vector starts at the start position
            this.currentVec.set(this.startVec);
            // now move it by delta towards the end
            this.currentVec.setLengthAround(delta, this.endVec);
            // set the new vector back to sprite
            this.target.setPosition(this.currentVec);
            return false;
        }

    }


    /*
   Animation for following a moving onscreen object like another view.
   Keeps a view at the same offset from another view.
    */
    public final static class FollowAnimation extends Animation {
        // view to follow
        public AnimationTarget to;
        // view that follows
        public AnimationTarget from;
        public Vector2 tempVec = new Vector2();
        public Vector2 offset = new Vector2();

        public FollowAnimation(final AnimationTarget source, final AnimationTarget dest) {
            super();
            // Following always lasts 4000 ms, and the follower stops tracking after that.
            this.duration = 4000;
            this.from = source;
            this.to = dest;
        }

        @Override
        public boolean isDone() {
            return this.from.getAnchor() == null ||
                    this.to.getAnchor() == null;
        }

        @Override
        public void reset() {
            super.reset();
            // get source position
            this.from.fillPosition(this.offset);
            // subtract destination position to get difference
            Vector2 destPos = new Vector2();
            this.to.fillPosition(destPos);
            // offset holds the follower's offset from the followed object, taken at reset. Each
            // frame keeps it.
            this.offset.subtract(destPos);
        }

        @Override
        public boolean update(final long millis) {
            super.update(millis);
            if (this.isDone()) {
                return true;
            }
            if (this.currentTime - this.startTime > this.duration) {
                return true;
            }
            // get position vector of destination
            this.to.fillPosition(this.tempVec);
            // add the offset
            this.tempVec.add(this.offset);
            // finally, set the new position to the following view.
            this.from.setPosition(this.tempVec);
            return false;
        }
    }


    /*
    Animation class to animate one property of an onscreen object
    at a time.
     */
    public final static class PropertyAnimation extends Animation {
        // starting value of property at start of animation
        public float startValue;
        public float endValue;
        // change per elapsed millisecond
        public float delta;
        public AnimationTarget target;
        // property to animate
        // this is a number id from the property name
        public int property;

        /*
        Get property animation object.
        @param text - string representing property to animate.
        This property value must exist for the sprite object for getting and setting.
        @param value - the target value of property animation.
        @param millis -animation duration.
         */
        public PropertyAnimation(final AnimationTarget target, final String text, final float value, final long millis) {
            super();
            this.duration = millis;
            this.target = target;
            this.endValue = value;
            // get constant value for this property
            final String prop = text.trim().toUpperCase(Locale.ROOT);
            int propVal = 1;
            if (prop.equals("X")) {
                propVal = 2;
            } else if (prop.equals("Y")) {
                propVal = 3;
            } else if (prop.equals("ALPHA")) {
                propVal = 4;
            } else if (prop.equals("WIDTH")) {
                propVal = 5;
            } else if (prop.equals("HEIGHT")) {
                propVal = 6;
            } else if (prop.equals("CENTER_X")) {
                propVal = 7;
            } else if (prop.equals("CENTER_Y")) {
                propVal = 8;
            } else if (prop.equals("SCALEX")) {
                propVal = 9;
            } else if (prop.equals("SCALEY")) {
                propVal = 10;
            }
            this.property = propVal;
        }

        /*
        Return true if animation is done.
         */
        @Override
        public boolean isDone() {
           return this.target.getAnchor() == null;
        }

        /*
        Setup for animation.
         */
        @Override
        public void reset() {
            // The start value is read here, when the animation starts, not at construction.
            // Earlier changes to the property are therefore taken into account.
            super.reset();
            float value = 0;
            final int prop = this.property;
            switch (Ordinals.ordinal(prop)) {
                case 1: // x
                    AnimationTarget src = this.target;
                    View widget = src.view;
                    if (widget != null) {
                        value = widget.getX();
                        break;
                    } else {
                        value = src.node.transform.position.x;
                        break;
                    }


                case 2: // y
                    src = this.target;
                    View view = src.view;
                    if (view != null) {
                        value = view.getY();
                        break;
                    }
                    value = src.node.transform.position.y;
                    break;

                case 3: // alpha
                    src = this.target;
                    view = src.view;
                    if (view != null) {
                        value = view.getAlpha();
                        break;
                    }
                    value = src.node.alpha;
                    break;

                case 4: // width
                    src = this.target;
                    view = src.view;
                    if (view != null) {
                        value = view.getWidth();
                        break;
                    }
                    value = src.node.width;
                    break;

                case 5: // height
                    src = this.target;
                    view = src.view;
                    if (view != null) {
                        value = view.getHeight();
                        break;
                    }
                    value = src.node.height;
                    break;

                case 6: // center x
                    src = this.target;
                    view = src.view;
                    if (view != null) {
                        value = ViewUtils.getCenterX(view);
                        break;
                    }
                    value = src.node.getCenterX();
                    break;

                case 7: // center y
                    src = this.target;
                    view = src.view;
                    if (view != null) {
                        value = ViewUtils.getCenterY(view);
                        break;
                    }
                    value = src.node.getCenter().y;
                    break;

                case 8: // scale x
                    src = this.target;
                    view = src.view;
                    if (view != null) {
                        value = view.getScaleX();
                        break;
                    }
                    value = src.node.transform.scale.x;
                    break;

                case 9: // scale y
                    src = this.target;
                    view = src.view;
                    if (view != null) {
                        value = view.getScaleY();
                        break;
                    }
                    value = src.node.transform.scale.y;
                    break;
            }
            // save start value of property
            this.startValue = value;
            // calculate rate of change of property per millisecond
            this.delta = (this.endValue - value) / this.duration;
        }

        /*
        Animate one frame.
        Get the elapsed time since start
        of animation and apply the property rate of change
        to the start value of property. this gets the animated
        onscreen value for given elapsed time.
         */
        @Override
        public boolean update(final long millis) {
            super.update(millis);
            if (this.isDone()) {
                return true;
            }
            final long time = this.currentTime - this.startTime;
            if (time > this.duration) {
                // set animated value of property to sprite.
                this.setValue(this.endValue);
                return true;
            }
            final float value = this.startValue + (this.delta * time);
            // set animated value of property to sprite.
            this.setValue(value);
            return false;
        }

        /*
        setup value to property.
         */
        public void setValue(final float value) {
            switch (Ordinals.ordinal(this.property)) {
                case 1: { // x
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        view.setX(value);
                    }
                    src.node.transform.position.x = value;
                    break;
                }


                case 2: { // y
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        view.setY(value);
                    }
                    src.node.setY(value);
                    break;
                }

                case 3: { // alpha
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        view.setAlpha(value);
                    }
                    src.node.alpha = value;
                    break;
                }

                case 4: { // width
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        ViewUtils.setWidth(view, (int) value);
                    }
                    src.node.setWidth(value);
                    break;
                }

                case 5: { // height
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        // The height is truncated to whole pixels. The params are set back with
                        // setLayoutParams so the view is laid out again.
                        layoutParams.height = (int) value;
                        view.setLayoutParams(layoutParams);
                    }
                    src.node.setHeight(value);
                    break;
                }

                case 6: { // center x
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        ViewUtils.centerHorizontally(view, value);
                    }
                    src.node.setX(value);
                    break;
                }

                case 7: { // center y
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        // This sets the top from the center. Example: center 300 and height 100
                        // give y 250.
                        view.setY(value - ViewUtils.getViewHeight(view) * 0.5f);
                    }
                    SceneNode node = src.node;
                    node.transform.position.y = value - (node.height * 0.5f);
                    break;
                }

                case 8: { // scale x
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        view.setScaleX(value);
                    }
                    SceneNode node = src.node;
                    node.setScale(value, node.transform.scale.y);
                    break;
                }

                case 9: { // scale y
                    AnimationTarget src = this.target;
                    View view = src.view;
                    if (view != null) {
                        view.setScaleY(value);
                    }
                    SceneNode node = src.node;
                    node.setScale(node.transform.scale.x, value);
                    break;
                }

                default:
                    break;
            }

        }

    }


    /*
    Group of child animations, repeated repeatCount times (-1 repeats for ever).
     */
    public static final class GroupAnimation extends Animation {
        // animation index
        public int index;
        // child animations
        public ArrayList<Animation> children = new ArrayList<>();
        // true runs the children one after another,
        // false runs all children at the same time
        public boolean sequential = true;

        public GroupAnimation(final int repeatCount) {
            super();
            this.repeatCount = repeatCount;
        }


        /*
        Initialize animation.
         */
        @Override
        public void reset() {
            super.reset();
            // intialize animaiton index
            this.index = 0;
            // remove any dead animations
            for (int i = 0; i < this.children.size(); i++) {
                final Animation anim = this.children.get(i);

                boolean isEmpty = anim.isDone();
                if (anim instanceof GroupAnimation &&
                        ((GroupAnimation) anim).children.isEmpty()) {
                    isEmpty = true;
                }

                if (isEmpty) {
                    // Children that are already done, and empty groups, are dropped for good. The
                    // i-- keeps the element that moves into slot i from being skipped.
                    this.children.remove(i--);
                } else {
                    anim.reset();
                    // if group then reset current repeat count
                    if (anim instanceof GroupAnimation) {
                        // A nested group starts its own repeat count again, so it plays all of its
                        // passes on each pass of this group.
                        anim.currentRepeat = 1;
                    }
                }
            }
        }

        /*
        Animate one frame in time interval difference in
        milliseconds from last update.
        This will simply run the child animations in whatever
        order is necessary. It will keep track of
        which one to run by increasing animation index.
        An empty group is done at once.
         */
        @Override
        public boolean update(final long millis) {
            super.update(millis);
            boolean done = false;

            // children run one after another, the current one is at index.
            if (this.sequential) {
                // A group with no children is done at once, and so is one whose last pass has
                // finished, when a simultaneous parent updates it again.
                if (this.index >= this.children.size()) {
                    return true;
                }
                // get animation at given index
                final Animation anim = this.children.get(this.index);

                // Only the child at index advances. Children's onEnd actions are not run here;
                // they run only for top-level animations in Animations.update.
                if (anim.update(millis)) {
                    this.index += 1;

                    // if there is a next child, start it
                    if (this.index < this.children.size()) {
                        // re-initialize next child
                        this.children.get(this.index).reset();
                    }
                    // otherwise repeat this group
                    else {
                        // repeatCount -1 repeats for ever. Otherwise passes run until
                        // currentRepeat reaches repeatCount: with 3, the children run three times
                        // and the third finish returns true.
                        if (this.currentRepeat != this.repeatCount || this.repeatCount == -1) {
                            this.currentRepeat += 1;
                            // Restarting the group resets its start time and every remaining
                            // child, so the next pass times from this frame.
                            this.reset();
                        } else {
                            // complete entire group
                            return true;
                        }
                    }
                }

                // On this path done is never set, so a pass that ends with a repeat returns false
                // and the group stays in the list.
                return done;
            }

            // all children run at the same time.
            if (this.children.size() == 0) {
                return true;
            }
            // are all children done
            boolean status = true;
            // The non-short-circuit &= makes every child update on every frame, even after an
            // earlier child has reported done. The group ends only when all children report done
            // in the same frame.
            for (final Animation node : this.children) {
                status &= node.update(millis);
            }
            // all children are done.
            if (status) {
                // if there is a repeat count then do another go around
                if (this.currentRepeat != this.repeatCount || this.repeatCount == -1) {
                    this.currentRepeat += 1;
                    this.reset();
                } else {
                    done = true;
                }
            }
            return done;
        }

        public void add(final Animation anim) {
            this.children.add(anim);
        }


    } // end of GroupAnimation

}
