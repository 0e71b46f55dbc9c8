/*
 * Builds one of several particle scenes, chosen by the index fixed at construction, whenever the
 * preset system asks this producer for one. Most branches assemble a tree of EmitterConfig2
 * emitters and BallFrames particles. The root is made from the builder's activity, and only that
 * root is passed to FireworksPresets.createGroup. Index 6 instead groups two emitters that the
 * builder makes itself. Any other index builds a grid scene, adds it to the shared particle system
 * when one exists, and schedules a BlockSpawner for it.
 */
package app.render;

import app.fireworks.Animations;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.particles.presets.Curves;

import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;

import app.blocks.BlockSpawner;

/**
 * Holds only its two final fields, so one instance always takes the same branch; create builds a
 * fresh configuration tree on every call instead of reusing one.
 */
public final class FireworkSceneFactory implements FireworksPresets.EffectProducer {
    /**
     * Selects the branch in create. The values 0 to 6 pick fixed presets, and every other value,
     * negatives included, falls through to the grid scene.
     */
    public final int index;
    /**
     * Supplies the activity for each root configuration and, for index 6, the two main emitters.
     */
    public final FireworksPresets builder;

    public FireworkSceneFactory(FireworksPresets builder, int index) {
        this.index = index;
        this.builder = builder;
    }

    /**
     * The preset argument is never read, so the result depends only on index. Each numbered branch
     * returns a new group, while the default branch may return the shared system instead.
     */
    @Override
    public final ParticleSystem create(FireworksPresets.Preset preset) {
        switch (this.index) {
            case 0: {
                Curves p = this.builder;
                // Root of this branch; every later setting here hangs off this object, and it is
                // the only one passed to createGroup.
                EmitterConfig2 mainColor = new EmitterConfig2(p.activity);
                mainColor.name = "MainEmitter";
                mainColor.lifetime.setStart(10000.0f);
                Vector2 position = mainColor.startPosition;
                position.x = 540.0f;
                position.y = 900.0f;
                mainColor.shape = 2;
                mainColor.evenSpread = true;
                mainColor.angleJitter = 0.5f;
                mainColor.emission.setBase(1.0f);
                mainColor.speedRange.setStart(1.0f);
                mainColor.sizeRange.setStart(1.0f);
                mainColor.tintRange.setStart(1.0f);
                mainColor.width = 30.0f;
                mainColor.height = 30.0f;
                mainColor.glowRange.setStart(1.0f);
                mainColor.spinRange.setStart(1.0f);
                mainColor.angle.setStart(90.0f);
                mainColor.angleRange.setStart(360.0f);
                mainColor.lifetimeRange.setStart(1.0f);
                mainColor.countRange.setStart(1.0f);
                // The only range in this block set through its end rather than its start; the same
                // pattern repeats for extraRange in cases 4 and 5.
                mainColor.extraRange.setEnd(1.0f);
                // The tree is mainColor, then sub-emitter e1, then particle child e2. Only the
                // root is handed to createGroup, so every node must be attached through
                // addEmitter or addParticle to be part of the scene.
                EmitterConfig2 e1 = mainColor.addEmitter();
                e1.name = "SubEmitter";
                e1.width = 0.0f;
                e1.height = 0.0f;
                e1.shape = 3;
                e1.evenSpread = true;
                e1.directionMode = 5;
                e1.rotationOffset = 0.1f;
                e1.inheritedScale.setBase(1.0f);
                e1.sizeFactor.setBase(1.0f);
                e1.lifetime.setStart(3000.0f);
                // startCount comes from ShapeLayout.triangularSum(5) rather than a literal, so
                // changing that argument changes how many children the sub-emitter starts with.
                e1.startCount = ShapeLayout.triangularSum(5);
                e1.speed.setBase(8.0f);
                e1.speed.setCurve(Curves.curve(1.0d, 0.1d));
                e1.accelerationRange.setStart(0.0f);
                e1.gravity.setBase(0.0f);
                e1.rotationSpeed.setBase(0.0f);
                e1.angle.setStart(90.0f);
                e1.angleRange.setStart(360.0f);
                e1.mode = 1;
                e1.inheritedSpeed.setBase(1.0f);
                e1.size.setBase(1.0f);
                e1.spawnRotation.setBase(1.0f);
                e1.inheritedLife.setBase(1.0f);
                e1.speedRange.setStart(1.0f);
                e1.sizeRange.setStart(1.0f);
                e1.tintRange.setStart(1.0f);
                e1.glowRange.setStart(1.0f);
                e1.spinRange.setStart(1.0f);
                e1.lifetimeRange.setStart(1.0f);
                e1.accelerationRange.setStart(0.0f);
                e1.countRange.setStart(1.0f);
                e1.extraRange.setEnd(1.0f);
                BallFrames e2 = e1.addParticle();
                e2.name = "Particle";
                e2.width = 5.0f;
                e2.height = 20.0f;
                e2.tintStrength = 1.0f;
                e2.tinted = false;
                e2.addVariant(0.0f, R.drawable.star_gradient6, false);
                e2.frameDuration = 17;
                e2.glow.setBase(1.5f);
                e2.directionMode = 1;
                e2.source.setColors(R.color.yellow, R.color.GREEN, R.color.orange);
                e2.alpha.setBase(1.0f);
                // Four values and no times: alpha holds 1 for three points and reaches 0 only at
                // the last.
                e2.alpha.setCurve(new float[]{1.0f, 1.0f, 1.0f, 0.0f});
                e2.colorMode = 1;
                // These override the tint set just after the name. The later assignments win, so
                // this particle ends untinted with tintStrength 0.
                e2.tinted = false;
                e2.tintStrength = 0.0f;
                e2.scale.setBase(4.0f);
                e2.scale.setCurve(new float[]{1.0f, 6.0f});
                e2.lifetime.setStart(3000.0f);
                e2.startCount = 1.0f;
                e2.angle.setStart(0.0f);
                e2.angleRange.setStart(360.0f);
                e2.speed.setBase(0.0f);
                e2.spread.setBase(0.0f);
                e2.loop = false;
                e2.gravity.setBase(0.0f);
                e2.rotationSpeed.setBase(10000000);
                e2.mode = 4;
                // Returning the root alone is enough because e1 and e2 were attached beneath it.
                return FireworksPresets.createGroup(mainColor);
            }
            case 1: {
                Curves p = this.builder;
                EmitterConfig2 mainColor = new EmitterConfig2(p.activity);
                mainColor.lifetime.setStart(8000.0f);
                // drawableToBitmap reads the root's activity, so the root must be constructed
                // before this line; the bitmap is then used with shape 4 on the same root.
                mainColor.shapeBitmap = ViewUtils.drawableToBitmap(mainColor.activity, R.drawable.star_silver);
                mainColor.shape = 4;
                mainColor.width = 400.0f;
                mainColor.height = 400.0f;
                Vector2 position = mainColor.startPosition;
                position.x = 550.0f;
                position.y = 700.0f;
                // The fog particle attaches directly to the root, with no sub-emitter between
                // them.
                BallFrames e = mainColor.addParticle();
                e.addTexture(R.drawable.fog2002);
                e.rate.setBase(130.0f);
                e.lifetime.setStart(2000.0f);
                e.width = 55.0f;
                e.height = 55.0f;
                e.velocityX.setBase(0.0f);
                e.velocityY.setBase(0.0f);
                e.gravity.setBase(0.0f);
                e.rotationSpeed.setBase(0.0f);
                return FireworksPresets.createGroup(mainColor);
            }
            case 2: {
                Curves p = this.builder;
                // Single emitter at (550, 1000) living 38000, with one green-tinted particle
                // child.
                EmitterConfig2 x = new EmitterConfig2(p.activity);
                x.lifetime.setStart(38000.0f);
                Vector2 position = x.startPosition;
                position.x = 550.0f;
                position.y = 1000.0f;
                BallFrames e = x.addParticle();
                e.addTexture(R.drawable.flyer_a15);
                e.rate.setBase(10.0f);
                e.source.setColors(R.color.GREEN);
                e.tinted = true;
                e.tintStrength = 0.3f;
                e.lifetime.setStart(6000L);
                e.width = 50.0f;
                e.height = 50.0f;
                e.angle.setStart(90.0f);
                e.angleRange.setStart(0.0f);
                e.directionMode = 1;
                e.velocityX.setBase(0.0f);
                e.velocityY.setBase(0.0f);
                e.gravity.setBase(0.0f);
                e.rotationSpeed.setBase(10000000);
                e.speed.setBase(15.0f);
                // The swirl values pair one-to-one with the five times given to setCurve below. Both
                // arrays must keep the same length.
                float[] swirlValues = {0.0f, 0.0f, 6.5f, 2.0f, 2.0f};
                e.turn.setBase(2.0f);
                // Because 0.1 and 0.10001 are almost equal, turn goes from 0 to 6.5 almost at once
                // just past a tenth of the timeline, falls to 2 at 0.2, then holds 2 until 1.
                e.turn.setCurve(swirlValues, new float[]{0.0f, 0.1f, 0.10001f, 0.2f, 1.0f}, true);
                e.scale.setBase(1.0f);
                return FireworksPresets.createGroup(x);
            }
            case 3: {
                Curves p = this.builder;
                // Tree of this branch: the root holds em. em in turn holds the particles front,
                // front2 and around, the spark sub-emitter with heat and spark, and fareka. All of
                // these are attached before createGroup is called on the root.
                EmitterConfig2 riseEmitter = new EmitterConfig2(p.activity);
                riseEmitter.lifetime.setStart(1000.0f);
                riseEmitter.width = 200.0f;
                riseEmitter.evenAngles = true;
                Vector2 position = riseEmitter.startPosition;
                position.x = 500.0f;
                position.y = 1500.0f;
                EmitterConfig2 em = riseEmitter.addEmitter();
                em.name = "Rising emitter";
                em.lifetime.setStart(1000.0f);
                em.rate.setBase(2.0f);
                em.trail = true;
                em.speed.setBase(30.0f);
                // Two speed values and no times, from 1 to 0.7, against a base speed of 30.
                em.speed.setCurve(new float[]{1.0f, 0.7f});
                em.directionMode = 1;
                em.angle.setStart(90.0f);
                em.angleRange.setStart(20.0f);
                em.gravity.setBase(2.0f);
                // The rising emitter carries five tint colours, blended at half strength by the
                // tintStrength below.
                em.colors.setColors(R.color.YELLOW, R.color.green2, R.color.blue2, R.color.red, R.color.orange);
                em.clipToBounds = true;
                em.positionJitter = 0.5f;
                BallFrames front = em.addParticle();
                front.name = "head-light of rising emitter";
                front.lifetime.setStart(1000.0f);
                front.addTexture(R.drawable.circle_01);
                front.startCount = 1.0f;
                front.height = 100.0f;
                front.width = 100.0f;
                front.mode = 4;
                front.source.setColors(R.color.red_light);
                front.alpha.setBase(0.7f);
                front.glow.setBase(0.0f);
                front.colorMode = 4;
                // front2 repeats front's name and lifetime, so the name alone does not tell the
                // two head-lights apart; the texture, the 10 by 10 size, the white colour and
                // colorMode 1 do.
                BallFrames front2 = em.addParticle();
                front2.name = "head-light of rising emitter";
                front2.lifetime.setStart(1000.0f);
                front2.addTexture(R.drawable.circle_blue);
                front2.startCount = 1.0f;
                front2.height = 10.0f;
                front2.width = 10.0f;
                front2.mode = 4;
                front2.source.setColors(R.color.WHITE);
                front2.alpha.setBase(0.7f);
                front2.glow.setBase(0.0f);
                front2.colorMode = 1;
                BallFrames around = em.addParticle();
                around.name = "Particles around rising emitter";
                around.lifetime.setStart(1000.0f);
                around.addTexture(R.drawable.circle_01);
                around.rate.setBase(300.0f);
                around.height = 5.0f;
                around.width = 5.0f;
                around.speed.setBase(1.0f);
                // Three values pair with three times: speed starts at 3, drops to 1 at 0.2 and
                // stays 1, against base 1 with spread 1.
                around.speed.setCurve(new float[]{3.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.2f, 1.0f}, true);
                around.speed.setSpread(1.0f);
                around.glow.setBase(2.0f);
                around.colorMode = 4;
                around.angle.setStart(180.0f);
                around.angleRange.setStart(40.0f);
                around.directionMode = 4;
                EmitterConfig2 sparkEmitter = em.addEmitter();
                // Start is set through start.setValue and end through setEnd, giving a 2800 to 400
                // pair; spark below and e1 and e2 in case 5 use the same two calls.
                sparkEmitter.lifetime.start.setValue(2800.0f);
                sparkEmitter.lifetime.setEnd(400.0f);
                sparkEmitter.endCount = 55.0f;
                sparkEmitter.speed.setBase(11.0f);
                // linearSteps(3) supplies the times here, so its result has to line up with the
                // three speed values 1, 0.6 and 0.1.
                sparkEmitter.speed.setCurve(new float[]{1.0f, 0.6f, 0.1f}, ViewUtils.linearSteps(3), true);
                sparkEmitter.speed.setSpread(6.0f);
                sparkEmitter.gravity.setBase(3.0f);
                sparkEmitter.angle.setStart(90.0f);
                sparkEmitter.angleRange.setStart(200.0f);
                sparkEmitter.directionMode = 1;
                sparkEmitter.evenAngles = true;
                sparkEmitter.shape = 3;
                BallFrames heat = sparkEmitter.addParticle();
                heat.lifetime.setStart(3500.0f);
                heat.rate.setBase(90.0f);
                heat.addTexture(R.drawable.circle_01);
                heat.height = 10.0f;
                heat.width = 10.0f;
                heat.scale.setBase(1.0f);
                // Scale stays at 1 until 0.9 of the timeline and only then drops to 0 at 1.
                heat.scale.setCurve(new float[]{1.0f, 1.0f, 0.0f}, new float[]{0.0f, 0.9f, 1.0f}, true);
                heat.speed.setBase(0.5f);
                // Speed holds 1 until 0.2 and then falls to 0 at 1, against base 0.5 with spread
                // 0.5.
                heat.speed.setCurve(new float[]{1.0f, 1.0f, 0.0f}, new float[]{0.0f, 0.2f, 1.0f}, true);
                heat.speed.setSpread(0.5f);
                heat.gravity.setBase(0.0f);
                heat.alpha.setBase(1.0f);
                heat.alpha.setCurve(new float[]{1.0f, 0.0f});
                heat.glow.setBase(3.0f);
                heat.colorMode = 5;
                heat.angle.setStart(180.0f);
                heat.angleRange.setStart(80.0f);
                heat.directionMode = 4;
                BallFrames spark = sparkEmitter.addParticle();
                spark.lifetime.start.setValue(500.0f);
                spark.lifetime.setEnd(100.0f);
                spark.endCount = 1.0f;
                spark.addTexture(R.drawable.star_white);
                spark.height = 13.0f;
                spark.width = 13.0f;
                spark.scale.setBase(1.0f);
                // Thirteen scale values with no times, alternating 0 with peaks of 2, 2, 1, 1, 0.5
                // and 0.3 and ending at 0.
                spark.scale.setCurve(new float[]{0.0f, 2.0f, 0.0f, 2.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.0f, 0.3f, 0.0f});
                spark.gravity.setBase(2.0f);
                spark.glow.setBase(30.0f);
                spark.colorMode = 5;
                spark.directionMode = 4;
                // Attached to em, not to the spark emitter, so this 1200 by 800 particle follows
                // the rising emitter.
                BallFrames fareka = em.addParticle();
                fareka.lifetime.setStart(3000.0f);
                fareka.addTexture(R.drawable.circle_01);
                fareka.endCount = 1.0f;
                fareka.width = 1200.0f;
                fareka.height = 800.0f;
                fareka.scale.setBase(1.3f);
                fareka.scale.setCurve(new float[]{0.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.35f, 1.0f}, true);
                fareka.source.setColors(R.color.WHITE);
                fareka.alpha.setBase(1.0f);
                // Alpha runs from 0.3 to 0 across the whole timeline; this is the only setCurve
                // call in this class whose last argument is false.
                fareka.alpha.setCurve(new float[]{0.3f, 0.0f}, new float[]{0.0f, 1.0f}, false);
                fareka.glow.setBase(0.0f);
                fareka.colorMode = 1;
                return FireworksPresets.createGroup(riseEmitter);
            }
            case 4: {
                Curves p = this.builder;
                // Root at (500, 1100) with zero width and height; it holds one sub-emitter e1,
                // which holds one white particle e2.
                EmitterConfig2 genericEmitter = new EmitterConfig2(p.activity);
                genericEmitter.lifetime.setStart(10000.0f);
                Vector2 position = genericEmitter.startPosition;
                position.x = 500.0f;
                position.y = 1100.0f;
                genericEmitter.emission.setBase(1.0f);
                genericEmitter.speedRange.setStart(1.0f);
                genericEmitter.sizeRange.setStart(1.0f);
                genericEmitter.tintRange.setStart(1.0f);
                genericEmitter.width = 0.0f;
                genericEmitter.height = 0.0f;
                genericEmitter.glowRange.setStart(1.0f);
                genericEmitter.spinRange.setStart(1.0f);
                genericEmitter.angle.setStart(0.0f);
                genericEmitter.angleRange.setStart(360.0f);
                genericEmitter.lifetimeRange.setStart(1.0f);
                genericEmitter.countRange.setStart(1.0f);
                genericEmitter.extraRange.setEnd(1.0f);
                EmitterConfig2 e1 = genericEmitter.addEmitter();
                e1.sizeFactor.setBase(1.0f);
                e1.lifetime.setStart(4012.8413f);
                e1.rate.setBase(10.0f);
                e1.speed.setBase(3.4042554f);
                e1.gravity.setBase(0.0f);
                e1.rotationSpeed.setBase(0.0f);
                e1.emission.setBase(1.0f);
                e1.speedRange.setStart(1.0f);
                e1.sizeRange.setStart(0.5f);
                e1.tintRange.setStart(0.5f);
                e1.glowRange.setStart(1.0f);
                e1.spinRange.setStart(1.0f);
                e1.angle.setStart(0.0f);
                e1.angleRange.setStart(360.0f);
                e1.lifetimeRange.setStart(1.0f);
                e1.countRange.setStart(1.0f);
                e1.extraRange.setEnd(1.0f);
                // e2 sets tintStrength 1 with tinted false and takes a plain circle texture rather
                // than a variant.
                BallFrames e2 = e1.addParticle();
                e2.width = 5.0f;
                e2.height = 5.0f;
                e2.tintStrength = 1.0f;
                e2.tinted = false;
                e2.addTexture(R.drawable.circle_01);
                e2.frameDuration = 17;
                e2.glow.setBase(0.0f);
                e2.directionMode = 2;
                e2.source.setColors(R.color.WHITE);
                e2.alpha.multiplier.setValue(1.0f);
                e2.scale.setBase(5.0f);
                e2.alpha.setBase(1.0f);
                e2.lifetime.setStart(1000.0f);
                e2.rate.setBase(15.0f);
                e2.angle.setStart(0.0f);
                e2.angleRange.setStart(360.0f);
                e2.speed.setBase(0.40851066f);
                e2.gravity.setBase(0.0f);
                e2.rotationSpeed.setBase(10000000);
                return FireworksPresets.createGroup(genericEmitter);
            }
            case 5: {
                Curves p = this.builder;
                // Same layout as case 0, a root with a sub-emitter with a particle, but the root
                // uses fractional range values such as 1.685 and 1.992.
                EmitterConfig2 mainColor = new EmitterConfig2(p.activity);
                mainColor.name = "MainEmitter";
                mainColor.lifetime.setStart(10000.0f);
                Vector2 position = mainColor.startPosition;
                position.x = 500.0f;
                position.y = 800.0f;
                mainColor.emission.setBase(1.685f);
                mainColor.speedRange.setStart(0.662f);
                mainColor.sizeRange.setStart(1.0f);
                mainColor.tintRange.setStart(1.0f);
                mainColor.width = 0.0f;
                mainColor.height = 0.0f;
                mainColor.glowRange.setStart(1.015f);
                mainColor.angle.setStart(90.0f);
                mainColor.angleRange.setStart(360.0f);
                mainColor.lifetimeRange.setStart(1.985f);
                mainColor.countRange.setStart(1.992f);
                mainColor.extraRange.setEnd(1.0f);
                EmitterConfig2 e1 = mainColor.addEmitter();
                e1.name = "SubEmitter";
                e1.width = 1.0f;
                e1.height = 1.0f;
                e1.shape = 3;
                e1.directionMode = 1;
                e1.lifetime.start.setValue(1000.0f);
                e1.lifetime.setEnd(1100.0f);
                e1.startCount = 80.0f;
                e1.speed.setBase(6.0f);
                e1.speed.setSpread(4.0f);
                // Speed falls from 2 at time 0 to 0.15 at time 1, against base 6 with spread 4.
                e1.speed.setCurve(new float[]{2.0f, 0.15f}, new float[]{0.0f, 1.0f}, true);
                e1.gravity.setBase(2.2f);
                e1.rotationSpeed.setBase(0.0f);
                // Three size values and no times, from 5 down to 0.7.
                e1.size.setCurve(new float[]{5.0f, 1.0f, 0.7f});
                e1.spawnRotation.setCurve(new float[]{1.0f, 0.1f});
                e1.speedRange.start.setValue(1.5f);
                e1.speedRange.setEnd(0.0f);
                e1.sizeRange.setStart(1.0f);
                e1.tintRange.setStart(0.5f);
                e1.glowRange.setStart(1.0f);
                e1.spinRange.setStart(1.0f);
                e1.angle.setStart(90.0f);
                e1.angleRange.setStart(270.0f);
                e1.lifetimeRange.setStart(1.0f);
                e1.extraRange.setEnd(1.0f);
                BallFrames e2 = e1.addParticle();
                e2.name = "Particle";
                e2.width = 10.0f;
                e2.height = 10.0f;
                e2.tintStrength = 1.0f;
                e2.tinted = false;
                e2.addVariant(0.0f, R.drawable.star_gradient6, false);
                e2.frameDuration = 17;
                e2.glow.setBase(2.0f);
                e2.glow.setCurve(new float[]{2.0f, 0.2f, 0.0f});
                e2.directionMode = 4;
                // Four stops at 0, 0.58, 0.85 and 1 pair with the four colours in order, so both
                // of the last two stops are black.
                e2.source.buildGradient(new float[]{0.0f, 0.58f, 0.85f, 1.0f}, R.color.orange2, R.color.orange, R.color.black,
                        R.color.black);
                // All three alpha values are 1, so this curve leaves alpha constant across the
                // timeline.
                e2.alpha.setCurve(new float[]{1.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.1f, 1.0f}, true);
                // Overrides the tintStrength of 1 set just after the name, so the particle ends
                // with 0.
                e2.tintStrength = 0.0f;
                e2.scale.setBase(9.0f);
                // Scale rises from 0.1 to 0.4 at time 0.1, drops to 0.01 by 0.5 and holds there,
                // all against base 9.
                e2.scale.setCurve(new float[]{0.1f, 0.4f, 0.01f, 0.01f}, new float[]{0.0f, 0.1f, 0.5f, 1.0f}, true);
                e2.alpha.setBase(1.0f);
                e2.lifetime.start.setValue(3000.0f);
                e2.lifetime.setEnd(5000.0f);
                e2.rate.setBase(140.0f);
                e2.angle.setStart(0.0f);
                e2.angleRange.setStart(360.0f);
                e2.speed.setBase(1.5f);
                e2.speed.setSpread(1.6f);
                // Speed dips from 1 to 0.1 at 0.3 and climbs to 1.6 at the end, against base 1.5
                // with spread 1.6.
                e2.speed.setCurve(new float[]{1.0f, 0.1f, 1.6f}, new float[]{0.0f, 0.3f, 1.0f}, true);
                e2.gravity.setBase(2.0f);
                e2.rotationSpeed.setBase(0.0f);
                return FireworksPresets.createGroup(mainColor);
            }

            case 6: {
                FireworksPresets p = this.builder;
                // createMainEmitter is called twice, first with true and then with false, and both
                // results go into one group in that order.
                return FireworksPresets.createGroup(p.createMainEmitter(true), p.createMainEmitter(false));
            }
            default: {
                Curves p = this.builder;
                // Emitter sized to the full screen through ViewUtils, with a lifetime of 3.6E06
                // matched by its single 1 by 1 particle.
                EmitterConfig2 emitter = new EmitterConfig2(p.activity);
                emitter.lifetime.setStart(3.6E06f);
                emitter.width = ViewUtils.getScreenWidth();
                emitter.height = ViewUtils.getScreenHeight();
                BallFrames child = emitter.addParticle();
                child.addTexture(R.drawable.shape_frame15);
                child.lifetime.setStart(3.6E06f);
                child.startCount = 1.0f;
                child.width = 1.0f;
                child.height = 1.0f;
                child.gravity.setBase(0.0f);
                child.rotationSpeed.setBase(0.0f);
                // The grid wraps the emitter, so the emitter reaches the particle system only
                // through this entity.
                GridEntity gridEntity = new GridEntity(emitter);
                // Reuses the shared system when it exists; otherwise a new system is built with a
                // null argument.
                ParticleSystem ps = FireworksPresets.sharedGroup;
                if (ps == null) {
                    ps = new ParticleSystem(null);
                }
                ps.addEntity(gridEntity);
                // The null test is repeated rather than reusing the first result, so
                // Animations.start runs only for a system this branch just created and never
                // restarts an existing shared one.
                if (FireworksPresets.sharedGroup == null) {
                    Animations.start(ps);
                }
                // Provisional size; width and height are overwritten below with whole multiples of
                // the cell size, while the centre (512, 1012) stays at half of 1024 by 2024.
                gridEntity.width = 1024.0f;
                gridEntity.height = 2024.0f;
                Vector2 center = gridEntity.center;
                center.x = 512.0f;
                center.y = 1012.0f;

                // 150 columns across; the cell size follows from the width, the row count from the height
                int cellSize = (int) 1024.0f / 150, rowCount = (int) 2024.0f / cellSize;
                // Worked through: (int) 1024.0f is 1024, and 1024 / 150 is 6 by integer division;
                // 2024 / 6 is 337 rows, so the grid becomes 900 by 2022. rows is static and is
                // shared across every GridEntity.
                GridEntity.rows = rowCount;
                gridEntity.width = cellSize * 150;
                gridEntity.height = cellSize * rowCount;
                GridEntity.Scale gridScale = gridEntity.gridScale;
                // 0.006666667 is 1/150, one column's share of the width; y is likewise one row's
                // share, 1/337 with the numbers above.
                gridScale.x = 0.006666667f;
                gridScale.y = 1.0f / rowCount;

                // The static stroke paint in MyDrawingPanel takes the cell size, 6 here, as its
                // width, which affects everything else drawn with that paint.
                MyDrawingPanel.blueStrokeDim.setStrokeWidth(cellSize);
                // spawnRow is called four times, each with the same static row count, and all four
                // calls run before the corner and edge cells below are assigned.
                GridEntity.spawnRow(GridEntity.rows);GridEntity.spawnRow(GridEntity.rows);GridEntity.spawnRow(GridEntity.rows);GridEntity.spawnRow(GridEntity.rows);

                // Six cells are built as inner instances of this grid: both top corners get true,
                // true; both bottom corners and the bottom edge get false, false; the top edge
                // gets true, false.
                gridEntity.topLeft = gridEntity.new Cell(true, true);
                gridEntity.topRight = gridEntity.new Cell(true, true);
                gridEntity.bottomLeft = gridEntity.new Cell(false, false);
                gridEntity.bottomRight = gridEntity.new Cell(false, false);
                gridEntity.top = gridEntity.new Cell(true, false);
                gridEntity.bottom = gridEntity.new Cell(false, false);
                // BlockSpawner receives 10 and this grid and is handed to runDelayed with 5000;
                // the method returns ps without waiting on it.
                ViewUtils.runDelayed(5000, new BlockSpawner(10, gridEntity));
                return ps;
            }
        }
    }
}
