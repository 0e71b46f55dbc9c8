/*
 * Builds a ready-to-run particle system from one of several hard-coded presets, picked by the id
 * fixed at construction. Each fixed branch of create configures a tree of EmitterConfig2 emitters,
 * child emitters and BallFrames particles on the host's activity, then wraps the root with
 * FireworksPresets.createGroup. The remaining branch fills the screen with a grid of particles
 * driven by a GridWaveEffect. It moves the grid eight times, schedules one more delayed ViewTask
 * on it, and adds the effect to FireworksPresets.sharedGroup when that exists, or else to a new
 * ParticleSystem that it starts itself.
 */
package app.render;

import app.actions.ViewTask;
import app.fireworks.Animations;
import app.fireworks.ViewUtils;
import app.fireworks.Vector2;
import app.particles.presets.Curves;

import com.torletor.fireworksshooter.R;

import java.util.Random;

/**
 * Builds a new particle setup on host.activity each time create is called. presetId 0 to 5 selects a
 * fixed preset, and any other value builds the screen-wide grid wave.
 */
public final class ParticlePresetFactory implements FireworksPresets.EffectProducer {
    /**
     * Chooses the branch of create. It is fixed for the life of this factory, so each id needs its
     * own instance.
     */
    public final int presetId;
    /**
     * Supplies the activity that every new EmitterConfig2 is built on.
     */
    public final FireworksPresets host;

    /**
     * Only stores both arguments; no emitter or particle exists until create runs.
     */
    public ParticlePresetFactory(FireworksPresets host, int presetId) {
        this.presetId = presetId;
        this.host = host;
    }

    /**
     * Builds a new emitter tree on each call, so repeated calls never share emitters. The one
     * exception is the default branch, which may add to the shared group.
     */
    @Override
    public final ParticleSystem create(FireworksPresets.Preset context) {
       // The locals emitter, particle, childEmitter and particle2 are declared in earlier case
       // labels and reassigned in later ones, because a switch block forms one scope. Removing or
       // reordering cases 0 and 1 therefore breaks later cases at compile time.
       switch (presetId) {
           case 0:
               // A single emitter with no child emitters, placed at (550, 1500) and alive for
               // 8000.
               EmitterConfig2 emitter1 = new EmitterConfig2(host.activity);
               emitter1.lifetime.setStart(8000);
               emitter1.startPosition.x = 550;
               emitter1.startPosition.y = 1500;

               // Configured by plain field writes; nothing is checked until the group is built at
               // the return.
               BallFrames particle = emitter1.addParticle();
               particle.addTexture(R.drawable.ball_01_12);
               particle.lifetime.setStart(5000);
               particle.width = 6;
               particle.height = 6;

               particle.offsetX.setBase(0);
               particle.offsetY.setBase(0);
               particle.gravity.setBase(0);
               particle.rate.setBase(800);
               particle.rotationSpeed.setBase(0);

               particle.angle.setStart(90);
               particle.angleRange.setStart(0);
               // Twelve swing angles. Each one becomes a still keyframe followed by a swing
               // keyframe in the turn curve below.
               float[] values1 =
                   {  45,-45,45,-45,-90,30,-10,-90,-22,  0,  0,
                      0};
               // Uses the same 5000 as the particle lifetime, so the keyframe times below come out
               // as fractions of that life.
               float totalDuration = 5000;
               float[] velocities = new float[values1.length*2+1];
               float[] times = new float[velocities.length];
               // With 12 angles the slot length is 5000 / 12 / 2 = 208.33, and rate is
               // (int)(208.33 / 33) = 6. With 76 or more angles the slot drops below 33, rate
               // becomes 0, and the division in the loop yields infinite velocities.
               totalDuration/=values1.length;
               totalDuration/= 2;
               int rate = (int) (totalDuration/33);
               // each angle gets a rest keyframe followed by a swing keyframe
               for (int i = 0; i < values1.length; i++) {
                   int ci = i*2;
                   velocities[ci] = 0;
                   // Still keyframe i falls at 2 * 208.33 * i / 5000 = 0.0833 * i. For i = 11 this
                   // gives 0.9167.
                   times[ci] = (totalDuration*2*i)/(float)(5000);
                   // The float angle divided by the integer rate stays float, so 45 becomes 45 / 2
                   // / 6 = 3.75 and -22 becomes about -1.83.
                   velocities[ci+1] = values1[i]/2/rate;
                   // Swing keyframe i falls halfway through its pair, at (2i + 1) * 0.04167. For
                   // the last angle that is 23 * 0.04167 = 0.9583.
                   times[ci+1] = (ci+1)*totalDuration/(float)5000;
               }
               // The 25th slot, which the loop never writes, closes the curve at rest at time 1.
               velocities[velocities.length-1] = 0;
               times[times.length-1] = 1;
               particle.turn.setBase(2);
               // The two arrays are parallel, with one time entry per velocity entry. Changing the
               // length of one without the other misaligns the keyframes.
               particle.turn.setCurve(velocities,times,true);

               particle.speed.setBase(15);

               float[] alpha ={0.0f,0.7f,1.3f,1.4f,0.8f,0.0f};
               particle.spread.setSpread(17);
               particle.stretch.setSpread(50);
               // Six stretch values paired with six evenly spaced times from 0 to 1.
               particle.stretch.setCurve(alpha,new float[]
                       {   0.0f,0.2f,0.4f,0.6f,0.8f,1f},true);
               particle.colorMode = 1;
               particle.glow.setBase(0);
               // Three gradient stops at 0, 0.5 and 1, matched one-to-one with the three colour
               // resources.
               particle.source.buildGradient(new float[]{0,0.5f,1},
                       R.color.YELLOW,R.color.RED,R.color.GREEN);

               particle.alpha.setBase(1);
               particle.angle.setStart(90);
               // Wraps only the root emitter; its particle is reached through it.
               return FireworksPresets.createGroup(emitter1);
        case 1:
            // The root is an 800-wide, zero-height line with evenSpread set. It holds a child, a
            // grandchild and one particle type.
            EmitterConfig2 emitter = new EmitterConfig2(host.activity);
            emitter.startPosition.x =540;
            emitter.startPosition.y =1400;
            emitter.name = "MainEmitter";
            emitter.lifetime.setStart(10000);
            emitter.width = 800;
            emitter.height = 0;
            emitter.evenSpread = true;

            // Sixteen of these start at once, and each will carry the grandchild set up next.
            EmitterConfig2 childEmitter = emitter.addEmitter();
            childEmitter.directionMode = 2;
            childEmitter.lifetime.setStart(10000);
            childEmitter.startCount = 16;

            // childEmitter is rebound to the new grandchild, so every setting until the particle
            // applies to the third level, not the second.
            childEmitter = childEmitter.addEmitter();
            childEmitter.mode = 1;
            childEmitter.shape = 3;
            childEmitter.directionMode = 1;
            childEmitter.evenSpread = true;

            childEmitter.speed.setBase(20);
            childEmitter.speed.setSpread(4);

            childEmitter.lifetime.setStart(2000);
            childEmitter.rate.setBase(0.5f);
            childEmitter.angle.setStart(90);
            childEmitter.angleRange.setStart(0);

            childEmitter.turn.setBase(0);
            childEmitter.turn.setSpread(30);
            // Eighteen turn values with no explicit times, alternating between -1 and 1 after the
            // first pair.
            childEmitter.turn.setCurve(new float[]{0,0.5f,-1,1,-1,1,
                    -1,1,-1,1,-1,1,
                    -1,1,-1,1,-1,1});
            // Two curves from the same helper, differing only in the middle argument, 0.2 against
            // 0.5.
            float[] alphas = Curves.curve(0,0.2,1);
            float[] alphas2 = Curves.curve(0,0.5,1);
            childEmitter.sizeFactor.setCurve(alphas,alphas2,true);

            // The only particle type in this tree. It hangs from the grandchild emitter.
            BallFrames particle2 = childEmitter.addParticle();
            particle2.name = "Particle";
            particle2.width = 20;
            particle2.height = 20;
            particle2.tintStrength = 1;
            particle2.tinted = false;
            particle2.mode = 1;
            particle2.directionMode = 1;
            particle2.addVariant(0,R.drawable.star_gradient8, false);
            particle2.frameDuration = 17;
            particle2.glow.setBase(1.5f);
            particle2.source.setColors(R.color.yellow,R.color.red);
            particle2.alpha.setBase(1);
            particle2.alpha.setCurve(new float[]{1,1,1,0});
            particle2.colorMode = 1;
            particle2.scale.setBase(1);
            particle2.scale.setCurve(new float[]{1,0.5f});
            particle2.speed.setBase(5);
            particle2.lifetime.setStart(1000);
            particle2.rate.setBase(100);
            particle2.angle.setStart(-90);
            particle2.angleRange.setStart(10);
            return FireworksPresets.createGroup(emitter);

        case 2:
        // Lives for 120000 and emits two particle types from the same point (500, 1000).
        EmitterConfig2 emitter0 = new EmitterConfig2(host.activity);
        emitter0.lifetime.setStart(120000);
        emitter0.shape = 3;
        emitter0.startPosition.x= 500;
        emitter0.startPosition.y = 1000;

        // A large fog sprite emitted at rate 1, alongside the fast coloured dots added next.
        BallFrames particle0 =emitter0.addParticle();
        particle0.lifetime.setStart(1000);
        particle0.addTexture(R.drawable.fog3001);
        particle0.rate.setBase(1);
        particle0.width = 100;
        particle0.height = 100;
        particle0.mode = 4;
        particle0.source.setColors(R.color.WHITE);
        particle0.colorMode = 1;

        // Reuses the particle variable declared in case 0 for a second particle type on the same
        // emitter.
        particle = emitter0.addParticle();
        particle.lifetime.setStart(1000);
        particle.addTexture(R.drawable.circle_01);
        particle.rate.setBase(5000);
        particle.height = 15;
        particle.width = 15;
        particle.speed.setBase(10);
        // Speed falls from 1 to 0.2 by 30% of life and reaches 0 at the end.
        particle.speed.setCurve(new float[]{1,0.2f,0},new float[]{
                0,0.3f,1},true);
        particle.speed.setSpread(3);
        particle.gravity.setBase(8);
        particle.source.setColors(R.color.RED,R.color.YELLOW,R.color.blue2,R.color.green2);
        particle.glow.setBase(0);
        particle.colorMode = 1;
        particle.angle.setStart(0);
        particle.angleRange.setStart(360);
        particle.directionMode = 4;

        return FireworksPresets.createGroup(emitter0);

    case 3:
        // Lives for 300000 and holds one child emitter with two particle types.
        emitter = new EmitterConfig2(host.activity);
        emitter.lifetime.setStart(300000);
        emitter.startPosition.x = 540;
        emitter.startPosition.y = 900;
        emitter.emission.setBase(1);
        emitter.speedRange.setStart(1);
        emitter.sizeRange.setStart(1);
        emitter.tintRange.setStart(1);

        emitter.glowRange.setStart(1);
        emitter.spinRange.setStart(1);
        emitter.lifetimeRange.setStart(1);
        emitter.countRange.setStart(1);
        emitter.extraRange.setEnd(1);
        // The child emits evenly over a full 360 degrees with zero speed and gravity.
        childEmitter = emitter.addEmitter();
        childEmitter.spawnRotation.setBase(1);
        childEmitter.lifetime.setStart(1000);

        childEmitter.rate.setBase(1);
        childEmitter.speed.setBase(0);
        childEmitter.gravity.setBase(0);

        childEmitter.rotationSpeed.setBase(0);
        childEmitter.angle.setStart(0);
        childEmitter.angleRange.setStart(360);

        childEmitter.emission.setBase(1);

        childEmitter.speedRange.setStart(1);
        childEmitter.sizeRange.setStart(1);
        childEmitter.tintRange.setStart(1);

        childEmitter.glowRange.setStart(1);
        childEmitter.spinRange.setStart(1);
        childEmitter.angle.setStart(0);
        childEmitter.angleRange.setStart(360);
        emitter.lifetimeRange.setStart(1);
        emitter.countRange.setStart(1);
        emitter.extraRange.setEnd(1);

        // The first particle type, a bar sprite with an alpha curve that holds at 1 until 70% of
        // life.
        particle = childEmitter.addParticle();
        particle.addVariant(0, R.drawable.bar_02,true);
        particle.width = 40;
        particle.height = 40;
        particle.angle.setStart(0);
        particle.angleRange.setStart(360);

        particle.directionMode=1;
        particle.scale.setBase(5);
        particle.scale.setSpread(5);
        particle.alpha.setBase(1);
        particle.alpha.setCurve(new float[]{1,1,0.2f,},
                new float[]{0,0.7f,1},true);
        particle.lifetime.start.setValue(90);
        particle.lifetime.setEnd(100);
        particle.rate.setBase(200f);
        particle.speed.setBase(80);
        particle.speed.setSpread(10);
        particle.speed.setCurve(new float[]{1.2f,2.5f});
        particle.gravity.setBase(0);
        particle.rotationSpeed.setBase(10000000);
        particle.source.setColors(R.color.yellow3);
        particle.glow.setBase(30);
        particle.tintStrength = 1;
        particle.tinted = false;
        particle.colorMode = 2;
        // A second particle type on the same child emitter, a star sprite with tint enabled.
        particle = childEmitter.addParticle();
        particle.addVariant(0, R.drawable.star_with_handle,true);
        particle.width = 40;
        particle.height = 40;
        particle.angle.setStart(0);
        particle.angleRange.setStart(360);
        particle.directionMode=1;
        particle.scale.setBase(4);
        particle.scale.setSpread(6);
        particle.heightScale.setBase(12);
        particle.heightScale.setSpread(6);
        particle.lifetime.start.setValue(50);
        particle.lifetime.setEnd(50);
        particle.rate.setBase(1100);
        particle.speed.setBase(90);
        particle.speed.setSpread(80);
        particle.gravity.setBase(0);
        particle.rotationSpeed.setBase(10000000);
        particle.source.setColors(R.color.orange4);
        particle.glow.setBase(50);
        particle.tintStrength = 1;
        particle.tinted = true;
        particle.colorMode = 2;
        return FireworksPresets.createGroup(emitter);

    case 4:
        // Replaces the shared ViewUtils.random with a Random seeded at 17. Draws made through it
        // after this point repeat the same sequence each time this case runs. The replacement
        // stays in place for every other user after create returns.
        ViewUtils.random = new Random(17);
        emitter = new EmitterConfig2(host.activity);
        emitter.name = "MainEmitter";
        emitter.lifetime.setStart(60000);

        emitter.startPosition.x= 540;
        emitter.startPosition.y = 600;
        emitter.emission.setBase(1.685f);
        emitter.speedRange.setStart(1);
        emitter.sizeRange.setStart(1);
        emitter.tintRange.setStart(1);

        // The root spawns over a 400 by 100 area across a full 360 degrees.
        emitter.width = 400;
        emitter.height= 100;
        emitter.glowRange.setStart(1.015f);
        emitter.angle.setStart(90);
        emitter.angleRange.setStart(360);
        emitter.lifetimeRange.setStart(1.985f);
        emitter.countRange.setStart(1.992f);
        emitter.extraRange.setEnd(1);

        // The sub-emitter's settings shape the particles it spawns, and inheritedScale links its
        // size to its parent.
        childEmitter = emitter.addEmitter();
        childEmitter.name = "SubEmitter";
        childEmitter.directionMode = 1;
        childEmitter.spawnRotation.setBase(1);
        childEmitter.lifetime.start.setValue(300);
        childEmitter.lifetime.setEnd(200);
        childEmitter.rate.setBase(20);
        childEmitter.inheritedScale.setBase(0.3f);
        childEmitter.speed.setBase(4);
        childEmitter.speed.setSpread(2);
        childEmitter.speed.setCurve(new float[]{1.5f,1});
        childEmitter.gravity.setBase(1.3f);

        childEmitter.speedRange.setStart(1);

        childEmitter.sizeRange.setStart(1);
        childEmitter.tintRange.setStart(0.5f);


        childEmitter.glowRange.setStart(1);
        childEmitter.spinRange.setStart(1);

        childEmitter.angle.setStart(90);
        childEmitter.angleRange.setStart(330);

        childEmitter.lifetimeRange.setStart(1);

        childEmitter.extraRange.setEnd(1);

        // The sole particle type of the sub-emitter, a star sprite.
        particle2 = childEmitter.addParticle();
        particle2.name = "Particle";
        particle2.width = 10;
        particle2.height = 10;
        particle2.tintStrength = 1;
        particle2.tinted = false;
        particle2.addVariant(0, R.drawable.star_gradient6, false);
        particle2.frameDuration = 17;
        particle2.glow.setBase(2);
        particle2.glow.setCurve(new float[]{1, 0.2f, 0});

        particle2.directionMode = 1;

        // Four gradient stops at 0, 0.58, 0.85 and 1, paired in order with the four colours.
        particle2.source.buildGradient(new float[]{0, 0.58f, 0.85f, 1},
                R.color.red_light2, R.color.orange, R.color.RED, R.color.black);
        // Alpha holds at 1 until 58% of life, then fades to 0 by the end.
        particle2.alpha.setCurve(new float[]{1, 1, 0}, new float[]{0f, 0.58f, 1f}, true);
        particle2.tintStrength = 0;
        particle2.scale.setBase(5);
        particle2.scale.setCurve(new float[]{0.3f, 0.25f, 0.28f});

        particle2.heightScale.setBase(8);
        particle2.heightScale.setCurve(new float[]{1, 0.3f, 0.3f});
        particle2.alpha.setBase(1);
        particle2.lifetime.start.setValue(500);
        particle2.lifetime.setEnd(300);
        particle2.rate.setBase(450);
        particle2.angle.setStart(0);
        particle2.angleRange.setStart(360);
        particle2.speed.setBase(8);
        particle2.speed.setSpread(15);

        particle2.speed.setCurve(new float[]{2, 0.2f, 0},new float[]{
                0,0.6f,1},true);
        particle2.gravity.setBase(6.5f);

        particle2.rotationSpeed.setBase(10000000);

        return FireworksPresets.createGroup(emitter);
        
    case 5:
        // A point emitter, with zero width and height, at (540, 900) that lives for 10000.
        emitter = new EmitterConfig2(host.activity);
        emitter.name = "MainEmitter";
        emitter.lifetime.setStart(10000);

        emitter.startPosition.x= 540;
        emitter.startPosition.y = 900;

        emitter.emission.setBase(1);
        emitter.speedRange.setStart(1);
        emitter.sizeRange.setStart(1);
        emitter.tintRange.setStart(1);
        emitter.width = 0;
        emitter.height= 0;

        emitter.glowRange.setStart(1);
        emitter.spinRange.setStart(1);
        emitter.angle.setStart(90);
        emitter.angleRange.setStart(360);
        emitter.lifetimeRange.setStart(1);
        emitter.countRange.setStart(1);
        emitter.extraRange.setEnd(1);

        // Starts 250 sub-emitters at once from a point, spread over 340 degrees, with a speed
        // curve that eases from 1 to 0.5.
        childEmitter = emitter.addEmitter();
        childEmitter.name = "SubEmitter";
        childEmitter.width = 0;
        childEmitter.height= 0;
        childEmitter.shape = 3;

        childEmitter.directionMode = 1;
        childEmitter.inheritedScale.setBase(1);

        childEmitter.spawnRotation.setBase(1);
        childEmitter.lifetime.start.setValue(1000);
        childEmitter.lifetime.setEnd(600);
        childEmitter.startCount = 250;
        childEmitter.speed.setBase(18);
        childEmitter.speed.setSpread(25);
        childEmitter.speed.setCurve(new float[]{1,0.6f,0.5f},new float[]{
                0,0.5f,1},true);
        childEmitter.accelerationRange.setStart(0);
        childEmitter.gravity.setBase(5);
        childEmitter.rotationSpeed.setBase(0);

        childEmitter.angle.setStart(90);
        childEmitter.angleRange.setStart(340);

        childEmitter.inheritedLife.setBase(1);
        childEmitter.inheritedLife.setCurve(new float[]{
                2,1});
        childEmitter.size.setBase(1);
        childEmitter.size.setCurve(new float[]{
                1,1,
                1,1});

        childEmitter.sizeFactor.setBase(1);
        childEmitter.sizeFactor.setCurve(new float[]{1,1,0.2f});
        childEmitter.inheritedSpeed.setBase(1);
        childEmitter.speedRange.setStart(1);

        childEmitter.sizeRange.setStart(1);
        childEmitter.tintRange.setStart(1);

        childEmitter.glowRange.setStart(1);
        childEmitter.spinRange.setStart(1);
        childEmitter.lifetimeRange.setStart(1);
        childEmitter.accelerationRange.setStart(0);
        childEmitter.countRange.setStart(1);
        childEmitter.extraRange.setEnd(1);

        // A 2 by 6 particle type with trail set, drawn with the app icon texture.
        particle2 = childEmitter.addParticle();
        particle2.name = "Particle";
        particle2.width = 2;
        particle2.height = 6;
        particle2.tintStrength = 1;
        particle2.tinted = false;

        particle2.trail = true;
        particle2.addVariant(0, R.drawable.app_icon, false);
        particle2.frameDuration = 17;
        particle2.glow.setBase(0.5f);
        particle2.directionMode = 4;
        // Five stops paired with five colours. Orange occupies the middle band from 0.58 to 0.75,
        // and green covers both ends.
        particle2.source.buildGradient(new float[]{0,0.58f,0.75f,0.95f,1},
                R.color.GREEN,
                R.color.orange,
                R.color.orange,
                R.color.GREEN,
                R.color.GREEN);
        particle2.alpha.setBase(1);
        particle2.alpha.setCurve(new float[]{1,1,0},new float[]{0,0.9f,1},true);
        particle2.tinted = false;
        particle2.tintStrength = 0;
        particle2.scale.setBase(1);
        particle2.heightScale.setBase(1);
        particle2.heightScale.setCurve(new float[]{0.5f,1,1});
        particle2.lifetime.setStart(1050);
        particle2.rate.setBase(40);
        particle2.angle.setStart(0);
        particle2.angleRange.setStart(0);
        particle2.speed.setBase(20);

        particle2.offsetY.setBase(0);
        particle2.gravity.setBase(0);
        particle2.rotationSpeed.setBase(0);
        particle2.mode = 6;
        return FireworksPresets.createGroup(emitter);

// The screen-wide grid wave. Unlike the other branches, it hands back the shared group or a new
// ParticleSystem instead of calling createGroup.
default:
    GridWaveEffect waveEffect;
    emitter = new EmitterConfig2(host.activity);
    // 60 * 60 * 1000 = 3,600,000 for the emitter, and the same value for the particles below.
    emitter.lifetime.setStart(60*60*1000);
    // The emitter covers the whole screen as read at call time.
    emitter.width = ViewUtils.getScreenWidth();
    emitter.height = ViewUtils.getScreenHeight();

    particle =emitter.addParticle();
    particle.addTexture(R.drawable.shape_frame15);
    particle.lifetime.setStart(60*60*1000);

    // All 2200 particles exist from the start.
    particle.startCount = 2200;
    particle.width = 4;
    particle.height = 4;
    particle.offsetX.setBase(20);
    particle.offsetY.setBase(20);
    particle.gravity.setBase(0);
    particle.mode = 3;
    particle.rotationSpeed.setBase(0);
    // Keeps particles inside the screen-sized emitter area.
    particle.clipToBounds = true;
    particle.source.setColors(R.color.red,R.color.YELLOW,R.color.green);
    particle.colorMode = 2;
    particle.glow.setBase(15);
    // The effect is built on the emitter and is the only thing that keeps it. The emitter is never
    // passed to createGroup.
    waveEffect = new GridWaveEffect(emitter);
    // On a 1080 by 1920 screen the centre is (540, 960).
    waveEffect.center.x = ViewUtils.getScreenWidth()*0.5f;
    waveEffect.center.y = ViewUtils.getScreenHeight()*0.5f;

    // split the area into square cells, one point per cell
    waveEffect.cellSize = (int) (waveEffect.width / waveEffect.gridCols);
    // gridRows follows from cellSize, so changing gridCols changes both the cell size and the row
    // count.
    waveEffect.gridRows = (int) (waveEffect.height / waveEffect.cellSize);
    // Indexed by column first, then row, which matches the loop bounds below.
    Vector2[][] cells = new Vector2[waveEffect.gridCols][];
    for (int col = 0; col < waveEffect.gridCols; col++) {
        cells[col] = new Vector2[waveEffect.gridRows];
        for (int row = 0; row < waveEffect.gridRows; row++) {
            cells[col][row] = new Vector2();
        }
    }
    // The cells are published before the next loop, because that loop reads them back through
    // waveEffect.grid.
    waveEffect.grid = cells;
    // Every cell starts from (1, 1) and is then scaled by 20.
    for (int col = 0; col < waveEffect.gridCols; col++) {
        for (int row = 0; row < waveEffect.gridRows; row++) {
            Vector2 cell = waveEffect.grid[col][row];
            cell.x = 1;
            cell.y = 1;
            cell.scale(20);
        }
    }

        // The eight calls run synchronously inside create, before anything is drawn.
        int steps = 8;
        // The grid is scattered 8 times before the effect is returned, and once more later.
        for (int i = 0; i < steps; i++) {
            waveEffect.drawGridWave();
        }

        // ViewTask 10 scatters the grid again about 1000 after this method has returned, so it
        // acts on the grid after scattering and after the result has been handed out.
        ViewUtils.runAfterDelay(1000,new ViewTask(10, waveEffect));
    // Reuses the shared group when one exists, so this effect joins whatever that group already
    // holds.
    ParticleSystem result = FireworksPresets.sharedGroup;
    if (result == null) {
        // The fallback group is never stored back into sharedGroup, so each call made while it is
        // null builds a separate group.
        result = new ParticleSystem(null);
    }
    result.addEntity(waveEffect);
    // Only a group built here is started. A shared group is added to without being started by this
    // code.
    if (FireworksPresets.sharedGroup == null) {
        Animations.start(result);
    }
    // The caller gets the same object that received the effect, either the shared group or the new
    // one.
    return result;
    }
    }
}
