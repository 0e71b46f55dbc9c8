/*
 * Builds the particle effect for one party step from a numeric kind. create switches on the final
 * kind field and passes the Preset context to one of fifteen body methods. Any other kind gets a
 * spiral burst tinted with the context colour. Most bodies combine EmitterPresets builder calls
 * and wrap the result with FireworksPresets.createGroup. body3 and body9 configure emitters field
 * by field. body12 lays out a long series of effects separated by delay emitters and chains them
 * through nextConfig, so the group it returns is given only the first step.
 */
package app.render;

import app.fireworks.FireworksOverlay;
import app.particles.presets.Curves;
import app.particles.presets.EmitterPresets;

import com.torletor.fireworksshooter.R;

/**
 * Produces the effect of one party step, chosen by its kind.
 */
public final class PartyEffectFactory implements FireworksPresets.EffectProducer {

    /**
     * Picks the body method in create; as a final field it selects the same body on every call of
     * one instance.
     */
    public final int kind;
    /**
     * Provides all preset pieces used below and the activity given to the EmitterConfig2 built in
     * body9.
     */
    public final EmitterPresets builder;

    public PartyEffectFactory(EmitterPresets builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    /**
     * Dispatch reads only kind; for example kind 12 yields the chained sequence, and kind 15 or
     * any negative kind reaches the spiral-burst default.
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
                                                                                       builder.createSpiralBurst(context.tintColor),
                                                                                       2));
        }
    }

    // Per-kind builders

    private ParticleSystem body0(FireworksPresets.Preset context) {
        // Same pattern as the rainbow step inside body12, but with 3 rather than 2 as the last
        // argument; the context is not read.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createRainbowBurst(),
                                                                          3));
    }

    private ParticleSystem body1(FireworksPresets.Preset context) {
        // The context is not read; the red-gold burst is linked to a new emitter head with 8 as
        // the last argument.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createRedGoldBurst(),
                                                                          8));
    }

    private ParticleSystem body2(FireworksPresets.Preset context) {
        BallFrames ballFrames = builder.createHeadParticle();
        // The head particle is the only input to the flash emitter.
        return FireworksPresets.createGroup(builder.createFlashEmitter(ballFrames));
    }

    private ParticleSystem body3(FireworksPresets.Preset context) {
        // A one-element array that stays empty until the main emitter is stored in it just before
        // the return.
        EmitterConfig2[] emitters = new EmitterConfig2[1];
        EmitterConfig2 mainEmitter = builder.createMainEmitter();
        // The main emitter and its picture particle get the same lifetime start, 30000.
        mainEmitter.lifetime.setStart(30000f);
        // The screen size is read from FireworksOverlay when the effect is built, and the result
        // is stored as a float value.
        mainEmitter.startPosition.y = FireworksOverlay.screenHeight * 0.9f;

        BallFrames ballFrames = mainEmitter.addParticle();
        ballFrames.lifetime.setStart(30000f);
        ballFrames.startCount = 1.0f;
        // pulls the picture back towards the middle of the screen
        float offset = -(mainEmitter.startPosition.y - FireworksOverlay.screenHeight * 0.5f);
        // The offset is always -0.4 × screenHeight; with a screenHeight of 2000 the start y is
        // 1800 and the offset is -(1800 - 1000) = -800.
        ballFrames.spawnPosition.x = 0.0f;
        ballFrames.spawnPosition.y = offset;
        // The picture particle is sized to the full screen width and height.
        ballFrames.width = FireworksOverlay.screenWidth;
        ballFrames.height = FireworksOverlay.screenHeight;
        ballFrames.tinted = true;
        ballFrames.tintStrength = 0.0f;

        // With a null bitmap this step is skipped and the particle gets no texture from this
        // method.
        if (context.bitmap != null) {
            ballFrames.textures.add(FireworksOverlay.loadTexture(context.bitmap));
        }

        ballFrames.speed.setBase(1.0f);
        // Eight sprite particles are added in order; the first four pass false and the last four
        // pass true as the second argument.
        mainEmitter.add(builder.createSpriteParticle(R.drawable.party_part01, false));
        mainEmitter.add(builder.createSpriteParticle(R.drawable.party_part02, false));
        mainEmitter.add(builder.createSpriteParticle(R.drawable.party_part03, false));
        mainEmitter.add(builder.createSpriteParticle(R.drawable.party_part04, false));
        mainEmitter.add(builder.createSpriteParticle(R.drawable.party_part05, true));
        mainEmitter.add(builder.createSpriteParticle(R.drawable.party_part06, true));
        mainEmitter.add(builder.createSpriteParticle(R.drawable.party_part07, true));
        mainEmitter.add(builder.createSpriteParticle(R.drawable.party_part08, true));

        emitters[0] = mainEmitter;
        return FireworksPresets.createGroup(emitters);
    }

    private ParticleSystem body4(FireworksPresets.Preset context) {
        // Links a rising head built from the context image to a glow burst in the context colour,
        // with the third whistle and second explode sound ids.
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.imageResId),
                                                            builder.createGlowBurst(context.tintColor),
                                                            FireworksPresets.whistleSoundId3,
                                                            FireworksPresets.explodeSoundId2);
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body5(FireworksPresets.Preset context) {
        // Kinds 5 and 7 both call buildRingBurst, so they produce the same kind of effect.
        return builder.buildRingBurst(context);
    }

    private ParticleSystem body6(FireworksPresets.Preset context) {
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.imageResId),
                                                            builder.createCircleBurst(R.drawable.star03, 300, 50),
                                                            FireworksPresets.whistleSoundId2,
                                                            FireworksPresets.explodeSoundId2);
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body7(FireworksPresets.Preset context) {
        return builder.buildRingBurst(context);
    }

    private ParticleSystem body8(FireworksPresets.Preset context) {
        // The effect comes from the builder's buildRisingSpark with the context passed through
        // unchanged.
        return builder.buildRisingSpark(context);
    }

    private ParticleSystem body9(FireworksPresets.Preset context) {
        EmitterConfig2[] emitters = new EmitterConfig2[1];
        // The head is built first but only used at the end, where buildPerformEmitter joins it to
        // the main emitter.
        EmitterConfig2 headEmitter = builder.createRisingHead(context.imageResId);

        // The tint is read once and used three times: as the main emitter's colour and as the
        // first two gradient colours.
        int mainColorInt = context.tintColor;
        EmitterConfig2 mainEmitter = new EmitterConfig2(builder.activity);
        mainEmitter.endCount = 1.0f;
        // The main emitter's lifetime start of 1000 is shorter than the sub emitter's 2500 and the
        // particle's 1400.
        mainEmitter.lifetime.setStart(1000f);
        mainEmitter.width = 50.0f;
        mainEmitter.height = 50.0f;
        mainEmitter.shape = 2;
        mainEmitter.evenSpread = true;
        mainEmitter.angleJitter = 1.5f;
        mainEmitter.colors.setColors(mainColorInt);
        mainEmitter.add(builder.createSmokeEmitter());

        EmitterConfig2 subEmitter = mainEmitter.addEmitter();
        subEmitter.startCount = ShapeLayout.triangularSum(4);
        subEmitter.lifetime.setStart(2500f);
        subEmitter.speed.setBase(7.0f);
        subEmitter.speed.setCurve(Curves.curve(1.0, 0.1));
        subEmitter.gravity.setBase(2.3f);
        // The gravity values 1.0, 1.0 and 0.0 pair with the positions built from 0.0, 0.7 and 1.0.
        subEmitter.gravity.setCurve(new float[]{1.0f, 1.0f, 0.0f}, Curves.curve(0.0, 0.7, 1.0), true);
        subEmitter.rotationOffset = 0.05f;
        subEmitter.directionMode = 5;
        subEmitter.sizeFactor.setCurve(Curves.curve(1.7, 0.5));
        subEmitter.inheritedLife.setCurve(new float[]{2.0f, 1.0f});
        subEmitter.spread.setBase(20.0f);

        // The particle is configured in place on the sub emitter that addParticle was called on.
        BallFrames ballFrames = subEmitter.addParticle();
        ballFrames.rate.setBase(50.0f);
        ballFrames.lifetime.setStart(1400f);
        ballFrames.width = 15.0f;
        ballFrames.height = 15.0f;
        ballFrames.addTexture(R.drawable.circle_white);
        // Looping is switched on, and colour mode 3 takes this emitter's colour.
        ballFrames.loop = true;
        ballFrames.glow.setBase(0.0f);
        ballFrames.colorMode = 3;
        // Four stops from Curves.curve(0.0, 0.35, 0.7, 1.0) pair with four colours; the tint fills
        // the first two.
        ballFrames.source.buildGradient(Curves.curve(0.0, 0.35, 0.7, 1.0),
                                    mainColorInt, mainColorInt, R.color.orange2, R.color.WHITE);
        ballFrames.alpha.setCurve(new float[]{1.0f, 1.0f, 0.0f}, Curves.curve(0.0, 0.7, 1.0), true);
        ballFrames.scale.setBase(0.2f);
        ballFrames.scale.setCurve(Curves.curve(0.6, 1.0, 0.3));
        ballFrames.speed.setBase(1.2f);

        // The finished tree goes to buildPerformEmitter with the third whistle and first explode
        // sound ids, and the result fills the array's only slot.
        emitters[0] = builder.buildPerformEmitter(context,
                                                  headEmitter,
                                                  mainEmitter,
                                                  FireworksPresets.whistleSoundId3,
                                                  FireworksPresets.explodeSoundId);
        return FireworksPresets.createGroup(emitters);
    }

    private ParticleSystem body10(FireworksPresets.Preset context) {
        // Uses a star02 circle burst with 400 and 50, and the second whistle and explode sound
        // ids.
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.imageResId),
                                                            builder.createCircleBurst(R.drawable.star02, 400, 50),
                                                            FireworksPresets.whistleSoundId2,
                                                            FireworksPresets.explodeSoundId2);
        return FireworksPresets.createGroup(effect);
    }

    private ParticleSystem body11(FireworksPresets.Preset context) {
        // The effect comes entirely from the builder's buildSparkleBurst.
        return builder.buildSparkleBurst(context);
    }

    private ParticleSystem body12(FireworksPresets.Preset context) {
        // These three objects are made once and passed to several steps below, whereas the other
        // steps call the builder afresh.
        BallFrames ballFrames = builder.createHeadParticle();
        EmitterConfig2 redGoldRoot = builder.createRedGoldBurst();
        EmitterConfig2 trailRoot = builder.createTrailBurst(context.tintColor);
        // Indices 0 to 38 are all filled: the 20 even slots hold effects and the 19 odd slots hold
        // delay emitters. Every effect except the last is followed by a delay, and the delay
        // arguments add up to 116000.
        EmitterConfig2[] sequence = new EmitterConfig2[39];
        // The smiley path opens the sequence and appears again at index 12.
        sequence[0] = builder.createSmileyPath();
        sequence[1] = builder.createDelayEmitter(14000);
        sequence[2] = builder.createLinkedEmitter(builder.createEmitterHead(), builder.createConfettiBurst(), 2);
        sequence[3] = builder.createDelayEmitter(11000);
        sequence[4] = builder.createLinkedEmitter(builder.createEmitterHead(), builder.createSpiralBurst(context.tintColor), 2);
        sequence[5] = builder.createDelayEmitter(5000);
        sequence[6] = builder.createLinkedEmitter(builder.createEmitterHead(), builder.createRainbowBurst(), 2);
        sequence[7] = builder.createDelayEmitter(8000);
        sequence[8] = builder.createLinkedEmitter(builder.createEmitterHead(), builder.createSparkRing(), 2);
        sequence[9] = builder.createDelayEmitter(9000);
        sequence[10] = builder.createLinkedEmitter(builder.createEmitterHead(), builder.createGlowBurst(context.tintColor), 4);
        sequence[11] = builder.createDelayEmitter(4000);
        sequence[12] = builder.createSmileyPath();
        sequence[13] = builder.createDelayEmitter(14000);
        sequence[14] = builder.createLinkedEmitter(builder.createEmitterHead(), builder.createSparkRing(), 2);
        sequence[15] = builder.createDelayEmitter(5000);
        sequence[16] = builder.createRouteMover();
        sequence[17] = builder.createDelayEmitter(8000);
        // The same trailRoot instance is linked at indices 18, 24, 28 and 36 with last arguments
        // 4, 2, 4 and 5.
        sequence[18] = builder.createLinkedEmitter(builder.createEmitterHead(), trailRoot, 4);
        sequence[19] = builder.createDelayEmitter(3000);
        // The same redGoldRoot instance appears here and at index 32, both times with 8.
        sequence[20] = builder.createLinkedEmitter(builder.createEmitterHead(), redGoldRoot, 8);
        sequence[21] = builder.createDelayEmitter(5000);
        sequence[22] = builder.createLinkedEmitter(builder.createEmitterHead(), builder.createRainbowBurst(), 3);
        sequence[23] = builder.createDelayEmitter(8000);
        sequence[24] = builder.createLinkedEmitter(builder.createEmitterHead(), trailRoot, 2);
        sequence[25] = builder.createDelayEmitter(5000);
        // The shared ballFrames also goes to the swirl emitter at 30, both side emitters at 34,
        // and the flash emitter at 38.
        sequence[26] = builder.createStreakEmitter(ballFrames);
        sequence[27] = builder.createDelayEmitter(2000);
        sequence[28] = builder.createLinkedEmitter(builder.createEmitterHead(), trailRoot, 4);
        sequence[29] = builder.createDelayEmitter(3000);
        sequence[30] = builder.createSwirlEmitter(ballFrames);
        sequence[31] = builder.createDelayEmitter(3000);
        sequence[32] = builder.createLinkedEmitter(builder.createEmitterHead(), redGoldRoot, 8);
        sequence[33] = builder.createDelayEmitter(3000);
        EmitterConfig2 mainConfig = builder.createMainEmitter();
        // One ballFrames instance is added to both side emitters of mainConfig, the true side
        // first.
        EmitterPresets.buildSideEmitter(true, mainConfig).add(ballFrames);
        EmitterPresets.buildSideEmitter(false, mainConfig).add(ballFrames);
        sequence[34] = mainConfig;
        sequence[35] = builder.createDelayEmitter(3000);
        sequence[36] = builder.createLinkedEmitter(builder.createEmitterHead(), trailRoot, 5);
        sequence[37] = builder.createDelayEmitter(3000);
        sequence[38] = builder.createFlashEmitter(ballFrames);
        // Holds the most recent non-null step, so the first step has no predecessor to link from.
        EmitterConfig2 previous = null;

        // chain the steps so each one starts the next
        for (int i = 0; i < sequence.length; i++) {
            // With all 39 slots filled, the loop sets 38 links: 0 to 1, 1 to 2, and so on up to 37
            // to 38.
            EmitterConfig2 current = sequence[i];
            // Null slots are skipped, so a gap joins its neighbours directly. The last step's
            // nextConfig is left as it was.
            if (current != null) {
                if (previous != null) {
                    previous.nextConfig = current;
                }
                previous = current;
            }
        }

        // Only the first step is returned. The other steps are reached only through the
        // nextConfig links set above.
        return FireworksPresets.createGroup(sequence[0]);
    }

    private ParticleSystem body13(FireworksPresets.Preset context) {
        // The context is not read; the spark ring is linked to a new emitter head with 2 as the
        // last argument.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createSparkRing(),
                                                                          2));
    }

    private ParticleSystem body14(FireworksPresets.Preset context) {
        // The confetti burst is linked with 2, the same pairing as index 2 of body12.
        return FireworksPresets.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createConfettiBurst(),
                                                                          2));
    }
}
