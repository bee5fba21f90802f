package com.teldafen.cn;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class Menu_Role{

	public final static byte MENU_MAIN = 0;
	public final static byte MENU_STATE = 1;
	public final static byte MENU_MAKE_MEDICINE = 2;
	public final static byte MENU_SHOP = 3;
	public final static byte MENU_D_FIRE = 4;
	public final static byte MENU_SKILL = 5;
	public final static byte MENU_TASK = 6;
	public final static byte MENU_SYSTEM = 7;

	public final static byte MENU_MAP = 10;

	private final static byte M_MAIN = 0;
	private final static byte M_RMS = 1;
	private final static byte M_MUSIC = 2;
	private final static byte M_HELP = 3;
	private final static byte M_EXIT = 4;
	private final static byte M_SMS_SHOP = 5;

	private final static byte[] rightsoftMenuInfo = {
		M_SMS_SHOP,
		M_RMS,
		M_MUSIC,
		M_HELP,
		M_EXIT};

	public final static short[][][] WORD_INFO = {
		{
			{99,100},
			{113,55,64,65},
			{101,102},
			{110,111,99,100,112},
			{110},
			{111},
			{110,111,103,67,25,26,112},
			{112,112,112},
			{226,23},
			{186,164},
			{227,228},
			{229,61},
			{179,4},
			{8,9},
			{230,231},
			{232,61},
			{186,233},
			{234,235,236},
			{217,229,61,19,20},
			{19,20}
		},
		{
			{39,36},
			{96,38},
			{54,55},
			{57,58},
			{179,18},
			{59,60},
			{241,242},
			{214,54},
			{179,185},
			{179,245},
			{179,240},
			{179,240,243,244},
			{179,197},
			{179,184},
			{179,185},
			{187,178},
			{188,178},
			{189,178},
			{190,178},
			{191,178},
			{192,178},
			{193,178},
			{194,178},
			{195,178},
			{186,164,181},
			{187,89},
			{188,89},
			{189,89},
			{190,89},
			{191,89},
			{192,89},
			{193,89},
			{194,89},
			{195,89},
			{219,40,39,36,220,221},
			{110,111,222,223,112},
			{218},
			{14}
		},
		{
			{43,17},
			{44,45},
			{46,47},
			{48,49},
			{50,51},
			{52,47},
			{53,17},
			{15,16},
			{54,55},
			{56,54},
			{57,58},
			{59,60},
			{63,62},
			{61,62},
			{52,62},
			{53,62},
			{15,16}
		},
		{
			{64,65},
			{66,14},
			{67,68},
			{41,55},
			{69,70},
			{64,65,71,58,30},
			{42,38,24,14},
			{72,73},
			{74,75},
			{76,77,24,14},
			{66,14,37,38},
			{78,43},
			{79},
			{80,81},
			{39,36},
			{2,3}
		},
		{
			{66,14},
			{64,65},
			{215,216,4,5,217,41}
		},
		{
			{209,210,8,9},
			{211,210,8,9}
		},
		{
			{104,105,12,13},
			{212,213},
			{12,13}
		},
		{
			{162,163,267,212},
			{197,270},
			{197,89,196,271},
			{268,269,19,20},
			{99,100},
			{64,65},
			{101,102},
			{103,67}
		},
		{
			{64,65},
			{66,14},
			{67,68},
			{41,55},
			{69,70},
			{64,65,71,58,30},
			{42,38,24,14},
			{72,73},
			{74,75},
			{76,77,24,14},
			{66,14,37,38},
			{78,43},
			{79},
			{80,81},
			{39,36},
			{2,3},
			{96,38},
			{232,61}
		},
		{
			{114,115,25,26},
			{116,117,99,100},
			{118,25,26},
			{116,117,99,100,112},
			{119,120}
		},
		{
			{97,98,10,11},
			{99,100},
			{64,65},
			{101,102},
			{103,67},
			{104,105,12,13},
			{106,107,108,109},
			{101,102},
			{110,111,99,100,112},
			{110},
			{111},
			{113,55,64,65},
			{110,111,103,67,25,26,112}
		},
		{
			{198},
			{208},
			{199},
			{200},
			{201},
			{202},
			{203},
			{204},
			{205},
			{206},
			{207}
		},
		{
			{197,89,196,164},
			{187,89,196,164},
			{188,89,196,164},
			{189,89,196,164},
			{190,89,196,164},
			{191,89,196,164},
			{192,89,196,164},
			{193,89,196,164},
			{194,89,196,164},
			{195,89,196,164}
		},
		{
			{119,120},
			{265,14},
			{27,14},
			{266,14}
		},
		{
			{238,239,72,73},
			{92,237,72,73},
			{78,43}
		}
	};

	private boolean isBlack;
	public boolean isMainMenu;
	public int menuState, menuState1;
	public int menuMoveX;
	public boolean drawInfo;
	public static boolean isDraw = true;
	public static Image bgImg;
	public static S_Effect_Large uiTile;
	public static S_Effect_Large ut1;
	public static S_Effect_Large taskTile;
	public static S_Effect_Large effect_head, effect_head1, effect_head2; //头像
	//物品
	public static S_Effect itemPic;
	public static S_Effect s_shop;
	private Image loadingImg1, loadingImg2;
	private Image titleImg;
	public int point0;
	private int point1, point2, point3, point4, point5,
	point6, point7, point8, point9, point10;
	private short[] arg;
	private int pointArg1, pointArg2, pointArg3, pointArg4, pointArg5;
	private byte fontId;
	private byte rowId;
	private int shopIndex;
	private int shopType;
	private short[][] titleInfo;
	public int viewStateCounter;
	public int viewTempIndex;
	private short[][] worldMapInfo0;
	private short[][] worldMapInfo1;

	Image reImage;
	int reIndex;
	int tempCount;

	private final static byte MENU_EQUIP_OPTION[][] = {
		{16,11},
		{7,11},
		{16,2,11},
		{2,11},
		{16,2,11},
		{17,11},
	};

	public static short[][] Help;

	private final static int[][] color = {
		{6629906,9000244,12424296,14794634,15914139},
		{2165765,2889999,4008735,4732969,5127726},
		{987146,1318687,1783613,2115154,2313820},
		{6316906,9339775,11246738,13024168},
		{1,0,7034414,0},
		{2,0,7034414,0},
		{0,11510399,7034414,0,2889999,4008735,4732969,5127726},
		{14,16777215,15914139,0},
		{8939581,13742458,16777215},
		{3823706,6651771,14931887},
		{6621456,15642240,14507264,11278080,6621456},
		{6621456,16706433,16635651,14507264,6621456},
		{80480,8437998,32989,89249,80480},
		{3,0,7034414,0},
		{5579535,7683613,9129767,9129767,9852972},
		{20,0,7034414,0},
		{20,0,7034414,0},
		{20,0,8158332,0},
		{269110,402499,602712,736101,802924},
		{24,0,0,0},
		{13277014,11224610,8468579,4926052,13277014},
		{7680013,9914628,12083200,13859584,15111170},
		{21,0,8158332,0},
		{18,0,8158332,0},
		{0,0,0,0,0},
		{24,0,8158332,0},
		{25,0,8158332,0},
	};

	public static boolean isDrawTitles = false;
	int fireX = 255;
	int fireStep = 4;
	boolean isPlus = true;

	public short[][] menuTip = {
		{246,247,248,249,22,250,251,120,158,253,254,252,241,25,26,255,112},
		{260,261,262,247,257,263,264,264,250,251},
		{21,256,247,257,234,110,258,138,139,259}
	};

	private int[][] worldMapXY = {
		{428,289},{326,220},{328,129},{298,72},{217,201},{362,108},{397,176},{245,87},{259,188}
	};

	public final String HELP1[] = {
		"<操作说明>",
		"",
		"方向键",
		"上下左右",
		"控制方向",
		"",
		"右下大图标",
		"攻击",
		"触摸任意区域",
		"对话",
		"",
		"右下4小图标",
		"使用技能",
		"变身图标变身",
		"",
		"左软键",
		"确定",
		"右软键",
		"返回"
	};

	private int roleFrameIndex = 0;
	private int roleFrameIndex2 = 0;
	private boolean freshDrawEquip = false;

	public int[][][] menuRectInfo = {
		{{15,60,87,88},{105,60,120,88},{15,151,209,23},{15,177,209,116}},
		{{15,60,104,106},{123,60,104,106},{15,172,209,59},{15,234,209,54}},
		{{15,60,209,118},{15,184,209,106}},
		{{15,60,209,129},{15,196,209,93}},
		{{15,60,209,141},{15,209,209,80}},
		{{15,60,209,149},{15,216,209,72}},
	};

	private boolean isKillY = false;
	private byte titleSpeed = 1;
	private short maxCount = 0;
	private short startCount = 0;
	public int[] viewState = new int[5];
	private byte[] keyValues;
	private byte[] keyValueDone;
	private int loadX;
	private short[][] worldMapTipInfo;

	private static Menu_Role mr = null;

	private Menu_Role() {
		keyValues = new byte[] {0, 1, 2, 3, 1, 3};
		keyValueDone = new byte[6];
		loadX = 0;

		// The first column of every tip row starts at -1. All other columns start at 0.
		worldMapTipInfo = new short[5][4];
		for (int i = 0; i < worldMapTipInfo.length; i++) {
			worldMapTipInfo[i][0] = -1;
		}
	}

	/** 初始化右软键菜单 */
	public void initRightsoftMenu() {
		menuState = M_MAIN;
		point1 = 0;
		point2 = 0;
		point3 = 0;
	}

	/** 右软键菜单变化时 */
	private void stateChange_rightsoftMenu(final int state) {
		menuState = state;
		switch (menuState) {
			case M_RMS:
			case M_MUSIC:
			case M_HELP:
			case M_EXIT:
				point2 = 0;
				break;
			case M_SMS_SHOP:
				Sms.getInstance().setSmsShop(Sms.smsArrayShop, 0);
				break;
		}
	}

	/** 右软键菜单按键操作 */
	public void keyRightsoftMenu() {
		isDraw = true;
		if (!Sms.getInstance().keySmsShop()) {
			Play.getInstance().stateChange(1);
		}
	}

	/**
	 * Same layout as drawSave. Only the title text differs.
	 */
	private void drawExit(final Graphics gra, int point) {
		drawMenuBG(gra, 240, 90, 160, 180, false);
		Draw.drawFonts(gra, WORD_INFO[0][6], 3, 320, 130, 3);
		for (byte i = 0; i < 2; i++) {
			Draw.drawFonts(gra, WORD_INFO[0][4 + i], 0, 320, 180 + i * 60, 3);
		}
	}

	private void drawSave(final Graphics gra, int point) {
		drawMenuBG(gra, 240, 90, 160, 180, false);
		Draw.drawFonts(gra, WORD_INFO[0][3], 3, 320, 130, 3);
		for (byte i = 0; i < 2; i++) {
			Draw.drawFonts(gra, WORD_INFO[0][4 + i], 0, 320, 180 + i * 60, 3);
		}
	}

	/** 右软键菜单绘制 */
	public void drawRightsoftMenu(final Graphics gra) {
		Sms.getInstance().drawSmsShop(gra);
	}

	public void drawRectImg(Graphics gra, int x, int y, int w, int h, int type) {
	}

	public void drawRMS(Graphics gra, int state, int point) {
		drawMenuBG(gra, 200, 30, 240, 300, false);
		drawYorN(gra, 205, 30, 230, 295);
		Draw.drawFonts(gra, WORD_INFO[7][4], 1, 320, 90, 3);

		for (byte i = 0; i < 2; i++) {
			gra.setColor(2237484);
			gra.fillRect(230, 110 + i * 85, 180, 70);
			Draw.drawRect(gra, 230, 110 + i * 85, 180, 70, true);
			if (state == 0 && i == point) {
				drawChooseBox(gra, 0, 181, 71, 229, 109 + i * 85);
			}
			gra.setColor(point == i ? 16705972 : 8164493);
			// A first field of 0 marks an empty save slot. Only its slot number is shown.
			if (World.rmsLoaderInfo[i][0] == 0) {
				//空存档
				Draw.drawFonts(gra, WORD_INFO[9][2], -1, 312, 145 + i * 85, 2);
				Draw.drawNum(gra, i + 1, 345, 144 + i * 85, 4, 6);
			} else {
				Draw.drawFonts(gra, WORD_INFO[10][1], -1, 242, 123 + i * 85, 0);
				Draw.drawNum(gra, i + 1, 285, 126 + i * 85, 4, 0);
				int titleIndex;
				if (World.rmsLoaderInfo[i][2] == 29) {
					titleIndex = 4;
				} else {
					// Stored value 29 is a special case mapped to title 4. Otherwise values run in
					// groups of nine, e.g. 10 gives (10 - 1) / 9 = 1, reading WORD_INFO[1][9].
					titleIndex = (World.rmsLoaderInfo[i][2] - 1) / 9;
				}
				Draw.drawFonts(gra, WORD_INFO[1][titleIndex + 8], 2, 320, 156 + i * 85, 1);
				// The suffix is drawn only for values up to 27. Its index is (v - 1) % 9 + 15,
				// e.g. 10 gives 15.
				if (World.rmsLoaderInfo[i][2] <= 27) {
					Draw.drawFonts(gra, WORD_INFO[1][(World.rmsLoaderInfo[i][2] - 1) % 9 + 15], 2, 298, 156 + i * 85, 2);
				}
				// worldName holds two entries per world, and the odd one is drawn here.
				Draw.drawFonts(gra, World.worldName[World.rmsLoaderInfo[i][1] * 2 + 1], -1, 300, 123 + i * 85, 0);
			}
		}
		// In sub-states other than 0, the highlight follows the chosen save slot, not the cursor.
		if (state != 0) {
			drawChooseBox(gra, 0, 181, 71, 229, 109 + World.curRmsIndex * 85);
		}

		switch (state) {
			case 1:
				drawMenuBG(gra, 240, 90, 160, 180, false);
				for (byte i = 0; i < 2; i++) {
					Draw.drawFonts(gra, WORD_INFO[9][i], point == i ? 3 : 0, 320, 155 + i * 50, 2);
				}
				drawChooseBox(gra, 2, 90, 22, 275, 144 + point * 50);
				break;
			case 2:
				drawMenuBG(gra, 240, 90, 160, 180, false);
				Draw.drawFonts(gra, WORD_INFO[9][3], 3, 320, 130, 3);
				for (byte i = 0; i < 2; i++) {
					Draw.drawFonts(gra, WORD_INFO[0][4 + i], 0, 320, 180 + i * 60, 3);
				}
				break;
			case 3:
				drawMenuBG(gra, 200, 30, 240, 300, false);
				drawYorN(gra, 205, 30, 230, 295);
				for (int i = 0; i < menuTip[0].length; i++) {
					// Tip glyphs wrap every 10 characters on a 22-pixel grid. For example, i = 12
					// lands at x 254, y 72.
					Draw.drawFont(gra, menuTip[0][i], 3, i % 10 * 22 + 210, i / 10 * 22 + 50);
				}
				Draw.drawFonts(gra, menuTip[1], 0, 320, 170, 3);
				Draw.drawFonts(gra, menuTip[2], 0, 320, 240, 3);
				drawChooseBox(gra, 2, 220, 40, 210, 139 + point * 70);
				break;
		}
	}

	/**
	 * Lazily creates the single instance and runs init() once, right after construction.
	 */
	public static Menu_Role getInstance() {
		if (mr == null) {
			mr = new Menu_Role();
			mr.init();
		}
		return mr;
	}

	/**
	 * Reads the help table only while Help is null. free() clears it so the next call reloads it.
	 * If reading fails, the trace is printed and Help keeps whatever value it had.
	 */
	public void loadHelp() {
		if (Help == null) {
			DataInputStream dis = new DataInputStream(Util.getInputStream("s/h.hy"));
			try {
				Help = Tools.read(dis, Help);
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	public void init() {
		loadHelp();
		isDraw = true;
		uiTile = S_Effect_Large.loadEffect_large("u/ut");
		itemPic = S_Effect.loadEffect("u/p");
		s_shop = S_Effect.loadEffect("u/sShop");
		World.getInstance().loadNumImg();
		menu_role_init();
		// The loading images are created only once. Later init() calls reuse them.
		if (loadingImg1 == null) {
			loadingImg1 = Tools.createImage("u/loading1");
			loadingImg2 = Tools.createImage("u/loading2");
		}
	}

	public void freeMass() {
		effect_head = null;
	}

	public void free() {
		Help = null;
		arg = null;
	}

	public void update() {

		// Any pressed key forces a redraw. Several states below also force one every frame.
		if (GameMain.key != 0) {
			isDraw = true;
		}

		if (isMainMenu) {
			if (GameMain.isKeyPressed(16)) {
				// The main-menu cursor point0 is offset by one to give the sub-menu state, so
				// point0 0 opens MENU_STATE.
				menuStateChange(point0 + 1);

			} else if (GameMain.isKeyPressed(8192)) {
				// Backing out of the menu drops the extra portrait effects and closes any open
				// dialog before returning to play state 1.
				if (effect_head1 != null) {
					effect_head1 = null;
				}
				if (effect_head2 != null) {
					effect_head2 = null;
				}
				if (Play.isDrawDialog) {
					Play.isDrawDialog = false;
				}
				Play.getInstance().stateChange(1);
			}
		}

		switch (menuState) {
			case MENU_SHOP:
				isDraw = true;
				keyMenuShop();
				break;
			case MENU_D_FIRE:
				keyD_Fire();
				break;
			case MENU_MAKE_MEDICINE:
				isDraw = true;
				keyMakeMedicine();
				break;
			case MENU_SKILL:
				isDraw = true;
				keySkill();
				break;
			case MENU_TASK:
				keyTask();
				break;
			case MENU_SYSTEM:
				isDraw = true;
				keySystem();
				break;
			case MENU_STATE:
			case MENU_MAIN:
				isDraw = true;
				keyMenuState();
				break;
		}
	}

	/**
	 * Handles the upgrade flow with two sub-states. menuState1 0 is browsing and 1 is confirming.
	 * While a dialog is shown, keys only dismiss it.
	 */
	private void keyMenuState() {
		switch (menuState1) {
			case 0:
				if (Play.isDrawDialog) {
					if (GameMain.isKeyPressed(12304)) {
						Play.isDrawDialog = false;
					}
					break;
				}
				if (GameMain.isKeyPressed(4)) {
					drawInfo = !drawInfo;
					break;
				}
				if (GameMain.isKeyPressed(16)) {
					// The level in heroEquip[0][3] is capped. Once it is above 8 the confirm step
					// is never entered.
					if (HeroControl.heroEquip[0][3] > 8) {
						Dialog.getInstance().setDialog(5, "玄重尺已达最高级别".toCharArray());
						return;
					}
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
				if (GameMain.isKeyPressed(16)) {
					// An upgrade from level n checks for and consumes an item keyed by n + 1,
					// before the level is raised. For example, level 3 uses key 4 and ends at
					// level 4.
					if (HeroControl.getInstance().checkItem(4, 0, HeroControl.heroEquip[0][3] + 1)) {
						HeroControl.getInstance().deleteNormalItem(4, 0, HeroControl.heroEquip[0][3] + 1);
						HeroControl.heroEquip[0][3]++;
						Dialog.getInstance().setDialog(5, "强化成功".toCharArray());
						HeroControl.hero.getInfo();
					} else {
						Dialog.getInstance().setDialog(5, "炎星石不足".toCharArray());
						// The return leaves menuState1 at 1, so the confirm screen stays open
						// after a shortfall.
						return;
					}
					menuState1 = 0;
				} else if (GameMain.isKeyPressed(8192)) {
					menuState1 = 0;
					return;
				}
				break;
			default:
				break;
		}
	}

	private int length = 0;
	private int start = 0, start1 = 0;
	private int makeRectW = 20;

	/**
	 * Sets length to the index of the last non-empty slot plus one, so empty gaps before it are
	 * still counted. An empty bag gives 0. Scroll and cursor fields are also reset to the top.
	 */
	private void updateEquip() {
		length = 0;
		for (int j = HeroControl.itemBag[1].length - 1; j >= 0; j--) {
			if (HeroControl.itemBag[1][j][2] != 0) {
				length = j + 1;
				break;
			}
		}

		start = 0;
		point2 = 0;
		point3 = 0;
		pointArg1 = 0;
		pointArg2 = 0;
	}

	/**
	 * Same length scan as updateEquip, but keeps the current cursor and scroll.
	 */
	private void updateEquipLength() {
		length = 0;
		for (int j = HeroControl.itemBag[1].length - 1; j >= 0; j--) {
			if (HeroControl.itemBag[1][j][2] != 0) {
				length = j + 1;
				break;
			}
		}
	}

	/**
	 * Checks whether formula i can be made from bag page 1. Formula row layout: [1] is the
	 * ingredient count, then pairs at [k*2+2] (item id) and [k*2+3] (quantity needed). Only bag
	 * entries whose type field is 2 count. Any matching stack below the needed quantity fails at
	 * once. Otherwise it succeeds as soon as every ingredient has been matched.
	 */
	private boolean checkIsMake(int i) {
		int tempCount = 0;
		for (int j = 0; j < HeroControl.itemBag[1].length; j++) {
			for (int k = 0; k < HeroControl.makeMedicineFormula[i][1]; k++) {
				if (2 == HeroControl.itemBag[1][j][0]
					&& HeroControl.makeMedicineFormula[i][k*2+2] == HeroControl.itemBag[1][j][1]) {
					if (HeroControl.itemBag[1][j][2] < HeroControl.makeMedicineFormula[i][k*2+3]) {
						return false;
					} else {
						tempCount++;
					}
				}
			}
			if (tempCount == HeroControl.makeMedicineFormula[i][1]) {
				return true;
			}
		}
		// Covers a formula with zero ingredients, and a bag too short to reach the early return.
		return tempCount == HeroControl.makeMedicineFormula[i][1];
	}

	public int[][][] rectChange = {
		{{43,180, 72,25}},
		{{54,204, 24,28}, {90,208, 33,17}},
		{{36,206, 23, 33}, {73,205, 23, 33}, {86,226, 28, 20}},
		{{46,231, 38, 43}, {89,247, 32, 20}},
		{{38,271, 74, 19}},
	};



	public int heroProOrder[] = {
		4,6,5,7,2,3
	};

	public boolean isSmsMoney = false;
}
