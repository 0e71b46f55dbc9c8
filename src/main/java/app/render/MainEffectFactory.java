/*
 * Builds the particle effect for one main step of a fireworks show from a numeric kind. The
 * constructor fixes an EmitterPresets builder and a kind. create switches on that kind and hands
 * the Preset context to one private body method. Most bodies assemble the effect from builder
 * calls such as createLinkedEmitter, buildPerformEmitter or a ready-made build method, then wrap
 * the emitters with FireworksPresets.createGroup. Only body3 sets up an emitter tree field by
 * field, and any kind outside 0 to 15 falls back to the smiley path group.
 */
package app.render;

import app.particles.presets.Curves;
import app.particles.presets.EmitterPresets;

import com.torletor.fireworksshooter.R;

/**
 * Produces the effect of one main step, chosen by its kind.
 */
public final class MainEffectFactory implements FireworksPresets.EffectProducer {

    /**
     * Picks the body method in create; because it is final, one instance selects the same body on
     * every call.
     */
    public final int kind;
    /**
     * Supplies every preset piece used below, and also the activity that body3 passes to new
     * EmitterConfig2 instances.
     */
    public final EmitterPresets builder;

    public MainEffectFactory(EmitterPresets builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    /**
     * No state other than kind is read, and the context is passed through unchanged; for example
     * kind 7 runs body7, while kind 16 or -1 reaches the default branch.
     */
    @Override public ParticleSystem create(FireworksPresets.Preset context) {
        switch (kind) {

            case 0:  return body0(context);
            case 1:  return body1(context);
            case 2:  return body2(context);
            case 3:  return body3(context);
            case 4:  return body4(context);
            case 5:  return body5(context);
            case 6:  return body6(context);
            case 7:  return body7(context);
            case 8:  return body8(context);
            case 9:  return body9(context);
            case 10: return body10(context);
            case 11: return body11(context);
            case 12: return body12(context);
            case 13: return body13(context);
            case 14: return body14(context);
            case 15: return body15(context);

            default: return FireworksPresets.createGroup(builder.createSmileyPath());
        }
    }

    // Per-kind builders

    private ParticleSystem body0(FireworksPresets.Preset context) {
        // Wraps the single route mover in a one-element array for createGroup; the context is not
        // read.
        EmitterConfig2[] effect = {builder.createRouteMover()};
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body1(FireworksPresets.Preset context) {
        BallFrames ballFrames = builder.createHeadParticle();
        // The head particle from createHeadParticle is the only argument to the swirl emitter.
        return FireworksPresets.createGroup(builder.createSwirlEmitter(ballFrames));
    }

    private ParticleSystem body2(FireworksPresets.Preset context) {
        // Pairs a new emitter head with a trail burst tinted by the context colour; body15 makes
        // the same pairing with 4 instead of 5 as the last argument.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createTrailBurst(context.tintColor),
                                                                          5));
    }

    private ParticleSystem body3(FireworksPresets.Preset context) {
        // Assembles a tree by hand: the main emitter holds a smoke emitter and a sub emitter, the
        // sub emitter holds one particle, and the head is linked to the main emitter at the end.
        EmitterConfig2 headEmitter = builder.createEmitterHead();

        EmitterConfig2 mainEmitter = new EmitterConfig2(builder.activity);
        mainEmitter.name = "MainEmitter";
        // The main emitter's lifetime start of 10000 is longer than the sub emitter's 2500 and the
        // particle's 1800 set below.
        mainEmitter.lifetime.setStart(10000f);
        mainEmitter.endCount = 1.0f;
        mainEmitter.width = 60.0f;
        mainEmitter.height = 60.0f;
        mainEmitter.shape = 2;
        mainEmitter.evenSpread = true;
        mainEmitter.angleJitter = 2.0f;
        mainEmitter.add(builder.createSmokeEmitter());

        // The emitter returned by addEmitter is configured in place, so every setting down to the
        // particle applies to the child of mainEmitter.
        EmitterConfig2 subEmitter = mainEmitter.addEmitter();
        subEmitter.lifetime.start.setValue(2500f);
        subEmitter.lifetime.setEnd(500f);
        subEmitter.shape = 3;
        subEmitter.startCount = ShapeLayout.triangularSum(4);
        subEmitter.speed.setBase(1.0f);
        subEmitter.speed.setSpread(0.4f);
        // The two arrays passed to setCurve have equal lengths in every call here, pairing values with
        // positions one to one. Keep them the same length when editing.
        subEmitter.speed.setCurve(new float[]{4.0f, 0.2f}, new float[]{0.0f, 1.0f}, true);
        subEmitter.gravity.setBase(2.0f);
        // This gravity curve and the particle speed curve below use the single-array form, which
        // passes values without positions.
        subEmitter.gravity.setCurve(new float[]{1.0f, 0.7f});
        subEmitter.directionMode = 5;
        subEmitter.rotationOffset = 0.15f;
        subEmitter.sizeFactor.setBase(1.0f);
        // In each two-array setCurve call in this method the position array rises from 0.0 to 1.0,
        // for example 0.0, 0.1 and 1.0 here.
        subEmitter.sizeFactor.setCurve(new float[]{0.5f, 1.0f, 0.1f}, new float[]{0.0f, 0.1f, 1.0f}, true);
        subEmitter.size.setBase(1.0f);
        subEmitter.size.setCurve(new float[]{0.5f, 1.0f, 1.0f}, new float[]{0.0f, 0.2f, 1.0f}, true);
        subEmitter.inheritedSpeed.setBase(1.0f);
        subEmitter.inheritedSpeed.setCurve(Curves.curve(2.0, 0.2));

        // The particle comes from subEmitter.addParticle and is not added anywhere else in this
        // method.
        BallFrames ballFrames = subEmitter.addParticle();
        ballFrames.name = "Particle";
        ballFrames.width = 30.0f;
        ballFrames.height = 30.0f;
        // Exactly one variant is added.
        ballFrames.addVariant(0.0f, R.drawable.star_gradient8, false);
        ballFrames.glow.setBase(6.0f);
        ballFrames.directionMode = 1;
        // The four stops 0.0, 0.58, 0.85 and 1.0 pair one to one with the four colour resources,
        // so stop 1.0 gets R.color.black.
        ballFrames.source.buildGradient(new float[]{0.0f, 0.58f, 0.85f, 1.0f},
                                    R.color.orange2, R.color.orange, R.color.orange, R.color.black);
        ballFrames.alpha.setBase(1.0f);
        // Alpha stays at 1.0 from position 0.0 to 0.8, then falls to 0.0 at position 1.0.
        ballFrames.alpha.setCurve(new float[]{1.0f, 1.0f, 0.0f}, new float[]{0.0f, 0.8f, 1.0f}, true);
        ballFrames.speed.setBase(1.0f);
        ballFrames.speed.setCurve(new float[]{0.7f, 0.3f, 0.3f});
        ballFrames.lifetime.start.setValue(1800f);
        ballFrames.lifetime.setEnd(300f);
        ballFrames.rate.setBase(200f);
        ballFrames.gravity.setBase(0.5f);
        ballFrames.gravity.setSpread(0.6f);
        ballFrames.gravity.setCurve(new float[]{1.0f, 0.0f});
        ballFrames.turn.setBase(0.0f);
        ballFrames.heightScale.setBase(1.0f);
        ballFrames.rotationSpeed.setBase(0.0f);
        ballFrames.rotationSpeed.setSpread(10.0f);

        // Only the linked emitter goes into the group; headEmitter and mainEmitter reach it
        // through this call.
        EmitterConfig2 smokeChain = builder.createLinkedEmitter(headEmitter, mainEmitter, 1);
        EmitterConfig2[] effect = {smokeChain};
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body4(FireworksPresets.Preset context) {
        return builder.buildRisingSpark(context);
    }

    private ParticleSystem body5(FireworksPresets.Preset context) {
        return builder.createStarBurst(context);
    }

    private ParticleSystem body6(FireworksPresets.Preset context) {
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.imageResId),
                                                            builder.createDoubleRing(R.drawable.circle_02, 0.4f, false, context.tintColor),
                                                            FireworksPresets.whistleSoundId,
                                                            FireworksPresets.explodeSoundId);
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body7(FireworksPresets.Preset context) {
        // Differs from body6 in the ring drawable, the 3.0 and true arguments in place of 0.4 and
        // false, and both sound ids.
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.imageResId),
                                                            builder.createDoubleRing(R.drawable.star_gradient6, 3.0f, true, context.tintColor),
                                                            FireworksPresets.whistleSoundId2,
                                                            FireworksPresets.explodeSoundId2);
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body8(FireworksPresets.Preset context) {
        // Uses a heart02 circle burst with 400 and 50, and shares its explode sound id with body6.
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.imageResId),
                                                            builder.createCircleBurst(R.drawable.heart02, 400, 50),
                                                            FireworksPresets.whistleSoundId3,
                                                            FireworksPresets.explodeSoundId);
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body9(FireworksPresets.Preset context) {
        // Kinds 9 and 12 call the same builder method, so they produce the same kind of effect.
        return builder.buildDoubleBurst(context);
    }

    private ParticleSystem body10(FireworksPresets.Preset context) {
        return builder.buildRingBurst(context);
    }

    private ParticleSystem body11(FireworksPresets.Preset context) {
        return builder.buildStarTrail(context);
    }

    private ParticleSystem body12(FireworksPresets.Preset context) {
        return builder.buildDoubleBurst(context);
    }

    private ParticleSystem body13(FireworksPresets.Preset context) {
        // The context is not read; body14 follows the same pattern with the red-gold burst and 8
        // as the last argument.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createRainbowBurst(),
                                                                          2));
    }

    private ParticleSystem body14(FireworksPresets.Preset context) {
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createRedGoldBurst(),
                                                                          8));
    }

    private ParticleSystem body15(FireworksPresets.Preset context) {
        // Same call as body2 apart from the last argument, which is 4 here.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createTrailBurst(context.tintColor),
                                                                          4));
    }
}
