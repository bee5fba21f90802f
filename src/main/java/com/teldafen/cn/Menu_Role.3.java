package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public final class Menu_Role
{
    /**
     * Each row lists the popup options for one context, chosen through point4; 11 is always last
     * and closes the popup.
     */
    private static final byte[][] MENU_EQUIP_OPTION =
    {
        {16, 11},
        {7, 11},
        {16, 2, 11},
        {2, 11},
        {16, 2, 11},
        {17, 11}
    };
   
    public static boolean isDraw = true;
    private short[]arg;
    
    public static S_Effect_Large effect_head1, effect_head2, uiTile;
    public static S_Effect s_shop;
    public int point0, menuMoveX, menuState, menuState1;
    /**
     * The point fields are cursors whose meaning depends on the active sub-menu; in the shop,
     * point1 is the tab, point2 and point3 the row and column, start the first visible row, and
     * length the item count.
     */
    private int point1, point2, point3, length = 0, point4, point5, point6, point7, pointArg1, pointArg2, point8, point9, start = 0;//用来保存point的值
    int reIndex;

    private void keyMenuShop() {
        switch (menuState1) {
            case 0:
                if (GameMain.isKeyPressed(3)) {
                    point1 = point1 == 1 ? 0 : 1;
                    if (point1 == 0) {
                        updateMenuShop();
                    } else {
                        updateEquip();
                    }
                } else if (GameMain.isKeyPressed(4)) {
                    // Scroll the 6-column grid down only while a further row exists past the
                    // three-row window; with length 20 the last row index is 3, so start stops at
                    // 1.
                    if (start + 2 < (length - 1) / 6) {
                        start++;
                        // After scrolling, a cursor that lands past the last item moves up a row
                        // so it never sits on an empty cell.
                        if ((point2 + start) * 6 + point3 >= length) {
                            point2--;
                        }
                    }
                } else if (GameMain.isKeyPressed(1 << 3)) {
                    if (start > 0) {
                        start--;
                    }
                } else if (GameMain.isKeyPressed(1 << 4)) {
                    // Selects the row of MENU_EQUIP_OPTION for the popup: 1 or 2 from the tab,
                    // then for bag items 3 when arg[0] is not 3 or the medicine cannot be used
                    // now, 4 when the effect is neither 8 nor 21, and 2 otherwise.
                    point4 = point1 + 1;
                    point5 = 0;
                    if (point1 == 1) {
                        // arg keeps this bag entry; the later sell and use branches read it
                        // without fetching it again, so it must be set before menuState1 becomes
                        // 2.
                        arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                        if (arg[0] != 3) {
                            point4 = 3;
                        } else if((HeroControl.medicineEffect[0] > 0 && Item.ITEM_LIST[arg[0]][arg[1]][6] == 26)
                                || Item.ITEM_LIST[arg[0]][arg[1]][6] == 30
                                || Item.ITEM_LIST[arg[0]][arg[1]][6] == 27
                                || Item.ITEM_LIST[arg[0]][arg[1]][6] == 23
                                || Item.ITEM_LIST[arg[0]][arg[1]][6] == 25
                                || (Item.ITEM_LIST[arg[0]][arg[1]][6] == 22 && HeroControl.lv > 27)
                                ||(Item.ITEM_LIST[arg[0]][arg[1]][6] == 28 && HeroControl.luckyValue >= 9999)) {
                            point4 = 3;
                        }else if(Item.ITEM_LIST[arg[0]][arg[1]][6] != 8 && Item.ITEM_LIST[arg[0]][arg[1]][6] != 21){
                            point4 = 4;
                        }else{
                            point4 = 2;
                        }
                    }
                    menuState1 = 2;
                }
                break;
            case 2:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(1 << 4)) {
                        Play.isDrawDialog = false;
                        menuState1 = 0;
                    }
                } else if (GameMain.isKeyPressed(1 << 4)) {
                    // The value in the option row picks the action: 2 sells, 7 buys, 11 closes, 16
                    // uses; the entry 17 has no case and does nothing.
                    switch (MENU_EQUIP_OPTION[point4][point5]) {
                        case 0:{
                            point9 = 0;
                            menuState1 = 6;
                            break;
                        }
                        case 2:///出售
                            arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                            // Selling starts at the whole stack, so point6 begins at the count
                            // held and point7 at the full payout.
                            point6 = arg[2];
                            point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
                            menuState1 = 4;
                            break;
                        case 7:///购买
                            point6 = 1;
                            // A purchase starts at quantity 1, priced at 1.5 times column 2 of the
                            // item entry, truncated by integer division; an item listed at 7 costs
                            // 10.
                            point7 = Item.ITEM_LIST[World.shopList[0][(point2 + start) * 6 + point3][0]][World.shopList[0][(point2 + start) * 6 + point3][1]][2] * 15 / 10;
                            menuState1 = 3;
                            break;
                        case 11:///退出
                            point5 = 0;
                            menuState1 = 0;
                            break;
                        case 16:///使用
                            // Effect 8 is refused while hp already reaches getInfo(3), and effect
                            // 20 while buffState[13][0] is still counting.
                            if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 8 && HeroControl.hero.hp >= HeroControl.hero.getInfo((byte) 3)) {
                                Dialog.getInstance().setDialog(5, "生命值已满！".toCharArray());
                                break;
                            }
                            if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 20 && HeroControl.hero.buffState[13][0] > 0) {
                                Dialog.getInstance().setDialog(5, "冷却中！".toCharArray());
                                break;
                            }
                            // When useMedicine refuses, the message depends on level: 29 and up,
                            // then 28, then a general refusal.
                            if (!HeroControl.getInstance().useMedicine(arg[0], arg[1])) {
                                if (HeroControl.lv >= 29) {
                                    Dialog.getInstance().setDialog(5, "已达巅峰！".toCharArray());
                                } else if (HeroControl.lv >= 28) {
                                    Dialog.getInstance().setDialog(5, "已达斗圣巅峰！".toCharArray());
                                } else {
                                    Dialog.getInstance().setDialog(5, "此时不能使用！".toCharArray());
                                }
                                break;
                            }
                            length = 0;
                            // Recomputes the bag length as one past the last slot with a nonzero
                            // count, so empty slots at the tail are not shown; an empty bag gives
                            // 0.
                            for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
                                if (HeroControl.itemBag[1][i][2] != 0) {
                                    length = i + 1;
                                    break;
                                }
                            }
                            if (length <= 0) {
                                point5 = 0;
                                menuState1 = 0;
                            } else if ((point2 + start) * 6 + point3 >= length) {
                                point3--;
                                if (point3 < 0) {
                                    if (start > 0) {
                                        start--;
                                    } else {
                                        point2--;
                                    }
                                    point3 = 5;
                                }
                            }
                            Dialog.getInstance().setDialog(5, "物品使用成功！".toCharArray());
                            if (point1 == 1) {
                                updateEquipLength();
                            }
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 3:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;
                        // point8 records the outcome of the last buy confirmation: 1 means too
                        // little money and opens the SMS money shop, 2 means success and returns
                        // to the grid.
                        switch(point8){
                            case 1:
                                // The assignment to 2 is overwritten by 5 below; only state 5
                                // takes effect.
                                menuState1 = 2;
                                Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
                                Play.isSmsShop = true;
                                point8 = 0;
                                menuState1 = 5;
                            break;
                            case 2:
                                point5 = 0;
                                point8 = 0;
                                menuState1 = 0;
                            break;
                        }
                    }
                } else if (GameMain.isKeyPressed(2)) {
                    point6 = --point6 < 1 ? 100 : point6;
                    point7 = point6 * Item.ITEM_LIST[World.shopList[0][(start + point2) * 6 + point3][0]][World.shopList[0][(start + point2) * 6 + point3][1]][2] * 15 / 10;
                } else if (GameMain.isKeyPressed(1)) {
                    point6 = ++point6 > 100 ? 1 : point6;
                    point7 = point6 * Item.ITEM_LIST[World.shopList[0][(start + point2) * 6 + point3][0]][World.shopList[0][(start + point2) * 6 + point3][1]][2] * 15 / 10;
                } else if (GameMain.isKeyPressed(4112)) {
                    if (HeroControl.money < point7) {
                        Dialog.getInstance().setDialog(5, "金钱不足！".toCharArray());
                        point8 = 1;
                    } else {
                        Dialog.getInstance().setDialog(5, "购买成功！".toCharArray());
                        HeroControl.getInstance().addMoney(-point7);
                        HeroControl.getInstance().addItem(Item.getNewItemInfo(World.shopList[0][(start + point2) * 6 + point3][0], World.shopList[0][(start + point2) * 6 + point3][1], point6));
                        point8 = 2;
                    }
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    menuState1 = 2;
                }
                break;
            case 4:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;
                        if (length <= 0) {
                            point5 = 0;
                            menuState1 = 0;
                        } else {
                            point5 = 0;
                            menuState1 = 0;
                        }
                    }
                } else if (GameMain.isKeyPressed(2)) {
                    // Sale quantity wraps between 1 and the stack count in arg[2]; the payout is
                    // column 2 times the quantity, with no 15/10 markup.
                    point6 = --point6 < 1 ? arg[2] : point6;
                    point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
                } else if (GameMain.isKeyPressed(1)) {
                    point6 = ++point6 > arg[2] ? 1 : point6;
                    point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
                } else if (GameMain.isKeyPressed(4112)) {
                    HeroControl.getInstance().addMoney(point7);
                    HeroControl.getInstance().deleteNormalItem(arg[0], arg[1], point6);
                    length = 0;
                    for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
                        if (HeroControl.itemBag[1][i][2] != 0) {
                            length = i + 1;
                            break;
                        }
                    }
                    // Same cursor pull-back as after using an item; skipped when the bag is now
                    // empty so the cursor stays at the origin.
                    if (length > 0 && (point2 + start) * 6 + point3 >= length) {
                        point3--;
                        if (point3 < 0) {
                            if (start > 0) {
                                start--;
                            } else {
                                point2--;
                            }
                            point3 = 5;
                        }
                    }
                    if (point1 == 1) {
                        updateEquipLength();
                    }
                    Dialog.getInstance().setDialog(5, "出售成功！".toCharArray());
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    point5 = 0;
                    menuState1 = 2;
                }
                break;
            case 5:
                // While the SMS shop is open it takes the keys; when keySmsShop returns false the
                // menu goes back to the buy quantity screen.
                if(!Sms.getInstance().keySmsShop()){
                    Play.isSmsShop = false;
                    menuState1 = 3;
                }
                break;
            default:
                break;
        }
    }

    private void keySystem() {
        switch (menuState1) {
            case 0:
                if (GameMain.isKeyPressed(1 << 13)) {
                    menuStateChange(0);
                } else if (GameMain.isKeyPressed(2)) {
                    // Up and down cycle the four SMS shop entries 0 to 3; left and right move
                    // through the four system entries 4 to 7, wrapping from 7 back to 0.
                    point1 = --point1 < 0 ? 3 : point1;
                } else if (GameMain.isKeyPressed(1)) {
                    point1 = ++point1 > 3 ? 0 : point1;
                } else if (GameMain.isKeyPressed(4)) {
                    if (point1 < 4) {
                        point1 = 4;
                    } else {
                        point1 = ++point1 > 7 ? 0 : point1;
                    }
                } else if (GameMain.isKeyPressed(1 << 3)) {
                    // Moving left from entry 4 or below always lands on 3, so the two groups are
                    // joined at that edge.
                    if (point1 > 4) {
                        point1 = --point1 < 0 ? 7 : point1;
                    } else {
                        point1 = 3;
                    }
                } else if (GameMain.isKeyPressed(4112)) {
                    switch (point1) {
                        case 0:
                            Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
                            menuState1 = 5;
                            break;
                        case 1:
                            Sms.getInstance().setSmsShop(Sms.smsArrayFire, 2);
                            menuState1 = 5;
                            break;
                        case 2:
                            Sms.getInstance().setSmsShop(Sms.smsArrayFormula, 2);
                            menuState1 = 5;
                            break;
                        case 3:
                            Sms.getInstance().setSmsShop(Sms.smsArrayOne, 2);
                            menuState1 = 5;
                            break;
                        case 4:
                            menuState1 = 1;
                            break;
                        case 5:
                            menuState1 = 2;
                            break;
                        case 6:
                            menuState1 = 3;
                            break;
                        case 7:
                            menuState1 = 4;
                            break;
                        default:
                            break;
                    }
                }
                break;
            case 1:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;
                        point2 = 0;
                        menuState1 = 0;
                    }
                } else if (GameMain.isKeyPressed(1 << 3)) {
                    point2 = 0;
                } else if (GameMain.isKeyPressed(4)) {
                    point2 = 1;
                } else if (GameMain.isKeyPressed(4112)) {
                    switch (point2) {
                        case 0:
                            // 首领在场时不能存档，个别场景除外
                            if (Play.getInstance().isBossExist && World.worldIndex != 41 && World.worldIndex != 86
                                    && World.worldIndex != 87 && World.worldIndex != 88) {
                                Dialog.getInstance().setDialog(5, "此场景不允许存档".toCharArray());
                            } else if (World.getInstance().saveRMS(World.curRmsIndex == 0 ? "dpcq2_1" : "dpcq2_2")) {
                                Dialog.getInstance().setDialog(5, "存档成功!".toCharArray());
                            } else {
                                Dialog.getInstance().setDialog(5, "存档失败!".toCharArray());
                            }
                            break;
                        case 1:
                            point2 = 0;
                            menuState1 = 0;
                            break;
                        default:
                            break;
                    }
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    point2 = 0;
                    menuState1 = 0;
                }
                break;
            case 2:
                keySound();
                if (GameMain.isKeyPressed(1 << 13)) {
                    menuState1 = 0;
                }
                break;
            case 3:
                if (GameMain.isKeyPressed(1 << 3)) {
                    point2 = --point2 < 0 ? 0 : point2;
                } else if (GameMain.isKeyPressed(4)) {
                    // Help scrolling clamps so that at least five lines of HELP1 stay in view.
                    point2 = ++point2 >= HELP1.length - 5 ? HELP1.length - 5 : point2;
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    point2 = 0;
                    menuState1 = 0;
                }
                break;
            case 4:
                if (GameMain.isKeyPressed(1 << 3)) {
                    point2 = 0;
                } else if (GameMain.isKeyPressed(4)) {
                    point2 = 1;
                } else if (GameMain.isKeyPressed(4112)) {
                    switch (point2) {
                        case 0:
                            // Buffs and hero info are reset around the return to the title menu so
                            // a new game does not keep them.
                            HeroControl.hero.cleanBuff();
                            GameMain.getInstance().stateChange(Menu.getInstance());
                            HeroControl.getInstance().someInfoInit();
                            break;
                        case 1:
                            point2 = 0;
                            menuState1 = 0;
                            break;
                        default:
                            break;
                    }
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    point2 = 0;
                    menuState1 = 0;
                }
                break;
            case 5:
                // Forces a redraw every frame while the SMS shop is open, and freshBg runs on
                // close to clear what it drew.
                isDraw = true;
                if(!Sms.getInstance().keySmsShop()){
                    Play.isSmsShop = false;
                    Play.freshBg();
                    menuState1 = 0;
                }
                break;
            default:
                break;
        }
    }

    private void drawSystem(Graphics gra) {
        drawCom(gra, 6);
         int i;
        for(i = 0;i<2;i++){
            for(int j = 0;j <2 ; j++){
                uiTile.drawFrame(gra, 9, 445 + i * 106, 257 + j * 72);
                Draw.drawFonts(gra, WORD_INFO[7][4 + j * 2 + i], 1, 446 + i * 106, 248 + j * 72, 3);
            }
        }
        for(i =0; i< 4 ;i++){
            uiTile.drawFrame(gra, 15, 255 + i * 92, 127);
            s_shop.drawFrame(gra, i, 225 + i * 92, 122);
                // The highlighted SMS entry uses frames 8 to 11, the others 4 to 7.
                s_shop.drawFrame(gra, (point1 == i ? 8 : 4) + i, 226 + i * 92, 140);
        }
        for( i = 0 ; i < 2 ; i++){
                // reIndex toggles between 0 and 1 each frame, so these frames alternate and blink.
                s_shop.drawFrame(gra,12 + i*2 + reIndex % 2, 225 + i * 92 + 23, 85);
        }
        reIndex++;
        if(reIndex >= 2 ) reIndex = 0;
        switch(menuState1){
            case 1:
                drawSave(gra,point2);
                break;
            case 2:
                drawSound(gra);
                break;
            case 3:
                drawHelp( gra,point2);
               break;
            case 4:
                drawExit(gra,point2);
               break;
            case 5:
                Sms.getInstance().drawSmsShop(gra);
                break;
            default:
                break;
        }
        // The command bar is not drawn over the SMS shop in the system menu, which draws its own.
        if(!(menuState == 7 && menuState1 == 5))
		GameMain.getInstance().drawCmd(gra, true);
    }
   
    private void updateSkill() {
        // The skill list has five slots: skill indices 0 to 3, then 5 in the last slot.
        length =5;
        arg = new short [length];
        for(short i = 0 ;i < arg.length - 1;i++){
            arg[i] = i;
        }
        arg[4] = 5;
        pointArg1 = 0;
        pointArg2 = 0;
    }

    private void keySkill() {
        switch (menuState1) {
            case 0:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;
                        if(point8 == 1){
                            Sms.getInstance().setSmsShop(Sms.smsArrayFire, 2);
                            Play.isSmsShop = true;
                            point8 = 0;
                            menuState1 = 3;
                        }
                    }
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    menuStateChange(0);
                } else if (GameMain.isKeyPressed(4)) {
                     // Right cycles the four visible skills; left at the first entry only resets
                     // start from 1 to 0.
                     point1 = ++point1 > 3 ? 0 : point1;
                } else if (GameMain.isKeyPressed(1 << 3)) {
                    if (point1 == 0) {
                        start = start == 1 ? 0 : start;
                    } else {
                        point1 = --point1 < 0 ? 3 : point1;
                    }
                } else if (GameMain.isKeyPressed(4112)) {
                    // The skill at position 4 needs the SMS item recorded in smsRms[6]; while that
                    // value is non-negative it is locked, and point8 = 1 opens that shop once the
                    // dialog is closed.
                    if(start+point1== 4 && Sms.smsRms[6] >= 0){
                        Dialog.getInstance().setDialog(5,"此技能需要开启异火帝炎".toCharArray());
                        point8 = 1;
                    }else{
                        point3 = 0;
                        // point2 picks the mode: 0 upgrades at once and returns to state 0, while
                        // any other value moves to shortcut setting in state point2 + 1.
                        menuState1 = point2 + 1;
                        // Skills stop at level 5; each upgrade uses one item read from
                        // heroSkillLv[4] through useMedicine(3, 8), and the hero stats are
                        // recomputed afterwards.
                        if(point2 == 0 && HeroControl.heroSkillLv[arg[start + point1]] >= 5){
                            Dialog.getInstance().setDialog(5,"该技能已满级".toCharArray());
                            menuState1 = 0;
                        }else if(point2 == 0 && HeroControl.heroSkillLv[4] > 0){
                            HeroControl.heroSkillLv[arg[start + point1]]++;
                            HeroControl.getInstance().useMedicine(3, 8);
                            HeroControl.hero.getInfo();
                            Dialog.getInstance().setDialog(5, "技能升级成功".toCharArray());
                            menuState1 = 0;
                        }else if(point2 == 0 && HeroControl.heroSkillLv[4] <= 0){
                            Dialog.getInstance().setDialog(5,"焚血散不足，请炼制焚血散".toCharArray());
                            menuState1 = 0;
                        }
                    }
                }
                break;
            case 2:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;
                    }
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    menuState1 = 0;
                } else if (GameMain.isKeyPressed(1)) {
                    // Shortcut slots 0 to 3 wrap both ways.
                    point3 = ++point3 > 3 ? 0 : point3;
                } else if (GameMain.isKeyPressed(2)) {
                    point3 = --point3 < 0 ? 3 : point3;
                } else if(GameMain.isKeyPressed(4112)){
                    HeroControl.getInstance().setShortcut(point3,8, arg[start + point1]);
                    Dialog.getInstance().setDialog(5,"设置成功！".toCharArray());
                }
                break;
            case 3:
                if(!Sms.getInstance().keySmsShop()){
                    Play.isSmsShop = false;
                    menuState1 = 0;
                }
                break;
            default:
                break;
        }
    }
    public void menuUpdate(int menu_index) {
        switch (menu_index) {
            case 3:
                updateMenuShop();
                break;
            case 5:
                updateSkill();
                break;
            case 6:
                updateTask(0);
                break;
            default:
                break;
        }
    
    }
   
    private void keyMainMenu() {
        // The slide-in animation moves 11 pixels a frame up to 46 and redraws while it runs;
        // changing the tab restarts it from 0.
        if (menuMoveX < 46) {
            menuMoveX += 11;
            isDraw = true;
        }
        if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
                Play.isDrawDialog = false;
                Play.freshBg();
            }
        } else if (GameMain.isKeyPressed(1 << 3)) {
            // Seven main tabs, 0 to 6, wrap around; confirming opens sub-menu point0 + 1 unless it
            // is night.
            point0 = --point0 < 0 ? 6 : point0;
            menuMoveX = 0;
            Play.freshBg();
        } else if (GameMain.isKeyPressed(4)) {
            point0 = ++point0 > 6 ? 0 : point0;
            menuMoveX = 0;
            Play.freshBg();
        } else if (GameMain.isKeyPressed(1 << 13)) {
            Play.getInstance().stateChange(1);
        } else if (GameMain.isKeyPressed(4112)) {
            if(Play.isNight){
                Dialog.getInstance().setDialog(5, "此功能尚未开启".toCharArray());
            }else{
                menuStateChange(point0 + 1);
            }
        }
    }
    
    public void keySound() {
        if (GameMain.isKeyPressed(1)) {
            // Volume is held between 0 and 8 and reapplied to the current sound on every change.
            if(Sound.soundLevel < 8){
                Sound.soundLevel ++;
                Sound.setSound(Sound.nCurrentSoundIndex);
            }
        } else if (GameMain.isKeyPressed(2)) {
             if(Sound.soundLevel > 0){
                Sound.soundLevel --;
                Sound.setSound(Sound.nCurrentSoundIndex);
            }
        }
    }
    /**
     * Resets the cursor and state fields but not start, length or arg; each sub-menu's update
     * method sets those up again.
     */
    public void menu_role_init() 
    {
        menuState      = 0;
        menuState1     = 0;
        menuMoveX      = 0;
        point0         = 0;
        point1         = 0;
        point2         = 0;
        point3         = 0;
        point4         = 0;
        point5         = 0;
        effect_head1   = null;
        effect_head2   = null;
    }
}
