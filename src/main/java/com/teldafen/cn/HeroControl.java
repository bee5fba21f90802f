/*
 * Keeps the player's game-wide state in static fields (level, experience, money, sp, item bags,
 * equipment, shortcut slots, pets) and drives the hero every frame through one shared instance.
 * Building that instance loads the item table and then the starting state from the "d/init.hy"
 * stream. Each update() first runs keyAction, which routes input by controlState to direct play,
 * the weapon AI, the skill AI or a scene AI, then auto-heals, counts down cooldowns, ends
 * transformation and reacts to touched boxes and NPCs. Items pass through addItem and the delete
 * methods, which keep bag 1 sorted so empty rows sit at its end.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Util;

public final class HeroControl {

    /**
     * Values of controlState chosen in stateChange; SKILL_AI_ID is the script id given to the
     * skill AI_Script.
     */
    public static final byte
    STATE_PLAYER = 0,
    STATE_AI = 1,
    STATE_SCRIPT_AI = 2,
    STATE_SKILL = 3,
    SKILL_AI_ID = 100;
    public static final short TRANSFORM_TIME = 750;
    /**
     * shortcutInfo rows are slots, with columns type, id and remaining cooldown frames; slots 0-4
     * follow KEY_SHORTCUT and slot 5 the pound key. heroEquip rows are item arrays indexed by item
     * type minus one.
     */
    public static short[][] shortcutInfo = new short[6][3], heroEquip = new short[1][],
            itemBagAll = new short[1][], difFire, makeMedicineFormula;
    /**
     * Only bag 1 holds items in the shown code; each row is type, id, count, and a row whose type
     * is 0 is empty.
     */
    public static short[][][] itemBag = new short[8][1][];
    /**
     * heroDFireLearnInfo starts at -1 in loadGameInit; makeExp feeds the medicine-making level
     * thresholds below.
     */
    public static int money = 1000, exp, lv, heroDFireLearnInfo, makeExp;
    /**
     * isTransform blocks skills and makes update count down the transformation; isCanNoChange
     * blocks shortcut slot 4; isCanSp makes skills cost no sp.
     */
    public static boolean isTransform = false,isCanNoFLY,isCanNoChange,isCanSp=false;
    /**
     * Read by keyAction each frame to decide who moves the hero.
     */
    public static byte controlState = STATE_PLAYER;
    /**
     * Rows hold pet data; -1 in column 0 marks an empty pet row.
     */
    public static short[][] petInfo;
    public static S_Hero hero;
    public static int userIndex;
    /**
     * Shared instance returned by getInstance and replaced by newHeroControl.
     */
    private static HeroControl hc;

    /**
     * Position i in this array is the shortcut slot that key uses.
     */
    private static final short[] KEY_SHORTCUT = {Data.KEY_NUM1, Data.KEY_NUM3, Data.KEY_NUM7, Data.KEY_NUM9, Data.KEY_NUM0};
    /**
     * Index 4 also counts the items of type 3 and id 8: addItem raises it and useMedicine lowers
     * it.
     */
    public static byte[] heroSkillLv = null;
    /**
     * Element 0 is set to 1 by items with effect code 26; someInfoInit clears both elements.
     */
    public static int[] medicineEffect = new int[2];
    /**
     * Frames left before update next checks for an automatic heal.
     */
    private int cd_auto_medicine = 0;
    /**
     * ai runs the current hero form's attack script, skill_ai runs skills, and scene_ai runs
     * scripts started by runSceneAI.
     */
    public AI_Script ai, scene_ai, skill_ai;
    /**
     * Set to 5 by the star key and counted down once per update.
     */
    public int keyEat;
    public boolean isKeyLocked = false, isNoFight = false; // isKeyLocked : 是否禁止操作
    /**
     * Capped at 9999 by addLuckyValue; loadGameInit sets it to 9999 when Sms.smsRms[6] is
     * negative.
     */
    public static int luckyValue = 1;

    private HeroControl() {
        init();
    }

    /**
     * Runs on each construction, so a new instance reloads the item table and resets all the
     * static game state.
     */
    public void init() {
        Item.loadItemInfo();
        loadGameInit();
    }

    /**
     * Always builds a fresh instance, so loadGameInit resets the static state again; an existing
     * hero object is kept and only rechecks its weapon effect.
     */
    public static HeroControl newHeroControl() {
        hc = new HeroControl();
        return hc;
    }

    /**
     * Lazily creates the instance on first use; later calls return the same object.
     */
    public static HeroControl getInstance() {
        if (hc == null) {
            hc = new HeroControl();
        }
        return hc;
    }

    /**
     * Only the top is capped: 9990 plus 20 gives 9999, while negative amounts lower the value
     * without a floor.
     */
    public void addLuckyValue(int i) {
        luckyValue += i;
        if (luckyValue >= 9999) {
            luckyValue = 9999;
        }
    }

    /**
     * Loads into the existing hero object from the resource named by the index, e.g. index 2 gives
     * "hero2".
     */
    public S_Hero loadHeroSprite(int heroIndex) {

        S_Hero.loadHero(hero, "hero" + heroIndex, heroIndex);
        return hero;
    }

    /**
     * Clears per-scene flags and puts currHeroIndex back to {0, 1}, the base form with slot 4
     * usable.
     */
    public void someInfoInit() {
        for (int i = 0; i < currHeroIndex.length; i++) {
            currHeroIndex[i] = 0;
            if (i == 1) {
                currHeroIndex[i] = 1;
            }
            isTransIng = false;
        }
        medicineEffect[1] = medicineEffect[0] = 0;
        Map.getInstance().resetSnow();
        Play.isSetViewPoint = false;
        isEquipFire = false;
        Play.isDrawRGB = false;
        Play.getInstance().rgbImage = null;
        Play.timeCount[0] = 0;
        Play.timeCount[1] = 0;
        Play.isScriptMenu = false;
        Play.scriptMenuIndex = 0;
        isCanNoChange = false;
        hero.isLoad = false;
        isKeyLocked = false;
        isNoFight = false;
    }

    /**
     * Resets bags, pets and stats before reading the init stream, so values missing from the
     * stream keep these defaults.
     */
    private void loadGameInit() {
        if (hero == null) {
            hero = new S_Hero();
        } else {
            hero.checkWeaponEffect();
        }
        // Every bag starts with one all-zero row, which addItem treats as a free slot.
        itemBag = new short[8][1][3];
        petInfo = new short[4][3];
        exp = 0;
        makeExp = 2040;
        hero.hp = 30000;
        sp = 30000;
        for (byte p = 0; p < petInfo.length; p++) {
            petInfo[p][0] = -1;
        }
        heroDFireLearnInfo = -1;
        World.worldMapUnlocked = new boolean[10];
        Play.worldMapTip = new short[5][4];
        for (byte p = 0; p < Play.worldMapTip.length; p++) {
            // -1 in column 0 marks a free world-map tip row.
            Play.worldMapTip[p][0] = -1;
        }
        byte count;
        // Stream layout: level short, money int, then counted lists of equipment (type, id), bag
        // items (type, id, count) and shortcuts (type, id).
        DataInputStream dis = new DataInputStream(Util.getInputStream("d/init.hy"));
        try {
            lv = dis.readShort();
            money = dis.readInt();
            luckyValue = 1;
            // A negative sms record at index 6 starts luck at its 9999 cap.
            if (Sms.smsRms[6] < 0) {
                luckyValue = 9999;
            }

            count = dis.readByte();
            for (byte i = 0; i < count; i++) {
                short type = dis.readShort();
                short id = dis.readShort();
                // Every equipment entry is written into slot 0, so with several entries the last
                // one read stays equipped.
                heroEquip[0] = Item.getNewItemInfo(type, id, 1);
            }
            byte i = 0;
            // Unfilled equipment slots become all-zero rows so later reads of column 0 see 0
            // instead of null.
            for (i = 0; i < heroEquip.length; i++) {
                if (heroEquip[i] == null) {
                    heroEquip[i] = new short[4];
                }
            }
            // Bag items go through addItem, so duplicates of one type and id stack into one row.
            count = dis.readByte();
            for (i = 0; i < count; i++) {
                addItem(Item.getNewItemInfo(dis.readShort(), dis.readShort(), dis.readShort()));
            }
            shortcutInfo = new short[6][3];
            // Slot 5 is set before the file's shortcuts are read, so a sixth file entry would
            // replace it.
            shortcutInfo[5][0] = 8;  // type
            shortcutInfo[5][1] = 5;  // id

            // File entries fill slots from 0 upward with their cooldown column left at 0.
            count = dis.readByte();
            for (i = 0; i < count; i++) {
                shortcutInfo[i][0] = dis.readShort();
                shortcutInfo[i][1] = dis.readShort();
            }
            // Set after the file entries, so slot 4 always ends as type 8, id 4 whatever the file
            // holds.
            shortcutInfo[4][0] = 8;  // type
            shortcutInfo[4][1] = 4;  // id

            // On an IOException the close is skipped and whatever was read before the failure
            // stays in place.
            dis.close();
        } catch (IOException e) {

        }
        // These World loaders run whether or not the stream was read fully.
        World.getInstance().loadHeroSkill();
        World.getInstance().loadDifFireInfo();
        World.getInstance().loadBubbleFontList();
        World.getInstance().loadMakeMedicineInfo();

    }

    public void setHeroPet(short type) {
        petInfo[0][0] = type;
    }
    public static int[] currHeroIndex = {0, 1};
    public static boolean isTransIng = false, isEquipFire;
    boolean isRepaint = false;

    /**
     * Raising is allowed only below level 29, while a zero or negative num always applies, so
     * levels can always be lowered.
     */
    public static void lvUp(int num) {

        if (lv < 29 || num <= 0) {
            lv += num;
            hero.getInfo();

            // Refills hp to the stat read through getInfo(Item.HP_MX), used elsewhere as the maximum
            // hp.
            hero.hp = hero.getInfo(Item.HP_MX);
            // addSp clamps at SP_MX, so adding SP_MX fills sp from any starting value.
            addSp(SP_MX);
            // From level 28 on the experience bar is shown full instead of restarting.
            if (lv >= 28) {
                exp = getExpMax();
            } else {
                // A gain plays effect bullet 3 and message 3; a loss resets experience to 0; num 0
                // changes neither.
                if (num > 0) {
                    S_BulletManager.getInstance().addEffectBullet(hero, 3);
                    Play.getInstance().addMessage(new short[]{3});
                } else {
                    if (num < 0) {
                        exp = 0;
                    }
                }
            }

        }
    }

    /**
     * 获取制药炼药师经验等级
     */
    public static int getMakeMedicineLv() {
        // Thresholds are cumulative totals: the starting makeExp of 2040 is not below 2040 but is
        // below 4120, so it gives level 4.
        return makeExp < 280 ? 1
                : makeExp < 960 ? 2
                : makeExp < 2040 ? 3
                : makeExp < 4120 ? 4
                : makeExp < 7200 ? 5
                : makeExp < 11480 ? 6
                : makeExp < 17160 ? 7
                : makeExp < 24440 ? 8
                : 9;
    }

    /**
     * Width of the current level's band: l*l*100 + l*100 + 80, e.g. level 4 gives 2080, which is
     * 4120 minus 2040; level 9 uses 7280, matching the cap in addMakeExp.
     */
    public static int getMakeExpMax() {
        return getMakeMedicineLv() >= 9 ? 7280 : getMakeMedicineLv() * getMakeMedicineLv() * 100 + getMakeMedicineLv() * 100 + 80;
    }

    public static int getPreLvExp() {
        // Lower threshold of the current level, matching the bounds in getMakeMedicineLv, e.g.
        // 2040 at level 4.
        return getMakeMedicineLv() == 9 ? 24440 : getMakeMedicineLv() == 8 ? 17160 : getMakeMedicineLv() == 7 ? 11480
                : getMakeMedicineLv() == 6 ? 7200 : getMakeMedicineLv() == 5 ? 4120 : getMakeMedicineLv() == 4 ? 2040
                : getMakeMedicineLv() == 3 ? 960 : getMakeMedicineLv() == 2 ? 280 : 0;
    }

    /**
     * 增加制药炼药经验
     */
    public static void addMakeExp(int e) {
        // No lower bound is applied, so a negative amount can take the total below 0.
        makeExp = makeExp + e;

        // Reaching 24440 jumps straight to 31720, which is 24440 plus the level-9 band of 7280, so
        // the level-9 bar shows full.
        if (makeExp >= 24440) {
            makeExp = 31720;
        }
    }

    public static void addExp(int e) {

        // Experience changes only below level 29.
        if (lv < 29) {
            exp += e;
            if (exp < 0) {
                exp = 0;
            }
            // At level 28 or above the excess is dropped and the bar held full.
            if (lv >= 28 && exp >= getExpMax()) {
                exp = getExpMax();
                return;
            }
            int re = 0;
            boolean b = true;
            // Spends the bar once per level gained. At level 1 the bar is 205000, so adding 210000
            // to 0 leaves 5000 and reaches level 2, whose bar of 219000 ends the loop.
            while (b) {
                re = getExpMax();
                if (exp < re) {
                    return;
                }
                exp = exp - re;
                lvUp(1);
                // lvUp fills the bar at level 28, where experience stops as above.
                b = lv < 28;
            }
        }
    }

    public static int getExpMax() {
        // lv / 9 is integer division, so the squared factor steps up at levels 9, 18 and 27. Level
        // 0 gives 200000; level 9 gives (4*45*81 + 45 + 2000)*100 = 1662500.
        return ((lv / 9 + 1) * (lv / 9 + 1) * 45 * lv * lv + lv * 5 + 2000) * 100;
    }
    /**
     * addSp keeps sp within 0..SP_MX, and a slot-4 skill needs a full SP_MX of sp.
     */
    public static int sp = 0, SP_MX = 200;

    public static void addSp(int i) {

        // Clamps instead of rejecting, e.g. sp 190 plus 30 with SP_MX 200 gives 200.
        sp += i;
        if (sp > SP_MX) {
            sp = SP_MX;
        } else if (sp < 0) {
            sp = 0;
        }
    }
    public static int[] difFireLv = new int[5];

    public void addMoney(int num) {
        int i = money;
        i += num;
        // A change that would make money negative is dropped whole rather than clamped: with 50
        // money, -80 leaves 50.
        if (i >= 0) {
            money = i;
        }
    }

    /**
     * 设置快捷栏
     */
    public void setShortcut(int index, int type, int id) {
        // A newly assigned slot starts with no cooldown.
        shortcutInfo[index][0] = (short) type;
        shortcutInfo[index][1] = (short) id;
        shortcutInfo[index][2] = 0;
    }

    /**
     * Slots 4 and 5 have extra gates. Slot 4 needs a second form index other than -1, no fire
     * equipped and changing allowed. Slot 5 needs a paying sms scene, and while Sms.smsRms[6] is
     * not negative it opens the sms shop and pauses instead of using the slot.
     */
    public void keyShortcut() {
        short id = 0;
        boolean isWork = false;
        byte i = 0;
        // The first pressed key in KEY_SHORTCUT wins. KEY_POUND checked below overrides it with
        // slot 5.
        for (i = 0; i < KEY_SHORTCUT.length; i++) {
            // With no key pressed, id stays 0 and isWork false, so nothing is used.
            if (GameMain.isKeyPressed(KEY_SHORTCUT[i])) {
                id = i;
                isWork = true;
                break;
            }
        }
        if (GameMain.isKeyPressed(Data.KEY_POUND)) {
            id = 5;
            isWork = true;
        }
        if (id == 4 && (currHeroIndex[1] == -1 || isEquipFire)) {
            return;
        }
        if (id == 4 && isCanNoChange) {//禁止变身
            return;
        }
        if (id == 5 && !Sms.isPaySmsScene()) {
            return;
        }
        if (id == 5) {
            Sms.getInstance();
            if (Sms.smsRms[6] >= 0) {
                if (Sms.isPaySmsScene()) {
                    Sms.getInstance().setSmsShop(Sms.smsArrayFire, 2);
                    Play.isSmsShop = true;
                    Play.getInstance().stateChange(Play.STATE_PAUSE);
                }
                return;
            }
        }
        // A slot is used only when its cooldown column is 0; otherwise skill slots show message 1.
        if (isWork) {
            if (shortcutInfo[id][2] == 0) {
                switch (shortcutInfo[id][0]) {
                    case Item.ITEM_MEDICINE:
                        // Medicine slots always look up bag type 3 with the slot's id.
                        if (getInstance().checkItem(3, shortcutInfo[id][1], 1)) {
                            // Items whose first effect is HP heal by their value directly and play
                            // effect 4; any other medicine goes through useMedicine, which also
                            // removes the item.
                            if (Item.ITEM_LIST[3][shortcutInfo[id][1]][6] == Item.HP) {
                                hero.addHp(Item.ITEM_LIST[3][shortcutInfo[id][1]][7]);
                                getInstance().deleteNormalItem(3, shortcutInfo[id][1], 1);
                                S_BulletManager.getInstance().addEffectBullet(hero, 4);
                            } else {
                                useMedicine(3, shortcutInfo[id][1]);
                            }
                            // Items still left put every slot of type 3 on the shared medicine
                            // cooldown; when the last one is gone the slot stays free.
                            if (getInstance().getItemNum(3, shortcutInfo[id][1]) == 0) {

                                shortcutInfo[id][2] = 0;
                            } else {
                                for (i = 0; i < shortcutInfo.length; i++) {
                                    if (shortcutInfo[i][0] == 3) {
                                        shortcutInfo[i][2] = Data.CD_USE_MEDICINE;
                                    }
                                }
                            }
                        }
                        break;
                    case Item.ITEM_SKILL:

                        // While transformed no skill runs and message 7 is shown.
                        if (!isTransform) {

                            // Slot 4 needs full sp; other slots need the skill's cost in column 4
                            // of World.heroSkillList.
                            if (sp >= (id == 4 ? SP_MX : World.heroSkillList[shortcutInfo[id][1]][4])) {
                                // Each slot holding the same skill gets the cooldown from column
                                // 6, so one use locks all copies.
                                for (i = 0; i < shortcutInfo.length; i++) {
                                    if (shortcutInfo[i][0] == 8 && shortcutInfo[i][1] == shortcutInfo[id][1]) {
                                        shortcutInfo[i][2] = World.heroSkillList[shortcutInfo[id][1]][6];
                                    }
                                }
                                // Slot 4 costs no sp and calls changeFireCell instead; other slots
                                // spend sp unless isCanSp is set.
                                if (id != 4) {
                                    if (!isCanSp) {
                                        sp -= World.heroSkillList[shortcutInfo[id][1]][4];
                                    }
                                }else {
                                    hero.changeFireCell();
                                }
                                // Adds base column 2 plus column 3 per level above 1: base 10,
                                // step 5 at skill level 3 gives 20.
                                hero.statusInfo[0][5] += World.heroSkillList[shortcutInfo[id][1]][2] + (heroSkillLv[shortcutInfo[id][1]]-1) * World.heroSkillList[shortcutInfo[id][1]][3];
                                shortcutInfo[id][2] = World.heroSkillList[shortcutInfo[id][1]][6];
                                stateChange(STATE_SKILL);
                                // Switching to STATE_SKILL first ensures skill_ai exists before
                                // its state is set from column 0.
                                skill_ai.AI_stateChange((byte) World.heroSkillList[shortcutInfo[id][1]][0]);
                            } else {
                                // A one-element short array is {0}, message 0, shown when sp is
                                // too low.
                                Play.getInstance().addMessage(new short[1]);

                            }
                        } else {
                            Play.getInstance().addMessage(new short[]{7});

                        }
                        break;
                }
            } else {
                switch (shortcutInfo[id][0]) {
                    case Item.ITEM_SKILL:
                        Play.getInstance().addMessage(new short[]{1});
                        break;
                }
            }
        }
    }

    /**
     * 使用物品
     */
    public boolean useMedicine(int type, int id) {
        // Item 8 of type 3 only lowers the count at heroSkillLv[4] and applies no effect.
        if (type == 3 && id == 8) {
            heroSkillLv[4]--;
        } else if (Item.ITEM_LIST[type][id][6] >= 20) {
            switch (Item.ITEM_LIST[type][id][6]) {
                case 20:
                    hero.setBuffFromBuffList(Item.ITEM_LIST[type][id][7]);
                    break;
                case 26:
                    medicineEffect[0] = 1;
                    break;
                case 21: {
                    for (int i = 0; i < Play.mySprite.length; i++) {
                        if (Play.mySprite[i] != null && Play.mySprite[i].isFind) {
                            Play.mySprite[i].isFind = false;
                        }
                    }
                    break;
                }
                case 28:
                    getInstance().addLuckyValue(Item.ITEM_LIST[type][id][7]);
                    break;
                case 22: {
                    lvUp(1);
                    break;
                }
                case 29:
                    addSp(Item.ITEM_LIST[type][id][7]);
                    break;
            }
        } else {
            // Column 5 counts (stat, value) pairs stored from column 6: pair i sits at 6 + 2i and
            // 7 + 2i, so with two pairs columns 6 to 9 are read.
            for (int i = 0; i < Item.ITEM_LIST[type][id][5]; i++) {
                switch (Item.ITEM_LIST[type][id][((i << 1) + 6)]) {
                    case Item.HP:
                        hero.addHp(Item.ITEM_LIST[type][id][(i << 1) + 7]);
                        break;
                    default:
                        hero.addHeroInfo(Item.ITEM_LIST[type][id][(i << 1) + 6], Item.ITEM_LIST[type][id][(i << 1) + 7]);

                }
            }
        }
        // One unit is always removed and true returned, whatever the effect or the removal result.
        deleteNormalItem(type, id, 1);
        return true;
    }

    /**
     * Selection sort on bag 1 whatever type is passed: higher types first, lower ids first within
     * a type. Empty rows have type 0 so they fall behind positive types, which keeps free rows at
     * the end where addItem and the heal scans expect them.
     */
    public void sortBag(int type) {

        short v[];
        int i, p;
        // sorts the item bag (index 1)
        for (i = 0; i < itemBag[1].length - 1; i++) {
            int maxIndex = i;
            for (p = i + 1; p < itemBag[1].length; p++) {
                if (itemBag[1][p][0] > itemBag[1][maxIndex][0] || (itemBag[1][p][0] == itemBag[1][maxIndex][0] && itemBag[1][p][1] < itemBag[1][maxIndex][1])) {
                    maxIndex = p;
                }
            }
            if (maxIndex != i) {
                v = itemBag[1][i];
                itemBag[1][i] = itemBag[1][maxIndex];
                itemBag[1][maxIndex] = v;
            }
        }
    }

    /**
     * Money adds to the balance; everything else goes to bag 1, stacking onto a row with the same
     * type and id or taking a new row.
     */
    public void addItem(short[] itemInfo) {
        byte type = 1;
        if (Item.ITEM_MONEY == itemInfo[0]) {
            type = Item.ITEM_MONEY;
        }
        // Counted before stacking, so both new and stacked copies raise heroSkillLv[4] by their
        // count.
        if (3 == itemInfo[0] && itemInfo[1] == 8) {
            if (heroSkillLv != null) {
                heroSkillLv[4] = (byte) (heroSkillLv[4] + (byte) itemInfo[2]);
            }
        }
        switch (type) {
            case Item.ITEM_MONEY:
                addMoney(itemInfo[2]);
                break;
            default:
                for (int i = 0; i < itemBag[type].length; i++) {
                    // Stacking adds the incoming count, e.g. 3 held plus 2 gives 5.
                    if (itemInfo[0] == itemBag[type][i][0] && itemInfo[1] == itemBag[type][i][1]) {
                        itemBag[type][i][2] += itemInfo[2];
                        return;
                    }
                }
                // Because the bag is kept sorted, an empty last row means at least one free row;
                // the passed array itself becomes the new row.
                if (itemBag[type][itemBag[type].length - 1][0] == 0) {
                    itemBag[type][itemBag[type].length - 1] = itemInfo;
                    sortBag(type);
                } else {
                    // A full bag grows by five rows: four full rows become nine, with the new item
                    // at index 4 and rows 5 to 8 empty.
                    short[][] v = new short[itemBag[type].length + 5][3];
                    System.arraycopy(itemBag[type], 0, v, 0, itemBag[type].length);
                    v[itemBag[type].length] = itemInfo;
                    itemBag[type] = v;
                    sortBag(type);
                }
                break;
        }
    }

    public boolean checkItem(int type, int id, int num) {
        // For money this compares the balance; a num of 0 or less always passes.
        if (num > getItemNum(type, id)) {
            return false;
        } else {
            return true;
        }
    }

    public int getItemNum(int type, int id) {
        switch (type) {
            case Item.ITEM_MONEY:
                return money;
            default:
                // Counts come from the first matching row of bag 1; absent items give 0.
                for (int i = 0; i < itemBag[1].length; i++) {
                    if (type == itemBag[1][i][0] && id == itemBag[1][i][1]) {
                        return itemBag[1][i][2];
                    }
                }
                return 0;
        }
    }

    public boolean deleteEquipItem(short[] itemInfo) {
        // Removes one unit of the first bag-1 row with the same type and id, returning false if
        // none matches.
        byte type = 1;
        for (int i = 0; i < itemBag[type].length; i++) {
            // Matched by type and id, as addItem stacks them, so a stack the item joined counts.
            if (itemBag[type][i][0] == itemInfo[0] && itemBag[type][i][1] == itemInfo[1]) {
                if (itemBag[type][i][2] > 1) {
                    itemBag[type][i][2] -= 1;
                } else {
                    // The last unit leaves an empty row, and sorting moves it to the end.
                    itemBag[type][i] = new short[4];
                    sortBag(type);
                }
                return true;
            }
        }
        return false;
    }

    public boolean deleteNormalItem(int type, int id, int num) {
        // Money is removed only when the balance covers num.
        switch (type) {
            case Item.ITEM_MONEY:
                if (money >= num) {
                    addMoney(-num);
                    return true;
                }
                break;
            default:
                for (int i = 0; i < itemBag[1].length; i++) {
                    // Only the first row holding at least num units is reduced; if none does,
                    // nothing changes and false is returned.
                    if (type == itemBag[1][i][0] && id == itemBag[1][i][1] && num <= itemBag[1][i][2]) {
                        itemBag[1][i][2] -= num;
                        // A row reaching 0 is cleared and the bag resorted so empty rows stay
                        // last.
                        if (itemBag[1][i][2] == 0) {
                            itemBag[1][i] = new short[4];
                            sortBag(1);
                        }
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    public void takeOnEquip(short[] equipInfo) {
        // Equipment is indexed by its type in [0] less one, so the weapon (type 1) wears slot 0;
        // a slot already in use goes back into the bag first.
        if (heroEquip[equipInfo[0] - 1][0] != 0) {
            // The old item returns to the bag before the new one is removed, so swapping identical
            // items stacks and then takes one back out.
            addItem(heroEquip[equipInfo[0] - 1]);
        }
        // The equipped copy always has count 1 in column 2, whatever count the bag row held.
        short tempEuip[] = new short[equipInfo.length];
        for (int i = 0; i < equipInfo.length; i++) {
            if (i != 2) {
                tempEuip[i] = equipInfo[i];
            } else {
                tempEuip[i] = 1;
            }
        }
        heroEquip[equipInfo[0] - 1] = tempEuip;
        // A weapon change reloads the form's AI script, except while transformed.
        switch (heroEquip[equipInfo[0] - 1][0]) {
            case Item.ITEM_WEAPON://武器
                hero.checkWeaponEffect();
                if (!isTransform) {
                    loadAI(currHeroIndex[0]);
                }
                break;
        }
        // One unit leaves the bag and getInfo recomputes the hero's stats with the new gear.
        deleteEquipItem(equipInfo);
        hero.getInfo();
    }

    public void takeOffEquip(short[] equipInfo) {
        // The array passed in goes back to the bag and the slot of its type becomes an empty row.
        addItem(equipInfo);
        heroEquip[equipInfo[0] - 1] = new short[4];
        hero.getInfo();
    }

    public long startTime = 0;

    public void update() {
        // Input runs before healing, cooldowns and collisions in each frame.
        keyAction();
        // The check repeats every CD_AUTO_MEDICINE frames whether or not a heal was needed.
        if (cd_auto_medicine <= 0) {
            // Triggers below 30 percent of the HP_MX stat, e.g. under 300 when the maximum is
            // 1000.
            if (hero.hp < hero.getInfo(Item.HP_MX) * 3 / 10) {
                int id = -1;
                // Picks the HP medicine with the smallest heal below 300000 among those with 0 in
                // column 4; the scan stops at the first empty row.
                int info = 300000;
                for (int i = 0; i < itemBag[1].length; i++) {
                    if (itemBag[1][i][0] == 0) {
                        break;
                    }
                    if (itemBag[1][i][0] == 3 && Item.ITEM_LIST[3][itemBag[1][i][1]][6] == Item.HP && (Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][4] == 0) && Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7] < info) {
                        info = Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7];
                        id = itemBag[1][i][1];
                    }
                }
                if (id != -1) {
                    hero.addHp(info);
                    deleteNormalItem(3, id, 1);
                    S_BulletManager.getInstance().addEffectBullet(hero, 4);
                    Play.getInstance().addMessage(new short[]{2});
                    isHaveMedicine = true;
                } else {
                    // Message 6 appears once when medicine runs out, then waits until a heal
                    // succeeds again; the star key shares this flag.
                    if (isHaveMedicine) {
                        Play.getInstance().addMessage(new short[]{6});
                        isHaveMedicine = false;
                    }
                }
            }
            cd_auto_medicine = Data.CD_AUTO_MEDICINE;
        } else {
            cd_auto_medicine--;
        }
        if (keyEat > 0) {
            keyEat--;
        }
        // Shortcut cooldowns count down one per frame to 0.
        for (int i = 0; i < shortcutInfo.length; i++) {
            if (shortcutInfo[i][2] > 0) {
                shortcutInfo[i][2]--;
            }
        }
        if (isTransform) {
            if (ai.ai_arg[4] > -1) {
                // Counts down toward -1: starting at 2, it hits -1 on the third frame, which ends
                // transformation and skips the rest of that frame.
                ai.ai_arg[4] = --ai.ai_arg[4] < -1 ? -1 : ai.ai_arg[4];
                if (ai.ai_arg[4] == -1) {
                    stateChange(STATE_AI);
                    return;
                }
            }
        }

        // Touching a trigger sprite asks the script, coin boxes open on contact, and NPCs show
        // their name tip.
        if (hero.checkCollides(hero.px, hero.py)) {
            if (hero.triggerSprite != null) {

                //询问脚本 id为此物体的id号
                Script.getInstance().checkTrigger(hero.triggerSprite.spriteId);
            }
            if (hero.checkSprite != null) {
                if (hero.checkSprite.spriteType == S_MySprite.T_BOX) {
                    if (!Play.isTip) {
                        S_Box box = (S_Box) hero.checkSprite;

                        // Only uncharged coin boxes that are still closed open on contact; other
                        // boxes open through the fire key in keyAction.
                        if (!box.isCharged && box.isCoin && !World.isBoxOpen[box.spriteId]) {

                            Item.getPrize(box.prizeId, box);
                            S_BulletManager.getInstance().addEffectBullet(box, 6);
                            World.isBoxOpen[box.spriteId] = true;
                        }
                    }
                } else if (hero.checkSprite.spriteType == S_MySprite.T_NPC) {
                    if (!Play.isTip) {
                        Dialog.getInstance().setTip(World.npcName[hero.checkSprite.spriteId], "", 0xa, 0);
                    }
                }
            }
        }
    }

    /**
     * Set when a heal succeeds so that running out shows message 6 only once.
     */
    private boolean isHaveMedicine = false;

    public void turnBacking() {
        // turnBack sets isRepaint, so the first call after it only clears the flag and the form
        // switch happens on the next call.
        if (isRepaint) {
            isRepaint = false;
        } else if (isTransIng) {
            hero.isLoad = false;
            loadHeroSprite(currHeroIndex[0]);
            loadAI(currHeroIndex[0]);
            hero.heroIndex = currHeroIndex[0];
            hero.getInfo();

            ai.AI_stateChange((byte) 0);
            hero.setAction(hero.getActionId(3));
            isTransIng = false;

            Play.isDrawDialog = false;
            isRepaint = false;
            Script.getInstance().runScript();
        }
    }

    /**
     * Play enters its script state before the chosen script starts.
     */
    public void runSceneScript(int index) {
        Play.getInstance().stateChange(Play.STATE_SCRIPT);
        Script.getInstance().runScriptSign(index);
    }

    public void setDialogSprite(int id, int runTime, int colorIndex, int[] spriteInfo) {
        // Applies to the first dialog sprite with a matching id only.
        for (int i = 0; i < Play.mySprite_len; i++) {
            if (Play.mySprite[i].spriteType == S_MySprite.T_DIALOG && Play.mySprite[i].spriteId == id) {
                ((S_Dialog) Play.mySprite[i]).setSprite(runTime, colorIndex, spriteInfo);
                break;
            }
        }
    }

    private void keyAction() {
        // A locked key state ignores every key, soft keys included.
        if (!isKeyLocked) {
            // The pause menu does not open while the screen is dark.
            if (GameMain.isKeyPressed(Data.KEY_LEFT_SOFT) && !GameMain.getInstance().isScreenDark) {
                Play.getInstance().stateChange(Play.STATE_PAUSE_MENU);
            } else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
               Menu_Role.getInstance().initRightsoftMenu();
                Sms.getInstance().setSmsShop(Sms.smsArrayShop, 0);
                Play.getInstance().stateChange(Play.STATE_RIGHTSOFT_MENU);
            } else {
                // A running faint buff blocks all control states.
                if (hero.buffState[Data.BUFF_FAINT][0] <= 0) {
                    switch (controlState) {
                        case STATE_PLAYER:
                            // Only one direction applies per frame, checked up, down, left, right;
                            // with none held the hero stands.
                            if (GameMain.isKeyHold(Data.KEY_UP)) {
                                hero.setDirection(S_MySprite.D_UP);
                                hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_WALK));
                                hero.walk();
                            } else if (GameMain.isKeyHold(Data.KEY_DOWN)) {
                                hero.setDirection(S_MySprite.D_DOWN);
                                hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_WALK));
                                hero.walk();
                            } else if (GameMain.isKeyHold(Data.KEY_LEFT)) {
                                hero.setDirection(S_MySprite.D_LEFT);
                                hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_WALK));
                                hero.walk();
                            } else if (GameMain.isKeyHold(Data.KEY_RIGHT)) {
                                hero.setDirection(S_MySprite.D_RIGHT);
                                hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_WALK));
                                hero.walk();
                            } else {
                                hero.setAction_keyHold(hero.getActionId(S_MySprite.ACTION_STAY));
                            }
                            if (!isNoFight) {
                                if (GameMain.isKeyHold(Data.KEY_FIRE)) {
                                    boolean isAttack = true;
                                    // Fire acts on a faced box or NPC instead of attacking; an
                                    // already-opened box falls back to attacking.
                                    if (hero.checkSprite != null) {
                                        switch (hero.checkSprite.spriteType) {
                                            case S_MySprite.T_BOX:
                                                isAttack = false;
                                                if (!World.isBoxOpen[hero.checkSprite.spriteId]) {
                                                    S_Box box = (S_Box) hero.checkSprite;
                                                    // Charged boxes hand off to Play and stop key
                                                    // handling for this frame.
                                                    if (box.isCharged) {
                                                        Play.getInstance().setOpenChargedBox(box);

                                                        return;
                                                    } else if (!box.isCoin) {
                                                        Item.getPrize(box.prizeId, box);
                                                        S_BulletManager.getInstance().addEffectBullet(box, 6);
                                                        World.isBoxOpen[box.spriteId] = true;
                                                    }
                                                } else {
                                                    isAttack = true;
                                                }

                                                break;
                                            case S_MySprite.T_NPC:
                                                //检测脚本事件
                                                isAttack = false;
                                                Script.getInstance().checkDialog(hero.checkSprite.spriteType, hero.checkSprite.spriteId);
                                                break;
                                        }
                                    }
                                    if (isAttack) {
                                        stateChange(STATE_AI);
                                    } else {
                                        // Only run when fire was used on a box or NPC rather than
                                        // for an attack.
                                        GameMain.isKeyPressed(Data.KEY_FIRE);
                                    }
                                } else if (GameMain.isKeyPressed(Data.KEY_STAR)) {
                                    keyEat = 5;
                                    // Unlike the auto-heal, the star key picks the strongest
                                    // eligible HP medicine.
                                    if (hero.hp < hero.getInfo(Item.HP_MX)) {
                                        int id = -1;
                                        int info = 0;
                                        for (int i = 0; i < itemBag[1].length; i++) {
                                            if (itemBag[1][i][0] == 0) {
                                                break;
                                            }
                                            if (itemBag[1][i][0] == 3 && Item.ITEM_LIST[3][itemBag[1][i][1]][6] == Item.HP && (Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][4] == 0) && Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7] > info) {
                                                info = Item.ITEM_LIST[itemBag[1][i][0]][itemBag[1][i][1]][7];
                                                id = itemBag[1][i][1];
                                            }
                                        }
                                        if (id != -1) {
                                            hero.addHp(info);
                                            deleteNormalItem(3, id, 1);
                                            S_BulletManager.getInstance().addEffectBullet(hero, 4);
                                            isHaveMedicine = true;
                                        } else {
                                            if (isHaveMedicine) {
                                                Play.getInstance().addMessage(new short[]{6});
                                                isHaveMedicine = false;
                                            }
                                        }
                                    }

                                } else {
                                    // Shortcuts work only for forms with index below 5.
                                    if (currHeroIndex[0] < 5) {// 限制使用技能
                                        keyShortcut();
                                    }
                                }
                            }

                            break;
                        case STATE_AI:
                            GameMain.getInstance().keyFireDelay();
                            // When the AI script ends, control returns to the player and keys are
                            // handled again in the same frame.
                            if (!ai.update()) {
                                stateChange(STATE_PLAYER);
                                keyAction();
                            }
                            break;
                        case STATE_SKILL:
                            if (!skill_ai.update()) {
                                stateChange(STATE_PLAYER);
                                hero.getInfo();//结束以后重新getInfo  防止别的地方deleteBuff 不能起效
                                keyAction();
                            }

                            break;
                        case STATE_SCRIPT_AI:
                            // A finished scene AI is freed after control returns, so scene_ai is
                            // null until runSceneAI builds another.
                            if (!scene_ai.update()) {
                                stateChange(STATE_PLAYER);
                                freeScriptAI();
                                keyAction();
                            }
                            break;

                    }

                }
            }
        }
    }

    /**
     * Money messages carry code 5 and the amount; other items carry code 4 with type, id and
     * count.
     */
    public void getItem_message(int type, int id, int num) {
        switch (type) {
            case Item.ITEM_MONEY:
                Play.getInstance().addMessage(new short[]{5, (short) num});
                break;
            default:
                Play.getInstance().addMessage(new short[]{4, (short) type, (short) id, (short) num});
                break;
        }
    }

    /**
     * States other than AI and skill only set controlState.
     */
    public void stateChange(byte state) {
        controlState = state;
        switch (state) {
            // Entering STATE_AI resets the loaded ai to state 0, so ai must already exist through
            // loadAI.
            case STATE_AI:
                initAI();
                break;
            case STATE_SKILL:
                // The skill AI is built once and reused by later skills.
                if (skill_ai == null) {
                    skill_ai = new AI_Script(hero, HeroControl.SKILL_AI_ID);
                }
                break;
        }
    }

    public void initAI() {
        ai.AI_stateChange((byte) 0);
    }

    public void loadAI(int heroIndex) {
        // The old script is freed before its replacement is built.
        if (ai != null) {
            ai.free();
            ai = null;
        }
        // Form index maps to script id index + 51, e.g. form 0 uses script 51.
        ai = new AI_Script(hero, heroIndex + 51);
    }

    /**
     * The scene AI starts at state 0 and then takes over input through STATE_SCRIPT_AI.
     */
    public void runSceneAI(int id) {
        scene_ai = new AI_Script(hero, id);
        scene_ai.AI_stateChange((byte) 0);
        stateChange(STATE_SCRIPT_AI);
    }

    /**
     * Needs a live scene_ai; keyAction calls it once the scene AI finishes.
     */
    public void freeScriptAI() {
        scene_ai.free();
        scene_ai = null;
    }

    public void setPet(int pet) {
    }

    /**
     * Records the form change and shows the flight-mode hint dialog; turnBacking carries out the
     * change on a later call.
     */
    public void turnBack(int id) {
        isTransIng = true;
        isRepaint = true;
        currHeroIndex[0] = id;
        hero.setAction(hero.getActionId(S_MySprite.ACTION_STAY));
        Dialog.getInstance().setDialog(12, "进入飞行状态，方向键控制方向，确定键攻击".toCharArray());
    }
}
