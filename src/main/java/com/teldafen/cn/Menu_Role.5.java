package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public final class Menu_Role {

    public static S_Effect_Large uiTile;
    public static S_Effect_Large effect_head1, effect_head2;
    public static S_Effect itemPic;
    public boolean drawInfo;
    public int menuState1;
    int tempCount;
    private int start = 0;
    int fireX = 255;
    private int roleFrameIndex = 0;
    private int makeRectW = 20;
    public int[] heroProOrder = {4, 6, 5, 7, 2, 3};

    public void drawMakeMedicine(Graphics gra) {
        drawCom(gra, 1);
        int i, j;
        //背景
        for (i = 0; i < 6; i++) {
            uiTile.drawFrame(gra, 9, 160 + 82 * i, 62);
            Draw.drawFonts(gra, WORD_INFO[1][28 + i], 1, 161 + 82 * i, 52, Graphics.HCENTER | Graphics.VCENTER);
        }
        gra.setColor(0);
        gra.fillRoundRect(403 + 2, 90 + 2, 155, 16, 14, 14);
        Draw.setClipRect(true);
        // The filled width of the 155 px bar is the level progress times 155 divided by
        // getMakeExpMax(). For example, 30 of 60 gives 77 px. getMakeExpMax() must not be zero, or
        // the integer division throws.
        Draw.setClipRect(403 + 2, 90 + 2, ((HeroControl.makeExp - HeroControl.getPreLvExp()) * 155) / HeroControl.getMakeExpMax(), 16);
        uiTile.drawFrame(gra, 8, 511, 109);
        Draw.setClipRect(false);
        Draw.drawCompareNum(gra, HeroControl.makeExp - HeroControl.getPreLvExp(), HeroControl.getMakeExpMax(), 483, 88);
        uiTile.drawFrame(gra, 9, 537, 278);
        drawRGBRect(gra, 154, 230, 336, 120);
        Draw.drawFonts(gra, WORD_INFO[1][24], 2, 329, 89, 0);
        Draw.drawFonts(gra, WORD_INFO[1][24 + HeroControl.getMakeMedicineLv()], 2, 285, 89, 0);
        gra.drawString(World.heroName[0], 220, 89, 0);
        for (j = 0; j < 3; j++) {
            gra.setColor(0x637bad);
            // makeMedicineInfo holds three entries per recipe: name at *3, description at *3+1 and
            // the not-yet-received text at *3+2. Recipes 0 and 1 are the fixed bottom row, and the
            // tab rows start at recipe 2 with a stride of 4 per tab. For example, start 0, point1
            // 1, j 0 gives recipe 6, entries 18 to 20.
            Draw.drawFonts(gra, World.makeMedicineInfo[(start * 4 + j + point1 * 4 + 2) * 3], 0, 214 + j * 140, 130, 0);//炼药 名字
            // In each formula row, [0] == -1 marks an empty recipe. [1] is the material count,
            // then pairs of item id at i*2+2 and amount at i*2+3.
            if (HeroControl.makeMedicineFormula[(start + point1) * 4 + j + 2][0] != -1) {
                itemPic.drawFrame(gra, Item.ITEM_LIST[3][start * 4 + j + point1 * 4 + 2][0], 217 + j * 140, 166);//炼药 物品
            }
        }
        Draw.drawFonts(gra, WORD_INFO[12][0], 1, 204, 180, 0);
        // The first two recipes are drawn apart from the tab rows, 120 px apart.
        for (j = 0; j < 2; j++) {
            gra.setColor(0x637bad);
            Draw.drawFonts(gra, World.makeMedicineInfo[j * 3], 0, 364 + j * 120, 180, 0);//炼药 名字
            if (HeroControl.makeMedicineFormula[j][0] != -1) {
                itemPic.drawFrame(gra, Item.ITEM_LIST[3][j][0], 367 + j * 120, 216);//炼药 物品
            }
        }
        Draw.drawFonts(gra, WORD_INFO[0][16], 1, 538, 269, Graphics.HCENTER | Graphics.VCENTER);
        // This local variable hides the field of the same name for the rest of the method.
        int tempCount;
        if (point3 == 1) {//成药
            // A negative smsRms[7] lets the description and materials show. Otherwise only the
            // in-progress message is drawn.
            if (Sms.smsRms[7] < 0) {//可以炼药
                //名字
                for (i = 0; i < World.makeMedicineInfo[point2 * 3 + 1].length; i++) {
                    // The description wraps at 14 glyphs per line, 22 px apart. For example, glyph
                    // 15 lands at x 167 + 1*22, on the second line.
                    Draw.drawFont(gra, World.makeMedicineInfo[point2 * 3 + 1][i], 3, 167 + i % 14 * 22, 246 + i / 14 * 22);
                }
                //制药所需原材料
                for (i = 0; i < HeroControl.makeMedicineFormula[point2][1]; i++) {
                    if (HeroControl.makeMedicineFormula[point2][0] != -1) {
                        if (HeroControl.getInstance().checkItem(2, HeroControl.makeMedicineFormula[point2][i * 2 + 2], HeroControl.makeMedicineFormula[point2][i * 2 + 3])) {
                            // Materials sit one line below the last description line: (length - 1)
                            // / 14 extra lines of 22 px. For example, a length of 20 puts them at
                            // y 290. Item names come in pairs in ITEM_NAME, so the id is doubled.
                            Draw.drawFonts(gra, Item.ITEM_NAME[2][HeroControl.makeMedicineFormula[point2][i * 2 + 2] * 2], 3, 167 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 0);
                            Draw.drawFonts(gra, WORD_INFO[11][0], 3, 233 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 0);
                            Draw.drawNum(gra, HeroControl.makeMedicineFormula[point2][i * 2 + 3], 245 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 7, 0);

                        } else {
                            // Materials the hero lacks are drawn in red. The -1 style lets the
                            // colour set here take effect.
                            gra.setColor(0xff0000);
                            Draw.drawFonts(gra, Item.ITEM_NAME[2][HeroControl.makeMedicineFormula[point2][i * 2 + 2] * 2], -1, 167 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 0);
                            Draw.drawFonts(gra, WORD_INFO[11][0], -1, 233 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 0);
                            Draw.drawNum(gra, HeroControl.makeMedicineFormula[point2][i * 2 + 3], 245 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 7, 0);
                        }
                    }
                }
            } else {//在炼药中
                Draw.drawFonts(gra, WORD_INFO[0][7], 3, 167, 246, 0);
            }
        } else {//右边物品栏 图鉴 点击
            // isGet uses the same recipe index as makeMedicineInfo. -1 means the recipe has not
            // been received, and then only the entry at *3+2 is shown.
            if (World.isGet[start * 4 + point2 + point1 * 4 + 2] != -1) {//已领取
                //名字
                for (i = 0; i < World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1].length; i++) {
                    Draw.drawFont(gra, World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1][i], 3, 167 + i % 14 * 22, 246 + i / 14 * 22);
                }
                //制药所需原材料
                tempCount = HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][1];
                for (i = 0; i < tempCount; i++) {
                    if (HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][0] != -1) {
                        if (HeroControl.getInstance().checkItem(2, HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][i * 2 + 2], HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][i * 2 + 3])) {//是否包含
                            // Here the materials wrap three per row, 103 px apart across and 22 px
                            // down.
                            Draw.drawFonts(gra, Item.ITEM_NAME[2][HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][i * 2 + 2] * 2], 3, 167 + i % 3 * 103, 268 + ((World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1].length - 1) / 14) * 22 + i / 3 * 22, 0);
                            Draw.drawFonts(gra, WORD_INFO[11][0], 3, 233 + i % 3 * 103, 268 + ((World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1].length - 1) / 14) * 22 + i / 3 * 22, 0);
                            Draw.drawNum(gra, HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][i * 2 + 3], 245 + i % 3 * 103, 268 + ((World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1].length - 1) / 14) * 22 + i / 3 * 22, 7, 0);
                        } else {
                            gra.setColor(0xff0000);
                            Draw.drawFonts(gra, Item.ITEM_NAME[2][HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][i * 2 + 2] * 2], -1, 167 + i % 3 * 103, 268 + ((World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1].length - 1) / 14) * 22 + i / 3 * 22, 0);
                            Draw.drawFonts(gra, WORD_INFO[11][0], -1, 233 + i % 3 * 103, 268 + ((World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1].length - 1) / 14) * 22 + i / 3 * 22, 0);
                            Draw.drawNum(gra, HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][i * 2 + 3], 245 + i % 3 * 103, 268 + ((World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1].length - 1) / 14) * 22 + i / 3 * 22, 7, 0);
                        }
                    }
                }
            } else {//没领取
                //名字
                for (i = 0; i < World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 2].length; i++) {
                    Draw.drawFont(gra, World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 2][i], 3, 167 + i % 14 * 22, 246 + i / 14 * 22);
                }
            }
        }
        //炼药 选择框
        if (point3 == 1) {
            // The choose boxes follow the active area. point3 == 1 selects the bottom row;
            // otherwise the tab item and the tab header are used.
            drawChooseBox(gra, 2, 110, 37, 323 + point2 * 120, 172);
            drawChooseBox(gra, 2, 100, 35, 196, 173);
        } else {
            drawChooseBox(gra, 2, 110, 37, 176 + point2 * 140, 122);
            drawChooseBox(gra, 2, 67, 50, 126 + point1 * 82, 11);
        }
        switch (menuState1) {
            case 0:
                break;
            case 1:
                drawMenuBG(gra, 190, 55, 260, 250, true);
                drawYorN(gra, 195, 55, 250, 245);
                uiTile.drawFrame(gra, 47, 320, 220);
                uiTile.drawFrame(gra, 30, 368, 167);
                gra.setColor(0xaaffb1);
                // makeRectW >> 1 centres the striped bar on x 320. The four fills stack at 3 px
                // steps from y 206.
                gra.fillRect(320 - (makeRectW >> 1), 206, makeRectW, 3);
                gra.setColor(0x3eff49);
                gra.fillRect(320 - (makeRectW >> 1), 209, makeRectW, 3);
                gra.setColor(0x00db10);
                gra.fillRect(320 - (makeRectW >> 1), 212, makeRectW, 3);
                gra.setColor(0x3eff49);
                gra.fillRect(320 - (makeRectW >> 1), 215, makeRectW, 2);
                // fireX sets where frame 48 is drawn along this bar.
                uiTile.drawFrame(gra, 48, fireX, 220);
                break;
            case 2:
                break;
        }
        GameMain.getInstance().drawCmd(gra, true);
    }
    private int point1, point2, point3;

    private void drawShortcuts(Graphics gra, int y, int point) {
        World.ui.drawFrame(gra, 22, 320, y);
        for (int i = 0; i < 4; i++) {
            // Shortcut types 0 and 8 are drawn without a count. Every other type shows the amount
            // the hero holds.
            switch (HeroControl.shortcutInfo[i][0]) {
                default:
                    getInstance().drawItemPic(gra, HeroControl.shortcutInfo[i][0], HeroControl.shortcutInfo[i][1], HeroControl.getInstance().getItemNum(HeroControl.shortcutInfo[i][0], HeroControl.shortcutInfo[i][1]), 292 + i * 28, y + 1);
                    break;
                case 0:
                case 8:
                    getInstance().drawItemPic(gra, HeroControl.shortcutInfo[i][0], HeroControl.shortcutInfo[i][1], 291 + i * 28, y);
                    break;
            }
        }
        World.ui.drawFrame(gra, 5, 320, y);
        drawChooseBox(gra, 0, 24, 24, 266 + point * 28, y - 25);
        World.ui.drawFrame(gra, 6, 320, y);
    }

    public void drawItemPic(Graphics gra, int type, int index, int num, int x, int y) {
        // A zero or negative count draws the type 0 slot, which paints nothing.
        if (num > 0) {
            drawItemPic(gra, type, index, x, y);
            Draw.drawNum(gra, num, x - 6, y - 12, 1, 24);
        } else {
            drawItemPic(gra, 0, 0, x, y);
        }
    }

    public void drawItemPic(Graphics gra, int type, int index, int x, int y) {
        switch (type) {
            case 0:
                break;
            case 8:
                // Type 8 entries take their icon from column 5 of heroSkillList, not from
                // ITEM_LIST.
                itemPic.drawFrame(gra, World.heroSkillList[index][5], x, y);
                break;
            default:
                // Column 3 plus 31 selects a backing frame. It is painted before the item icon in
                // column 0, so the icon stays on top.
                itemPic.drawFrame(gra, Item.ITEM_LIST[type][index][3] + 31, x, y);
                itemPic.drawFrame(gra, Item.ITEM_LIST[type][index][0], x, y);
                break;
        }
    }

    private void drawMoney(Graphics gra, int x, int y) {
        uiTile.drawFrame(gra, 14, x - 10, y + 15);
        Draw.drawNum(gra, HeroControl.money, x, y, 1, 20);
    }

    /**
     * Types 0 and 1 are the 138 px bars. Type 2 is the 140 px bar built from modules.
     */
    private void drawHeroBloodBar(Graphics gra, int type, int x, int y) {//类别 x y
        switch (type) {
            case 0://经验
                gra.setColor(0);
                gra.fillRect((x - 69), (y - 6), 138, 6);
                //边框 背景
                Draw.setClipRect(true);
                // This uses the same /100 scaling as the status screen. getExpMax() below 100
                // makes the divisor zero.
                Draw.setClipRect((x - 69), (y - 6), (HeroControl.exp / 100) * 138 / (HeroControl.getExpMax() / 100), 10);
                uiTile.drawFrame(gra, 31, x, y);
                Draw.setClipRect(false);
                Draw.drawCompareNum(gra, HeroControl.exp, HeroControl.getExpMax(), x, y);
                break;
            case 1://炼药经验
                gra.setColor(0);
                gra.fillRect((x - 69), (y - 6), 138, 6);
                Draw.setClipRect(true);
                Draw.setClipRect((x - 69), (y - 6), ((HeroControl.makeExp - HeroControl.getPreLvExp()) * 138) / HeroControl.getMakeExpMax(), 10);
                uiTile.drawFrame(gra, 32, x, y);
                Draw.setClipRect(false);
                Draw.drawCompareNum(gra, HeroControl.makeExp - HeroControl.getPreLvExp(), HeroControl.getMakeExpMax(), x, y);
                break;
            case 2:
                uiTile.drawMoudle(gra, 28, x, y, 0);
                Draw.drawCompareNum(gra, HeroControl.exp, HeroControl.getExpMax(), x + 34, y + 1);
                Draw.setClipRect(true);
                // Unlike the other bars, exp is multiplied by 140 without scaling down first.
                Draw.setClipRect(x, (y + 2), (HeroControl.exp * 140) / HeroControl.getExpMax(), 10);
                uiTile.drawMoudle(gra, 30, x, y, 0);
                Draw.setClipRect(false);
                break;
        }
    }
//=====================================================绘图与逻辑=================================================

    public void drawHeroState(Graphics gra) {
        drawCom(gra, 0);
        gra.setColor(0);
        gra.fillRoundRect(344, 19, 155, 16, 14, 14);
        gra.fillRoundRect(391, 53, 155, 16, 14, 14);
        //边框 背景
        Draw.setClipRect(true);
        // Both values are divided by 100 first so the product with 155 stays small. For example,
        // exp 5000 of 10000 gives 50 * 155 / 100 = 77 px. getExpMax() must be at least 100, or the
        // divisor becomes zero.
        Draw.setClipRect((344), (19), (HeroControl.exp / 100) * 155 / (HeroControl.getExpMax() / 100), 16);
        uiTile.drawFrame(gra, 7, 450, 36);
        // The second bar reuses the clip mode opened above. Only the clip rectangle changes, so
        // both bars are drawn before it is turned off.
        Draw.setClipRect((391), (53), ((HeroControl.makeExp - HeroControl.getPreLvExp()) * 155) / HeroControl.getMakeExpMax(), 16);
        uiTile.drawFrame(gra, 8, 497, 70);
        Draw.setClipRect(false);
        Draw.drawCompareNum(gra, HeroControl.exp, HeroControl.getExpMax(), 420, 15);
        Draw.drawCompareNum(gra, HeroControl.makeExp - HeroControl.getPreLvExp(), HeroControl.getMakeExpMax(), 468, 50);
        uiTile.drawFrame(gra, 2, 217, 239);//武林
        uiTile.drawFrame(gra, 9, 413, 234);//战力
        uiTile.drawFrame(gra, 14, 348, 349);//金钱 
        for (int i = 0; i < 3; i++) {
            //各种属性
            gra.setColor(0);
            gra.fillRoundRect(336 + i * 107, 83, 54, 35, 14, 14);
            gra.setColor(0x5b2d2f);
            gra.drawRoundRect(336 + i * 107, 83, 54, 35, 14, 14);
            Draw.drawFonts(gra, WORD_INFO[1][2 + i], 1, 290 + i * 107, 89, 0);
            Draw.drawNum(gra, HeroControl.hero.getInfo((byte) heroProOrder[i]), 366 + i * 107, 100, 4, 3);
        }
        for (int j = 0; j < 3; j++) {
            //各种属性
            gra.setColor(0);
            gra.fillRoundRect(363 + j * 107, 131, 54, 35, 14, 14);
            gra.setColor(0x5b2d2f);
            gra.drawRoundRect(363 + j * 107, 131, 54, 35, 14, 14);
            Draw.drawFonts(gra, WORD_INFO[1][5 + j], 1, 317 + j * 107, 137, 0);
            // Index 4 shows luckyValue instead of heroProOrder[4]. The other five values come from
            // hero.getInfo in heroProOrder order.
            Draw.drawNum(gra, j + 3 == 4 ? HeroControl.luckyValue : HeroControl.hero.getInfo((byte) heroProOrder[j + 3]), 392 + j * 107, 149, 4, 3);
        }

        //气血
        gra.setColor(0x5b2d2f);
        gra.drawRoundRect(121, 177, 338, 62, 14, 14);
        // The hero portrait is loaded once on first draw and then kept in the static field.
        if (effect_head1 == null) {
            effect_head1 = S_Effect_Large.loadEffect_large("f/0");
            effect_head1.setActionOnce(1);
        }
        // The pet portrait loads only when petInfo[0][0] is not -1. Its file is offset by one
        // because f/0 is the hero.
        if (effect_head2 == null && HeroControl.petInfo[0][0] != -1) {
            effect_head2 = S_Effect_Large.loadEffect_large("f/" + (HeroControl.petInfo[0][0] + 1));
        }
        // The clip limits the hero portrait to its frame. It is then reset to the full 640x360
        // screen before the other drawing.
        gra.setClip(120, 0, 116, 175);
        effect_head1.setPosition(127, 112);
        effect_head1.paintXY(gra);
        effect_head1.nextAction();
        gra.setClip(0, 0, 640, 360);
        if (effect_head2 != null) {
            effect_head2.setPosition(520, 226);
            effect_head2.paintXY(gra);
            effect_head2.nextAction();
            for (int i = 0; i < World.petName[HeroControl.petInfo[0][0]].length; i++) {
                Draw.drawFont(gra, World.petName[HeroControl.petInfo[0][0]][i], 1, 192 + i % 12 * 22, 253 + i / 12 * 30);//名字
            }
        }
        // level 29 uses its own entry instead of (lv - 1) / 9
        Draw.drawFonts(gra, WORD_INFO[1][8 + (HeroControl.lv == 29 ? 4 : (HeroControl.lv - 1) / 9)], 2, 280 - (HeroControl.lv == 28 ? 44 : 0), 15, 0);
        // The rank within a group is drawn only up to lv 27. For example, lv 10 gives entry 15.
        if (HeroControl.lv <= 27) {
            Draw.drawFonts(gra, WORD_INFO[1][15 + ((HeroControl.lv - 1) % 9)], 2, 236, 15, 0);
        }

        Draw.drawFonts(gra, WORD_INFO[1][24], 2, 307, 47, 0);
        Draw.drawFonts(gra, WORD_INFO[1][24 + HeroControl.getMakeMedicineLv()], 2, 263, 47, 0);
        Draw.drawFonts(gra, WORD_INFO[1][0], 1, 415, 225, Graphics.HCENTER | Graphics.VCENTER);
        // Entry 2 is used once the weapon level in heroEquip[0][3] passes 8; otherwise entry 0.
        Draw.drawFonts(gra, Item.ITEM_NAME[1][HeroControl.heroEquip[0][3] > 8 ? 2 : 0], 1, 285, 210, 2);
        Draw.drawNum(gra, HeroControl.money, 348, 329, 4, 20);

        if (drawInfo) {
            //武器属性
            gra.setColor(0);
            gra.fillRoundRect(136, 240, 305, 71, 14, 14);
            gra.setColor(0x5b2d2f);
            gra.drawRoundRect(136, 240, 305, 71, 14, 14);
            for (int i = 0; i < 4; i++) {
                Draw.drawFonts(gra, WORD_INFO[1][2 + i], 6, 168 + i % 2 * 120, 252 + i / 2 * 22, 0);
                Draw.drawNum(gra, Item.getWeaponPro(i * 2 + 7), 218 + i % 2 * 120, 256 + i / 2 * 22, 4, 0);
            }
        } else {
            // The marker steps 5 px per frame across 65 positions (0 to 64) and then wraps to 0.
            gra.drawLine(127 + roleFrameIndex * 5, 239, 130 + roleFrameIndex * 5, 239);
            roleFrameIndex++;
            if (roleFrameIndex > 64) {
                roleFrameIndex = 0;
            }
        }
        switch (menuState1) {
            case 1:
                drawMenuBG(gra, 190, 55, 260, 250, true);
                drawYorN(gra, 195, 55, 250, 245);
                Draw.drawFonts(gra, Item.ITEM_NAME[1][0], 3, 320, 107, Graphics.HCENTER | Graphics.VCENTER);
                uiTile.drawFrame(gra, 49, 326, 139);
                for (int i = 0; i < 4; i++) {
                    Draw.drawFonts(gra, WORD_INFO[1][2 + i], 3, 225 + i % 2 * 95, 147 + i / 2 * 22, 0);
                    uiTile.drawFrame(gra, 49, 283 + i % 2 * 95, 166 + i / 2 * 22);
                    // The gain preview at level 8 is the difference of getWeaponPro between the
                    // two levels. Otherwise it is base * (level + 1) * 10 / 100. For example, a
                    // base of 50 at level 2 gives 15.
                    Draw.drawNum(gra, HeroControl.heroEquip[0][3] == 8
                            ? Item.getWeaponPro(i * 2 + 7, HeroControl.heroEquip[0][3] + 2) - Item.getWeaponPro(i * 2 + 7)
                            : Item.ITEM_LIST[1][0][i * 2 + 7] * (HeroControl.heroEquip[0][3] + 1) * 10 / 100,
                            320 + i % 2 * 95 - 30, 154 + i / 2 * 22, 1, 0);
                }
                Draw.drawFonts(gra, WORD_INFO[1][34], 3, 240, 200, 0);
                gra.setColor(0xff0000);
                // The current level is drawn as level + 1 and the next as level + 2, so
                // heroEquip[0][3] counts from 0.
                Draw.drawNum(gra, HeroControl.heroEquip[0][3] + 1, 262, 124, 7, 0);
                Draw.drawNum(gra, HeroControl.heroEquip[0][3] + 2, 352, 124, 7, 17);
                Draw.drawNum(gra, HeroControl.heroEquip[0][3] + 1, 374, 200, 7, 0);
                Draw.drawFonts(gra, WORD_INFO[1][36], 3, 382, 200, 0);
                Draw.drawFonts(gra, Item.ITEM_NAME[4][0], 3, 232, 222, 0);
                Draw.drawFonts(gra, WORD_INFO[1][35], 3, 310, 222, 0);
                for (int i = 0; i < 2; i++) {
                    Draw.drawFonts(gra, WORD_INFO[1][37], 3, 274 + i * 86, 124, 0);
                }

                break;
            case 2:
                break;
        }
        GameMain.getInstance().drawCmd(gra, true);
    }

    public void drawMenuBG(Graphics gra, int x, int y, int w, int h, boolean isYN) {
        gra.setColor(0x150011);
        gra.fillRect(x, y, w, h);
        gra.setColor(0x2b0102);
        gra.fillRect(x, y, w, 5);
        gra.fillRect(x, y + h - 5, w, 5);
        gra.fillRect(x, y, 5, h);
        gra.fillRect(x + w - 5, y, 5, h);
        // The corner frames are drawn only when the panel is at least 56 px tall.
        if (h >= 56) {
            uiTile.drawFrame(gra, 34, x, y);
            uiTile.drawFrame(gra, 33, x + w, y);
            uiTile.drawFrame(gra, 32, x, y + h);
            uiTile.drawFrame(gra, 31, x + w, y + h);
        }
    }
}
