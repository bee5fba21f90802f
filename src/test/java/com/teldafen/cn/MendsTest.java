package com.teldafen.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

import javax.microedition.lcdui.Image;

import org.junit.Test;

/** Parts that did not meet in the first tree, each played through where it now joins. */
public class MendsTest extends GameTest {
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

    /** A new game, then east through the door into the cave (scene 1). */
    private void toCave() {
        start().newGame();
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> World.worldIndex == 1);
        game.waitFor("the cave's first words", 20000, () -> Play.isDrawDialog);
        // Fire until play resumes, however many pages the greeting has.
        game.fireUntil("play in the cave", () -> Play.playState == Play.STATE_SCENE);
    }

    private static boolean inScene(S_MySprite s) {
        // Only the first mySprite_len entries are live.
        for (int i = 0; i < Play.mySprite_len; i++) {
            if (Play.mySprite[i] == s) {
                return true;
            }
        }
        return false;
    }

    /** The scene's first slime (enemy 7/0). */
    private static S_Enemy slime() {
        for (int i = 0; i < Play.mySprite_len; i++) {
            if (Play.mySprite[i].spriteType == S_MySprite.T_ENEMY && Play.mySprite[i].spriteId == 0) {
                return (S_Enemy) Play.mySprite[i];
            }
        }
        throw new AssertionError("no slime");
    }

    @Test
    public void enemyRemovedByItsAiLeavesTheGameRunning() {
        start().newGame();
        S_Enemy enemy = slime();
        PrintStream oldErr = System.err;
        ByteArrayOutputStream err = new ByteArrayOutputStream();
        game.onHold(() -> {
            // The last sprite (a hidden chest) shown beside the hero, so the drawn list holds it.
            S_MySprite last = Play.mySprite[Play.mySprite_len - 1];
            last.setVisible(true);
            last.setPosition(HeroControl.hero.px + 60, HeroControl.hero.py);
            // An AI whose state 0 waits a frame, then removes its sprite (opcode 44): the second
            // update after the hold, an even one, the last before a frame is drawn.
            enemy.loadAIscript((short) 0, new byte[][] {{23, 0}, {28, 0, 1}, {44}});
            enemy.initAI();
            // Clears the low bit so the count is even: 37 becomes 36.
            GameMain.timeCount &= ~1;
            // Captured last, so messages from the setup above are not caught.
            System.setErr(new PrintStream(err, true));
        });
        try {
            game.waitFor("the enemy to go", 10000, () -> !inScene(enemy));
            // After the removal the loop must keep counting updates.
            int frames = GameMain.timeCount;
            game.idle(1000);
            assertTrue(GameMain.timeCount > frames);
        } finally {
            System.setErr(oldErr);
        }
        // The message carries the captured output, so a failure shows the trace.
        assertFalse(err.toString(), err.toString().contains("Exception"));
    }

    @Test
    public void aiSetPositionWithoutItsTargetLeavesTheEnemyWhereItIs() {
        start().newGame();
        S_Enemy slime = slime();
        int x = slime.px, y = slime.py;
        game.onHold(() -> {
            // In team 0 it has no nearest enemy (type 5); there is no sprite 8/9 (type 6).
            slime.loadAIscript((short) 0, new byte[][] {{23, 0}, {46, 0}, {22, 5, 0, 0, 0, 0},
                    {22, 6, 0, 0, 0, 0, 8, 9}, {32}});
            slime.initAI();
        });
        int frames = GameMain.timeCount;
        game.idle(1000);
        // More than 4 updates, two frames, so the script has had time to run its rows.
        assertTrue(GameMain.timeCount > frames + 4);
        assertEquals(x, slime.px);
        assertEquals(y, slime.py);
    }

    @Test
    public void scriptEquipsAWeaponAndBagsTheOldOne() {
        start().newGame();
        HeroControl hc = HeroControl.getInstance();
        // old counts the worn weapon 1/0, blades the one the script gives.
        int old = hc.getItemNum(1, 0), blades = hc.getItemNum(1, 1);
        // setItem 2: give weapon 1/1 and put it on.
        game.script(new byte[] {5, 2, 1, 1}, new byte[] {12});
        game.waitFor("the script's end", 10000, () -> Play.playState == Play.STATE_SCENE);
        assertEquals(1, HeroControl.heroEquip[0][0]);
        assertEquals(1, HeroControl.heroEquip[0][1]);
        // The weapon taken off goes to the bag; the given one goes straight on, so its count
        // stays.
        assertEquals(old + 1, hc.getItemNum(1, 0));
        assertEquals(blades, hc.getItemNum(1, 1));
    }

    @Test
    public void experienceStopsAtTheFullBarOfLevel28() {
        start().newGame();
        // A script's reward (setHero 2, 10000 points) at the end of level 27.
        game.onHold(() -> {
            HeroControl.lv = 27;
            // One point short of the bar.
            HeroControl.exp = HeroControl.getExpMax() - 1;
        });
        game.script(new byte[] {4, 2, 0, 0, 1}, new byte[] {12});
        game.fireUntil("the script's end", () -> Play.playState == Play.STATE_SCENE);
        assertEquals(28, HeroControl.lv);
        // The surplus stays at the full bar and does not carry into level 29.
        assertEquals(HeroControl.getExpMax(), HeroControl.exp);
        // The slime's prize for a kill (AI opcode 35), again at the end of level 27.
        S_Enemy slime = slime();
        game.onHold(() -> {
            HeroControl.lv = 27;
            HeroControl.exp = HeroControl.getExpMax() - 1;
            slime.loadAIscript((short) 0, new byte[][] {{23, 0}, {35}, {32}});
            slime.initAI();
        });
        game.waitFor("the prize", 10000, () -> HeroControl.lv > 27);
        // Waits on, to show the level does not rise past 28.
        game.idle(500);
        assertEquals(28, HeroControl.lv);
        assertEquals(HeroControl.getExpMax(), HeroControl.exp);
    }

    @Test
    public void scriptClosesTheMedicineMenuAndRunsItsNextRow() {
        start().newGame();
        // openMenu 5/1 opens the medicine menu beside the script, a second one closes it.
        game.script(new byte[] {8, 5, 1}, new byte[] {8, 5, 1}, new byte[] {26, 0, 120, 0, 7}, new byte[] {12});
        game.waitFor("the script's end", 10000, () -> Play.playState == Play.STATE_SCENE);
        // The third row's 7 at index 120 shows the script went past both menu rows.
        assertEquals(7, World.taskInfo[120]);
        assertFalse(Play.isScriptMenu);
    }

    @Test
    public void multiBlockMovesTheSlimesBesideTheHero() {
        start().newGame();
        S_Enemy slime = slime();
        int x = HeroControl.hero.px + 40, y = HeroControl.hero.py;
        // In a multi block: over 10 frames, the slimes (7/0, led by the first) to 40 right of the
        // hero (6/0), walking; then a pause before the script ends.
        game.script(new byte[] {9, 0}, new byte[] {2, 5, 7, 0, 0, 6, 0, 0, 0, 10, 1, 1, 0, 40, 0, 0},
                new byte[] {9, 1}, new byte[] {11, 0, 40}, new byte[] {12});
        // Exactly at the target, 40 right of the hero.
        game.waitFor("the move", 10000, () -> slime.px == x && slime.py == y);
        // The pause row keeps the script running after the move.
        assertEquals(Play.STATE_SCRIPT, Play.playState);
    }

    /** A module 200 high, whose height byte reads -56 as a signed byte. */
    @Test
    public void modulesTallerThan127DrawWhereTheirHeightSays() {
        start();
        // All opaque red, so every covered pixel reads 0xFFFF0000.
        int[] red = new int[10 * 200];
        Arrays.fill(red, 0xFF0000);
        // Frame 0 flips the 10x200 module upside down (2), frame 1 turns it (6).
        S_Npc s = new S_Npc(Image.createRGBImage(red, 10, 200, false), new byte[][] {{(byte) 200, 10, 0, 0}},
                new byte[][][] {{{0, 2, 0, 0}}, {{0, 6, 0, 0}}}, new byte[][] {{0}, {1}}, null);
        Image screen = Image.createImage(640, 360);
        s.paint(screen.getGraphics(), 0, 0, 100, 250);
        s.paint(screen.getGraphics(), 1, 0, 300, 250);
        s.px = 500;
        s.py = 250;
        // With no arguments it draws at the sprite's own px, py.
        s.paint(screen.getGraphics());
        int[] px = new int[1];
        // Upside down it rises 200 from its place; turned, it lies 200 wide right of it.
        for (int[] at : new int[][] {{105, 60}, {480, 255}, {505, 60}}) {
            screen.getRGB(px, 0, 1, at[0], at[1], 1, 1);
            assertEquals(at[0] + "," + at[1], 0xFFFF0000, px[0]);
        }
    }

    @Test
    public void waystoneShowsTheWorldMapWithItsTipAndTravels() {
        toCave();
        // The cave's first visit put a tip on its own part of the map.
        assertArrayEquals(new short[] {1, 1, 60, 40}, Play.worldMapTip[0]);
        game.walk(KeyEvent.KEYCODE_DPAD_UP, () -> HeroControl.hero.py <= 130);
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> Play.playState == Play.STATE_SCRIPT);
        game.fireUntil("the world map", () -> Play.isWorldmap);
        Bitmap map = game.screen();
        // The cursor stays at 320,196 while the map moves under it.
        assertEquals(0xFFE0B030, map.getPixel(320, 196));   // the cursor, on the cave
        assertEquals(0xFF3CB4F0, map.getPixel(300, 181));   // the tip
        assertEquals(0xFF4C8C4C, map.getPixel(110, 220));   // the field
        // One key moves the cursor to the field.
        game.key(KeyEvent.KEYCODE_DPAD_DOWN);
        map = game.screen();
        assertEquals(0xFFE0B030, map.getPixel(320, 196));   // the cursor, now on the field
        assertEquals(0xFF4C8C4C, map.getPixel(530, 170));   // the cave
        game.key(FIRE);
        game.waitFor("the field", 20000, () -> World.worldIndex == 0 && Play.playState == Play.STATE_SCENE);
        assertFalse(Play.isWorldmap);
    }

    @Test
    public void scriptRolePageHandsBackOnTheBackButton() {
        start().newGame();
        // The shrine's rune (trigger 1): a paid offer, then the skill page for the script.
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> HeroControl.hero.px >= 250);
        game.walk(KeyEvent.KEYCODE_DPAD_DOWN, () -> HeroControl.hero.py >= 400);
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> Play.playState == Play.STATE_SCRIPT);
        game.fireUntil("the script's role page", () -> Play.isScriptMenu);
        assertEquals(5, Menu_Role.getInstance().menuState);
        game.touch(600, 320);
        // The back button sets the page back to 0, handing control to the script.
        assertEquals(0, Menu_Role.getInstance().menuState);
        // The script goes on to its closing words.
        game.waitFor("the script's next row", 10000, () -> !Play.isScriptMenu && Play.isDrawDialog);
    }

    @Test
    public void muralShowsTheViewPageAfterAnEarlierView() {
        toCave();
        // As an earlier view leaves it.
        game.onHold(() -> Menu_Role.getInstance().viewTempIndex = 5);
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> HeroControl.hero.px >= 240);
        game.walk(KeyEvent.KEYCODE_DPAD_UP, () -> Play.playState == Play.STATE_SCRIPT);
        game.fireUntil("the view", () -> Play.isOpenView);
        int[] state = Menu_Role.getInstance().viewState;
        // The view fills in over time, so the pixels are read only once its first item is up.
        game.waitFor("the first item", 8000, () -> state[0] == 2 && state[1] == 1);
        Bitmap view = game.screen();
        assertEquals(0xFF150011, view.getPixel(300, 180));   // the panel
        assertEquals(0xFFD35400, view.getPixel(185, 175));   // the first item's icon, inside its slot (164,152)
        assertTrue(Play.isOpenView);
    }

    @Test
    public void poundInThePaySceneOpensTheFlameOffer() {
        toCave();
        // key already waits two frames, so the offer is up when the asserts run.
        game.key(KeyEvent.KEYCODE_POUND);
        assertTrue(Play.isSmsShop);
        assertEquals(Play.STATE_PAUSE, Play.playState);
        assertEquals(6, Sms.getInstance().getCurSmsInfo());
        assertEquals(0xFF150011, game.screen().getPixel(205, 200));
        // Two presses close the offer and go back to scene play.
        game.keys(FIRE, FIRE);
        assertEquals(Play.STATE_SCENE, Play.playState);
    }

    @Test
    public void volumeKeysChangeTheLevelWhileMusicPlays() {
        // This answer plays music; the level starts at 3: 3 + 1 = 4, then 4 - 2 = 2.
        start().toTitle(KeyEvent.KEYCODE_MENU);
        game.key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(4, Sound.soundLevel);
        game.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        game.key(KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(2, Sound.soundLevel);
    }

    @Test
    public void lifeStealOrbFliesStraightAwayFromTheHero() {
        start().newGame();
        int heroX = HeroControl.hero.px, heroY = HeroControl.hero.py;
        S_Bullet[] orb = new S_Bullet[1];
        game.onHold(() -> {
            orb[0] = S_BulletManager.getInstance().getFreeBullet();
            orb[0].init(Menu_Role.itemPic, 0, -1, 0, 0, heroX + 40, heroY, 40, 200);
            orb[0].setHurtInfo(S_Bullet.B_EFFECT, -1, S_Bullet.M_MOVE_TO_GET_HP, 0, 0);
        });
        // Pushed away while ttl > 20 (about 160 pixels by ttl 30), then drawn back to the hero.
        game.waitFor("the push", 10000, () -> orb[0].ttl <= 30);
        int x = orb[0].px, y = orb[0].py;
        // It starts 40 right of the hero, so it has moved more than 60 further away.
        assertTrue(x > heroX + 100);
        // Within 12 pixels of the hero's row: a straight flight.
        assertEquals(heroY, y, 12);
    }
}
