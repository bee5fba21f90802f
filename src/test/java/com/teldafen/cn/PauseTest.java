package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;

/** Pause when the activity is hidden, and the exit dialog the BACK key opens. */
public class PauseTest extends GameTest {
    /** Counts frames for a second: none while the pause holds. */
    private void assertStill() {
        int frames = GameMain.timeCount;
        game.idle(1000);
        assertEquals(frames, GameMain.timeCount);
    }

    /** Any key or touch ends the pause: the game runs on where it was, the input does nothing else. */
    private void resumeBy(Runnable input, Object screen) {
        input.run();
        int frames = GameMain.timeCount;
        game.waitFor("the game to run", 10000, () -> GameMain.timeCount > frames + 4);
        assertEquals(screen, game.screenObject());
        assertEquals(0, HeroControl.controlState);
    }

    @Test
    public void hiddenActivityPausesUntilATouch() {
        // Every track plays for a minute under the test's MediaPlayer (the asset's descriptor
        // closes only with java.io opened to Robolectric: --add-opens in surefire's argLine).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        start().toTitle(KeyEvent.KEYCODE_MENU);   // music on
        game.keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
        game.waitFor("scene play", 20000, () -> game.screenObject() == Play.getInstance()
                && Play.playState == Play.STATE_SCENE);
        assertNotNull(get(Sound.class, "s_currentSound"));
        game.controller.pause();
        assertNull("the music stops", get(Sound.class, "s_currentSound"));
        game.idle(1200);
        assertStill();
        game.controller.resume();
        game.pauseScreen();
        assertStill();
        resumeBy(() -> game.touch(320, 180), Play.getInstance());
        assertEquals(Play.STATE_SCENE, Play.playState);
        assertNotNull("the music plays again", get(Sound.class, "s_currentSound"));
    }

    private AlertDialog back() {
        game.key(KeyEvent.KEYCODE_BACK);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("警告", shadowOf(dialog).getTitle().toString());
        return dialog;
    }

    @Test
    public void backThenNoGoesOnAfterAKey() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        AlertDialog dialog = back();
        assertTrue("paused behind the dialog", GameMain.isPauseGame);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        game.idle(200);
        assertFalse(dialog.isShowing());
        game.pauseScreen();
        assertStill();
        resumeBy(() -> game.key(KeyEvent.KEYCODE_5), Menu.getInstance());
        assertFalse(game.activity.isFinishing());
    }

    @Test
    public void backThenLeavingTheDialogGoesOnAfterAKey() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        AlertDialog dialog = back();
        dialog.cancel();
        game.idle(200);
        game.pauseScreen();
        resumeBy(() -> game.key(KeyEvent.KEYCODE_5), Menu.getInstance());
    }

    @Test
    public void backThenYesEndsTheGame() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        back().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        game.idle(200);
        assertTrue(game.activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
