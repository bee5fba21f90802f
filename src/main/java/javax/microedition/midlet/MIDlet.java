package javax.microedition.midlet;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * A MIDlet as an Activity: onResume calls startApp, onPause calls pauseApp, and onDestroy of a
 * finishing activity calls destroyApp(true).
 */
public abstract class MIDlet extends Activity {
	/** The running MIDlet; set on construction, before any subclass field initialiser runs. */
	public static MIDlet midlet;

	protected MIDlet() {
		// The superclass constructor runs before any subclass field initialiser, so code in those
		// initialisers can already reach midlet.
		midlet = this;
	}

	protected abstract void startApp() throws MIDletStateChangeException;

	protected abstract void pauseApp();

	protected abstract void destroyApp(boolean unconditional) throws MIDletStateChangeException;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set again, so midlet names the activity Android is creating even if another MIDlet was
		// constructed since.
		midlet = this;
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			startApp();
		} catch (MIDletStateChangeException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		pauseApp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A destroy that is not finishing lets the activity be recreated, so the MIDlet is not
		// ended then.
		if (isFinishing()) {
			try {
				destroyApp(true);
			} catch (MIDletStateChangeException e) {
				e.printStackTrace();
			}
		}
	}

	public final void notifyDestroyed() {
		// notifyDestroyed may be called from the game thread, and finish goes through the UI
		// thread.
		runOnUiThread(new Runnable() {
			public void run() {
				finish();
			}
		});
	}

	/** Opens the URL with an ACTION_VIEW intent on the UI thread; returns false. */
	public final boolean platformRequest(final String url) {
		runOnUiThread(new Runnable() {
			public void run() {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
		// The intent starts later on the UI thread, so the result cannot tell whether anything
		// opened.
		return false;
	}
}
