/*
 * Drives the game from launch through the logo and the music question, checking the screen and the
 * game's state. Each test calls start() first, and toTitle answers the music question with the key
 * it is given. Keys are checked as bits of GameMain.key, touches on a larger screen, and the saved
 * record across a destroyed activity.
 */
package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;
import org.robolectric.annotation.Config;

/** Start-up: the logo, the music question and the layer's keys, touches and saves under it. */
public class StartUpTest extends GameTest {
    @Test
    public void startDrawsTheLogoOnBlack() throws Exception {
        start();
        // The logo asset's own centre pixel is the colour expected at the centre of the game
        // screen, so no fixed colour is needed.
        Bitmap logo = BitmapFactory.decodeStream(game.activity.getAssets().open("l/l.png"));
        int centre = logo.getPixel(logo.getWidth() / 2, logo.getHeight() / 2);
        game.waitFor("the logo", 5000, () -> game.screen().getPixel(320, 180) == centre);
        assertEquals(Color.BLACK, game.screen().getPixel(5, 5));
    }

    @Test
    public void musicYesByLeftSoftKeyTurnsMusicOn() {
        start().toTitle(KeyEvent.KEYCODE_MENU);
        assertEquals(3, Sound.soundLevel);
        assertTrue(GameMain.isPlaySound);
    }

    @Test
    public void musicNoByRightSoftKeyLeavesItOff() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(0, Sound.soundLevel);
        assertFalse(GameMain.isPlaySound);
    }

    @Test
    public void androidKeysReachTheGameAsMidpKeys() {
        start();
        // Each pair maps an Android key code to the bit the game sets for it, such as DPAD_UP to 8
        // and MENU to 4096. The OR of all fourteen bits is 16383, the value GameMain.key must
        // reach.
        int[][] keys = {{KeyEvent.KEYCODE_DPAD_UP, 8}, {KeyEvent.KEYCODE_DPAD_LEFT, 2},
                {KeyEvent.KEYCODE_DPAD_CENTER, 16}, {KeyEvent.KEYCODE_1, 32}, {KeyEvent.KEYCODE_3, 64},
                {KeyEvent.KEYCODE_7, 128}, {KeyEvent.KEYCODE_9, 256}, {KeyEvent.KEYCODE_0, 512},
                {KeyEvent.KEYCODE_STAR, 1024}, {KeyEvent.KEYCODE_POUND, 2048}, {KeyEvent.KEYCODE_MENU, 4096},
                {KeyEvent.KEYCODE_SOFT_RIGHT, 8192}, {KeyEvent.KEYCODE_8, 4}, {KeyEvent.KEYCODE_DPAD_RIGHT, 1}};
        int all = 0;
        for (int[] k : keys) {
            game.down(k[0]);
            all |= k[1];
        }
        // The lambda cannot capture all because the loop reassigns it, so it gets an effectively
        // final copy.
        int held = all;
        game.waitFor("held keys", 5000, () -> GameMain.key == held);
        // The logo's first state reads no key, so every held key is still down.
        assertEquals(1, getInt(Logo.class, "logoState"));
        for (int[] k : keys) {
            game.up(k[0]);
        }
        game.waitFor("released keys", 5000, () -> GameMain.key == 0);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-mdpi")
    public void touchesAreScaledToTheGameScreen() {
        start();
        game.waitFor("music question", 8000, () -> getInt(Logo.class, "logoState") == 2);
        // The "yes" box is the game's 50x50 square at the bottom left.
        game.touch(20, 340);
        game.waitFor("title menu", 4000, () -> game.screenObject() == Menu.getInstance());
        assertEquals(3, Sound.soundLevel);
        game.waitFor("the finger up", 5000, () -> getInt(GameMain.class, "curPointerX") == -1);
    }

    @Test
    public void savedRecordIsReadBackAfterTheActivityIsRecreated() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        // Setting a flag and saving, then replacing smsRms with a fresh 128-byte array, means the
        // -1 read at the end can only come back from storage.
        Sms.smsRms[7] = -1;
        assertTrue(World.getInstance().saveRMS_sms());
        game.quit();
        game.controller.pause().stop().destroy();
        Sms.smsRms = new byte[128];
        game = new Game();
        World.loadRMS_sms();
        assertEquals(-1, Sms.smsRms[7]);
    }
}
