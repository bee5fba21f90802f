package javax.microedition.lcdui;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import javax.microedition.midlet.MIDlet;

/**
 * A MIDP Canvas as an Android View. paint() runs on the thread that calls serviceRepaints() and
 * draws into a kept 640x360 buffer that is never cleared; the view shows a copy of it, scaled and
 * letterboxed. Key and touch events are queued on the UI thread and passed to the key and pointer
 * hooks at the start of serviceRepaints().
 */
public abstract class Canvas extends View {
	/**
	 * Fixed logical screen; paint, touch coordinates and the scaling in onDraw all work in this
	 * space.
	 */
	private static final int WIDTH = 640, HEIGHT = 360;
	private static final int KEY_DOWN = 0, KEY_UP = 1, POINTER_DOWN = 2, POINTER_UP = 3, POINTER_UP_ALL = 4;

	/**
	 * buffer is written by the painting thread only; front is read by the UI thread under its
	 * lock, so onDraw never shows a half-painted frame.
	 */
	private final Bitmap buffer = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	private final Bitmap front = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	/**
	 * Reused for every frame copy so serviceRepaints allocates nothing.
	 */
	private final int[] pixels = new int[WIDTH * HEIGHT];
	private final Graphics graphics = new Graphics(buffer);
	private final Paint scalePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Rect dst = new Rect();
	private final ArrayList<int[]> events = new ArrayList<int[]>();
	private boolean repaintPending;

	protected Canvas() {
		// MIDlet.midlet must already be set when any Canvas is built.
		super(MIDlet.midlet);
		buffer.eraseColor(0xFF000000);
		front.eraseColor(0xFF000000);
		// Without focus dispatchKeyEvent gets no keys and nothing is queued.
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	protected abstract void paint(Graphics g);

	protected void hideNotify() {
	}

	protected void showNotify() {
	}

	protected void keyPressed(int keyCode) {
	}

	protected void keyReleased(int keyCode) {
	}

	protected void pointerPressed(int x, int y) {
	}

	protected void pointerReleased(int x, int y) {
	}

	/** Called after the last finger is lifted or the touch is cancelled. */
	protected void pointerReleasedAll() {
	}

	public void setFullScreenMode(boolean mode) {
		if (mode) {
			setSystemUiVisibility(SYSTEM_UI_FLAG_FULLSCREEN | SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| SYSTEM_UI_FLAG_IMMERSIVE_STICKY | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}
	}

	/** d-pad codes -1..-5 (see midpKey) to UP 1, DOWN 6, LEFT 2, RIGHT 5, FIRE 8; else 0. */
	public int getGameAction(int keyCode) {
		switch (keyCode) {
		case -1: return 1;
		case -2: return 6;
		case -3: return 2;
		case -4: return 5;
		case -5: return 8;
		default: return 0;
		}
	}

	public void repaint() {
		// Only sets a flag; nothing is painted until serviceRepaints runs.
		repaintPending = true;
	}

	/** Applies queued input, then runs paint() once on this thread if repaint() was called. */
	public void serviceRepaints() {
		applyEvents();
		if (!repaintPending) {
			return;
		}
		repaintPending = false;
		// Clip and colour start fresh each paint, but the pixels of the last frame stay in the
		// buffer.
		graphics.reset();
		try {
			paint(graphics);
		} catch (RuntimeException e) {
			// as on MIDP, where paint runs on the system's event thread
			e.printStackTrace();
		}
		// Read outside the lock so the UI thread waits only for setPixels.
		buffer.getPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		synchronized (front) {
			front.setPixels(pixels, 0, WIDTH, 0, 0, WIDTH, HEIGHT);
		}
		// The post form is needed because this runs off the UI thread.
		postInvalidate();
	}

	/** A copy of the last painted 640x360 frame. */
	public Bitmap getFrame() {
		synchronized (front) {
			return front.copy(Bitmap.Config.ARGB_8888, false);
		}
	}

	@Override
	protected void onDraw(android.graphics.Canvas c) {
		int w = getWidth(), h = getHeight();
		// Largest scale that fits both ways. A 2400x1080 view gives min(3.75, 3) = 3, so a
		// 1920x1080 image with 240 px black bars left and right.
		float scale = Math.min(w / (float) WIDTH, h / (float) HEIGHT);
		int sw = Math.round(WIDTH * scale), sh = Math.round(HEIGHT * scale);
		dst.set((w - sw) / 2, (h - sh) / 2, (w - sw) / 2 + sw, (h - sh) / 2 + sh);
		// Paints the letterbox bars; the frame covers the rest.
		c.drawColor(0xFF000000);
		synchronized (front) {
			c.drawBitmap(front, null, dst, scalePaint);
		}
	}

	/**
	 * Android key code to MIDP key code, 0 if unmapped: digits, '*', '#'; d-pad -1 up, -2 down,
	 * -3 left, -4 right, -5 centre/enter; left soft -6 from MENU or SOFT_LEFT; right soft -7 from
	 * SOFT_RIGHT or ESCAPE. BACK stays unmapped (it reaches onKeyDown only).
	 */
	private static int midpKey(int code) {
		if (code >= KeyEvent.KEYCODE_0 && code <= KeyEvent.KEYCODE_9) {
			return '0' + code - KeyEvent.KEYCODE_0;
		}
		switch (code) {
		case KeyEvent.KEYCODE_STAR: return '*';
		case KeyEvent.KEYCODE_POUND: return '#';
		case KeyEvent.KEYCODE_DPAD_UP: return -1;
		case KeyEvent.KEYCODE_DPAD_DOWN: return -2;
		case KeyEvent.KEYCODE_DPAD_LEFT: return -3;
		case KeyEvent.KEYCODE_DPAD_RIGHT: return -4;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER: return -5;
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SOFT_LEFT: return -6;
		case KeyEvent.KEYCODE_SOFT_RIGHT:
		case KeyEvent.KEYCODE_ESCAPE: return -7;
		default: return 0;
		}
	}

	/** Queues mapped keys, then lets View call onKeyDown/onKeyUp as usual. Repeats are ignored. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int code = midpKey(event.getKeyCode());
		if (code != 0) {
			// Repeat count 0 only, so a held key gives one keyPressed.
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				queue(KEY_DOWN, code, 0);
			} else if (event.getAction() == KeyEvent.ACTION_UP) {
				queue(KEY_UP, code, 0);
			}
		}
		// Still passed to super so keys such as BACK reach onKeyDown.
		return super.dispatchKeyEvent(event);
	}

	/** Touches in 640x360 space; the last finger up also queues pointerReleasedAll. */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		// The index of the finger that went down or up; moves are not queued.
		int i = e.getActionIndex();
		float scale = Math.min(getWidth() / (float) WIDTH, getHeight() / (float) HEIGHT);
		// Width and height are 0 before layout; this avoids dividing by zero.
		if (scale <= 0) {
			scale = 1;
		}
		// Inverse of onDraw: on a 2400x1080 view raw x 240 maps to 0 and 1200 to 320. Touches in
		// the bars give values outside 0..639 and are not clamped.
		int x = (int) ((e.getX(i) - (getWidth() - WIDTH * scale) / 2) / scale);
		int y = (int) ((e.getY(i) - (getHeight() - HEIGHT * scale) / 2) / scale);
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			queue(POINTER_DOWN, x, y);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			queue(POINTER_UP, x, y);
			break;
		case MotionEvent.ACTION_UP:
			queue(POINTER_UP, x, y);
			// The release of that finger comes before the release-all.
			queue(POINTER_UP_ALL, 0, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			queue(POINTER_UP_ALL, 0, 0);
			break;
		}
		return true;
	}

	/** Regaining focus (resume, a dialog closed) drops unapplied input and releases everything. */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus) {
			// Input from before focus was lost is dropped, and the release-all clears keys and
			// touches the game may still think are held.
			synchronized (events) {
				events.clear();
				events.add(new int[] { POINTER_UP_ALL, 0, 0 });
			}
		}
	}

	private void queue(int type, int a, int b) {
		synchronized (events) {
			events.add(new int[] { type, a, b });
		}
	}

	/**
	 * Passes queued events on in order, stopping before a release whose press was passed on in
	 * this same call, so a quick tap still shows up in one frame.
	 */
	private void applyEvents() {
		int[][] batch;
		synchronized (events) {
			int n = 0;
			boolean pointerDown = false;
			// Example: DOWN, UP, DOWN, UP for the pointer goes out as [DOWN], then [UP, DOWN],
			// then [UP], one call each, so each press lasts at least one frame.
			for (; n < events.size(); n++) {
				int[] e = events.get(n);
				if (e[0] == POINTER_DOWN) {
					pointerDown = true;
				} else if ((e[0] == POINTER_UP || e[0] == POINTER_UP_ALL) && pointerDown) {
					break;
				} else if (e[0] == KEY_UP && pressedBefore(n, e[1])) {
					break;
				}
			}
			// Copied and removed under the lock; the hooks run outside it so the UI thread never
			// waits on game code.
			batch = events.subList(0, n).toArray(new int[n][]);
			events.subList(0, n).clear();
		}
		for (int[] e : batch) {
			try {
				switch (e[0]) {
				case KEY_DOWN: keyPressed(e[1]); break;
				case KEY_UP: keyReleased(e[1]); break;
				case POINTER_DOWN: pointerPressed(e[1], e[2]); break;
				case POINTER_UP: pointerReleased(e[1], e[2]); break;
				// Here only POINTER_UP_ALL is left.
				default: pointerReleasedAll(); break;
				}
			} catch (RuntimeException ex) {
				// as on MIDP, where the event hooks run on the system's event thread
				ex.printStackTrace();
			}
		}
	}

	private boolean pressedBefore(int n, int code) {
		for (int i = 0; i < n; i++) {
			int[] e = events.get(i);
			if (e[0] == KEY_DOWN && e[1] == code) {
				return true;
			}
		}
		return false;
	}
}
