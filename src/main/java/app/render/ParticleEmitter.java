/*
 * Runs an emitter particle that spawns child particles and nested emitters from its EmitterConfig2
 * and draws nothing itself. The constructor sorts the child configs into start-burst, end-burst
 * and continuous lists, binds modifiers to the config's animated values, picks a tint and, for a
 * bitmap shape, collects the bitmap's non-transparent pixels. Each update fires the start burst on
 * the first frame, spawns continuous children at their rates, carrying fractions between frames,
 * and fires the end burst when the base update returns true. spawn builds each child and passes it
 * to spawnParticle, which places it on the emitter's shape, sets its direction and multiplies its
 * lifetime, speed, size and color by this emitter's ranges and modifiers before it joins the
 * system.
 */
package app.render;

import app.fireworks.ViewUtils;
import app.fireworks.Vector2;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import java.util.ArrayList;

import anim.Modes;

public class ParticleEmitter extends Particle {
	public EmitterConfig2 emitterConfig;
	/**
	 * One wait counter per continuous config, in the same order as continuousConfigs and
	 * remainders; update adds 33 to it each frame.
	 */
	public long[] timers;
	/**
	 * Midpoint of the last movement for shape 3; once set, spawnParticle uses it instead of
	 * position as the origin of spawned children.
	 */
	public Vector2 center = null;
	public Modifier rotationModifier = new Modifier();
	public ArrayList<EmitterConfig> startConfigs = new ArrayList<>();
	public ArrayList<EmitterConfig> endConfigs = new ArrayList<>();
	public ArrayList<EmitterConfig> continuousConfigs = new ArrayList<>();
	/**
	 * Fractional part of each continuous config's spawn count, carried to the next frame so low
	 * rates still add up to whole particles.
	 */
	public ArrayList<Float> remainders = new ArrayList<>();
	public Modifier lifetimeModifier = new Modifier(), scaleModifier = new Modifier(), sizeModifier = new Modifier(), emissionModifier = new Modifier(), speedModifier = new Modifier(), sizeFactorModifier = new Modifier();
	public boolean resetSeed;
	public int tint = -1;
	/**
	 * Where the last trail particle was spawned, so the next trail particle's bounds run from
	 * there to the current position.
	 */
	public Vector2 lastSpawnPosition = null;
	/** Length of the line of shape 3, from the last position to the current one */
	public float length;
	public ShapeLayout shapeProvider = new ShapeLayout();

	public ParticleEmitter(EmitterConfig config) {
		this(0, config);
		emitterConfig = (EmitterConfig2) config;
	}



	/**
	 * Both addConfigs calls must come before timers is sized, because its length is the final
	 * number of continuous configs.
	 */
	public ParticleEmitter(int startSeed, EmitterConfig config) {
		super(startSeed, config);
		emitterConfig = (EmitterConfig2)config;
		rotationModifier.bind(emitterConfig.spawnRotation,frame);

		addConfigs(emitterConfig.particleConfigs) ;
		addConfigs(emitterConfig.emitterConfigs);
		timers = new long[continuousConfigs.size()];
		lifetimeModifier.bind(emitterConfig.inheritedLife, frame);
		sizeModifier.bind(emitterConfig.size, frame);
		scaleModifier.bind(emitterConfig.inheritedScale, frame);
		sizeFactorModifier.bind(emitterConfig.sizeFactor, frame);
		emissionModifier.bind(emitterConfig.emission, frame);
		speedModifier.bind(emitterConfig.inheritedSpeed, frame);
		resetSeed = emitterConfig.resetSeed;
		// cycle through the gradient's colors, starting at a random one
		{ColorGradient g = emitterConfig.colors;
			if (g.colors == null) tint = g.singleColor;
			else {
				// cachedColor lives on the shared ColorGradient, so each emitter built from the
				// same config takes the next color: with three colors and cachedColor 1, this
				// emitter gets colors[2] and the next one colors[0].
				if (g.cachedColor == Integer.MIN_VALUE) g.cachedColor = ViewUtils.randomIntBetween(0, g.colors.length - 1);
				g.cachedColor = (g.cachedColor + 1) % g.colors.length;
				tint = g.colors[g.cachedColor];
			}
		}
		// Scales this emitter's own size, speed and gravity by its inheritedScale modifier at the
		// current progress.
		applyScale(this);
		{ShapeLayout layout = shapeProvider;
			layout.emitter = this;
			// Pixels are collected only when the emitter has an area or is a line shape;
			// spawnParticle later picks from them for bitmap placement.
			boolean hasShape = width > 0 || height > 0
							|| emitterConfig.shape == 3;
			if(hasShape) {
				Bitmap bmp=emitterConfig.shapeBitmap;if(bmp!=null) {
					layout.imageWidth = bmp.getWidth();
					layout.imageHeight = bmp.getHeight();
					{int[] pixels=new int[layout.imageWidth * layout.imageHeight];
						bmp.getPixels(pixels,0,layout.imageWidth,0,0,layout.imageWidth,layout.imageHeight);
						for(int y=0; y<layout.imageHeight; y++) for(int x=0; x < layout.imageWidth; x++) {
							int rgb = pixels[layout.imageWidth*y+x];
							// keep only pixels that are not fully transparent
							int alpha = rgb>>24;
							if(alpha!=0){ShapeLayout.Point point = new ShapeLayout.Point();
								point.x = x;
								point.y = y;
								point.color = rgb;
								layout.points.add(point);
							}
						}
					}
				}
			}
		}
	}
	@Override public boolean update(){
		// The start burst runs on the first update, before any continuous spawning.
		if(age==0)burst(true);
		// shape 3 is a line from the last position to the current one
		if (emitterConfig.shape == 3) {Vector2 g = previousPosition;if (g != null) {
			length = ViewUtils.pointDistance(g, position);
			// The spawn rotation follows the direction of the last step, and center becomes that
			// step's midpoint.
			Modifier k = rotationModifier;
			k.amount = Vector2.angleBetween(position, previousPosition);
			k.curve = null;
			if (center==null)center=new Vector2();
			Vector2 c = center,t=previousPosition,n=position,tmp=Vector2.scratch1;
			tmp.x = (t.x + n.x)*0.5f;
			tmp.y = (t.y + n.y)*0.5f;
			c.x = tmp.x;
			c.y = tmp.y;
		}}
		for(int i=0; i<continuousConfigs.size(); i++){
			EmitterConfig s = continuousConfigs.get(i);
			if(!s.single){
				AnimatedParam rateParam= s.rate;
				float progress=getProgress();
				Modifier rateModifier=rateParam.scratch;
				rateModifier.bind(rateParam, frame);
				// The rate comes from the child config's own rate curve at this emitter's
				// progress, through the param's scratch modifier re-bound to the current frame.
				float rate=rateModifier.apply(progress);
				if(rate != 0){
					// frames are 33 ms long
					float perFrame=rate/33;
					float amount=1;
					float count;
					// For sparse random rates each frame spawns one with chance perFrame, and
					// timers grows by 33 until it passes 1000/rate, which forces a spawn: with
					// rate 10, perFrame is about 0.3 and a particle is forced after four empty
					// frames (132 > 100).
					if(s.randomRate && perFrame < 1){
						count = ViewUtils.randomFraction() <= perFrame ? 1 : 0;
						long waited = timers[i] += 33;
						if(count == 0 && (int)(1000 / rate) < waited) count = 1;
					}else count = rate/1000 * (timers[i]+=33);
					count *= emitterConfig.countRange.evaluate(frame);
					count *= emissionModifier.apply(getProgress());
					// With 0.495 per frame and no other scaling, the totals run 0.495, 0.99,
					// 1.485, so the third frame spawns one and carries 0.485.
					float total = remainders.get(i) + count;
					float whole = (int)total;
					remainders.set(i, total - whole);
					// amount starts at 1, so on the first frame a config whose rate is at most 2
					// and whose count rounds down to zero still spawns one particle.
					if(whole != 0 || age != 0 || !(rate <= 2)) amount = whole;
					// A random-rate timer runs on until a particle is spawned.
					if(amount != 0 || !(s.randomRate && perFrame < 1)) timers[i]=0;
					int n=(int)amount;
					// Passing the index and batch size lets spawnParticle spread the batch evenly.
					for(int j=0; j < n; j++) spawn(s, j, n);
				}
			}
		}
		// When the base update returns true, the end burst is spawned first and then true is
		// passed on.
		if(super.update()){burst(false);return true;}
		return false;
	}

	public void release() {}
	@Override public void draw(Canvas canvas) {}
	public final void burst(boolean prelaunch){
		for(EmitterConfig c:prelaunch ? startConfigs : endConfigs){
			int a = (int) (prelaunch ? c.startCount : c.endCount);
			// A single config spawns exactly one child in the start burst and none at the end;
			// others spawn startCount or endCount times countRange, e.g. 10 × 1.5 = 15.
			int r=c.single?prelaunch ? 1 : 0: (int)(a * emitterConfig.countRange.evaluate(frame));
			for(int j=0; j < r; j++) spawn(c, j, r);
		}
	}
	/**
	 * Single configs join only startConfigs; every other config joins continuousConfigs with a
	 * zero remainder, plus the start or end list when its count there is positive.
	 */
	public final void addConfigs(ArrayList<EmitterConfig> configs){
		for(EmitterConfig c:configs){
			if(c.startCount > 0 || c.single)startConfigs.add(c);
			if(c.single) continue;
			if(c.endCount > 0)endConfigs.add(c);
			continuousConfigs.add(c);
			remainders.add(0f);
		}
	}
	/**
	 * Starts far below any range, so the first random angle is drawn from the whole range.
	 */
	public float lastAngle=-Float.MAX_VALUE;
	public final float nextAngle(EmitterConfig config, int seed, int index, int maxParticles){
		float angleRange = config.angleRange.evaluate(seed),angle = config.angle.evaluate(seed);
		// A zero angleRange returns the angle directly and leaves lastAngle unchanged.
		if(!emitterConfig.evenAngles){if(angleRange==0)return angle;
			float start = angle - angleRange/2f,end = angle + angleRange/2f;
			float angleOffset = (end - start)/2f;
			// keep successive angles apart by picking from a part of the range away from the last one
			boolean outsideRange = lastAngle < start - angleOffset || end + angleOffset < lastAngle;
			// With angle 90 and range 60 (60 to 120, offset 30), a last angle of 70 draws from
			// 90–120, 80 from 105–120, 100 from 60–75 and 110 from 60–90; a last angle below 30 or
			// above 150 draws from the whole range.
			return lastAngle = outsideRange ?ViewUtils.randomFloatBetween(start,end)
					: lastAngle < start + angleOffset/2f ?ViewUtils.randomFloatBetween(start + angleOffset, end)
					: lastAngle < start + angleOffset ?ViewUtils.randomFloatBetween(end - angleOffset/2f,end)
							: lastAngle < end - angleOffset/2f ?ViewUtils.randomFloatBetween(start,start + angleOffset/2f)
							: ViewUtils.randomFloatBetween(start,start + angleOffset);
		}	float segment = 1f/maxParticles * angleRange;
		// With evenAngles each index takes the middle of its own slice plus jitter in slice units:
		// angle 90, range 60 and 4 particles give slices of 15, so index 1 sits at 82.5 ± 15 ×
		// angleJitter.
		return ViewUtils.randomFloatBetween(-emitterConfig.angleJitter, emitterConfig.angleJitter) * segment + (segment*index + segment*0.5f + (angle - angleRange/2f));
	}
	public final Particle spawn(EmitterConfig config, int index, int maxParticles){
		// With resetSeed set, every child starts from frame 0 instead of this emitter's frame.
		Particle p = config.shaded ? new ShadedParticle(resetSeed ? 0:frame, config) : new ParticleEmitter(resetSeed ? 0:frame, config);
		spawnParticle(p, config, index, maxParticles);
		system.addEntity(p);
		return p;
	}
	/**
	 * Places and sets up a particle made for config as one of this emitter's batch, without adding
	 * it to the system.
	 */
	public final void spawnParticle(Particle p, EmitterConfig config, int index, int maxParticles){
		p.parent = this;
		ShapeLayout layout=shapeProvider;
		if(layout!=null){
			Vector2 pos=p.position;
			ParticleEmitter e=layout.emitter;
			float width=e.width;
			boolean hasShape=width>0||e.height>0||e.emitterConfig.shape == 3;
			if(hasShape){
				// The batch layout is computed only at index 0 and reused for later indices, so a
				// batch must be spawned in order from index 0.
				if(index==0){EmitterConfig2 s=e.emitterConfig;if(s.evenSpread){
					switch(s.shape){
						case 3:{float length=e.length;layout.spacing=length>=0?length/maxParticles : 0;}break;
						// A 100 by 50 area with 50 particles gives spacing sqrt(100) = 10 and 10
						// columns; a zero height puts them in one row, width/maxParticles apart.
						case 1:{float height=e.height;if(height==0)layout.spacing=width/maxParticles;else{float spacing=layout.spacing=(float)Math.sqrt(width*height/maxParticles);layout.columns=Math.max(1,(int)(layout.emitter.width/spacing));}}break;
						// The ring count grows with batch size: 20 particles give (int)(sqrt(20/2π
						// × 8 + 1) × 0.5 − 0.5) + 2 = 4 rings, and ring state restarts at a first
						// ring of 2.
						default:layout.rings=(int)(Math.sqrt((float)(maxParticles/(Math.PI*2))*8+1)*0.5-0.5)+2;layout.ringSize=2;layout.ringEnd=2;layout.ring=0;break;
					}
				}}
				// Positions here are relative to the emitter; they are moved to its origin further
				// down.
				switch(Modes.ordinal(layout.emitter.emitterConfig.shape)){
					case 0:{ParticleEmitter a2=layout.emitter;if(a2.emitterConfig.evenSpread){
						if(a2.height==0){pos.x=(index+0.5f)*layout.spacing;pos.y=0;}
						else{int columns=layout.columns;pos.x=(index%columns+0.5f)*layout.spacing;pos.y=index/columns*layout.spacing;}
						pos.x-=a2.width*0.5f;
					}else{pos.x=ViewUtils.randomFloatBetween(a2.width*-0.5f,a2.width*0.5f);
						pos.y=ViewUtils.randomFloatBetween(-0.5f*layout.emitter.height,layout.emitter.height*0.5f);}}
					break;
					case 1:{ParticleEmitter a2=layout.emitter;if(a2.emitterConfig.evenSpread){
						// fill rings from the inside out, each ring holding 5 more particles than the last
						int end=layout.ringEnd;
						// ringEnd is cumulative: the first ring holds indices 0–1, the next 7 more
						// up to 9, then 12 more up to 21. Radii are (ring + 0.4)/rings of the
						// half-size, and past the last ring they use 1.1.
						if(end<index+1){layout.ringEnd=end+(layout.ringSize+=5);layout.ring++;}
						int level=layout.ring,total=layout.rings;
						float scale=(level+0.4f)/total;
						if(level >= total)scale=1.1f;
						// Even-numbered rings are turned by half of their angular step.
						float offset=level%2==0 ? 6.2831855f/layout.ringSize*0.5f : 0;
						float radiusX=a2.width*scale/2f,radiusY=a2.height*scale/2f;
						double angle=index*6.2831855f/layout.ringSize + offset;
						pos.x=radiusX*(float)Math.cos(angle);
						pos.y=radiusY*(float)Math.sin(angle);
					}else{float rad=ViewUtils.randomFloatBetween(0,6.2831855f);
						float xr=layout.emitter.width/2f*(float)Math.cos(rad);
						// Random placement picks a direction, then shrinks each axis by its own
						// random fraction.
						pos.x=ViewUtils.randomFraction()*xr;
						float yr=layout.emitter.height/2f*(float)Math.sin(rad);
						pos.y=ViewUtils.randomFraction()*yr;}}
					break;
					case 2:{ParticleEmitter a2=layout.emitter;if(a2.emitterConfig.evenSpread){pos.x=(index+0.5f)*layout.spacing-a2.length*0.5f;pos.y=0;}
					else{float length=a2.length;if(length>=0){pos.x=ViewUtils.randomFloatBetween(-0.5f*length,length*0.5f);pos.y=0;}}}
					break;
					case 3:
						// Only shaded particles with a bitmap are placed here. They take a random
						// non-transparent pixel's position, scaled so the image spans the
						// emitter's width and height, and that pixel's color.
						if(p.shaded&&layout.emitter.emitterConfig.shapeBitmap!=null){ShadedParticle m=(ShadedParticle) p;
							ArrayList<ShapeLayout.Point> b=layout.points;
							ShapeLayout.Point point = b.get(ViewUtils.randomIntBetween(0,b.size()-1));
							Particle a2 = layout.emitter;
							float width2=a2.width;int imageWidth=layout.imageWidth;float height2=a2.height;int imageHeight=layout.imageHeight;
							// map the bitmap pixel onto the emitter's area, centered
							float x = (-imageWidth*0.5f + point.x) * (width2/imageWidth), y = (-imageHeight*0.5f + point.y) * (height2/imageHeight);
							Vector2 vector2=m.position;vector2.x = x;vector2.y = y;
							m.colorCurve.set(point.color);
						}
					break;
				}
			}
			// spawnPosition is added to every particle, shaped or not.
			p.position.add(config.spawnPosition);
			float str=layout.emitter.emitterConfig.positionJitter;
			// The offset is jittered and rotated before it is moved to the emitter's center or
			// position, so the rotation turns the whole layout around the emitter.
			if(!(str<=0)){float s=-str;
				pos.x = ViewUtils.randomFloatBetween(s,str) + pos.x;
				pos.y = ViewUtils.randomFloatBetween(s,str) + pos.y;
			}
			{ParticleEmitter a1=layout.emitter;pos.rotate(a1.rotationModifier.apply(a1.getProgress()));}
			{ParticleEmitter a2=layout.emitter;Vector2 origin=a2.center;pos.add(origin==null?a2.position:origin);}
		}
		setDirection(p, config, index, maxParticles);
		// Lifetime is scaled twice, truncating to whole units each time.
		p.lifetime= (long)(p.lifetime * emitterConfig.lifetimeRange.evaluate(frame));
		p.lifetime= (long)(p.lifetime * lifetimeModifier.apply(getProgress()));
		p.speed.scale *=emitterConfig.speedRange.evaluate(frame);
		p.speed.scale *= speedModifier.apply(getProgress());
		float byDistance=config.speedByDistance;
		// Uses the distance from the emitter to the already placed child, so with byDistance 0.05
		// a child 20 away keeps its speed (×1).
		if(byDistance!=0)p.speed.scale *=ViewUtils.pointDistance(position, p.position)*byDistance;
		p.gravity.scale *=emitterConfig.accelerationRange.evaluate(frame);
		p.scaleCurve.scale *= sizeModifier.apply(getProgress());
		p.scaleCurve.scale *= emitterConfig.sizeRange.evaluate(frame);
		p.scaleCurve.scale *= sizeFactorModifier.apply(getProgress());
		if(p.scaleCurveY!=null)p.scaleCurveY.scale = p.scaleCurve.scale;
		{Modifier spin = p.rotationSpeed;float value=spin.amount;if(value != 10000000 && value != 10000001)spin.scale =emitterConfig.spinRange.evaluate(frame);}
		// Child emitters also get sizeRange on their own inheritedScale modifier, which their
		// applyScale then applies to themselves and to what they spawn.
		if(!(p.shaded)){{Modifier scale= ((ParticleEmitter)p).scaleModifier;scale.scale *= emitterConfig.sizeRange.evaluate(frame);}}
		if(p.shaded){
			BallFrames r=(BallFrames) config;
			ShadedParticle shade=(ShadedParticle) p;
			// A trail particle spans from the previous trail spawn to the emitter's current
			// position, with step p.height; the first one gets a one-unit box ending at the
			// position.
			if(r.trail){Vector2 last=lastSpawnPosition;
				Vector2 pos=position;
				float step=p.height;
				if(last==null)p.setBounds(pos.x-1,pos.y-1,pos.x,pos.y,step);
				else p.setBounds(last.x,last.y,pos.x,pos.y,step);
				if(lastSpawnPosition==null)lastSpawnPosition=new Vector2();
				lastSpawnPosition.set(position);
			}
			shade.tintStrength *= emitterConfig.tintRange.evaluate(frame);
		}
		// applyScale runs after the multipliers above and adds this emitter's inheritedScale to
		// the child's size, speed and gravity.
		applyScale(p);
		p.updateScale();
		if(p.shaded){ShadedParticle sy=(ShadedParticle) p;
			BallFrames r=(BallFrames) config;
			// Color modes not listed keep the color already set, such as one taken from a bitmap
			// pixel.
			switch (Modes.ordinal(r.colorMode)) {
				case 1: /*random color of the gradient*/
					{ColorGradient c_=r.source;int[] colors=c_.colors;sy.colorCurve.set(colors== null ? c_.singleColor : ViewUtils.randomChoice(colors));}
					break;
				case 2: /*color at the emitter's current progress*/
					{int i =sy.colorCurve.colorAt(getProgress());
					sy.colorCurve.set(i);}
					break;
				case 3: /*this emitter's color*/
					sy.colorCurve.set(tint);
					break;
				case 4: /*parent emitter's color*/
					// Without a parent, -1 is used.
					if(parent ==null)sy.colorCurve.set(-1);
					else sy.colorCurve.set(parent.tint);
					break;
				case 5: /*grandparent emitter's color*/
					if(parent ==null)sy.colorCurve.set(-1);
					else if(parent.parent ==null)sy.colorCurve.set(-1);
					else sy.colorCurve.set(parent.parent.tint);
					break;
			}
			// The glow scale is replaced, not multiplied.
			sy.glowCurve.scale= emitterConfig.glowRange.evaluate(frame);
			sy.updateColor();
		}
	}
	/** Called when a drag of this emitter ends; FluidEffect stops its touch splats. */
	public void reset() {}
	public void setPosition(int x, int y){
		position.x =x;
		position.y =y;
	}
	/**
	 * Each case resets velocity to the unit vector (1, 0) and turns it by −a; an ordinal outside
	 * 0–4 leaves velocity as it was.
	 */
	public final void setDirection(Particle p, EmitterConfig config, int index, int maxParticles) {
		float a;
		Vector2 dir=p.velocity;
		switch (Modes.ordinal(config.directionMode)) {
			case 0:
				// Uses the child config's angle settings; case 1 uses this emitter's own instead.
				a = nextAngle(config, frame, index, maxParticles);
				dir.x=1;dir.y=0;
				dir.rotate(-a);
				break;
			case 1:
				a = nextAngle(emitterConfig, frame, index, maxParticles);
				dir.x=1;dir.y=0;
				dir.rotate(-a);
				break;
			case 2:
				{Vector2 g=previousPosition;a = -(g!=null ? Vector2.angleBetween(g, position) : velocity.getAngle());
				dir.x=1;dir.y=0;
				dir.rotate(-a);
			}break;
			case 3:
				// The config angle is taken relative to the emitter's own heading.
				a = nextAngle(config, frame, index, maxParticles) + -velocity.getAngle();
				dir.x=1;dir.y=0;
				dir.rotate(-a);
				break;
			case 4:
				// Points from the emitter toward where the child was placed.
				a=-ViewUtils.angleBetween(position.x,position.y,p.position.x,p.position.y);
				dir.x=1;dir.y=0;
				dir.rotate(-a);
				break;
		}
		p.updateScale();
	}
	/**
	 * Clamping at 0 keeps a negative modifier value from flipping size, speed and gravity.
	 */
	public final void applyScale(Particle particle){
		float scale=scaleModifier.apply(getProgress());
		if(scale<0)scale=0;
		particle.scaleCurve.scale *=scale;
		particle.speed.scale *=scale;
		particle.gravity.scale *=scale;
		if(particle.scaleCurveY!=null)particle.scaleCurveY.scale *=scale;
	}
}
