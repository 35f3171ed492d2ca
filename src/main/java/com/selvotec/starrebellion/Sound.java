package com.selvotec.starrebellion;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/**
 * A lazily created singleton. It needs SRActivity's instance to exist before the first getInstance
 * call.
 */
public class Sound 
{
	public static Sound instance;
	
	public static Sound getInstance()
	{
		if(instance==null)
		{
			instance = new Sound();
		}
		return instance;
	}
	
	public Sound()
	{
		initSounds();
	}
	
	private HashMap<String, Integer> soundNames = new HashMap<String, Integer>();
	private SoundPool soundPool;
	private HashMap<String, Integer> soundPoolMap;
	int streamVolume;
	
	public void addSoundName(int resID,String strID)
	{
		// Registers a resource under a name and starts loading it, as the pool loads in the
		// background and can't play a sample on the call that loads it.
		soundNames.put(strID, new Integer(resID));
		loadSfx(resID, strID);
	}
	
	public void initSounds() {
	     soundPool = new SoundPool(64, AudioManager.STREAM_MUSIC, 50);
	     soundPoolMap = new HashMap<String, Integer>();
	     AudioManager mgr = (AudioManager)SRActivity.getInstance().getSystemService(Context.AUDIO_SERVICE);
	     // The volume is read only once, so later changes to the system volume are not picked up.
	     streamVolume = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
	
	public void loadSfx(int raw, String strID) {
	     soundPoolMap.put(strID,soundPool.load(SRActivity.getInstance(), raw, 1));
	}
	
	public void play(String sound, int loop) 
	{
	    // a name not yet in the pool is loaded here
	    if(soundPoolMap.get(sound) == null )
	    {
	      int resID = soundNames.get(sound).intValue();
	      loadSfx(resID ,sound);
	    }
	    soundPool.play(soundPoolMap.get(sound), streamVolume, streamVolume, 1, loop, 1f);
	}
}
