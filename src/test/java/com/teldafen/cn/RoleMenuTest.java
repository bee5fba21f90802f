package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;

import java.util.function.BooleanSupplier;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * The role menu the left soft key opens in a scene: each page's job from a new game, by keys and
 * touches. Tabs are the left column, 50 px each; the back button is at (580,300).
 */
public class RoleMenuTest extends GameTest {
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

    private Menu_Role menu;

    /**
     * Holds a key until the game has acted on it, so that a slow frame on a loaded machine cannot
     * miss a press (a release clears the key's bit).
     */
    private void press(int keyCode, BooleanSupplier acted) {
        game.hold(keyCode, 15000, acted);
    }

    /** The same for a touch at x,y of the 640x360 screen. */
    private void tap(int x, int y, BooleanSupplier acted) {
        game.holdTouch(x, y, 15000, acted);
    }

    private void closeDialog() {
        press(FIRE, () -> !Play.isDrawDialog);
    }

    /** Starts a new game and opens the role menu with the left soft key. */
    private void openMenu() {
        start().newGame();
        menu = Menu_Role.getInstance();
        press(KeyEvent.KEYCODE_MENU, () -> Play.playState == Play.STATE_PAUSE_MENU);
    }

    /** Opens the page of tab i (0 state .. 6 system) with a touch on the left column. */
    private void tab(int i) {
        tap(50, 30 + i * 50, () -> menu.menuState == i + 1);
    }

    private static String dialog() {
        assertTrue("a dialog is shown", Play.isDrawDialog);
        return new String((char[]) get(Dialog.getInstance(), "dialogChar"));
    }

    private static int count(int type, int id) {
        return HeroControl.getInstance().getItemNum(type, id);
    }

    @Test
    public void stateUpgradeUsesAStone() {
        openMenu();
        press(FIRE, () -> menu.menuState1 == 1);
        press(FIRE, () -> Play.isDrawDialog);
        assertEquals("强化成功", dialog());
        assertEquals(1, HeroControl.heroEquip[0][3]);
        assertEquals(4, count(4, 0));
        closeDialog();
        // the back button leaves the menu for the scene
        tap(600, 320, () -> Play.playState == Play.STATE_SCENE);
    }

    @Test
    public void stateUpgradeWithoutStonesSaysNotEnough() {
        openMenu();
        HeroControl.getInstance().deleteNormalItem(4, 0, count(4, 0));
        tab(0);
        tap(410, 208, () -> menu.menuState1 == 1);
        tap(219, 273, () -> Play.isDrawDialog);
        assertEquals("炎星石不足", dialog());
        assertEquals(0, HeroControl.heroEquip[0][3]);
        assertEquals(1, menu.menuState1);
    }

    /** Opens the medicine page and starts recipe 2 (first slot of the first tab): the needle runs. */
    private void startRecipe2() {
        tab(1);
        tap(230, 139, () -> menu.menuState1 == 1);
    }

    @Test
    public void medicineNeedleInTheBandMakesMedicine() {
        openMenu();
        // a perfect-refining pill taken before: the band covers the whole track
        HeroControl.medicineEffect[0] = 1;
        int exp = HeroControl.makeExp;
        startRecipe2();
        press(FIRE, () -> Play.isDrawDialog);
        assertEquals("炼制成功", dialog());
        assertEquals(3, count(3, 2));
        assertEquals(2, count(2, 0));
        assertEquals(2, count(2, 1));
        assertEquals(exp + 60, HeroControl.makeExp);
        assertEquals(0, HeroControl.medicineEffect[0]);
        closeDialog();
        assertEquals(0, menu.menuState1);
    }

    @Test
    public void medicineNeedleOutsideGivesDregs() {
        openMenu();
        // a beginner refiner: the band is 20 px around the middle of the 260..380 track
        HeroControl.makeExp = 0;
        startRecipe2();
        game.waitFor("needle at an end", 20000, () -> {
            int x = getInt(menu, "fireX");
            return x == 260 || x == 380;
        });
        press(FIRE, () -> Play.isDrawDialog);
        assertTrue(dialog().startsWith("炼制失败"));
        assertEquals(30, HeroControl.makeExp);
        assertTrue(count(3, 26) > 2);
        assertEquals(2, count(3, 2));
        assertEquals(2, count(2, 0));
    }

    @Test
    public void shopBuysSellsAndUses() {
        openMenu();
        tab(2);
        // buy two of the first shop item at 1.5 times its price of 10
        tap(230, 50, () -> menu.menuState1 == 2);
        press(FIRE, () -> menu.menuState1 == 3);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> getInt(menu, "itemCount") == 2);
        press(FIRE, () -> Play.isDrawDialog);
        assertEquals("购买成功！", dialog());
        assertEquals(4970, HeroControl.money);
        assertEquals(7, count(3, 0));
        press(FIRE, () -> menu.menuState1 == 0);
        // the bag tab: sell the whole stack in the second slot, 4/1 x2 at 10
        press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> getInt(menu, "point1") == 1);
        game.touch(292, 50);
        tap(292, 50, () -> menu.menuState1 == 2);
        press(FIRE, () -> menu.menuState1 == 4);
        press(FIRE, () -> Play.isDrawDialog);
        assertEquals("出售成功！", dialog());
        assertEquals(4990, HeroControl.money);
        assertEquals(0, count(4, 1));
        press(FIRE, () -> menu.menuState1 == 0);
        // the second slot now holds the healing medicine 3/0
        HeroControl.hero.addHp(-100);
        int hp = HeroControl.hero.hp;
        tap(292, 50, () -> menu.menuState1 == 2);
        press(FIRE, () -> Play.isDrawDialog);
        assertEquals("物品使用成功！", dialog());
        assertEquals(6, count(3, 0));
        assertTrue(HeroControl.hero.hp > hp);
    }

    @Test
    public void shopShortOfMoneyOpensSmsShop() {
        openMenu();
        HeroControl.getInstance().addMoney(-HeroControl.money);
        tab(2);
        tap(230, 50, () -> menu.menuState1 == 2);
        press(FIRE, () -> menu.menuState1 == 3);
        press(FIRE, () -> Play.isDrawDialog);
        assertEquals("金钱不足！", dialog());
        press(FIRE, () -> Play.isSmsShop);
        assertEquals(0, Sms.getInstance().getCurSmsInfo());
        // the billing stand-in answers unpaid: no money arrives and the shop closes
        press(FIRE, () -> Sms.getInstance().menuState == 3);
        press(FIRE, () -> !Play.isSmsShop);
        assertEquals(3, menu.menuState1);
        assertEquals(0, HeroControl.money);
    }

    @Test
    public void fireIsFedFromTheBag() {
        openMenu();
        tab(3);
        tap(240, 40, () -> menu.menuState1 == 1);
        // 4/1 x2 in the second bag slot, 20 fire points each
        game.touch(292, 75);
        tap(292, 75, () -> menu.menuState1 == 2);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> getInt(menu, "itemCount") == 2);
        press(FIRE, () -> Play.isDrawDialog);
        assertEquals("凝火成功！", dialog());
        assertEquals(40, HeroControl.difFireLv[0]);
        assertEquals(0, count(4, 1));
    }

    @Test
    public void skillUpgradeUsesFenxuePowder() {
        openMenu();
        // the powder count the skill page reads agrees with the bag
        assertEquals(count(3, 8), HeroControl.heroSkillLv[4]);
        tab(4);
        tap(230, 60, () -> Play.isDrawDialog);
        assertEquals("焚血散不足，请炼制焚血散", dialog());
        closeDialog();
        // one powder found, as a drop gives it
        HeroControl.getInstance().addItem(new short[] {3, 8, 1});
        tap(230, 60, () -> Play.isDrawDialog);
        assertEquals("技能升级成功", dialog());
        assertEquals(2, HeroControl.heroSkillLv[0]);
        assertEquals(0, count(3, 8));
        assertEquals(0, HeroControl.heroSkillLv[4]);
    }

    @Test
    public void taskPageListsMainAndSideTasks() {
        openMenu();
        // the side task the Elder gives when asked for help
        World.taskInfo[200] = 1;
        tab(5);
        assertEquals(1, ((short[]) get(menu, "arg"))[0]);
        press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> getInt(menu, "point2") == 1);
        assertEquals(2, getInt(menu, "length"));
        assertEquals(200, ((short[]) get(menu, "arg"))[1]);
        // its name in white, in the first column of the side list
        game.idle(200);
        assertEquals(Color.WHITE, game.screen().getPixel(391, 78));
    }

    @Test
    public void systemSavesSetsSoundShowsHelpAndExits() throws Exception {
        openMenu();
        tab(6);
        tap(440, 230, () -> menu.menuState1 == 1);
        tap(320, 160, () -> Play.isDrawDialog);
        assertEquals("存档成功!", dialog());
        assertEquals(1, RecordStore.openRecordStore("dpcq2_1", false).getNumRecords());
        press(FIRE, () -> menu.menuState1 == 0);
        tap(540, 230, () -> menu.menuState1 == 2);
        int level = Sound.soundLevel;
        press(KeyEvent.KEYCODE_DPAD_RIGHT, () -> Sound.soundLevel == level + 1);
        tap(380, 250, () -> menu.menuState1 == 0);
        tap(440, 300, () -> menu.menuState1 == 3);
        press(KeyEvent.KEYCODE_DPAD_DOWN, () -> getInt(menu, "point2") == 1);
        tap(420, 290, () -> menu.menuState1 == 0);
        tap(540, 300, () -> menu.menuState1 == 4);
        tap(320, 160, () -> game.screenObject() == Menu.getInstance());
    }
}
