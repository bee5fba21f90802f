/*
 * Turns MIDP drawing calls into calls on an android.graphics.Canvas bound to one Bitmap. setColor
 * gives one opaque colour to three Paints: fill for filled shapes and for the pixel-exact strips
 * of rectangles and straight lines, stroke for hairline diagonals, outlines and arcs, and text for
 * strings. The clip lives on the Canvas save stack above the level saved in base, so setClip and
 * clipRect must keep to that stack. Anchors become top-left or baseline positions through
 * textX/textY for text and anchorX/anchorY for images and regions.
 */
package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * MIDP Graphics drawn onto an android.graphics.Canvas over one Bitmap (the screen buffer or a
 * mutable Image). Colours are opaque 0xRRGGBB; the clip is a single rectangle.
 */
public class Graphics {
	public static final int HCENTER = 1;
	public static final int VCENTER = 2;
	public static final int LEFT = 4;
	public static final int RIGHT = 8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;

	private final android.graphics.Canvas canvas;
	private final int width, height;
	/**
	 * Save count taken when the Canvas is new; setClip always returns to this level, so a new clip
	 * also drops any earlier clipRect intersections.
	 */
	private final int base;
	private final Paint fill = new Paint();
	private final Paint stroke = new Paint();
	private final Paint text = new Paint();
	private final Path path = new Path();
	private final RectF oval = new RectF();
	private final Rect srcRect = new Rect();
	private final Rect dstRect = new Rect();
	private final Matrix matrix = new Matrix();
	private final float[] values = new float[9];
	private Bitmap rgbBitmap;
	private int[] rgbRow;
	private Font font;

	Graphics(Bitmap target) {
		canvas = new android.graphics.Canvas(target);
		width = target.getWidth();
		height = target.getHeight();
		fill.setStyle(Paint.Style.FILL);
		stroke.setStyle(Paint.Style.STROKE);
		// Width 0 is Android's hairline, one pixel wide whatever the matrix.
		stroke.setStrokeWidth(0);
		text.setAntiAlias(true);
		setFont(Font.getFont(0, 0, 0));
		// Must be taken before reset(), because reset calls setClip, which restores to base and
		// then saves.
		base = canvas.getSaveCount();
		reset();
	}

	/** MIDP state at the start of a paint: clip = whole target, colour black. */
	void reset() {
		setClip(0, 0, width, height);
		setColor(0);
	}

	public void setColor(int rgb) {
		// Any alpha in rgb is overwritten: 0x80FF0000 becomes 0xFFFF0000.
		int c = 0xFF000000 | rgb;
		fill.setColor(c);
		stroke.setColor(c);
		text.setColor(c);
	}

	public void setFont(Font f) {
		font = f;
		// Only the typeface and size are copied, so text keeps its own colour and anti-aliasing.
		text.setTypeface(f.paint.getTypeface());
		text.setTextSize(f.paint.getTextSize());
	}

	/** Replaces the clip (it may grow again). */
	public void setClip(int x, int y, int w, int h) {
		// Popping to base and saving again means the next setClip can undo this clip, so the clip
		// can grow as well as shrink.
		canvas.restoreToCount(base);
		canvas.save();
		canvas.clipRect(x, y, x + w, y + h);
	}

	/** Intersects the clip. */
	public void clipRect(int x, int y, int w, int h) {
		// No save here, so the intersection stays until the next setClip or reset.
		canvas.clipRect(x, y, x + w, y + h);
	}

	public void fillRect(int x, int y, int w, int h) {
		if (w <= 0 || h <= 0) {
			return;
		}
		canvas.drawRect(x, y, x + w, y + h, fill);
	}

	/** Outline covering (w+1)x(h+1) pixels. */
	public void drawRect(int x, int y, int w, int h) {
		if (w < 0 || h < 0) {
			return;
		}
		// Four one-pixel strips in the fill paint: drawRect(10, 10, 4, 2) covers x 10..14 and y
		// 10..12.
		canvas.drawRect(x, y, x + w + 1, y + 1, fill);
		canvas.drawRect(x, y + h, x + w + 1, y + h + 1, fill);
		canvas.drawRect(x, y, x + 1, y + h + 1, fill);
		canvas.drawRect(x + w, y, x + w + 1, y + h + 1, fill);
	}

	/** Both end points are drawn; a zero-length line is one pixel. */
	public void drawLine(int x1, int y1, int x2, int y2) {
		// Straight lines become rectangles so both ends are exact: (5, 3) to (2, 3) covers x 2..5
		// on row 3.
		if (x1 == x2 || y1 == y2) {
			canvas.drawRect(Math.min(x1, x2), Math.min(y1, y2), Math.max(x1, x2) + 1, Math.max(y1, y2) + 1, fill);
			return;
		}
		// The half-pixel shift runs the hairline through pixel centres; the rectangle after it
		// makes sure the end point is drawn.
		canvas.drawLine(x1 + 0.5f, y1 + 0.5f, x2 + 0.5f, y2 + 0.5f, stroke);
		canvas.drawRect(x2, y2, x2 + 1, y2 + 1, fill);
	}

	public void fillRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		if (w <= 0 || h <= 0) {
			return;
		}
		oval.set(x, y, x + w, y + h);
		// MIDP gives the full corner ellipse size, Android wants radii, hence the halving.
		canvas.drawRoundRect(oval, arcW / 2f, arcH / 2f, fill);
	}

	public void drawRoundRect(int x, int y, int w, int h, int arcW, int arcH) {
		if (w < 0 || h < 0) {
			return;
		}
		// The half-pixel shift puts the outline on pixel centres, spanning w+1 by h+1 pixels like
		// drawRect.
		oval.set(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f);
		canvas.drawRoundRect(oval, arcW / 2f, arcH / 2f, stroke);
	}

	/** Angles in degrees, counter-clockwise from 3 o'clock. */
	public void fillArc(int x, int y, int w, int h, int start, int arc) {
		if (w <= 0 || h <= 0) {
			return;
		}
		oval.set(x, y, x + w, y + h);
		// Android angles run clockwise because y points down, so start and sweep are negated;
		// useCenter makes a pie slice.
		canvas.drawArc(oval, -start, -arc, true, fill);
	}

	public void drawArc(int x, int y, int w, int h, int start, int arc) {
		if (w < 0 || h < 0) {
			return;
		}
		oval.set(x + 0.5f, y + 0.5f, x + w + 0.5f, y + h + 0.5f);
		canvas.drawArc(oval, -start, -arc, false, stroke);
	}

	public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		path.reset();
		path.moveTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.close();
		canvas.drawPath(path, fill);
	}

	public void drawString(String str, int x, int y, int anchor) {
		canvas.drawText(str, textX(x, text.measureText(str), anchor), textY(y, anchor), text);
	}

	public void drawChar(char c, int x, int y, int anchor) {
		drawChars(new char[] { c }, 0, 1, x, y, anchor);
	}

	public void drawChars(char[] data, int offset, int length, int x, int y, int anchor) {
		canvas.drawText(data, offset, length, textX(x, text.measureText(data, offset, length), anchor),
				textY(y, anchor), text);
	}

	private static float textX(int x, float w, int anchor) {
		// HCENTER is tested first and wins if RIGHT is also set; LEFT or no horizontal bit leaves
		// x as given.
		if ((anchor & HCENTER) != 0) {
			return x - w / 2;
		}
		if ((anchor & RIGHT) != 0) {
			return x - w;
		}
		return x;
	}

	private int textY(int y, int anchor) {
		// Android draws text at its baseline. TOP, VCENTER or no vertical bit adds the ascent, and
		// BOTTOM subtracts the descent.
		if ((anchor & BASELINE) != 0) {
			return y;
		}
		if ((anchor & BOTTOM) != 0) {
			return y - font.descent;
		}
		return y + font.ascent;
	}

	private static int anchorX(int x, int w, int anchor) {
		if ((anchor & HCENTER) != 0) {
			// Integer halving: width 5 centred on x = 100 starts at 98.
			return x - w / 2;
		}
		if ((anchor & RIGHT) != 0) {
			return x - w;
		}
		return x;
	}

	private static int anchorY(int y, int h, int anchor) {
		if ((anchor & VCENTER) != 0) {
			return y - h / 2;
		}
		if ((anchor & BOTTOM) != 0) {
			return y - h;
		}
		return y;
	}

	/** A null image draws nothing. */
	public void drawImage(Image img, int x, int y, int anchor) {
		if (img == null) {
			return;
		}
		Bitmap b = img.bitmap;
		canvas.drawBitmap(b, anchorX(x, b.getWidth(), anchor), anchorY(y, b.getHeight(), anchor), null);
	}

	/**
	 * MIDP transforms: 0 NONE, 1 MIRROR_ROT180, 2 MIRROR, 3 ROT180, 4 MIRROR_ROT270, 5 ROT90,
	 * 6 ROT270, 7 MIRROR_ROT90. For 4..7 the destination box is h wide and w high.
	 */
	public void drawRegion(Image src, int xs, int ys, int w, int h, int transform, int xd, int yd, int anchor) {
		if (src == null || w <= 0 || h <= 0) {
			return;
		}
		// Transforms 4..7 have bit 2 set and turn the region a quarter turn, so the anchor is
		// worked out on the swapped size.
		boolean swap = (transform & 4) != 0;
		int dx = anchorX(xd, swap ? h : w, anchor);
		int dy = anchorY(yd, swap ? w : h, anchor);
		srcRect.set(xs, ys, xs + w, ys + h);
		if (transform == 0) {
			dstRect.set(dx, dy, dx + w, dy + h);
			canvas.drawBitmap(src.bitmap, srcRect, dstRect, null);
			return;
		}
		// x' = a*u + b*v + c, y' = d*u + e*v + f with (u,v) relative to the region's corner
		float a, b, c, d, e, f;
		switch (transform) {
		case 1: a = 1; b = 0; c = 0; d = 0; e = -1; f = h; break;
		case 2: a = -1; b = 0; c = w; d = 0; e = 1; f = 0; break;
		case 3: a = -1; b = 0; c = w; d = 0; e = -1; f = h; break;
		case 4: a = 0; b = 1; c = 0; d = 1; e = 0; f = 0; break;
		case 5: a = 0; b = -1; c = h; d = 1; e = 0; f = 0; break;
		case 6: a = 0; b = 1; c = 0; d = -1; e = 0; f = w; break;
		default: a = 0; b = -1; c = h; d = -1; e = 0; f = w; break;
		}
		values[0] = a;
		values[1] = b;
		// Subtracting a*xs + b*ys moves the region's corner to (0, 0) before dx, dy places it.
		// Mirror (2) with xs = 0, w = 10, dx = 50 gives x' = -x + 60, so source x 0 lands at 60
		// and x 10 at 50.
		values[2] = c - a * xs - b * ys + dx;
		values[3] = d;
		values[4] = e;
		values[5] = f - d * xs - e * ys + dy;
		values[6] = 0;
		values[7] = 0;
		values[8] = 1;
		matrix.setValues(values);
		canvas.save();
		canvas.concat(matrix);
		// The source rectangle is drawn onto itself so the matrix alone does the placing.
		// save/restore removes the matrix again but keeps the clip.
		canvas.drawBitmap(src.bitmap, srcRect, srcRect, null);
		canvas.restore();
	}

	/** scanlength may be 0 (every row reads the same data) or negative. */
	public void drawRGB(int[] rgbData, int offset, int scanlength, int x, int y, int w, int h, boolean processAlpha) {
		if (w <= 0 || h <= 0) {
			return;
		}
		// The scratch bitmap only grows, to the largest width and height seen; only its top-left w
		// by h is used.
		if (rgbBitmap == null || rgbBitmap.getWidth() < w || rgbBitmap.getHeight() < h) {
			int bw = rgbBitmap == null ? w : Math.max(w, rgbBitmap.getWidth());
			int bh = rgbBitmap == null ? h : Math.max(h, rgbBitmap.getHeight());
			rgbBitmap = Bitmap.createBitmap(bw, bh, Bitmap.Config.ARGB_8888);
		}
		for (int j = 0; j < h; j++) {
			// A scanlength of 0 repeats the first row; a negative one walks rows backwards from
			// offset.
			int row = offset + j * scanlength;
			if (processAlpha) {
				// Alpha is kept as given; the other branch forces every pixel opaque through the
				// reused rgbRow.
				rgbBitmap.setPixels(rgbData, row, w, 0, j, w, 1);
			} else {
				if (rgbRow == null || rgbRow.length < w) {
					rgbRow = new int[w];
				}
				for (int i = 0; i < w; i++) {
					rgbRow[i] = 0xFF000000 | rgbData[row + i];
				}
				rgbBitmap.setPixels(rgbRow, 0, w, 0, j, w, 1);
			}
		}
		srcRect.set(0, 0, w, h);
		dstRect.set(x, y, x + w, y + h);
		canvas.drawBitmap(rgbBitmap, srcRect, dstRect, null);
	}
}
