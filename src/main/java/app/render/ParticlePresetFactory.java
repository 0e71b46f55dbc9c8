package app.render;

import app.actions.ViewTask;
import app.fireworks.EffectLauncher;
import app.fireworks.ViewUtils;
import app.fireworks.Vector2;
import app.particles.presets.Curves;

import com.torletor.fireworksshooter.R;

import java.util.Random;

/**
 * Builds a new particle setup on host.scene each time create is called. presetId 0 to 5 selects a
 * fixed preset, and any other value builds the screen-wide grid wave.
 */
public final class ParticlePresetFactory implements EffectUtils.EffectProducer {
    public final int presetId;
    public final EffectUtils host;

    public ParticlePresetFactory(EffectUtils host, int presetId) {
        this.presetId = presetId;
        this.host = host;
    }

    @Override
    public final EffectResult create(EffectUtils.RenderContext context) {
       switch (presetId) {
           case 0:
               Emitter emitter1 = new Emitter(host.scene);
               emitter1.life.setStart(8000);
               emitter1.position.x = 550;
               emitter1.position.y = 1500;

               Particle particle = emitter1.addParticle();
               particle.addTexture(R.drawable.ball_01_12);
               particle.life.setStart(5000);
               particle.width = 6;
               particle.height = 6;

               particle.offsetX.l(0);
               particle.offsetY.l(0);
               particle.gravity.l(0);
               particle.count.l(800);
               particle.maxDistance.l(0);

               particle.angle.setStart(90);
               particle.angleSpread.setStart(0);
               float[] values1 =
                   {  45,-45,45,-45,-90,30,-10,-90,-22,  0,  0,
                      0};
               float totalDuration = 5000;
               // There are 12 angles, giving 12 rest/swing pairs plus one closing keyframe, so 25
               // entries. The extra slot is why the length is odd.
               float[] velocities = new float[values1.length*2+1];
               float[] times = new float[velocities.length];
               // Each angle owns two slots (rest and swing), so the duration is split by both the
               // count and 2.
               totalDuration/=values1.length;
               totalDuration/= 2;
               int rate = (int) (totalDuration/33);
               // each angle gets a rest keyframe followed by a swing keyframe
               for (int i = 0; i < values1.length; i++) {
                   int ci = i*2;
                   velocities[ci] = 0;
                   // Times are normalized to 0..1. Rest keyframe i sits at i/12, e.g. i = 1 gives
                   // 0.0833.
                   times[ci] = (totalDuration*2*i)/(float)(5000);
                   // The math is in float because values1 is float, so nothing truncates. For
                   // example, 45 / 2 / 6 = 3.75 and -90 / 2 / 6 = -7.5.
                   velocities[ci+1] = values1[i]/2/rate;
                   // Swing keyframe i sits halfway between rests at (2i+1)/24, e.g. i = 0 gives
                   // 0.0417.
                   times[ci+1] = (ci+1)*totalDuration/(float)5000;
               }
               // The closing keyframe pins the curve to velocity 0 at time 1, so the last swing
               // ends at rest.
               velocities[velocities.length-1] = 0;
               times[times.length-1] = 1;
               particle.spin.l(2);
               particle.spin.k(velocities,times,true);

               particle.speed.l(15);

               float[] alpha ={0.0f,0.7f,1.3f,1.4f,0.8f,0.0f};
               particle.wobble.m(17);
               particle.stretch.m(50);
               particle.stretch.k(alpha,new float[]
                       {   0.0f,0.2f,0.4f,0.6f,0.8f,1f},true);
               particle.colorMode = 1;
               particle.rotationSpeed.l(0);
               particle.colors.setColorStops(new float[]{0,0.5f,1},
                       R.color.YELLOW,R.color.RED,R.color.GREEN);

               particle.alpha.l(1);
               particle.angle.setStart(90);
               return EffectUtils.createResult(emitter1);
        case 1:
            Emitter emitter = new Emitter(host.scene);
            emitter.position.x =540;
            emitter.position.y =1400;
            emitter.name = "MainEmitter";
            emitter.life.setStart(10000);
            emitter.width = 800;
            emitter.height = 0;
            emitter.repeat = true;

            Emitter childEmitter = emitter.addChild();
            childEmitter.shape = 2;
            childEmitter.life.setStart(10000);
            childEmitter.interval = 16;

            childEmitter = childEmitter.addChild();
            childEmitter.mode = 1;
            childEmitter.order = 3;
            childEmitter.shape = 1;
            childEmitter.repeat = true;

            childEmitter.speed.l(20);
            childEmitter.speed.m(4);

            childEmitter.life.setStart(2000);
            childEmitter.count.l(0.5f);
            childEmitter.angle.setStart(90);
            childEmitter.angleSpread.setStart(0);

            childEmitter.spin.l(0);
            childEmitter.spin.m(30);
            childEmitter.spin.j(new float[]{0,0.5f,-1,1,-1,1,
                    -1,1,-1,1,-1,1,
                    -1,1,-1,1,-1,1});
            float[] alphas = Curves.ease(0,0.2,1);
            float[] alphas2 = Curves.ease(0,0.5,1);
            childEmitter.alpha.k(alphas,alphas2,true);

            Particle particle2 = childEmitter.addParticle();
            particle2.name = "Particle";
            particle2.width = 20;
            particle2.height = 20;
            particle2.glow = 1;
            particle2.additive = false;
            particle2.mode = 1;
            particle2.shape = 1;
            particle2.setTexture(0,R.drawable.star_gradient8, false);
            particle2.align = 17;
            particle2.rotationSpeed.l(1.5f);
            particle2.colors.setColors(R.color.yellow,R.color.red);
            particle2.alpha.l(1);
            particle2.alpha.j(new float[]{1,1,1,0});
            particle2.colorMode = 1;
            particle2.sizeX.l(1);
            particle2.sizeX.j(new float[]{1,0.5f});
            particle2.speed.l(5);
            particle2.life.setStart(1000);
            particle2.count.l(100);
            particle2.angle.setStart(-90);
            particle2.angleSpread.setStart(10);
            return EffectUtils.createResult(emitter);

        case 2:
        Emitter emitter0 = new Emitter(host.scene);
        emitter0.life.setStart(120000);
        emitter0.order = 3;
        emitter0.position.x= 500;
        emitter0.position.y = 1000;

        Particle particle0 =emitter0.addParticle();
        particle0.life.setStart(1000);
        particle0.addTexture(R.drawable.fog3001);
        particle0.count.l(1);
        particle0.width = 100;
        particle0.height = 100;
        particle0.mode = 4;
        particle0.colors.setColors(R.color.WHITE);
        particle0.colorMode = 1;

        // particle is declared in case 0, but it shares the switch block's scope. It must be
        // assigned here before any read, or this case would not compile.
        particle = emitter0.addParticle();
        particle.life.setStart(1000);
        particle.addTexture(R.drawable.circle_01);
        particle.count.l(5000);
        particle.height = 15;
        particle.width = 15;
        particle.speed.l(10);
        particle.speed.k(new float[]{1,0.2f,0},new float[]{
                0,0.3f,1},true);
        particle.speed.m(3);
        particle.gravity.l(8);
        particle.colors.setColors(R.color.RED,R.color.YELLOW,R.color.blue2,R.color.green2);
        particle.rotationSpeed.l(0);
        particle.colorMode = 1;
        particle.angle.setStart(0);
        particle.angleSpread.setStart(360);
        particle.shape = 4;

        return EffectUtils.createResult(emitter0);

    case 3:
        // emitter and childEmitter are the variables declared in case 1, reused here. They are
        // reassigned before use in this case.
        emitter = new Emitter(host.scene);
        emitter.life.setStart(300000);
        emitter.position.x = 540;
        emitter.position.y = 900;
        emitter.emitScale.l(1);
        emitter.speedScale.setStart(1);
        emitter.sizeScale.setStart(1);
        emitter.alphaScale.setStart(1);

        emitter.growthScale.setStart(1);
        emitter.spinScale.setStart(1);
        emitter.lifeScale.setStart(1);
        emitter.countScale.setStart(1);
        emitter.endScale.setEnd(1);
        childEmitter = emitter.addChild();
        childEmitter.rate.l(1);
        childEmitter.life.setStart(1000);

        childEmitter.count.l(1);
        childEmitter.speed.l(0);
        childEmitter.gravity.l(0);

        childEmitter.maxDistance.l(0);
        childEmitter.angle.setStart(0);
        childEmitter.angleSpread.setStart(360);

        childEmitter.emitScale.l(1);

        childEmitter.speedScale.setStart(1);
        childEmitter.sizeScale.setStart(1);
        childEmitter.alphaScale.setStart(1);

        childEmitter.growthScale.setStart(1);
        childEmitter.spinScale.setStart(1);
        childEmitter.angle.setStart(0);
        childEmitter.angleSpread.setStart(360);
        emitter.lifeScale.setStart(1);
        emitter.countScale.setStart(1);
        emitter.endScale.setEnd(1);

        particle = childEmitter.addParticle();
        particle.setTexture(0, R.drawable.bar_02,true);
        particle.width = 40;
        particle.height = 40;
        particle.angle.setStart(0);
        particle.angleSpread.setStart(360);

        particle.shape=1;
        particle.sizeX.l(5);
        particle.sizeX.m(5);
        particle.alpha.l(1);
        particle.alpha.k(new float[]{1,1,0.2f,},
                new float[]{0,0.7f,1},true);
        particle.life.base.set(90);
        particle.life.setEnd(100);
        particle.count.l(200f);
        particle.speed.l(80);
        particle.speed.m(10);
        particle.speed.j(new float[]{1.2f,2.5f});
        particle.gravity.l(0);
        particle.maxDistance.l(10000000);
        particle.colors.setColors(R.color.yellow3);
        particle.rotationSpeed.l(30);
        particle.glow = 1;
        particle.additive = false;
        particle.colorMode = 2;
        particle = childEmitter.addParticle();
        particle.setTexture(0, R.drawable.star_with_handle,true);
        particle.width = 40;
        particle.height = 40;
        particle.angle.setStart(0);
        particle.angleSpread.setStart(360);
        particle.shape=1;
        particle.sizeX.l(4);
        particle.sizeX.m(6);
        particle.sizeY.l(12);
        particle.sizeY.m(6);
        particle.life.base.set(50);
        particle.life.setEnd(50);
        particle.count.l(1100);
        particle.speed.l(90);
        particle.speed.m(80);
        particle.gravity.l(0);
        particle.maxDistance.l(10000000);
        particle.colors.setColors(R.color.orange4);
        particle.rotationSpeed.l(50);
        particle.glow = 1;
        particle.additive = true;
        particle.colorMode = 2;
        return EffectUtils.createResult(emitter);

    case 4:
        ViewUtils.init();
        // A fixed seed makes this preset's random sequence repeat every time it is built. The
        // static field is replaced, so any later reader of ViewUtils.random gets this generator.
        ViewUtils.random = new Random(17);
        emitter = new Emitter(host.scene);
        emitter.name = "MainEmitter";
        emitter.life.setStart(60000);

        emitter.position.x= 540;
        emitter.position.y = 600;
        emitter.emitScale.l(1.685f);
        emitter.speedScale.setStart(1);
        emitter.sizeScale.setStart(1);
        emitter.alphaScale.setStart(1);

        emitter.width = 400;
        emitter.height= 100;
        emitter.growthScale.setStart(1.015f);
        emitter.angle.setStart(90);
        emitter.angleSpread.setStart(360);
        emitter.lifeScale.setStart(1.985f);
        emitter.countScale.setStart(1.992f);
        emitter.endScale.setEnd(1);

        childEmitter = emitter.addChild();
        childEmitter.name = "SubEmitter";
        childEmitter.shape = 1;
        childEmitter.rate.l(1);
        childEmitter.life.base.set(300);
        childEmitter.life.setEnd(200);
        childEmitter.count.l(20);
        childEmitter.sizeX.l(0.3f);
        childEmitter.speed.l(4);
        childEmitter.speed.m(2);
        childEmitter.speed.j(new float[]{1.5f,1});
        childEmitter.gravity.l(1.3f);

        childEmitter.speedScale.setStart(1);

        childEmitter.sizeScale.setStart(1);
        childEmitter.alphaScale.setStart(0.5f);


        childEmitter.growthScale.setStart(1);
        childEmitter.spinScale.setStart(1);

        childEmitter.angle.setStart(90);
        childEmitter.angleSpread.setStart(330);

        childEmitter.lifeScale.setStart(1);

        childEmitter.endScale.setEnd(1);

        // particle2 is declared in case 1 and reassigned here for this case's particle.
        particle2 = childEmitter.addParticle();
        particle2.name = "Particle";
        particle2.width = 10;
        particle2.height = 10;
        particle2.glow = 1;
        particle2.additive = false;
        particle2.setTexture(0, R.drawable.star_gradient6, false);
        particle2.align = 17;
        particle2.rotationSpeed.l(2);
        particle2.rotationSpeed.j(new float[]{1, 0.2f, 0});

        particle2.shape = 1;

        particle2.colors.setColorStops(new float[]{0, 0.58f, 0.85f, 1},
                R.color.red_light2, R.color.orange, R.color.RED, R.color.black);
        particle2.alpha.k(new float[]{1, 1, 0}, new float[]{0f, 0.58f, 1f}, true);
        particle2.glow = 0;
        particle2.sizeX.l(5);
        particle2.sizeX.j(new float[]{0.3f, 0.25f, 0.28f});

        particle2.sizeY.l(8);
        particle2.sizeY.j(new float[]{1, 0.3f, 0.3f});
        particle2.alpha.l(1);
        particle2.life.base.set(500);
        particle2.life.setEnd(300);
        particle2.count.l(450);
        particle2.angle.setStart(0);
        particle2.angleSpread.setStart(360);
        particle2.speed.l(8);
        particle2.speed.m(15);

        particle2.speed.k(new float[]{2, 0.2f, 0},new float[]{
                0,0.6f,1},true);
        particle2.gravity.l(6.5f);

        particle2.maxDistance.l(10000000);

        return EffectUtils.createResult(emitter);
        
    case 5:
        emitter = new Emitter(host.scene);
        emitter.name = "MainEmitter";
        emitter.life.setStart(10000);

        emitter.position.x= 540;
        emitter.position.y = 900;

        emitter.emitScale.l(1);
        emitter.speedScale.setStart(1);
        emitter.sizeScale.setStart(1);
        emitter.alphaScale.setStart(1);
        emitter.width = 0;
        emitter.height= 0;

        emitter.growthScale.setStart(1);
        emitter.spinScale.setStart(1);
        emitter.angle.setStart(90);
        emitter.angleSpread.setStart(360);
        emitter.lifeScale.setStart(1);
        emitter.countScale.setStart(1);
        emitter.endScale.setEnd(1);

        childEmitter = emitter.addChild();
        childEmitter.name = "SubEmitter";
        childEmitter.width = 0;
        childEmitter.height= 0;
        childEmitter.order = 3;

        childEmitter.shape = 1;
        childEmitter.sizeX.l(1);

        childEmitter.rate.l(1);
        childEmitter.life.base.set(1000);
        childEmitter.life.setEnd(600);
        childEmitter.interval = 250;
        childEmitter.speed.l(18);
        childEmitter.speed.m(25);
        childEmitter.speed.k(new float[]{1,0.6f,0.5f},new float[]{
                0,0.5f,1},true);
        childEmitter.delayScale.setStart(0);
        childEmitter.gravity.l(5);
        childEmitter.maxDistance.l(0);

        childEmitter.angle.setStart(90);
        childEmitter.angleSpread.setStart(340);

        childEmitter.stretch.l(1);
        childEmitter.stretch.j(new float[]{
                2,1});
        childEmitter.wobble.l(1);
        childEmitter.wobble.j(new float[]{
                1,1,
                1,1});

        childEmitter.alpha.l(1);
        childEmitter.alpha.j(new float[]{1,1,0.2f});
        childEmitter.brightness.l(1);
        childEmitter.speedScale.setStart(1);

        childEmitter.sizeScale.setStart(1);
        childEmitter.alphaScale.setStart(1);

        childEmitter.growthScale.setStart(1);
        childEmitter.spinScale.setStart(1);
        childEmitter.lifeScale.setStart(1);
        childEmitter.delayScale.setStart(0);
        childEmitter.countScale.setStart(1);
        childEmitter.endScale.setEnd(1);

        particle2 = childEmitter.addParticle();
        particle2.name = "Particle";
        particle2.width = 2;
        particle2.height = 6;
        particle2.glow = 1;
        particle2.additive = false;

        particle2.trail = true;
        particle2.setTexture(0, R.drawable.app_icon, false);
        particle2.align = 17;
        particle2.rotationSpeed.l(0.5f);
        particle2.shape = 4;
        particle2.colors.setColorStops(new float[]{0,0.58f,0.75f,0.95f,1},
                R.color.GREEN,
                R.color.orange,
                R.color.orange,
                R.color.GREEN,
                R.color.GREEN);
        particle2.alpha.l(1);
        particle2.alpha.k(new float[]{1,1,0},new float[]{0,0.9f,1},true);
        particle2.additive = false;
        particle2.glow = 0;
        particle2.sizeX.l(1);
        particle2.sizeY.l(1);
        particle2.sizeY.j(new float[]{0.5f,1,1});
        particle2.life.setStart(1050);
        particle2.count.l(40);
        particle2.angle.setStart(0);
        particle2.angleSpread.setStart(0);
        particle2.speed.l(20);

        particle2.rotation.l(0);
        particle2.gravity.l(0);
        particle2.maxDistance.l(0);
        particle2.mode = 6;
        return EffectUtils.createResult(emitter);

default:
    GridWaveEffect waveEffect;
    emitter = new Emitter(host.scene);
    emitter.life.setStart(60*60*1000);
    // The emitter spans the whole screen, and the wave center is placed at its midpoint below.
    emitter.width = ViewUtils.getScreenWidth();
    emitter.height = ViewUtils.getScreenHeight();

    particle =emitter.addParticle();
    particle.addTexture(R.drawable.shape_frame15);
    particle.life.setStart(60*60*1000);

    particle.interval = 2200;
    particle.width = 4;
    particle.height = 4;
    particle.offsetX.l(20);
    particle.offsetY.l(20);
    particle.gravity.l(0);
    particle.mode = 3;
    particle.maxDistance.l(0);
    particle.stationary = true;
    particle.colors.setColors(R.color.red,R.color.YELLOW,R.color.green);
    particle.colorMode = 2;
    particle.rotationSpeed.l(15);
    waveEffect = new GridWaveEffect(emitter);
    waveEffect.center.x = ViewUtils.getScreenWidth()*0.5f;
    waveEffect.center.y = ViewUtils.getScreenHeight()*0.5f;

    // split the area into square cells, one point per cell
    waveEffect.cellSize = (int) (waveEffect.gridWidth / waveEffect.columns);
    waveEffect.rows = (int) (waveEffect.gridHeight / waveEffect.cellSize);
    // The grid is indexed column first, as cells[col][row], and every later loop keeps that order.
    Vector2[][] cells = new Vector2[waveEffect.columns][];
    for (int col = 0; col < waveEffect.columns; col++) {
        cells[col] = new Vector2[waveEffect.rows];
        for (int row = 0; row < waveEffect.rows; row++) {
            cells[col][row] = new Vector2();
        }
    }
    // The cells are published before the next loop, because that loop reads them back through
    // waveEffect.cells.
    waveEffect.cells = cells;
    for (int col = 0; col < waveEffect.columns; col++) {
        for (int row = 0; row < waveEffect.rows; row++) {
            Vector2 cell = waveEffect.cells[col][row];
            cell.x = 1;
            cell.y = 1;
            cell.scale(20);
        }
    }

        int steps = 8;
        // The grid is scattered 8 times before the effect is returned or expanded.
        for (int i = 0; i < steps; i++) {
            waveEffect.scatterGrid();
        }

        // expand() runs about 1000 after this method has returned, so it acts on the grid after
        // scattering and after the result has been handed out.
        ViewUtils.runAfterDelay(1000,new ViewTask(10) {
            @Override
            public void init() {
                waveEffect.expand();
            }
        });
    // If a shared result already exists, the wave effect joins it and nothing is launched here.
    // Only a freshly created result is launched immediately. Either way the same object is
    // returned.
    EffectResult result = EffectUtils.sharedResult;
    if (result == null) {
        result = new EffectResult(null);
    }
    result.add(waveEffect);
    if (EffectUtils.sharedResult == null) {
        EffectLauncher.launch(result);
    }
    return result;
    }
    }
}
