/*
 * Routes volume calls to Android's AudioManager for the music stream, fetched from the running
 * MIDlet when constructed. A positive setLevel writes the value straight to the stream and sets
 * the ringer to normal; zero or less goes through setMute(true), which also silences the ringer
 * and turns ringer and notification vibration off.
 */
package javax.microedition.media.control;

import android.content.Context;
import android.media.AudioManager;

import javax.microedition.midlet.MIDlet;

public class VolumeControl {
	AudioManager audioManager;

	public VolumeControl() {
		audioManager = (AudioManager) MIDlet.midlet.getSystemService(Context.AUDIO_SERVICE);
	}

	public void setMute(boolean mute) {
		if (mute) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			audioManager.setVibrateSetting((AudioManager.VIBRATE_TYPE_RINGER), AudioManager.VIBRATE_SETTING_OFF);
			audioManager.setVibrateSetting((AudioManager.VIBRATE_TYPE_NOTIFICATION), AudioManager.VIBRATE_SETTING_OFF);
		} else {
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}

	}

	public void setLevel(int level) {
		if (level > 0) {
			System.out.println("level == " + level);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);
		} else {
			setMute(true);
		}

	}

	public int getMaxlevel() {
		return audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	/**
	 * The argument is ignored; each call steps the volume down one notch, as setRaiseLevel steps
	 * it up.
	 */
	public void setLowerLevel(int level) {
		audioManager.adjustVolume(AudioManager.ADJUST_LOWER, 0);
	}

	public void setRaiseLevel(int level) {
		audioManager.adjustVolume(AudioManager.ADJUST_RAISE, 0);
	}

	public int getLevel() {
		return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}
}
