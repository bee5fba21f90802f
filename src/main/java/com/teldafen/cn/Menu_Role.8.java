package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public final class Menu_Role {

	private static final byte MENU_EQUIP_OPTION[][] = { { 16, 11 }, { 7, 11 }, { 16, 2, 11 }, { 2, 11 }, { 16, 2, 11 },
			{ 17, 11 } };
	private int length = 0;
	private int start = 0;
	public int menuState, menuState1; // main menu state & sub menu state
	public boolean isMainMenu; // is main menu or not
	public int point0;
	private int point2, point3;

	private int point10;

	private int point1;

	private int point4;

	private int point5;
	private short[][] worldMapTipInfo;

	/**
	 * Keeps rows of {map_id, tip_type, map_x, map_y} in worldMapTipInfo; a row whose first value
	 * is -1 is a free slot. Values are cast to short, so ids or coordinates outside the short
	 * range wrap.
	 */
	public void setWorldMap_tip(int map_id, int tip_type, int type, int map_x, int map_y) {
		switch (type) {
		case 0:
			// Type 0 frees the first row that matches all four values by marking it -1; nothing
			// happens when no row matches.
			for (int i = 0; i < worldMapTipInfo.length; ++i) {
				if (worldMapTipInfo[i][0] == map_id && worldMapTipInfo[i][1] == tip_type
						&& worldMapTipInfo[i][2] == map_x && worldMapTipInfo[i][3] == map_y) {
					worldMapTipInfo[i][0] = -1;
					return;
				}
			}
			break;
		case 1:
			// Type 1 reuses the first free slot. Only when the last row is also taken does the
			// table grow by five rows, and the new entry goes into the first added row.
			for (int i = 0; i < worldMapTipInfo.length; ++i) {
				if (worldMapTipInfo[i][0] == -1) {
					worldMapTipInfo[i][0] = (short) map_id;
					worldMapTipInfo[i][1] = (short) tip_type;
					worldMapTipInfo[i][2] = (short) map_x;
					worldMapTipInfo[i][3] = (short) map_y;
					return;
				} else if (i == worldMapTipInfo.length - 1) {
					short[][] newArray = new short[worldMapTipInfo.length + 5][4];
					System.arraycopy(worldMapTipInfo, 0, newArray, 0, worldMapTipInfo.length);
					// Starts one past the old length because that row receives the new entry right
					// below. Rows of a new short array start at 0, so the remaining added rows are
					// set to -1 to count as free.
					for (int j = worldMapTipInfo.length + 1; j < newArray.length; ++j) {
						newArray[j][0] = -1;
					}
					newArray[worldMapTipInfo.length][0] = (short) map_id;
					newArray[worldMapTipInfo.length][1] = (short) tip_type;
					newArray[worldMapTipInfo.length][2] = (short) map_x;
					newArray[worldMapTipInfo.length][3] = (short) map_y;
					worldMapTipInfo = newArray;
					newArray = null;
					// Ends the loop at once, since worldMapTipInfo now points at the larger array
					// and further scanning would run over the rows just added.
					break;
				}
			}
			break;
		}
	}

	public void drawWorldMap(Graphics gra, int tileX, int tileY, int x, int y) {
	}

	/**
	 * Maps a touch to a key-style code for the shop screen: 16 confirm, 8192 back, 512 selection
	 * moved, 8 and 4 page or scroll, 1 and 2 switch side. 0 means no hit.
	 */
	public int pointerMenuShop(int x, int y) {
		if (Play.isDrawDialog) {
			// Unlike the other checks this inRect call is given no touch point.
			if (!GameMain.inRect(0, 175, 180, 180)) {
				if (GameMain.inRect(x, y, 0, 0, 640, 360)) {
					return 16;
				}
			}
		} else {
			if (GameMain.inRect(x, y, 580, 300, 60, 60)) {
				isMainMenu = true;
				return 8192;
			}
		}
		// Cleared before the per-state checks so only the back button above reports a main-menu
		// touch.
		isMainMenu = false;

		switch (menuState1) {
		case 0:
			if (GameMain.inRect(x, y, 124, 12, 61, 122)) {
				// Each tab returns a code only while the other tab is active, so tapping the tab
				// already shown does nothing.
				if (point1 == 1) {
					return 2;
				}
			} else if (GameMain.inRect(x, y, 124, 137, 61, 122)) {
				if (point1 == 0) {
					return 1;
				}
			} else if (GameMain.inRect(x, y, 200, 22, 372, 186)) {
				// The item grid is six columns wide with 62-pixel cells. For example a touch at
				// (330, 100) gives row 1 and column 2, which is item (start + 1) * 6 + 2.
				int tempPoint2 = (y - 22) / 62;
				int tempPoint3 = (x - 200) / 62;
				// Cells past the end of the list are ignored. A first tap on a cell only moves the
				// cursor (512); a second tap on the same cell confirms (16).
				if (length > (start + tempPoint2) * 6 + tempPoint3) {
					if (tempPoint2 == point2 && tempPoint3 == point3) {
						return 16;
					} else {
						point2 = tempPoint2;
						point3 = tempPoint3;
					}
					return 512;
				}
			} else if (GameMain.inRect(x, y, 577, 17, 50, 141)) {
				return 8;
			} else if (GameMain.inRect(x, y, 577, 158, 50, 141)) {
				return 4;
			}
			break;
		case 2:
			// The option column is centred near y = 180 with 56 pixels per option. With two
			// options the box starts at 180 - 56 - 20 = 104 and is 116 high.
			if (GameMain.inRect(x, y, 280, (int) (180 - MENU_EQUIP_OPTION[point4].length * 56 / 2 - 20), 80,
					MENU_EQUIP_OPTION[point4].length * 56 + 4)) {
				// Rows are measured at 54 pixels while the box is laid out at 56, so the index is
				// clamped to the last option.
				point5 = (int) ((y - (180 - MENU_EQUIP_OPTION[point4].length * 56 / 2 - 20)) / (54));
				if (point5 >= MENU_EQUIP_OPTION[point4].length) {
					point5 = MENU_EQUIP_OPTION[point4].length - 1;
				}
				return 16;
			}
			break;
		case 3:
			if (GameMain.inRect(x, y, 360, 60, 50, 55)) {
				return 1;
			} else if (GameMain.inRect(x, y, 295, 60, 50, 55)) {
				return 2;
			}
			if (GameMain.inRect(x, y, 260, 157, 120, 171)) {
				// Three 57-pixel rows inside a 171-pixel box, using the same tap to move then tap
				// again to confirm rule as the grid.
				int tempPoint10 = (y - 157) / 57;
				if (tempPoint10 == point10) {
					return 16;
				} else {
					point10 = tempPoint10;
				}
				return 512;
			}
			break;
		case 4:
			if (GameMain.inRect(x, y, 357, 111, 50, 50)) {
				return 1;
			} else if (GameMain.inRect(x, y, 295, 111, 50, 50)) {
				return 2;
			}

			if (GameMain.inRect(x, y, 221, 237, 60, 60)) {
				return 16;
			}
			if (GameMain.inRect(x, y, 358, 237, 60, 60)) {
				return 8192;
			}
			break;
		case 7:
			if (GameMain.inRect(x, y, 58, 175, 65, 80)) {
				return 8;
			}
			if (GameMain.inRect(x, y, 58, 287, 65, 80)) {
				return 4;
			}

			if (GameMain.inRect(x, y, 0, 237, 77, 65)) {
				return 2;
			}
			if (GameMain.inRect(x, y, 106, 239, 80, 65)) {
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Touch handling for the role menus when there is no keyboard. It returns the same codes as
	 * pointerMenuShop.
	 */
	public int pointerPressedNoKeyBoard(int x, int y) {
		// The left column holds the main menu entries, 50 pixels each, starting at y = 5. Shop
		// sub-state 5 and the SMS shop lock both this column and the back button.
		if (GameMain.inRect(x, y, 0, 5, 118, 350)) {
			if (!((menuState == 7 && menuState1 == 5) || (menuState == 3 && menuState1 == 5) || Play.isSmsShop)) {
				int tempPoint0 = (y - 5) / 50;
				point0 = tempPoint0;
				isMainMenu = true;
				return 16;
			}
		} else if (GameMain.inRect(x, y, 580, 300, 60, 60)) {// 返回键
			// In state 4, sub-state 1 the top 25 pixels of the back button are excluded.
			if (!((menuState == 7 && menuState1 == 5) || (menuState == 4 && menuState1 == 1 && GameMain.inRect(x, y,
					580, 300, 60, 25))
					|| (menuState == 3 && menuState1 == 5) || Play.isSmsShop)) {
				isMainMenu = true;
				return 8192;
			}
		} else if (Play.isDrawDialog) {
			if (GameMain.inRect(x, y, 0, 0, 640, 360)) {
				return 16;
			}
		}
		isMainMenu = false;

		switch (menuState) {
		case 0:
		case 1:
			switch (menuState1) {
			case 0:
				if (GameMain.inRect(x, y, 370, 174, 83, 68)) {
					return 16;
				} else if (GameMain.inRect(x, y, 122, 176, 338, 64)) {
					return 4;
				}
				break;
			case 1:
				if (GameMain.inRect(x, y, 192, 246, 55, 55)) {
					return 16;
				} else if (GameMain.inRect(x, y, 391, 246, 55, 55)) {
					return 8192;
				}
				break;
			}
			break;
		case 2:// 炼丹系统
		{
			switch (menuState1) {
			case 0:
				if (GameMain.inRect(x, y, 121, 0, 486, 70)) {
					// Alchemy tabs are 81 pixels wide. Choosing a tab resets the selected slot to
					// 0,0.
					point1 = (x - 121) / 81;
					point3 = 0;
					point2 = 0;
					return 4;
				} else if (GameMain.inRect(x, y, 167, 115, 126, 48)) {
					if (point2 == point3 && point2 == 0) {
						return 16;
					}
					point2 = 0;
					point3 = 0;
					return 4;
				} else if (GameMain.inRect(x, y, 305, 115, 126, 48)) {
					if (point3 == 0 && point2 == 1) {
						return 16;
					}
					point2 = 1;
					point3 = 0;
					return 4;
				} else if (GameMain.inRect(x, y, 443, 115, 126, 48)) {
					// Slots beyond the first two only react when the formula entry they read holds
					// something other than -1.
					if (HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + 2][0] != -1) {
						if (point3 == 0 && point2 == 2) {
							return 16;
						}
						point2 = 2;
						point3 = 0;
						return 4;
					}
				} else if (GameMain.inRect(x, y, 299, 166, 126, 50)) {
					if (HeroControl.makeMedicineFormula[0][0] != -1) {
						if (point3 == 1 && point2 == 0) {
							return 16;
						}
						point2 = 0;
						point3 = 1;
						return 4;
					}
				} else if (GameMain.inRect(x, y, 437, 166, 126, 50)) {
					if (HeroControl.makeMedicineFormula[1][0] != -1) {
						if (point2 == point3 && point2 == 1) {
							return 16;
						}
						point2 = 1;
						point3 = 1;
						return 4;
					}
				} else if (GameMain.inRect(x, y, 497, 217, 81, 65)) {
					return 16;
				}
				break;
			case 1:
				if (GameMain.inRect(x, y, 192, 246, 55, 55)) {
					return 16;
				}
				if (GameMain.inRect(x, y, 391, 246, 55, 55)) {
					return 8192;
				}
				break;
			}
		}
			break;
		case 3:
			switch (menuState1) {
			case 0:
				if (GameMain.inRect(x, y, 124, 12, 61, 122)) {
					if (point1 == 1) {
						return 2;
					}
				} else if (GameMain.inRect(x, y, 124, 137, 61, 122)) {
					if (point1 == 0) {
						return 1;
					}
				} else if (GameMain.inRect(x, y, 200, 22, 372, 186)) {
					int tempPoint2 = (y - 22) / 62;
					int tempPoint3 = (x - 200) / 62;
					if (length > (start + tempPoint2) * 6 + tempPoint3) {
						if (tempPoint2 == point2 && tempPoint3 == point3) {
							return 16;
						} else {
							point2 = tempPoint2;
							point3 = tempPoint3;
						}
						return 512;
					}
				} else if (GameMain.inRect(x, y, 577, 17, 50, 141)) {
					return 8;
				} else if (GameMain.inRect(x, y, 577, 158, 50, 141)) {
					return 4;
				}
				break;
			case 2:
				if (GameMain.inRect(x, y, 280, 180 - MENU_EQUIP_OPTION[point4].length * 56 / 2 - 20, 80,
						MENU_EQUIP_OPTION[point4].length * 56 + 4)) {
					point5 = (int) ((y - (180 - MENU_EQUIP_OPTION[point4].length * 56 / 2 - 20)) / (54));
					if (point5 >= MENU_EQUIP_OPTION[point4].length) {
						point5 = MENU_EQUIP_OPTION[point4].length - 1;
					}
					return 16;
				}
				break;
			case 3:
			case 4:
				if (GameMain.inRect(x, y, 357, 111, 50, 50)) {
					return 1;
				} else if (GameMain.inRect(x, y, 295, 111, 50, 50)) {
					return 2;
				}

				if (GameMain.inRect(x, y, 221, 237, 60, 60)) {
					return 16;
				}
				if (GameMain.inRect(x, y, 358, 237, 60, 60)) {
					return 8192;
				}
				break;
			}
			break;
		case 4:
			switch (menuState1) {
			case 0:
				if (GameMain.inRect(x, y, 131, 10, 76, 94)) {
					point1 = 0;
					return 512;
				} else if (GameMain.inRect(x, y, 540, 10, 76, 94)) {
					point1 = 1;
					return 512;
				} else if (GameMain.inRect(x, y, 131, 139, 76, 94)) {
					point1 = 2;
					return 512;
				} else if (GameMain.inRect(x, y, 540, 139, 76, 94)) {
					point1 = 3;
					return 512;
				} else if (GameMain.inRect(x, y, 312, 73, 128, 91)) {
					point1 = 4;
					return 512;
				} else if (GameMain.inRect(x, y, 204, 9, 80, 65)) {
					point1 = 0;

					return 16;
				} else if (GameMain.inRect(x, y, 460, 9, 80, 65)) {
					point1 = 1;
					return 16;
				} else if (GameMain.inRect(x, y, 204, 136, 80, 65)) {
					point1 = 2;
					return 16;
				} else if (GameMain.inRect(x, y, 460, 136, 80, 65)) {
					point1 = 3;
					return 16;
				}
				break;
			case 1:
				if (GameMain.inRect(x, y, 559, 261, 61, 60)) {
					return 8192;
				} else if (GameMain.inRect(x, y, 200, 48, 372, 124)) {
					int tempPoint2 = (y - 48) / 62;
					int tempPoint3 = (x - 200) / 62;
					if (length > (start + tempPoint2) * 6 + tempPoint3) {
						if (tempPoint2 == point2 && tempPoint3 == point3) {
							return 16;
						} else {
							point2 = tempPoint2;
							point3 = tempPoint3;
						}
						return 512;
					}
				} else if (GameMain.inRect(x, y, 577, 37, 50, 102)) {
					return 8;
				} else if (GameMain.inRect(x, y, 577, 139, 50, 102)) {
					return 4;
				}
				break;
			case 2:
				if (GameMain.inRect(x, y, 357, 111, 50, 50)) {
					return 1;
				} else if (GameMain.inRect(x, y, 295, 111, 50, 50)) {
					return 2;
				}

				if (GameMain.inRect(x, y, 221, 237, 60, 60)) {
					return 16;
				}
				if (GameMain.inRect(x, y, 358, 237, 60, 60)) {
					return 8192;
				}
				break;
			}
			break;
		case 5:
			switch (menuState1) {
			case 0:
			default:
				if (GameMain.inRect(x, y, 131, 28, 65, 65)) {
					point1 = 3;
					return 4;
				} else if (GameMain.inRect(x, y, 549, 28, 65, 65)) {
					point1 = 0;
					return 4;
				} else if (GameMain.inRect(x, y, 131, 128, 65, 65)) {
					point1 = 1;
					return 4;
				} else if (GameMain.inRect(x, y, 549, 128, 65, 65)) {
					point1 = 2;
					return 4;
				} else if (GameMain.inRect(x, y, 193, 31, 78, 59)) {
					point1 = 0;

					return 16;
				} else if (GameMain.inRect(x, y, 474, 31, 78, 59)) {
					point1 = 1;
					return 16;
				} else if (GameMain.inRect(x, y, 196, 138, 78, 59)) {
					point1 = 2;
					return 16;
				} else if (GameMain.inRect(x, y, 474, 138, 78, 59)) {
					point1 = 3;
					return 16;
				}
				break;
			}
			break;
		case 6:
			if (!GameMain.inRect(x, y, 124, 8, 62, 136) && !GameMain.inRect(x, y, 205, 24, 67,181) ) {
				// Touches in the two left areas return 2 only when focus is on the right panel
				// (point2 == 1). The side tab returns 1 only when focus is on the left (point2 ==
				// 0).
				if (GameMain.inRect(x, y, 284, 8, 62, 136)) {
					if (point2 == 0) {
						return 1;
					}
				} else if (GameMain.inRect(x, y, 361, 33, 243, 137)) {
					point2 = 1;	
					// The right panel holds columns 61 pixels wide. Any touch in it moves focus to
					// the right panel.
					point1 = (x-361)/61;
					return 512;
				} else if (GameMain.inRect(x, y, 360, 174, 120, 44)) {
					point2 = 1;
					return 8;
				} else if (GameMain.inRect(x, y, 480, 174, 120, 44)) {
					point2 = 1;
					return 4;
				}
			} else{
				if (point2 == 1) {
					return 2;
				}
			}
			break;

		case 7:
			switch (menuState1) {

			case 0:
				if (GameMain.inRect(x, y, 394, 196, 102, 69)) {
					point1 = 4;
					return 16;
				} else if (GameMain.inRect(x, y, 496, 196, 102, 69)) {
					point1 = 5;
					return 16;
				} else if (GameMain.inRect(x, y, 394, 265, 102, 69)) {
					point1 = 6;
					return 16;
				} else if (GameMain.inRect(x, y, 496, 265, 102, 69)) {
					point1 = 7;
					return 16;
				} else if (GameMain.inRect(x, y, 192, 61, 70, 70)) {
					point1 = 0;
					return 16;
				} else if (GameMain.inRect(x, y, 283, 61, 70, 70)) {
					point1 = 1;
					return 16;
				} else if (GameMain.inRect(x, y, 376, 61, 70, 70)) {
					point1 = 2;
					return 16;
				} else if (GameMain.inRect(x, y, 469, 61, 70, 70)) {
					point1 = 3;
					return 16;
				}
				break;

			case 1:
			case 4:
			{
				if (GameMain.inRect(x, y, 244, 131, 154, 67)) {
					point2 = 0;
					return 16;
				} else if (GameMain.inRect(x, y, 244, 198, 154, 67)) {
					point2 = 1;
					return 16;
				}
				break;
			}
			case 3: {
				if (GameMain.inRect(x, y, 399, 265, 50, 50)) {
					return 8192;
				}
				if (GameMain.inRect(x, y, 398, 88, 67, 94)) {
					return 8;
				}
				if (GameMain.inRect(x, y, 398, 183, 69, 80)) {
					return 4;
				}
				break;
			}
			case 2: {
				if (GameMain.inRect(x, y, 363, 143, 54, 61)) {
					return 1;
				}
				if (GameMain.inRect(x, y, 224, 143, 54, 61)) {
					return 2;
				}

				if (GameMain.inRect(x, y, 361, 225, 56, 56)) {
					return 8192;
				}
				break;
			}

			}
		}

		// buttons of the Sms dialog, which depend on its state
		{
			if (Sms.getInstance().menuState == 2
					|| Sms.getInstance().menuState == 3) {
				if (GameMain.inRect(x, y, 0, 280, 60, 80)) {
					return 8192;
				}
			} else {
				if (GameMain.inRect(x, y, 200, 299, 40, 40)) {
					return 4096;
				}
				if (GameMain.inRect(x, y, 400, 299, 40, 40)) {
					return 8192;
				}
			}
		}
		return 0;
	}
}
