package app.render;

import app.fireworks.Animations;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.particles.presets.Curves;

import androidx.fragment.app.e0_2;

import com.torletor.fireworksshooter.R;
import com.torletor.fireworksshooter.Share.MyDrawingPanel;

import blocks.BlockSpawner;

/**
 * Builds one particle scene per call, chosen by the index fixed at construction. Both fields are
 * final, so a given factory always yields the same kind of scene. Every case except the default
 * builds a fresh emitter tree on each call.
 */
public final class FireworkSceneFactory implements FireworksPresets.EmitterFactory {
    public final int index;
    public final FireworksPresets builder;

    public FireworkSceneFactory(FireworksPresets builder, int index) {
        this.index = index;
        this.builder = builder;
    }

    /**
     * Only index picks the scene; the preset argument is never read here. Any index outside 0 to
     * 6, including a negative one, falls through to the grid scene in the default branch.
     */
    @Override
    public final ParticleSystem create(FireworksPresets.Preset preset) {
        switch (this.index) {
            case 0: {
                Curves p = this.builder;
                // Positions in cases 0 to 5 are fixed numbers. Unlike the default branch, they do
                // not follow the screen size.
                EmitterConfig2 mainColor = new EmitterConfig2(p.curveSet);
                mainColor.name = "MainEmitter";
                mainColor.lifetime.set(10000.0f);
                Vector2 position = mainColor.position;
                position.x = 540.0f;
                position.y = 900.0f;
                mainColor.blendSourceMode = 2;
                mainColor.radiusNotRandom = true;
                mainColor.spawnCircleScale = 0.5f;
                mainColor.spawnRate.l(1.0f);
                mainColor.opacityScale.set(1.0f);
                mainColor.durationScale.set(1.0f);
                mainColor.sizeScale.set(1.0f);
                mainColor.width = 30.0f;
                mainColor.height = 30.0f;
                mainColor.opacityGradientScale.set(1.0f);
                mainColor.sizeChangeScale.set(1.0f);
                mainColor.emitterRotation.set(90.0f);
                mainColor.emitterMaxRotation.set(360.0f);
                mainColor.rotationSpeedScale.set(1.0f);
                mainColor.rotationDirectionScale.set(1.0f);
                mainColor.gradientProbability.setSpread(1.0f);
                // The tree is mainColor, then sub-emitter e1, then particle child e2. Only the
                // root is handed to createGroup, so every node must be attached through
                // addSubEmitter or addEmitterChild to be part of the scene.
                EmitterConfig2 e1 = mainColor.addSubEmitter();
                e1.name = "SubEmitter";
                e1.width = 0.0f;
                e1.height = 0.0f;
                e1.blendSourceMode = 3;
                e1.radiusNotRandom = true;
                e1.repeatCount = 5;
                e1.maxRotation = 0.1f;
                e1.scale.l(1.0f);
                e1.opacity.l(1.0f);
                e1.lifetime.set(3000.0f);
                e1.spawnRadius = Stroke.triangularSum(5);
                e0_2 speed = e1.speed;
                speed.l(8.0f);
                speed.j(Curves.curve(1.0d, 0.1d));
                e1.accelerationScale.set(0.0f);
                e1.gravity.l(0.0f);
                e1.spin.l(0.0f);
                e1.emitterRotation.set(90.0f);
                e1.emitterMaxRotation.set(360.0f);
                e1.drawOrder = 1;
                e1.inheritedSpeed.l(1.0f);
                e1.inheritedSize.l(1.0f);
                e1.inheritedAlpha.l(1.0f);
                e1.inheritedLife.l(1.0f);
                e1.opacityScale.set(1.0f);
                e1.durationScale.set(1.0f);
                e1.sizeScale.set(1.0f);
                e1.opacityGradientScale.set(1.0f);
                e1.sizeChangeScale.set(1.0f);
                e1.rotationSpeedScale.set(1.0f);
                // This repeats the value already set a few lines up. Dropping either call leaves
                // the acceleration scale at 0.
                e1.accelerationScale.set(0.0f);
                e1.rotationDirectionScale.set(1.0f);
                e1.gradientProbability.setSpread(1.0f);
                ParticleConfig e2 = e1.addEmitterChild();
                e2.name = "Particle";
                e2.width = 5.0f;
                e2.height = 20.0f;
                e2.tintAmount = 1.0f;
                e2.tinted = false;
                e2.setParticleTexture(0.0f, R.drawable.star_gradient6, false);
                e2.blendDestMode = 17;
                e2.glow.l(1.5f);
                e2.repeatCount = 1;
                e2.colors.setColors(R.color.yellow, R.color.GREEN, R.color.orange);
                e0_2 alpha = e2.alpha;
                alpha.l(1.0f);
                // These are four values with no times. Opacity holds at 1 and only reaches 0 at
                // the last value.
                alpha.j(new float[]{1.0f, 1.0f, 1.0f, 0.0f});
                e2.blendSourceMode = 1;
                // These override the tint set just after the name. The later assignments win, so
                // this particle ends untinted with tintAmount 0.
                e2.tinted = false;
                e2.tintAmount = 0.0f;
                e0_2 scale = e2.scale;
                scale.l(4.0f);
                scale.j(new float[]{1.0f, 6.0f});
                e2.lifetime.set(3000.0f);
                e2.spawnRadius = 1.0f;
                e2.emitterRotation.set(0.0f);
                e2.emitterMaxRotation.set(360.0f);
                e2.speed.l(0.0f);
                e2.acceleration.l(0.0f);
                e2.alignToVelocity = false;
                e2.gravity.l(0.0f);
                e2.spin.l(10000000);
                e2.drawOrder = 4;
                // Only the root goes in; e1 and e2 come along through it.
                return FireworksPresets.createGroup(mainColor);
            }
            case 1: {
                Curves p = this.builder;
                EmitterConfig2 mainColor = new EmitterConfig2(p.curveSet);
                mainColor.lifetime.set(8000.0f);
                mainColor.texture = ViewUtils.drawableToBitmap(mainColor.activity, R.drawable.star_silver);
                mainColor.blendSourceMode = 4;
                mainColor.width = 400.0f;
                mainColor.height = 400.0f;
                Vector2 position = mainColor.position;
                position.x = 550.0f;
                position.y = 700.0f;
                ParticleConfig e = mainColor.addEmitterChild();
                e.setParticleTexture(R.drawable.fog2002);
                e.emissionRate.l(130.0f);
                e.lifetime.set(2000.0f);
                e.width = 55.0f;
                e.height = 55.0f;
                e.windX.l(0.0f);
                e.windY.l(0.0f);
                e.gravity.l(0.0f);
                e.spin.l(0.0f);
                return FireworksPresets.createGroup(mainColor);
            }
            case 2: {
                Curves p = this.builder;
                EmitterConfig2 x = new EmitterConfig2(p.curveSet);
                x.lifetime.set(38000.0f);
                Vector2 position = x.position;
                position.x = 550.0f;
                position.y = 1000.0f;
                ParticleConfig e = x.addEmitterChild();
                e.setParticleTexture(R.drawable.flyer_a15);
                e.emissionRate.l(10.0f);
                e.colors.setColors(R.color.GREEN);
                e.tinted = true;
                e.tintAmount = 0.3f;
                e.lifetime.set(6000L);
                e.width = 50.0f;
                e.height = 50.0f;
                e.emitterRotation.set(90.0f);
                e.emitterMaxRotation.set(0.0f);
                e.repeatCount = 1;
                e.windX.l(0.0f);
                e.windY.l(0.0f);
                e.gravity.l(0.0f);
                e.spin.l(10000000);
                e.speed.l(15.0f);
                // The swirl values pair one-to-one with the five times given to k below. Both
                // arrays must keep the same length.
                float[] swirlValues = {0.0f, 0.0f, 6.5f, 2.0f, 2.0f};
                e0_2 swirl = e.swirl;
                swirl.l(2.0f);
                // The times 0.1 and 0.10001 are almost equal. Swirl therefore jumps from 0 to 6.5
                // at once instead of ramping, then settles to 2 by 0.2.
                swirl.k(swirlValues, new float[]{0.0f, 0.1f, 0.10001f, 0.2f, 1.0f}, true);
                e.scale.l(1.0f);
                return FireworksPresets.createGroup(x);
            }
            case 3: {
                Curves p = this.builder;
                EmitterConfig2 riseEmitter = new EmitterConfig2(p.curveSet);
                riseEmitter.lifetime.set(1000.0f);
                riseEmitter.width = 200.0f;
                riseEmitter.oneShot = true;
                Vector2 position = riseEmitter.position;
                position.x = 500.0f;
                position.y = 1500.0f;
                EmitterConfig2 em = riseEmitter.addSubEmitter();
                em.name = "Rising emitter";
                em.lifetime.set(1000.0f);
                em.emissionRate.l(2.0f);
                em.leaveTrail = true;
                e0_2 speed = em.speed;
                speed.l(30.0f);
                speed.j(new float[]{1.0f, 0.7f});
                em.repeatCount = 1;
                em.emitterRotation.set(90.0f);
                em.emitterMaxRotation.set(20.0f);
                em.gravity.l(2.0f);
                // The rising emitter carries five tint colours, blended at half strength by the
                // tintAmount below.
                em.tintColors.setColors(R.color.YELLOW, R.color.green2, R.color.blue2, R.color.red, R.color.orange);
                em.tinted = true;
                em.tintAmount = 0.5f;
                ParticleConfig front = em.addEmitterChild();
                front.name = "head-light of rising emitter";
                front.lifetime.set(1000.0f);
                front.setParticleTexture(R.drawable.circle_01);
                front.spawnRadius = 1.0f;
                front.height = 100.0f;
                front.width = 100.0f;
                front.drawOrder = 4;
                front.colors.setColors(R.color.red_light);
                front.alpha.l(0.7f);
                front.glow.l(0.0f);
                front.blendSourceMode = 4;
                // front2 reuses the name of front, so names in this tree are not unique.
                ParticleConfig front2 = em.addEmitterChild();
                front2.name = "head-light of rising emitter";
                front2.lifetime.set(1000.0f);
                front2.setParticleTexture(R.drawable.circle_blue);
                front2.spawnRadius = 1.0f;
                front2.height = 10.0f;
                front2.width = 10.0f;
                front2.drawOrder = 4;
                front2.colors.setColors(R.color.WHITE);
                front2.alpha.l(0.7f);
                front2.glow.l(0.0f);
                front2.blendSourceMode = 1;
                ParticleConfig around = em.addEmitterChild();
                around.name = "Particles around rising emitter";
                around.lifetime.set(1000.0f);
                around.setParticleTexture(R.drawable.circle_01);
                around.emissionRate.l(300.0f);
                around.height = 5.0f;
                around.width = 5.0f;
                e0_2 aroundSpeed = around.speed;
                aroundSpeed.l(1.0f);
                aroundSpeed.k(new float[]{3.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.2f, 1.0f}, true);
                around.speed.m(1.0f);
                around.glow.l(2.0f);
                around.blendSourceMode = 4;
                around.emitterRotation.set(180.0f);
                around.emitterMaxRotation.set(40.0f);
                around.repeatCount = 4;
                // sparkEmitter hangs under the rising emitter em, not under the root. Its own
                // children are heat and spark.
                EmitterConfig2 sparkEmitter = em.addSubEmitter();
                ValueRange sparkEmitterLifetime = sparkEmitter.lifetime;
                sparkEmitterLifetime.base.setValue(2800.0f);
                sparkEmitterLifetime.setSpread(400.0f);
                sparkEmitter.spread = 55.0f;
                e0_2 sparkSpeed = sparkEmitter.speed;
                sparkSpeed.l(11.0f);
                // linearSteps(3) supplies the times for the three speed values. Keep its argument
                // equal to the length of the values array.
                sparkSpeed.k(new float[]{1.0f, 0.6f, 0.1f}, ViewUtils.linearSteps(3), true);
                sparkSpeed.m(6.0f);
                sparkEmitter.gravity.l(3.0f);
                sparkEmitter.emitterRotation.set(90.0f);
                sparkEmitter.emitterMaxRotation.set(200.0f);
                sparkEmitter.repeatCount = 1;
                sparkEmitter.oneShot = true;
                sparkEmitter.blendSourceMode = 3;
                ParticleConfig heat = sparkEmitter.addEmitterChild();
                heat.lifetime.set(3500.0f);
                heat.emissionRate.l(90.0f);
                heat.setParticleTexture(R.drawable.circle_01);
                heat.height = 10.0f;
                heat.width = 10.0f;
                e0_2 heatScale = heat.scale;
                heatScale.l(1.0f);
                // Size holds at full until 0.9 of the curve, then drops to 0 over the last tenth.
                heatScale.k(new float[]{1.0f, 1.0f, 0.0f}, new float[]{0.0f, 0.9f, 1.0f}, true);
                e0_2 heatSpeed = heat.speed;
                heatSpeed.l(0.5f);
                heatSpeed.k(new float[]{1.0f, 1.0f, 0.0f}, new float[]{0.0f, 0.2f, 1.0f}, true);
                heat.speed.m(0.5f);
                heat.gravity.l(0.0f);
                e0_2 heatAlpha = heat.alpha;
                heatAlpha.l(1.0f);
                heatAlpha.j(new float[]{1.0f, 0.0f});
                heat.glow.l(3.0f);
                heat.blendSourceMode = 5;
                heat.emitterRotation.set(180.0f);
                heat.emitterMaxRotation.set(80.0f);
                heat.repeatCount = 4;
                ParticleConfig spark = sparkEmitter.addEmitterChild();
                ValueRange sparkLifetime = spark.lifetime;
                sparkLifetime.base.setValue(500.0f);
                sparkLifetime.setSpread(100.0f);
                spark.spread = 1.0f;
                spark.setParticleTexture(R.drawable.star_white);
                spark.height = 13.0f;
                spark.width = 13.0f;
                e0_2 sparkScale = spark.scale;
                sparkScale.l(1.0f);
                // Scale alternates between 0 and a shrinking peak of 2, 2, 1, 1, 0.5, 0.3. The
                // star therefore pulses six times and dims.
                sparkScale.j(new float[]{0.0f, 2.0f, 0.0f, 2.0f, 0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.5f, 0.0f, 0.3f, 0.0f});
                spark.gravity.l(2.0f);
                spark.glow.l(30.0f);
                spark.blendSourceMode = 5;
                spark.repeatCount = 4;
                // fareka is a child of em, added after sparkEmitter. It belongs to the rising
                // emitter, not to the spark burst.
                ParticleConfig fareka = em.addEmitterChild();
                fareka.lifetime.set(3000.0f);
                fareka.setParticleTexture(R.drawable.circle_01);
                fareka.spread = 1.0f;
                fareka.width = 1200.0f;
                fareka.height = 800.0f;
                e0_2 farekaScale = fareka.scale;
                farekaScale.l(1.3f);
                farekaScale.k(new float[]{0.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.35f, 1.0f}, true);
                fareka.colors.setColors(R.color.WHITE);
                e0_2 farekaAlpha = fareka.alpha;
                farekaAlpha.l(1.0f);
                // Opacity starts at 0.3, not 1, and falls to 0. This wide 1200 by 800 particle
                // stays faint.
                farekaAlpha.k(new float[]{0.3f, 0.0f}, new float[]{0.0f, 1.0f}, false);
                fareka.glow.l(0.0f);
                fareka.blendSourceMode = 1;
                return FireworksPresets.createGroup(riseEmitter);
            }
            case 4: {
                Curves p = this.builder;
                EmitterConfig2 genericEmitter = new EmitterConfig2(p.curveSet);
                genericEmitter.lifetime.set(10000.0f);
                Vector2 position = genericEmitter.position;
                position.x = 500.0f;
                position.y = 1100.0f;
                genericEmitter.spawnRate.l(1.0f);
                genericEmitter.opacityScale.set(1.0f);
                genericEmitter.durationScale.set(1.0f);
                genericEmitter.sizeScale.set(1.0f);
                genericEmitter.width = 0.0f;
                genericEmitter.height = 0.0f;
                genericEmitter.opacityGradientScale.set(1.0f);
                genericEmitter.sizeChangeScale.set(1.0f);
                genericEmitter.emitterRotation.set(0.0f);
                genericEmitter.emitterMaxRotation.set(360.0f);
                genericEmitter.rotationSpeedScale.set(1.0f);
                genericEmitter.rotationDirectionScale.set(1.0f);
                genericEmitter.gradientProbability.setSpread(1.0f);
                EmitterConfig2 e1 = genericEmitter.addSubEmitter();
                e1.opacity.l(1.0f);
                e1.lifetime.set(4012.8413f);
                e1.emissionRate.l(10.0f);
                e1.speed.l(3.4042554f);
                e1.gravity.l(0.0f);
                e1.spin.l(0.0f);
                e1.spawnRate.l(1.0f);
                e1.opacityScale.set(1.0f);
                e1.durationScale.set(0.5f);
                e1.sizeScale.set(0.5f);
                e1.opacityGradientScale.set(1.0f);
                e1.sizeChangeScale.set(1.0f);
                e1.emitterRotation.set(0.0f);
                e1.emitterMaxRotation.set(360.0f);
                e1.rotationSpeedScale.set(1.0f);
                e1.rotationDirectionScale.set(1.0f);
                e1.gradientProbability.setSpread(1.0f);
                ParticleConfig e2 = e1.addEmitterChild();
                e2.width = 5.0f;
                e2.height = 5.0f;
                e2.tintAmount = 1.0f;
                e2.tinted = false;
                e2.setParticleTexture(R.drawable.circle_01);
                e2.blendDestMode = 17;
                e2.glow.l(0.0f);
                e2.repeatCount = 2;
                e2.colors.setColors(R.color.WHITE);
                ((ConstantValue) e2.alpha.b).setValue(1.0f);
                e2.scale.l(5.0f);
                e2.alpha.l(1.0f);
                e2.lifetime.set(1000.0f);
                e2.emissionRate.l(15.0f);
                e2.emitterRotation.set(0.0f);
                e2.emitterMaxRotation.set(360.0f);
                e2.speed.l(0.40851066f);
                e2.gravity.l(0.0f);
                e2.spin.l(10000000);
                return FireworksPresets.createGroup(genericEmitter);
            }
            case 5: {
                Curves p = this.builder;
                EmitterConfig2 mainColor = new EmitterConfig2(p.curveSet);
                mainColor.name = "MainEmitter";
                mainColor.lifetime.set(10000.0f);
                Vector2 position = mainColor.position;
                position.x = 500.0f;
                position.y = 800.0f;
                mainColor.spawnRate.l(1.685f);
                mainColor.opacityScale.set(0.662f);
                mainColor.durationScale.set(1.0f);
                mainColor.sizeScale.set(1.0f);
                mainColor.width = 0.0f;
                mainColor.height = 0.0f;
                mainColor.opacityGradientScale.set(1.015f);
                mainColor.emitterRotation.set(90.0f);
                mainColor.emitterMaxRotation.set(360.0f);
                mainColor.rotationSpeedScale.set(1.985f);
                mainColor.rotationDirectionScale.set(1.992f);
                mainColor.gradientProbability.setSpread(1.0f);
                EmitterConfig2 e1 = mainColor.addSubEmitter();
                e1.name = "SubEmitter";
                e1.width = 1.0f;
                e1.height = 1.0f;
                e1.blendSourceMode = 3;
                e1.repeatCount = 1;
                ValueRange subLifetime = e1.lifetime;
                subLifetime.base.setValue(1000.0f);
                subLifetime.setSpread(1100.0f);
                e1.spawnRadius = 80.0f;
                e0_2 speed = e1.speed;
                speed.l(6.0f);
                speed.m(4.0f);
                speed.k(new float[]{2.0f, 0.15f}, new float[]{0.0f, 1.0f}, true);
                e1.gravity.l(2.2f);
                e1.spin.l(0.0f);
                e1.inheritedSize.j(new float[]{5.0f, 1.0f, 0.7f});
                e1.inheritedAlpha.j(new float[]{1.0f, 0.1f});
                ValueRange opacityScale = e1.opacityScale;
                opacityScale.base.setValue(1.5f);
                opacityScale.setSpread(0.0f);
                e1.durationScale.set(1.0f);
                e1.sizeScale.set(0.5f);
                e1.opacityGradientScale.set(1.0f);
                e1.sizeChangeScale.set(1.0f);
                e1.emitterRotation.set(90.0f);
                e1.emitterMaxRotation.set(270.0f);
                e1.rotationSpeedScale.set(1.0f);
                e1.gradientProbability.setSpread(1.0f);
                ParticleConfig e2 = e1.addEmitterChild();
                e2.name = "Particle";
                e2.width = 10.0f;
                e2.height = 10.0f;
                e2.tintAmount = 1.0f;
                e2.tinted = false;
                e2.setParticleTexture(0.0f, R.drawable.star_gradient6, false);
                e2.blendDestMode = 17;
                e0_2 glow = e2.glow;
                glow.l(2.0f);
                glow.j(new float[]{2.0f, 0.2f, 0.0f});
                e2.repeatCount = 4;
                // There are four gradient positions for four colours. The two arrays must stay the
                // same length, with positions rising from 0 to 1.
                e2.colors.setGradient(new float[]{0.0f, 0.58f, 0.85f, 1.0f}, R.color.orange2, R.color.orange, R.color.black,
                        R.color.black);
                e2.alpha.k(new float[]{1.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.1f, 1.0f}, true);
                e2.tintAmount = 0.0f;
                e0_2 scale = e2.scale;
                scale.l(9.0f);
                // Scale peaks at 0.4 at time 0.1, then collapses to 0.01 by mid-life and stays
                // there.
                scale.k(new float[]{0.1f, 0.4f, 0.01f, 0.01f}, new float[]{0.0f, 0.1f, 0.5f, 1.0f}, true);
                e2.alpha.l(1.0f);
                ValueRange particleLifetime = e2.lifetime;
                particleLifetime.base.setValue(3000.0f);
                particleLifetime.setSpread(5000.0f);
                e2.emissionRate.l(140.0f);
                e2.emitterRotation.set(0.0f);
                e2.emitterMaxRotation.set(360.0f);
                e0_2 particleSpeed = e2.speed;
                particleSpeed.l(1.5f);
                particleSpeed.m(1.6f);
                particleSpeed.k(new float[]{1.0f, 0.1f, 1.6f}, new float[]{0.0f, 0.3f, 1.0f}, true);
                e2.gravity.l(2.0f);
                e2.spin.l(0.0f);
                return FireworksPresets.createGroup(mainColor);
            }

            case 6: {
                FireworksPresets p = this.builder;
                // This case builds two main emitters, one with true and one with false, inside one
                // group.
                return FireworksPresets.createGroup(p.createMainEmitter(true), p.createMainEmitter(false));
            }
            default: {
                // Grid scene. Unlike the other cases, it may add to the shared particle system
                // instead of returning a new group.
                Curves p = this.builder;
                EmitterConfig2 emitter = new EmitterConfig2(p.curveSet);
                // 3.6E06 is 3,600,000 in the same units as the other lifetimes, far longer than
                // any of them, so the grid outlives the firework scenes.
                emitter.lifetime.set(3.6E06f);
                // The emitter spans the screen size, read when this branch runs.
                emitter.width = ViewUtils.getScreenWidth();
                emitter.height = ViewUtils.getScreenHeight();
                ParticleConfig child = emitter.addEmitterChild();
                child.setParticleTexture(R.drawable.shape_frame15);
                child.lifetime.set(3.6E06f);
                child.spawnRadius = 1.0f;
                child.width = 1.0f;
                child.height = 1.0f;
                child.gravity.l(0.0f);
                child.spin.l(0.0f);
                GridEntity gridEntity = new GridEntity(emitter);
                // The grid joins the shared system when one exists; otherwise it gets a new system
                // of its own. The new system is not stored back into sharedGroup here.
                ParticleSystem ps = FireworksPresets.sharedGroup;
                if (ps == null) {
                    ps = new ParticleSystem(null);
                }
                ps.addEntity(gridEntity);
                // Animation is started only for a system created just above. An existing shared
                // system is not started a second time.
                if (FireworksPresets.sharedGroup == null) {
                    Animations.start(ps);
                }
                // These sizes are provisional; both are replaced below by whole multiples of the
                // cell size.
                gridEntity.width = 1024.0f;
                gridEntity.height = 2024.0f;
                Vector2 center = gridEntity.center;
                center.x = 512.0f;
                center.y = 1012.0f;

                // 150 columns across; the cell size follows from the width, the row count from the height
                int cellSize = (int) 1024.0f / 150, rowCount = (int) 2024.0f / cellSize;
                // The cast binds to 1024.0f before the division, so cellSize = 1024 / 150 = 6 in
                // integer division and rowCount = 2024 / 6 = 337. rows must be set before the
                // spawnRow calls below, which read it.
                GridEntity.rows = rowCount;
                // Width becomes 6 * 150 = 900 and height 6 * 337 = 2022, slightly under 1024 by
                // 2024. The center set above is not moved.
                gridEntity.width = cellSize * 150;
                gridEntity.height = cellSize * rowCount;
                GridEntity.Scale gridScale = gridEntity.gridScale;
                // 0.006666667 is 1/150, one column's share of the width. The y scale is 1/337, one
                // row's share.
                gridScale.x = 0.006666667f;
                gridScale.y = 1.0f / rowCount;

                // The stroke width equals the cell size, 6 here, so one stroke fills one cell.
                MyDrawingPanel.blueStrokeDim.setStrokeWidth(cellSize);
                // Four rows are spawned up front, each call passing the row count just stored.
                GridEntity.spawnRow(GridEntity.rows);GridEntity.spawnRow(GridEntity.rows);GridEntity.spawnRow(GridEntity.rows);GridEntity.spawnRow(GridEntity.rows);

                // The edge cells are created only after the first rows exist. The flag pairs
                // differ per edge: both true on the top corners, both false on the bottom ones.
                gridEntity.topLeft = gridEntity.new Cell(true, true);
                gridEntity.topRight = gridEntity.new Cell(true, true);
                gridEntity.bottomLeft = gridEntity.new Cell(false, false);
                gridEntity.bottomRight = gridEntity.new Cell(false, false);
                gridEntity.top = gridEntity.new Cell(true, false);
                gridEntity.bottom = gridEntity.new Cell(false, false);
                // The block spawner is scheduled with a delay of 5000 and an argument of 10. It
                // works on this grid after the method has returned.
                ViewUtils.scheduleTask(5000, new BlockSpawner(10, gridEntity));
                // This may be the shared system rather than a new one, so callers can get back a
                // group that other grids also live in.
                return ps;
            }
        }
    }
}
