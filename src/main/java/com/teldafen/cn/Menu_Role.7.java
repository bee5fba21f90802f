package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

/**
 * Shop screen that switches between the shop list (point1 == 0) and the hero's bag page itemBag[1]
 * (point1 == 1). Both are shown as a grid six columns wide with three rows visible. The selected
 * slot index is always (point2 + start) * 6 + point3.
 */
public final class Menu_Role {
   public boolean isMainMenu;
   public int menuState1;
   private int length = 0;
   private int start = 0;
   private int roleFrameIndex2 = 0;
   /**
    * 主菜单<br>
    * point1:菜单点<br>
    * point2:y轴坐标<br>
    * point3:x轴坐标<br>
    */
   private int point1, point2, point3, point4, point5, point6, point7, point8, point9, point10;
   /**
    * Option lists for the popup, picked by point4. Each value is both a case in keyShop's option
    * switch and an index into WORD_INFO[8]. Row 1 ({7, 11}) is used for the shop tab. Rows 2 to 4
    * are used for bag items, and row 2 is the one with 16 (use).
    */
   private final static byte[][] MENU_EQUIP_OPTION = { { 16, 11 }, { 7, 11 }, { 16, 2, 11 },
         { 2, 11 }, { 16, 2, 11 }, { 17, 11 } };

   public static S_Effect_Large uiTile;
   private int shopIndex;
   private short arg[];
   private int pointArg1, pointArg2;
   private int loadX;
   private byte keyValues[];
   private byte keyValueDone[];

   /**
    * Handles one frame of input for the shop. menuState1 selects the step: 0 grid, 2 option popup,
    * 3 buy amount, 4 sell amount, 5 SMS shop, 7 key-guess game.
    */
   public void keyShop() {

      if (isMainMenu && GameMain.isKeyPressed(8192)) {
         Play.isOpenShop = false;
      }

      switch (menuState1) {
      case 0:
         if (GameMain.isKeyPressed(3)) {
            // Switching tabs reloads the content and length. This keeps the grid and the scroll
            // bounds matched to the list being shown.
            point1 = point1 == 1 ? 0 : 1;
            if (point1 == 0) {
               updateMenuShop();
               length = World.shopList[shopIndex].length;
            } else {
               updateEquip();
            }
         } else if (GameMain.isKeyPressed(4)) {
            // (length - 1) / 6 is the index of the last row. With three rows visible, start can
            // only advance while start + 2 is still below it. For example, length 25 gives last
            // row 4, so start stops at 2.
            if (start + 2 < (length - 1) / 6) {
               start++;
               // If the cursor ends up on a slot past the end of a short last row, it is pulled up
               // one row.
               if ((point2 + start) * 6 + point3 >= length) {
                  point2--;
               }
            }
         } else if (GameMain.isKeyPressed(8)) {
            if (start > 0) {
               start--;
            }
         } else if (GameMain.isKeyPressed(16)) {
            // On the shop tab point4 becomes 1 (buy or cancel). Bag items are then narrowed to row
            // 3 (sell or cancel), row 2 (use, sell or cancel), or row 4 (use or cancel).
            point4 = point1 + 1;
            if (point1 == 1) {
               arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
               // Only items of type 3 can get a "use" option. Types 23 and 25 never get one, 22
               // loses it above level 27, and 28 loses it at luckyValue 9999.
               if (arg[0] != 3) {
                  point4 = 3;
               } else if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 23
                     || Item.ITEM_LIST[arg[0]][arg[1]][6] == 25
                     || (Item.ITEM_LIST[arg[0]][arg[1]][6] == 22 && HeroControl.lv > 27)
                     || (Item.ITEM_LIST[arg[0]][arg[1]][6] == 28 && HeroControl.luckyValue >= 9999)) {
                  point4 = 3;
               } else if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 8
                     || Item.ITEM_LIST[arg[0]][arg[1]][6] == 21) {
                  point4 = 2;
               } else {
                  point4 = 4;
               }
            }
            menuState1 = 2;
         }
         break;

      case 2:
         if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(16)) {
               Play.isDrawDialog = false;
            }
         } else if (GameMain.isKeyPressed(16)) {
            // arg was set when the popup was opened from the bag tab. Case 16 depends on it still
            // pointing at the selected slot.
            switch (MENU_EQUIP_OPTION[point4][point5]) {
            case 0:
               point9 = 0;
               menuState1 = 6;
               break;
            case 2:
               arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
               point6 = arg[2];
               point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
               menuState1 = 4;
               break;
            case 7:
               point6 = 1;
               // Buy price for one unit: base * 15 / 10, then * 8 / 10 in world 37 once
               // taskInfo[306] is 3. Integer division runs left to right. A base of 100 gives 150,
               // or 120 with the discount.
               point7 = Item.ITEM_LIST[World.shopList[shopIndex][(point2 + start) * 6 + point3][0]][World.shopList[shopIndex][(point2 + start) * 6 + point3][1]][2]
                  * 15 / 10 * (World.worldIndex == 37 && World.taskInfo[306] == 3 ? 8 : 10) / 10;
               menuState1 = 3;
               point10 = 0;
               break;
            case 11:// 取消
               point5 = 0;
               menuState1 = 0;
               break;
            case 16:// 使用
               if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 8
                     && HeroControl.hero.hp >= HeroControl.hero.getInfo((byte) 3)) {
                  Dialog.getInstance().setDialog(5, "生命值已满！".toCharArray());
                  return;
               }
               if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 20 && HeroControl.hero.buffState[13][0] > 0) {
                  Dialog.getInstance().setDialog(5, "冷却中！".toCharArray());
                  return;
               }
               if (!HeroControl.getInstance().useMedicine(arg[0], arg[1])) {
                  if (HeroControl.lv >= 29) {
                     Dialog.getInstance().setDialog(5, "等级已满！".toCharArray());
                  } else {
                     Dialog.getInstance().setDialog(5, "此时不能使用！".toCharArray());
                  }

                  return;
               }

               // The bag can have gaps, so length becomes one past the last non-empty slot rather
               // than a count of items.
               length = 0;
               for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
                  if (HeroControl.itemBag[1][i][2] != 0) {
                     length = i + 1;
                     break;
                  }
               }
               if (length <= 0) {
                  point5 = 0;
                  menuState1 = 0;
               } else {
                  // If the used item emptied the selected slot at the end, the cursor steps back
                  // one cell. From column 0 it wraps to column 5 of the row above, scrolling up
                  // first if possible.
                  if ((point2 + start) * 6 + point3 >= length) {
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
               }
               Dialog.getInstance().setDialog(5, "物品使用成功！".toCharArray());
               if (point1 == 1) {
                  updateEquipLength();
               }
            }
         }
         break;
      case 3:// 购买确定 point7：购买金钱
         if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
               Play.isDrawDialog = false;
               // point8 records how the last buy attempt ended. 1 means not enough money, which
               // opens the SMS shop in state 5. 2 means success, which returns to the grid.
               switch (point8) {
               case 1: // 金钱不足
                  menuState1 = 2;
                  Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
                  Play.isSmsShop = true;
                  menuState1 = 5;
                  break;
               case 2: // 购买成功
                  point5 = 0;
                  menuState1 = 0;
                  break;
               }
            }
            return;
         }
         if (GameMain.isKeyPressed(2)) {
            // The buy quantity wraps within 1 to 100 in both directions. The price is recomputed
            // with the same formula as the single-unit price.
            point6 = --point6 < 1 ? 100 : point6;
            point7 = point6
                  * Item.ITEM_LIST[World.shopList[shopIndex][(start + point2) * 6 + point3][0]][World.shopList[shopIndex][(start
                        + point2)
                        * 6 + point3][1]][2] * 15 / 10 * ((World.worldIndex == 37 && World.taskInfo[306] == 3) ? 8 : 10) / 10;

         } else if (GameMain.isKeyPressed(1)) {
            point6 = ++point6 > 100 ? 1 : point6;
            point7 = point6
                  * Item.ITEM_LIST[World.shopList[shopIndex][(start + point2) * 6 + point3][0]][World.shopList[shopIndex][(start
                        + point2)
                        * 6 + point3][1]][2] * 15 / 10 * ((World.worldIndex == 37 && World.taskInfo[306] == 3) ? 8 : 10) / 10;

         } else if (GameMain.isKeyPressed(4112)) {
            // point10 selects the button: 0 buy now, 1 key-guess game, 2 back. Back skips the
            // money check. The game also needs full price in hand even though it may end up
            // cheaper.
            if (point10 == 2 || HeroControl.money >= point7) {
               switch (point10) {
               case 0:
                  Dialog.getInstance().setDialog(5, "购买成功！".toCharArray());
                  HeroControl.getInstance().addMoney(-point7);
                  HeroControl.getInstance()
                        .addItem(
                              Item.getNewItemInfo(
                                    World.shopList[shopIndex][(start + point2) * 6 + point3][0],
                                    World.shopList[shopIndex][(start + point2) * 6 + point3][1],
                                    point6));
                  point8 = 2;
                  break;

               case 1:// 猜键字刷新
                  menuState1 = 7;
                  // Sixteen random directions from 0 to 3. keyValueDone marks each one as 0
                  // pending, -1 hit or -2 missed.
                  keyValues = new byte[16];
                  keyValueDone = new byte[16];
                  for (int i = 0; i < keyValueDone.length; i++) {
                     keyValueDone[i] = 0;
                  }
                  for (int i = 0; i < keyValues.length; i++) {
                     keyValues[i] = (byte) Tools.getRandom(0, 3);
                  }
                  point9 = 0;
                  // loadX starts at -48 so the game has a countdown before timing begins.
                  loadX = -48;
                  break;
               case 2: // 返回
                  menuState1 = 2;
                  break;
               }
            } else {
               Dialog.getInstance().setDialog(5, "金钱不足！".toCharArray());
               point8 = 1;
            }
         } else if (GameMain.isKeyPressed(8192)) {
            menuState1 = 2;
         }
         break;

      case 4: // 出售
         if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
               Play.isDrawDialog = false;
               // Both branches return to the grid with the popup reset.
               if (length <= 0) {
                  point5 = 0;
                  menuState1 = 0;
               } else {
                  point5 = 0;
                  menuState1 = 0;
               }

            }
            return;
         }

         if (GameMain.isKeyPressed(2)) {
            // The sell quantity wraps within 1 and the stack size arg[2]. The payout is base price
            // times quantity, without the 15/10 buy markup.
            point6 = --point6 < 1 ? arg[2] : point6;
            point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
         } else if (GameMain.isKeyPressed(1)) {
            point6 = ++point6 > arg[2] ? 1 : point6;
            point7 = Item.ITEM_LIST[arg[0]][arg[1]][2] * point6;
         } else if (GameMain.isKeyPressed(4112)) {
            HeroControl.getInstance().addMoney(point7);
            HeroControl.getInstance().deleteNormalItem(arg[0], arg[1], point6);
            length = 0;
            // The bag is rescanned after the sale, as after use, and the cursor is moved back the
            // same way if its slot is gone.
            for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
               if (HeroControl.itemBag[1][i][2] != 0) {
                  length = i + 1;
                  break;
               }
            }
            if (length > 0) {
               if ((point2 + start) * 6 + point3 >= length) {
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
            }
            if (point1 == 1) {
               updateEquipLength();
            }
            Dialog.getInstance().setDialog(5, "出售成功！".toCharArray());
         } else if (GameMain.isKeyPressed(8192)) {
            point5 = 0;
            menuState1 = 2;
         }
         break;

      case 5:// smsBuy
         // keySmsShop returning false ends the SMS step, and control goes back to the buy dialog.
         if (!Sms.getInstance().keySmsShop()) {
            Play.isSmsShop = false;
            menuState1 = 3;
         }
         break;

      case 7:// 猜键玩法
         if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
               Play.isDrawDialog = false;
               point5 = 0;
               point10 = 0;
               menuState1 = 0;
            }
            return;
         }
         boolean isFaile = false;
         // While loadX is negative the game only counts down and ignores keys.
         if (loadX < 0) {
            loadX++;
            return;
         }
         if (!isFaile) {
            loadX++;
            // Time runs out once loadX reaches 130, and any keys pressed after that point are not
            // counted.
            if (loadX >= 130) {
               isFaile = true;
            }
         }

         // Any key that does not match the expected direction ends the game at once and marks that
         // slot -2.
         if (GameMain.key != 0) {
            switch (keyValues[point9]) {
            case 0:
               if (GameMain.isKeyPressed(2)) {
                  keyValueDone[point9] = -1;
                  point9++;
               } else {
                  isFaile = true;
               }
               break;
            case 1:
               if (GameMain.isKeyPressed(1)) {
                  keyValueDone[point9] = -1;
                  point9++;
               } else {
                  isFaile = true;
               }
               break;
            case 2:
               if (GameMain.isKeyPressed(8)) {
                  keyValueDone[point9] = -1;
                  point9++;
               } else {
                  isFaile = true;
               }
               break;
            case 3:
               if (GameMain.isKeyPressed(4)) {
                  keyValueDone[point9] = -1;
                  point9++;
               } else {
                  isFaile = true;
               }
               break;
            }

            if (point9 >= keyValues.length) {
               isFaile = true;
            }

            if (isFaile) {
               // Once all sixteen are done, point9 is past the end, so the final hit is marked on
               // the last slot instead.
               if (point9 >= keyValues.length) {
                  keyValueDone[point9 - 1] = -1;
               } else {
                  keyValueDone[point9] = -2;
               }

            }
         }
         if (isFaile) {
            int zhekou;
            // The discount depends on how many directions were hit in a row. All 16 gives 5 (half
            // price), 12 or more gives 7, 6 or more gives 9, otherwise full price. For example, 13
            // hits show a 81% success rate (13 * 100 / 16) and a price of 150 becomes 105.
            if (point9 >= keyValueDone.length) {
               zhekou = 5;
            } else if (point9 >= 12) {
               zhekou = 7;
            } else if (point9 >= 6) {
               zhekou = 9;
            } else {
               zhekou = 10;
            }
            if (zhekou == 10) {
               Dialog.getInstance().setDialog(
                     5,
                     ("成功率" + (point9 * 100 / keyValueDone.length) + "%,原价购买成功！")
                           .toCharArray());
            } else {
               Dialog.getInstance().setDialog(
                     5,
                     ("成功率" + (point9 * 100 / keyValueDone.length) + "%," + zhekou + "折购买成功！")
                           .toCharArray());
            }

            HeroControl.getInstance().addMoney(-point7 * zhekou / 10);
            HeroControl.getInstance()
                  .addItem(
                        Item.getNewItemInfo(
                              World.shopList[shopIndex][(start + point2) * 6 + point3][0],
                              World.shopList[shopIndex][(start + point2) * 6 + point3][1],
                              point6));
            point8 = 2;
         }
         break;
      }

   }

   /**
    * isButton draws the static frame, tab labels and scroll bar. The grid, item details, cursor
    * and any popup for menuState1 are drawn on every call.
    */
   public void drawShop(Graphics gra, boolean isButton) {
      if (isButton) {
         Draw.setClipRect(true);
         Draw.setClipRect(116, 0, 640, 360);
         for (int i = 0; i < 4; i++) {
            uiTile.drawFrame(gra, 0, i * 160 + 80, 96);
            uiTile.drawFrame(gra, 1, i * 160 + 80, 264);
         }
         uiTile.drawFrame(gra, 3, 228, 256);
         uiTile.drawFrame(gra, 4, 542, 80);

         uiTile.drawFrame(gra, 18, 0, 360);

         gra.setColor(0x2C0001);
         gra.fillRect(635, 175, 5, 185);
         gra.fillRect(116, 0, 5, 185);

         gra.fillRect(335, 355, 305, 5);
         gra.fillRect(116, 0, 305, 5);

         uiTile.drawFrame(gra, point1 == 0 ? 16 : 17, 178, 134);
         uiTile.drawFrame(gra, point1 == 1 ? 16 : 17, 178, 259);
         uiTile.drawFrame(gra, 23, 611, 43);
         uiTile.drawFrame(gra, 24, 611, 297);

         for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 6; j++) {
               uiTile.drawFrame(gra, 15, j * 62 + 259, i * 62 + 83);
            }
         }

         Draw.setClipRect(false);

         drawRGBRect(gra, 217, 228, 336, 120);

         gra.setColor(0x1A0009);
         gra.drawLine(177, 5, 177, 355);

         gra.setColor(0x631A25);
         gra.drawLine(176, 5, 176, 355);

         gra.setColor(0x17020B);
         gra.fillRect(587, 42, 24, 230);

         gra.setColor(0x661A26);
         gra.drawLine(588, 42, 588, 272);
         gra.drawLine(609, 42, 609, 272);

         // The scroll thumb only appears when there are at least four rows. Its y position goes
         // from 58 to 282 as start runs from 0 to its maximum (last row - 2).
         if ((length - 1) / 6 >= 3) {
            uiTile.drawFrame(gra, 22, 612, start * 224 / ((length - 1) / 6 - 2) + 58);
         }
      }

      if (isButton) {
         for (int i = 0; i < WORD_INFO[6][2].length; i++) {
            Draw.drawFont(gra, WORD_INFO[6][2][i], 1, 144, i * 47 + 37);
         }
         for (int i = 0; i < WORD_INFO[6][1].length; i++) {
            Draw.drawFont(gra, WORD_INFO[6][1][i], 1, 144, i * 47 + 166);
         }
      }

      for (int i = 0; i < 3; i++) {
         for (int j = 0; j < 6; j++) {
         }
      }

      // Only the three visible rows are drawn, from start * 6 up to the end of the list.
      int endCount = length;

      if ((start + 3) * 6 < length) {
         endCount = (start + 3) * 6;
      }
      if (point1 == 0) {
         for (int i = start * 6; i < endCount; i++) {
            drawItemPic(gra, World.shopList[shopIndex][i][0], World.shopList[shopIndex][i][1], i
                  % 6 * 62 + 256, (i / 6 - start) * 62 + 80);
         }
         pointArg1 = World.shopList[shopIndex][(point2 + start) * 6 + point3][0];
         pointArg2 = World.shopList[shopIndex][(point2 + start) * 6 + point3][1];

      } else {
         for (int i = start * 6; i < endCount; i++) {
            drawItemPic(gra, HeroControl.itemBag[1][i][0], HeroControl.itemBag[1][i][1],
                  HeroControl.itemBag[1][i][2], i % 6 * 62 + 256, (i / 6 - start) * 62 + 80);
         }
         short itemInfo[] = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
         pointArg1 = itemInfo[0];
         pointArg2 = itemInfo[1];
      }

      if (length > 0) {
         drawItemName(gra, pointArg1, pointArg2, 228, 243, 0);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 8 : 8], 3, 378, 243, 0);
         // The shown price is the buy price on the shop tab (base * 15 / 10, with the same world
         // 37 discount). On the bag tab it is base * 15 / 20.
         Draw
               .drawNum(
                     gra,
                     Item.ITEM_LIST[pointArg1][pointArg2][2]
                           * (point1 == 0 ? 1 : 1) * 15 / (point1 == 0 ? 10 : 20)
                           * (point1 == 0 && World.worldIndex == 37 && World.taskInfo[306] == 3 ? 8
                                 : 10) / 10, 420, 243, 7, 0);
         drawItemInfo(gra, pointArg1, pointArg2, 228, 265, 14);
      }

      drawChooseBox(gra, 2, 57, 57, point3 * 62 + 203, point2 * 62 + 25);

      // roleFrameIndex2 cycles 0 to 5. The quantity arrows shift 2 pixels when it is a multiple of
      // 5, which makes them pulse.
      roleFrameIndex2++;
      if (roleFrameIndex2 > 5) {
         roleFrameIndex2 = 0;
      }
      drawMoney(gra, 493, 330);
      switch (menuState1) {
      case 2:

         // The popup is centred on y = 180, with each option taking 56 pixels.
         drawMenuBG(gra, 280, 180 - MENU_EQUIP_OPTION[point4].length * 56 / 2 - 20, 80,
               MENU_EQUIP_OPTION[point4].length * 56 + 4, false);
         for (int i = 0; i < MENU_EQUIP_OPTION[point4].length; i++) {
            Draw.drawFonts(
                  gra,
                  WORD_INFO[8][MENU_EQUIP_OPTION[point4][i]],
                  3,
                  320,
                  i
                        * 56
                        + (180 - MENU_EQUIP_OPTION[point4].length * 56 / 2 + 11),
                  2);
         }
         break;
      case 3:
         drawMenuBG(gra, 220, 10, 200, 340, false);
         drawItemName(gra, pointArg1, pointArg2, 320, 67, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 7 : 7], 3, 320, 42, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 3 : 3], 0, 275, 100, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 4 : 4], 0, 275, 140, 3);
         Draw.drawNum(gra, point6, 350, 90, 4, 3);
         Draw.drawNum(gra, point7, 350, 130, 4, 3);
         if (point6 > 1) {
            int i = roleFrameIndex2 % 5 == 0 ? 2 : 0;
            i += 322;
            Draw.fillTriangle(gra, i, 83, 5, 0);
         }
         // The arrows are hidden at the ends of the range (1 and 100) even though the keys wrap
         // around.
         if (point6 < 100) {
            Draw.fillTriangle(gra, 377 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 83, 5, 1);
         }
         for (int i = 0; i < 3; i++) {
            drawRGBRect(gra, 260, i * 58 + 174, 120, 24, i == point10 ? 1 : 0, 24, 24);
            Draw.drawFonts(gra, WORD_INFO[14][i], i == point10 ? 3 : 0, 320, i * 58 + 197, 3);
         }
         break;

      case 4:
         drawMenuBG(gra, 220, 60, 200, 240, true);
         drawYorN(gra, 225, 60, 190, 235);
         Draw.drawFonts(gra, WORD_INFO[8][2], 3, 320, 92, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 3 : 3], 0, 275, 150, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 4 : 4], 0, 275, 210, 3);
         Draw.drawNum(gra, point6, 350, 140, 4, 3);
         Draw.drawNum(gra, point7, 350, 200, 4, 3);

         if (point6 > 1) {
            int i = roleFrameIndex2 % 5 == 0 ? 2 : 0;
            i += 322;
            Draw.fillTriangle(gra, i, 133, 5, 0);
         }
         if (point6 < arg[2]) {
            Draw.fillTriangle(gra, 377 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 1);
         }
         break;

      case 6:
         drawMenuBG(gra, 253, 125, 135, 62, false);
         drawShortcuts(gra, 168, point9);
         break;
      case 7:
         drawMenuBG(gra, 148, 25, 344, 170, false);

         gra.setColor(0xFFFFFF);
         gra.drawString("规定时间内，依次按完方向键：", 320, 32, Graphics.HCENTER | Graphics.TOP);
         for (int i = 0; i < keyValues.length; i++) {
            if (keyValueDone[i] == -1) {
               // Frame offsets 35, 39 and 43 select pending, hit and missed art for each of the
               // four directions.
               uiTile.drawFrame(gra, keyValues[i] + 39, i % 6 * 30 + 240, i / 6 * 30 + 80);
            } else if (keyValueDone[i] == -2) {
               uiTile.drawFrame(gra, keyValues[i] + 43, i % 6 * 30 + 240, i / 6 * 30 + 80);
            } else {
               uiTile.drawFrame(gra, keyValues[i] + 35, i % 6 * 30 + 240, i / 6 * 30 + 80);
            }
         }

         uiTile.drawFrame(gra, 47, 320, 180);
         uiTile.drawFrame(gra, 48, 255 + (loadX < 0 ? 0 : loadX), 180);
         if (loadX < 0) {
            drawRGBRect(gra, 290, 150, 60, 60, 1, 30, 30);
            // Countdown digits: 1 - loadX / 16 shows 4 at -48, then 3, 2 and 1, since Java
            // division truncates toward zero.
            Draw.drawNum(gra, 1 - loadX / 16, 320, 180, 0, 3);
         }
         GameMain.getInstance().drawUpDownLeftRight(gra);
         break;
      }
      GameMain.getInstance().drawCmd(gra, true);

   }

}
