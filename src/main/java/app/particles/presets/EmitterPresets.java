/*
 * Builds firework effects as trees of EmitterConfig2 emitters and BallFrames particle definitions,
 * which FireworksPresets.createGroup wraps in a ParticleSystem. Each preset method takes a
 * FireworksPresets.Preset and builds two parts: a rising head textured with its imageResId, and a
 * burst subtree tinted with its tintColor. It hands both, with two sound ids, to
 * buildPerformEmitter, which places a launch emitter at preset.origin and hangs the head, a trail
 * and the burst under it. The create* helpers each return a newly allocated subtree, and most
 * burst roots attach their own createSmokeEmitter tree. Positions and durations read the static
 * FireworksOverlay.screenWidth and screenHeight at call time.
 */
package app.particles.presets;

import android.app.Activity;

import app.fireworks.CurveSampler;
import app.fireworks.FireworksOverlay;
import app.fireworks.Path2;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;

import app.render.BallFrames;
import app.render.EmitterConfig2;
import app.render.FireworksPresets;
import app.render.ParticleSystem;
import app.render.ShapeLayout;

import com.torletor.fireworksshooter.R;

import java.util.ArrayList;

/**
 * Holds no state of its own. The activity and the curve(...) helper used throughout come from
 * Curves, and every method allocates new emitter objects on each call. Only the arguments passed
 * in end up shared between trees.
 */
public final class EmitterPresets extends Curves {
  /**
   * The activity handed to Curves is the one read back as activity when each config here is
   * constructed.
   */
  public EmitterPresets(Activity activity) {
    super(activity);
  }

  /**
   * Glow-shell preset: a createGlowBurst shell in preset.tintColor, whistleSoundId3 as the launch
   * sound and explodeSoundId2 as the burst sound.
   */
  public ParticleSystem createStarBurst(FireworksPresets.Preset preset) {
    return FireworksPresets.createGroup(
        buildPerformEmitter(
          preset,
          createRisingHead(preset.imageResId),
          createGlowBurst(preset.tintColor),
          FireworksPresets.whistleSoundId3,
          FireworksPresets.explodeSoundId2));
  }

  /**
   * Same launch as createStarBurst, but the shell is createSpiralBurst and the sound pair is
   * whistleSoundId with explodeSoundId.
   */
  public ParticleSystem buildRingBurst(FireworksPresets.Preset preset) {
    return FireworksPresets.createGroup(buildPerformEmitter(preset,
        createRisingHead(preset.imageResId),
        createSpiralBurst(preset.tintColor),
        FireworksPresets.whistleSoundId,
        FireworksPresets.explodeSoundId));
  }

  /**
   * The burst is a double ring with the `star02` texture at scale 1.0, `tinted` true, tinted with
   * the preset colour.
   */
  public ParticleSystem buildStarTrail(FireworksPresets.Preset preset) {
    // Shares the launch path of the two presets above. Only the burst subtree and the sound pair
    // change.
    return FireworksPresets.createGroup(
        buildPerformEmitter(
          preset,
          createRisingHead(preset.imageResId),
          createDoubleRing(R.drawable.star02, 1.0f, true, preset.tintColor),
          FireworksPresets.whistleSoundId2,
          FireworksPresets.explodeSoundId2));

  }

  /**
   * Builds the ring inline rather than through `createDoubleRing`. It differs in
   * `ShapeLayout.triangularSum(5)`, speed 7 and gravity 1.8, and it has a single circle child with
   * `stretchCurve`.
   */
  public ParticleSystem buildDoubleBurst(FireworksPresets.Preset preset) {
    // One-slot array, filled only after the whole ring tree below is complete and then passed to
    // createGroup.
    EmitterConfig2[] emitters = new EmitterConfig2[1];
    EmitterConfig2 riser = createRisingHead(preset.imageResId);
    int color = preset.tintColor;
    // Ring root: a 50 by 50 shape-2 emitter with endCount 1 and lifetime 1000 that holds the
    // preset colour in colors. It matches createDoubleRing's root setting for setting.
    EmitterConfig2 circleDef = new EmitterConfig2(activity);
    circleDef.endCount = 1;
    circleDef.lifetime.setStart(1000);
    circleDef.width = 50;
    circleDef.height = 50;
    circleDef.shape = 2;
    circleDef.evenSpread = true;
    circleDef.angleJitter = 1.5f;
    circleDef.colors.setColors(color);
    // The smoke tree is built anew by this call, so each ring owns its own smoke emitter.
    circleDef.add(createSmokeEmitter());
    EmitterConfig2 particleDef2 = circleDef.addEmitter();
    particleDef2.startCount = ShapeLayout.triangularSum(5);
    particleDef2.lifetime.setStart(2000);
    particleDef2.shape = 3;
    particleDef2.evenSpread = true;
    particleDef2.speed.setBase(7);
    particleDef2.speed.setCurve(curve(1, 0.1));
    particleDef2.gravity.setBase(1.8f);
    // Gravity keeps its full 1.8 while the values read 1, 1 up to 0.9 of the time axis, then falls
    // to 0 at 1. Both arrays have three entries, so each value pairs with one time.
    particleDef2.gravity.setCurve(new float[]{1, 1, 0}, curve(0, 0.9, 1), true);
    particleDef2.rotationOffset = 0.03f;
    particleDef2.directionMode = 5;
    particleDef2.size.setBase(1);
    // Size goes 0.4, 1, 0.2, rising then shrinking, where createDoubleRing only grows from 0.7 to
    // 1.
    particleDef2.size.setCurve(curve(0.4, 1, 0.2));
    particleDef2.inheritedSpeed.setBase(1);
    particleDef2.inheritedSpeed.setCurve(curve(1, 0.1));
    particleDef2.sizeFactor.setCurve(curve(1.7, 0.5));
    // inheritedLife goes from 2 to 1. createDoubleRing leaves this curve unset.
    particleDef2.inheritedLife.setCurve(new float[]{2, 1});
    // Trail particle on each spoke: a 15 by 15 white circle at rate 50 and lifetime 1400, with
    // glow 0 instead of the flickering glow used in createDoubleRing.
    BallFrames particleDef3 = particleDef2.addParticle();
    particleDef3.rate.setBase(50);
    particleDef3.lifetime.setStart(1400);
    particleDef3.width = 15;
    particleDef3.height = 15;
    particleDef3.addTexture(R.drawable.circle_white);
    particleDef3.glow.setBase(0);
    particleDef3.colorMode = 5;
    // Alpha holds at 1 until 0.7 of the time axis and fades to 0 at the end.
    particleDef3.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.7, 1), true);
    particleDef3.heightScale.setBase(0.4f);
    particleDef3.scale.setBase(0.4f);
    particleDef3.scale.setCurve(curve(0.6, 1));
    // The ring goes in as the burst, with whistleSoundId3 at launch and explodeSoundId at the
    // burst.
    emitters[0] = buildPerformEmitter(preset, riser, circleDef,
        FireworksPresets.whistleSoundId3,
        FireworksPresets.explodeSoundId);
    return FireworksPresets.createGroup(emitters);
  }

  public ParticleSystem buildSparkleBurst(FireworksPresets.Preset preset) {
    EmitterConfig2[] emitters = new EmitterConfig2[1];
    EmitterConfig2 riser = createRisingHead(preset.imageResId);
    // Sparkle shell root: a wide 400 by 100 area with angle 90 and a full 360 range, endCount 1
    // and lifetime 2000.
    EmitterConfig2 ringDef = new EmitterConfig2(activity);
    ringDef.endCount = 1;
    ringDef.lifetime.setStart(2000);
    ringDef.emission.setBase(1.685f);
    ringDef.width = 400;
    ringDef.height = 100;
    ringDef.angle.setStart(90);
    ringDef.angleRange.setStart(360);
    ringDef.lifetimeRange.setStart(1.985f);
    ringDef.countRange.setStart(1.992f);
    // Smoke is added before the spark child, as in the other burst roots here.
    ringDef.add(createSmokeEmitter());
    // Spark sub-emitter at rate 10, lifetime start 300 with end 200, speed 4 with spread 2 easing
    // from 1.5 to 1, and gravity 1.3. It uses directionMode 1, the same mode as its particle.
    EmitterConfig2 sparkDef = ringDef.addEmitter();
    sparkDef.rate.setBase(10);
    sparkDef.lifetime.start.setValue(300);
    sparkDef.lifetime.setEnd(200);
    sparkDef.sizeFactor.setCurve(curve(1.7, 0.5));
    sparkDef.inheritedLife.setCurve(new float[]{2, 1});
    sparkDef.directionMode = 1;
    sparkDef.inheritedScale.setBase(0.3f);
    sparkDef.speed.setBase(4);
    sparkDef.speed.setSpread(2);
    sparkDef.speed.setCurve(new float[]{1.5f, 1});
    sparkDef.gravity.setBase(1.3f);
    sparkDef.tintRange.setStart(0.5f);
    sparkDef.angle.setStart(90);
    sparkDef.angleRange.setStart(330);
    BallFrames sparkParticle = sparkDef.addParticle();
    sparkParticle.name = "Particle";
    sparkParticle.width = 10;
    sparkParticle.height = 10;
    sparkParticle.tintStrength = 1;
    sparkParticle.tinted = false;
    sparkParticle.addVariant(0, R.drawable.star_gradient6, false);
    sparkParticle.frameDuration = 17;
    sparkParticle.glow.setBase(2);
    sparkParticle.glow.setCurve(new float[]{1, 0.2f, 0});
    sparkParticle.directionMode = 1;
    // Four gradient stops for four colours: the preset tint at 0, orange at 0.58, red at 0.85 and
    // black at 1. The alpha curve below starts fading at the same 0.58.
    sparkParticle.source.buildGradient(new float[]{0, 0.58f, 0.85f, 1}, preset.tintColor,
        R.color.orange, R.color.RED, R.color.black);
    sparkParticle.alpha.setCurve(new float[]{1, 1, 0}, new float[]{0, 0.58f, 1}, true);
    sparkParticle.tintStrength = 0;
    sparkParticle.scale.setBase(5);
    sparkParticle.scale.setCurve(new float[]{0.3f, 0.25f, 0.28f});
    sparkParticle.heightScale.setBase(8);
    sparkParticle.heightScale.setCurve(new float[]{1, 0.3f, 0.3f});
    sparkParticle.alpha.setBase(1);
    sparkParticle.lifetime.start.setValue(500);
    sparkParticle.lifetime.setEnd(300);
    sparkParticle.rate.setBase(250);
    sparkParticle.angle.setStart(0);
    sparkParticle.angleRange.setStart(360);
    sparkParticle.speed.setBase(8);
    sparkParticle.speed.setSpread(15);
    // Speed base 8 with spread 15. The curve falls from 2 at time 0 to 0.2 at 0.6 and 0 at the
    // end, after which only gravity 6.5 moves the sparks.
    sparkParticle.speed.setCurve(new float[]{2, 0.2f, 0}, new float[]{0, 0.6f, 1}, true);
    sparkParticle.gravity.setBase(6.5f);
    sparkParticle.rotationSpeed.setBase(10000000);
    // Launch uses whistleSoundId2, and the burst end plays crackleSoundId instead of an explosion
    // sound.
    emitters[0] = buildPerformEmitter(preset, riser, ringDef,
        FireworksPresets.whistleSoundId2,
        FireworksPresets.crackleSoundId);
    return FireworksPresets.createGroup(emitters);
  }

  /**
   * Static: it needs no activity because every level comes from parent.addEmitter(). It adds a
   * one-shot SideEmitter offset sideways from the parent and returns the inner spray level, not
   * the offset level, so the caller's particles go on the level that has rate and speed. Example
   * with screenWidth 1080: 540 - 200 = 340, so x is -340 on the left and 340 on the right. The
   * integer division runs before the sign is applied.
   */
  public static EmitterConfig2 buildSideEmitter(boolean isLeftSide, EmitterConfig2 parent) {
    EmitterConfig2 level1 = parent.addEmitter();
    level1.name = "SideEmitter";
    level1.spawnPosition.x = (FireworksOverlay.screenWidth / 2 - 200) * (isLeftSide ? -1 : 1);
    level1.spawnPosition.y = 0;
    level1.startCount = 1;
    level1.lifetime.setStart(3000);
    EmitterConfig2 level2 = level1.addEmitter();
    // The spray level's lifetime of 4000 is longer than the 3000 of the offset level that holds
    // it.
    level2.lifetime.setStart(4000);
    level2.rate.setBase(10);
    level2.shape = 3;
    level2.evenSpread = true;
    level2.angleJitter = 0;
    level2.speed.setBase(10);
    level2.speed.setSpread(4);
    // 50 and 130 mirror each other about 90, so the left and right sprays are symmetric, each
    // fanned over a 40-degree range.
    level2.angle.setStart(isLeftSide ? 50 : 130);
    level2.angleRange.setStart(40);
    // Gravity -4 has the opposite sign to every other gravity base set in this class.
    level2.gravity.setBase(-4);
    return level2;
  }

  /**
   * Sets only a name and a lifetime of delay, with no children or particles, so whatever the
   * caller adds is all that appears. A delay of 0 gives the same zero lifetime that
   * createMainEmitter uses.
   */
  public EmitterConfig2 createDelayEmitter(int delay) {
    EmitterConfig2 delayEmitter = new EmitterConfig2(activity);
    delayEmitter.name = "DelayEmitter";
    delayEmitter.lifetime.setStart(delay);
    return delayEmitter;
  }


  /**
   * `size` sets both width and height. The bitmap from `maskResId` becomes the emitter texture
   * together with `shape` 4, the same pairing that `createSmileyPath` and `createRouteMover`
   * use. `startCount` is passed straight to the circle particles.
   */
  public EmitterConfig2 createCircleBurst(int maskResId, int startCount, int size) {
    EmitterConfig2 circleEmitter = new EmitterConfig2(activity);
    circleEmitter.endCount = 1;
    circleEmitter.lifetime.setStart(1000);
    // Chained assignment: `width` takes `size` first, then `height` takes that same value.
    circleEmitter.height = circleEmitter.width = size;
    // Each circle burst gets a spawn rotation of 0 with spread 120.
    circleEmitter.spawnRotation.setBase(0);
    circleEmitter.spawnRotation.setSpread(120);
    circleEmitter.shape = 4;
    // The mask bitmap is made from the emitter's own activity field on every call.
    circleEmitter.shapeBitmap = ViewUtils.drawableToBitmap(circleEmitter.activity, maskResId);
    circleEmitter.inheritedScale.setBase(0.7f);
    circleEmitter.inheritedScale.setSpread(0.6f);
    circleEmitter.add(createSmokeEmitter());
    BallFrames particleDef = circleEmitter.addParticle();
    // startCount is passed through with no range check, so zero or negative values reach the
    // particle config unchanged.
    particleDef.startCount = startCount;
    particleDef.lifetime.setStart(3000);
    particleDef.addTexture(R.drawable.circle_white);
    particleDef.width = 10;
    particleDef.height = 10;
    particleDef.alpha.setBase(1);
    // Alpha holds at 1 to 0.8 of the time axis, then fades to 0.
    particleDef.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.8, 1), true);
    particleDef.glow.setBase(0);
    particleDef.scale.setBase(0.25f);
    particleDef.scale.setSpread(0);
    particleDef.scale.setCurve(curve(1, 2.5));
    particleDef.speed.setBase(3);
    particleDef.speed.setSpread(0.5f);
    // Four speed values pair with four times: 1 at 0, 0.4 at 0.05, 0.1 at 0.6 and 0 at 1, so the
    // dots lose most of their speed almost at once. The last argument is false here, unlike most
    // curves in this class.
    particleDef.speed.setCurve(curve(1, 0.4, 0.1, 0), curve(0, 0.05, 0.6, 1), false);
    particleDef.rotationOffset = 0.1f;
    particleDef.directionMode = 5;
    particleDef.gravity.setBase(0.7f);
    particleDef.gravity.setSpread(0.6f);
    // Gravity stays 0 until 0.6 of the time axis and climbs to 2.5 at the end, so the dots spread
    // outward before gravity acts.
    particleDef.gravity.setCurve(curve(0, 0, 2.5), curve(0, 0.6, 1), true);
    return circleEmitter;
  }

  /**
   * Ring burst with two circle-particle children per spark. `maskResId` is used as the texture of
   * the second child, and `size` as its scale. `color` feeds `colors`.
   */
  public EmitterConfig2 createDoubleRing(int maskResId, float size, boolean tinted, int color) {
    // Ring builder used by buildStarTrail. The root matches buildDoubleBurst's ring, while the
    // spokes use triangularSum(3), speed 10, gravity 2 and a size curve from 0.7 to 1.
    EmitterConfig2 circleDef = new EmitterConfig2(activity);
    circleDef.endCount = 1;
    circleDef.lifetime.setStart(1000);
    circleDef.width = 50;
    circleDef.height = 50;
    circleDef.shape = 2;
    circleDef.evenSpread = true;
    circleDef.angleJitter = 1.5f;
    circleDef.colors.setColors(color);
    circleDef.add(createSmokeEmitter());
    EmitterConfig2 particleDef2 = circleDef.addEmitter();
    particleDef2.startCount = ShapeLayout.triangularSum(3);
    particleDef2.lifetime.setStart(2000);
    particleDef2.shape = 3;
    particleDef2.evenSpread = true;
    particleDef2.speed.setBase(10);
    particleDef2.speed.setCurve(curve(1, 0.1));
    particleDef2.gravity.setBase(2);
    particleDef2.gravity.setCurve(new float[] { 1, 1, 0 }, curve(0, 0.9, 1), true);
    particleDef2.rotationOffset = 0.03f;
    particleDef2.directionMode = 5;
    particleDef2.size.setBase(1);
    particleDef2.size.setCurve(curve(0.7, 1));
    particleDef2.inheritedSpeed.setBase(1);
    particleDef2.inheritedSpeed.setCurve(curve(1, 0.1));
    particleDef2.sizeFactor.setCurve(curve(1.7, 0.5));
    // First child: a continuous white-circle trail at rate 30 and lifetime 1400, with scale 0.33.
    BallFrames particleDef3 = particleDef2.addParticle();
    particleDef3.rate.setBase(30);
    particleDef3.lifetime.setStart(1400);
    particleDef3.width = 15;
    particleDef3.height = 15;
    particleDef3.addTexture(R.drawable.circle_white);
    particleDef3.glow.setBase(2);
    // Eight glow values pair with eight times: 30 through 0.5, then 160, 0, 160, 0, 160, 0 from
    // 0.74 to 1, giving three flashes late in the trail's life.
    particleDef3.glow.setCurve(new float[]{30, 30,160, 0, 160, 0, 160, 0}, curve(0,  0.5,0.74,0.78,0.82,0.86,0.92,1), true);


    particleDef3.colorMode = 5;
    particleDef3.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.7, 1), true);
    particleDef3.scale.setBase(0.33f);
    // Second child: one particle per spoke (startCount 1) in mode 4, lasting 3000, textured with
    // the caller's maskResId and tinted flag.
    BallFrames particleDef4 = particleDef2.addParticle();
    particleDef4.startCount = 1;
    particleDef4.mode = 4;
    particleDef4.lifetime.setStart(3000);
    particleDef4.width = 15;
    particleDef4.height = 15;
    particleDef4.addTexture(maskResId);
    particleDef4.glow.setBase(0);
    particleDef4.tinted = tinted;
    particleDef3.tintStrength = 50;
    particleDef4.colorMode = 5;
    particleDef4.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.9, 1), true);
    particleDef4.scale.setBase(size);
    // Scale rises from 2 to 4 by 0.7, then drops to 0.1, over the caller's size base.
    // buildStarTrail passes 1.0.
    particleDef4.scale.setCurve(curve(2, 4, 0.1), curve(0,  0.7,1), true);
    particleDef4.rotationSpeed.setBase(0);
    particleDef4.rotationSpeed.setSpread(5);

    return circleDef;
  }

  /**
   * Main emitter, then a 10-second spawner with `startCount` 16, then a spreading emitter that carries
   * `particleDef`. The 18-value turn array alternates -1 and 1 after its first two entries.
   */
  public EmitterConfig2 createFlashEmitter(BallFrames particleDef) {
    // Three-level tree. Only the top level is returned, and particleDef ends up on the innermost
    // level.
    EmitterConfig2 emitter = createMainEmitter();
    emitter.width = 800;
    emitter.height = 0;
    emitter.evenSpread = true;
    EmitterConfig2 emitter2 = emitter.addEmitter();
    emitter2.lifetime.setStart(10000);
    emitter2.startCount = 16;
    EmitterConfig2 emitter3 = emitter2.addEmitter();
    emitter3.lifetime.setStart(2000);
    // Rate 0.5 for 2000, and speed 20 with spread 4 at angle 90 with range 0. Any deviation from
    // 90 comes from the turn settings that follow.
    emitter3.rate.setBase(0.5f);
    emitter3.shape = 3;
    emitter3.evenSpread = true;
    emitter3.angleJitter = 0;
    emitter3.speed.setBase(20);
    emitter3.speed.setSpread(4);
    emitter3.angle.setStart(90);
    emitter3.angleRange.setStart(0);
    emitter3.turn.setBase(0);
    emitter3.turn.setSpread(30);
    emitter3.turn.setCurve(new float[]{0, 0.5f, -1, 1, -1, 1, -1, 1, -1, 1, -1, 1, -1, 1, -1, 1, -1, 1});
    emitter3.add(particleDef);
    return emitter;
  }

  /**
   * The second level's start angle is not a fixed value. It is sampled by a `CurveSampler` from
   * 135 at time 0 to 45 at time 100. `angleRange` 0 leaves that sampled value unchanged.
   */
  public EmitterConfig2 createSwirlEmitter(BallFrames particleDef) {
    // Three levels as in createFlashEmitter, but the middle level fires once and runs for 3000.
    EmitterConfig2 emitter = createMainEmitter();
    EmitterConfig2 emitter2 = emitter.addEmitter();
    emitter2.startCount = 1;
    emitter2.lifetime.setStart(3000);
    float[] angles = {135, 45};
    float[] times = {0, 100};
    emitter2.angle.start.curve = new CurveSampler(angles, times, true);
    emitter2.angleRange.setStart(0);
    EmitterConfig2 emitter3 = emitter2.addEmitter();
    emitter3.lifetime.setStart(5000);
    emitter3.rate.setBase(10);
    emitter3.shape = 3;
    emitter3.evenSpread = true;
    emitter3.angleJitter = 0;
    // directionMode 2 with speed 15 and rate 10 for 5000. The other three-level builders leave
    // directionMode unset.
    emitter3.directionMode = 2;
    emitter3.speed.setBase(15);
    emitter3.add(particleDef);
    return emitter;
  }

  /**
   * Three-level builder like createSwirlEmitter, but the spray is a narrow 15-degree fan at 90
   * with gravity 4.5 and speed easing from 1 to 0.5.
   */
  public EmitterConfig2 createStreakEmitter(BallFrames particleDef) {
    EmitterConfig2 emitter = createMainEmitter();
    EmitterConfig2 emitter2 = emitter.addEmitter();
    emitter2.lifetime.setStart(5000);
    emitter2.startCount = 1;
    EmitterConfig2 emitter3 = emitter2.addEmitter();
    emitter3.lifetime.start.setValue(5000);
    emitter3.lifetime.setEnd(500);
    emitter3.rate.setBase(15);
    emitter3.shape = 3;
    emitter3.evenSpread = true;
    emitter3.angleJitter = 0;
    emitter3.angle.setStart(90);
    emitter3.angleRange.setStart(15);
    emitter3.gravity.setBase(4.5f);
    emitter3.speed.setBase(20);
    emitter3.speed.setSpread(3);
    emitter3.speed.setCurve(new float[]{1, 0.5f});
    emitter3.add(particleDef);
    return emitter;
  }

  public EmitterConfig2 createLinkedEmitter(EmitterConfig2 emitter1, EmitterConfig2 emitter2, int delay) {
    EmitterConfig2 emitter = createMainEmitter();
    // The middle level fires once and lives 1500. Both caller emitters go on the level below it.
    EmitterConfig2 emitter3 = emitter.addEmitter();
    emitter3.lifetime.setStart(1500);
    emitter3.startCount = 1;
    EmitterConfig2 emitter4 = emitter3.addEmitter();
    // delay sets the rate as (delay - 1 + 0.001) / 1.5. With delay 4 this is 3.001 / 1.5, about
    // 2.0007. With delay 1 it is about 0.00067, so the 0.001 keeps the rate just above zero
    // instead of exactly 0.
    emitter4.rate.setBase((delay - 1 + 0.001f) / 1.5f);
    emitter4.lifetime.start.setValue(2000);
    emitter4.lifetime.setEnd(1000);
    emitter4.angle.setStart(90);
    emitter4.angleRange.setStart(40);
    emitter4.speed.setBase(20);
    emitter4.speed.setCurve(curve(1, 0.5));
    emitter4.gravity.setBase(3);
    emitter4.add(emitter1);
    emitter4.add(emitter2);
    return emitter;
  }

  /**
   * Builds the launch for every preset here. The returned main emitter sits at preset.origin. Its
   * single child is the rocket, which rises at angle 90 and holds the start and end sound ids. The
   * rocket gets four children in this order: riser, a head from createEmitterHead, a
   * path-following trail sub-emitter, and last burstEmitter.
   */
  public EmitterConfig2 buildPerformEmitter(
      FireworksPresets.Preset preset,
      EmitterConfig2 riser, EmitterConfig2 burstEmitter,
      int startSound, int endSound) {
    EmitterConfig2 performEmitterDef = createMainEmitter();
    performEmitterDef.startPosition.set(preset.origin);
    // Rocket lifetime scales with screen height. A 1920-high screen gives 1920 / 2.7, about 711,
    // used as the lifetime start with end 200.
    float duration = FireworksOverlay.screenHeight / 2.7f;
    EmitterConfig2 burstEmitterDef = performEmitterDef.addEmitter();
    burstEmitterDef.name = "performEmitterDef";
    burstEmitterDef.lifetime.start.setValue(duration);
    burstEmitterDef.lifetime.setEnd(200);
    burstEmitterDef.startCount = 1;
    burstEmitterDef.shape = 3;
    burstEmitterDef.angle.setStart(90);
    burstEmitterDef.angleRange.setStart(0);
    burstEmitterDef.speed.setBase(110);
    // Speed 110 holds through 0.4 of the time axis, then drops to 0.2 by 0.5 and to 0.1 at the
    // end.
    burstEmitterDef.speed.setCurve(curve(1, 1, 0.2, 0.1), curve(0, 0.4, 0.5, 1), true);
    // drift rockets launched near a screen edge back towards the centre
    float drift = 0;
    // Example with screenWidth 1000: origin x 850 is past 800, so drift is -2; x 150 is under 200,
    // so drift is 2; x 500 keeps 0. Points exactly at 800 or 200 also keep 0 because both tests
    // are strict.
    if (preset.origin.x > FireworksOverlay.screenWidth * 0.8f) {
      drift = -2;
    } else if (preset.origin.x < (FireworksOverlay.screenWidth * 0.2f)) {
      drift = 2;
    }
    burstEmitterDef.turn.setBase(drift);
    // Spread 4 around that drift, with a 0, 1, 0 curve, so the turn is zero at both ends and
    // largest in the middle.
    burstEmitterDef.turn.setSpread(4);
    burstEmitterDef.turn.setCurve(new float[]{0, 1, 0});
    burstEmitterDef.startSoundId = startSound;
    burstEmitterDef.endSoundId = endSound;
    burstEmitterDef.add(riser);
    EmitterConfig2 particleDef = createEmitterHead();
    burstEmitterDef.add(particleDef);
    // Trail sub-emitter that follows the rocket path. Its inheritedSpeed stays at 1 until 0.7
    // before dropping to 0.2 and 0.1, later than the rocket's own drop at 0.4.
    EmitterConfig2 particleDef2 = burstEmitterDef.addEmitter();
    particleDef2.followPath = true;
    particleDef2.inheritedSpeed.setCurve(curve(1, 1, 0.2, 0.1), curve(0, 0.7, 0.85, 1), true);
    particleDef2.sizeFactor.setCurve(curve(1, 1, 0.3, 0.2));
    particleDef2.shape = 3;
    particleDef2.evenSpread = true;
    // Built directly and attached with add instead of addParticle. It matches createHeadParticle
    // apart from size 30 by 80, speed 1.5 with spread 1 and a curve(1, 0.2) speed curve, and rate
    // 150.
    BallFrames particleDef3 = new BallFrames(activity);
    particleDef3.name = "Particle";
    particleDef3.width = 30;
    particleDef3.height = 80;
    particleDef3.addVariant(0, R.drawable.star_gradient8, false);
    particleDef3.glow.setBase(1.5f);
    particleDef3.source.setColors(R.color.yellow, R.color.red);
    particleDef3.alpha.setBase(1);
    particleDef3.alpha.setCurve(new float[]{1, 1, 1, 0});
    particleDef3.colorMode = 1;
    particleDef3.scale.setBase(1);
    particleDef3.scale.setCurve(new float[]{1, 0.5f});
    particleDef3.speed.setBase(1.5f);
    particleDef3.speed.setSpread(1);
    particleDef3.speed.setCurve(curve(1, 0.2));
    particleDef3.lifetime.setStart(1000);
    particleDef3.rate.setBase(150);
    particleDef3.angle.setStart(90);
    particleDef3.angleRange.setStart(360);
    particleDef2.add(particleDef3);
    burstEmitterDef.add(burstEmitter);
    return performEmitterDef;
  }

  /**
   * Flies a smiley along a fixed route twice: one copy on sPoints and one on their horizontal
   * mirror. Each copy turns its polyline into velocity key frames timed by the share of path
   * length covered. Every segment's velocity has the same magnitude acc, so the speed along the
   * route is even.
   */
  public EmitterConfig2 createSmileyPath() {
    // Integer division: for an odd width such as 1081, cx is 540.
    int cx = FireworksOverlay.screenWidth / 2;
    // Six (x, y) pairs in twelve floats. Only the first and last x depend on screen width; the
    // rest are fixed pixel values.
    float[] sPoints = {
        cx, 100,
        200, 1000,
        900, 300,
        200, 1300,
        590, 800,
        cx, 600,
    };
    // same route mirrored horizontally
    float[] splineArray = new float[sPoints.length];
    // Even indices are x values and become width - x, while odd y values are copied. With width
    // 1080, (200, 1000) becomes (880, 1000).
    for (int i = 0; i < sPoints.length; i++) {
      boolean xPoint = i % 2 == 0;
      int width = FireworksOverlay.screenWidth;
      splineArray[i] = (xPoint ? width - sPoints[i] : sPoints[i]);
    }
    EmitterConfig2 pathEmitter = createMainEmitter();
    // Matches the first route point (cx, 100).
    pathEmitter.startPosition.x = FireworksOverlay.screenWidth / 2;
    pathEmitter.startPosition.y = 100;

    // Two passes build two sub-emitters that differ only in the route array chosen.
    for (int sx = 0; sx < 2; sx++) {
      EmitterConfig2 emitter2 = pathEmitter.addEmitter();
      // 11000 serves both as the lifetime and as the divisor that turns total length into acc
      // below.
      float dt = 11000;
      emitter2.lifetime.setStart(dt);
      emitter2.startCount = 1;
      emitter2.spawnPosition.x = 0;
      emitter2.spawnPosition.y = 0;
      emitter2.shapeBitmap = ViewUtils.drawableToBitmap(emitter2.activity, R.drawable.smily01);
      emitter2.shape = 4;
      emitter2.height = 300;
      emitter2.width = 300;
      float[] points = sx == 0 ? sPoints : splineArray;
      int numPoints = points.length;
      // For twelve floats, pointCount is 6 and keyCount 11. That is one key at each of five
      // segment starts, one at each of five midpoints, and one final key.
      int pointCount = numPoints / 2;
      float[] vx = new float[pointCount];
      float[] vy = new float[pointCount];
      float[] acurv = new float[pointCount];
      int keyCount = numPoints - 1;
      float[] keysX = new float[keyCount];
      float[] keysY = new float[keyCount];
      float[] pathTimes = new float[keyCount];
      float[] len = new float[pointCount];
      float totalLength = 0;
      // Visits the five segments between consecutive points (i = 0, 2, ..., 8). len[5] stays 0 and
      // is never read.
      for (int i = 0; i < points.length - 3; i += 2) {
        totalLength += len[i / 2] = ViewUtils.distance(
            points[i], points[i + 1],
            points[i + 2], points[i + 3]
        );
      }
      // Worked example: a 5500-long route gives 5500 / 11000 * 33 = 16.5, the magnitude every
      // segment velocity gets below.
      float acc = (totalLength / dt * 33);
      // per-segment velocities and the cumulative share of the path length
      for (int i = 0; i < points.length - 3; i += 2) {
        int idx = i / 2;
        float l = len[idx];
        // Unit direction of the segment times acc. Two equal consecutive points would make l zero
        // and the division non-finite.
        vx[idx] = (points[i + 2] - points[i]) / l * acc;
        vy[idx] = (points[i + 3] - points[i + 1]) / l * acc;
        // Accumulates the fraction of total length reached at each segment end, so acurv[0] is 0
        // and acurv[5] ends at or very near 1.
        acurv[idx + 1] = (float) (acurv[idx] + l / totalLength);
      }
      // The last point has no outgoing segment, so it reuses the last segment's velocity.
      vx[vx.length - 1] = vx[vx.length - 2];
      vy[vy.length - 1] = vy[vy.length - 2];
      // For each segment, the key at its start takes that segment's velocity and time. The key at
      // the midpoint of its length share takes the midpoint of v[i] and v[i + 1].
      for (int i = 0; i < vx.length - 1; i++) {
        keysX[i * 2] = vx[i];
        keysX[i * 2 + 1] = (vx[i + 1] - vx[i]) * 0.5f + vx[i];
        keysY[i * 2] = vy[i];
        keysY[i * 2 + 1] = (vy[i + 1] - vy[i]) * 0.5f + vy[i];
        pathTimes[i * 2] = acurv[i];
        pathTimes[i * 2 + 1] = (acurv[i] + acurv[i + 1]) * 0.5f;
      }
      // Key 10 closes both curves with the final velocity at time 1, even if the summed fractions
      // fall slightly short of 1.
      keysX[keyCount - 1] = vx[vx.length - 1];
      keysY[keyCount - 1] = vy[vy.length - 1];
      pathTimes[keyCount - 1] = 1;
      emitter2.velocityX.setBase(1);
      // Both axes share pathTimes, so the x and y keys stay aligned in time.
      emitter2.velocityX.setCurve(keysX, pathTimes, false);
      emitter2.velocityY.setBase(1);
      emitter2.velocityY.setCurve(keysY, pathTimes, false);
      emitter2.mode = 2;
      emitter2.angle.setStart(72);
      emitter2.angleRange.setStart(0);
      emitter2.sizeFactor.setCurve(curve(0.1, 2));
      emitter2.inheritedSpeed.setCurve(curve(1, 1, 0.2));
      emitter2.inheritedScale.setCurve(curve(0.2, 0.2, 1), curve(0, 0.8, 1), true);
      // First particle: a dense white-dot trail at rate 5000 and scale 0.1, with lifetime start
      // 1500 and end 2000.
      BallFrames pathEmitterDef = emitter2.addParticle();
      pathEmitterDef.addTexture(R.drawable.circle_white);
      pathEmitterDef.lifetime.start.setValue(1500);
      pathEmitterDef.lifetime.setEnd(2000);
      pathEmitterDef.rate.setBase(5000);
      pathEmitterDef.scale.setBase(0.1f);
      pathEmitterDef.glow.setBase(0);
      pathEmitterDef.speed.setBase(4);
      pathEmitterDef.speed.setSpread(2);
      pathEmitterDef.speed.setCurve(new float[]{1, 0});
      // Second particle: one smiley sprite (endCount 1, mode 4) at the same 300 size as the
      // emitter, with alpha going 0, 1, 0.2.
      BallFrames pathEmitterDef2 = emitter2.addParticle();
      pathEmitterDef2.addTexture(R.drawable.smily01);
      pathEmitterDef2.mode = 4;
      pathEmitterDef2.lifetime.setStart(4000);
      pathEmitterDef2.endCount = 1;
      pathEmitterDef2.source.setColors(R.color.WHITE);
      pathEmitterDef2.height = 300;
      pathEmitterDef2.width = 300;
      pathEmitterDef2.tinted = true;
      pathEmitterDef2.tintStrength = 0;
      pathEmitterDef2.alpha.setBase(1);
      pathEmitterDef2.alpha.setCurve(curve(0, 1, 0.2));
    }
    return pathEmitter;
  }


  /**
   * Moves a face texture along a fixed five-segment `Path2` route in absolute coordinates.
   * The route starts at (100, 1500), which matches `startPosition`.
   */
  public EmitterConfig2 createRouteMover() {
    // Route version that gives the points to Path2 under mode 5, instead of building velocity keys
    // as createSmileyPath does.
    EmitterConfig2 routeMover = createMainEmitter();
    routeMover.startPosition.x = 100;
    routeMover.startPosition.y = 1500;
    EmitterConfig2 routeEmitter = routeMover.addEmitter();
    routeEmitter.name = "MoveInRoute";
    routeEmitter.lifetime.setStart(4000);
    routeEmitter.startCount = 1;
    routeEmitter.spawnPosition.x = 0;
    routeEmitter.spawnPosition.y = 0;
    routeEmitter.shapeBitmap = ViewUtils.drawableToBitmap(routeEmitter.activity, R.drawable.face01);
    routeEmitter.shape = 4;
    routeEmitter.height = 300;
    routeEmitter.width = 300;
    routeEmitter.mode = 5;
    double[] spline2 = {100, 1500, 900, 1200, 950, 1500, 100, 900, 50, 1400, 550, 600};
    ArrayList<Vector2> points = new ArrayList<>();
    // Pairs the twelve doubles into six Vector2 points. The bound length - 1 stops the loop after
    // i = 10, the last x.
    for (int i = 0; i < spline2.length - 1; i += 2) {
      points.add(new Vector2((float) spline2[i], (float) spline2[i + 1]));
    }
    routeEmitter.path = new Path2(points);
    routeEmitter.angle.setStart(72);
    routeEmitter.angleRange.setStart(0);
    // The first of three particles is a path-following white dot, 30 by 30.
    BallFrames particleBall = routeEmitter.addParticle();
    particleBall.addTexture(R.drawable.circle_white);
    particleBall.width = 30;
    particleBall.height = 30;
    particleBall.source.setColors(R.color.WHITE);
    particleBall.glow.setBase(0);
    particleBall.rotationSpeed.setBase(10000000);
    particleBall.followPath = true;

    // These emitter curves are set after the first particle is added. They match createSmileyPath
    // except that inheritedSpeed here is 1, 0.2, 0.2.
    routeEmitter.sizeFactor.setCurve(curve(0.1, 2));
    routeEmitter.inheritedSpeed.setCurve(curve(1, 0.2, 0.2));
    routeEmitter.inheritedScale.setCurve(curve(0.2, 0.2, 1), curve(0, 0.8, 1), true);
    BallFrames circleParticle = routeEmitter.addParticle();
    circleParticle.addTexture(R.drawable.circle_white);
    circleParticle.lifetime.start.setValue(1500);
    circleParticle.lifetime.setEnd(1000);
    circleParticle.rate.setBase(5000);
    circleParticle.scale.setBase(0.1f);
    circleParticle.glow.setBase(0);
    circleParticle.speed.setBase(4);
    circleParticle.speed.setCurve(new float[]{1, 0});
    BallFrames drawular = routeEmitter.addParticle();
    drawular.addTexture(R.drawable.face01);
    drawular.mode = 4;
    // The face sprite's lifetime of 6000 is longer than the emitter's 4000.
    drawular.lifetime.setStart(6000);
    drawular.endCount = 1;
    drawular.source.setColors(R.color.WHITE);
    drawular.height = 300;
    drawular.width = 300;
    drawular.tinted = true;
    drawular.tintStrength = 0;
    drawular.alpha.setBase(1);
    drawular.alpha.setCurve(curve(0.1, 1, 0.2));
    return routeMover;
  }


  /**
   * `small` chooses a 20 x 30 sprite; otherwise it is 30 x 100.
   */
  public BallFrames createSpriteParticle(int maskResId, boolean small) {
    // Returns a detached BallFrames, the kind of argument that createFlashEmitter,
    // createSwirlEmitter and createStreakEmitter take.
    BallFrames render = new BallFrames(activity);
    render.lifetime.setStart(5000);
    render.rate.setBase(10);
    render.rate.setSpread(4);
    render.width = small ? 20 : 30;
    render.height = small ? 30 : 100;
    render.addTexture(maskResId);
    render.angle.setStart(90);
    render.angleRange.setStart(30);
    render.speed.setBase(30);
    render.speed.setSpread(10);
    render.gravity.setBase(6);
    render.gravity.setSpread(2);
    render.tinted = true;
    render.tintStrength = 0;
    render.glow.setBase(0);
    render.alpha.setBase(1);
    // Alpha holds at 1 until 0.9 of the time axis, then fades out.
    render.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.9, 1), true);
    render.rotationSpeed.setSpread(10);
    return render;
  }


  /**
   * Short 500 burst that cycles red, green, blue and yellow. `clipToBounds` is set on it.
   */
  public EmitterConfig2 createRainbowBurst() {
    // Rainbow shell: the root cycles four fixed colours, and its single child of 150 stars uses
    // colorMode 4.
    EmitterConfig2 emitter = new EmitterConfig2(activity);
    emitter.endCount = 1;
    emitter.lifetime.setStart(500);
    emitter.clipToBounds = true;
    emitter.positionJitter = 0.1f;
    emitter.colors.setColors(R.color.RED, R.color.GREEN, R.color.BLUE, R.color.YELLOW);
    emitter.add(createSmokeEmitter());
    BallFrames particleDef = emitter.addParticle();
    particleDef.startCount = 150;
    particleDef.endCount = 150;
    particleDef.lifetime.setStart(2000);
    particleDef.addTexture(R.drawable.star_gradient6);
    particleDef.colorMode = 4;
    particleDef.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.9, 1), true);
    particleDef.speed.setBase(8);
    particleDef.speed.setSpread(1);
    particleDef.speed.setCurve(curve(1, 0.1));
    return emitter;
  }

  /**
   * `color` feeds `colors`, and `createStarBurst` passes
   * `preset.tintColor`. The burst plays the crackle sound at its end.
   */
  public EmitterConfig2 createGlowBurst(int color) {
    // Glow shell root: a 200 by 120 shape-2 area with spawn rotation spread 180 and heightScale 1
    // with spread 0.9. It is coloured by the caller and ends with crackleSoundId.
    EmitterConfig2 defGlowBurst = new EmitterConfig2(activity);
    defGlowBurst.endCount = 1;
    defGlowBurst.lifetime.setStart(2000);
    defGlowBurst.width = 200;
    defGlowBurst.height = 120;
    defGlowBurst.shape = 2;
    defGlowBurst.spawnRotation.setBase(0);
    defGlowBurst.spawnRotation.setSpread(180);
    defGlowBurst.evenSpread = true;
    defGlowBurst.angleJitter = 1f;
    defGlowBurst.heightScale.setBase(1);
    defGlowBurst.heightScale.setSpread(0.9f);
    defGlowBurst.colors.setColors(color);
    defGlowBurst.endSoundId = FireworksPresets.crackleSoundId;
    defGlowBurst.add(createSmokeEmitter());


    BallFrames defStarParticle = defGlowBurst.addParticle();
    defStarParticle.startCount = ShapeLayout.triangularSum(6);
    defStarParticle.lifetime.start.setValue(3000);
    defStarParticle.lifetime.setEnd(1000);
    defStarParticle.addTexture(R.drawable.star_gradient6);
    defStarParticle.width = 20;
    defStarParticle.height = 60;
    defStarParticle.colorMode = 4;
    defStarParticle.alpha.setBase(1);
    // Five alpha values at five times: 1 until 0.4, a dip to 0.5 at 0.69, back to 1 at 0.7 and
    // holding to the end.
    defStarParticle.alpha.setCurve(curve(1, 1, 0.5, 1, 1), curve(0, 0.4, 0.69, 0.7, 1), true);
    defStarParticle.glow.setBase(1);
    // Glow stays 0 through 0.7, then reaches 300 at 0.74, 0.82 and 0.92 with 0 between. That gives
    // three flashes, stronger than the 160 used on the ring trails.
    defStarParticle.glow.setCurve(new float[]{0, 0, 300,0,300,0,300,0}, curve(0, 0.7, 0.74, 0.78, 0.82, 0.86, 0.92, 1), true);
    defStarParticle.speed.setBase(1.3f);
    defStarParticle.speed.setSpread(0.2f);
    defStarParticle.speed.setCurve(curve(1, 0.1));
    defStarParticle.rotationOffset = 0.03f;
    defStarParticle.scale.setBase(1.9f);
    defStarParticle.scale.setCurve(curve(0.5, 1, 0.4));

    defStarParticle.directionMode = 5;
    defStarParticle.rotationSpeed.setBase(10000000);

    return defGlowBurst;
  }

  /**
   * Fixed-colour ring: the same root as createDoubleRing, but with four set colours instead of a
   * caller colour, and a single trail child.
   */
  public EmitterConfig2 createRedGoldBurst() {
    EmitterConfig2 circleDef = new EmitterConfig2(activity);
    circleDef.endCount = 1;
    circleDef.lifetime.setStart(1000);
    circleDef.width = 50;
    circleDef.height = 50;
    circleDef.shape = 2;
    circleDef.evenSpread = true;
    circleDef.angleJitter = 1.5f;
    circleDef.colors.setColors(R.color.RED, R.color.YELLOW, R.color.GREEN, R.color.blue2);
    circleDef.add(createSmokeEmitter());
    EmitterConfig2 particleDef2 = circleDef.addEmitter();
    // Spokes use triangularSum(4), lifetime start 2200 with end 500, speed 20 easing to 0.3, and
    // gravity 2.5.
    particleDef2.startCount = ShapeLayout.triangularSum(4);
    particleDef2.lifetime.start.setValue(2200);
    particleDef2.lifetime.setEnd(500);
    particleDef2.shape = 3;
    particleDef2.evenSpread = true;
    particleDef2.speed.setBase(20);
    particleDef2.speed.setCurve(curve(1, 0.3));
    particleDef2.gravity.setBase(2.5f);
    particleDef2.rotationOffset = 0.03f;
    particleDef2.directionMode = 5;
    particleDef2.size.setBase(1);
    particleDef2.size.setCurve(curve(0.7, 1));
    particleDef2.inheritedSpeed.setBase(1);
    particleDef2.inheritedSpeed.setCurve(curve(1, 0.1));
    particleDef2.sizeFactor.setCurve(curve(1.7, 0.5));
    BallFrames particleDef3 = particleDef2.addParticle();
    particleDef3.rate.setBase(100);
    particleDef3.lifetime.start.setValue(4000);
    particleDef3.lifetime.setEnd(2000);
    particleDef3.width = 15;
    particleDef3.height = 15;
    particleDef3.addTexture(R.drawable.circle_white);
    particleDef3.glow.setBase(2);
    particleDef3.glow.setCurve(new float[]{30, 30,160, 0, 160, 0, 160, 0}, curve(0,  0.5,0.74,0.78,0.82,0.86,0.92,1), true);

    // Trail particles here move on their own at 0.4 with gravity 1 and spread 0.5, where
    // createDoubleRing's trail sets no speed or gravity.
    particleDef3.speed.setBase(0.4f);
    particleDef3.speed.setCurve(curve(1, 0.2, 0.1));
    particleDef3.gravity.setBase(1);
    particleDef3.gravity.setSpread(0.5f);
    particleDef3.colorMode = 5;
    particleDef3.scale.setBase(0.25f);
    return circleDef;
  }

  /**
   * Same layout as `createGlowBurst` but lasts longer: 2500 for the burst and 3500 ± 1000 for the
   * stars. It is square, 200 x 200, and has no `startSize` or `heightScale` settings. `color`
   * again feeds `colors`.
   */
  public EmitterConfig2 createTrailBurst(int color) {
    EmitterConfig2 defGlowBurst = new EmitterConfig2(activity);
    defGlowBurst.endCount = 1;
    defGlowBurst.lifetime.setStart(2500);
    defGlowBurst.width = 200;
    defGlowBurst.height = 200;
    defGlowBurst.shape = 2;
    defGlowBurst.evenSpread = true;
    defGlowBurst.angleJitter = 1f;
    // Unlike createGlowBurst, this root also sets no spawnRotation.
    defGlowBurst.colors.setColors(color);
    defGlowBurst.endSoundId = FireworksPresets.crackleSoundId;
    defGlowBurst.add(createSmokeEmitter());


    BallFrames defStarParticle = defGlowBurst.addParticle();
    defStarParticle.startCount = ShapeLayout.triangularSum(6);
    defStarParticle.lifetime.start.setValue(3500);
    defStarParticle.lifetime.setEnd(1000);
    defStarParticle.addTexture(R.drawable.star_gradient6);
    defStarParticle.width = 20;
    defStarParticle.height = 80;
    defStarParticle.colorMode = 4;
    defStarParticle.alpha.setBase(1);
    defStarParticle.alpha.setCurve(curve(1, 1, 0.5, 1, 1), curve(0, 0.4, 0.69, 0.7, 1), true);
    defStarParticle.glow.setBase(1);
    defStarParticle.glow.setCurve(new float[]{0, 0, 300,0,300,0,300,0}, curve(0, 0.7, 0.74, 0.78, 0.82, 0.86, 0.92, 1), true);
    defStarParticle.speed.setBase(1.3f);
    defStarParticle.speed.setSpread(0.2f);
    defStarParticle.speed.setCurve(curve(1, 0.1));
    defStarParticle.rotationOffset = 0.03f;
    defStarParticle.scale.setBase(1.9f);
    defStarParticle.scale.setCurve(curve(0.5, 1, 0.4));

    defStarParticle.directionMode = 5;
    defStarParticle.rotationSpeed.setBase(10000000);
    return defGlowBurst;
  }

  /**
   * Ring of falling streaks: a 200 by 200 shape-2 root with four fixed colours and angleJitter
   * 2.5, spokes from triangularSum(6) lasting 4000, and a 10 by 50 white trail on each spoke.
   */
  public EmitterConfig2 createSparkRing() {
    EmitterConfig2 defFireBurst = new EmitterConfig2(activity);
    defFireBurst.endCount = 1;
    defFireBurst.lifetime.setStart(1000);
    defFireBurst.width = 200;
    defFireBurst.height = 200;
    defFireBurst.shape = 2;
    defFireBurst.evenSpread = true;
    defFireBurst.angleJitter = 2.5f;
    defFireBurst.colors.setColors(R.color.RED, R.color.GREEN, R.color.YELLOW, R.color.blue2);
    defFireBurst.add(createSmokeEmitter());

    EmitterConfig2 fireParticle = defFireBurst.addEmitter();
    fireParticle.lifetime.setStart(4000);
    fireParticle.startCount = ShapeLayout.triangularSum(6);
    fireParticle.speed.setBase(1.3f);
    fireParticle.speed.setSpread(0);
    fireParticle.speed.setCurve(curve(1, 0.1));
    fireParticle.rotationOffset = 0.03f;
    fireParticle.gravity.setBase(2);
    // Gravity 2 with a curve from 1 to 0.5.
    fireParticle.gravity.setCurve(curve(1, 0.5));
    fireParticle.directionMode = 5;

    BallFrames circleParticle = fireParticle.addParticle();
    circleParticle.rate.setBase(40);
    circleParticle.lifetime.setStart(4000);
    circleParticle.addTexture(R.drawable.circle_white);
    circleParticle.width = 10;
    circleParticle.height = 50;
    circleParticle.colorMode = 5;
    circleParticle.alpha.setBase(1);
    circleParticle.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.9, 1), true);
    circleParticle.glow.setBase(0);
    circleParticle.scale.setBase(0.2f);
    circleParticle.heightScale.setBase(0.2f);
    // heightScale peaks mid-life: 0.3 at 0, 1 at 0.5 and 0.2 at 1, over a base of 0.2.
    circleParticle.heightScale.setCurve(curve(0.3, 1, 0.2), curve(0, 0.5, 1), true);
    return defFireBurst;
  }

  /**
   * `color` feeds `colors`, and `buildRingBurst` passes
   * `preset.tintColor`. The zero-size main emitter only holds the smoke and a 40-shot spiralling
   * sub-emitter.
   */
  public EmitterConfig2 createSpiralBurst(int color) {

    EmitterConfig2 main = new EmitterConfig2(activity);
    main.endCount = 1;
    main.lifetime.setStart(1000);
    main.width = 0;
    main.height = 0;
    main.shape = 2;
    main.evenSpread = true;
    main.angleJitter = 2.5f;
    main.colors.setColors(color);
    main.clipToBounds = true;
    main.add(createSmokeEmitter());
    // Forty arms at speed 120 with spread 90, easing to 0.4, with lifetime start 2000 and end
    // 1000.
    EmitterConfig2 circleDef = main.addEmitter();
    circleDef.lifetime.start.setValue(2000);
    circleDef.lifetime.setEnd(1000);
    circleDef.startCount = 40;
    circleDef.speed.setBase(120);
    circleDef.speed.setSpread(90);
    circleDef.speed.setCurve(curve(1, 0.4));
    circleDef.rotationOffset = 0.03f;
    circleDef.turn.setBase(0);
    circleDef.turn.setSpread(20);
    // Five turn values at five times: 0 at 0, 0.2 at 0.6, then 1, -1, 1 at 0.7, 0.8 and 1. The
    // arms curl one way, then the other, then back late in flight, with spread 20 around base 0.
    circleDef.turn.setCurve(curve(0, 0.2, 1, -1, 1), curve(0, 0.6, 0.7, 0.8, 1), true);
    circleDef.size.setCurve(curve(0.5, 1, 0.5));

    BallFrames circleParticle = circleDef.addParticle();
    circleParticle.rate.setBase(30);
    circleParticle.lifetime.start.setValue(1000);
    circleParticle.lifetime.setEnd(1000);
    circleParticle.addTexture(R.drawable.star_gradient1);
    circleParticle.width = 12;
    circleParticle.height = 12;
    circleParticle.colorMode = 5;
    circleParticle.glow.setBase(10);
    circleParticle.tinted = true;
    circleParticle.tintStrength = 50;
    circleParticle.alpha.setCurve(new float[]{1, 1, 0});
    circleParticle.directionMode = 4;
    circleParticle.angle.setStart(0);
    circleParticle.angleRange.setStart(360);
    // Scale starts at 5 and drops to 1 by 0.2, so each star starts large and quickly settles.
    circleParticle.scale.setCurve(new float[]{5, 1, 1}, curve(0, .2, 1), true);
    return main;
  }

  /**
   * Long 3500 confetti emitter with a fixed four-colour cycle, turn 25 and `clipToBounds` set.
   */
  public EmitterConfig2 createConfettiBurst() {
    // The confetti root sets its own speed 6 and turn 25. Its sizeFactor rises from 0.1 to 1
    // within the first 0.1 of the time axis.
    EmitterConfig2 mainEmitter = new EmitterConfig2(activity);
    mainEmitter.endCount = 1;
    mainEmitter.lifetime.setStart(3500);
    mainEmitter.colors.setColors(R.color.YELLOW, R.color.GREEN, R.color.RED, R.color.blue2);
    mainEmitter.turn.setBase(25);
    mainEmitter.speed.setBase(6);
    mainEmitter.clipToBounds = true;
    mainEmitter.shape = 3;
    mainEmitter.evenSpread = true;
    mainEmitter.sizeFactor.setCurve(curve(0.1, 1, 1), curve(0, 0.1, 1), true);
    mainEmitter.add(createSmokeEmitter());
    // Dense spray at rate 1000: angle 0 with a range of 20 under directionMode 4, and gravity 5
    // with spread 2 rising from 0.1 to 1 along its curve.
    BallFrames particleEmitter = mainEmitter.addParticle();
    particleEmitter.rate.setBase(1000);
    particleEmitter.lifetime.start.setValue(2000);
    particleEmitter.lifetime.setEnd(1000);
    particleEmitter.addTexture(R.drawable.circle_white);
    particleEmitter.width = 15;
    particleEmitter.height = 15;
    particleEmitter.colorMode = 4;
    particleEmitter.glow.setBase(30);
    particleEmitter.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.9, 1), true);
    particleEmitter.directionMode = 4;
    particleEmitter.angle.setStart(0);
    particleEmitter.angleRange.setStart(20);
    particleEmitter.scale.setBase(0.25f);
    particleEmitter.scale.setCurve(new float[]{1, 2});
    particleEmitter.speed.setBase(10);
    particleEmitter.speed.setSpread(2);
    particleEmitter.speed.setCurve(curve(0.3, 0.4, 1), curve(0, 0.5, 1), true);
    particleEmitter.gravity.setBase(5);
    particleEmitter.gravity.setSpread(2);
    particleEmitter.gravity.setCurve(curve(0.1, 0.5, 1), curve(0, 0.6, 1), true);
    return mainEmitter;
  }


  /**
   * Head that follows the rocket path. `createHeadParticle` is added through `particleConfigs`
   * directly, next to the star child made by `addParticle`.
   */
  public EmitterConfig2 createEmitterHead() {
    // Head placed on the rocket; buildPerformEmitter adds it right after the riser.
    EmitterConfig2 headEmitter = new EmitterConfig2(activity);
    headEmitter.name = "EmitterHead";
    headEmitter.followPath = true;
    // Star child, 30 by 80 at scale 3, following the path like its emitter.
    BallFrames mainEmitter = headEmitter.addParticle();
    mainEmitter.width = 30;
    mainEmitter.height = 80;
    mainEmitter.addVariant(0, R.drawable.star_gradient6, false);
    mainEmitter.glow.setBase(0);
    mainEmitter.source.setColors(R.color.YELLOW);
    mainEmitter.scale.setBase(3);
    mainEmitter.followPath = true;
    mainEmitter.rotationSpeed.setBase(10000000);
    BallFrames particleEmitter = createHeadParticle();
    headEmitter.particleConfigs.add(particleEmitter);
    return headEmitter;
  }

  /**
   * Root for the multi-level builders: centred horizontally at y 1200 with lifetime 0.
   * buildPerformEmitter, createSmileyPath and createRouteMover overwrite its start position after
   * calling this.
   */
  public EmitterConfig2 createMainEmitter() {
    EmitterConfig2 mainEmitter = new EmitterConfig2(activity);
    mainEmitter.name = "MainEmitter";
    mainEmitter.startPosition.x = FireworksOverlay.screenWidth / 2;
    mainEmitter.startPosition.y = 1200;
    mainEmitter.lifetime.setStart(0);
    return mainEmitter;
  }

  /**
   * Sparkle for createEmitterHead: a smaller, slower form of the trail particle built in
   * buildPerformEmitter, at 20 by 20, speed 0.5 with a 0 to 1 curve, and rate 60.
   */
  public BallFrames createHeadParticle() {
    BallFrames headParticle = new BallFrames(activity);
    headParticle.name = "Particle";
    headParticle.width = 20;
    headParticle.height = 20;
    headParticle.addVariant(0, R.drawable.star_gradient8, false);
    headParticle.glow.setBase(1.5f);
    headParticle.source.setColors(R.color.yellow, R.color.red);
    headParticle.alpha.setBase(1);
    headParticle.alpha.setCurve(new float[]{1, 1, 1, 0});
    headParticle.colorMode = 1;
    headParticle.scale.setBase(1);
    headParticle.scale.setCurve(new float[]{1, 0.5f});
    headParticle.speed.setBase(0.5f);
    headParticle.speed.setCurve(new float[]{0, 1});
    headParticle.lifetime.setStart(1000);
    headParticle.rate.setBase(60);
    headParticle.angle.setStart(90);
    headParticle.angleRange.setStart(360);
    return headParticle;
  }

  /**
   * Rocket body used by every preset here. It is a path-following shape-3 emitter with one 100 by
   * 300 sprite from maskResId, tinted with strength 0, whose alpha fades over its 700 lifetime.
   */
  public EmitterConfig2 createRisingHead(int maskResId) {
    EmitterConfig2 risingMain = new EmitterConfig2(activity);
    risingMain.followPath = true;
    risingMain.shape = 3;
    BallFrames headParticle = risingMain.addParticle();
    headParticle.name = "RisingHead3";
    headParticle.startCount = 1;
    headParticle.lifetime.setStart(700);
    headParticle.width = 100;
    headParticle.height = 300;
    headParticle.addVariant(0, maskResId, false);
    headParticle.glow.setBase(0);
    headParticle.tinted = true;
    headParticle.tintStrength = 0;
    headParticle.alpha.setCurve(new float[]{1, 1, 0});
    headParticle.followPath = true;
    headParticle.rotationSpeed.setBase(10000000);
    headParticle.scale.setBase(1);
    // Scale shrinks from 1 to 0.5 by 0.2 of the time axis, then to 0.2.
    headParticle.scale.setCurve(curve(1, 0.5, 0.2), curve(0, 0.2, 1), true);
    return risingMain;
  }

  /**
   * Smoke attached to the burst roots: one path-following emitter that spawns three 100 by 100
   * smoke_02 particles tinted white, living 4000 and fading after 0.7.
   */
  public EmitterConfig2 createSmokeEmitter() {
    EmitterConfig2 smokeEmitter = new EmitterConfig2(activity);
    smokeEmitter.followPath = true;
    smokeEmitter.startCount = 1;
    BallFrames particleEmitter = smokeEmitter.addParticle();
    particleEmitter.startCount = 3;
    particleEmitter.lifetime.setStart(4000);
    particleEmitter.addTexture(R.drawable.smoke_02);
    particleEmitter.width = 100;
    particleEmitter.height = 100;
    particleEmitter.alpha.setBase(1);
    particleEmitter.alpha.setCurve(new float[]{1, 1, 0}, curve(0, 0.7, 1), true);
    particleEmitter.glow.setBase(0);
    particleEmitter.tinted = true;
    particleEmitter.source.setColors(R.color.WHITE);
    particleEmitter.tintStrength = 1;
    particleEmitter.scale.setBase(1);
    particleEmitter.scale.setSpread(1);
    // Scale grows from 0.3 to 4 over a base of 1 with spread 1, so the puff widens as it fades.
    particleEmitter.scale.setCurve(new float[]{0.3f, 4});
    particleEmitter.angle.setStart(90);
    particleEmitter.angleRange.setStart(10);
    particleEmitter.speed.setBase(1);
    particleEmitter.speed.setSpread(2);
    particleEmitter.rotationSpeed.setBase(0);
    particleEmitter.rotationSpeed.setSpread(3);
    return smokeEmitter;
  }

  /**
   * Same ring layout as `createRedGoldBurst`, but tinted with the preset colour. It uses
   * `triangularSum(3)`, speed 15, gravity 1.5, and particles living 3000 ± 1500.
   */
  public ParticleSystem buildRisingSpark(FireworksPresets.Preset preset) {
    EmitterConfig2[] emitters = new EmitterConfig2[1];
    EmitterConfig2 riser = createRisingHead(preset.imageResId);
    int color = preset.tintColor;
    EmitterConfig2 circleDef = new EmitterConfig2(activity);
    circleDef.endCount = 1;
    circleDef.lifetime.setStart(1000);
    circleDef.width = 50;
    circleDef.height = 50;
    circleDef.shape = 2;
    circleDef.evenSpread = true;
    circleDef.angleJitter = 1.5f;
    circleDef.colors.setColors(color);
    circleDef.add(createSmokeEmitter());
    EmitterConfig2 particleDef2 = circleDef.addEmitter();
    // Spokes use triangularSum(3) with lifetime start 2200 and end 500.
    particleDef2.startCount = ShapeLayout.triangularSum(3);
    particleDef2.lifetime.start.setValue(2200);
    particleDef2.lifetime.setEnd(500);
    particleDef2.shape = 3;
    particleDef2.evenSpread = true;
    particleDef2.speed.setBase(15);
    particleDef2.speed.setCurve(curve(1, 0.3));
    particleDef2.gravity.setBase(1.5f);
    particleDef2.rotationOffset = 0.03f;
    particleDef2.directionMode = 5;
    particleDef2.size.setBase(1);
    particleDef2.size.setCurve(curve(0.7, 1));
    particleDef2.inheritedSpeed.setBase(1);
    particleDef2.inheritedSpeed.setCurve(curve(1, 0.1));
    particleDef2.sizeFactor.setCurve(curve(1.7, 0.5));
    BallFrames particleDef3 = particleDef2.addParticle();
    particleDef3.rate.setBase(30);
    particleDef3.lifetime.start.setValue(3000);
    particleDef3.lifetime.setEnd(1500);
    particleDef3.width = 15;
    particleDef3.height = 15;
    particleDef3.addTexture(R.drawable.circle_white);
    particleDef3.glow.setBase(2);
    particleDef3.glow.setCurve(new float[]{30, 30, 160, 0, 160, 0, 160, 0}, curve(0, 0.5, 0.74, 0.78, 0.82, 0.86, 0.92, 1), true);
    particleDef3.speed.setBase(0.4f);
    particleDef3.speed.setCurve(curve(1, 0.2, 0.1));
    particleDef3.gravity.setBase(1);
    particleDef3.gravity.setSpread(0.5f);
    particleDef3.colorMode = 5;
    particleDef3.scale.setBase(0.27f);
    // Launch uses whistleSoundId, and the burst plays explodeSoundId2.
    emitters[0] = buildPerformEmitter(preset, riser, circleDef,
        FireworksPresets.whistleSoundId,
        FireworksPresets.explodeSoundId2);
    return FireworksPresets.createGroup(emitters);
  }
}
