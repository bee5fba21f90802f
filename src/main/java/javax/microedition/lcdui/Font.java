package javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * One font for every face/style/size: the machine's default typeface at 22 px in the 640x360
 * screen space, where the layouts expect CJK glyphs about 22 px wide.
 */
public class Font {
	private static final float TEXT_SIZE = 22f;
	private static Font font;

	final Paint paint = new Paint();
	final int ascent, descent;

	private Font() {
		paint.setTypeface(Typeface.DEFAULT);
		paint.setTextSize(TEXT_SIZE);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Android's ascent is negative (above the baseline), so it is negated.
		ascent = Math.round(-fm.ascent);
		descent = Math.round(fm.descent);
	}

	/**
	 * The arguments are ignored; every caller gets the same instance.
	 */
	public static Font getFont(int face, int style, int size) {
		if (font == null) {
			font = new Font();
		}
		return font;
	}

	public int getHeight() {
		return ascent + descent;
	}

	public int charWidth(char ch) {
		// Rounded per character, so the sum over a string may differ from its measured width.
		return Math.round(paint.measureText(String.valueOf(ch)));
	}
}
