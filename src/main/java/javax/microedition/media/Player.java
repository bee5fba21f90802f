package javax.microedition.media;

import android.media.MediaPlayer;

import javax.microedition.media.control.VolumeControl;

/** A MIDP Player on a MediaPlayer. */
public class Player {
	public static final int CLOSED = 0, PREFETCHED = 300, STARTED = 400;

	private final MediaPlayer mp;
	private int state = PREFETCHED;
	private float volume = 1f;

	Player(MediaPlayer mp) {
		this.mp = mp;
	}

	public void start() {
		mp.start();
		state = STARTED;
	}

	public void stop() {
		if (state == STARTED) {
			// pause rather than MediaPlayer.stop, which would need a new prepare before start
			// could play again.
			mp.pause();
			state = PREFETCHED;
		}
	}

	public void close() {
		// CLOSED makes a second close a no-op; release frees the native player.
		if (state != CLOSED) {
			mp.release();
			state = CLOSED;
		}
	}

	/** -1 loops; this also works on a started player. */
	public void setLoopCount(int count) {
		// Any count other than -1 plays once.
		mp.setLooping(count == -1);
	}

	public int getState() {
		return state;
	}

	/**
	 * "VolumeControl" gives a VolumeControl that sets this player's volume (level 16 = full)
	 * instead of the device's music stream and ringer.
	 */
	public Object getControl(String controlType) {
		// endsWith matches both "VolumeControl" and the fully qualified name.
		if (!controlType.endsWith("VolumeControl")) {
			return null;
		}
		return new VolumeControl() {
			public void setLevel(int level) {
				// Level 8 gives 0.5; levels of 16 and above give full volume, 0 or below silence.
				volume = level <= 0 ? 0f : Math.min(1f, level / 16f);
				mp.setVolume(volume, volume);
			}

			public void setMute(boolean mute) {
				// The stored volume is left alone, so unmuting restores the last level.
				float v = mute ? 0f : volume;
				mp.setVolume(v, v);
			}
		};
	}
}
