/*
 * Wraps a SoundPool capped at 10 streams. Sounds are loaded under a string key with a stored
 * volume, and each play queues its stream id. Once more than 10 streams are tracked, the oldest
 * are stopped. Keys resolve to sample ids only through the maps that loadSound fills, so a sound
 * must be loaded before it can be played by key.
 */
package app.fireworks;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

import java.util.HashMap;

public final class SoundPlayer {
	
	public HashMap<String, Integer> soundIds = new HashMap<>();
	public HashMap<Integer, Float> volumes = new HashMap<>();
	public LinkedQueue<Integer> streams = new LinkedQueue<>();
	
	public boolean enabled = true;
	public Context context;
	public SoundPool soundPool;
	
	public SoundPlayer(Context context){
		this.context = context;
		AudioAttributes attributes = new AudioAttributes.Builder()
			.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
			.setUsage(AudioAttributes.USAGE_GAME)
			.build();
		soundPool = new SoundPool.Builder().setMaxStreams(10)
		.setAudioAttributes(attributes)
		.build();
	}
	
	public final int loadSound(String key, float volume, int resourceId){
		int sampleId = soundPool.load(context, resourceId, 1);
		volumes.put(sampleId, volume);
		soundIds.put(key, sampleId);
		return sampleId;
	}
	
	public final void loadSoundDefault(int resourceId, String key){
		loadSound(key, 1f, resourceId);
	}
	
	// stops the oldest streams until at most maxStreams remain
	public final void limitStreams(int maxStreams){
		while(streams.size > maxStreams){
			soundPool.stop(streams.head.value);
			streams.unlink(streams.head);
		}
	}
	
	public final int playSound(int soundId, float volume){
		// When disabled, -1 is returned and no stream is queued.
		if(!enabled) return -1;
		if(soundId == -1) return -1;
		// Uses priority 0, no looping and normal rate, with the same volume on the left and right
		// channels.
		int streamId = soundPool.play(soundId, volume, volume, 0, 0, 1f);
		streams.enqueue(streamId);
		limitStreams(10);
		return streamId;
	}
	
	// plays the sound loaded under key; a key never loaded plays nothing
	public final int playSoundByKey(String key, float volume){
		return playSound(soundIds.getOrDefault(key, -1), volume);
	}
	
	public final void playStoredVolume(int soundId){
		if(soundId == -1) return;
		playSound(soundId, volumes.get(soundId));
	}
}
