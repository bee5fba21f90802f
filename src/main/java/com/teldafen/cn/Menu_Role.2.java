package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public final class Menu_Role {

    public static S_Effect itemPic;

    public static S_Effect_Large uiTile;

    public int menuState1;

    private short[] arg;

    private int point1, point2, point3, point5;

    private int point6, point7, point8;

    private int pointArg1, pointArg2;
    int tempCount;

    private int length = 0;

    private int start = 0;

    int fireX = 255;

    int fireStep = 4;
    boolean isPlus = true;

    private int roleFrameIndex2 = 0;
    private int makeRectW = 20;

    private void keyMakeMedicine() {
        switch (menuState1) {
            case 0:
                // While a dialog is open, the confirm key only closes it. point8 == 1 means the
                // dialog was the missing-formula notice, which then opens the SMS shop.
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(16)) {
                        Play.isDrawDialog = false;
                        switch (point8) {
                            case 1:
                                Sms.getInstance().setSmsShop(Sms.smsArrayFormula, 2);
                                Play.isSmsShop = true;
                                menuState1 = 2;
                                point8 = 0;
                                break;
                        }
                    }
                    break;
                }

                if (GameMain.isKeyPressed(4)) {

                } else if (GameMain.isKeyPressed(16)) {

                    // Formula ids are laid out in rows of four starting at id 2, so the selected
                    // row and column map to (start + point1) * 4 + 2 + point2. In the point3 == 1
                    // tab, point2 is the id itself. The same expression recurs throughout the
                    // refining state.
                    if (point3 == 0 && World.isGet[(start + point1) * 4 + 2 + point2] == -1) {
                        Dialog.getInstance().setDialog(5, "未获得此丹方！".toCharArray());
                        break;
                    }
                    // The second-tab formula check only applies once Sms.smsRms[7] is
                    // non-negative.
                    if (Sms.smsRms[7] >= 0) {
                        if (point3 == 1) {
                            Dialog.getInstance().setDialog(5, "未获得丹方!".toCharArray());
                            point8 = 1;
                            break;
                        }
                    }
                    if (checkIsMake(point3 == 0 ? (start + point1) * 4 + 2 + point2 : point2)) {
                        // width of the success zone depends on the gap between formula level and refining level
                        if (point3 == 1 || HeroControl.medicineEffect[0] > 0) {
                            makeRectW = 130;
                        } else {

                            if ((start + point1) + 3 - HeroControl.getMakeMedicineLv() > 2) {
                                makeRectW = 13;
                            } else if ((start + point1) + 3 - HeroControl.getMakeMedicineLv() < -2) {
                                makeRectW = 117;
                            } else {
                                // Width grows 15 per level the refining level exceeds the formula
                                // level (row + 3) and shrinks 15 per level below it. For example,
                                // at refining level 5 on row 0 the width is (5 - 3) * 15 + 50 =
                                // 80. Gaps beyond ±2 are clamped to 13 or 117.
                                makeRectW = (HeroControl.getMakeMedicineLv() - ((start + point1) + 3)) * 15 + 50;
                            }
                        }
                        menuState1 = 1;
                    } else {
                        Dialog.getInstance().setDialog(5, "材料不足!可到宝库里的随身商店购买！".toCharArray());
                    }
                }
                break;
            case 1:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;

                        Play.freshBg();
                        menuState1 = 0;
                    }
                    break;
                }
                if (GameMain.isKeyPressed(16)) {
                    // Each formula row holds the yield at [0] and the material count at [1], then
                    // one (item id, amount) pair per material from [2]; every pair is removed here
                    // whether the refining succeeds or fails.
                    for (int i = 0; i < HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][1]; i++) {
                        HeroControl.getInstance().deleteNormalItem(2, HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][i * 2 + 2], HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][i * 2 + 2 + 1]);
                    }
                    short tempMakeNum = HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][0];
                    // The refining experience is the last element of the medicine's item entry.
                    int exp = Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2].length - 1];
                    // The success zone is centred on x = 320 and is makeRectW wide. With makeRectW
                    // = 80 it spans 280..360; a needle outside it yields half the experience and
                    // 1–2 dregs (item 26) instead of the medicine.
                    if (fireX < 320 - (makeRectW >> 1) || fireX > (makeRectW >> 1) + 320) {
                        HeroControl.addMakeExp(exp / 2);
                        short tempCount = (short) Tools.getRandom(1, 2);
                        Dialog.getInstance().setDialog(5, ("炼制失败!得到" + exp / 2 + "点炼药经验，" + tempCount + "个药渣").toCharArray());
                        HeroControl.getInstance().addItem(new short[]{3, 26, tempCount});
                    } else {
                        HeroControl.getInstance().addItem(new short[]{3, (short) ((point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2), tempMakeNum});
                        HeroControl.addMakeExp(exp);
                        Dialog.getInstance().setDialog("炼制成功".toCharArray(), "获得".toCharArray(), World.makeMedicineInfo[((point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2) * 3], WORD_INFO[11][0], tempMakeNum, ("得到" + exp + "点炼药经验").toCharArray());
                    }
                    // A one-shot effect widens the zone to 130 and is spent by the first attempt,
                    // whether it succeeds or fails.
                    if (HeroControl.medicineEffect[0] > 0) {
                        HeroControl.medicineEffect[0] = 0;
                    }
                    // Each attempt consumes items, so the game is saved immediately into the slot
                    // matching the current save index.
                    World.getInstance().saveRMS(World.curRmsIndex == 0 ? "dpcq2_1" : "dpcq2_2");
                } else if (GameMain.isKeyPressed(8192)) {
                    menuState1 = 0;
                } else {
                    // The needle reverses at either bound of 260..380 and also every 20 ticks, so
                    // its direction cannot be predicted from position alone.
                    if (fireX >= 380 || fireX <= 260 || tempCount % 20 == 0) {
                        isPlus = !isPlus;
                    }
                    tempCount++;

                    // The speed is rerolled every 5 ticks. The first reroll starts from the
                    // initial step of 4 and takes the wider range; after that, steps stay between
                    // 5 and about 15.
                    if (tempCount % 5 == 0) {

                        if (fireStep < 5) {
                            fireStep = Tools.getRandom(0, 20) + 5;
                        } else {
                            fireStep = Tools.getRandom(0, 10) + 5;
                        }
                    }
                    if (isPlus) {

                        fireX += fireStep;
                    } else {
                        fireX -= fireStep;
                    }
                    // Clamping keeps the needle inside the drawn 260..380 track even when a large
                    // step overshoots.
                    if (fireX >= 380) {
                        fireX = 380;
                    }
                    if (fireX <= 260) {
                        fireX = 260;
                    }
                }
                break;
            case 2:
                if (!Sms.getInstance().keySmsShop()) {
                    Play.isSmsShop = false;
                    Play.freshBg();
                    menuState1 = 0;
                }
                break;
        }
    }

    private void keyD_Fire() {
        switch (menuState1) {
            case 0:

                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(16)) {
                        Play.isDrawDialog = false;
                    }
                    break;
                }
                if (GameMain.isKeyPressed(16)) {
                    if ((HeroControl.heroDFireLearnInfo < 0 && point1 == 2) || (HeroControl.heroDFireLearnInfo < 1 && point1 == 3)) {
                        Dialog.getInstance().setDialog(5, "未获得！".toCharArray());
                        break;
                    }
                    updateEquip();
                    menuState1 = 1;
                }
                break;
            case 1:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(16)) {
                        Play.isDrawDialog = false;
                    }
                    break;
                }
                if (GameMain.isKeyPressed(8192)) {
                    menuState1 = 0;
                } else if (GameMain.isKeyPressed(4)) {

                    // The bag is shown six items per row with two rows visible. The cursor row is
                    // pulled up when scrolling would leave it past the last item.
                    if (start + 1 < (length - 1) / 6) {
                        start++;
                        if (((point2 + start) * 6 + point3) >= length) {
                            point2--;
                        }
                    }
                } else if (GameMain.isKeyPressed(8)) {

                    if (start > 0) {
                        start--;
                    }
                } else if (GameMain.isKeyPressed(16)) {
                    if (HeroControl.difFireLv[point1] >= 15000) {
                        Dialog.getInstance().setDialog(5, "已满级！".toCharArray());
                        break;
                    }
                    arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                    point6 = 1;
                    // The fire points one item gives are stored in the second-to-last element of
                    // its entry. point7 is always that value times the chosen count point6.
                    point7 = point6 * Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_LIST[arg[0]][arg[1]].length - 2];
                    menuState1 = 2;
                }
                break;
            case 2:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {

                        Play.isDrawDialog = false;
                        // After the confirmation dialog, return to the fire list if the bag is now
                        // empty, otherwise to the item grid.
                        if (length <= 0) {
                            point5 = 0;
                            menuState1 = 0;
                        } else {
                            menuState1 = 1;
                        }
                    }
                    break;
                }
                if (GameMain.isKeyPressed(2)) {
                    point7 = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_LIST[arg[0]][arg[1]].length - 2];
                    // wrapping below 1 jumps to the largest count that is owned and still useful
                    point6 = --point6 < 1 ?
                            (point7 <= 0 ? arg[2] : arg[2] > (15000 - HeroControl.difFireLv[point1] - 1) / point7 + 1 ? (15000 - HeroControl.difFireLv[point1] - 1) / point7 + 1 : arg[2])
                            : point6;
                    point7 *= point6;
                } else if (GameMain.isKeyPressed(1)) {
                    point7 = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_LIST[arg[0]][arg[1]].length - 2];
                    // Raising the count wraps back to 1 once the current total would reach 15000
                    // or exceed the amount owned.
                    point6 =
                            ((point7 * point6 + HeroControl.difFireLv[point1]) >= 15000 ? 1
                            : ++point6 > arg[2] ? 1 : point6);

                    point7 *= point6;
                } else if (GameMain.isKeyPressed(4112)) {
                    updateEquip();
                    Dialog.getInstance().setDialog(5, "凝火成功！".toCharArray());
                    // The level is capped at 15000, so points beyond the cap from the last item
                    // are lost.
                    HeroControl.difFireLv[point1] += point7;
                    if (HeroControl.difFireLv[point1] >= 15000) {
                        HeroControl.difFireLv[point1] = 15000;
                    }

                    System.out.println();

                    // Only the first fire raises SP_MX: to 250 at level 5000 and to 300 at 15000.
                    if (point1 == 0) {
                        if (HeroControl.difFireLv[0] >= 15000) {
                            HeroControl.SP_MX = 300;
                        } else if (HeroControl.difFireLv[0] >= 5000) {
                            HeroControl.SP_MX = 250;
                        }
                    }
                    HeroControl.getInstance().deleteNormalItem(arg[0], arg[1], point6);
                } else if (GameMain.isKeyPressed(8192)) {
                    menuState1 = 1;
                }
                break;
        }
    }

    private void drawDifFire(Graphics gra) {

        drawCom(gra, 3);

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                uiTile.drawFrame(gra, 9, i * 255 + 245, j * 127 + 68);

                Draw.setClipRect(true);
                // The bar has two stages: 0..5000, then 5000..15000 measured over 10000. Both are
                // scaled into 122 pixels, so level 10000 fills (10000 - 5000) * 122 / 10000 = 61.
                Draw.setClipRect(i * 368 + 128, 0,
                        (HeroControl.difFireLv[j * 2 + i] < 5000 ? HeroControl.difFireLv[j * 2 + i] : HeroControl.difFireLv[j * 2 + i] - 5000) * 122 / (HeroControl.difFireLv[j * 2 + i] < 5000 ? 5000 : 10000), 360);
                uiTile.drawFrame(gra, 26, i * 368 + 234, j * 127 + 136);
                Draw.setClipRect(false);

                gra.setColor(0x4e3c48);
                gra.drawRoundRect(i * 368 + 127, j * 127 + 119, 123 + 1, 16 + 1, 8, 8);

                itemPic.drawFrame(gra, i + 27 + j * 2, i * 400 + 172, j * 127 + 66);

                Draw.drawFonts(gra, WORD_INFO[0][15], 1, i * 255 + 245, j * 127 + 60, 3);
                Draw.drawFonts(gra, World.difFireInfo[(j * 2 + i) * 3], 1, i * 400 + 170, j * 127 + 95, 3);

                // The stage label index is 1 below 5000, 2 below 15000, and 3 at the maximum.
                Draw.drawFonts(gra, WORD_INFO[13][(HeroControl.difFireLv[j * 2 + i] < 5000 ? 0 : HeroControl.difFireLv[j * 2 + i] < 15000 ? 1 : 2) + 1], 2, i * 400 + 170 + (i == 0 ? World.difFireInfo[(j * 2 + i) * 3].length * 22 - 24 : -77 + 3), j * 127 + 95, 3);

                // The number readout uses the same two-stage split as the bar.
                Draw.drawCompareNum(gra, HeroControl.difFireLv[j * 2 + i] < 5000 ? HeroControl.difFireLv[j * 2 + i] : HeroControl.difFireLv[j * 2 + i] - 5000, HeroControl.difFireLv[j * 2 + i] < 5000 ? 5000 : 10000, i * 368 + 188, j * 127 + 115);

            }
        }
        itemPic.drawFrame(gra, 26, 374, 136);

        Draw.drawFonts(gra, World.difFireInfo[12], 1, 372, 165, 3);

        drawRGBRect(gra, 170, 271, 408, 72);
        for (int i = 0; i < World.difFireInfo[point1 * 3 + 1].length; i++) {
            Draw.drawFont(gra, World.difFireInfo[point1 * 3 + 1][i], 3, 198 + i % 17 * 22, 284 + i / 17 * 22);
        }
        if (point1 < 4) {
            drawChooseBox(gra, 2, 68, 52, point1 % 2 * 255 + 211, point1 / 2 * 127 + 0 + 15);
        } else {
            drawChooseBox(gra, 2, 68, 42, 337, 122 + 12);
        }
        switch (menuState1) {
            case 1:
            case 2:
                drawMenuBG(gra, 175, 35, 445, 285, true);
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 6; j++) {
                        uiTile.drawFrame(gra, 15, j * 62 + 259, i * 62 + 110);
                    }
                }

                drawRGBRect(gra, 217, 185, 336, 120);

                // scroll bar
                gra.setColor(0x17020b);
                gra.fillRect(587, 77, 23+1, 158+2);
                gra.setColor(0x661a26);
                gra.drawLine(588, 77, 588, 77 + 148);
                gra.drawLine(588 + 21, 77, 588 + 21, 77 + 148);
                uiTile.drawFrame(gra, 23, 588 + 23, 77 + 1);
                uiTile.drawFrame(gra, 24, 588 + 23, 77 + 1 + 148 + 1);
                if ((length - 1) / 6 >= 2) {
                    // The thumb is drawn only when there are at least two rows to scroll. It moves
                    // 121 pixels across the scroll range from the first to the last start row.
                    uiTile.drawFrame(gra, 22, 588 + 23 + 1, 77 + 16 + (start * 121 / ((length - 1) / 6 - 1)));
                }

                int endCount = length;
                // Only two rows (12 slots) are drawn, starting at row start.
                if ((start + 2) * 6 < length) {
                    endCount = (start + 2) * 6;
                }
                for (int i = (start * 6); i < endCount; i++) {
                    drawItemPic(gra, HeroControl.itemBag[1][i][0], HeroControl.itemBag[1][i][1], HeroControl.itemBag[1][i][2], (i % 6) * 62 + 256, (i / 6 - start) * 62 + 107);
                }

                // The selected slot is read even when the bag is empty; only the text below is
                // guarded by length > 0.
                short[] itemInfo = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                pointArg1 = itemInfo[0];
                pointArg2 = itemInfo[1];
                if (length > 0) {

                    drawItemName(gra, pointArg1, pointArg2, 228, 215, 0);

                    Draw.drawFonts(gra, WORD_INFO[8][8], 3, 378, 215, 0);
                    Draw.drawNum(gra, (Item.ITEM_LIST[pointArg1][pointArg2][2] * 15 / (point1 == 0 ? 10 : 15)), 420, 215, 7, 0);
                    drawItemInfo(gra, pointArg1, pointArg2, 228, (237), 14);
                    gra.setColor(0xff0000);

                    Draw.drawFonts(gra, WORD_INFO[0][17], -1, 228, 193, 0);
                    arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                    Draw.drawNum(gra, Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_LIST[arg[0]][arg[1]].length - 2], 310, 197, 4, 17);
                    Draw.drawFonts(gra, WORD_INFO[0][18], -1, 328, 193, 0);

                }


                drawChooseBox(gra, 2, 57, 57, 203 + point3 * 62, 52 + point2 * (62 + 0));
                uiTile.drawFrame(gra, 13, 588 + 22, 77 + 234);
                break;

        }
        if (menuState1 == 2) {
            drawMenuBG(gra, 220, 60, 200, 240, true);
            drawYorN(gra, 225, 60, 190, 235);
            Draw.drawFonts(gra, WORD_INFO[0][15], 3, 320, 92, 3);
            Draw.drawFonts(gra, WORD_INFO[8][3], 0, 275, 150, 3);
            Draw.drawFonts(gra, WORD_INFO[0][19], 0, 275, 210, 3);
            Draw.drawNum(gra, point6, 350, 140, 4, 3);
            Draw.drawNum(gra, point7, 350, 200, 4, 3);


            if (point6 > 1) {
                int frameOffset;
                // Shifting the arrows 2 pixels every fifth frame makes them pulse.
                if (roleFrameIndex2 % 5 == 0) {
                    frameOffset = 2;
                } else {
                    frameOffset = 0;
                }
                frameOffset += 322;
                Draw.fillTriangle(gra, frameOffset, 133, 5, 0);
            }
            // The arrows hint which direction can still change the count: left when above 1, right
            // while below the amount owned.
            if (point6 < arg[2]) {
                Draw.fillTriangle(gra, 355 + 22 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 1);
            }
        }
        GameMain.getInstance().drawCmd(gra, true);
    }

    private void keyTask() {
        if (GameMain.isKeyPressed(4)) {
            // Scrolling only applies to the second list (point2 == 1) and keeps four entries
            // visible.
            if (point2 == 1 && start + 4 < length) {
                start++;
            }
        } else if (GameMain.isKeyPressed(8)) {
            if (point2 == 1 && start > 0) {
                start--;
            }
        } else if (GameMain.isKeyPressed(3)) {
            // Switching between lists resets the cursor and scroll position, then rebuilds the
            // entries.
            point2 = point2 == 1 ? 0 : 1;
            point1 = 0;
            start = 0;
            updateTask(point2);
        }
    }

    private void updateTask(int index) {

        length = 0;
        // Tasks from index 200 up are counted if in progress (1..98) or completed (-1).
        for (int i = 200; i < World.taskName.length; i++) {
            if ((World.taskInfo[i] > 0 && World.taskInfo[i] < 99) || World.taskInfo[i] == -1) {
                length++;
            }
        }
        // one extra slot for the current main task
        length++;
        arg = new short[length];

        // slot 0: the current main task
        for (int i = 99; i > 0; i--) {
            if (World.taskInfo[i] > 0 && World.taskInfo[i] < 99) {
                arg[0] = (short) i;
                break;
            }
        }
        int tempC = 1;
        // In-progress side tasks are listed first, then completed ones, each from the highest
        // index down.
        for (int i = World.taskName.length - 1; i > 199; i--) {
            if (World.taskInfo[i] > 0 && World.taskInfo[i] < 99) {
                arg[tempC++] = (short) i;
            }
        }
        for (int i = World.taskName.length - 1; i > 199; i--) {
            if (World.taskInfo[i] == -1) {
                arg[tempC++] = (short) i;
            }
        }
    }

    /**
     * Resets the shop cursor and scroll to the first entry of the first shop list.
     */
    private void updateMenuShop() {
        length = World.shopList[0].length;
        start = 0;
        pointArg1 = pointArg2 = point2 = point3 = 0;
    }
}
