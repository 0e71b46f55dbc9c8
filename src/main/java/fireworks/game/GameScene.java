package fireworks.game;

import app.fireworks.SceneNode;
import app.fireworks.ViewUtils;
import app.fireworks.Animations;
import app.fireworks.ClockState;
import app.fireworks.DelayTimer;
import app.fireworks.SpriteEmitter;
import app.fireworks.SpriteHolder;
import app.fireworks.TimerList;
import app.fireworks.Vector2;

import android.view.View;

import com.torletor.fireworksshooter.ActivityTestingGalaxyShooter;
import com.torletor.fireworksshooter.R;

import java.util.Locale;

// game code
public final class GameScene {

	// host activity
    public final ActivityTestingGalaxyShooter activity;
	// overall UI layout template for the animated layer
	public SceneNode root;
	// animation timing model
	public TimerList timers;

	// position of the user space ship relative to parent container
	public Vector2 position;

    // screen dimensions
    public float screenWidth, screenHeight;

    // offset of the finger from the ship position while dragging
    public float dragOffsetX, dragOffsetY;

    // player ship
    public ShipController ship;

    // layer holding the bullets and beams
    public SceneNode bullets;

    // layer holding the bombs
    public SceneNode bombs;

    // targets that can be hit
    public SceneNode flyers;

    // animation effects for the game
	public GlowSpawner glowEffect;
	public SpriteEmitter explosionEffect, sparkEffect;

	// list of scene-specific hazards
	public SceneNode hazards;

	// screen update rate limiter
	public DelayTimer frameLimiter;


    // method to default all screen parameters
	public GameScene(ActivityTestingGalaxyShooter activity) {

		this.activity = activity;

		// initialize animation helpers
		this.frameLimiter = new DelayTimer(20);
        this.timers = new TimerList();

        // ShipController shares this Vector2 as its own position.
        this.position = new Vector2(500, 500);
	}


	// end the round once no targets are left, then check again every second
	public static void checkRoundEnd(GameScene scene) {
		// The round is over once no targets remain. The next check is scheduled either way.
		if (scene.flyers.getChildCount() == 0) {
			new RoundEndScreen(scene.activity).show();
		}
		ViewUtils.runDelayed(1000, new ShooterActions(scene, 2));
	}


    /* Sprite Lookup methods */

	// find a view of the activity by its id
	public <T extends View> T findView(int id) {
        return activity.findViewById(id);
	}


    // select any visible sprite among the currently existing
    // sprites on the screen, or NULL if none are present
    public SceneNode pickVisibleSprite() {
        SceneNode target = null;
        SceneNode parent = flyers;
        int totalSprites = parent.getChildCount();
        if (totalSprites == 0) return null;

        // A random child is tried first, and the scan only runs if it is off screen.
        int index = ViewUtils.randomIntBetween(0, totalSprites - 1);
        target = parent.getChildAt(index);
        if (isOnScreen(target)) return target;

        // find the first sprite that is on the screen, if any
        totalSprites = parent.getChildCount();
        for (int i = 0; i < totalSprites; i++) {
            SceneNode t = parent.getChildAt(i);
            if (isOnScreen(t)) return t;
        }
        return null;
    }


    // Helper routine to determine that a sprite is visible on the screen
    public boolean isOnScreen(SceneNode sprite) {

        float x = sprite.getCenterX();
        float y = sprite.getCenter().y;

        // Only the sprite centre is tested, against the half-open screen ranges.
        return 0 <= x && x < screenWidth && 0 <= y && y < screenHeight;
    }


    // helper method for creating a sprite sheet instance from drawable resource identifier
	public SpriteHolder createSpriteSheet(int frames, String name) {

		SpriteHolder spriteSheet = null;
		// Locale.ROOT keeps the matching independent of the device language. An unknown name
		// returns null.
		name = name.toLowerCase(Locale.ROOT);

		switch (name) {

		case "sprite_sheet_properlor01":
			spriteSheet = new SpriteHolder(activity, R.drawable.sprite_sheet_properlor01, frames);
			break;

		case "sprite_sheet_jetfire01":
			spriteSheet = new SpriteHolder(activity, R.drawable.sprite_sheet_jetfire01, frames);
			break;

		case "sprite_sheet_jetfire02":
			spriteSheet = new SpriteHolder(activity, R.drawable.sprite_sheet_jetfire02, frames);
			break;

		case "sprite_sheet_properlor02electricity":
			spriteSheet = new SpriteHolder(activity, R.drawable.sprite_sheet_properlor02electricity, frames);
			break;

		}

		return spriteSheet;
	}


	public static final class HitCounter {
		/**
		 * Each target takes six hits.
		 */
		public long hits = 6L;
	}


	/**
	 * Kind 0 is a fan bullet, 1 a homing bullet and 2 a beam. A null target can hit any target.
	 */
	public static final class SpriteTag {
		public SceneNode target;
		public int kind;
		public SpriteTag(int kind) { target = null; this.kind = kind; }
		public SpriteTag(int kind, SceneNode target) {
			this.kind = kind;
			this.target = target;
		}
	}


	// per-frame animation, timer and collision update
    public void update() {

		// limit frame updates to millisecond intervals
		DelayTimer rateLimiter = frameLimiter;
		if (!rateLimiter.isExpired()) return;
		// restart the frame timer
		long delay = rateLimiter.duration;
		// The timer restarts from now, not from deadline, so late frames do not pile up.
		rateLimiter.start = System.currentTimeMillis();
		rateLimiter.deadline = rateLimiter.start + delay;

		// calculate all inertial movements in animations
		Animations.update();

		// fire any pending events if the timers are running
		TimerList timerList = this.timers;
		if (timerList.running) {
			ClockState clock = TimerList.clock;
			long now = System.currentTimeMillis();
			// lastTick is updated even after a long pause, so the next frame measures from now.
			long elapsed = now - clock.lastTick;
			clock.offset = elapsed;
			clock.lastTick = now;

			// pauses longer than a second do not advance the clock
			if (elapsed <= 1000L) {
				clock.millis += elapsed;

				for (int i = 0; i < timerList.timers.size(); i++) {
					TimerList.TimedEvent event = timerList.timers.get(i);
					TimerList.TimeWindow interval = event.delay;
					long nextPeriod = event.nextPeriod;
					long time = TimerList.clock.millis;

					boolean due = time >= interval.deadline;
					if (due) {
						// A positive nextPeriod replaces the period before the next due time is
						// set.
						if (nextPeriod > 0L) {
							interval.start = nextPeriod;
							interval.deadline = time + nextPeriod;
						} else {
							interval.deadline = time + interval.start;
						}
					}

					// If the task throws, repeatsLeft is not decremented and the event stays in
					// the list.
					boolean finished = false;
					if (due) {
						try {
							event.listener.run();
							// -1 repeats forever
							if (event.repeatsLeft != -1) {
								event.repeatsLeft--;
								if (event.repeatsLeft == 0) {
									finished = true;
								} else {
									event.nextPeriod = event.span();
								}
							} else {
								event.nextPeriod = event.span();
							}
						}
						catch (Exception e) {
							ViewUtils.logException(e);
						}
					}

					if (finished) {
						timerList.timers.remove(i);
						// The index steps back so the element after the removed one is not
						// skipped.
						i--;
					}
				}
			}
		}

		// check user ship for impact with hazards
		SceneNode shipCollider = ship.
				shipRoot.findById(R.id.userShipCollider);
		for (int i = 0; i < hazards.getChildCount(); i++) {
			SceneNode meteor = hazards.getChildAt(i);
			if (ViewUtils.intersects(shipCollider, meteor)) {
                // raise the weapon fire level up to a maximum of 8
                ShipController ship = this.ship;
				// Each hazard hit adds a one-shot event that fires 5000 later.
				ship.firingLevel++;
                if (ship.firingLevel > 8)
                    ship.firingLevel = 8;

				TimerList.TimedEvent timer = new TimerList.TimedEvent(
						5000L, 0L, 0L, 1, new WeaponActionTask(this, 3));
				this.timers.timers.add(timer);

				// remove the hazard that was hit
				meteor.detach(true);
				// Only one hazard hit is handled per frame.
				break;
			}
		}

		// check for impact between player bullets and targets
		for (int i = 0; i < flyers.getChildCount(); i++) {
			SceneNode sprite = flyers.getChildAt(i);
			// The tag must be a HitCounter or null. Other tag types fail the cast.
			HitCounter hitCounter = (HitCounter)sprite.tag;
			if (hitCounter == null) continue;

			// find a visible bullet aimed at this target (or at no particular target)
			// that touches the first grandchild of the target

			SceneNode contact = null;
			for (int j = 0; j < bullets.getChildCount(); j++) {
				SceneNode bullet = bullets.getChildAt(j);

				// object must be visible and tagged
                if (bullet.drawable == null && bullet.frames == null) continue;
                SpriteTag bulletTag = (SpriteTag)bullet.tag;
                if (bulletTag == null) continue;
                if (bulletTag.target != null && bulletTag.target != sprite) continue;

				// Hits are tested against the target's first grandchild only.
				SceneNode firstChild = sprite.getChildCount() != 0 ? sprite.getChildAt(0) : null;
                SceneNode hitArea = firstChild != null && firstChild.getChildCount() != 0 ? firstChild.getChildAt(0) : null;

				if (hitArea != null && ViewUtils.intersects(hitArea, bullet)) {
					contact = bullet; break;
				}
			}

            // if no valid bullet hit this target, skip over
            if (contact == null) continue;
            SpriteTag contactTag = (SpriteTag)contact.tag;
            if (contactTag == null) continue;

			// decrement hit counter; the last hit, a beam (kind 2) or a kind 3 bullet
			// destroys the target with an explosion, any other hit shows sparks
			boolean hitOverflow = --hitCounter.hits == 0;
			if (!hitOverflow && contactTag.kind != 2 && contactTag.kind != 3) {

				Vector2 position;
				SceneNode parent = sprite.getChildAt(0).findById(R.id.
						sparks);
				position = parent.bounds.getCenter();

				// play a static spark effect
				if (sparkEffect == null) {
					// Both emitters are created on first use and then reused.
					sparkEffect = new SpriteEmitter(activity, root.findById(
							R.id.sparks), R.drawable.sprite_sheet_sparks,
							6, 20, 1.0f, false);
				}
				sparkEffect.emit(position);
			}
			else {
				// show explosion effect
				Vector2 p = sprite.bounds.getCenter();

				// play an animated explosion
				if (explosionEffect == null) {
					explosionEffect = new SpriteEmitter(activity, root.findById(
							R.id.explosions), R.drawable.sprite_sheet_explosion,
							7, 100, 1.5f, true);
				}
				explosionEffect.emit(p);

				sprite.detach(true);
				i--;
			}

			// beams stay, other bullets are removed on impact
			if (contactTag.kind != 2) {
				contact.detach(true);
			}
		}

		// remove visible bullets that have reached the top of the screen
		for (int i = 0; i < bullets.getChildCount(); i++) {
			SceneNode bullet = bullets.getChildAt(i);
			boolean appearanceDefined = bullet.drawable != null ||
                    bullet.frames != null;

            if (!appearanceDefined) continue;
			// Only bullets with y 100 or less are removed. The index steps back after each
			// removal.
			if (bullet.transform.position.y > 100) continue;

			bullet.detach(true);
			i--;
		}
	}

}
