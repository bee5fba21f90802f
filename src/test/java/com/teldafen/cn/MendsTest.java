package com.teldafen.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;


import org.junit.Test;

/** Parts that did not meet in the first tree, each played through where it now joins. */
public class MendsTest extends GameTest {
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

    /** A new game, then east through the door into the cave (scene 1). */
    private void toCave() {
        start().newGame();
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> World.worldIndex == 1);
        game.waitFor("the cave's first words", 20000, () -> Play.isDrawDialog);
        game.fireUntil("play in the cave", () -> Play.playState == Play.STATE_SCENE);
    }

    private static boolean inScene(S_MySprite s) {
        for (int i = 0; i < Play.mySprite_len; i++) {
            if (Play.mySprite[i] == s) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void enemyRemovedByItsAiLeavesTheGameRunning() {
        start().newGame();
        S_Enemy[] enemy = new S_Enemy[1];
        game.onHold(() -> {
            for (int i = 0; i < Play.mySprite_len && enemy[0] == null; i++) {
                if (Play.mySprite[i] instanceof S_Enemy) {
                    enemy[0] = (S_Enemy) Play.mySprite[i];
                }
            }
            // An AI whose state 0 removes its sprite (opcode 44).
            enemy[0].loadAIscript((short) 0, new byte[][] {{23, 0}, {44}});
            enemy[0].initAI();
        });
        game.waitFor("the enemy to go", 10000, () -> !inScene(enemy[0]));
        int frames = GameMain.timeCount;
        game.idle(1000);
        assertTrue(GameMain.timeCount > frames);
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
        assertEquals(0xFFE0B030, map.getPixel(320, 196));   // the cursor, on the cave
        assertEquals(0xFF3CB4F0, map.getPixel(300, 181));   // the tip
        assertEquals(0xFF4C8C4C, map.getPixel(110, 220));   // the field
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
        game.waitFor("the first item", 8000, () -> state[0] == 2 && state[1] == 1);
        Bitmap view = game.screen();
        assertEquals(0xFF150011, view.getPixel(300, 180));   // the panel
        assertEquals(0xFFD35400, view.getPixel(185, 175));   // the first item's icon, inside its slot (164,152)
        assertTrue(Play.isOpenView);
    }

    @Test
    public void poundInThePaySceneOpensTheFlameOffer() {
        toCave();
        game.key(KeyEvent.KEYCODE_POUND);
        assertTrue(Play.isSmsShop);
        assertEquals(Play.STATE_PAUSE, Play.playState);
        assertEquals(6, Sms.getInstance().getCurSmsInfo());
        assertEquals(0xFF150011, game.screen().getPixel(205, 200));
        game.keys(FIRE, FIRE);
        assertEquals(Play.STATE_SCENE, Play.playState);
    }

    @Test
    public void volumeKeysChangeTheLevelWhileMusicPlays() {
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
        assertTrue(x > heroX + 100);
        assertEquals(heroY, y, 12);
    }
}
