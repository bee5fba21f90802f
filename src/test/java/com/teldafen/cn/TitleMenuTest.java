/*
 * Walks the title menu after the music question is turned down with the right soft key. Each test
 * opens one page by key or touch, checks menuState by name through page(), and goes back to
 * STATE_MAIN. ABOUT and EXIT sit below the first four rows: after one or two presses down, row 3
 * opens them.
 */
package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;

import org.junit.Test;

/**
 * The title menu's pages, each opened as a player does and drawn with no exception. Its rows: START,
 * MORE GAMES, OPTIONS, HELP, then ABOUT and EXIT further down.
 */
public class TitleMenuTest extends GameTest {
    private int page() {
        return getInt(Menu.getInstance(), "menuState");
    }

    /** Taps a row of the title menu twice: the first tap selects it, the second opens it. */
    private void openRow(int row) {
        // Rows are centred at x 527 and y 90 + 61 * row, so row 1 is tapped at y 151 and row 3 at
        // y 273.
        game.touch(527, 90 + row * 61);
        game.touch(527, 90 + row * 61);
    }

    @Test
    public void startOpensTheSaveSlots() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        game.key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(Menu.STATE_START, page());
        assertEquals(0, getInt(Menu.getInstance(), "menuState1"));
        game.key(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(Menu.STATE_MAIN, page());
    }

    @Test
    public void moreGamesAsksThenHandsTheAddressToAndroid() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        openRow(1);
        assertEquals(Menu.STATE_MOREFUN, page());
        game.touch(610, 335);   // no
        assertEquals(Menu.STATE_MAIN, page());
        openRow(1);
        game.key(KeyEvent.KEYCODE_MENU);   // yes
        // Robolectric's shadow records the intent the menu started, so its action and data can be
        // checked without opening anything.
        Intent view = shadowOf(game.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://localhost/", view.getDataString());
        game.pauseScreen();
        assertEquals(Menu.STATE_MAIN, page());
    }

    @Test
    public void optionsRaiseTheVolumeAndLightABar() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        openRow(2);
        assertEquals(Menu.STATE_OPTION, page());
        // The music was turned down, so the level starts at 0. One press right makes it 1, and the
        // touch at 240,170 brings it back to 0.
        game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, Sound.soundLevel);
        // The first of the eight volume bars turns yellow.
        assertEquals(Color.YELLOW, game.screen().getPixel(288, 181));
        game.touch(240, 170);
        assertEquals(0, Sound.soundLevel);
        game.key(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(Menu.STATE_MAIN, page());
    }

    @Test
    public void helpScrollsAndGoesBack() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        openRow(3);
        assertEquals(Menu.STATE_HELP, page());
        game.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // The help page's scroll position, point, becomes 1 after one press down.
        assertEquals(1, getInt(Menu.getInstance(), "point"));
        game.key(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(Menu.STATE_MAIN, page());
    }

    @Test
    public void aboutOpensAndGoesBack() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        game.key(KeyEvent.KEYCODE_DPAD_DOWN);
        openRow(3);
        assertEquals(Menu.STATE_ABOUT, page());
        game.touch(420, 290);
        assertEquals(Menu.STATE_MAIN, page());
    }

    @Test
    public void exitEndsTheGame() {
        start().toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        game.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        openRow(3);
        assertEquals(Menu.STATE_EXIT, page());
        // On the exit page the left soft key confirms, which clears GameMain's isGame field.
        game.key(KeyEvent.KEYCODE_MENU);
        assertFalse((Boolean) get(GameMain.getInstance(), "isGame"));
    }
}
