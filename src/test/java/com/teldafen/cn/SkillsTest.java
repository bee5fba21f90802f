package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import org.junit.Test;

/**
 * Shortcut keys in a new game: slots 0-3 on 1/3/7/9 hold medicine 3/0, skills 0 and 1 and
 * medicine 3/1 (d/init.hy), the flame form is on 0; '*' takes the strongest healing medicine and
 * the hero takes the weakest by himself below 30 % hp.
 */
public class SkillsTest extends GameTest {
    private static int count(int type, int id) {
        return HeroControl.getInstance().getItemNum(type, id);
    }

    private static int messageEnd() {
        return getInt(Play.getInstance(), "messageIndex_end");
    }

    /** The kind of the message added last to the message bar. */
    private static int lastMessage() {
        short[][] m = (short[][]) get(Play.getInstance(), "messageInfo");
        // The message info is a ring: the end index points one past the newest entry. Adding the
        // length keeps the index non-negative when the end is 0 (length 5, end 0 → slot 4).
        return m[(messageEnd() + m.length - 1) % m.length][0];
    }

    @Test
    public void skillCostsSpAndCoolsDown() {
        start().newGame();
        assertEquals(HeroControl.SP_MX, HeroControl.sp);
        // '3': skill 0 costs 30 sp (the bar may refill 5 meanwhile) and cools down 40 frames
        game.key(KeyEvent.KEYCODE_3);
        // Column 2 of a shortcut row is its cooldown. Slot 1 is key '3', and a positive cooldown
        // shows the skill went off.
        game.waitFor("skill 0", 10000, () -> HeroControl.shortcutInfo[1][2] > 0);
        assertTrue(HeroControl.sp <= HeroControl.SP_MX - 25);
        // The end index is taken before the second press, so only a message caused by that press
        // ends the wait.
        int end = messageEnd();
        game.key(KeyEvent.KEYCODE_3);
        game.waitFor("a message", 10000, () -> messageEnd() != end);
        assertEquals("cooling down", 1, lastMessage());
        // '7': skill 1 needs 40 sp
        HeroControl.sp = 0;
        int end2 = messageEnd();
        game.key(KeyEvent.KEYCODE_7);
        game.waitFor("a message", 10000, () -> messageEnd() != end2);
        assertEquals("not enough sp", 0, lastMessage());
        // A refused skill starts no cooldown on slot 2.
        assertEquals(0, HeroControl.shortcutInfo[2][2]);
    }

    @Test
    public void fireFormBurnsSpAndEndsWhenItRunsOut() {
        start().newGame();
        game.key(KeyEvent.KEYCODE_0);
        game.waitFor("flame form", 10000, () -> HeroControl.isEquipFire);
        assertEquals(1, HeroControl.hero.heroIndex);
        game.frames(10);
        assertTrue("the form burns sp", HeroControl.sp < HeroControl.SP_MX);
        // A small remainder that the form burns through within a few frames.
        HeroControl.sp = 3;
        game.waitFor("back to the hero", 10000, () -> !HeroControl.isEquipFire);
        assertEquals(0, HeroControl.hero.heroIndex);
    }

    @Test
    public void medicineShortcutHealsAndCoolsAllMedicineSlots() {
        start().newGame();
        HeroControl.hero.addHp(-200);
        int hp = HeroControl.hero.hp;
        game.key(KeyEvent.KEYCODE_1);
        game.waitFor("medicine 3/0", 10000, () -> count(3, 0) == 4);
        // Medicine 3/0 heals 80: the hp taken after the -200 hit, plus 80.
        assertEquals(hp + 80, HeroControl.hero.hp);
        // the shared cooldown keeps '9' (medicine 3/1) from working at once
        assertTrue(HeroControl.shortcutInfo[3][2] > 0);
        game.key(KeyEvent.KEYCODE_9);
        // The count is read with no wait, so it must already show the medicine still there.
        assertEquals(3, count(3, 1));
    }

    @Test
    public void starTakesTheStrongestMedicine() {
        start().newGame();
        HeroControl.hero.addHp(-250);
        game.key(KeyEvent.KEYCODE_STAR);
        game.waitFor("medicine 3/1", 10000, () -> count(3, 1) == 2);
        // Max − 250 + 200 = max − 50, so medicine 3/1 healed 200, and 3/0 was left alone.
        assertEquals(HeroControl.hero.getInfo((byte) 3) - 50, HeroControl.hero.hp);
        assertEquals(5, count(3, 0));
    }

    @Test
    public void lowHpTakesTheWeakestMedicineByItself() {
        start().newGame();
        HeroControl.hero.addHp(-300);
        game.waitFor("medicine 3/0", 10000, () -> count(3, 0) == 4);
        // Max − 300 + 80 = max − 220: the same 80 as the weakest medicine, with 3/1 left alone.
        assertEquals(HeroControl.hero.getInfo((byte) 3) - 220, HeroControl.hero.hp);
        assertEquals(3, count(3, 1));
    }
}
