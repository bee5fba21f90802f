/*
 * Builds a Player from an asset file: the MediaPlayer is opened on the asset's file descriptor and
 * prepared before it is returned. On any failure it is released and the exception goes to the
 * caller.
 */
package javax.microedition.media;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

import javax.microedition.midlet.MIDlet;

public class Manager {
	/** A prepared player for an (uncompressed) asset path; the type is not needed. */
	public static Player createPlayer(String assetPath, String mimeType) throws IOException {
		MediaPlayer mp = new MediaPlayer();
		try {
			// openFd works only for assets stored uncompressed in the package; others throw.
			AssetFileDescriptor afd = MIDlet.midlet.getAssets().openFd(assetPath);
			try {
				mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			} finally {
				afd.close();
			}
			mp.prepare();
		} catch (IOException | RuntimeException e) {
			mp.release();
			throw e;
		}
		return new Player(mp);
	}
}
