package com.teldafen.cn;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The two scenes, played from a new game by keys: walking, the door, the Elder, the boxes, a
 * slime, the cave's lord and the rune's choice box. No play may print an exception.
 */
public class SceneTest extends GameTest {
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER, LEFT = KeyEvent.KEYCODE_DPAD_LEFT,
            RIGHT = KeyEvent.KEYCODE_DPAD_RIGHT, UP = KeyEvent.KEYCODE_DPAD_UP, DOWN = KeyEvent.KEYCODE_DPAD_DOWN;
    private final ByteArrayOutputStream err = new ByteArrayOutputStream();
    private PrintStream oldErr;

    /** Keeps what is printed to System.err (the game thread's included) while the game plays. */
    @Before
    public void keepErr() {
        oldErr = System.err;
        System.setErr(new PrintStream(err, true) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                oldErr.write(b, off, len);
            }
        });
    }

    @After
    public void noExceptionInTheLog() {
        if (game != null) {
            game.quit();
        }
        System.setErr(oldErr);
        assertFalse(err.toString(), err.toString().matches("(?s).*(Exception|Error)\\b.*"));
    }

    private static S_Hero hero() {
        return HeroControl.hero;
    }

    private static int items(int type, int id) {
        return HeroControl.getInstance().getItemNum(type, id);
    }

    private static S_MySprite find(int type, int id) {
        for (int i = 0; i < Play.mySprite_len; i++) {
            if (Play.mySprite[i].spriteType == type && Play.mySprite[i].spriteId == id) {
                return Play.mySprite[i];
            }
        }
        return null;
    }

    private static String dialog() {
        return new String((char[]) get(Dialog.getInstance(), "dialogChar"));
    }

    private boolean flag(String name) {
        return (Boolean) get(Play.getInstance(), name);
    }

    private static int count(Bitmap b, int colour) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    /** Closes dialogs until play goes on. */
    private void toScene() {
        game.fireUntil("play", () -> Play.playState == Play.STATE_SCENE);
    }

    /** A damage number is shown over the sprite. */
    private boolean numberOver(S_MySprite s) {
        for (int[] n : (int[][]) get(Play.getInstance(), "hurtNum")) {
            if (n[0] > 0 && Math.abs(n[3] - s.px) < 60 && Math.abs(n[4] - s.py) < 90) {
                return true;
            }
        }
        return false;
    }

    /** Fights the enemy by keys: a step towards it when it is away, then a blow, until it falls. */
    private void fight(S_FightSprite enemy) {
        boolean numbers = false;
        for (int i = 0; i < 60 && enemy.hp > 0; i++) {
            int dx = enemy.px - hero().px, dy = enemy.py - hero().py;
            if (Math.abs(dx) > 24 || Math.abs(dy) > 24) {
                game.key(Math.abs(dx) >= Math.abs(dy) ? (dx > 0 ? RIGHT : LEFT) : (dy > 0 ? DOWN : UP));
            }
            game.down(FIRE);
            game.frames(3);
            numbers |= numberOver(enemy);
            game.up(FIRE);
            game.frames(3);
            numbers |= numberOver(enemy);
        }
        assertTrue("it falls", enemy.hp <= 0);
        assertTrue("damage numbers over it", numbers);
    }

    @Test
    public void newGameLoadsTheField() {
        start().newGame();
        assertEquals(0, World.worldIndex);
        // The entry script placed the hero; loading ran to its end: normal speed, the scene's
        // music and banner, the hero's attack AI.
        assertEquals(160, hero().px);
        assertEquals(208, hero().py);
        // His blue body is drawn where he stands.
        assertEquals(0xFF2060E0, game.screen().getPixel(160 - Play.viewX, 198 - Play.viewY));
        assertFalse((Boolean) get(GameMain.class, "superMode"));
        assertEquals(World.musicId, Sound.nCurrentSoundIndex);
        assertTrue(Play.isTip);
        assertEquals(1, getInt(Dialog.getInstance(), "tipType"));
        assertEquals("Green Field", get(Dialog.getInstance(), "tipStr"));
        assertNotNull(HeroControl.getInstance().ai);
    }

    @Test
    public void walkingMovesTheHeroAndTheCameraUpToTheWalls() {
        start().newGame();
        int[] x = {hero().px};
        game.down(LEFT);
        game.waitFor("the west wall", 20000, () -> {
            int was = x[0];
            game.idle(400);
            x[0] = hero().px;
            return x[0] == was && x[0] < 160;
        });
        game.up(LEFT);
        assertTrue("stopped at the wall, at " + x[0], x[0] >= 16 && x[0] <= 32);
        game.walk(DOWN, () -> hero().py >= 400);
        assertEquals(x[0], hero().px);
        // The camera follows down to the map's foot (480 - 360).
        assertEquals(120, Play.viewY);
    }

    @Test
    public void doorLeadsToTheCaveAndBack() {
        start().newGame();
        game.walk(RIGHT, () -> World.worldIndex == 1);
        game.waitFor("the cave's first words", 20000, () -> Play.isDrawDialog);
        toScene();
        assertEquals(48, hero().px, 4);
        assertEquals(216, hero().py, 4);
        assertEquals(2, Sound.nCurrentSoundIndex);
        assertEquals("Echo Cave", get(Dialog.getInstance(), "tipStr"));
        game.walk(LEFT, () -> World.worldIndex == 0);
        game.waitFor("the field", 20000, () -> Play.playState == Play.STATE_SCENE);
        assertEquals(592, hero().px, 4);
        assertEquals(216, hero().py, 4);
        assertEquals(1, Sound.nCurrentSoundIndex);
    }

    @Test
    public void elderTalksGivesAndSaves() {
        start().newGame();
        int pills = items(3, 0), blades = items(1, 1), exp = HeroControl.exp;
        assertEquals(0, World.rmsLoaderInfo[0][0]);
        game.walk(RIGHT, () -> hero().px >= 240);
        game.walk(UP, () -> hero().checkSprite == find(S_MySprite.T_NPC, 0));
        game.key(FIRE);
        assertEquals(Play.STATE_SCRIPT, Play.playState);
        // He speaks with his portrait (f/3, his purple) beside the words.
        game.waitFor("his portrait", 10000, () -> Play.isDrawDialog && count(game.screen(), 0xFF8040A0) > 3000);
        game.fireUntil("the title", () -> Menu_Role.isDrawTitles);
        // The title card's picture (u/tt0) over the darkened scene; the right soft key skips it.
        game.waitFor("its picture", 5000, () -> game.screen().getPixel(215, 205) == 0xFF5A3A10);
        game.key(KeyEvent.KEYCODE_SOFT_RIGHT);
        game.waitFor("the choice", 10000, () -> flag("isChooseMenu"));
        game.key(FIRE);   // yes
        game.waitFor("his thanks", 10000, () -> Play.isDrawDialog);
        assertEquals(1, World.taskInfo[200]);
        game.fireUntil("the experience", () -> HeroControl.exp > exp && Play.isDrawDialog);
        assertArrayEquals("获得经验:100000".toCharArray(), (char[]) get(Dialog.getInstance(), "dialogChar1"));
        toScene();
        assertEquals(pills + 3, items(3, 0));
        assertEquals(blades + 1, items(1, 1));
        assertEquals(exp + 100000, HeroControl.exp);
        assertEquals(0, HeroControl.petInfo[0][0]);
        assertEquals(2, World.taskInfo[1]);
        // Saved in the first slot.
        assertArrayEquals(new short[] {1, 0, (short) HeroControl.lv}, World.rmsLoaderInfo[0]);
    }

    @Test
    public void boxesOpenByContactByFireAndForMoney() {
        start().newGame();
        int money = HeroControl.money;
        // The coin box, straight below, opens as the hero walks into it (not while a banner shows).
        game.waitFor("the banner to go", 10000, () -> !Play.isTip);
        game.walk(DOWN, () -> World.isBoxOpen[1]);
        assertTrue(HeroControl.money >= money + 100);
        game.walk(UP, () -> hero().py <= 230);
        // The charged box: fire asks, fire again says yes and pays.
        game.walk(RIGHT, () -> hero().px >= 224);
        game.walk(DOWN, () -> hero().checkSprite == find(S_MySprite.T_BOX, 2));
        money = HeroControl.money;
        int blades = items(1, 1);
        game.key(FIRE);
        assertEquals(Play.STATE_PAUSE, Play.playState);
        assertEquals(2800, getInt(Play.getInstance(), "boxCost"));
        game.key(FIRE);
        assertTrue(World.isBoxOpen[2]);
        assertEquals(Play.STATE_SCENE, Play.playState);
        assertEquals(money - 2800, HeroControl.money);
        assertEquals(blades + 1, items(1, 1));
        // The normal box opens by fire.
        game.walk(UP, () -> hero().py <= 230);
        game.walk(LEFT, () -> hero().px <= 96);
        game.walk(DOWN, () -> hero().checkSprite == find(S_MySprite.T_BOX, 0));
        int pills = items(3, 0);
        game.key(FIRE);
        assertTrue(World.isBoxOpen[0]);
        assertTrue(items(3, 0) >= pills + 2);
    }

    @Test
    public void slimeFallsWithDamageNumbersExperienceAndLoot() {
        start().newGame();
        S_Enemy slime = (S_Enemy) find(S_MySprite.T_ENEMY, 0);
        int exp = HeroControl.exp, money = HeroControl.money, pills = items(3, 0), stones = items(2, 1);
        game.onHold(() -> hero().setPosition(slime.px - 30, slime.py));
        fight(slime);
        game.waitFor("the slime to go", 10000, () -> slime.isHide);
        // Level 1, 50 times: (2 + 10) * 100 * 50.
        assertEquals(exp + 60000, HeroControl.exp);
        // Its loot is rolled from its own row (d/s0.hy row 3): 20..39 money, a pill, a stone,
        // each by chance; the lord's certain loot is checked below.
        int gold = HeroControl.money - money;
        assertTrue("money " + gold, gold == 0 || gold >= 20 && gold < 40);
        assertTrue(items(3, 0) - pills <= 1 && items(2, 1) - stones <= 1);
    }

    @Test
    public void caveLordWakesCountsDownFallsAndRewards() {
        start().newGame();
        game.walk(RIGHT, () -> World.worldIndex == 1);
        game.waitFor("the cave's first words", 20000, () -> Play.isDrawDialog);
        toScene();
        S_Enemy lord = (S_Enemy) find(S_MySprite.T_BOSS, 2);
        assertEquals(0, lord.state);
        // Along the middle into the arena's strip: the lord speaks, wakes and a countdown starts.
        game.walk(RIGHT, () -> Play.playState == Play.STATE_SCRIPT);
        game.waitFor("his words", 10000, () -> Play.isDrawDialog);
        toScene();
        assertEquals(1, lord.state);
        assertEquals(5, Play.timeCount[1]);
        assertTrue(Play.timeCount[0] > 1500);
        // A minute later (skipped here) the count ends in its own script.
        game.onHold(() -> Play.timeCount[0] = 1501);
        game.waitFor("time up", 10000, () -> Play.isDrawDialog);
        assertEquals("Time is up! The lord grows stronger.", dialog());
        toScene();
        assertEquals(0, Play.timeCount[0]);
        int stones = items(4, 0), lotus = items(3, 22), lv = HeroControl.lv;
        fight(lord);
        // His AI runs the victory script: words, rewards and a save.
        game.waitFor("the victory", 20000, () -> Play.isDrawDialog);
        assertEquals("The cave lord is defeated.", dialog());
        toScene();
        assertEquals(1, World.taskInfo[110]);
        assertEquals(3, World.taskInfo[1]);
        assertTrue(HeroControl.lv > lv);
        // Two stones from the script, and his loot: three stones or more, a lotus pill.
        assertTrue(items(4, 0) - stones + items(3, 22) - lotus > 2);
        assertArrayEquals(new short[] {1, 1, (short) HeroControl.lv}, World.rmsLoaderInfo[0]);
    }

    @Test
    public void runeBubblesAndChoiceBoxGiveLuck() {
        start().newGame();
        game.walk(RIGHT, () -> hero().px >= 328);
        game.walk(DOWN, () -> Play.playState == Play.STATE_SCRIPT);
        S_Dialog bubbles = (S_Dialog) find(S_MySprite.T_DIALOG, 0);
        assertFalse(bubbles.isHide);
        assertArrayEquals(new S_MySprite[] {find(S_MySprite.T_NPC, 0), find(S_MySprite.T_NPC, 1)}, bubbles.dialogSprite);
        game.fireUntil("the choice box", () -> flag("isChooseBox"));
        // A chest stands under the first cursor place (243,89, 45x60).
        game.waitFor("the chests", 5000, () -> game.screen().getPixel(265, 119) == 0xFFD07828);
        int luck = HeroControl.luckyValue;
        game.keys(RIGHT, FIRE);
        assertTrue(find(S_MySprite.T_BUILDDING, 0).isHide);
        assertEquals(1, World.taskInfo[104]);
        assertEquals(luck + 20, HeroControl.luckyValue);
        toScene();
        assertEquals(1, World.taskInfo[103]);
    }
}
