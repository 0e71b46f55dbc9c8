package app.render;

import app.fireworks.Animations;
import app.fireworks.CurveSampler;
import app.fireworks.ViewUtils;
import app.fireworks.Vector2;
import app.particles.presets.Curves;


import com.torletor.fireworksshooter.R;

import java.lang.reflect.Array;

/**
 * Builds one preset firework effect chosen by kind, which is fixed when the factory is made. Kinds
 * 0 to 6 each have their own branch, and any other value, negative included, falls through to the
 * fluid grid effect.
 */
public final class EmitterFactory implements FireworksPresets.EffectProducer {
    public final int kind;
    public final FireworksPresets owner;

    public EmitterFactory(FireworksPresets owner, int kind) { this.kind = kind; this.owner = owner; }

    /**
     * Each call builds a new emitter tree, so two results never share configuration objects. The
     * exceptions are the static buffers written by kind 3 and the shared group reused by the last
     * branch.
     */
    @Override public final ParticleSystem create(FireworksPresets.Preset renderContext) {
                // Kind 0 is a root with one rising sub-emitter, which carries three children and a
                // second sub-emitter of its own.
                if (kind == 0) {
                    EmitterConfig2 emitter22 = new EmitterConfig2(owner.activity);
                    emitter22.lifetime.setStart(800.0f);
                    emitter22.width = 50.0f;
                    emitter22.startPosition.x = 500.0f;
                    emitter22.startPosition.y = 1400.0f;
                    EmitterConfig2 emitterConfig25 = emitter22.addEmitter();
                    emitterConfig25.name = "Rising emitter";
                    emitterConfig25.lifetime.setStart(1600.0f);
                    emitterConfig25.rate.setBase(2.0f);
                    emitterConfig25.speed.setBase(30.0f);
                    emitterConfig25.speed.setCurve(new float[]{1.0f, 0.3f});
                    emitterConfig25.directionMode = 1;
                    emitterConfig25.angle.setStart(90.0f);
                    emitterConfig25.angleRange.setStart(40.0f);
                    emitterConfig25.gravity.setBase(2.0f);
                    emitterConfig25.colors.setColors(R.color.GREEN, R.color.purple1, R.color.yellow, R.color.red);
                    emitterConfig25.clipToBounds = true;
                    emitterConfig25.positionJitter = 0.4f;
                    BallFrames ballFrames08 = emitterConfig25.addParticle();
                    ballFrames08.lifetime.setStart(1600.0f);
                    ballFrames08.addTexture(R.drawable.circle_01);
                    ballFrames08.startCount = 1.0f;
                    ballFrames08.width = (ballFrames08.height = 100.0f);
                    ballFrames08.mode = 4;
                    ballFrames08.source.setColors(R.color.white);
                    ballFrames08.alpha.setBase(0.7f);
                    ballFrames08.glow.setBase(0.0f);
                    ballFrames08.colorMode = 1;
                    BallFrames ballFrames09 = emitterConfig25.addParticle();
                    ballFrames09.name = "head-light of rising emitter";
                    ballFrames09.lifetime.setStart(1600.0f);
                    ballFrames09.addTexture(R.drawable.circle_blue);
                    ballFrames09.startCount = 1.0f;
                    ballFrames09.width = (ballFrames09.height = 10.0f);
                    ballFrames09.mode = 4;
                    ballFrames09.source.setColors(R.color.WHITE);
                    ballFrames09.alpha.setBase(0.7f);
                    ballFrames09.glow.setBase(0.0f);
                    ballFrames09.colorMode = 4;
                    BallFrames ballFrames10 = emitterConfig25.addParticle();
                    ballFrames10.name = "Particles around rising emitter";
                    ballFrames10.lifetime.setStart(1000.0f);
                    ballFrames10.addTexture(R.drawable.circle_01);
                    ballFrames10.rate.setBase(300.0f);
                    ballFrames10.width = (ballFrames10.height = 5.0f);
                    ballFrames10.speed.setBase(1.0f);
                    ballFrames10.speed.setCurve(new float[]{3.0f, 1.0f, 1.0f}, new float[]{0.0f, 0.2f, 1.0f}, true);
                    ballFrames10.speed.setSpread(1.0f);
                    // Positions pair with colors by index: red at 0 and 0.8, transparent at 1.0.
                    ballFrames10.source.buildGradient(new float[]{0.0f, 0.8f, 1.0f}, R.color.RED, R.color.RED, R.color.TRANSPARENT);
                    ballFrames10.glow.setBase(2.0f);
                    ballFrames10.colorMode = 4;
                    ballFrames10.angle.setStart(0.0f);
                    ballFrames10.angleRange.setStart(40.0f);
                    ballFrames10.directionMode = 4;
                    EmitterConfig2 emitter23 = emitterConfig25.addEmitter();
                    emitter23.lifetime.start.setValue(2000.0f);
                    emitter23.lifetime.setEnd(100.0f);
                    emitter23.endCount = 100.0f;
                    emitterConfig25.height = 10.0f;
                    emitter23.width = 10.0f;
                    emitter23.speed.setBase(10.0f);
                    emitter23.speed.setCurve(new float[]{1.0f, 0.6f, 0.1f}, ViewUtils.linearSteps(3), true);
                    emitter23.speed.setSpread(3.0f);
                    emitter23.inheritedScale.setCurve(new float[]{1.0f, 0.8f, 0.0f, 0.0f});
                    emitter23.gravity.setBase(2.0f);
                    emitter23.angle.setStart(0.0f);
                    emitter23.angleRange.setStart(360.0f);
                    emitter23.directionMode = 1;
                    emitter23.emission.setBase(1.0f);
                    // Three values pair with three positions by index: 0.1 at the start, then 1.0
                    // from 0.4 onward.
                    emitter23.emission.setCurve(new float[]{0.1f, 1.0f, 1.0f}, new float[]{0.0f, 0.4f, 1.0f}, true);
                    BallFrames ballFrames011 = emitter23.addParticle();
                    ballFrames011.lifetime.start.setValue(1500.0f);
                    ballFrames011.lifetime.setEnd(600.0f);
                    ballFrames011.rate.setBase(100.0f);
                    ballFrames011.addVariant(0.0f, R.drawable.star_gradient3, false);
                    ballFrames011.width = 60.0f;
                    ballFrames011.height = 60.0f;
                    ballFrames011.scale.setBase(1.0f);
                    // The first step, from 3.0 to 1.0, happens within the first 2% of the range,
                    // at position 0.02.
                    ballFrames011.scale.setCurve(new float[]{3.0f, 1.0f, 0.1f}, new float[]{0.0f, 0.02f, 1.0f}, true);
                    ballFrames011.speed.setBase(1.0f);
                    ballFrames011.speed.setCurve(new float[]{1.0f, 0.0f});
                    ballFrames011.gravity.setBase(1.0f);
                    ballFrames011.alpha.setBase(0.7f);
                    ballFrames011.glow.setBase(8.0f);
                    ballFrames011.colorMode = 5;
                    ballFrames011.angle.setStart(0.0f);
                    ballFrames011.angleRange.setStart(20.0f);
                    ballFrames011.directionMode = 4;
                    ballFrames011.rotationSpeed.setBase(10000000);
                    // Only the root is handed over. Sub-emitters and children reach the group
                    // through the addEmitter and addParticle links made above.
                    return FireworksPresets.createGroup(emitter22);
                } else if (kind == 1) {
                    EmitterConfig2 emitter24 = new EmitterConfig2(owner.activity);
                    emitter24.name = "MainEmitter";
                    emitter24.lifetime.setStart(10000.0f);
                    emitter24.startPosition.x = 540.0f;
                    emitter24.startPosition.y = 700.0f;
                    emitter24.shape = 2;
                    emitter24.evenSpread = true;
                    emitter24.angleJitter = 0.50f;
                    emitter24.spawnRotation.setBase(0.0f);
                    emitter24.emission.setBase(1.0f);
                    emitter24.speedRange.setStart(1.0f);
                    emitter24.sizeRange.setStart(1.0f);
                    emitter24.tintRange.setStart(1.0f);
                    emitter24.width = 20.0f;
                    emitter24.height = 20.0f;
                    emitter24.glowRange.setStart(1.0f);
                    emitter24.spinRange.setStart(1.0f);
                    emitter24.angle.setStart(90.0f);
                    emitter24.angleRange.setStart(360.0f);
                    emitter24.lifetimeRange.setStart(1.0f);
                    emitter24.countRange.setStart(1.0f);
                    emitter24.extraRange.setEnd(1.0f);
                    EmitterConfig2 emitter25 = emitter24.addEmitter();
                    emitter25.name = "SubEmitter";
                    emitter25.width = 0.0f;
                    emitter25.height = 0.0f;
                    emitter25.shape = 3;
                    emitter25.evenSpread = true;
                    emitter25.directionMode = 5;
                    emitter25.inheritedScale.setBase(1.0f);
                    emitter25.sizeFactor.setBase(1.0f);
                    // The same 2000 sets the sub-emitter lifetime and, further down, the positions
                    // of the particle's scale curves. Changing it rescales both together.
                    float lifetime = 2000;
                    emitter25.lifetime.setStart(lifetime);
                    emitter25.speed.setBase(60.0f);
                    emitter25.speed.setCurve(new float[]{1.0f, 0.0f}, new float[]{0.0f, 1.0f}, true);
                    emitter25.rotationOffset = 0.04f;
                    emitter25.rate.setBase(0.0f);
                    emitter25.startCount = ShapeLayout.triangularSum(4);
                    emitter25.accelerationRange.setStart(0.0f);
                    emitter25.gravity.setBase(4.5f);
                    emitter25.gravity.setCurve(new float[]{1.0f, 0.5f}, new float[]{0.0f, 1.0f}, true);
                    emitter25.rotationSpeed.setBase(0.0f);
                    emitter25.angle.setStart(90.0f);
                    emitter25.angleRange.setStart(360.0f);
                    emitter25.clipToBounds = true;
                    emitter25.positionJitter = 0.3f;
                    emitter25.mode = 1;
                    emitter25.inheritedSpeed.setBase(1.0f);
                    emitter25.size.setBase(1.0f);
                    emitter25.spawnRotation.setBase(1.0f);
                    emitter25.inheritedLife.setBase(1.0f);
                    emitter25.speedRange.setStart(1.0f);
                    emitter25.sizeRange.setStart(1.0f);
                    emitter25.tintRange.setStart(1.0f);
                    emitter25.glowRange.setStart(1.0f);
                    emitter25.spinRange.setStart(1.0f);
                    emitter25.lifetimeRange.setStart(1.0f);
                    emitter25.accelerationRange.setStart(0.0f);
                    emitter25.countRange.setStart(1.0f);
                    emitter25.extraRange.setEnd(1.0f);
                    BallFrames ballFrames012 = emitter25.addParticle();
                    ballFrames012.name = "Particle";
                    ballFrames012.width = 20.0f;
                    ballFrames012.height = 150.0f;
                    ballFrames012.tintStrength = 1.0f;
                    ballFrames012.tinted = false;
                    ballFrames012.addVariant(-0.5f, R.drawable.circle_white, false);
                    ballFrames012.frameDuration = 17;
                    ballFrames012.glow.setBase(1.50f);
                    ballFrames012.directionMode = 1;
                    ballFrames012.source.setColors(R.color.orange, R.color.yellow, R.color.red, R.color.gray);
                    ballFrames012.alpha.setBase(1.0f);
                    ballFrames012.alpha.setCurve(new float[]{1.0f, 1.0f, 1.0f, 0.0f});
                    ballFrames012.colorMode = 1;
                    ballFrames012.tinted = false;
                    ballFrames012.tintStrength = 0.0f;
                    ballFrames012.mode = 1;
                    float [] x = Curves.curve(0.35, 0.7);
                    float[] progression = new float[]{0f, 1f};
                    // Float divided by long gives a float: 2000 / 33 ≈ 60.6. The {0, 1}
                    // progression below becomes {0, 60.6}.
                    float maxTimestamp = lifetime / 33L;
                    for (int ij = 0; ij < progression.length; ij++) {
                        progression[ij] *= maxTimestamp;
                    }
                    // The sampler is attached directly to the scale's start value.
                    ballFrames012.scale.base.start.curve = new CurveSampler(x, progression, true);
                    float [] x2 = Curves.curve(0.35, 0.7);
                    progression = new float[]{0f, 1f};
                    for (int ij = 0; ij < progression.length; ij++) {
                        progression[ij] *= maxTimestamp;
                    }
                    ballFrames012.heightScale.base.start.curve = new CurveSampler(x2, progression, true);
                    // This call on heightScale runs after the sampler is attached at the line
                    // above.
                    ballFrames012.heightScale.setCurve(Curves.curve(0.20, 1.0, 1.0), Curves.curve(0.0, 0.30, 1.0), true);
                    ballFrames012.lifetime.setStart(3000.0f);
                    ballFrames012.rate.setBase(60.0f);
                    ballFrames012.angle.setStart(0.0f);
                    ballFrames012.angleRange.setStart(0.0f);
                    ballFrames012.speed.setBase(0.0f);
                    ballFrames012.speed.setCurve(new float[]{1.0f, 0.0f});
                    ballFrames012.spread.setBase(0.0f);
                    ballFrames012.loop = false;
                    ballFrames012.gravity.setBase(0.0f);
                    ballFrames012.rotationSpeed.setBase(0.0f);
                    ballFrames012.rotationSpeed.setSpread(0.0f);
                    return FireworksPresets.createGroup(emitter24);
                } else if (kind == 2) {
                    EmitterConfig2 emitter26 = new EmitterConfig2(owner.activity);
                    emitter26.lifetime.setStart(8000.0f);
                    emitter26.startPosition.x = 550.0f;
                    emitter26.startPosition.y = 1000.0f;
                    BallFrames ballFrames013 = emitter26.addParticle();
                    ballFrames013.addTexture(R.drawable.ball_02_09);
                    ballFrames013.source.setColors(R.color.white);
                    ballFrames013.rate.setBase(5.0f);
                    ballFrames013.tinted = true;
                    ballFrames013.tintStrength = 0.80f;
                    ballFrames013.lifetime.setStart(4950.0f);
                    ballFrames013.width = 20.0f;
                    ballFrames013.height = 20.0f;
                    ballFrames013.velocityX.setBase(0.0f);
                    ballFrames013.velocityY.setBase(0.0f);
                    ballFrames013.gravity.setBase(0.0f);
                    ballFrames013.angle.setStart(90.0f);
                    ballFrames013.angleRange.setStart(0.0f);
                    ballFrames013.directionMode = 1;
                    ballFrames013.rotationSpeed.setBase(10000000);
                    ballFrames013.scale.setBase(2.4f);
                    // 4 * 4 = 16.
                    ballFrames013.speed.setBase(4 * 4.0f);
                    float[] snd = new float[]{1.0f, 1.0f, 0.5f, 0.5f};
                    // 3 * 2 = 6.
                    ballFrames013.turn.setBase(3f * 2);
                    // The arrays pair by index: 1.0 at 0 and 0.20, then 0.5 at 0.21 and 1.0. The
                    // change is packed into one hundredth of the range.
                    ballFrames013.turn.setCurve(snd, new float[]{0.0f, 0.20f, 0.21f, 1.0f}, true);
                    ballFrames013.offsetX.setBase(0.0f);
                    return FireworksPresets.createGroup(emitter26);
                } else if (kind == 3) {
                    // recorded path as x:y points with matching timestamps; every fourth sample is used
                    String[] points = "531:1675,523:1673,515:1673,506:1673,497:1674,490:1676,480:1679,472:1682,466:1685,458:1688,451:1690,445:1692,438:1692,432:1692,424:1690,417:1687,410:1684,403:1678,396:1672,389:1665,381:1654,373:1643,367:1630,361:1617,358:1604,356:1591,354:1578,353:1562,354:1548,355:1533,358:1519,362:1501,367:1484,371:1468,377:1452,384:1436,390:1421,397:1408,403:1396,408:1387,413:1379,419:1371,424:1363,429:1357,433:1351,438:1344,445:1336,452:1329,458:1320,466:1308,474:1294,482:1278,488:1264,493:1246,499:1228,503:1212,506:1197,508:1181,510:1169,510:1156,509:1147,507:1138,506:1130,503:1124,500:1118,496:1114,492:1110,483:1103,475:1098,466:1094,456:1090,448:1086,440:1083,431:1079,422:1076,414:1072,406:1069,398:1065,391:1061,384:1058,375:1053,367:1048,359:1044,351:1041,343:1037,335:1034,328:1029,322:1025,317:1022,311:1017,306:1012,301:1006,294:996,288:986,284:978,278:966,274:956,270:946,266:936,262:927,257:918,253:908,249:899,246:888,243:876,240:863,238:849,238:833,238:818,239:800,240:784,241:767,243:750,246:733,248:716,252:699,256:682,261:666,266:649,271:631,277:614,284:596,292:577,299:563,308:547,318:532,327:519,337:507,345:496,354:487,363:479,375:470,384:465,393:461,401:458,410:456,420:453,429:453,439:452,452:452,463:452,477:452,489:453,503:455,517:456,529:458,540:459,550:461,560:464,569:467,577:471,584:475,591:479,597:485,602:490,610:500,617:509,624:520,630:530,636:540,640:548,646:558,650:566,653:575,657:583,659:591,661:598,663:606,664:612,665:621,666:629,666:638,666:647,665:657,665:667,664:675,664:686,663:696,662:707,662:717,661:728,660:739,659:750,657:762,656:774,654:787,653:798,652:808,652:820,652:832,652:843,652:853,652:863,652:873,653:883,653:893,653:903,653:912,653:922,653:932,654:941,656:951,658:961,661:971,664:977,667:983,671:987,674:990,685:998,692:1002,700:1004,708:1005,717:1007,724:1007,731:1007,740:1008,749:1009,759:1011,768:1014,779:1017,788:1021,796:1026,804:1031,811:1035,816:1039,820:1042,824:1046,828:1052,833:1058,836:1065,839:1072,842:1080,846:1093,848:1106,850:1121,852:1136,854:1156,855:1175,855:1193,855:1217,852:1236,849:1256,845:1277,840:1296,836:1313,831:1329,825:1344,821:1357,816:1369,812:1379,808:1388,804:1398,800:1407,796:1416,792:1425,788:1434,786:1441,785:1447,783:1454,783:1457"
                            .split(",");
                    String[] times = "1698758193760,1698758193769,1698758193777,1698758193786,1698758193794,1698758193802,1698758193810,1698758193819,1698758193827,1698758193835,1698758193844,1698758193852,1698758193860,1698758193869,1698758193877,1698758193886,1698758193893,1698758193902,1698758193910,1698758193918,1698758193927,1698758193935,1698758193943,1698758193952,1698758193960,1698758193968,1698758193977,1698758193985,1698758193993,1698758194001,1698758194010,1698758194018,1698758194026,1698758194035,1698758194043,1698758194052,1698758194060,1698758194068,1698758194076,1698758194085,1698758194093,1698758194101,1698758194110,1698758194118,1698758194126,1698758194135,1698758194143,1698758194151,1698758194159,1698758194168,1698758194176,1698758194184,1698758194193,1698758194201,1698758194209,1698758194218,1698758194226,1698758194234,1698758194243,1698758194251,1698758194259,1698758194268,1698758194276,1698758194284,1698758194292,1698758194301,1698758194309,1698758194317,1698758194326,1698758194335,1698758194342,1698758194351,1698758194359,1698758194367,1698758194375,1698758194384,1698758194392,1698758194400,1698758194409,1698758194417,1698758194425,1698758194434,1698758194442,1698758194451,1698758194459,1698758194467,1698758194475,1698758194483,1698758194492,1698758194500,1698758194509,1698758194517,1698758194525,1698758194533,1698758194542,1698758194550,1698758194558,1698758194567,1698758194575,1698758194583,1698758194591,1698758194600,1698758194608,1698758194617,1698758194625,1698758194633,1698758194641,1698758194650,1698758194659,1698758194667,1698758194675,1698758194684,1698758194692,1698758194700,1698758194708,1698758194717,1698758194725,1698758194733,1698758194741,1698758194750,1698758194758,1698758194766,1698758194775,1698758194783,1698758194792,1698758194800,1698758194808,1698758194816,1698758194824,1698758194833,1698758194841,1698758194849,1698758194858,1698758194866,1698758194874,1698758194883,1698758194891,1698758194899,1698758194907,1698758194916,1698758194924,1698758194932,1698758194941,1698758194949,1698758194957,1698758194966,1698758194975,1698758194982,1698758194991,1698758194999,1698758195007,1698758195015,1698758195024,1698758195032,1698758195040,1698758195049,1698758195057,1698758195065,1698758195074,1698758195082,1698758195090,1698758195099,1698758195107,1698758195115,1698758195123,1698758195132,1698758195140,1698758195148,1698758195157,1698758195165,1698758195173,1698758195182,1698758195190,1698758195198,1698758195207,1698758195215,1698758195223,1698758195231,1698758195240,1698758195248,1698758195257,1698758195264,1698758195273,1698758195281,1698758195290,1698758195298,1698758195307,1698758195315,1698758195323,1698758195331,1698758195340,1698758195348,1698758195356,1698758195364,1698758195373,1698758195381,1698758195389,1698758195398,1698758195406,1698758195414,1698758195423,1698758195431,1698758195439,1698758195448,1698758195456,1698758195464,1698758195473,1698758195481,1698758195489,1698758195497,1698758195506,1698758195514,1698758195522,1698758195531,1698758195539,1698758195547,1698758195556,1698758195564,1698758195572,1698758195581,1698758195589,1698758195597,1698758195606,1698758195614,1698758195623,1698758195630,1698758195639,1698758195647,1698758195656,1698758195664,1698758195672,1698758195680,1698758195689,1698758195697,1698758195706,1698758195714,1698758195722,1698758195730,1698758195739,1698758195747,1698758195756,1698758195764,1698758195772,1698758195780,1698758195789,1698758195797,1698758195805,1698758195813,1698758195822,1698758195830,1698758195839,1698758195847,1698758195855,1698758195863,1698758195872,1698758195880,1698758195888,1698758195896,1698758195905,1698758195913"
                            .split(",");
                    // The buffers are static on FireworksPresets, so every kind 3 call replaces
                    // the arrays the previous call handed to its curves. One slot is kept per
                    // fourth sample. The loop below writes slot currentIndex / 4, so points.length
                    // has to be a multiple of 4, or the last write runs past the end.
                    FireworksPresets.xBuffer = new float[points.length / 4];
                    FireworksPresets.yBuffer = new float[points.length / 4];
                    FireworksPresets.zBuffer = new float[points.length / 4];
                    float previousTimestamp = 0.0f;
                    for (int currentIndex = 0; currentIndex < points.length; currentIndex += 4) {
                        int x = Integer.parseInt(points[currentIndex].split(":")[0]);
                        int y = Integer.parseInt(points[currentIndex].split(":")[1]);
                        // Times are read at the same index as points, so the times list needs at
                        // least as many entries as the points list. The two lists stay paired by
                        // position.
                        long timestamp = Long.parseLong(times[currentIndex]);
                        long delta = 0L;
                        int prevX;
                        int prevY;

                        // The first kept sample sets the emitter's start cursor and has no
                        // predecessor. Its displacement is (0, 0) and its elapsed time is 0, which
                        // anchors the curve at position 0.
                        if (currentIndex == 0) {
                            FireworksPresets.cursorX = x;
                            FireworksPresets.cursorY = y;
                            prevX = x;
                            prevY = y;
                        } else {
                            int prevIndex = currentIndex - 4;
                            // The step is measured against the previous kept sample, four entries
                            // back, not the adjacent one. For example, the first two kept times
                            // give 193794 - 193760 = 34 ms.
                            delta = timestamp - Long.parseLong(times[prevIndex]);

                            prevX = Integer.parseInt(points[prevIndex].split(":")[0]);
                            prevY = Integer.parseInt(points[prevIndex].split(":")[1]);
                        }
                        // This is the running total of elapsed milliseconds. Each slot stores the
                        // total so far, so the zBuffer values never decrease.
                        previousTimestamp += (float) delta;

                        // Each slot stores the displacement since the previous kept sample, not an
                        // absolute position. For example, 531:1675 to 497:1674 gives x = -34 and y
                        // = -1.
                        FireworksPresets.xBuffer[currentIndex / 4] = x - prevX;
                        FireworksPresets.yBuffer[currentIndex / 4] = y - prevY;
                        FireworksPresets.zBuffer[currentIndex / 4] = previousTimestamp;
                    }
                    // This rescales the elapsed times to 0..1, so the last slot becomes exactly 1.
                    // If the kept samples span no time at all, as with a single sample or
                    // identical timestamps, this is 0 / 0 and every entry becomes NaN.
                    for (int j2 = 0; j2 < FireworksPresets.zBuffer.length; j2++) {
                        FireworksPresets.zBuffer[j2] /= previousTimestamp;
                    }
                    EmitterConfig2 emitter27 = new EmitterConfig2(owner.activity);
                    emitter27.lifetime.setStart(8000.0f);
                    // The emitter starts at the first recorded point (531, 1675), so the
                    // displacement curves replay the path from where it began.
                    emitter27.startPosition.x = FireworksPresets.cursorX;
                    emitter27.startPosition.y = FireworksPresets.cursorY;
                    BallFrames ballFrames014 = emitter27.addParticle();
                    ballFrames014.addTexture(R.drawable.circle_green);
                    ballFrames014.lifetime.setStart(2500.0f);
                    ballFrames014.rate.setBase(1000.0f);
                    ballFrames014.width = 7.0f;
                    ballFrames014.height = 7.0f;
                    ballFrames014.source.setColors(R.color.green);
                    ballFrames014.velocityX.setBase(1.0f);
                    // Displacements pair by index with the normalized times. xBuffer, yBuffer and
                    // zBuffer are always the same length because all three are sized from
                    // points.length / 4.
                    ballFrames014.velocityX.setCurve(FireworksPresets.xBuffer, FireworksPresets.zBuffer, true);
                    ballFrames014.velocityY.setBase(1.0f);
                    ballFrames014.velocityY.setCurve(FireworksPresets.yBuffer, FireworksPresets.zBuffer, true);
                    ballFrames014.gravity.setBase(0.0f);
                    ballFrames014.mode = 2;
                    float[] oh1 = new float[]{0.0f, 2.0f, 0.0f, 1.0f, -1.0f, 0.0f};
                    float[] oh2 = new float[]{0.0f, 2.0f, 1.0f, 1.0f, 2.0f, 0.3f};
                    // Six evenly spaced positions from 0 to 1 in steps of 0.2, shared by both
                    // offset curves. Each value array beside them has six entries to match.
                    float[] ah2 = new float[]{0.0F, 0.2f, 0.4f, 0.6f, 0.8f, 1.0f};
                    ballFrames014.offsetX.setSpread(50.0f);
                    ballFrames014.offsetX.setCurve(oh1, ah2, true);
                    ballFrames014.offsetY.setSpread(50.0f);
                    ballFrames014.offsetY.setCurve(oh2, ah2, true);
                    ballFrames014.rotationSpeed.setBase(10000000);
                    ballFrames014.scale.setBase(1.0f);
                    return FireworksPresets.createGroup(emitter27);
                } else if (kind == 4) {
                    EmitterConfig2 emitterConfig26 = new EmitterConfig2(owner.activity);
                    emitterConfig26.lifetime.setStart(120000.0f);
                    emitterConfig26.shape = 3;
                    emitterConfig26.startPosition.x = 500.0f;
                    emitterConfig26.startPosition.y = 1000.0f;
                    BallFrames ballFrames015 = emitterConfig26.addParticle();
                    ballFrames015.lifetime.setStart(20000.0f);
                    ballFrames015.addVariant(0.0f, R.drawable.aaa32356_04, true);
                    ballFrames015.rate.setBase(0.05f);
                    ballFrames015.angle.setStart(0.0f);
                    ballFrames015.angleRange.setStart(0.0f);
                    ballFrames015.directionMode = 4;
                    // Sizes are written as fractions: 900 / 3 = 300 wide and 1800 / 3 = 600 tall.
                    ballFrames015.width = 900f / 3f;
                    ballFrames015.height = 1800f / 3f;
                    ballFrames015.speed.setBase(1.0f);
                    ballFrames015.glow.setBase(0.0f);
                    ballFrames015.tintStrength = 0.0f;
                    ballFrames015.tinted = true;
                    ballFrames015.scale.setBase(3.0f);
                    return FireworksPresets.createGroup(emitterConfig26);
                } else if (kind == 5) {
                    EmitterConfig2 emitter28 = new EmitterConfig2(owner.activity);
                    emitter28.name = "MainEmitter";
                    emitter28.lifetime.setStart(10000.0f);
                    emitter28.startPosition.x = 500.0f;
                    emitter28.startPosition.y = 1100.0f;
                    emitter28.emission.setBase(1.685f);
                    emitter28.speedRange.setStart(0.6620000600814819f);
                    emitter28.sizeRange.setStart(1.0f);
                    emitter28.tintRange.setStart(1.0f);
                    emitter28.width = 0.0f;
                    emitter28.height = 0.0f;
                    emitter28.glowRange.setStart(1.0150001049041748f);
                    emitter28.spinRange.setStart(2.2630000114440916f);
                    emitter28.angle.setStart(90.0f);
                    emitter28.angleRange.setStart(360.0f);
                    emitter28.lifetimeRange.setStart(1.9850001335144043f);
                    emitter28.countRange.setStart(1.9920001029968262f);
                    emitter28.extraRange.setEnd(1.0f);
                    EmitterConfig2 emitter29 = emitter28.addEmitter();
                    emitter29.name = "SubEmitter";
                    emitter29.directionMode = 2;
                    emitter29.sizeFactor.setBase(1.0f);
                    emitter29.sizeFactor.setSpread(1.0310001373291016f);
                    emitter29.lifetime.start.setValue(1079.4542999267578f);
                    emitter29.lifetime.setEnd(3242.3759994506836f);
                    emitter29.rate.setBase(1.0f);
                    // The arrays pair by index: 208.47 at 0 and 0.009, then 0 from 0.012 on. The
                    // value collapses within the first 1.2% of the range.
                    emitter29.rate.setCurve(new float[]{208.46667f, 208.46667f, 0.0f, 0.0f}, new float[]{0.0f, 0.009000000171363354f,
                            0.012000000104308128f, 1.0f}, true);
                    emitter29.size.setCurve(new float[]{2.0f, 0.9850000143051147f});
                    emitter29.speed.setBase(8.592340469360352f);
                    emitter29.speed.setSpread(6.5497870445251465f);
                    emitter29.speed.setCurve(new float[]{2.0f, 1.3800000143051147f, 0.9230000257492065f});
                    emitter29.gravity.setBase(3.621749401092529f);
                    emitter29.rotationSpeed.setBase(0.0f);
                    emitter29.emission.setBase(1.0f);
                    emitter29.emission.setSpread(0.19200000166893005f);
                    emitter29.emission.setCurve(new float[]{0.6000000238418579f, 1.0f, 1.0f}, new float[]{0.0f, 1.0f, 1.0f}, true);
                    emitter29.speedRange.setStart(1.5f);
                    emitter29.sizeRange.setStart(0.5f);
                    emitter29.tintRange.setStart(0.5f);
                    emitter29.glowRange.setStart(0.6920000314712524f);
                    emitter29.spinRange.setStart(0.5770000219345093f);
                    emitter29.angle.setStart(270.0f);
                    emitter29.angleRange.setStart(44.599998474121094f);
                    emitter29.lifetimeRange.setStart(1.0f);
                    emitter29.countRange.setStart(3.2476594f);
                    emitter29.extraRange.setEnd(1.0f);
                    BallFrames ballFrames016 = emitter29.addParticle();
                    ballFrames016.name = "Particle";
                    ballFrames016.width = 428.0f;
                    ballFrames016.height = 428.0f;
                    ballFrames016.tintStrength = 1.0f;
                    ballFrames016.tinted = false;

                    ballFrames016.addTexture(R.drawable.star_gradient1);

                    ballFrames016.frameDuration = 17;
                    ballFrames016.glow.setBase(15.0f);
                    ballFrames016.directionMode = 1;
                    // Four positions for four colors, paired by index. Black holds from 0.85 to
                    // the end.
                    ballFrames016.source.buildGradient(
                            new float[]{0.0f, 0.5800000429153442f, 0.8500000238418579f, 1.0f},
                            R.color.orange2,
                            R.color.orange,
                            R.color.black,
                            R.color.black
                    );
                    ballFrames016.alpha.setCurve(new float[]{1.0f, 1.0f, 0.0f},
                            new float[]{0.0f, 0.10000000149011612f, 1.0f}, true);
                    ballFrames016.scale.setBase(0.1599999964237213f);
                    ballFrames016.scale.setCurve(new float[]{0.4150000214576721f, 0.4150000214576721f,
                            0.12300001084804535f}, new float[]{0.0f, 0.05999999865889549f, 1.0f}, true);
                    // This runs after the alpha arrays above, on the same object.
                    ballFrames016.alpha.setBase(1.0f);
                    ballFrames016.lifetime.start.setValue(1600.0f);
                    ballFrames016.lifetime.setEnd(1200.0f);
                    ballFrames016.rate.setBase(96.0f);
                    ballFrames016.angle.setStart(0.0f);
                    ballFrames016.angleRange.setStart(360.0f);
                    ballFrames016.speed.setBase(1.715744662284851f);
                    ballFrames016.gravity.setBase(0.5673759579658508f);
                    ballFrames016.rotationSpeed.setBase(0.0f);
                    return FireworksPresets.createGroup(emitter28);
                } else if (kind == 6) {
                    EmitterConfig2 emitterConfig27 = new EmitterConfig2(owner.activity);
                    emitterConfig27.name = "MainEmitter";
                    emitterConfig27.lifetime.setStart(200000.0f);
                    emitterConfig27.startPosition.x = 500.0f;
                    emitterConfig27.startPosition.y = 1600.0f;
                    emitterConfig27.emission.setBase(1.685f);
                    emitterConfig27.speedRange.setStart(0.6620000600814819f);
                    emitterConfig27.sizeRange.setStart(1.0f);
                    emitterConfig27.tintRange.setStart(1.0f);
                    emitterConfig27.width = 0.0f;
                    emitterConfig27.height = 0.0f;
                    emitterConfig27.glowRange.setStart(1.0f);
                    emitterConfig27.spinRange.setStart(1.0f);
                    emitterConfig27.angle.setStart(90.0f);
                    emitterConfig27.angleRange.setStart(360.0f);
                    emitterConfig27.lifetimeRange.setStart(1.0f);
                    emitterConfig27.countRange.setStart(1.0f);
                    emitterConfig27.extraRange.setEnd(1.0f);
                    EmitterConfig2 emitter222 = emitterConfig27.addEmitter();
                    emitter222.name = "SubEmitter";
                    emitter222.width = 1.0f;
                    emitter222.height = 1.0f;
                    emitter222.shape = 3;
                    emitter222.directionMode = 1;
                    emitter222.inheritedScale.setBase(1.0f);
                    emitter222.sizeFactor.setBase(1.0f);
                    emitter222.lifetime.setStart(300000.0f);
                    emitter222.startCount = 1.0f;
                    emitter222.accelerationRange.setStart(0.0f);
                    emitter222.rotationSpeed.setBase(0.0f);
                    emitter222.size.setBase(1.0f);
                    emitter222.sizeRange.setStart(1.0f);
                    emitter222.glowRange.setStart(1.0f);
                    emitter222.spinRange.setStart(1.0f);
                    emitter222.lifetimeRange.setStart(1.0f);
                    emitter222.accelerationRange.setStart(0.0f);
                    emitter222.countRange.setStart(1.0f);
                    emitter222.extraRange.setEnd(1.0f);
                    BallFrames config6 = emitter222.addParticle();
                    config6.name = "Particle";
                    config6.width = 300.0f;
                    config6.height = 300.0f;
                    config6.tintStrength = 1.0f;
                    config6.tinted = true;
                    config6.addVariant(0, R.drawable.smoke_02, false);
                    config6.addVariant(0, R.drawable.smoke_03, false);
                    config6.frameDuration = 17;
                    config6.glow.setBase(2.0f);
                    config6.glow.setCurve(new float[]{1.0f, 0.2f, 0.0f});
                    config6.directionMode = 1;
                    // Four positions for four colors, paired by index. White holds from 0.85 to
                    // the end.
                    config6.source.buildGradient(
                            new float[]{0.0f, 0.5800000429153442f, 0.8500000238418579f, 1.0f},
                            R.color.orange2,
                            R.color.orange,
                            R.color.white,
                            R.color.white
                    );
                    config6.alpha.setCurve(new float[]{0.00f, 0.4f, 0.4f, 0.00f});
                    config6.tinted = false;
                    config6.tintStrength = 0.0f;
                    config6.scale.setBase(3f);
                    config6.scale.setCurve(new float[]{1f, 0.40f});
                    config6.alpha.setBase(1.0f);
                    config6.lifetime.setStart(8000.0f);
                    config6.rate.setBase(50.0f);
                    config6.angle.setStart(90.0f);
                    config6.angleRange.setStart(30.0f);
                    config6.speed.setBase(8.0f);
                    config6.speed.setSpread(5.0f);
                    config6.spread.setBase(0.0f);
                    config6.rotationSpeed.setBase(0.0f);
                    config6.rotationSpeed.setSpread(3.0f);
                    return FireworksPresets.createGroup(emitterConfig27);
                } else {
                    EmitterConfig2 emitterConfig28 = new EmitterConfig2(owner.activity);
                    emitterConfig28.lifetime.setStart(3600F * 1000f);
                    // Both sides take the screen height.
                    emitterConfig28.width = ViewUtils.getScreenHeight();
                    emitterConfig28.height = ViewUtils.getScreenHeight();
                    emitterConfig28.velocityX.setBase(0f);
                    emitterConfig28.velocityY.setBase(0f);
                    emitterConfig28.gravity.setBase(0f);
                    BallFrames ballFramesFirework = emitterConfig28.addParticle();
                    ballFramesFirework.addTexture(R.drawable.shape_frame15);
                    ballFramesFirework.lifetime.setStart(3600F * 1000f);
                    ballFramesFirework.rate.setBase(1500f);
                    ballFramesFirework.source.setColors(R.color.GREEN);
                    ballFramesFirework.width = 5f;
                    ballFramesFirework.height = 5f;
                    ballFramesFirework.gravity.setBase(0f);
                    ballFramesFirework.glow.setBase(0f);
                    ballFramesFirework.mode = 6;

                    FluidEffect fluidEffect = new FluidEffect(emitterConfig28);
                    fluidEffect.position.x = 550f;
                    fluidEffect.position.y = 900f;
                    // When a shared group exists, the fluid effect joins it. Otherwise a new group
                    // with no owner is made just for this effect.
                    ParticleSystem entity = FireworksPresets.sharedGroup != null ? FireworksPresets.sharedGroup : new ParticleSystem(null);
                    entity.addEntity(fluidEffect);
                    // Only a group created here is started. An existing shared group gets the new
                    // effect added without a start call.
                    if (FireworksPresets.sharedGroup == null) {
                        Animations.start(entity);
                    }

                    // The effect size is the full screen, truncated to whole pixels.
                    int fluidEffectWidth = (int) ViewUtils.getScreenWidth();
                    int fluidEffectHeight = (int) ViewUtils.getScreenHeight();

                    fluidEffect.areaWidth = fluidEffectWidth;
                    fluidEffect.areaHeight = fluidEffectHeight;
                    // These counts match the 100 by 200 array and both loop bounds below. Changing
                    // one without the others leaves null cells or indexes past the end.
                    fluidEffect.rows = 100;
                    fluidEffect.cols = 200;
                    int cellWidth = fluidEffectWidth / 200;
                    int cellHeight = fluidEffectHeight / 100;

                    // grid of 100 rows by 200 columns
                    fluidEffect.cells = (FluidEffect.Cell[][]) Array.newInstance(FluidEffect.Cell.class, 100, 200);
                    // Array.newInstance fills the grid with nulls, so every cell has to be created
                    // here before the effect reads it.
                    for (int i2 = 0; i2 < 100; i2++) {
                        for (int i3 = 0; i3 < 200; i3++) {
                            fluidEffect.cells[i2][i3] = new FluidEffect.Cell();
                        }
                    }

                    // This assumes the effect has at least one source. An empty list throws
                    // IndexOutOfBoundsException at get(0), and the loop below casts the same
                    // source to BallFrames.
                    AnimatedParam particleCountEv = fluidEffect.emitterConfig.particleConfigs.get(0).rate;
                    int evalTimestamp = fluidEffect.frame;
                    float progress = fluidEffect.getProgress();
                    Modifier animatable = particleCountEv.scratch;
                    animatable.bind(particleCountEv, evalTimestamp);
                    // The particle count is read once, at the effect's current frame and progress, not
                    // re-read per spawned particle.
                    float particleCount = animatable.apply(progress);

                    // A fractional count rounds up here: 2.3 spawns 3 particles. Zero or a
                    // negative count spawns none.
                    for (int i5 = 0; i5 < particleCount; i5++) {

                        BallFrames inlet2 = (BallFrames) fluidEffect.emitterConfig.particleConfigs.get(0);

                        ShadedParticle particle = new ShadedParticle(fluidEffect.frame, inlet2);
                        particle.parent = fluidEffect;

                        // Offsets are drawn from half the effect size on each side, so particles
                        // cover a screen-sized rectangle centered on (550, 900). For example, a
                        // width of 1080 gives x offsets in [-540, 540].
                        float spawnX = ViewUtils.randomFloatBetween(-fluidEffect.areaWidth * 0.5f, fluidEffect.areaWidth * 0.5f);
                        float spawnY = ViewUtils.randomFloatBetween(-fluidEffect.areaHeight * 0.5f, fluidEffect.areaHeight * 0.5f);
                        // Position is set and offset before spawnParticle, so spawning sees the
                        // final location.
                        particle.position.set(fluidEffect.position);
                        particle.position.translate(spawnX, spawnY);
                        fluidEffect.spawnParticle(particle, inlet2,
                                1, 1);
                        fluidEffect.system.addEntity(particle);
                        // random initial velocity
                        Vector2 velocity = particle.velocity;

                        // Velocity is written after spawnParticle, so these values replace any
                        // velocity set while spawning. Each axis ends up in [-0.5, 0.5].
                        float offsetX = ViewUtils.randomFloatBetween(-.5f, .5f);
                        float offsetY = ViewUtils.randomFloatBetween(-.5f, .5f);
                        velocity.x = offsetX;
                        velocity.y = offsetY;

                        // Each particle is added both to the system and to the effect's own
                        // particle list.
                        fluidEffect.particles.add(particle);
                    }
                    return entity;
                }
            }
    }
