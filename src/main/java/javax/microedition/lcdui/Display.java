package javax.microedition.lcdui;

import android.view.ViewGroup;

import javax.microedition.midlet.MIDlet;

public class Display {
	private static Display display;
	private final MIDlet midlet;

	private Display(MIDlet midlet) {
		this.midlet = midlet;
	}

	/** Only stores the MIDlet: it is called while the Activity is still being constructed. */
	public static Display getDisplay(MIDlet m) {
		// A new instance when the MIDlet changes, so runOnUiThread reaches the current activity.
		if (display == null || display.midlet != m) {
			display = new Display(m);
		}
		return display;
	}

	/** Shows the Canvas as the activity's content, on the UI thread; null does nothing. */
	public void setCurrent(final Canvas c) {
		if (c == null) {
			return;
		}
		midlet.runOnUiThread(new Runnable() {
			public void run() {
				// A View can have only one parent, and setContentView would fail if the Canvas
				// still had one.
				if (c.getParent() instanceof ViewGroup) {
					((ViewGroup) c.getParent()).removeView(c);
				}
				midlet.setContentView(c);
				// Keys go to the focused view, and dispatchKeyEvent is where they are queued.
				c.requestFocus();
			}
		});
	}
}
