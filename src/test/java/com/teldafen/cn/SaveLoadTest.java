package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.lang.reflect.Field;
import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** Saving in slot 0 from the role menu, continuing from it in a new activity, deleting it. */
public class SaveLoadTest extends GameTest {
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

    /** Walks east until the hero stands at x or beyond. */
    private void walkTo(int x) {
        game.down(KeyEvent.KEYCODE_DPAD_RIGHT);
        try {
            game.waitFor("x " + x, 30000, () -> HeroControl.hero.px >= x);
        } finally {
            game.up(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        game.frames(3);
    }

    /** Opens the role menu's system page and saves in the slot the game was started in. */
    private void save() {
        game.saveInRoleMenu();
        for (int i = 0; i < 5 && Play.isDrawDialog; i++) {
            game.key(FIRE);
        }
    }

    /**
     * Ends the game and its activity and starts a new one. On a phone the end of the game kills
     * the process, so the next start makes a new GameMain; the sandbox keeps the loaded classes,
     * so the singleton whose loop has ended is dropped as a new process would not have it.
     */
    private void recreate() throws Exception {
        game.quit();
        game.waitFor("the end of the game thread", 10000, () -> Midlet.s_midlet == null);
        game.controller.pause().stop().destroy();
        Field gm = GameMain.class.getDeclaredField("gm");
        gm.setAccessible(true);
        gm.set(null, null);
        game = new Game();
    }

    @Test
    public void continueInANewActivityGoesBackToTheSave() throws Exception {
        start().newGame();
        walkTo(200);
        int x = HeroControl.hero.px, y = HeroControl.hero.py;
        save();
        game.touch(600, 320);
        game.waitFor("scene play", 10000, () -> Play.playState == Play.STATE_SCENE);
        // play on past the save, then leave
        walkTo(x + 60);
        recreate();
        game.toTitle(KeyEvent.KEYCODE_SOFT_RIGHT);
        game.key(FIRE);
        assertTrue("slot 0 is used", World.rmsLoaderInfo[0][0] != 0);
        game.key(FIRE);
        assertEquals("load or delete", 1, getInt(Menu.getInstance(), "menuState1"));
        game.key(FIRE);
        game.waitFor("scene play", 20000, () -> game.screenObject() == Play.getInstance()
                && Play.playState == Play.STATE_SCENE);
        assertEquals(0, World.worldIndex);
        assertEquals(x, HeroControl.hero.px);
        assertEquals(y, HeroControl.hero.py);
    }

    @Test
    public void deletedSaveLeavesTheSlotEmpty() throws Exception {
        start().newGame();
        save();
        // system page: exit to the title menu
        game.touch(540, 300);
        game.touch(320, 160);
        game.waitFor("title menu", 10000, () -> game.screenObject() == Menu.getInstance());
        game.keys(FIRE, FIRE, KeyEvent.KEYCODE_DPAD_DOWN, FIRE);
        assertEquals("delete, no chosen", 2, getInt(Menu.getInstance(), "menuState1"));
        game.keys(KeyEvent.KEYCODE_DPAD_UP, FIRE);
        assertEquals(0, getInt(Menu.getInstance(), "menuState1"));
        assertEquals(0, World.rmsLoaderInfo[0][0]);
        byte[] index = RecordStore.openRecordStore("dpcq2_lv", false).getRecord(1);
        assertEquals(0, new DataInputStream(new ByteArrayInputStream(index)).readShort());
        // the empty slot now starts a new game
        game.key(FIRE);
        assertEquals(3, getInt(Menu.getInstance(), "menuState1"));
    }

    @Test
    public void playGoesOnInAnActivityTheSystemRecreated() {
        start().newGame();
        // the system destroys the activity without finishing it (a configuration change, low
        // memory) and makes a new one while the process and the game live on
        game.controller.pause().stop().destroy();
        game = new Game();
        ViewGroup content = game.activity.findViewById(android.R.id.content);
        game.idle(300);
        assertSame(GameMain.getInstance(), content.getChildAt(0));
        long loops = Thread.getAllStackTraces().keySet().stream().filter(
                t -> Arrays.stream(t.getStackTrace()).anyMatch(e -> e.getMethodName().equals("gameLoop")))
                .count();
        assertEquals("game loops", 1, loops);
        // any key leaves the pause screen and play goes on where it was
        game.key(FIRE);
        int t = GameMain.timeCount;
        game.waitFor("play", 10000, () -> GameMain.timeCount > t + 10);
        assertEquals(Play.STATE_SCENE, Play.playState);
    }
}
