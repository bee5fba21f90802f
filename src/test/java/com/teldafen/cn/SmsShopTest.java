package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.teldafen.billing.SmsBilling;


import org.junit.Test;

/**
 * The SMS shop from every screen that opens it: it shows, takes keys and touches, answers unpaid
 * and hands back to its caller; with a test's paid answer it gives what was bought.
 */
public class SmsShopTest extends GameTest {
    /** The shop panel's fill, drawn by Menu_Role.drawMenuBG. */
    private static final int PANEL = 0xFF150011;
    /**
     * The key read as "yes" and "go on" throughout the shop.
     */
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

    private static Sms shop() {
        return Sms.getInstance();
    }

    private int page1() {
        return getInt(Menu_Role.getInstance(), "menuState1");
    }

    /** The shop shows its yes/no offer of item id. */
    private void assertOffer(int id) {
        assertEquals(1, shop().menuState);
        assertEquals(id, shop().getCurSmsInfo());
        // A pixel inside the panel, checking that the shop is drawn as well as in the offer state.
        assertEquals(PANEL, game.screen().getPixel(205, 200));
    }

    /** Says yes by touch and sees "not paid", then leaves by the back button. */
    private void refuseByTouch() {
        // The "yes" button. With no paid answer set, state 3 is the "not paid" notice.
        game.touch(220, 319);
        assertEquals(3, shop().menuState);
        // The back button at the bottom left.
        game.touch(30, 320);
    }

    /** Says yes by key and sees "not paid", then leaves by key. */
    private void refuseByKey() {
        game.key(FIRE);
        assertEquals(3, shop().menuState);
        game.key(FIRE);
    }

    /** Opens the role menu by the left soft key and one of its pages by its tab. */
    private void rolePage(int tab) {
        game.key(KeyEvent.KEYCODE_MENU);
        // Tabs lie 50 apart down the left edge, starting at y 30.
        game.touch(50, 30 + tab * 50);
    }

    /** A new game, then east through the door into the cave, the pay scene. */
    private void toCave() {
        start().newGame();
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> World.worldIndex == 1);
        game.waitFor("the cave's first words", 20000, () -> Play.isDrawDialog);
        // Fire steps through the cave's dialog until play goes back to the scene.
        game.fireUntil("play in the cave", () -> Play.playState == Play.STATE_SCENE);
        assertTrue(Sms.isPaySmsScene());
    }

    /** The hero dies in the cave, turns down the pill and reads the tip: the relive offer opens. */
    private void dieInCave() {
        toCave();
        game.onHold(() -> HeroControl.hero.addHp(-99999));
        game.waitFor("the pill question", 10000, () -> Play.isOpenRelive);
        // Down then fire picks the second answer, turning the pill down.
        game.keys(KeyEvent.KEYCODE_DPAD_DOWN, FIRE);
        game.fireUntil("the relive offer", () -> Play.isSmsShop);
        // Item 3 is the relive offer.
        assertOffer(3);
    }

    @Test
    public void rightSoftKeyShowsTheGridTakingKeysAndTouches() {
        start().newGame();
        game.key(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(Play.STATE_RIGHTSOFT_MENU, Play.playState);
        assertEquals(0, shop().menuState);
        assertEquals(PANEL, game.screen().getPixel(205, 200));
        game.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, Sms.smsIndex);
        // The first tap on a cell selects it, the second offers its item.
        game.touch(370, 210);
        assertEquals(3, Sms.smsIndex);
        game.touch(370, 210);
        assertOffer(1);
        refuseByTouch();
        assertEquals(0, shop().menuState);
        game.key(KeyEvent.KEYCODE_SOFT_RIGHT);
        assertEquals(Play.STATE_SCENE, Play.playState);
    }

    @Test
    public void systemEntriesOfferTheirItems() {
        start().newGame();
        rolePage(6);
        // Item ids of the four entries, left to right, 92 apart from x 227.
        int[] ids = {0, 6, 7, 1};
        for (int i = 0; i < 4; i++) {
            game.touch(227 + i * 92, 96);
            assertEquals(5, page1());
            assertOffer(ids[i]);
            // Alternates key and touch, so both refusal paths run and both hand back to page 0.
            if (i % 2 == 0) {
                refuseByKey();
            } else {
                refuseByTouch();
            }
            assertEquals(0, page1());
            assertEquals(7, Menu_Role.getInstance().menuState);
        }
        // An unpaid answer leaves these record bytes non-negative; a paid one sets them to -1.
        assertTrue(Sms.smsRms[6] >= 0 && Sms.smsRms[7] >= 0);
    }

    @Test
    public void menuShopShortOfMoneyOffersMoney() {
        start().newGame();
        HeroControl.money = 0;
        rolePage(2);
        game.touch(230, 50);
        // Fire on a shop row with no money opens page 3, the next fire shows the notice, and the
        // third opens the money offer.
        game.key(FIRE);
        assertEquals(3, page1());
        game.key(FIRE);
        assertTrue(Play.isDrawDialog);
        game.key(FIRE);
        assertOffer(0);
        refuseByKey();
        assertFalse(Play.isSmsShop);
        assertEquals(3, page1());
        // The unpaid offer adds no money.
        assertEquals(0, HeroControl.money);
    }

    @Test
    public void chargedBoxShortOfMoneyOffersMoney() {
        start().newGame();
        HeroControl.money = 0;
        // Right to the box's column, then down until the hero faces it.
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> HeroControl.hero.px >= 214);
        game.walk(KeyEvent.KEYCODE_DPAD_DOWN, () -> HeroControl.hero.checkSprite instanceof S_Box);
        S_Box box = (S_Box) HeroControl.hero.checkSprite;
        assertTrue(box.isCharged);
        game.key(FIRE);
        assertEquals(Play.STATE_PAUSE, Play.playState);
        game.key(FIRE);
        assertTrue(Play.isDrawDialog);
        game.key(FIRE);
        assertTrue(Play.isSmsShop);
        assertOffer(0);
        refuseByTouch();
        assertEquals(Play.STATE_SCENE, Play.playState);
        // Leaving the offer unpaid leaves the box closed.
        assertFalse(World.isBoxOpen[box.spriteId]);
    }

    @Test
    public void lockedFormulaOffersTheFormulas() {
        start().newGame();
        rolePage(1);
        // A secret formula: the first tap selects it, the second tells it is locked, the third
        // closes the notice and opens the offer.
        game.touch(330, 190);
        game.touch(330, 190);
        assertTrue(Play.isDrawDialog);
        game.touch(330, 190);
        assertOffer(7);
        refuseByKey();
        assertFalse(Play.isSmsShop);
        assertEquals(0, page1());
    }

    @Test
    public void lockedFifthSkillOffersTheFlame() {
        start().newGame();
        rolePage(4);
        game.touch(300, 150);
        // Four downs move from the first skill to the fifth, the locked one.
        game.keys(KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, FIRE);
        assertTrue(Play.isDrawDialog);
        game.key(FIRE);
        assertOffer(6);
        refuseByKey();
        assertFalse(Play.isSmsShop);
        assertEquals(0, page1());
        assertEquals(5, Menu_Role.getInstance().menuState);
    }

    @Test
    public void scriptOffersItsItemAndGoesOn() {
        start().newGame();
        // The shrine's rune (trigger 1), reached around the other rune.
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> HeroControl.hero.px >= 250);
        game.walk(KeyEvent.KEYCODE_DPAD_DOWN, () -> HeroControl.hero.py >= 400);
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> Play.playState == Play.STATE_SCRIPT);
        game.fireUntil("the script's offer", () -> Play.isSmsShop);
        assertOffer(0);
        refuseByKey();
        // The script's next row opens a role-menu page.
        game.waitFor("the script's next row", 10000, () -> Play.isScriptMenu);
        assertFalse(Play.isSmsShop);
    }

    @Test
    public void unpaidReliveStartsOverWhenNothingWasSaved() {
        dieInCave();
        refuseByKey();
        game.waitFor("a new game in the field", 20000, () -> World.worldIndex == 0
                && Play.playState == Play.STATE_SCENE && HeroControl.hero.hp > 0);
    }

    @Test
    public void paidReliveRevivesInTheCave() {
        dieInCave();
        // From here on, the billing answers every request as paid.
        SmsBilling.setPaidForTest(true);
        game.key(FIRE);
        // State 2 is the "paid" notice.
        assertEquals(2, shop().menuState);
        game.key(FIRE);
        assertEquals(Play.STATE_SCENE, Play.playState);
        assertEquals(1, World.worldIndex);
        // A paid relive restores full hp in the cave instead of starting over.
        assertEquals(HeroControl.hero.getInfo((byte) 3), HeroControl.hero.hp);
    }

    @Test
    public void paidItemsGiveMoneyAndKeepTheirFlagsInTheRecord() {
        start().newGame();
        SmsBilling.setPaidForTest(true);
        int money = HeroControl.money;
        rolePage(6);
        for (int i = 0; i < 3; i++) {
            game.touch(227 + i * 92, 96);
            game.key(FIRE);
            assertEquals(2, shop().menuState);
            game.touch(30, 320);
            assertEquals(0, page1());
        }
        // Entries 0, 6 and 7 are paid; together they add 10000.
        assertEquals(money + 10000, HeroControl.money);
        // Clearing the record and loading it back shows that the flags were saved to storage, not
        // only set in memory.
        Sms.smsRms = new byte[128];
        World.loadRMS_sms();
        assertEquals(-1, Sms.smsRms[6]);
        assertEquals(-1, Sms.smsRms[7]);
    }
}
