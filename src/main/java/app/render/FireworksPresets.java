/*
 * Builds the catalogue of firework presets and loads the sound effects. The constructor loads
 * sounds through a SoundPlayer and keeps some of the returned ids in static fields. It then builds
 * Preset objects, each pairing an id, a display name and an EffectProducer that later creates that
 * preset's ParticleSystem. Only presets placed in the presets array are registered: loadPreview,
 * called on each in array order, decodes a preview bitmap and adds the preset to the name map and
 * both lists. createGroup turns emitter configurations into a shared or newly started
 * ParticleSystem, and createMainEmitter builds one such configuration tree.
 */
package app.render;

import app.fireworks.Animations;
import app.fireworks.FireworksOverlay;
import app.fireworks.SoundPlayer;
import app.fireworks.Vector2;
import app.fireworks.ViewUtils;
import app.particles.presets.Curves;
import app.particles.presets.EmitterPresets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torletor.fireworksshooter.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Inherits the activity field from Curves, which is used for sounds, preview bitmaps and emitter
 * configurations.
 */
public final class FireworksPresets extends Curves
{


	/**
	 * When non-null, createGroup adds emitters into this system instead of creating and starting a
	 * new one.
	 */
	public static ParticleSystem sharedGroup;

	/**
	 * Keyed by display name. Names repeat in the presets array (Missile04 appears three times), so
	 * a later preset replaces an earlier one here, while presetList and presetNameList keep every
	 * entry.
	 */
	public HashMap<String, Preset> presetsByName = new HashMap<>();
	/**
	 * Filled by loadPreview in presets-array order; isPresetUnlocked reads it by position.
	 */
	public ArrayList<Preset> presetList = new ArrayList<>();
	public ArrayList<String> presetNameList = new ArrayList<>();

	public Preset[] presets = null;
	public SoundPlayer soundPlayer;
	public EmitterPresets particleEngine;

	/**
	 * These ids come from loadSound. Because they are static, each new FireworksPresets overwrites
	 * them with the ids of its own SoundPlayer.
	 */
	public static int
		levelWinSoundId,
		explodeSoundId,
		explodeSoundId2,
		crackleSoundId,
		swooshSoundId,
		whistleSoundId,
		whistleSoundId2,
		whistleSoundId3,
		/* Hands out the index of each newly created preset */
		presetCounter;

	public static float cursorX,
		cursorY,
		xBuffer[],
		yBuffer[];

	public static float[] zBuffer;

	/**
	 * Order matters. Every Preset is constructed before presetCounter is reset, so array entries
	 * take indexes 0, 1, 2 and so on in array order when the counter starts at 0. The standalone
	 * Presets built afterwards only advance the counter.
	 */
	public FireworksPresets(Activity a)
	{
		super(a);

		(soundPlayer = new SoundPlayer(activity)).loadSound("", 1.0f, R.raw.level_won01);
		soundPlayer.loadSound("", 1.0f, R.raw.level_start);
		soundPlayer.loadSound("", 1.0f, R.raw.ball_selected);
		// Only the ids kept in static fields can be referenced later; the ids of the other loaded
		// sounds are dropped.
		crackleSoundId = soundPlayer.loadSound("", 1.0f, R.raw.crackling01);
		soundPlayer.loadSound("", 1.0f, R.raw.explode01);
		explodeSoundId = soundPlayer.loadSound("", 1.0f, R.raw.explode02);
		explodeSoundId2 = soundPlayer.loadSound("", 1.0f, R.raw.explode03);
		soundPlayer.loadSound("", 0.3f, R.raw.explode04);
		swooshSoundId = soundPlayer.loadSound("", 0.1f, R.raw.swoosh01);
		soundPlayer.loadSound("", 0.2f, R.raw.swoosh02);
		soundPlayer.loadSound("", 0.2f, R.raw.swoosh03);
		whistleSoundId = soundPlayer.loadSound("", 0.5f, R.raw.wistle01);
		whistleSoundId2 = soundPlayer.loadSound("", 0.3f, R.raw.wistle02);
		whistleSoundId3 = soundPlayer.loadSound("", 0.5f, R.raw.wistle03);
		levelWinSoundId = soundPlayer.loadSound("", 1.0f, R.raw.levelwin01);

		// particleEngine must exist before the array is built, because many factories in it
		// receive this object.
		particleEngine = new EmitterPresets(a);
		// Ids are unique in this array, but names and factory arguments can repeat: ids 48 and 60
		// are both Missile01 with MainEffectFactory number 6.
		presets = new Preset[]{
			new Preset(7, "7 - Particle Illusion - fireworks burst blue 1", new FireworkSceneFactory(this, 0), "this::preset7", -1, 29431, 171),
			new Preset(14, "Large Fireworks", new MainEffectFactory(particleEngine, 14), "presetEx2::presetEx22", -1, 9421, 120),
			new Preset(20, "20 - Uniform Fireworks", new FireworkSceneFactory(this, 3), "this::preset20", -1, 60, 20),
			new Preset(21, "21 - Uniform Fireworks 2", new ParticlePresetFactory(this, 5), "this::preset21", -1, 4560, 145),
			new Preset(22, "22 - Rising in Zigzag Motion", new ParticlePresetFactory(this, 1), "this::preset22", -1, 1696, 385),
			new Preset(23, "23 - Double Rising in Diagonally", new FireworkSceneFactory(this, 6), "this::preset23", -1, 8248, 435),

			new Preset(26, "Spiral Particles", new PartyEffectFactory(particleEngine, 15), "presetEx2::presetEx02", -1, 3654, 268),
			new Preset(27, "Curling", new PartyEffectFactory(particleEngine, 2), "presetEx2::presetEx03", -1, 2294, 199),
			new Preset(30, "Circles", new PartyEffectFactory(particleEngine, 14), "presetEx2::presetEx06", -1, 1079, 236),
			new Preset(31, "Using VelocityXY based on points", new ShowEffectFactory(particleEngine, 12), "presetEx2::presetEx07", -1, 28010, 400),
			new Preset(32, "Lines", new ShowEffectFactory(particleEngine, 1), "presetEx2::presetEx08", -1, 23094, 344),
			new Preset(33, "Using Route Class", new MainEffectFactory(particleEngine, 0), "presetEx2::presetEx09", -1, 12307, 173),
			new Preset(36, "Fireworks", new PartyEffectFactory(particleEngine, 1), "presetEx2::presetEx12", -1, 28116, 290),
			new Preset(38, "Rising like fountain", new ShowEffectFactory(particleEngine, 2), "presetEx2::presetEx14", -1, 4359, 302),
			new Preset(40, "Rising like sun", new PartyEffectFactory(particleEngine, 0), "presetEx2::presetEx16", -1, 1843, 234),
			new Preset(41, "Ring", new PartyEffectFactory(particleEngine, 13), "presetEx2::presetEx17", -1, 3080, 263),
			new Preset(42, "Rising", new MainEffectFactory(particleEngine, 4), "presetEx2::presetEx18", -1, 3686, 216),
			new Preset(43, "Ellipse", new ShowEffectFactory(particleEngine, 14), "presetEx2::presetEx19", -1, 1046, 260),
			new Preset(44, "Rising", new PartyEffectFactory(particleEngine, 8), "presetEx2::presetEx20", -1, 1008, 378),
			new Preset(45, "Image Explode", new ShowEffectFactory(particleEngine, 3), "presetEx2::presetEx21", -1, 4362, 202),
			new Preset(46, "WinScreenAndConfetti", new PartyEffectFactory(particleEngine, 3), "presetEx2::presetEx29", -1, 20, 202),
			new Preset(47, "PlaceBitmap", new ShowEffectFactory(particleEngine, 4), "presetEx2::presetEx36", -1, 20, 202),
			new Preset(48, "Missile01", new MainEffectFactory(particleEngine, 6), "presetEx2::presetEx23", -1, 20, 202),
			new Preset(49, "Missile02", new MainEffectFactory(particleEngine, 7), "presetEx2::presetEx24", -1, 20, 202),
			new Preset(50, "Missile05", new ShowEffectFactory(particleEngine, 9), "presetEx2::presetEx27", -1, 20, 202),
			new Preset(51, "Missile03", new MainEffectFactory(particleEngine, 8), "presetEx2::presetEx25", -1, 20, 202),
			new Preset(52, "Missile04", new ShowEffectFactory(particleEngine, 5), "presetEx2::presetEx26", -1, 20, 202),
			new Preset(53, "Missile15", new ShowEffectFactory(particleEngine, 6), "presetEx2::presetEx39", -1, 20, 202),
			new Preset(54, "Missile10", new MainEffectFactory(particleEngine, 5), "presetEx2::presetEx33", -1, 20, 202),
			new Preset(55, "Missile06", new PartyEffectFactory(particleEngine, 4), "presetEx2::presetEx28", -1, 20, 202),
			new Preset(56, "Missile11", new MainEffectFactory(particleEngine, 9), "presetEx2::presetEx34", -1, 20, 202),
			new Preset(57, "Missile04", new ShowEffectFactory(particleEngine, 5), "presetEx2::presetEx26", -1, 20, 202),
			new Preset(58, "Missile12", new MainEffectFactory(particleEngine, 10), "presetEx2::presetEx35", -1, 20, 202),
			new Preset(59, "Missile07", new PartyEffectFactory(particleEngine, 6), "presetEx2::presetEx30", -1, 20, 202),
			new Preset(60, "Missile01", new MainEffectFactory(particleEngine, 6), "presetEx2::presetEx23", -1, 20, 202),
			new Preset(61, "Missile15", new ShowEffectFactory(particleEngine, 6), "presetEx2::presetEx39", -1, 20, 202),
			new Preset(62, "Missile13", new MainEffectFactory(particleEngine, 11), "presetEx2::presetEx37", -1, 20, 202),
			new Preset(63, "Missile14", new MainEffectFactory(particleEngine, 12), "presetEx2::presetEx38", -1, 20, 202),
			new Preset(64, "Missile08", new PartyEffectFactory(particleEngine, 9), "presetEx2::presetEx31", -1, 20, 202),
			new Preset(65, "Missile04", new ShowEffectFactory(particleEngine, 5), "presetEx2::presetEx26", -1, 20, 202),
			new Preset(66, "Missile03", new MainEffectFactory(particleEngine, 8), "presetEx2::presetEx25", -1, 20, 202),
			new Preset(67, "Missile12", new MainEffectFactory(particleEngine, 10), "presetEx2::presetEx35", -1, 20, 202),
			new Preset(68, "Missile09", new PartyEffectFactory(particleEngine, 10), "presetEx2::presetEx32", -1, 20, 202),
			new Preset(69, "Missile12", new MainEffectFactory(particleEngine, 10), "presetEx2::presetEx35", -1, 20, 202),
			new Preset(70, "Missile13", new MainEffectFactory(particleEngine, 11), "presetEx2::presetEx37", -1, 20, 202),
			new Preset(71, "Missile15", new ShowEffectFactory(particleEngine, 6), "presetEx2::presetEx39", -1, 20, 202),
		};

		// These Presets are kept in no field or list, so loadPreview never runs for them and they
		// stay out of every lookup; building them only advances presetCounter.
		new Preset(0, "0 - Fog inside big star shape", new FireworkSceneFactory(this, 1), "this::preset0", R.drawable.face01, 10000, 300);
		new Preset(1, "1 - Move in set rotation angles", new ParticlePresetFactory(this, 0), "this::preset1", -1, 10000, 300);
		new Preset(2, "2 - Circle motion using rotate & speed", new EmitterFactory(this, 2), "this::preset2", -1, 10000, 300);
		new Preset(3, "3 - Circle motion using rotate & speed Ex", new FireworkSceneFactory(this, 2), "this::preset3", -1, 10000, 300);
		new Preset(4, "4 - Moving velocityX/Y along path of x,y points", new EmitterFactory(this, 3), "this::preset4", -1, 10000, 300);
		new Preset(5, "5 - Fireworks - mine", new EmitterFactory(this, 0), "this::preset5", -1, 10000, 300);
		new Preset(6, "6 - Comet", new ParticlePresetFactory(this, 2), "this::preset6", -1, 10000, 300);
		new Preset(8, "8 - Simple", new EmitterFactory(this, 4), "this::preset8", -1, 10000, 300);
		new Preset(9, "9 - Basic Super Emitter", new FireworkSceneFactory(this, 4), "this::preset9", -1, 10000, 300);
		new Preset(10, "10 - Birthday particles", new ParticlePresetFactory(this, 3), "this::preset10", -1, 10000, 300);
		new Preset(11, "11 - Super sparkle burst 02", new EmitterFactory(this, 5), "this::preset11", -1, 10000, 300);
		new Preset(12, "12 - Super sparkle burst 02 (mine)", new FireworkSceneFactory(this, 5), "this::preset12", -1, 10000, 300);
		new Preset(13, "13 - Bang Sparks 01a", new ParticlePresetFactory(this, 4), "this::preset13", -1, 10000, 300);

		new Preset(15, "15 - Testing Smoke", new EmitterFactory(this, 6), "this::preset15", -1, 10000, 300);
		new Preset(16, "16 - Wire Fireworks", new EmitterFactory(this, 1), "this::preset16", -1, 10000, 300);
		new Preset(17, "17 - FullScreen - Green trailed particle fluid", new EmitterFactory(this, 7), "this::presetFluid", -1, 0, 0);
		new Preset(18, "18 - FullScreen - WebGL Smoke simulation (no Particles)", new FireworkSceneFactory(this, 7), "this::presetSmokeGL", -1, 0, 0);
		new Preset(19, "19 - FullScreen - Colored fluid (no swipe)", new ParticlePresetFactory(this, 6), "this::presetFluidRandom", -1, 0, 0);

		new Preset(24, "24 - Composite Show", new PartyEffectFactory(particleEngine, 12), "presetEx2::preset1", -1, 0, 0);
		new Preset(25, "Using VelocityXY based on points", new MainEffectFactory(particleEngine, 16), "presetEx2::presetEx01", -1, 10000, 300);

		new Preset(28, "Fireworks", new MainEffectFactory(particleEngine, 3), "presetEx2::presetEx04", -1, 10000, 300);

		new Preset(29, "Lines", new MainEffectFactory(particleEngine, 1), "presetEx2::presetEx05", -1, 10000, 300);

		new Preset(34, "Ellipse", new ShowEffectFactory(particleEngine, 15), "presetEx2::presetEx10", -1, 10000, 300);

		new Preset(35, "Ring", new ShowEffectFactory(particleEngine, 0), "presetEx2::presetEx11", -1, 10000, 300);

		new Preset(37, "Ellipse", new MainEffectFactory(particleEngine, 2), "presetEx2::presetEx13", -1, 10000, 300);

		new Preset(39, "Ellipse", new MainEffectFactory(particleEngine, 15), "presetEx2::presetEx15", -1, 10000, 300);

		// Clearing first leaves the collections holding only this instance's array presets.
		// Resetting presetCounter makes the next Preset created anywhere start again at index 0.
		presetsByName.clear();
		presetList.clear();
		presetNameList.clear();
		presetCounter = 0;
		for (Preset p : this.presets)
		{
			// loadPreview both decodes the preview and registers the preset, so skipping it would
			// leave the preset out of presetsByName, presetList and presetNameList.
			p.loadPreview(this);
		}
	}
	/**
	 * index is the construction order taken from presetCounter, while id is the fixed number
	 * passed in by the caller and used in the preview file name.
	 */
	public static final class Preset
	{
		public int
			index,
			imageResId,
			intervalMs,
			durationMs;

		public Bitmap bitmap;
		public EffectProducer factory;
		public String name;
		/**
		 * tintColor holds a color resource id, not an ARGB value.
		 */
		public int
			id,
			tintColor = R.color.red;

		/**
		 * Evaluated when each Preset is constructed, so it is the screen centre from
		 * FireworksOverlay's static sizes at that moment, for example (540, 960) on a 1080 by 1920
		 * screen.
		 */
		public Vector2 origin = new Vector2(
			FireworksOverlay.screenWidth  * 0.5f,
			FireworksOverlay.screenHeight * 0.5f
		);

		public Preset(int id, String name, EffectProducer factory, String methodRef, int imageResId, int durationMs, int intervalMs)
		{
			this.id = id;
			// Post-increment, so the first Preset after a reset gets index 0.
			this.index = presetCounter++;
			this.name = name;
			this.factory = factory;
			this.imageResId = imageResId;
			this.durationMs = durationMs;
			this.intervalMs = intervalMs;
		}

		public final void loadPreview(FireworksPresets system)
		{
			// For id 7 this gives preset_image_7.jpg; a file with that name takes precedence over
			// imageResId.
			String path = new StringBuilder("preset_image_").append(id).append(".jpg").toString();
			if (ViewUtils.fileExists(path))
			{
				bitmap = BitmapFactory.decodeFile(ViewUtils.resolvePath(path));
			}
			else
			{
				// -1 means no image is set. The fallback is written back into imageResId, so later
				// reads see the star drawable id.
				if (imageResId == -1)
				{
					imageResId = R.drawable.star_gold;
				}

				Context context = system.activity;
				// This local id shadows the field id and holds the drawable resource to decode.
				int id = imageResId;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inScaled false decodes the drawable at its stored pixel size rather than scaling
				// it for screen density.
				options.inScaled = false;
				bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
			}

			// Registration runs after either branch, so a preset is listed whichever way its
			// bitmap was found.
			system.presetsByName.put(name, this);
			system.presetList.add(this);
			system.presetNameList.add(name);
		}
	}

	/**
	 * Null entries are skipped, so createGroup(a, null) adds one emitter. Each non-null
	 * configuration is wrapped in its own ParticleEmitter.
	 */
	public static ParticleSystem createGroup(EmitterConfig2... emitters)
	{
		ParticleSystem group = (sharedGroup != null) ? sharedGroup : new ParticleSystem(null);
		for (EmitterConfig2 emitter : emitters)
		{
			if (emitter != null)
			{
				group.addEntity(new ParticleEmitter(emitter));
			}
		}
		// Only a newly created group is started here; a shared group is returned without calling
		// Animations.start.
		if (sharedGroup == null)
		{
			Animations.start(group);
		}
		return group;
	}

	/**
	 * id is a position in presetList, that is registration order, not Preset.id. An out-of-range
	 * value makes ArrayList.get throw IndexOutOfBoundsException. A preset counts as unlocked only
	 * when durationMs and intervalMs are both zero.
	 */
	public final boolean isPresetUnlocked(int id)
	{
		Preset preset = presetList.get(id);
		return (preset.durationMs == 0) && (preset.intervalMs == 0);
	}

	/**
	 * Stored in Preset.factory. The factory objects built in the constructor receive either this
	 * object or particleEngine, plus a number.
	 */
	public interface EffectProducer
	{
		/**
		 * Builds the particle system shown for the given preset
		 */
		ParticleSystem create(Preset preset);
	}

	/**
	 * Returns the root configuration rather than the sub-emitter. The root holds one sub-emitter,
	 * which holds one particle type, so passing the root to createGroup builds the whole tree.
	 */
	public final EmitterConfig2 createMainEmitter(boolean left)
	{

		// Root emitter
		EmitterConfig2 root = new EmitterConfig2(this.activity);

		// The left emitter starts 100 px from the left edge and the right one 100 px from the
		// right edge; on a screen 1080 wide, the right one starts at x 980.
		float x = left ? 100 : ViewUtils.getScreenWidth() - 100;
		root.startPosition.x = x;
		root.startPosition.y = 1400;

		root.name = "MainEmitter";
		root.lifetime.setStart(10000);
		EmitterConfig2 emitter = root.addEmitter();
		emitter.shape = 3;
		emitter.speed.setBase(10);
		emitter.speed.setSpread(4);
		emitter.lifetime.setStart(4000);
		emitter.rate.setBase(10);
		// The two angles mirror around 90: 50 for the left emitter and 130 for the right, each
		// with a range of 40.
		emitter.angle.setStart(left ? 50 : 130);
		emitter.angleRange.setStart(40);
		emitter.gravity.setBase(-4);
		emitter.sizeFactor.setBase(1.0f);
		emitter.sizeFactor.setCurve(
			new float[] { 0, 0.0f, 1.0f },
			new float[] { 0.0f, 0.2f, 1.0f },
			true
		);

		// Particle emitted by the sub-emitter
		BallFrames child = emitter.addParticle();

		child.name = "Particle";
		child.width  = 20;
		child.height = 20;
		child.tintStrength = 1.0f;
		child.tinted = false;
		child.mode = 1;
		child.directionMode = 1;
		child.addVariant(0, R.drawable.star_gradient8, false);
		child.frameDuration = 17;
		child.glow.setBase(1.5f);
		child.source.setColors(R.color.yellow, R.color.red);
		child.alpha.setBase(1);
		// Alpha stays at 1 for the first three of four curve values and drops to 0 at the last.
		child.alpha.setCurve(new float[] { 1.0f, 1.0f, 1.0f, 0.0f });
		child.colorMode = 1;
		child.scale.setBase(1);
		child.scale.setCurve(new float[] { 1.0f, 0.5f });
		child.speed.setBase(5);
		child.lifetime.setStart(1000);
		child.rate.setBase(100);
		// The child angle of -90 with range 10 does not depend on left, so both sides share the
		// same particle direction setting.
		child.angle.setStart(-90);
		child.angleRange.setStart(10);

		return root;
	}
}
