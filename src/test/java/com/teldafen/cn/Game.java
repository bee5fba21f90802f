package com.teldafen.cn;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts Midlet the way Android does (onCreate, onStart, onResume reach MIDlet.startApp and the
 * game thread) and plays keys and touches to it as a person would.
 */
final class Game {
    /**
     * setup runs create, start, resume and visible, so startApp has already run here.
     */
    final ActivityController<Midlet> controller = Robolectric.buildActivity(Midlet.class).setup();
    final Midlet activity = controller.get();

    /** Lets the game thread run for ms milliseconds while the main looper serves the view. */
    void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        // A do loop, so idle(0) still serves the main looper once.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Waits until the condition holds; fails after timeoutMs. */
    void waitFor(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        // A condition already true returns at once, without idling.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(20);
        }
    }

    /** The screen the game shows now (Logo, Menu or Play). */
    Object screenObject() {
        // curS is read by reflection, so its field name must stay as the game declares it.
        return GameTest.get(GameMain.getInstance(), "curS");
    }

    /** Starts the game and answers the music question with the given key, up to the title menu. */
    void toTitle(int answerKey) {
        waitFor("music question", 8000, () -> GameTest.getInt(Logo.class, "logoState") == 2);
        key(answerKey);
        waitFor("title menu", 4000, () -> screenObject() == Menu.getInstance());
        // Lets the menu settle before the first key reaches it.
        idle(300);
    }

    /** From the title menu, starts a new game in the first slot and waits for scene play. */
    void newGame() {
        toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        // The null check comes first: screenObject passes GameMain's instance to get, which fails
        // on null.
        waitFor("scene play", 20000, () -> GameMain.getInstance() != null
                && screenObject() == Play.getInstance() && Play.playState == Play.STATE_SCENE);
        idle(300);
    }

    View view() {
        return activity.getWindow().getDecorView();
    }

    void down(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    void up(int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Lets n frames (two updates each) pass, or at most 2 s while the game stands still. */
    void frames(int n) {
        int from = GameMain.timeCount;
        long end = System.currentTimeMillis() + 2000;
        // timeCount counts updates, two per frame: frames(2) waits for 4. The 2 s cap returns
        // while the loop is paused rather than hanging.
        while (GameMain.timeCount - from < 2 * n && System.currentTimeMillis() < end) {
            idle(20);
        }
    }

    /** Presses an Android key for two frames, releases it, and gives the game two frames to act. */
    void key(int keyCode) {
        // Held two frames, so at least one update sees the key down before it goes up.
        down(keyCode);
        frames(2);
        up(keyCode);
        frames(2);
    }

    void keys(int... keyCodes) {
        for (int k : keyCodes) {
            key(k);
        }
    }

    /** Holds an Android key until the condition holds, then releases it and lets two frames pass. */
    void hold(int keyCode, long timeoutMs, BooleanSupplier until) {
        down(keyCode);
        try {
            waitFor("key " + keyCode, timeoutMs, until);
        } finally {
            up(keyCode);
            frames(2);
        }
    }

    /** The same for a finger at x,y of the game's 640x360 screen. */
    void holdTouch(int x, int y, long timeoutMs, BooleanSupplier until) {
        View v = view();
        // Scales from the 640x360 game screen to the view: on a 1280x720 view, 600,320 becomes
        // 1200,640.
        float sx = x * v.getWidth() / 640f, sy = y * v.getHeight() / 360f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        try {
            waitFor("touch " + x + "," + y, timeoutMs, until);
        } finally {
            // The same down time t marks the up as the end of the same gesture.
            v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, sx, sy, 0));
            frames(2);
        }
    }

    /** Holds a direction key until the condition holds. */
    void walk(int keyCode, BooleanSupplier until) {
        hold(keyCode, 40000, until);
        idle(200);
    }

    /** Opens the role menu's system page and saves; the game's answer is left in its dialog. */
    void saveInRoleMenu() {
        key(KeyEvent.KEYCODE_MENU);
        waitFor("role menu", 10000, () -> Play.playState == Play.STATE_PAUSE_MENU);
        touch(50, 330);
        touch(440, 230);
        touch(320, 160);
        waitFor("saved", 10000, () -> Play.isDrawDialog);
    }

    /** Presses fire until the condition holds, 40 times at most. */
    void fireUntil(String what, BooleanSupplier condition) {
        // At most 40 presses, each about four frames; a condition that never holds fails with
        // what.
        for (int i = 0; i < 40 && !condition.getAsBoolean(); i++) {
            key(KeyEvent.KEYCODE_DPAD_CENTER);
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError(what);
        }
    }

    /** Waits for the pause screen: black, with its two white lines in the middle. */
    void pauseScreen() {
        waitFor("the pause screen", 10000, () -> {
            Bitmap s = screen();
            int white = 0;
            // The middle box is 120x70, 8400 pixels; more than 50 white ones count as the two
            // lines.
            for (int x = 260; x < 380; x++) {
                for (int y = 140; y < 210; y++) {
                    white += s.getPixel(x, y) == Color.WHITE ? 1 : 0;
                }
            }
            // Black corners keep another screen with white in its middle from passing.
            return s.getPixel(5, 5) == Color.BLACK && s.getPixel(600, 330) == Color.BLACK && white > 50;
        });
    }

    /** Runs r while the game loop stands still, so the game thread never sees half a change. */
    void onHold(Runnable r) {
        GameMain.isPauseGame = true;
        // Gives the loop time to stop before r changes anything.
        idle(500);
        r.run();
        GameMain.isPauseGame = false;
    }

    /** Runs the rows as the scene's script, from the first row on, as a trigger starts one. */
    void script(byte[]... rows) {
        onHold(() -> {
            // eventArray is replaced by reflection; runScript(0) starts at row 0.
            GameTest.set(Script.getInstance(), "eventArray", rows);
            Script.getInstance().runScript(0);
        });
    }

    /** Taps the view at x,y of the game's 640x360 screen. */
    void touch(int x, int y) {
        View v = view();
        float sx = x * v.getWidth() / 640f, sy = y * v.getHeight() / 360f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, sx, sy, 0));
        frames(2);
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, sx, sy, 0));
        frames(2);
    }

    /** What the screen shows now. */
    Bitmap screen() {
        View v = view();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        return b;
    }

    File shot(String name) {
        // Relative to the working directory; the folder is made if missing.
        File f = new File("target/shots/" + name + ".png");
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            screen().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return f;
    }

    /** Ends the game loop so nothing runs on after the test. */
    void quit() {
        // Ends the game thread, so it does not run on into the next test.
        GameMain.getInstance().quit();
        idle(200);
    }
}
