/*
 * Wraps an Android Bitmap as a MIDP Image, and Graphics reaches the bitmap through package access.
 * Images come from an asset file read through the running MIDlet, from a size, or from an ARGB int
 * array. A Graphics for drawing into an image is built on that image's own bitmap.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.midlet.MIDlet;

public class Image {
	final Bitmap bitmap;

	private Image(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/** Decodes an asset; a leading '/' is stripped. Throws if it is missing or not an image. */
	public static Image createImage(String name) throws IOException {
		String path = name.startsWith("/") ? name.substring(1) : name;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// Without this, decoding could scale the picture for screen density; the layouts need the
		// file's own pixel size.
		opts.inScaled = false;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap b;
		// A missing asset makes open throw IOException; the finally block closes the stream even
		// if decoding throws.
		InputStream is = MIDlet.midlet.getAssets().open(path);
		try {
			b = BitmapFactory.decodeStream(is, null, opts);
		} finally {
			is.close();
		}
		// decodeStream returns null for data it cannot read, and this turns that into the same
		// exception as a missing file.
		if (b == null) {
			throw new IOException("cannot decode " + path);
		}
		return new Image(b);
	}

	/** A mutable image filled with opaque white. */
	public static Image createImage(int width, int height) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		b.eraseColor(0xFFFFFFFF);
		return new Image(b);
	}

	public static Image createRGBImage(int[] rgb, int width, int height, boolean processAlpha) {
		Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		if (processAlpha) {
			b.setPixels(rgb, 0, width, 0, 0, width, height);
		} else {
			// rgb must hold at least width*height values; each one is made fully opaque.
			int[] opaque = new int[width * height];
			for (int i = 0; i < opaque.length; i++) {
				opaque[i] = 0xFF000000 | rgb[i];
			}
			b.setPixels(opaque, 0, width, 0, 0, width, height);
		}
		return new Image(b);
	}

	/** Only for images from createImage(int,int). */
	public Graphics getGraphics() {
		// Every call gives a new Graphics with a full clip and black colour. Android's Canvas
		// throws for an immutable bitmap, such as a decoded asset.
		return new Graphics(bitmap);
	}

	public void getRGB(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height) {
		bitmap.getPixels(rgbData, offset, scanlength, x, y, width, height);
	}

	public int getWidth() {
		return bitmap.getWidth();
	}

	public int getHeight() {
		return bitmap.getHeight();
	}
}
