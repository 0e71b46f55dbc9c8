/*
 * Builds the particle effect for one show step from a numeric kind. create switches on the final
 * kind and passes the Preset context to one of fifteen body methods. Other kinds get a glow burst
 * tinted with the context colour, linked to an emitter head with 4. Most bodies are single builder
 * calls or linked pairs wrapped by FireworksPresets.createGroup. body2 attaches one head particle
 * to both side emitters of a main emitter, and body4 shows the context bitmap as a screen-wide
 * picture whose height follows the bitmap's aspect ratio.
 */
package app.render;

import app.fireworks.FireworksOverlay;
import app.particles.presets.EmitterPresets;

import com.torletor.fireworksshooter.R;

/**
 * Produces the effect of one show step, chosen by its kind.
 */
public final class ShowEffectFactory implements FireworksPresets.EffectProducer {

    /**
     * Picks the body in create; being final, it selects the same body on every call of one
     * instance.
     */
    public final int kind;
    /**
     * Supplies every preset piece and build method called below.
     */
    public final EmitterPresets builder;

    public ShowEffectFactory(EmitterPresets builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    /**
     * Dispatch reads only kind; kind 4 gives the picture step, while 15 or -1 reaches the
     * glow-burst default.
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

            default: return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                                       builder.createGlowBurst(context.tintColor),
                                                                                       4));
        }
    }

    // Per-kind builders

    private ParticleSystem body0(FireworksPresets.Preset context) {
        // The context is not read; the spark ring is linked to a new emitter head with 2.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createSparkRing(),
                                                                          2));
    }

    private ParticleSystem body1(FireworksPresets.Preset context) {
        BallFrames ballFrames = builder.createHeadParticle();
        // The head particle is the only input to the streak emitter.
        return FireworksPresets.createGroup(builder.createStreakEmitter(ballFrames));
    }

    private ParticleSystem body2(FireworksPresets.Preset context) {
        BallFrames ballFrames = builder.createHeadParticle();
        EmitterConfig2 mainConfig = builder.createMainEmitter();
        // One ballFrames instance is added to both side emitters, the true side first, and only
        // mainConfig goes into the group.
        EmitterPresets.buildSideEmitter(true, mainConfig).add(ballFrames);
        EmitterPresets.buildSideEmitter(false, mainConfig).add(ballFrames);

        EmitterConfig2[] roots = {mainConfig};
        return FireworksPresets.createGroup(roots);
    }

    private ParticleSystem body3(FireworksPresets.Preset context) {
        // This circle burst passes 2000 and 150, while the other star and heart bursts in this
        // file pass 400 and 50.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createCircleBurst(R.drawable.star02,
                                                                                                    2000,
                                                                                                    150),
                                                                          2));
    }

    private ParticleSystem body4(FireworksPresets.Preset context) {
        EmitterConfig2 mainConfig = builder.createMainEmitter();
        // The start y is half the screen height, and the particle's spawn y below is 0.15 ×
        // screenHeight; with a height of 2000 these are 1000 and 300.
        mainConfig.startPosition.y = FireworksOverlay.screenHeight * 0.5f;

        BallFrames ballFrames = mainConfig.addParticle();
        // 60 × 60 × 1000 gives a lifetime start of 3,600,000, computed in float.
        ballFrames.lifetime.setStart(60f * 60f * 1000f);
        ballFrames.startCount = 1.0f;
        ballFrames.spawnPosition.x = 0f;
        ballFrames.spawnPosition.y = FireworksOverlay.screenHeight * 0.15f;
        // The width has to be set before the height, because the height below is derived from
        // ballFrames.width.
        ballFrames.width = FireworksOverlay.screenWidth;

        // The picture keeps its aspect ratio across the full screen width. An 800 × 600 bitmap on
        // a 1080-wide screen gives a height of 600 / 800 × 1080 = 810. With no bitmap the height
        // stays 0.
        if (context.bitmap != null) {
            int bmpWidth = context.bitmap.getWidth();
            int bmpHeight = context.bitmap.getHeight();
            // The cast makes bmpHeight a float before the division, so 600 / 800 gives 0.75;
            // integer division would give 0.
            ballFrames.height = (float) bmpHeight / bmpWidth * ballFrames.width;
        }
        ballFrames.tinted = true;
        ballFrames.tintStrength = 0.0f;

        // A second null check; with no bitmap the particle gets no texture from this method.
        if (context.bitmap != null) {
            ballFrames.textures.add(FireworksOverlay.loadTexture(context.bitmap));
        }

        EmitterConfig2[] roots = {mainConfig};
        return FireworksPresets.createGroup(roots);
    }

    private ParticleSystem body5(FireworksPresets.Preset context) {
        // Uses a heart01 circle burst with the third whistle and first explode sound ids.
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.imageResId),
                                                            builder.createCircleBurst(R.drawable.heart01, 400, 50),
                                                            FireworksPresets.whistleSoundId3,
                                                            FireworksPresets.explodeSoundId);
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body6(FireworksPresets.Preset context) {
        // Kinds 6 and 8 both call buildSparkleBurst, so they produce the same kind of effect.
        return builder.buildSparkleBurst(context);
    }

    private ParticleSystem body7(FireworksPresets.Preset context) {
        // Kinds 7 and 11 both call buildStarTrail.
        return builder.buildStarTrail(context);
    }

    private ParticleSystem body8(FireworksPresets.Preset context) {
        return builder.buildSparkleBurst(context);
    }

    private ParticleSystem body9(FireworksPresets.Preset context) {
        // Same as body5 except the burst uses star01 in place of heart01.
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.imageResId),
                                                            builder.createCircleBurst(R.drawable.star01, 400, 50),
                                                            FireworksPresets.whistleSoundId3,
                                                            FireworksPresets.explodeSoundId);
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body10(FireworksPresets.Preset context) {
        // The effect comes from the builder's createStarBurst with the context passed through
        // unchanged.
        return builder.createStarBurst(context);
    }

    private ParticleSystem body11(FireworksPresets.Preset context) {
        return builder.buildStarTrail(context);
    }

    private ParticleSystem body12(FireworksPresets.Preset context) {
        // Same result as the default branch of MainEffectFactory: one smiley path in a group.
        return FireworksPresets.createGroup(builder.createSmileyPath());
    }

    private ParticleSystem body13(FireworksPresets.Preset context) {
        // Kinds 13 and 14 differ only in the last argument, 4 here and 2 in body14.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createTrailBurst(context.tintColor),
                                                                          4));
    }

    private ParticleSystem body14(FireworksPresets.Preset context) {
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createTrailBurst(context.tintColor),
                                                                          2));
    }
}
