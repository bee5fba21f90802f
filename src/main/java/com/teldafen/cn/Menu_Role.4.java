package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public final class Menu_Role {

    //武将装备的选项对应的显示文字
    private final static byte[][] MENU_EQUIP_OPTION = {
        {16, 11}, {7, 11},
        {16, 2, 11}, {2, 11},
        {16, 2, 11}, {17, 11}
    };
    //是否需要重绘菜单
    public static boolean isDraw = true;
    public int menuState;
    public int menuState1;
    private int point1, point2, point3, point4;
    private int point5, point6, point7;
    private int pointArg1, pointArg2;
    private int point9;
    private int start = 0;
    private int start1 = 0;
    //当前列表的物品数
    private int length = 0;
    private short[] arg;
    public int menuMoveX;
    private int roleFrameIndex = 0;
    private int roleFrameIndex2 = 0;
    //制药条的宽度
    private int makeRectW = 20;
    public static S_Effect_Large effect_head1;
    public static S_Effect_Large effect_head2;
    public static S_Effect_Large uiTile;

    int tempCount;
    int fireX = 255, fireStep = 4;
    boolean isPlus = true;

    public void menuStateChange(int menuState) {
        // The cast to byte keeps only the low 8 bits of the state.
        this.menuState = (byte) menuState;
        roleFrameIndex2 = 0;
        //菜单二级对话的状态
        menuState1 = 0;
        point1 = 0;
        point2 = 0;
        point3 = 0;
        point4 = 0;
        point5 = 0;
        //每页的起点
        start = 0;
        start1 = 0;

        if (Play.isDrawDialog) {
            Play.isDrawDialog = false;
        }
        switch (menuState) {
            case 0:
            case 1:
                // The portraits are loaded once and cached in static fields. The pet portrait is
                // loaded only when petInfo[0][0] is not -1, and dropped when it becomes -1.
                if (effect_head1 == null) {
                    //让脸动起来
                    effect_head1 = S_Effect_Large.loadEffect_large("f/0");
                    effect_head1.setActionOnce(1);
                }
                if (effect_head2 == null) {
                    //让脸动起来
                    if (HeroControl.petInfo[0][0] != -1) {
                        effect_head2 = S_Effect_Large.loadEffect_large("f/" + (HeroControl.petInfo[0][0] + 1));
                    }
                } else if (HeroControl.petInfo[0][0] == -1) {
                    effect_head2 = null;
                }
                break;
            case 3:
                updateMenuShop();
                break;
            case 5:
                updateSkill();
                break;
            case 6:
                updateTask(0);
                break;
        }
        // Forces a redraw, because render only paints while isDraw is true.
        isDraw = true;
    }

    public void drawMenuMain(Graphics g, int menuIndex) {
        for (int i = 0; i < 7; i++) {
            // The selected entry is drawn twice. The highlight frame is offset by menuMoveX and
            // clipped to x at 238 or more. Then the normal frame is drawn over it, 2 pixels to the
            // right of the unselected entries.
            if (i == menuIndex) {
                //设置裁剪区不画出来那个角色选择的花
                Draw.setClipRect(true);
                Draw.setClipRect(238, 0, 640, 360);
                //画白色选择情况
                uiTile.drawFrame(g, i + 9, menuMoveX + 217, i * 43 + 72);
                Draw.setClipRect(false);
                //画出来本身的颜色
                uiTile.drawFrame(g, i + 2, 217, i * 43 + 72);
            } else {
                uiTile.drawFrame(g, i + 2, 215, i * 43 + 72);
            }
        }

    }

    //主要绘制函数
    public void render(Graphics gra) {

        // Drawing happens only when isDraw is set, and the flag is cleared afterwards, so an
        // unchanged screen is not repainted.
        if (isDraw) {
            switch (menuState) {
                case 0:
                    drawHeroState(gra);
                    break;
                case 1:
                    drawHeroState(gra);
                    break;
                case 2:
                    drawMakeMedicine(gra);
                    break;
                case 3:
                    drawMenuShop(gra);
                    break;
                case 4:
                    drawDifFire(gra);
                    break;
                case 5:
                    drawSkill(gra);
                    break;
                case 6:
                    drawTask(gra);
                    break;
                case 7:
                    drawSystem(gra);
                    break;
            }
            isDraw = false;
        }
    }

    //帮助界面
    public void drawHelp(Graphics gra, int point) {
        killY();
        drawMenuBG(gra, 190, 55, 260, 250, true);
        drawYorN(gra, 195, 55, 250, 245);
        // The scroll range is length - 5 while six lines are shown per page.
        drawScrollbar(gra, 160, point, HELP1.length - 5, 419, 99);
        Draw.drawFonts(gra, Menu.WORD_INFO[3], 1, 320, 92, 3);
        gra.setColor(0x4F73A8);
        for (int k = 0; k < 6; k++) {
            // Lines past the end of the text are skipped, so a short text leaves empty rows.
            if (k + point < HELP1.length) {
                gra.drawString(HELP1[k + point], 302, k * 25 + 105, 17);
            }
        }
    }

    //关于界面
    public void drawAbout(Graphics gra, int point) {
        killY();
        drawMenuBG(gra, 190, 55, 260, 250, true);
        drawYorN(gra, 195, 55, 250, 245);
        drawScrollbar(gra, 160, point, Menu.About.length - 5, 419, 99);
        Draw.drawFonts(gra, Menu.WORD_INFO[4], 1, 320, 92, 3);
        gra.setColor(0x4F73A8);
        for (int k = 0; k < 6; k++) {
            if (k + point < Menu.About.length) {
                gra.drawString(Menu.About[k + point], 302, k * 25 + 105, 17);
            }
        }
    }

    public void drawRGBRect(Graphics gra, int x, int y, int w, int h) {
        drawRGBRect(gra, x, y, w, h, 0, 24, 24);
    }

    //用半透明色块平铺矩形区域，并画出边框
    public void drawRGBRect(Graphics gra, int x, int y, int w, int h, int colorIndex, int rgbW, int rgbH) {
        // Colour index 0 fills with translucent red and index 1 with a darker, mostly opaque fill.
        // Any other index leaves the tile fully transparent.
        int[] rgbData = new int[rgbW * rgbH];
        for (int i = 0; i < rgbData.length; i++) {
            if (colorIndex == 0) {
                rgbData[i] = 0x22FF0000;
            } else if (colorIndex == 1) {
                rgbData[i] = 0xC0150011;
            }
        }
        // Only whole tiles are drawn, so any remainder of w or h that is not a multiple of the
        // tile size stays unfilled inside the border. For example, w 408 with tile width 24 gives
        // 17 tiles.
        for (int i = 0; i < w / rgbW; i++) {
            for (int j = 0; j < h / rgbH; j++) {
                gra.drawRGB(rgbData, 0, rgbW, x + i * rgbW, y + j * rgbH, rgbW, rgbH, true);
            }
        }
        gra.setColor(0x723147);
        gra.drawRect(x, y, w, h);
    }

    public void drawMenuShop(Graphics gra) {
        drawCom(gra, 2);
        //画出商店栏的状态
        uiTile.drawFrame(gra, point1 == 0 ? 16 : 17, 178, 134);
        uiTile.drawFrame(gra, point1 == 1 ? 16 : 17, 178, 259);
        uiTile.drawFrame(gra, 23, 611, 43);
        uiTile.drawFrame(gra, 24, 611, 297);
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 6; j++) {
                //物品格子
                uiTile.drawFrame(gra, 15, 259 + 62 * j, 83 + i * 62);

            }
        }
        drawRGBRect(gra, 217, 228, 336, 120);
        gra.setColor(0x1A0009);
        gra.drawLine(177, 5, 177, 355);
        gra.setColor(0x631A25);
        gra.drawLine(176, 5, 176, 355);
        //滑动条
        gra.setColor(0x17020B);
        gra.fillRect(587, 42, 24, 230);
        //两条竖线

        gra.setColor(0x661A26);
        gra.drawLine(588, 42, 588, 272);
        gra.drawLine(609, 42, 609, 272);
        if ((length - 1) / 6 >= 3) {
            // The thumb is drawn only when more than three rows of items exist; (length - 1) / 6
            // is the index of the last row, so with 19 items it is 3, and start / (3 - 2) maps
            // each scroll step to 224 pixels of track.
            uiTile.drawFrame(gra, 22, 612, 58 + start * 224 / ((length - 1) / 6 - 2));
        }
        for (int i = 0; i < WORD_INFO[6][0].length; i++) {
            Draw.drawFont(gra, WORD_INFO[6][0][i], 1, 144, 32 + i * 22);
        }
        for (int i = 0; i < WORD_INFO[6][1].length; i++) {
            Draw.drawFont(gra, WORD_INFO[6][1][i], 1, 144, 166 + i * 47);
        }
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 6; j++) {
            }
        }
        int endCount = length;
        // At most three rows of six are drawn from row start, so endCount stops at (start + 3) *
        // 6. With start 1 and 25 items it is 24; with 20 items it stays 20.
        if ((start + 3) * 6 < length) {
            endCount = (start + 3) * 6;
        }
        if (point1 == 0) {
            //画出全部物品
            for (int i = start * 6; i < endCount; i++) {
                drawItemPic(gra, World.shopList[0][i][0], World.shopList[0][i][1], 256 + i % 6 * 62, 80 + (i / 6 - start) * 62);
            }
            // The selected cell is row point2 of the visible page plus start, times six, plus
            // column point3. With start 1, point2 2 and point3 4 this reads entry 22.
            pointArg1 = World.shopList[0][(point2 + start) * 6 + point3][0];
            pointArg2 = World.shopList[0][(point2 + start) * 6 + point3][1];
        } else {
            //画出背包中的全部物品
            for (int i = start * 6; i < endCount; i++) {
                drawItemPic(gra,
                        HeroControl.itemBag[1][i][0],
                        HeroControl.itemBag[1][i][1], HeroControl.itemBag[1][i][2],
                        256 + i % 6 * 62,
                        80 + (i / 6 - start) * 62);
            }

            pointArg1 = HeroControl.itemBag[1][(point2 + start) * 6 + point3][0];
            pointArg2 = HeroControl.itemBag[1][(point2 + start) * 6 + point3][1];


        }
        //画出物品名称和物品讲解
        if (length > 0) {
            drawItemName(gra, pointArg1, pointArg2, 228, 243, 0);
            Draw.drawFonts(gra, WORD_INFO[8][8], 3, 378, 243, 0);
            // The shop sells at 15/10 of the list price and the bag sells back at 15/20 of it,
            // using integer division. A price of 100 shows 150 in the shop and 75 from the bag.
            Draw.drawNum(gra, Item.ITEM_LIST[pointArg1][pointArg2][2] * 15 / (point1 == 0 ? 10 : 20),
                    420, 243, 7, 0);
            drawItemInfo(gra, pointArg1, pointArg2, 228, 265, 14);
        }

        drawChooseBox(gra, 2, 57, 57, 203 + point3 * 62, 25 + point2 * 62);
        // The frame counter cycles from 0 to 5 and drives the arrow pulse below.
        roleFrameIndex2++;
        if (roleFrameIndex2 > 5) {
            roleFrameIndex2 = 0;
        }
        //画余额
        drawMoney(gra, 493, 330);
        switch (menuState1) {
            //二级菜单装备选项
            case 2:
                // The option box is centred on y 180, with 56 pixels per option. Three options
                // give a box 172 high starting at 180 - 84 - 20 = 76.
                drawMenuBG(gra, 280, 180 - MENU_EQUIP_OPTION[point4].length * 56 / 2 - 20, 80, MENU_EQUIP_OPTION[point4].length * 56 + 4, false);
                for (int i = 0; i < MENU_EQUIP_OPTION[point4].length; i++) {
                    Draw.drawFonts(gra, WORD_INFO[8][MENU_EQUIP_OPTION[point4][i]], 3, 320,
                            180 - MENU_EQUIP_OPTION[point4].length * 56 / 2 + 11 + i * 56, 2);
                }
                break;
            case 3:
                drawMenuBG(gra, 220, 60, 200, 240, true);
                drawYorN(gra, 225, 60, 190, 235);
                Draw.drawFonts(gra, WORD_INFO[8][7], 3, 320, 92, 3);
                Draw.drawFonts(gra, WORD_INFO[8][3], 0, 275, 150, 3);
                Draw.drawFonts(gra, WORD_INFO[8][4], 0, 275, 210, 3);
                Draw.drawNum(gra, point6, 350, 140, 4, 3);
                Draw.drawNum(gra, point7, 350, 200, 4, 3);
                // The left arrow appears only above 1 and the right arrow only below 100, so the
                // count shown stays between 1 and 100. The arrows shift 2 pixels on every fifth
                // frame to make them pulse.
                if (point6 > 1) {
                    Draw.fillTriangle(gra, 322 + (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 0);
                }
                if (point6 < 100) {
                    Draw.fillTriangle(gra, 377 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 1);
                }
                break;
            case 4:
                drawMenuBG(gra, 220, 60, 200, 240, true);
                drawYorN(gra, 225, 60, 190, 235);
                Draw.drawFonts(gra, WORD_INFO[8][2], 3, 320, 92, 3);
                Draw.drawFonts(gra, WORD_INFO[8][3], 0, 275, 150, 3);
                Draw.drawFonts(gra, WORD_INFO[8][4], 0, 275, 210, 3);
                Draw.drawNum(gra, point6, 350, 140, 4, 3);
                Draw.drawNum(gra, point7, 350, 200, 4, 3);

                if (point6 > 1) {
                    Draw.fillTriangle(gra, 322 + (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 0);
                }
                // When selling, the upper limit is arg[2] instead of 100, so the count cannot pass
                // the amount held.
                if (point6 < arg[2]) {
                    Draw.fillTriangle(gra, 377 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 1);
                }
                break;
            case 6:
                drawMenuBG(gra, 253, 125, 135, 62, false);
                drawShortcuts(gra, 168, point9);
                break;
        }
        GameMain.getInstance().drawCmd(gra, true);
    }

    public void drawTask(Graphics gra) {
        killY();
        drawCom(gra, 5);
        uiTile.drawFrame(gra, point2 == 0 ? 16 : 17, 178, 135);
        uiTile.drawFrame(gra, point2 == 1 ? 16 : 17, 340, 135);
        uiTile.drawFrame(gra, 20, 262, 114);
        for (int i = 0; i < 4; i++) {
            uiTile.drawFrame(gra, 19, 415 + i * 61, 85);
        }
        gra.setColor(0x17020B);
        gra.fillRect(406, 185, 152, 24);
        gra.setColor(0x661A26);
        gra.drawLine(406, 186, 558, 186);
        gra.drawLine(406, 207, 558, 207);
        uiTile.drawFrame(gra, 21, 482, 209);
        if (length > 4) {
            // The task list shows four entries at a time, so the thumb moves only when there are
            // more than four. Its 144 pixel travel is divided over length - 4 scroll steps.
            uiTile.drawFrame(gra, 22, 424 + start * 144 / (length - 4), 209);
        }
        //框
        //厚框
        drawRGBRect(gra, 176, 223, 408, 120);
        gra.setColor(0x1A0009);
        gra.drawLine(177, 5, 177, 222);
        gra.drawLine(339, 5, 339, 222);
        //薄框
        gra.setColor(0x631A25);
        gra.drawLine(176, 5, 176, 222);
        gra.drawLine(338, 5, 338, 222);
        for (int i = 0; i < WORD_INFO[5][0].length; i++) {
            Draw.drawFont(gra, WORD_INFO[5][0][i], 1, 143, 31 + i * 22);
        }
        for (int i = 0; i < WORD_INFO[5][1].length; i++) {
            Draw.drawFont(gra, WORD_INFO[5][1][i], 1, 306, 31 + i * 22);
        }
        for (int i = 0; i < World.taskName[arg[0]].length; i++) {
            gra.setColor(0xffffff);
            Draw.drawFont(gra, World.taskName[arg[0]][i], -1, 227, 112 - World.taskName[arg[0]].length * 11 + i * 22);
        }
        for (int i = 0; i < 4; i++) {
            // arg[0] is the task drawn in the top panel, and the list reads from arg[start + i +
            // 1]. A slot past the end shows a placeholder text.
            if (start + i + 1 < length) {
                // A taskInfo value of -1 draws the name in the dim colour instead of white.
                if (World.taskInfo[arg[start + i + 1]] == -1) {
                    gra.setColor(0x637BAD);
                } else {
                    gra.setColor(0xffffff);
                }
                for (int j = 0; j < World.taskName[arg[start + i + 1]].length; j++) {
                    Draw.drawFont(gra, World.taskName[arg[start + i + 1]][j], -1, 381 + i * 61,
                            110 - World.taskName[arg[start + i + 1]].length * 11 + j * 22);
                }
            } else {
                gra.setColor(0x637BAD);
                Draw.drawFonts(gra, WORD_INFO[3][12], -1, 381 + i * 61, 110, 1);
            }
        }
        // In the list (point2 > 0) the index is offset by one to skip arg[0]. In the top panel,
        // point1 + start is expected to be 0, which selects arg[0].
        if (point1 + start + (point2 > 0 ? 1 : 0) < length) {
            for (int i = 0; i < World.taskMsg[arg[start + point1 + (point2 > 0 ? 1 : 0)]].length; i++) {
                // Message glyphs wrap every 17 characters at 22 pixels each.
                Draw.drawFont(gra, World.taskMsg[arg[start + point1 + (point2 > 0 ? 1 : 0)]][i], 1, 190 + i % 17 * 22, 234 + i / 17 * 22);
            }
        } else {
            gra.setColor(0x637BAD);
            Draw.drawFonts(gra, WORD_INFO[3][12], -1, 190, 234, 0);
        }


        if (point2 == 0) {
            drawChooseBox(gra, 2, 43, 158, 216, 33);
        } else {
            drawChooseBox(gra, 2, 43, 107, 369 + point1 * 61, 54);

        }
        GameMain.getInstance().drawCmd(gra, true);
    }

    public void drawSkill(Graphics gra) {
        drawCom(gra, 4);
        if (HeroControl.hero.heroIndex <= 1) {

            roleFrameIndex++;
            // roleFrameIndex wraps at the frame count of the skill's action, so switching to a
            // skill with fewer frames resets it on the next draw.
            if (roleFrameIndex >= HeroControl.hero.A[World.heroSkillList[point1][8]].length) {
                roleFrameIndex = 0;
            }
            HeroControl.hero.paintXY(gra, World.heroSkillList[point1][8],
                    roleFrameIndex, 372, 160);
        }

        for (int i = 0; i < 2; i++) {
            uiTile.drawFrame(gra, 9, 233 + i * 280, 87);
            //按技能等级裁剪等级条
            Draw.setClipRect(true);
            // The level bar is clipped to 25 pixels per skill level. At level 3 it shows 75 pixels
            // of the 124 pixel bar, and the divider lines every 25 pixels mark the steps.
            Draw.setClipRect(133 + i * 356, 0, 25 * HeroControl.heroSkillLv[arg[i]], 360);
            uiTile.drawFrame(gra, 26, 240 + i * 356, 111);

            Draw.setClipRect(false);
            gra.setColor(0x4E3C48);
            gra.drawRoundRect(133 + i * 356, 94, 124, 18, 8, 8);
            gra.setColor(0x2C0001);
            gra.drawRoundRect(134 + i * 356, 95, 122, 16, 8, 8);
            Draw.drawFonts(gra, World.heroSkillName[i], 1, 233 + i * 280, 30, 3);
            Draw.drawFonts(gra, WORD_INFO[4][0], 1, 233 + i * 280, 78, 3);
            GameMain.getInstance().ui5800.drawFrame(gra, 32 + i, 194 + i * 410, 87);
            uiTile.drawFrame(gra, 9, 233 + i * 280, 192);
            Draw.setClipRect(true);
            Draw.setClipRect(133 + i * 356, 0, 25 * HeroControl.heroSkillLv[arg[i + 2]], 360);
            uiTile.drawFrame(gra, 26, 240 + i * 356, 217);
            Draw.setClipRect(false);
            gra.setColor(0x4E3C48);
            gra.drawRoundRect(133 + i * 356, 199, 124, 18, 8, 8);
            gra.setColor(0x2C0001);
            gra.drawRoundRect(134 + i * 356, 200, 122, 16, 8, 8);
            Draw.drawFonts(gra, World.heroSkillName[i + 2], 1, 233 + i * 280, 137, 3);
            Draw.drawFonts(gra, WORD_INFO[4][0], 1, 233 + i * 280, 185, 3);
            GameMain.getInstance().ui5800.drawFrame(gra, 34 + i, 194 + i * 410, 194);
        }
        for (int j = 0; j < 2; j++) {
            for (int i = 0; i < 4; i++) {
                gra.setColor(0x788492);
                gra.drawLine(158 + i * 25 + j * 356, 95, 158 + i * 25 + j * 356, 95 + 16);
                gra.setColor(0x160808);
                gra.drawLine(159 + i * 25 + j * 356, 95, 159 + i * 25 + j * 356, 95 + 16);
                gra.setColor(0x788492);
                gra.drawLine(158 + i * 25 + j * 356, 95 + 106, 158 + i * 25 + j * 356, 95 + 16 + 105);
                gra.setColor(0x160808);
                gra.drawLine(159 + i * 25 + j * 356, 95 + 106, 159 + i * 25 + j * 356, 95 + 16 + 105);
            }
        }
        drawRGBRect(gra, 174, 229, 408, 120);
        for (int i = 0; i < World.heroSkillInfo[point1].length; i++) {
            Draw.drawFont(gra, World.heroSkillInfo[point1][i], 1, 190 + i % 17 * 22, 245 + i / 17 * 22);
        }
        GameMain.getInstance().drawCmd(gra, true);
    }

    public void drawMakeMedicineScript(Graphics gra) {
        makeRectW = 50;
        drawMenuBG(gra, 190, 55, 260, 230, true);
        uiTile.drawFrame(gra, 47, 320, 220);
        uiTile.drawFrame(gra, 30, 368, 167);
        gra.setColor(0xAAFFB1);
        // The bar is centred on x 320, and makeRectW >> 1 is half its width.
        gra.fillRect(320 - (makeRectW >> 1), 206, makeRectW, 3);
        gra.setColor(0x3EFF49);
        gra.fillRect(320 - (makeRectW >> 1), 209, makeRectW, 3);
        gra.setColor(0x00DB10);
        gra.fillRect(320 - (makeRectW >> 1), 212, makeRectW, 3);
        gra.setColor(0x3EFF49);
        gra.fillRect(320 - (makeRectW >> 1), 215, makeRectW, 2);
        uiTile.drawFrame(gra, 48, fireX, 220);
        //火焰在两端或每20帧改变移动方向
        if (fireX >= 380 || fireX <= 260 || tempCount % 20 == 0) {
            isPlus = !isPlus;
        }
        tempCount++;
        // Every five frames a new step is picked. A step below 5 chooses from a range 20 wide,
        // otherwise from a range 10 wide, each offset by 5.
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
        // Clamping keeps the flame inside 260 to 380 even after a large step.
        if (fireX >= 380) {
            fireX = 380;
        }
        if (fireX <= 260) {
            fireX = 260;
        }
    }
}
