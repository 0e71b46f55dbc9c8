package app.render;

import app.particles.presets.Curves;
import app.particles.presets.EmitterPresets;

import com.torletor.fireworksshooter.R;

/**
 * Produces the effect of one main step, chosen by its kind.
 */
public final class MainEffectFactory implements EffectRenderSystem.EffectProducer {

    /**
     * Kinds 0 to 15 each have a body. Any other value gets the smiley path.
     */
    public final int kind;
    public final EmitterPresets builder;

    public MainEffectFactory(EmitterPresets builder, int kind) {
        this.kind = kind;
        this.builder = builder;
    }

    /**
     * Kinds 9 and 12 both give the double burst. Kinds 2 and 15 differ only in the last
     * linked-emitter argument, 5 against 4.
     */
    @Override public EffectResult create(EffectRenderSystem.RenderContext context) {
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

            default: return EffectRenderSystem.createGroup(builder.createSmileyPath());
        }
    }

    // Per-kind builders

    private EffectResult body0(EffectRenderSystem.RenderContext context) {
        EmitterConfig2[] effect = {builder.createRouteMover()};
        return EffectRenderSystem.createGroup(effect);
    }

    private EffectResult body1(EffectRenderSystem.RenderContext context) {
        BallFrames ballFrames = builder.createHeadParticle();
        return EffectRenderSystem.createGroup(builder.createSwirlEmitter(ballFrames));
    }

    private EffectResult body2(EffectRenderSystem.RenderContext context) {
        return EffectRenderSystem.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createTrailBurst(context.tintColor),
                                                                          5));
    }

    private EffectResult body3(EffectRenderSystem.RenderContext context) {
        EmitterConfig2 headEmitter = builder.createEmitterHead();

        // Built by hand rather than from a preset. It has a lifetime start of 10000 and an emit
        // rate of 1.
        EmitterConfig2 mainEmitter = new EmitterConfig2(builder.context);
        mainEmitter.name = "MainEmitter";
        mainEmitter.lifetime.setStart(10000f);
        mainEmitter.emitRate = 1.0f;
        mainEmitter.width = 60.0f;
        mainEmitter.height = 60.0f;
        mainEmitter.shapeType = 2;
        mainEmitter.useRandomAngle = true;
        mainEmitter.angleJitter = 2.0f;
        mainEmitter.addChild(builder.createSmokeEmitter());

        // The sub emitter's lifetime runs from a base of 2500 to an end of 500.
        EmitterConfig2 subEmitter = mainEmitter.addSubEmitter();
        subEmitter.lifetime.base.set(2500f);
        subEmitter.lifetime.setEnd(500f);
        subEmitter.shapeType = 3;
        subEmitter.shape = ShapeProvider.triangularSum(4);
        subEmitter.alphaCurve.l(1.0f);
        subEmitter.alphaCurve.m(0.4f);
        // The two arrays passed to k have equal lengths in every call here, pairing values with
        // positions one to one. Keep them the same length when editing.
        subEmitter.alphaCurve.k(new float[]{4.0f, 0.2f}, new float[]{0.0f, 1.0f}, true);
        subEmitter.scaleCurve.l(2.0f);
        subEmitter.scaleCurve.j(new float[]{1.0f, 0.7f});
        subEmitter.count = 5;
        subEmitter.damping = 0.15f;
        subEmitter.hueCurve.l(1.0f);
        subEmitter.hueCurve.k(new float[]{0.5f, 1.0f, 0.1f}, new float[]{0.0f, 0.1f, 1.0f}, true);
        subEmitter.endSize.l(1.0f);
        subEmitter.endSize.k(new float[]{0.5f, 1.0f, 1.0f}, new float[]{0.0f, 0.2f, 1.0f}, true);
        subEmitter.speedCurve.l(1.0f);
        subEmitter.speedCurve.j(Curves.of(2.0, 0.2));

        BallFrames ballFrames = subEmitter.addEmitterChild();
        ballFrames.name = "Particle";
        ballFrames.width = 30.0f;
        ballFrames.height = 30.0f;
        // Exactly one variant is added, which matches textureCount = 1 below.
        ballFrames.addVariant(0.0f, R.drawable.star_gradient8, false);
        ballFrames.sizeCurve.l(6.0f);
        ballFrames.textureCount = 1;
        // Four stop positions, rising from 0 to 1, pair in order with the four colours. Adding a
        // colour needs another stop.
        ballFrames.source.setColors(new float[]{0.0f, 0.58f, 0.85f, 1.0f},
                                    R.color.orange2, R.color.orange, R.color.orange, R.color.black);
        ballFrames.startScale.l(1.0f);
        ballFrames.startScale.k(new float[]{1.0f, 1.0f, 0.0f}, new float[]{0.0f, 0.8f, 1.0f}, true);
        ballFrames.alphaCurve.l(1.0f);
        ballFrames.alphaCurve.j(new float[]{0.7f, 0.3f, 0.3f});
        ballFrames.lifetime.base.set(1800f);
        ballFrames.lifetime.setEnd(300f);
        ballFrames.spread.l(200f);
        ballFrames.scaleCurve.l(0.5f);
        ballFrames.scaleCurve.m(0.6f);
        ballFrames.scaleCurve.j(new float[]{1.0f, 0.0f});
        ballFrames.rotationCurve.l(0.0f);
        ballFrames.fadeCurve.l(1.0f);
        ballFrames.blurCurve.l(0.0f);
        ballFrames.blurCurve.m(10.0f);

        // headEmitter, created first, leads the chain into mainEmitter. Only the linked result is
        // returned, so the sub emitter and smoke child are reached only through mainEmitter.
        EmitterConfig2 smokeChain = builder.createLinkedEmitter(headEmitter, mainEmitter, 1);
        EmitterConfig2[] effect = {smokeChain};
        return EffectRenderSystem.createGroup(effect);
    }

    private EffectResult body4(EffectRenderSystem.RenderContext context) {
        return builder.buildRisingSpark(context);
    }

    private EffectResult body5(EffectRenderSystem.RenderContext context) {
        return builder.buildStarBurst(context);
    }

    private EffectResult body6(EffectRenderSystem.RenderContext context) {
        // Kinds 6 and 7 differ in drawable, ring arguments and layer pair: MIDDLE/TOP here against
        // FRONT/BOTTOM in kind 7.
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.durationMs),
                                                            builder.createDoubleRing(R.drawable.circle_02, 0.4f, false, context.tintColor),
                                                            EffectRenderSystem.LAYER_MIDDLE,
                                                            EffectRenderSystem.LAYER_TOP);
        return EffectRenderSystem.createGroup(effect);
    }

    private EffectResult body7(EffectRenderSystem.RenderContext context) {
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.durationMs),
                                                            builder.createDoubleRing(R.drawable.star_gradient6, 3.0f, true, context.tintColor),
                                                            EffectRenderSystem.LAYER_FRONT,
                                                            EffectRenderSystem.LAYER_BOTTOM);
        return EffectRenderSystem.createGroup(effect);
    }

    private EffectResult body8(EffectRenderSystem.RenderContext context) {
        // Matches show kind 5 except for the drawable, heart02 here.
        EmitterConfig2 effect = builder.buildPerformEmitter(context,
                                                            builder.createRisingHead(context.durationMs),
                                                            builder.createCircleBurst(R.drawable.heart02, 400, 50),
                                                            EffectRenderSystem.LAYER_BACK,
                                                            EffectRenderSystem.LAYER_TOP);
        return EffectRenderSystem.createGroup(effect);
    }

    private EffectResult body9(EffectRenderSystem.RenderContext context) {
        return builder.buildDoubleBurst(context);
    }

    private EffectResult body10(EffectRenderSystem.RenderContext context) {
        return builder.buildRingBurst(context);
    }

    private EffectResult body11(EffectRenderSystem.RenderContext context) {
        return builder.buildStarTrail(context);
    }

    private EffectResult body12(EffectRenderSystem.RenderContext context) {
        return builder.buildDoubleBurst(context);
    }

    private EffectResult body13(EffectRenderSystem.RenderContext context) {
        return EffectRenderSystem.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createRainbowBurst(),
                                                                          2));
    }

    private EffectResult body14(EffectRenderSystem.RenderContext context) {
        // Party kind 1 builds the same red-gold chain with the same argument, 8.
        return EffectRenderSystem.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createRedGoldBurst(),
                                                                          8));
    }

    private EffectResult body15(EffectRenderSystem.RenderContext context) {
        return EffectRenderSystem.createGroup(builder.createLinkedEmitter(builder.createEmitterHead(),
                                                                          builder.createTrailBurst(context.tintColor),
                                                                          4));
    }
}
