package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import org.junit.Test;

/**
 * The hero's death, from a new game: at 1 hp he walks into the monsters. With a 血莲丹 (item
 * 3/22) he is offered a revive; in the pay scene (scene 1) the relive offer follows a tip; anywhere
 * else the game is over and returns to the load page.
 */
public class DeathTest extends GameTest {
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

    private static HeroControl hc() {
        return HeroControl.getInstance();
    }

    /** Takes the healing medicines (and the pills unless kept) away so nothing heals the hero. */
    private static void emptyBag(boolean keepPills) {
        // Category 3, items 0 and 1 are taken; 22 only when the pills go too, so keepPills keeps
        // the revive offer.
        for (int id : keepPills ? new int[] {0, 1} : new int[] {0, 1, 22}) {
            // Deleting the full count leaves zero of each.
            hc().deleteNormalItem(3, id, hc().getItemNum(3, id));
        }
    }

    /** Holds a direction key until the condition holds. */
    private void walk(int keyCode, String what, BooleanSupplier until) {
        game.down(keyCode);
        try {
            game.waitFor(what, 40000, until);
        } finally {
            game.up(keyCode);
        }
    }

    /**
     * Leaves the hero at 1 hp and walks him towards the monsters of the scene (the slimes at
     * 480,352 in scene 0, the bats from 320,160 in scene 1) until a hit ends scene play.
     */
    private void walkIntoMonsters() {
        // At 1 hp any single hit kills.
        HeroControl.hero.hp = 1;
        // Any state but scene play counts as death: tip, relive offer or game over.
        BooleanSupplier dead = () -> Play.playState != Play.STATE_SCENE;
        int x = World.worldIndex == 0 ? 400 : 250;
        walk(KeyEvent.KEYCODE_DPAD_RIGHT, "near the monsters",
                () -> dead.getAsBoolean() || HeroControl.hero.px >= x);
        if (World.worldIndex == 0) {
            walk(KeyEvent.KEYCODE_DPAD_DOWN, "by the slimes",
                    () -> dead.getAsBoolean() || HeroControl.hero.py >= 340);
        }
        game.waitFor("death", 40000, dead);
    }

    private static String dialog() {
        assertTrue("a dialog is shown", Play.isDrawDialog);
        return new String((char[]) get(Dialog.getInstance(), "dialogChar"));
    }

    @Test
    public void revivePillYesRevivesAtFullHp() {
        start().newGame();
        emptyBag(true);
        walkIntoMonsters();
        assertTrue(Play.isOpenRelive);
        // Fire takes the offer's first choice.
        game.key(FIRE);
        game.waitFor("scene play", 10000, () -> Play.playState == Play.STATE_SCENE);
        // One of the two starting pills is used up: 2 - 1 = 1.
        assertEquals(1, hc().getItemNum(3, 22));
        assertEquals(HeroControl.hero.getInfo((byte) 3), HeroControl.hero.hp);
    }

    @Test
    public void revivePillNoEndsTheGame() {
        start().newGame();
        emptyBag(true);
        walkIntoMonsters();
        // Down moves to the second choice, fire confirms it.
        game.keys(KeyEvent.KEYCODE_DPAD_DOWN, FIRE);
        game.waitFor("game over", 10000, () -> Play.playState == Play.STATE_GAME_OVER);
        assertEquals("挑战失败!", dialog());
        // Declining keeps both pills.
        assertEquals(2, hc().getItemNum(3, 22));
    }

    @Test
    public void deathWithoutPillGoesBackToTheLoadPage() {
        start().newGame();
        emptyBag(false);
        walkIntoMonsters();
        assertEquals(Play.STATE_GAME_OVER, Play.playState);
        assertEquals("挑战失败!", dialog());
        game.key(FIRE);
        game.waitFor("load page", 10000, () -> game.screenObject() == Menu.getInstance());
        assertEquals(Menu.STATE_START, getInt(Menu.getInstance(), "menuState"));
        assertEquals(0, getInt(Menu.getInstance(), "menuState1"));
    }

    /** A press shows the whole page, the next one closes it. */
    private void closeDialog() {
        // At most 5 presses, so a dialog that never closes fails the assert instead of looping.
        for (int i = 0; i < 5 && Play.isDrawDialog; i++) {
            game.key(FIRE);
        }
        assertTrue(!Play.isDrawDialog);
    }

    /** Walks east through the door into the cave, the pay scene, and closes its greeting. */
    private void toPayScene() {
        walk(KeyEvent.KEYCODE_DPAD_RIGHT, "scene 1", () -> World.worldIndex == 1);
        game.waitFor("greeting", 20000, () -> Play.isDrawDialog);
        closeDialog();
        game.waitFor("scene play", 20000, () -> Play.playState == Play.STATE_SCENE);
    }

    /** Death in the pay scene: the tip, then the relive offer, which the billing answers unpaid. */
    private void dieUnpaidInPayScene() {
        toPayScene();
        // Emptied only once in scene 1, after the walk there.
        emptyBag(false);
        walkIntoMonsters();
        // In the pay scene a death pauses for the tip rather than ending the game.
        assertEquals(Play.STATE_PAUSE, Play.playState);
        assertTrue(Play.isOpenTip);
        closeDialog();
        game.waitFor("relive offer", 10000, () -> Play.isSmsShop);
        assertEquals(3, Sms.getInstance().getCurSmsInfo());
        game.key(FIRE);
        // menuState 3 is where the billing leaves the unpaid answer; fire then closes it.
        game.waitFor("unpaid", 10000, () -> Sms.getInstance().menuState == 3);
        game.key(FIRE);
    }

    @Test
    public void payDeathUnsavedStartsANewGame() {
        start().newGame();
        dieUnpaidInPayScene();
        game.waitFor("new game in scene 0", 30000,
                () -> World.worldIndex == 0 && Play.playState == Play.STATE_SCENE);
        // A new game restores the starting bag: 5 of item 0 and 2 pills, though both were emptied.
        assertEquals(5, hc().getItemNum(3, 0));
        assertEquals(2, hc().getItemNum(3, 22));
        assertEquals(HeroControl.hero.getInfo((byte) 3), HeroControl.hero.hp);
    }

    /** Saves in slot 0 through the role menu's system page and goes back to the scene. */
    private void save() {
        game.saveInRoleMenu();
        assertEquals("存档成功!", dialog());
        closeDialog();
        // The back button's spot on the 640x360 screen.
        game.touch(600, 320);
        game.waitFor("scene play", 10000, () -> Play.playState == Play.STATE_SCENE);
    }

    @Test
    public void payDeathReloadsTheSavedSlot() {
        start().newGame();
        walk(KeyEvent.KEYCODE_DPAD_RIGHT, "a step east", () -> HeroControl.hero.px >= 200);
        // The walk releases without waiting, so three frames let the hero stop before his x is
        // read.
        game.frames(3);
        int x = HeroControl.hero.px;
        save();
        dieUnpaidInPayScene();
        game.waitFor("the saved scene", 30000,
                () -> World.worldIndex == 0 && Play.playState == Play.STATE_SCENE);
        // The reload puts him where he was saved, not at the scene's start.
        assertEquals(x, HeroControl.hero.px);
        assertEquals(5, hc().getItemNum(3, 0));
        assertEquals(HeroControl.hero.getInfo((byte) 3), HeroControl.hero.hp);
    }
}
