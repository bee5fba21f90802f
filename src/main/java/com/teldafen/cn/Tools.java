package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Image;

/**
 * Static helpers: byte decoding, random numbers, integer trigonometry, images and the array
 * reader/writer. read/write put an int count before every array level (-1 for a null array); each
 * read allocates from the stream and ignores the array passed in, which only picks the overload.
 */
public final class Tools {
	/**
	 * One generator shared by every caller.
	 */
	private static final Random rnd = new Random();
	/** sin of each whole degree, scaled by 1024 */
	private static final int[] SIN = new int[360];

	static {
		for (int i = 0; i < 360; i++) {
			// For example SIN[30] = 512, SIN[90] = 1024 and SIN[270] = -1024.
			SIN[i] = (int) Math.round(Math.sin(Math.toRadians(i)) * 1024);
		}
	}

	/** Signed 16-bit value, first byte high. */
	public static int getDoubleByte(byte hi, byte lo) {
		// For example hi 0xFF, lo 0xFE gives 0xFFFE, which the short cast turns into -2.
		return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
	}

	public static int getUnsignedByte(byte b) {
		return b & 0xFF;
	}

	/** Both bounds inclusive; max below min gives min. */
	public static int getRandom(int min, int max) {
		if (max <= min) {
			return min;
		}
		// nextInt(n) gives 0..n-1, so the +1 makes max reachable: getRandom(3, 5) returns 3, 4 or
		// 5.
		return min + rnd.nextInt(max - min + 1);
	}

	/** Degrees, any int; result x1024, y pointing down on screen. */
	public static int sin(int deg) {
		// Java's % keeps the sign, so the second +360 % 360 is needed: -30 gives -30, then 330, so
		// sin(-30) = SIN[330] = -512.
		return SIN[((deg % 360) + 360) % 360];
	}

	public static int cos(int deg) {
		// cos(0) = SIN[90] = 1024.
		return sin(deg + 90);
	}

	/** Angle of (dx, dy) in 0..359: 0 = +x, 90 = +y (down). (0, 0) gives 0. */
	public static int getDegree(int dx, int dy) {
		// atan2 returns -180..180 degrees. For example (0, -1) gives -90, returned as 270, which
		// points up on screen.
		int d = (int) Math.round(Math.toDegrees(Math.atan2(dy, dx)));
		return ((d % 360) + 360) % 360;
	}

	public static int getSimpleDegree(int dx, int dy) {
		return getDegree(dx, dy);
	}

	/** -1, 0 or 1 as a is below, equal to or above b. */
	public static int compare(int a, int b) {
		return a < b ? -1 : (a == b ? 0 : 1);
	}

	/** A stat at level lv from its base value in the data tables. */
	public static int getCurState(short base, int lv) {
		// Linear in level: base 12 at level 5 gives 60; level 0 gives 0.
		return base * lv;
	}

	/** Loads the asset path + ".png"; null when it cannot be loaded. */
	public static Image createImage(String path) {
		try {
			// Image.createImage strips the leading '/', so "ui/a" loads the asset "ui/a.png".
			return Image.createImage("/" + path + ".png");
		} catch (Exception e) {
			System.out.println("no image " + path);
			return null;
		}
	}

	/** Same picture with each pixel's alpha scaled by alpha/255. */
	public static Image createAlphaImage(Image src, int alpha) {
		int w = src.getWidth(), h = src.getHeight();
		int[] px = new int[w * h];
		src.getRGB(px, 0, w, 0, 0, w, h);
		for (int i = 0; i < px.length; i++) {
			// The unsigned shift reads alpha as 0..255, and multiplying before dividing keeps
			// precision: alpha 255 with 128 gives 128.
			px[i] = ((px[i] >>> 24) * alpha / 255) << 24 | (px[i] & 0xFFFFFF);
		}
		return Image.createRGBImage(px, w, h, true);
	}

	public static String[] read(DataInputStream dis, String[] a) throws IOException {
		int n = dis.readInt();
		if (n < 0) {
			return null;
		}
		a = new String[n];
		for (int i = 0; i < n; i++) {
			a[i] = dis.readUTF();
		}
		return a;
	}

	public static boolean[] read(DataInputStream dis, boolean[] a) throws IOException {
		int n = dis.readInt();
		if (n < 0) {
			return null;
		}
		a = new boolean[n];
		for (int i = 0; i < n; i++) {
			a[i] = dis.readBoolean();
		}
		return a;
	}

	public static byte[] read(DataInputStream dis, byte[] a) throws IOException {
		int n = dis.readInt();
		if (n < 0) {
			return null;
		}
		a = new byte[n];
		// readFully throws when the stream ends early, so a short record never yields a partly
		// filled array.
		dis.readFully(a);
		return a;
	}

	/**
	 * Used only by the short[][] and short[][][] readers.
	 */
	private static short[] read(DataInputStream dis, short[] a) throws IOException {
		int n = dis.readInt();
		if (n < 0) {
			return null;
		}
		a = new short[n];
		for (int i = 0; i < n; i++) {
			a[i] = dis.readShort();
		}
		return a;
	}

	public static byte[][] read(DataInputStream dis, byte[][] a) throws IOException {
		int n = dis.readInt();
		if (n < 0) {
			return null;
		}
		a = new byte[n][];
		for (int i = 0; i < n; i++) {
			// a[i] is always null here; it only selects the byte[] overload.
			a[i] = read(dis, a[i]);
		}
		return a;
	}

	public static byte[][][] read(DataInputStream dis, byte[][][] a) throws IOException {
		int n = dis.readInt();
		if (n < 0) {
			return null;
		}
		a = new byte[n][][];
		for (int i = 0; i < n; i++) {
			a[i] = read(dis, a[i]);
		}
		return a;
	}

	public static short[][] read(DataInputStream dis, short[][] a) throws IOException {
		int n = dis.readInt();
		if (n < 0) {
			return null;
		}
		a = new short[n][];
		for (int i = 0; i < n; i++) {
			a[i] = read(dis, a[i]);
		}
		return a;
	}

	public static short[][][] read(DataInputStream dis, short[][][] a) throws IOException {
		int n = dis.readInt();
		if (n < 0) {
			return null;
		}
		a = new short[n][][];
		for (int i = 0; i < n; i++) {
			a[i] = read(dis, a[i]);
		}
		return a;
	}

	public static void write(DataOutputStream dos, boolean[] a) throws IOException {
		// -1 for null matches the n < 0 check that makes read return null.
		dos.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			dos.writeBoolean(a[i]);
		}
	}

	public static void write(DataOutputStream dos, byte[] a) throws IOException {
		dos.writeInt(a == null ? -1 : a.length);
		if (a != null) {
			dos.write(a);
		}
	}

	private static void write(DataOutputStream dos, short[] a) throws IOException {
		dos.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			dos.writeShort(a[i]);
		}
	}

	public static void write(DataOutputStream dos, short[][] a) throws IOException {
		dos.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			write(dos, a[i]);
		}
	}

	public static void write(DataOutputStream dos, short[][][] a) throws IOException {
		dos.writeInt(a == null ? -1 : a.length);
		for (int i = 0; a != null && i < a.length; i++) {
			write(dos, a[i]);
		}
	}
}
