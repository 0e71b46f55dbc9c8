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
 * Each construction overwrites the static sound ids and resets presetCounter, so the most recently
 * built instance decides their values.
 */
public final class FireworksPresets extends Curves
{


	/**
	 * When set, createGroup adds emitters to this system and never starts it. When null, every
	 * call makes and starts a new system.
	 */
	public static ParticleSystem sharedGroup;

	/**
	 * Keyed by display name. Names repeat, so a later preset with the same name replaces an
	 * earlier one here, while presetList keeps both.
	 */
	public HashMap<String, Preset> presetsByName = new HashMap<>();
	public ArrayList<Preset> presetList = new ArrayList<>();
	public ArrayList<String> presetNameList = new ArrayList<>();

	public Preset[] presets = null;
	public SoundPlayer soundPlayer;
	public EmitterPresets particleEngine;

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

	public FireworksPresets(Activity a)
	{
		// super(a) must run first because the SoundPlayer below is built from the inherited
		// activity field.
		super(a);

		(soundPlayer = new SoundPlayer(activity)).loadSound("", 1.0f, R.raw.level_won01);
		soundPlayer.loadSound("", 1.0f, R.raw.level_start);
		soundPlayer.loadSound("", 1.0f, R.raw.ball_selected);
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

		// This must be assigned before the array below. Each bound reference
		// particleEngine::presetExNN reads particleEngine at that point and would throw
		// NullPointerException if it were null.
		particleEngine = new EmitterPresets(a);
		// Ids need not be contiguous or match array position; they name the preview file. Names
		// and factories may repeat, as the Missile entries do. The last two arguments are
		// durationMs, then intervalMs.
		presets = new Preset[]{
			new Preset(7, "7 - Particle Illusion - fireworks burst blue 1", this::preset7, "this::preset7", -1, 29431, 171),
			new Preset(14, "Large Fireworks", particleEngine::presetEx22, "presetEx2::presetEx22", -1, 9421, 120),
			new Preset(20, "20 - Uniform Fireworks", this::preset20, "this::preset20", -1, 60, 20),
			new Preset(21, "21 - Uniform Fireworks 2", this::preset21, "this::preset21", -1, 4560, 145),
			new Preset(22, "22 - Rising in Zigzag Motion", this::preset22, "this::preset22", -1, 1696, 385),
			new Preset(23, "23 - Double Rising in Diagonally", this::preset23, "this::preset23", -1, 8248, 435),

			new Preset(26, "Spiral Particles", particleEngine::presetEx02, "presetEx2::presetEx02", -1, 3654, 268),
			new Preset(27, "Curling", particleEngine::presetEx03, "presetEx2::presetEx03", -1, 2294, 199),
			new Preset(30, "Circles", particleEngine::presetEx06, "presetEx2::presetEx06", -1, 1079, 236),
			new Preset(31, "Using VelocityXY based on points", particleEngine::presetEx07, "presetEx2::presetEx07", -1, 28010, 400),
			new Preset(32, "Lines", particleEngine::presetEx08, "presetEx2::presetEx08", -1, 23094, 344),
			new Preset(33, "Using Route Class", particleEngine::presetEx09, "presetEx2::presetEx09", -1, 12307, 173),
			new Preset(36, "Fireworks", particleEngine::presetEx12, "presetEx2::presetEx12", -1, 28116, 290),
			new Preset(38, "Rising like fountain", particleEngine::presetEx14, "presetEx2::presetEx14", -1, 4359, 302),
			new Preset(40, "Rising like sun", particleEngine::presetEx16, "presetEx2::presetEx16", -1, 1843, 234),
			new Preset(41, "Ring", particleEngine::presetEx17, "presetEx2::presetEx17", -1, 3080, 263),
			new Preset(42, "Rising", particleEngine::presetEx18, "presetEx2::presetEx18", -1, 3686, 216),
			new Preset(43, "Ellipse", particleEngine::presetEx19, "presetEx2::presetEx19", -1, 1046, 260),
			new Preset(44, "Rising", particleEngine::presetEx20, "presetEx2::presetEx20", -1, 1008, 378),
			new Preset(45, "Image Explode", particleEngine::presetEx21, "presetEx2::presetEx21", -1, 4362, 202),
			new Preset(46, "WinScreenAndConfetti", particleEngine::presetEx29, "presetEx2::presetEx29", -1, 20, 202),
			new Preset(47, "PlaceBitmap", particleEngine::presetEx36, "presetEx2::presetEx36", -1, 20, 202),
			new Preset(48, "Missile01", particleEngine::presetEx23, "presetEx2::presetEx23", -1, 20, 202),
			new Preset(49, "Missile02", particleEngine::presetEx24, "presetEx2::presetEx24", -1, 20, 202),
			new Preset(50, "Missile05", particleEngine::presetEx27, "presetEx2::presetEx27", -1, 20, 202),
			new Preset(51, "Missile03", particleEngine::presetEx25, "presetEx2::presetEx25", -1, 20, 202),
			new Preset(52, "Missile04", particleEngine::presetEx26, "presetEx2::presetEx26", -1, 20, 202),
			new Preset(53, "Missile15", particleEngine::presetEx39, "presetEx2::presetEx39", -1, 20, 202),
			new Preset(54, "Missile10", particleEngine::presetEx33, "presetEx2::presetEx33", -1, 20, 202),
			new Preset(55, "Missile06", particleEngine::presetEx28, "presetEx2::presetEx28", -1, 20, 202),
			new Preset(56, "Missile11", particleEngine::presetEx34, "presetEx2::presetEx34", -1, 20, 202),
			new Preset(57, "Missile04", particleEngine::presetEx26, "presetEx2::presetEx26", -1, 20, 202),
			new Preset(58, "Missile12", particleEngine::presetEx35, "presetEx2::presetEx35", -1, 20, 202),
			new Preset(59, "Missile07", particleEngine::presetEx30, "presetEx2::presetEx30", -1, 20, 202),
			new Preset(60, "Missile01", particleEngine::presetEx23, "presetEx2::presetEx23", -1, 20, 202),
			new Preset(61, "Missile15", particleEngine::presetEx39, "presetEx2::presetEx39", -1, 20, 202),
			new Preset(62, "Missile13", particleEngine::presetEx37, "presetEx2::presetEx37", -1, 20, 202),
			new Preset(63, "Missile14", particleEngine::presetEx38, "presetEx2::presetEx38", -1, 20, 202),
			new Preset(64, "Missile08", particleEngine::presetEx31, "presetEx2::presetEx31", -1, 20, 202),
			new Preset(65, "Missile04", particleEngine::presetEx26, "presetEx2::presetEx26", -1, 20, 202),
			new Preset(66, "Missile03", particleEngine::presetEx25, "presetEx2::presetEx25", -1, 20, 202),
			new Preset(67, "Missile12", particleEngine::presetEx35, "presetEx2::presetEx35", -1, 20, 202),
			new Preset(68, "Missile09", particleEngine::presetEx32, "presetEx2::presetEx32", -1, 20, 202),
			new Preset(69, "Missile12", particleEngine::presetEx35, "presetEx2::presetEx35", -1, 20, 202),
			new Preset(70, "Missile13", particleEngine::presetEx37, "presetEx2::presetEx37", -1, 20, 202),
			new Preset(71, "Missile15", particleEngine::presetEx39, "presetEx2::presetEx39", -1, 20, 202),
		};

		new Preset(0, "0 - Fog inside big star shape", this::preset0, "this::preset0", R.drawable.face01, 10000, 300);
		new Preset(1, "1 - Move in set rotation angles", this::preset1, "this::preset1", -1, 10000, 300);
		new Preset(2, "2 - Circle motion using rotate & speed", this::preset2, "this::preset2", -1, 10000, 300);
		new Preset(3, "3 - Circle motion using rotate & speed Ex", this::preset3, "this::preset3", -1, 10000, 300);
		new Preset(4, "4 - Moving velocityX/Y along path of x,y points", this::preset4, "this::preset4", -1, 10000, 300);
		new Preset(5, "5 - Fireworks - mine", this::preset5, "this::preset5", -1, 10000, 300);
		new Preset(6, "6 - Comet", this::preset6, "this::preset6", -1, 10000, 300);
		new Preset(8, "8 - Simple", this::preset8, "this::preset8", -1, 10000, 300);
		new Preset(9, "9 - Basic Super Emitter", this::preset9, "this::preset9", -1, 10000, 300);
		new Preset(10, "10 - Birthday particles", this::preset10, "this::preset10", -1, 10000, 300);
		new Preset(11, "11 - Super sparkle burst 02", this::preset11, "this::preset11", -1, 10000, 300);
		new Preset(12, "12 - Super sparkle burst 02 (mine)", this::preset12, "this::preset12", -1, 10000, 300);
		new Preset(13, "13 - Bang Sparks 01a", this::preset13, "this::preset13", -1, 10000, 300);

		new Preset(15, "15 - Testing Smoke", this::preset15, "this::preset15", -1, 10000, 300);
		new Preset(16, "16 - Wire Fireworks", this::preset16, "this::preset16", -1, 10000, 300);
		new Preset(17, "17 - FullScreen - Green trailed particle fluid", this::presetFluid, "this::presetFluid", -1, 0, 0);
		new Preset(18, "18 - FullScreen - WebGL Smoke simulation (no Particles)", this::presetSmokeGL, "this::presetSmokeGL", -1, 0, 0);
		new Preset(19, "19 - FullScreen - Colored fluid (no swipe)", this::presetFluidRandom, "this::presetFluidRandom", -1, 0, 0);

		new Preset(24, "24 - Composite Show", particleEngine::preset1, "presetEx2::preset1", -1, 0, 0);
		new Preset(25, "Using VelocityXY based on points", particleEngine::presetEx01, "presetEx2::presetEx01", -1, 10000, 300);

		new Preset(28, "Fireworks", particleEngine::presetEx04, "presetEx2::presetEx04", -1, 10000, 300);

		new Preset(29, "Lines", particleEngine::presetEx05, "presetEx2::presetEx05", -1, 10000, 300);

		new Preset(34, "Ellipse", particleEngine::presetEx10, "presetEx2::presetEx10", -1, 10000, 300);

		new Preset(35, "Ring", particleEngine::presetEx11, "presetEx2::presetEx11", -1, 10000, 300);

		new Preset(37, "Ellipse", particleEngine::presetEx13, "presetEx2::presetEx13", -1, 10000, 300);

		new Preset(39, "Ellipse", particleEngine::presetEx15, "presetEx2::presetEx15", -1, 10000, 300);

		// The lists are refilled from presets only, in array order, so presetList.get(i) is
		// presets[i].
		presetsByName.clear();
		presetList.clear();
		presetNameList.clear();
		// Resetting lets the next construction number its array from 0 again, which keeps index
		// equal to array position.
		presetCounter = 0;
		for (Preset p : this.presets)
		{
			p.loadPreview(this);
		}
	}
	/**
	 * One selectable entry. Its index comes from the static presetCounter, so presets built
	 * outside this class's constructor shift the numbering of later ones.
	 */
	public static final class Preset
	{
		public int
			index,
			imageResId,
			intervalMs,
			durationMs;

		public Bitmap bitmap;
		public EmitterFactory factory;
		public String name;
		/**
		 * tintColor holds a color resource id, not an ARGB value.
		 */
		public int
			id,
			tintColor = R.color.red;

		/**
		 * This is captured once, from the overlay's static screen size at construction. A later
		 * size change does not move it, and a zero size puts it at (0, 0).
		 */
		public Vector2 origin = new Vector2(
			FireworksOverlay.screenWidth  * 0.5f,
			FireworksOverlay.screenHeight * 0.5f
		);

		public Preset(int id, String name, EmitterFactory factory, String methodRef, int imageResId, int durationMs, int intervalMs)
		{
			this.id = id;
			this.index = presetCounter++;
			this.name = name;
			this.factory = factory;
			this.imageResId = imageResId;
			this.durationMs = durationMs;
			this.intervalMs = intervalMs;
		}

		/**
		 * Decodes the preview and registers this preset in the owner's three collections. Call it
		 * once per preset, because a second call adds duplicate list entries.
		 */
		public final void loadPreview(FireworksPresets system)
		{
			String path = android.support.v4.media.a_2.i("preset_image_").append(id).append(".jpg").toString();
			// A saved image for this id takes precedence over the bundled drawable.
			if (ViewUtils.fileExists(path))
			{
				bitmap = BitmapFactory.decodeFile(ViewUtils.resolvePath(path));
			}
			else
			{
				// -1 means no image. The fallback is written back to imageResId, so later calls
				// see star_gold.
				if (imageResId == -1)
				{
					imageResId = R.drawable.star_gold;
				}

				Context context = system.activity;
				int id = imageResId;
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decode at the drawable's stored pixel size, with no density scaling.
				options.inScaled = false;
				bitmap = BitmapFactory.decodeResource(context.getResources(), id, options);
			}

			// put replaces any earlier preset with the same name, but both lists keep every call.
			system.presetsByName.put(name, this);
			system.presetList.add(this);
			system.presetNameList.add(name);
		}
	}

	/**
	 * Null entries are skipped. With no emitters an empty system is returned, and it is started
	 * only when newly created.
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
		if (sharedGroup == null)
		{
			Animations.start(group);
		}
		return group;
	}

	/**
	 * The argument is a position in presetList, not Preset.id, and an out-of-range value throws
	 * IndexOutOfBoundsException. A preset counts as unlocked only when both durationMs and
	 * intervalMs are 0.
	 */
	public final boolean isPresetUnlocked(int id)
	{
		Preset preset = presetList.get(id);
		return (preset.durationMs == 0) && (preset.intervalMs == 0);
	}

	public interface EmitterFactory
	{
		/**
		 * Builds the particle system shown for the given preset
		 */
		ParticleSystem create(Preset preset);
	}

	/**
	 * Builds a root emitter with one sub-emitter that emits star particles. left picks which
	 * screen edge it starts from.
	 */
	public final EmitterConfig2 createMainEmitter(boolean left)
	{

		// Root emitter
		EmitterConfig2 root = new EmitterConfig2(this.activity);

		// The emitter sits 100 px in from the chosen edge; on a 1080 px wide screen the right side
		// gives x = 980. y is a fixed 1400 regardless of screen height.
		float x = left ? 100 : ViewUtils.getScreenWidth() - 100;
		root.startPosition.x = x;
		root.startPosition.y = 1400;

		root.name = "MainEmitter";
		root.lifetime.b(10000);
		EmitterConfig2 emitter = root.addSubEmitter();
		emitter.shapeType = 3;
		emitter.angle.l(10);
		emitter.angle.m(4);
		emitter.lifetime.b(4000);
		emitter.sizeCurve.l(10);
		// 50 and 130 are 90 - 40 and 90 + 40, so the left and right emitters are mirror images.
		emitter.rotation.b(left ? 50 : 130);
		emitter.maxRotation.b(40);
		emitter.gravity.l(-4);
		emitter.colorCurve.l(1.0f);
		emitter.colorCurve.k(
			new float[] { 0, 0.0f, 1.0f },
			new float[] { 0.0f, 0.2f, 1.0f },
			true
		);

		// Particle emitted by the sub-emitter
		BallFrames child = emitter.addEmitterChild();

		child.name = "Particle";
		child.minWidth  = 20;
		child.minHeight = 20;
		child.speed2 = 1.0f;
		child.invert = false;
		child.mode = 1;
		child.count = 1;
		child.addVariant(0, R.drawable.star_gradient8, false);
		child.frameDuration = 17;
		child.maxSize.l(1.5f);
		child.source.b(R.color.yellow, R.color.red);
		child.startScale.l(1);
		child.startScale.j(new float[] { 1.0f, 1.0f, 1.0f, 0.0f });
		child.repeatCount = 1;
		child.scale.l(1);
		child.scale.j(new float[] { 1.0f, 0.5f });
		child.angle.l(5);
		child.lifetime.b(1000);
		child.sizeCurve.l(100);
		child.rotation.b(-90);
		child.maxRotation.b(10);

		return root;
	}
}
