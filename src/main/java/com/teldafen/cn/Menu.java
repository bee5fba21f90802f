/*
 * Runs the title menu as a single shared screen. init() builds the menu entry list once, loads the
 * shared Logo images and the saves, and resets the state. Each frame, update() reads keys to move
 * between states, and render() draws the background, four visible entries and the overlay for the
 * current state. menuState picks the screen, menuState1 and point track the cursor inside it, and
 * menuPoint + menuStart indexes menuIndex to find the selected entry. pointerPressedNoKeyBoard()
 * turns touches into the key codes update() tests; loading a save or starting a new game hands
 * control to Play.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Menu implements Screen {

	public static final byte STATE_MAIN = 0, // 主菜单
			STATE_START = 1, // 开始游戏
			STATE_OPTION = 2, // 游戏设置
			STATE_HELP = 3, // 游戏帮助
			STATE_ABOUT = 4, // 关于
			STATE_EXIT = 5, // 退出
			STATE_CP = 6, // 返回主页
			STATE_SP = 7, // 全部游戏
			STATE_QQGAME = 8, // QQ游戏
			STATE_QQPOINT = 9, // QQ点卡
			STATE_RECOMMEND = 10, // 游戏推荐
			STATE_SOHUGAME = 11, // 搜狐游戏
			STATE_MOREFUN=12;//更多精彩游戏
	/**
	 * Current screen, one of the STATE_ codes; update() and render() both switch on it.
	 */
	private byte menuState ;
	/**
	 * menuState1 is the sub-screen inside STATE_START (0 slot list, 1 load or delete, 2 delete
	 * confirm, 3 new game). menuStart is the index in menuIndex of the top visible row, and
	 * menuPoint the highlighted visible row.
	 */
	private byte menuState1 ,     // 开始菜单
    menuStart, menuPoint, menuPoint1;
	  
	
	
	private static Menu menu;
	/**
	 * Cursor inside a sub-screen, or the scroll offset in help and about; stateChange() resets it
	 * to 0.
	 */
	private int point; // 菜单的点位置
	public boolean isFreshBg = false;
	
	private Menu() {
		img = new Image[3];
	}

	/**
	 * Creates the one instance lazily; later calls return it, so fields such as menuStart keep
	 * their values between visits.
	 */
	public static Menu getInstance() {
		if (menu == null) {
			menu = new Menu();
		}
		return menu;
	}

	/**
	 * Drops the shared Logo images so they can be reclaimed; init() reloads any that are null, so
	 * init() must run before render() again.
	 */
	public void free() {
		Logo.img3 = null;
		Logo.button = null;
		Logo.img4 = null;
		Logo.img5 = null;
		
		darkImgData = null;
	}

	public void init() {
		// 根据两个网址是否为空决定菜单项
		if (menuIndex == null) {
			// menuIndex is static and built only once, so a change to the two addresses after the
			// first init() does not change the list. The four layouts hold 5, 6, 6 or 7 entries,
			// which keeps the four-row view in render() and the clamp menuIndex.length - 4 in
			// update() valid.
			if(Sms.url_wap.equals("")){
				if(Sms.url_wap2.equals(""))
					menuIndex = new byte[] {
							STATE_START,  STATE_OPTION, STATE_HELP,STATE_ABOUT, STATE_EXIT };
				else //更多精彩游戏
					menuIndex = new byte[] {
						STATE_START,  STATE_MOREFUN,STATE_OPTION, STATE_HELP,STATE_ABOUT, STATE_EXIT };
			}else{
				if(Sms.url_wap2.equals(""))
						menuIndex = new byte[] {
							STATE_START, STATE_CP, STATE_OPTION, STATE_HELP,STATE_ABOUT, STATE_EXIT };
				else
					menuIndex = new byte[] {
						STATE_START, STATE_CP,STATE_SP, STATE_OPTION,
						STATE_HELP,STATE_ABOUT, STATE_EXIT };
			}
		}
		if (Logo.img3 == null)
			Logo.img3 = Tools.createImage("l/cv");
		if (Logo.button == null)
			Logo.button = Tools.createImage("l/button");
		if (Logo.img4 == null)
			Logo.img4 = Tools.createImage("l/menu");
		if (Logo.img5 == null)
			Logo.img5 = Tools.createImage("l/bn");

		// 60 * 60 = 3600 entries, each set to the same constant.
		darkImgData = new int[60 * 60];
		for (int i = 0; i < darkImgData.length; i++) {
			darkImgData[i] = 0x99000033;
		}
		Menu_Role.isDraw = true;
		
		World.getInstance().loadWorldName(); // 读世界名
		World.getInstance().loadRMS(World.rmsLoadLv);
		// A caller that sets isSpecialInit keeps the current menu state for this one init(); the
		// flag is cleared, so the next init() resets to the main menu again.
		if (isSpecialInit) {
			// 本次不重置菜单状态
			isSpecialInit = false;
		} else {
			stateChange(STATE_MAIN); 
		}
	}

	public void render(Graphics gra) {
		switch (menuState) {
		case STATE_MAIN:

			break;

		default:
			// Only clears the flag outside the main menu; nothing else in render depends on it.
			if (isFreshBg) {
				isFreshBg = false;
			}
			break;
		}

		// -----背景-------------------

		Draw.fillRect(gra, 0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		if (Logo.img3 != null)
			Draw.drawImage_screen(gra, Logo.img3, 0, SCREEN_WIDTH_MID, SCREEN_HEIGHT_MID,
					Graphics.HCENTER | Graphics.VCENTER);

		// Animation counter cycling 0..9; imgIndex / 2 * 19 steps the strip offset through 0, 19,
		// 38, 57, 76.
		imgIndex++;
		if (imgIndex >= 10)
			imgIndex = 0;

		// -----开始菜单-------------------

		gra.setClip(527 - WORD_INFO[menuIndex[menuPoint + menuStart]].length
				* 40 / 2 - 19, 0, 19, SCREEN_HEIGHT);
		// A 19-pixel clip shows one frame of the img5 strip left of the selected label. Labels are
		// centred on x = 527 at 40 pixels per glyph, so a 4-glyph label such as STATE_START puts
		// this marker at 527 - 80 - 19 = 428, at y = 60 + menuPoint * 68 + 10.
		gra.drawImage(Logo.img5, 527
				- WORD_INFO[menuIndex[menuPoint + menuStart]].length * 40 / 2
				- 19 - imgIndex / 2 * 19, 60 + menuPoint * 68 + 10,
				Graphics.TOP | Graphics.LEFT);

		gra.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		// Mirror marker right of the label, clipped to start at 527 + length * 40 / 2, 607 for a
		// 4-glyph label.
		gra.setClip(WORD_INFO[menuIndex[menuPoint + menuStart]].length * 40 / 2
				+ 527, 0, 19, SCREEN_HEIGHT);
		gra.drawImage(Logo.img5, WORD_INFO[menuIndex[menuPoint + menuStart]].length
				* 40 / 2
				+ 527
				- imgIndex
				/ 2 * 19, 60 + menuPoint * 68 + 10, Graphics.TOP | Graphics.LEFT);

		gra.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

		// Draws exactly four rows from menuStart, so menuIndex must have at least menuStart + 4
		// entries; update() keeps menuStart within that.
		for (int i = 0; i < 4; i++) {
			gra.setClip(0, 60 + i * 68, SCREEN_WIDTH, 39);
			// Each row clips a 39-pixel band and shifts the label sheet up by state * 39, plus 2
			// more pixels per state above 5. For state 2 in row 0 the sheet top is 60 + 40 - 78 =
			// 22; for state 6 it is 60 + 40 - 234 - 2 = -136.
			gra.drawImage(Logo.img4,
					527,
					60
							+ i
							* 68
							+ 40
							- menuIndex[menuStart + i]
							* 39
							- (menuIndex[menuStart + i] >= 5 ? (menuIndex[menuStart
									+ i] - 5) * 2
									: 0), Graphics.TOP | Graphics.HCENTER);
			gra.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
		}

		GameMain.getInstance().drawPointerUpDown(gra);

		switch (menuState) {
		case STATE_START:

			Menu_Role.getInstance().drawRMS(gra, menuState1, point);

			break;

		case STATE_OPTION:

			Menu_Role.getInstance().drawSound(gra);

			break;

		case STATE_HELP:
			Menu_Role.getInstance().drawHelp(gra, point);
			break;

		case STATE_ABOUT:
			Menu_Role.getInstance().drawAbout(gra, point);
			break;
		// Confirm prompt; the corner labels sit on the two corner boxes that
		// pointerPressedNoKeyBoard() maps to 4096 and 8192.
		case STATE_MOREFUN:
			Draw.fillRect(gra, 0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			gra.setColor(0xffffff);
			gra.drawString("是否连接网络", SCREEN_WIDTH_MID, 169, Graphics.TOP|Graphics.HCENTER);
			Draw.drawString(gra, "是", 2, 358-Data.FONT_SIZE_H, Graphics.TOP | Graphics.LEFT, 0xff00);
			Draw.drawString(gra, "否", 638, 358-Data.FONT_SIZE_H, Graphics.TOP | Graphics.RIGHT, 0xff00);
			break;

		case STATE_EXIT:
			Menu_Role.getInstance().drawMenuBG(gra, 116 * 2, 76, 88 * 2, 208,
					true);
			Menu_Role.getInstance().drawYorN(gra, 237, 76, 166, 203);
			Draw.drawFonts(gra, Menu_Role.WORD_INFO[10][12], 0,
					SCREEN_WIDTH_MID, 169, Graphics.VCENTER);
			break;
		}

	}

	public void update() {
		// Any key marks the role screen for redraw.
		if (GameMain.key != 0) {
			Menu_Role.isDraw = true;
		}
		switch (menuState) {
		case STATE_MAIN:
			if (GameMain.isKeyPressed(8)
					|| GameMain.isKeyPressed(2)) {
				--menuStart;
				// Clamps scrolling to 0..menuIndex.length - 4. With 7 entries menuStart stays
				// within 0..3, with 5 entries within 0..1.
				menuStart = menuStart < 0 ? 0 : menuStart;
			} else if (GameMain.isKeyPressed(4)
					|| GameMain.isKeyPressed(1)) {
				++menuStart;
				menuStart = menuStart >= menuIndex.length - 4 ? (byte) (menuIndex.length - 4)
						: menuStart;
			} else if (GameMain.isKeyPressed(16)
					|| GameMain.isKeyPressed(4096)) {

				// The selected entry's value is itself a state code, so confirming switches
				// straight to that screen.
				stateChange(menuIndex[menuPoint + menuStart]);

			}

			break;

		case STATE_START:

			switch (menuState1) {
			case 0:
				// **************读取记录栏****************
				if (GameMain.isKeyPressed(8)) {
					point = 0;
				} else if (GameMain.isKeyPressed(4)) {
					point = 1;
				} else if (GameMain.isKeyPressed(4112)) {

					World.curRmsIndex = (byte) point;
					
					// A zero in the first info byte of a slot marks it empty, so confirming goes
					// to new game instead of load or delete.
					if (World.rmsLoaderInfo[World.curRmsIndex][0] == 0) {
						point = 0;
						menuState1 = 3;// 空记录，新建游戏
					} else {
						point = 0;
						menuState1 = 1;// 已有记录
					}
				} else if (GameMain.isKeyPressed(8192)) {
					// ....返回主菜单
					stateChange(STATE_MAIN);
				}
				break;

			case 1:
				// *******************读取或删除记录***************************

				if (GameMain.isKeyPressed(8)) {
					point = 0;
				} else if (GameMain.isKeyPressed(4)) {
					point = 1;
				} else if (GameMain.isKeyPressed(8192)) {
					// 返回记录栏
					menuState1 = 0;
					// Going back puts the cursor on the slot just used rather than the top.
					point = World.curRmsIndex;
				} else if (GameMain.isKeyPressed(4112)) {
					switch (point) {
					case 0:
						// Only slots 0 and 1 have a record to load; any other index switches to
						// Play without loading.
						switch (World.curRmsIndex) {
						case 0:
							World.getInstance().loadRMS(World.rmsLoad1);
							break;
						case 1:
							World.getInstance().loadRMS(World.rmsLoad2);
							break;
						}

						// Play must be made current before its state is set to load the scene.
						GameMain.getInstance().stateChange(Play.getInstance());
						Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);
						break;
					case 1:
						menuState1 = 2;
						// Enters the delete confirm with the cursor on the return option, so a
						// single confirm does not delete.
						point = 1;
						break;
					}
				}
				break;
			case 2:
				// 删除记录确认
				if (GameMain.isKeyPressed(8)) {
					point = 0;
				} else if (GameMain.isKeyPressed(4)) {
					point = 1;
				} else if (GameMain.isKeyPressed(8192)) {
					point = 0;
					menuState1 = 1;
				} else if (GameMain.isKeyPressed(4112)) {

					switch (point) {
					case 0:
						// Marks the slot empty and saves the level record, the same record init()
						// loads.
						World.rmsLoaderInfo[World.curRmsIndex][0] = 0;

						World.getInstance().saveRMS(World.rmsLoadLv);
						point = World.curRmsIndex;
						menuState1 = 0;
						break;
					case 1:// -------------返回

						menuState1 = 1;
						point = 1;
						break;
					}
				}
				break;
			case 3:
				// **************新建游戏*************
				if (GameMain.isKeyPressed(8)) {
					point = 0;
				} else if (GameMain.isKeyPressed(4)) {
					point = 1;
				} else if (GameMain.isKeyPressed(4112)) {
					HeroControl.userIndex = point;
					// taskInfo[300] is set before World.init(), and the hero is created after it,
					// before Play takes over.
					World.taskInfo[300] = 1;
					World.getInstance().init();

					HeroControl.newHeroControl();
					GameMain.getInstance().stateChange(Play.getInstance());
					Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);

				} else if (GameMain.isKeyPressed(8192)) {
					menuState1 = 0;
					point = World.curRmsIndex;
				}
				break;
			}

			break;

		case STATE_OPTION:

			if (GameMain.isKeyPressed(12304)) {

				stateChange(STATE_MAIN);

			}

			// Runs every frame in options, so keys other than the exit ones go to sound handling.
			Menu_Role.getInstance().keySound();
			break;

		case STATE_HELP:
			if (GameMain.isKeyPressed(4)) {
				// point is raised, then capped at HELP1.length - 5, or 0 when the list is shorter;
				// with 12 lines the cap is 7.
				point = ++point > Menu_Role.getInstance().HELP1.length - 5 ? Menu_Role
						.getInstance().HELP1.length - 5 > 0 ? (byte) (Menu_Role
						.getInstance().HELP1.length - 5)
						: 0
						: point;
			} else if (GameMain.isKeyPressed(8)) {
				point = --point < 0 ? 0 : point;
			} else if (GameMain.isKeyPressed(8192)) {
				stateChange(STATE_MAIN);
			}
			break;

		case STATE_ABOUT:
			if (GameMain.isKeyPressed(4)) {
				// Same clamp over About; with its 32 entries point stops at 27.
				point = ++point > About.length - 5 ? About.length - 5 > 0 ? (byte) (About.length - 5)
						: 0
						: point;
			} else if (GameMain.isKeyPressed(8)) {
				point = --point < 0 ? 0 : point;
			} else if (GameMain.isKeyPressed(8192)) {
				stateChange(STATE_MAIN);
			}
			break;

		case STATE_EXIT:
			// 退出
			if (GameMain.isKeyPressed(4096)
					|| GameMain.isKeyPressed(16)) {
				GameMain.getInstance().quit();
			} else if (GameMain.isKeyPressed(8192)) {
				stateChange(STATE_MAIN);
			}
			break;

		case STATE_CP://官方网站
			// These entries return to the main menu in the same frame they are entered and only
			// open the address when it is non-empty.
			stateChange(STATE_MAIN);
			if (Sms.url_wap != null && !Sms.url_wap.equals(""))
				GameMain.getInstance().platformRequest(Sms.url_wap);
			break;

		case STATE_SP:// 全部游戏
			stateChange(STATE_MAIN);
			if (Sms.url_wap2 != null && !Sms.url_wap2.equals(""))
				GameMain.getInstance().platformRequest(Sms.url_wap2);
			break;

		case STATE_QQGAME:// QQ游戏
			stateChange(STATE_MAIN);
			if (Sms.url_wap2 != null && !Sms.url_wap2.equals(""))
				GameMain.getInstance().platformRequest(Sms.url_wap2);
			break;

		case STATE_SOHUGAME:// 搜狐游戏
			stateChange(STATE_MAIN);
			if (Sms.url_wap2 != null && !Sms.url_wap2.equals(""))
				GameMain.getInstance().platformRequest(Sms.url_wap2);

			break;
		case STATE_MOREFUN:// 更多精彩游戏
			// Only here is the address opened after an explicit confirm; back just returns.
			if (GameMain.isKeyPressed(4096)
					|| GameMain.isKeyPressed(16)) {
				stateChange(STATE_MAIN);
				if (Sms.url_wap2 != null && !Sms.url_wap2.equals(""))
					GameMain.getInstance().platformRequest(Sms.url_wap2);
			} else if (GameMain.isKeyPressed(8192)) {
				stateChange(STATE_MAIN);
			}
			break;

		}

	}

	/**
	 * Every switch resets the sub-screen and cursor, so STATE_START always opens on the slot list.
	 */
	public void stateChange(int state) {
		Menu_Role.isDraw = true;

		menuState = (byte) state;
		menuState1 = 0;
		point = 0;
	}

	/**
	 * Maps a touch to a key code for the current state, or returns 0 when nothing is hit.
	 */
	public int pointerPressedNoKeyBoard(int x, int y) {
		switch (menuState) {
		case STATE_MAIN:
			if (GameMain.inRect(x, y, 447, 60, 160, 244)) {
				// Rows are 61 pixels high here, so y = 190 gives (190 - 60) / 61 = 2. Touching the
				// already highlighted row returns 16, the confirm code update() checks on the main
				// menu; otherwise it only moves the highlight.
				byte tempMenuPoint = (byte) ((y - 60) / 61);
				if (menuPoint == tempMenuPoint) {
					return 16;
				}
				menuPoint = tempMenuPoint;
			} else if (GameMain.inRect(x, y, 499, 0, 55, 55)) {
				// The boxes above and below the list return the codes update() uses to scroll
				// menuStart.
				return 8;
			} else if (GameMain.inRect(x, y, 499, 305, 55, 55)) {
				return 4;
			}
			break;
		case STATE_START:
			if (GameMain.inRect(x, y, 391, 282, 58, 58)) {
				return 8192;
			} else if (GameMain.inRect(x, y, 192, 282, 58, 58)) {
				return 4096;
			} else {
				switch (menuState1) {
				case 0:
					if (GameMain.inRect(x, y, 227, 107, 183, 160)) {
						// Same tap-twice rule for the two save slots, 80 pixels each: y = 187
						// gives 1.
						byte temPoint = (byte) ((y - 107) / 80);
						if (point == temPoint) {
							return 16;
						}
						point = temPoint;
					}
					break;
				case 1:
					if (GameMain.inRect(x, y, 240, 90, 160, 180)) {
						byte temPoint = (byte) ((y - 90) / 90);
						if (point == temPoint) {
							return 16;
						}
						point = temPoint;
					}
					break;
				case 2:
					if (GameMain.inRect(x, y, 239, 129, 160, 138)) {
						byte temPoint = (byte) ((y - 129) / 69);
						if (point == temPoint) {
							return 16;
						}
						point = temPoint;
					}
					break;
				case 3:
					if (GameMain.inRect(x, y, 210, 112, 220, 160)) {
						byte temPoint = (byte) ((y - 112) / 81);
						if (point == temPoint) {
							// Besides confirming, a second tap on a row here also stores the
							// chosen row in taskInfo[300] and HeroControl.userIndex.
							World.taskInfo[300] = point;
							HeroControl.userIndex = point;
							return 16;
						}
						point = temPoint;
					}
					break;
				}
			}
			break;
		case STATE_OPTION:
			// The two option boxes return 1 and 2.
			if (GameMain.inRect(x, y, 363, 143, 54, 61)) {
				return 1;
			} else if (GameMain.inRect(x, y, 224, 143, 54, 61)) {
				return 2;
			} else if (GameMain.inRect(x, y, 361, 225, 56, 56)) {
				return 8192;
			}
			break;
		case STATE_ABOUT:
		case STATE_HELP:
			if (GameMain.inRect(x, y, 399, 265, 50, 50)) {
				return 8192;
			} else if (GameMain.inRect(x, y, 398, 88, 67, 94)) {
				return 8;
			} else if (GameMain.inRect(x, y, 398, 183, 69, 80)) {
				return 4;

			}
			break;
		case STATE_EXIT:
			if (GameMain.inRect(x, y, 223, 234, 60, 60)) {
				return 4096;
			} else if (GameMain.inRect(x, y, 359, 234, 60, 60)) {
				return 8192;
			}
			break;
		case STATE_MOREFUN:
			if (GameMain.inRect(x, y, 0, 310, 50, 50)) {
				return 4096;
			} else if (GameMain.inRect(x, y, 590, 310, 50, 50)) {
				return 8192;
			}

			break;
		}
		return 0;
	}

	Image[] img;

	int imgIndex;

	/**
	 * Static list of state codes in display order, built by init(); each value also indexes
	 * WORD_INFO and selects the label band in render().
	 */
	private static byte[] menuIndex;

	// 按菜单状态编号排列的文字编号
	public static final short[][] WORD_INFO = {
			new short[] {},
			new short[] { 114, 115, 25, 26 }, // 开始游戏
			new short[] { 64, 65 },
			new short[] { 101, 102 },
			new short[] { 169, 170 },
			new short[] { 103, 67 }, new short[] { 138, 139, 137, 109 },
			new short[] { 140, 12, 108, 109 },
			new short[] { 134, 134, 25, 26, 27, 141 },
			new short[] { 128, 129, 142, 143 },
			new short[] { 144, 145, 146, 147 },
			new short[] { 148, 149, 25, 26, 27, 141 },
			new short[] { 150, 151, 144, 145 },
			new short[] { 134, 134, 137, 109 },
			new short[] { 150, 151, 144, 145 },

	};

	private static final byte[] WORD_TYPE = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0 };

	public static String[] About = { "本游戏的", "版权归", "星河示", "例（虚拟）",
			"科技有限", "公司所有", "游戏中", "的文字", "图片等内容", "均为游戏", "版权所有者", "的个人立",
			"场和态度", "中国电", "信对此", "不承担", "任何", "法律责任", "", "<游戏名称>",
			"斗破苍穹2", "-双帝之战", "版本：1.00", "游戏类型：冒险", "", "<开发商>", "星河示例",
			"<客服电话>", "000-00000000-000", "<客服邮箱>", "service@studio.example", "" };

	public static boolean isSpecialInit = false;
	private int[] darkImgData;

}
