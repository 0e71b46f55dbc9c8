/*
 * Builds one of several particle-effect setups, chosen by the integer kind fixed at construction,
 * and returns it as a ParticleSystem. Each branch of create makes a root EmitterConfig2 from
 * owner.activity and sets its parameters. It hangs nested emitters on the root through addEmitter
 * and particle configs through addParticle, then hands only the root to
 * FireworksPresets.createGroup. Kind 3 first turns a recorded x:y path into per-step deltas and
 * normalized times, held in static FireworksPresets buffers and cursor fields that every kind-3
 * call overwrites. Every kind other than 0 to 6 takes the last branch, which fills a FluidEffect
 * grid and seeds its particles by hand. That branch adds the effect to
 * FireworksPresets.sharedGroup when it is set, or else to a new ParticleSystem that it starts.
 */
package app.render;

import app.fireworks.Animations;
import app.fireworks.CurveSampler;
import app.fireworks.ViewUtils;
import app.fireworks.Vector2;
import app.particles.presets.Curves;

import com.torletor.fireworksshooter.R;

import java.lang.reflect.Array;

/**
 * Each instance is a fixed selector: both fields are final and public, so the branch that create
 * takes is chosen once, when the object is built.
 */
public final class EmitterFactory implements FireworksPresets.EffectProducer {
    /**
     * Values 0 through 6 each have a branch of their own. Every other value, negative numbers
     * included, falls through to the fluid-grid branch at the end of create.
     */
    public final int kind;
    /**
     * Every branch of create reads owner.activity to build its root config, so a null owner makes
     * create throw a NullPointerException whatever kind is. The static buffers and sharedGroup are
     * reached through the FireworksPresets class, not through this instance.
     */
    public final FireworksPresets owner;

    /**
     * Stores both arguments as given, with no range check on kind and no null check on owner.
     */
    public EmitterFactory(FireworksPresets owner, int kind) { this.kind = kind; this.owner = owner; }

    /**
     * The renderContext argument is never read. Every call builds new EmitterConfig2 objects, so
     * repeated calls give separate config trees. Only the last branch may return an object that an
     * earlier call also returned, namely FireworksPresets.sharedGroup.
     */
    @Override public final ParticleSystem create(FireworksPresets.Preset renderContext) {
                // Tree for kind 0: the root holds a rising emitter. The rising emitter holds three
                // particle configs (halo, headLight, sparks) and a nested burst emitter, and the
                // burst holds the stars config.
                if (kind == 0) {
                    EmitterConfig2 root = new EmitterConfig2(owner.activity);
                    root.lifetime.setStart(800.0f);
                    root.width = 50.0f;
                    root.startPosition.x = 500.0f;
                    root.startPosition.y = 1400.0f;
                    // Made through root.addEmitter rather than by a constructor, so it is linked
                    // into the root's tree. That link is how createGroup later reaches it.
                    EmitterConfig2 rising = root.addEmitter();
                    rising.name = "Rising emitter";
                    rising.lifetime.setStart(1600.0f);
                    rising.rate.setBase(2.0f);
                    rising.speed.setBase(30.0f);
                    // This setCurve call passes only values and no position array, unlike the
                    // three-argument calls elsewhere in this file.
                    rising.speed.setCurve(new float[]{1.0f, 0.3f});
                    rising.directionMode = 1;
                    rising.angle.setStart(90.0f);
                    rising.angleRange.setStart(40.0f);
                    rising.gravity.setBase(2.0f);
                    rising.colors.setColors(R.color.GREEN, R.color.purple1, R.color.yellow, R.color.red);
                    rising.clipToBounds = true;
                    rising.positionJitter = 0.4f;
                    // Halo and headLight both get startCount 1 and a lifetime of 1600, the same
                    // figure as the rising emitter's own lifetime.
                    BallFrames halo = rising.addParticle();
                    halo.lifetime.setStart(1600.0f);
                    halo.addTexture(R.drawable.circle_01);
                    halo.startCount = 1.0f;
                    // The chained assignment sets height first and then copies the same 100 into
                    // width, so the halo stays square.
                    halo.width = (halo.height = 100.0f);
                    halo.mode = 4;
                    halo.source.setColors(R.color.white);
                    halo.alpha.setBase(0.7f);
                    halo.glow.setBase(0.0f);
                    halo.colorMode = 1;
                    // Same mode as halo but a different texture, a 10 by 10 size and colorMode 4
                    // instead of 1.
                    BallFrames headLight = rising.addParticle();
                    headLight.name = "head-light of rising emitter";
                    headLight.lifetime.setStart(1600.0f);
                    headLight.addTexture(R.drawable.circle_blue);
                    headLight.startCount = 1.0f;
                    headLight.width = (headLight.height = 10.0f);
                    headLight.mode = 4;
                    headLight.source.setColors(R.color.WHITE);
                    headLight.alpha.setBase(0.7f);
                    headLight.glow.setBase(0.0f);
                    headLight.colorMode = 4;
                    BallFrames sparks = rising.addParticle();
                    sparks.name = "Particles around rising emitter";
                    sparks.lifetime.setStart(1000.0f);
                    sparks.addTexture(R.drawable.circle_01);
                    sparks.rate.setBase(300.0f);
                    sparks.width = (sparks.height = 5.0f);
                    sparks.speed.setBase(1.0f);
                    // Three values at positions 0, 0.2 and 1: speed is 3 at the start and 1 from
                    // 0.2 onward. The arrays are read in pairs, so both must keep the same length.
                    sparks.speed.setCurve(new float[]{3.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.2f, 1.0f}, true);
                    sparks.speed.setSpread(1.0f);
                    // The three stops 0, 0.8 and 1 pair with the three colors in order. Red holds
                    // up to 0.8 and transparent sits at 1, so a stop added here needs a color
                    // added too.
                    sparks.source.buildGradient(new float[]{0.0f, 0.8f, 1.0f}, R.color.RED, R.color.RED, R.color.TRANSPARENT);
                    sparks.glow.setBase(2.0f);
                    sparks.colorMode = 4;
                    sparks.angle.setStart(0.0f);
                    sparks.angleRange.setStart(40.0f);
                    sparks.directionMode = 4;
                    // This burst is a child of rising, not of root, because it is made through
                    // rising.addEmitter.
                    EmitterConfig2 burst = rising.addEmitter();
                    // The start of the lifetime is set through start.setValue and the end through
                    // setEnd, giving a range from 2000 down to 100.
                    burst.lifetime.start.setValue(2000.0f);
                    burst.lifetime.setEnd(100.0f);
                    burst.endCount = 100.0f;
                    // This line writes the rising emitter's height, even though it sits among the
                    // burst settings. Burst itself is given only a width.
                    rising.height = 10.0f;
                    burst.width = 10.0f;
                    burst.speed.setBase(10.0f);
                    // The positions come from ViewUtils.linearSteps(3), called with 3 to match the
                    // three speed values.
                    burst.speed.setCurve(new float[]{1.0f, 0.6f, 0.1f}, ViewUtils.linearSteps(3), true);
                    burst.speed.setSpread(3.0f);
                    burst.inheritedScale.setCurve(new float[]{1.0f, 0.8f, 0.0f, 0.0f});
                    burst.gravity.setBase(2.0f);
                    burst.angle.setStart(0.0f);
                    // An angle range of 360 with angle 0 covers the full circle.
                    burst.angleRange.setStart(360.0f);
                    burst.directionMode = 1;
                    burst.emission.setBase(1.0f);
                    // Emission starts at 0.1 at position 0 and reaches 1 at 0.4, where it stays
                    // until 1.
                    burst.emission.setCurve(new float[]{0.1f, 1.0f, 1.0f}, new float[]{0.0f, 0.4f, 1.0f}, true);
                    BallFrames stars = burst.addParticle();
                    stars.lifetime.start.setValue(1500.0f);
                    stars.lifetime.setEnd(600.0f);
                    stars.rate.setBase(100.0f);
                    // The star texture comes in through addVariant with weight-like first argument
                    // 0 and false, not through addTexture as for the other configs in this branch.
                    stars.addVariant(0.0f, R.drawable.star_gradient3, false);
                    stars.width = 60.0f;
                    stars.height = 60.0f;
                    stars.scale.setBase(1.0f);
                    // Scale starts at 3, falls to 1 by position 0.02 and to 0.1 by the end, so
                    // almost all of the shrinking happens at the very start.
                    stars.scale.setCurve(new float[]{3.0f, 1.0f, 0.1f}, new float[]{0.0f, 0.02f, 1.0f}, true);
                    stars.speed.setBase(1.0f);
                    stars.speed.setCurve(new float[]{1.0f, 0.0f});
                    stars.gravity.setBase(1.0f);
                    stars.alpha.setBase(0.7f);
                    stars.glow.setBase(8.0f);
                    stars.colorMode = 5;
                    stars.angle.setStart(0.0f);
                    stars.angleRange.setStart(20.0f);
                    stars.directionMode = 4;
                    stars.rotationSpeed.setBase(10000000);
                    // Only the root is handed over. Sub-emitters and children reach the group
                    // through the addEmitter and addParticle links made above.
                    return FireworksPresets.createGroup(root);
                } else if (kind == 1) {
                    // Tree for kind 1: a main emitter, one sub-emitter, and one tall particle
                    // config whose scale and heightScale get samplers built here from
                    // Curves.curve.
                    EmitterConfig2 main = new EmitterConfig2(owner.activity);
                    main.name = "MainEmitter";
                    main.lifetime.setStart(10000.0f);
                    main.startPosition.x = 540.0f;
                    main.startPosition.y = 700.0f;
                    main.shape = 2;
                    main.evenSpread = true;
                    main.angleJitter = 0.50f;
                    main.spawnRotation.setBase(0.0f);
                    main.emission.setBase(1.0f);
                    main.speedRange.setStart(1.0f);
                    main.sizeRange.setStart(1.0f);
                    main.tintRange.setStart(1.0f);
                    main.width = 20.0f;
                    main.height = 20.0f;
                    main.glowRange.setStart(1.0f);
                    main.spinRange.setStart(1.0f);
                    main.angle.setStart(90.0f);
                    main.angleRange.setStart(360.0f);
                    main.lifetimeRange.setStart(1.0f);
                    main.countRange.setStart(1.0f);
                    main.extraRange.setEnd(1.0f);
                    // Linked as the only child of main. Its settings and its single particle
                    // config follow.
                    EmitterConfig2 sub = main.addEmitter();
                    sub.name = "SubEmitter";
                    sub.width = 0.0f;
                    sub.height = 0.0f;
                    sub.shape = 3;
                    sub.evenSpread = true;
                    sub.directionMode = 5;
                    sub.inheritedScale.setBase(1.0f);
                    sub.sizeFactor.setBase(1.0f);
                    // Kept in a local because the same 2000 sets the sub-emitter's lifetime and,
                    // further down, gives the end time of both samplers.
                    float lifetime = 2000;
                    sub.lifetime.setStart(lifetime);
                    sub.speed.setBase(60.0f);
                    sub.speed.setCurve(new float[]{1.0f, 0.0f}, new float[]{0.0f, 1.0f}, true);
                    sub.rotationOffset = 0.04f;
                    // The rate base is 0, so the number of spawns comes from startCount on the
                    // next line, which is computed by ShapeLayout.triangularSum(4).
                    sub.rate.setBase(0.0f);
                    sub.startCount = ShapeLayout.triangularSum(4);
                    sub.accelerationRange.setStart(0.0f);
                    sub.gravity.setBase(4.5f);
                    sub.gravity.setCurve(new float[]{1.0f, 0.5f}, new float[]{0.0f, 1.0f}, true);
                    sub.rotationSpeed.setBase(0.0f);
                    sub.angle.setStart(90.0f);
                    sub.angleRange.setStart(360.0f);
                    sub.clipToBounds = true;
                    sub.positionJitter = 0.3f;
                    sub.mode = 1;
                    sub.inheritedSpeed.setBase(1.0f);
                    sub.size.setBase(1.0f);
                    sub.spawnRotation.setBase(1.0f);
                    sub.inheritedLife.setBase(1.0f);
                    sub.speedRange.setStart(1.0f);
                    sub.sizeRange.setStart(1.0f);
                    sub.tintRange.setStart(1.0f);
                    sub.glowRange.setStart(1.0f);
                    sub.spinRange.setStart(1.0f);
                    sub.lifetimeRange.setStart(1.0f);
                    sub.accelerationRange.setStart(0.0f);
                    sub.countRange.setStart(1.0f);
                    sub.extraRange.setEnd(1.0f);
                    BallFrames particle = sub.addParticle();
                    particle.name = "Particle";
                    particle.width = 20.0f;
                    particle.height = 150.0f;
                    particle.tintStrength = 1.0f;
                    // tinted and tintStrength are assigned again further down (false and 0.0).
                    // Those later assignments are the values left in place.
                    particle.tinted = false;
                    // The variant is added with first argument -0.5 and false.
                    particle.addVariant(-0.5f, R.drawable.circle_white, false);
                    particle.frameDuration = 17;
                    particle.glow.setBase(1.50f);
                    particle.directionMode = 1;
                    // Four source colors are given here. colorMode is set to 1 a few lines down.
                    particle.source.setColors(R.color.orange, R.color.yellow, R.color.red, R.color.gray);
                    particle.alpha.setBase(1.0f);
                    particle.alpha.setCurve(new float[]{1.0f, 1.0f, 1.0f, 0.0f});
                    particle.colorMode = 1;
                    particle.tinted = false;
                    particle.tintStrength = 0.0f;
                    particle.mode = 1;
                    // Values for the scale sampler. The positions start as {0, 1} and are
                    // stretched to sampler time by the loop below.
                    float [] x = Curves.curve(0.35, 0.7);
                    float[] progression = new float[]{0f, 1f};
                    // lifetime is a float, so 33L is widened and the division is done in float:
                    // 2000 / 33 gives about 60.606, not the integer 60.
                    float maxTimestamp = lifetime / 33L;
                    // Scales each position in place: {0, 1} becomes {0, about 60.606}. The 0 entry
                    // stays 0.
                    for (int ij = 0; ij < progression.length; ij++) {
                        progression[ij] *= maxTimestamp;
                    }
                    // The sampler is attached directly to the scale's start value.
                    particle.scale.base.start.curve = new CurveSampler(x, progression, true);
                    // A second Curves.curve call builds the value array for heightScale instead of
                    // reusing x.
                    float [] x2 = Curves.curve(0.35, 0.7);
                    // A fresh array is made so the loop below does not scale again the array
                    // already handed to the first sampler. Reusing it would turn {0, 60.6} into
                    // {0, about 3673}.
                    progression = new float[]{0f, 1f};
                    for (int ij = 0; ij < progression.length; ij++) {
                        progression[ij] *= maxTimestamp;
                    }
                    // Same values and the same rescaled {0, about 60.606} positions as the scale
                    // sampler, but attached to heightScale.
                    particle.heightScale.base.start.curve = new CurveSampler(x2, progression, true);
                    // This call on heightScale runs after the sampler is attached at the line
                    // above.
                    particle.heightScale.setCurve(Curves.curve(0.20, 1.0, 1.0), Curves.curve(0.0, 0.30, 1.0), true);
                    // The particle lifetime of 3000 is longer than the 2000 that the sampler times
                    // above were derived from.
                    particle.lifetime.setStart(3000.0f);
                    particle.rate.setBase(60.0f);
                    particle.angle.setStart(0.0f);
                    particle.angleRange.setStart(0.0f);
                    particle.speed.setBase(0.0f);
                    // With speed base 0, angle 0 and angleRange 0 set just above, this speed curve
                    // is given a zero base.
                    particle.speed.setCurve(new float[]{1.0f, 0.0f});
                    particle.spread.setBase(0.0f);
                    particle.loop = false;
                    particle.gravity.setBase(0.0f);
                    particle.rotationSpeed.setBase(0.0f);
                    particle.rotationSpeed.setSpread(0.0f);
                    // Main is handed over, and the sub-emitter and particle follow through their
                    // links.
                    return FireworksPresets.createGroup(main);
                } else if (kind == 2) {
                    // Kind 2: a root with a single particle config and no sub-emitters.
                    EmitterConfig2 root = new EmitterConfig2(owner.activity);
                    root.lifetime.setStart(8000.0f);
                    root.startPosition.x = 550.0f;
                    root.startPosition.y = 1000.0f;
                    BallFrames ball = root.addParticle();
                    ball.addTexture(R.drawable.ball_02_09);
                    ball.source.setColors(R.color.white);
                    ball.rate.setBase(5.0f);
                    ball.tinted = true;
                    ball.tintStrength = 0.80f;
                    ball.lifetime.setStart(4950.0f);
                    ball.width = 20.0f;
                    ball.height = 20.0f;
                    ball.velocityX.setBase(0.0f);
                    ball.velocityY.setBase(0.0f);
                    ball.gravity.setBase(0.0f);
                    ball.angle.setStart(90.0f);
                    ball.angleRange.setStart(0.0f);
                    ball.directionMode = 1;
                    // Same large rotationSpeed base as the stars in kind 0 and the dot in kind 3.
                    ball.rotationSpeed.setBase(10000000);
                    ball.scale.setBase(2.4f);
                    // 4 * 4.0 evaluates to a speed base of 16.
                    ball.speed.setBase(4 * 4.0f);
                    float[] snd = new float[]{1.0f, 1.0f, 0.5f, 0.5f};
                    // 3f * 2 evaluates to a turn base of 6.
                    ball.turn.setBase(3f * 2);
                    // Turn stays 1 from 0 to 0.2, drops to 0.5 within the short window 0.2 to
                    // 0.21, and holds there until 1. The snd array and the positions both have
                    // four entries.
                    ball.turn.setCurve(snd, new float[]{0.0f, 0.20f, 0.21f, 1.0f}, true);
                    ball.offsetX.setBase(0.0f);
                    return FireworksPresets.createGroup(root);
                } else if (kind == 3) {
                    // recorded path as x:y points with matching timestamps; every fourth sample is used
                    String[] points = "531:1675,523:1673,515:1673,506:1673,497:1674,490:1676,480:1679,472:1682,466:1685,458:1688,451:1690,445:1692,438:1692,432:1692,424:1690,417:1687,410:1684,403:1678,396:1672,389:1665,381:1654,373:1643,367:1630,361:1617,358:1604,356:1591,354:1578,353:1562,354:1548,355:1533,358:1519,362:1501,367:1484,371:1468,377:1452,384:1436,390:1421,397:1408,403:1396,408:1387,413:1379,419:1371,424:1363,429:1357,433:1351,438:1344,445:1336,452:1329,458:1320,466:1308,474:1294,482:1278,488:1264,493:1246,499:1228,503:1212,506:1197,508:1181,510:1169,510:1156,509:1147,507:1138,506:1130,503:1124,500:1118,496:1114,492:1110,483:1103,475:1098,466:1094,456:1090,448:1086,440:1083,431:1079,422:1076,414:1072,406:1069,398:1065,391:1061,384:1058,375:1053,367:1048,359:1044,351:1041,343:1037,335:1034,328:1029,322:1025,317:1022,311:1017,306:1012,301:1006,294:996,288:986,284:978,278:966,274:956,270:946,266:936,262:927,257:918,253:908,249:899,246:888,243:876,240:863,238:849,238:833,238:818,239:800,240:784,241:767,243:750,246:733,248:716,252:699,256:682,261:666,266:649,271:631,277:614,284:596,292:577,299:563,308:547,318:532,327:519,337:507,345:496,354:487,363:479,375:470,384:465,393:461,401:458,410:456,420:453,429:453,439:452,452:452,463:452,477:452,489:453,503:455,517:456,529:458,540:459,550:461,560:464,569:467,577:471,584:475,591:479,597:485,602:490,610:500,617:509,624:520,630:530,636:540,640:548,646:558,650:566,653:575,657:583,659:591,661:598,663:606,664:612,665:621,666:629,666:638,666:647,665:657,665:667,664:675,664:686,663:696,662:707,662:717,661:728,660:739,659:750,657:762,656:774,654:787,653:798,652:808,652:820,652:832,652:843,652:853,652:863,652:873,653:883,653:893,653:903,653:912,653:922,653:932,654:941,656:951,658:961,661:971,664:977,667:983,671:987,674:990,685:998,692:1002,700:1004,708:1005,717:1007,724:1007,731:1007,740:1008,749:1009,759:1011,768:1014,779:1017,788:1021,796:1026,804:1031,811:1035,816:1039,820:1042,824:1046,828:1052,833:1058,836:1065,839:1072,842:1080,846:1093,848:1106,850:1121,852:1136,854:1156,855:1175,855:1193,855:1217,852:1236,849:1256,845:1277,840:1296,836:1313,831:1329,825:1344,821:1357,816:1369,812:1379,808:1388,804:1398,800:1407,796:1416,792:1425,788:1434,786:1441,785:1447,783:1454,783:1457"
                            .split(",");
                    // These entries are indexed with the same index as points in the loop, so
                    // times must have at least as many entries as points and must stay in the same
                    // order.
                    String[] times = "1698758193760,1698758193769,1698758193777,1698758193786,1698758193794,1698758193802,1698758193810,1698758193819,1698758193827,1698758193835,1698758193844,1698758193852,1698758193860,1698758193869,1698758193877,1698758193886,1698758193893,1698758193902,1698758193910,1698758193918,1698758193927,1698758193935,1698758193943,1698758193952,1698758193960,1698758193968,1698758193977,1698758193985,1698758193993,1698758194001,1698758194010,1698758194018,1698758194026,1698758194035,1698758194043,1698758194052,1698758194060,1698758194068,1698758194076,1698758194085,1698758194093,1698758194101,1698758194110,1698758194118,1698758194126,1698758194135,1698758194143,1698758194151,1698758194159,1698758194168,1698758194176,1698758194184,1698758194193,1698758194201,1698758194209,1698758194218,1698758194226,1698758194234,1698758194243,1698758194251,1698758194259,1698758194268,1698758194276,1698758194284,1698758194292,1698758194301,1698758194309,1698758194317,1698758194326,1698758194335,1698758194342,1698758194351,1698758194359,1698758194367,1698758194375,1698758194384,1698758194392,1698758194400,1698758194409,1698758194417,1698758194425,1698758194434,1698758194442,1698758194451,1698758194459,1698758194467,1698758194475,1698758194483,1698758194492,1698758194500,1698758194509,1698758194517,1698758194525,1698758194533,1698758194542,1698758194550,1698758194558,1698758194567,1698758194575,1698758194583,1698758194591,1698758194600,1698758194608,1698758194617,1698758194625,1698758194633,1698758194641,1698758194650,1698758194659,1698758194667,1698758194675,1698758194684,1698758194692,1698758194700,1698758194708,1698758194717,1698758194725,1698758194733,1698758194741,1698758194750,1698758194758,1698758194766,1698758194775,1698758194783,1698758194792,1698758194800,1698758194808,1698758194816,1698758194824,1698758194833,1698758194841,1698758194849,1698758194858,1698758194866,1698758194874,1698758194883,1698758194891,1698758194899,1698758194907,1698758194916,1698758194924,1698758194932,1698758194941,1698758194949,1698758194957,1698758194966,1698758194975,1698758194982,1698758194991,1698758194999,1698758195007,1698758195015,1698758195024,1698758195032,1698758195040,1698758195049,1698758195057,1698758195065,1698758195074,1698758195082,1698758195090,1698758195099,1698758195107,1698758195115,1698758195123,1698758195132,1698758195140,1698758195148,1698758195157,1698758195165,1698758195173,1698758195182,1698758195190,1698758195198,1698758195207,1698758195215,1698758195223,1698758195231,1698758195240,1698758195248,1698758195257,1698758195264,1698758195273,1698758195281,1698758195290,1698758195298,1698758195307,1698758195315,1698758195323,1698758195331,1698758195340,1698758195348,1698758195356,1698758195364,1698758195373,1698758195381,1698758195389,1698758195398,1698758195406,1698758195414,1698758195423,1698758195431,1698758195439,1698758195448,1698758195456,1698758195464,1698758195473,1698758195481,1698758195489,1698758195497,1698758195506,1698758195514,1698758195522,1698758195531,1698758195539,1698758195547,1698758195556,1698758195564,1698758195572,1698758195581,1698758195589,1698758195597,1698758195606,1698758195614,1698758195623,1698758195630,1698758195639,1698758195647,1698758195656,1698758195664,1698758195672,1698758195680,1698758195689,1698758195697,1698758195706,1698758195714,1698758195722,1698758195730,1698758195739,1698758195747,1698758195756,1698758195764,1698758195772,1698758195780,1698758195789,1698758195797,1698758195805,1698758195813,1698758195822,1698758195830,1698758195839,1698758195847,1698758195855,1698758195863,1698758195872,1698758195880,1698758195888,1698758195896,1698758195905,1698758195913"
                            .split(",");
                    // All three buffers get points.length / 4 slots, rounded down by integer
                    // division. The loop below writes slot currentIndex / 4 for currentIndex 0, 4,
                    // 8 and so on.
                    FireworksPresets.xBuffer = new float[points.length / 4];
                    FireworksPresets.yBuffer = new float[points.length / 4];
                    FireworksPresets.zBuffer = new float[points.length / 4];
                    // Despite its name, this holds the running total of elapsed time since the
                    // first sampled point, in the units of the times strings. After the loop it is
                    // the total span.
                    float previousTimestamp = 0.0f;
                    // Steps by 4, so only every fourth recorded point and its matching time is
                    // read.
                    for (int currentIndex = 0; currentIndex < points.length; currentIndex += 4) {
                        // Each entry is split on the colon: part 0 is x and part 1 is y, both
                        // parsed as int. An entry in another form throws NumberFormatException.
                        int x = Integer.parseInt(points[currentIndex].split(":")[0]);
                        int y = Integer.parseInt(points[currentIndex].split(":")[1]);
                        long timestamp = Long.parseLong(times[currentIndex]);
                        long delta = 0L;
                        int prevX;
                        int prevY;

                        // The first sampled point sets the static cursor and is used as its own
                        // previous point. Its slot therefore gets delta 0, 0 at time 0.
                        if (currentIndex == 0) {
                            FireworksPresets.cursorX = x;
                            FireworksPresets.cursorY = y;
                            prevX = x;
                            prevY = y;
                        } else {
                            // The previous sampled point is four entries back, matching the step
                            // of the loop, not the adjacent recorded point.
                            int prevIndex = currentIndex - 4;
                            delta = timestamp - Long.parseLong(times[prevIndex]);

                            // The previous x and y are parsed again from the string rather than
                            // kept from the last pass.
                            prevX = Integer.parseInt(points[prevIndex].split(":")[0]);
                            prevY = Integer.parseInt(points[prevIndex].split(":")[1]);
                        }
                        // For example, if sampled times differ by 34 and then 33, the running
                        // total goes 0, 34, 67.
                        previousTimestamp += (float) delta;

                        // The buffers store the step since the previous sampled point, not
                        // absolute positions. The first two sampled points, 531:1675 and 497:1674,
                        // give dx -34 and dy -1.
                        FireworksPresets.xBuffer[currentIndex / 4] = x - prevX;
                        FireworksPresets.yBuffer[currentIndex / 4] = y - prevY;
                        // The cumulative time for this slot. It is normalized in the next loop.
                        FireworksPresets.zBuffer[currentIndex / 4] = previousTimestamp;
                    }
                    // Divides every time by the total span, so the first slot stays 0 and the last
                    // becomes 1. With only one sampled point the span is 0, and 0f / 0f gives NaN.
                    for (int j2 = 0; j2 < FireworksPresets.zBuffer.length; j2++) {
                        FireworksPresets.zBuffer[j2] /= previousTimestamp;
                    }
                    EmitterConfig2 root = new EmitterConfig2(owner.activity);
                    root.lifetime.setStart(8000.0f);
                    // The emitter starts at the first sampled point, taken from the static cursor
                    // set in the loop.
                    root.startPosition.x = FireworksPresets.cursorX;
                    root.startPosition.y = FireworksPresets.cursorY;
                    BallFrames dot = root.addParticle();
                    dot.addTexture(R.drawable.circle_green);
                    dot.lifetime.setStart(2500.0f);
                    dot.rate.setBase(1000.0f);
                    dot.width = 7.0f;
                    dot.height = 7.0f;
                    dot.source.setColors(R.color.green);
                    dot.velocityX.setBase(1.0f);
                    // The x steps from the path become the velocityX curve, with the normalized
                    // times as positions. This relies on xBuffer and zBuffer having equal length,
                    // which holds because both were sized alike.
                    dot.velocityX.setCurve(FireworksPresets.xBuffer, FireworksPresets.zBuffer, true);
                    dot.velocityY.setBase(1.0f);
                    // Same pairing for y, sharing the same zBuffer positions.
                    dot.velocityY.setCurve(FireworksPresets.yBuffer, FireworksPresets.zBuffer, true);
                    dot.gravity.setBase(0.0f);
                    dot.mode = 2;
                    // Six offset values each for x and y. They are paired with the shared six
                    // positions declared just below.
                    float[] oh1 = new float[]{0.0f, 2.0f, 0.0f, 1.0f, -1.0f, 0.0f};
                    float[] oh2 = new float[]{0.0f, 2.0f, 1.0f, 1.0f, 2.0f, 0.3f};
                    // Six evenly spaced positions from 0 to 1 in steps of 0.2, shared by both
                    // offset curves. Each value array beside them has six entries to match.
                    float[] ah2 = new float[]{0.0F, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    // Both offsets get a spread of 50 before their curves are set.
                    dot.offsetX.setSpread(50.0f);
                    dot.offsetX.setCurve(oh1, ah2, true);
                    dot.offsetY.setSpread(50.0f);
                    dot.offsetY.setCurve(oh2, ah2, true);
                    dot.rotationSpeed.setBase(10000000);
                    dot.scale.setBase(1.0f);
                    return FireworksPresets.createGroup(root);
                } else if (kind == 4) {
                    // Kind 4: a single picture particle on a root of shape 3 with a lifetime of
                    // 120000.
                    EmitterConfig2 root = new EmitterConfig2(owner.activity);
                    root.lifetime.setStart(120000.0f);
                    root.shape = 3;
                    root.startPosition.x = 500.0f;
                    root.startPosition.y = 1000.0f;
                    BallFrames picture = root.addParticle();
                    picture.lifetime.setStart(20000.0f);
                    // The picture comes in through addVariant with true as the last argument,
                    // unlike the star and smoke variants, which pass false.
                    picture.addVariant(0.0f, R.drawable.aaa32356_04, true);
                    // A rate base of 0.05 is far below the 5 to 1500 used elsewhere in this file.
                    picture.rate.setBase(0.05f);
                    picture.angle.setStart(0.0f);
                    picture.angleRange.setStart(0.0f);
                    picture.directionMode = 4;
                    // 900 / 3 gives a width of 300 and 1800 / 3 a height of 600. These are float
                    // divisions, and scale base 3 is set further down.
                    picture.width = 900f / 3f;
                    picture.height = 1800f / 3f;
                    picture.speed.setBase(1.0f);
                    picture.glow.setBase(0.0f);
                    picture.tintStrength = 0.0f;
                    picture.tinted = true;
                    picture.scale.setBase(3.0f);
                    return FireworksPresets.createGroup(root);
                } else if (kind == 5) {
                    // Kind 5: a main emitter with one sub-emitter and one star particle, built
                    // with many fractional tuning values.
                    EmitterConfig2 main = new EmitterConfig2(owner.activity);
                    main.name = "MainEmitter";
                    main.lifetime.setStart(10000.0f);
                    main.startPosition.x = 500.0f;
                    main.startPosition.y = 1100.0f;
                    // The same fractional values for emission and speedRange appear again in the
                    // kind 6 main emitter.
                    main.emission.setBase(1.685f);
                    main.speedRange.setStart(0.6620000600814819f);
                    main.sizeRange.setStart(1.0f);
                    main.tintRange.setStart(1.0f);
                    main.width = 0.0f;
                    main.height = 0.0f;
                    main.glowRange.setStart(1.0150001049041748f);
                    main.spinRange.setStart(2.2630000114440916f);
                    main.angle.setStart(90.0f);
                    main.angleRange.setStart(360.0f);
                    main.lifetimeRange.setStart(1.9850001335144043f);
                    main.countRange.setStart(1.9920001029968262f);
                    main.extraRange.setEnd(1.0f);
                    EmitterConfig2 sub = main.addEmitter();
                    sub.name = "SubEmitter";
                    sub.directionMode = 2;
                    sub.sizeFactor.setBase(1.0f);
                    sub.sizeFactor.setSpread(1.0310001373291016f);
                    // The sub-emitter's lifetime runs from a start of about 1079.45 to an end of
                    // about 3242.38.
                    sub.lifetime.start.setValue(1079.4542999267578f);
                    sub.lifetime.setEnd(3242.3759994506836f);
                    sub.rate.setBase(1.0f);
                    // Rate is about 208.47 from 0 to 0.009, falls to 0 by 0.012 and stays 0 until
                    // 1, so spawning is packed at the very start. Each array has four entries.
                    sub.rate.setCurve(new float[]{208.46667f, 208.46667f, 0.0f, 0.0f}, new float[]{0.0f, 0.009000000171363354f,
                            0.012000000104308128f, 1.0f}, true);
                    sub.size.setCurve(new float[]{2.0f, 0.9850000143051147f});
                    sub.speed.setBase(8.592340469360352f);
                    sub.speed.setSpread(6.5497870445251465f);
                    // Three speed values with no position array, from 2 down to about 0.92.
                    sub.speed.setCurve(new float[]{2.0f, 1.3800000143051147f, 0.9230000257492065f});
                    sub.gravity.setBase(3.621749401092529f);
                    sub.rotationSpeed.setBase(0.0f);
                    sub.emission.setBase(1.0f);
                    sub.emission.setSpread(0.19200000166893005f);
                    // Emission starts at 0.6 and reaches 1 at position 1. The third point repeats
                    // position 1.
                    sub.emission.setCurve(new float[]{0.6000000238418579f, 1.0f, 1.0f}, new float[]{0.0f, 1.0f, 1.0f}, true);
                    sub.speedRange.setStart(1.5f);
                    sub.sizeRange.setStart(0.5f);
                    sub.tintRange.setStart(0.5f);
                    sub.glowRange.setStart(0.6920000314712524f);
                    sub.spinRange.setStart(0.5770000219345093f);
                    // Angle 270 with a range of about 44.6, unlike the 90 used by the main
                    // emitters.
                    sub.angle.setStart(270.0f);
                    sub.angleRange.setStart(44.599998474121094f);
                    sub.lifetimeRange.setStart(1.0f);
                    sub.countRange.setStart(3.2476594f);
                    sub.extraRange.setEnd(1.0f);
                    BallFrames particle = sub.addParticle();
                    particle.name = "Particle";
                    particle.width = 428.0f;
                    particle.height = 428.0f;
                    particle.tintStrength = 1.0f;
                    particle.tinted = false;

                    // One texture through addTexture, not addVariant.
                    particle.addTexture(R.drawable.star_gradient1);

                    particle.frameDuration = 17;
                    particle.glow.setBase(15.0f);
                    particle.directionMode = 1;
                    // Four stops paired in order with four colors. Black fills the range from 0.85
                    // to 1.
                    particle.source.buildGradient(
                            new float[]{0.0f, 0.5800000429153442f, 0.8500000238418579f, 1.0f},
                            R.color.orange2,
                            R.color.orange,
                            R.color.black,
                            R.color.black
                    );
                    // Alpha stays 1 until 0.1 and then falls to 0 by the end.
                    particle.alpha.setCurve(new float[]{1.0f, 1.0f, 0.0f},
                            new float[]{0.0f, 0.10000000149011612f, 1.0f}, true);
                    // A base of about 0.16, then a curve that holds about 0.415 until 0.06 and
                    // falls to about 0.123.
                    particle.scale.setBase(0.1599999964237213f);
                    particle.scale.setCurve(new float[]{0.4150000214576721f, 0.4150000214576721f,
                            0.12300001084804535f}, new float[]{0.0f, 0.05999999865889549f, 1.0f}, true);
                    // This runs after the alpha arrays above, on the same object.
                    particle.alpha.setBase(1.0f);
                    // The particle lifetime runs from a start of 1600 to an end of 1200.
                    particle.lifetime.start.setValue(1600.0f);
                    particle.lifetime.setEnd(1200.0f);
                    particle.rate.setBase(96.0f);
                    particle.angle.setStart(0.0f);
                    particle.angleRange.setStart(360.0f);
                    particle.speed.setBase(1.715744662284851f);
                    particle.gravity.setBase(0.5673759579658508f);
                    particle.rotationSpeed.setBase(0.0f);
                    return FireworksPresets.createGroup(main);
                } else if (kind == 6) {
                    // Kind 6: a long-lived main emitter at the bottom of the screen, one
                    // sub-emitter, and a smoke particle with two texture variants.
                    EmitterConfig2 main = new EmitterConfig2(owner.activity);
                    main.name = "MainEmitter";
                    main.lifetime.setStart(200000.0f);
                    main.startPosition.x = 500.0f;
                    main.startPosition.y = 1600.0f;
                    main.emission.setBase(1.685f);
                    main.speedRange.setStart(0.6620000600814819f);
                    main.sizeRange.setStart(1.0f);
                    main.tintRange.setStart(1.0f);
                    main.width = 0.0f;
                    main.height = 0.0f;
                    main.glowRange.setStart(1.0f);
                    main.spinRange.setStart(1.0f);
                    main.angle.setStart(90.0f);
                    main.angleRange.setStart(360.0f);
                    main.lifetimeRange.setStart(1.0f);
                    main.countRange.setStart(1.0f);
                    main.extraRange.setEnd(1.0f);
                    EmitterConfig2 sub = main.addEmitter();
                    sub.name = "SubEmitter";
                    sub.width = 1.0f;
                    sub.height = 1.0f;
                    sub.shape = 3;
                    sub.directionMode = 1;
                    sub.inheritedScale.setBase(1.0f);
                    sub.sizeFactor.setBase(1.0f);
                    // The sub-emitter's lifetime of 300000 is longer than main's 200000.
                    sub.lifetime.setStart(300000.0f);
                    sub.startCount = 1.0f;
                    sub.accelerationRange.setStart(0.0f);
                    sub.rotationSpeed.setBase(0.0f);
                    sub.size.setBase(1.0f);
                    sub.sizeRange.setStart(1.0f);
                    sub.glowRange.setStart(1.0f);
                    sub.spinRange.setStart(1.0f);
                    sub.lifetimeRange.setStart(1.0f);
                    sub.accelerationRange.setStart(0.0f);
                    sub.countRange.setStart(1.0f);
                    sub.extraRange.setEnd(1.0f);
                    BallFrames smoke = sub.addParticle();
                    smoke.name = "Particle";
                    smoke.width = 300.0f;
                    smoke.height = 300.0f;
                    smoke.tintStrength = 1.0f;
                    smoke.tinted = true;
                    // Two variants are added, both with first argument 0 and false.
                    smoke.addVariant(0, R.drawable.smoke_02, false);
                    smoke.addVariant(0, R.drawable.smoke_03, false);
                    smoke.frameDuration = 17;
                    smoke.glow.setBase(2.0f);
                    // Three glow values with no positions, from 1 to 0.2 to 0.
                    smoke.glow.setCurve(new float[]{1.0f, 0.2f, 0.0f});
                    smoke.directionMode = 1;
                    // Same stops as kind 5, with white instead of black for the last two colors.
                    smoke.source.buildGradient(
                            new float[]{0.0f, 0.5800000429153442f, 0.8500000238418579f, 1.0f},
                            R.color.orange2,
                            R.color.orange,
                            R.color.white,
                            R.color.white
                    );
                    // Alpha rises from 0 to 0.4, holds, and returns to 0, as four values with no
                    // positions.
                    smoke.alpha.setCurve(new float[]{0.00f, 0.4f, 0.4f, 0.00f});
                    // These replace the tinted = true and tintStrength = 1.0 set earlier, leaving
                    // tinting off.
                    smoke.tinted = false;
                    smoke.tintStrength = 0.0f;
                    smoke.scale.setBase(3f);
                    // Scale base 3 with a curve from 1 to 0.4.
                    smoke.scale.setCurve(new float[]{1f, 0.40f});
                    smoke.alpha.setBase(1.0f);
                    smoke.lifetime.setStart(8000.0f);
                    smoke.rate.setBase(50.0f);
                    smoke.angle.setStart(90.0f);
                    smoke.angleRange.setStart(30.0f);
                    smoke.speed.setBase(8.0f);
                    smoke.speed.setSpread(5.0f);
                    smoke.spread.setBase(0.0f);
                    smoke.rotationSpeed.setBase(0.0f);
                    // Rotation speed base 0 with a spread of 3.
                    smoke.rotationSpeed.setSpread(3.0f);
                    return FireworksPresets.createGroup(main);
                } else {
                    // Fallback for every kind other than 0 to 6: a FluidEffect grid seeded with
                    // particles, returned without going through createGroup.
                    EmitterConfig2 root = new EmitterConfig2(owner.activity);
                    // 3600 * 1000 gives a lifetime of 3600000 for both the root and its particle
                    // config.
                    root.lifetime.setStart(3600F * 1000f);
                    // Both width and height are taken from ViewUtils.getScreenHeight().
                    root.width = ViewUtils.getScreenHeight();
                    root.height = ViewUtils.getScreenHeight();
                    root.velocityX.setBase(0f);
                    root.velocityY.setBase(0f);
                    root.gravity.setBase(0f);
                    // This config is later read back through
                    // fluidEffect.emitterConfig.particleConfigs.get(0) to seed the grid.
                    BallFrames ballFramesFirework = root.addParticle();
                    ballFramesFirework.addTexture(R.drawable.shape_frame15);
                    ballFramesFirework.lifetime.setStart(3600F * 1000f);
                    ballFramesFirework.rate.setBase(1500f);
                    ballFramesFirework.source.setColors(R.color.GREEN);
                    ballFramesFirework.width = 5f;
                    ballFramesFirework.height = 5f;
                    ballFramesFirework.gravity.setBase(0f);
                    ballFramesFirework.glow.setBase(0f);
                    ballFramesFirework.mode = 6;

                    // The effect is built on root and placed at 550, 900. That position is also
                    // the centre of the spawn area below.
                    FluidEffect fluidEffect = new FluidEffect(root);
                    fluidEffect.position.x = 550f;
                    fluidEffect.position.y = 900f;
                    // Reuses FireworksPresets.sharedGroup when it is set. Otherwise a new
                    // ParticleSystem is made with a null argument.
                    ParticleSystem entity = FireworksPresets.sharedGroup != null ? FireworksPresets.sharedGroup : new ParticleSystem(null);
                    entity.addEntity(fluidEffect);
                    // Only a group made just now is passed to Animations.start. A shared group is
                    // not started here.
                    if (FireworksPresets.sharedGroup == null) {
                        Animations.start(entity);
                    }

                    // The casts to int cut off any fraction, and the grid arithmetic below uses
                    // these int values.
                    int fluidEffectWidth = (int) ViewUtils.getScreenWidth();
                    int fluidEffectHeight = (int) ViewUtils.getScreenHeight();

                    fluidEffect.areaWidth = fluidEffectWidth;
                    fluidEffect.areaHeight = fluidEffectHeight;
                    fluidEffect.rows = 100;
                    fluidEffect.cols = 200;
                    int cellWidth = fluidEffectWidth / 200;
                    int cellHeight = fluidEffectHeight / 100;

                    // grid of 100 rows by 200 columns
                    fluidEffect.cells = (FluidEffect.Cell[][]) Array.newInstance(FluidEffect.Cell.class, 100, 200);
                    // The outer index runs over the 100 rows and the inner one over the 200
                    // columns, matching the first and second dimensions.
                    for (int i2 = 0; i2 < 100; i2++) {
                        for (int i3 = 0; i3 < 200; i3++) {
                            fluidEffect.cells[i2][i3] = new FluidEffect.Cell();
                        }
                    }

                    // Reads the rate of the first particle config in the effect's emitterConfig.
                    AnimatedParam rateParam = fluidEffect.emitterConfig.particleConfigs.get(0).rate;
                    float progress = fluidEffect.getProgress();
                    Modifier rateModifier = rateParam.scratch;
                    // Binds the shared scratch modifier to this parameter and to the effect's
                    // current frame. This has to happen before apply is called.
                    rateModifier.bind(rateParam, fluidEffect.frame);
                    // The particle count is read once, at the effect's current frame and progress,
                    // not re-read per spawned particle.
                    float particleCount = rateModifier.apply(progress);

                    // An int counter compared with a float runs once for each whole number below
                    // the count. 1500 gives 1500 particles, 2.3 gives 3, and zero, a negative
                    // count or NaN gives none.
                    for (int i5 = 0; i5 < particleCount; i5++) {

                        // The first particle config is cast to BallFrames. A config of another
                        // type there throws ClassCastException.
                        BallFrames inlet2 = (BallFrames) fluidEffect.emitterConfig.particleConfigs.get(0);

                        // Each particle gets the effect's current frame and the config, and is
                        // parented to the effect.
                        ShadedParticle particle = new ShadedParticle(fluidEffect.frame, inlet2);
                        particle.parent = fluidEffect;

                        // The offsets use bounds of minus and plus half the area on each axis,
                        // giving a rectangle centred on the effect's position.
                        float spawnX = ViewUtils.randomFloatBetween(-fluidEffect.areaWidth * 0.5f, fluidEffect.areaWidth * 0.5f);
                        float spawnY = ViewUtils.randomFloatBetween(-fluidEffect.areaHeight * 0.5f, fluidEffect.areaHeight * 0.5f);
                        // Copies the effect position first and then adds the offset. Reversing the
                        // two calls would discard the offset.
                        particle.position.set(fluidEffect.position);
                        particle.position.translate(spawnX, spawnY);
                        // Called with 1 and 1 for its last two arguments, before the particle is
                        // added anywhere.
                        fluidEffect.spawnParticle(particle, inlet2,
                                1, 1);
                        // The particle goes into fluidEffect.system here and into
                        // fluidEffect.particles at the end of the loop, so it is held in two
                        // collections.
                        fluidEffect.system.addEntity(particle);
                        // random initial velocity
                        Vector2 velocity = particle.velocity;

                        // Assigned after spawnParticle, so these values between -0.5 and 0.5
                        // replace whatever velocity that call left.
                        float offsetX = ViewUtils.randomFloatBetween(-.5f, .5f);
                        float offsetY = ViewUtils.randomFloatBetween(-.5f, .5f);
                        velocity.x = offsetX;
                        velocity.y = offsetY;

                        fluidEffect.particles.add(particle);
                    }
                    // Returns the shared group or the newly started one. Either way the fluid
                    // effect was added to it above.
                    return entity;
                }
            }
    }
