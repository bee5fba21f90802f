/*
 * Runs the role menu as one shared instance. update() sends key input to a handler chosen by
 * menuState, the open page, and menuState1, the step inside that page. render() draws the current
 * page only when the static isDraw flag is set, then clears it. The pages are hero stats with a
 * weapon upgrade, a timed medicine-refining game, a shop and bag grid, fire refining, skills,
 * tasks, and a system page for saving, sound, help, exit and the SMS shop; alongside them it
 * drives the world map, a scrolling title crawl, an item reveal view and a standalone shop with a
 * key-guessing discount round. Cursor fields such as point1, point2, point3, start, length and arg
 * are shared by every page and mean something different on each, so menuStateChange or the page's
 * own update method must rebuild them before that page's key and draw methods run. The pointer
 * methods turn a touch into the same key codes the key handlers test, and move cursors as they go.
 */
package com.teldafen.cn;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class Menu_Role{

	/**
	 * Page ids held in menuState. keyMainMenu and the tab column open page mainPoint + 1, so the
	 * seven tabs 0..6 map onto ids 1..7. MENU_MAIN is handled, set up and drawn exactly like
	 * MENU_STATE.
	 */
	public final static byte MENU_MAIN = 0;
	public final static byte MENU_STATE = 1;
	public final static byte MENU_MAKE_MEDICINE = 2;
	public final static byte MENU_SHOP = 3;
	public final static byte MENU_D_FIRE = 4;
	public final static byte MENU_SKILL = 5;
	public final static byte MENU_TASK = 6;
	public final static byte MENU_SYSTEM = 7;

	public final static byte MENU_MAP = 10;

	/**
	 * States of the right soft-key menu. They are stored in the same menuState field as the page
	 * ids. stateChange_rightsoftMenu resets point2 for the first four and loads Sms.smsArrayShop
	 * for M_SMS_SHOP.
	 */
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

	/**
	 * Indexed as [group][entry]; each entry is a short array handed to Draw.drawFonts or
	 * Draw.drawFont. Draw code reaches entries by computed offsets such as WORD_INFO[1][8 +
	 * titleIndex], WORD_INFO[1][15 + rank], WORD_INFO[8][option code] and WORD_INFO[0][8 + tab].
	 * Inserting or reordering entries in a group therefore shifts what all those offsets show.
	 */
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

	/**
	 * Set by loadTitles for title index 2 and cleared by freeTitles. While it is true, drawTitles
	 * paints the whole screen with Draw.fillRect before drawing the title image and text.
	 */
	private boolean isBlack;
	/**
	 * Set by the pointer handlers when a touch lands on the left tab column or the bottom-right
	 * back corner, and cleared for every other touch. update treats keys 16 and 8192 as "open tab"
	 * and "leave menu" only while it is true, and keyShop closes the shop on 8192 only while it is
	 * true.
	 */
	public boolean isMainMenu;
	/**
	 * menuState selects the page and menuState1 the step inside it, with 0 the page's base view.
	 * menuStateChange stores menuState through a byte cast and resets menuState1 to 0.
	 */
	public int menuState, menuState1;
	/**
	 * Slide offset of the highlighted tab in drawMenuMain. keyMainMenu adds 11 while it is below
	 * 46, so from 0 it steps 11, 22, 33, 44 and rests at 55. A tab change sets it back to 0.
	 */
	public int menuMoveX;
	/**
	 * Toggled by key 4 on the hero page. When true, drawHeroState draws the weapon stat box; when
	 * false, it runs the moving underline animation in that place.
	 */
	public boolean drawInfo;
	/**
	 * Dirty flag for every draw in this class. Key handlers set it, and render draws one page and
	 * clears it. A page that must animate without input has to keep setting it itself, as
	 * keySystem step 5 does for the SMS shop.
	 */
	public static boolean isDraw = true;
	public static Image bgImg;
	/**
	 * Loaded once from "u/ut" in init. Nearly every background, tab, bar and icon in the menu is a
	 * frame of it picked by number, so the frame numbers here depend on that resource's frame
	 * order.
	 */
	public static S_Effect_Large uiTile;
	public static S_Effect_Large ut1;
	public static S_Effect_Large taskTile;
	/**
	 * effect_head1 is the hero portrait from "f/0"; effect_head2 is the pet portrait from "f/" +
	 * (pet id + 1). menuStateChange or drawHeroState create both lazily. menu_role_init and the
	 * exit path in update set both to null, so they are reloaded on the next visit.
	 */
	public static S_Effect_Large effect_head, effect_head1, effect_head2; //头像
	//物品
	public static S_Effect itemPic;
	/**
	 * Frames for the SMS entries on the system page and in drawSmsMenu. Entry n uses frame n, plus
	 * frame 4 + n, or 8 + n when it is the chosen one. Frames 12/13 and 14/15 alternate as the two
	 * badges.
	 */
	public static S_Effect s_shop;
	/**
	 * Created only on the first init. drawLoading draws loadingImg1 whole and reveals loadingImg2
	 * over it by percent.
	 */
	private Image loadingImg1, loadingImg2;
	private Image titleImg;
	/**
	 * Selected main tab, 0..6. keyMainMenu wraps it, and pointerPressedNoKeyBoard sets it from the
	 * touch row as (y - 5) / 50.
	 */
	public int mainPoint;
	/**
	 * Shared cursor and dialog state, reused by each page. point1, point2 and point3 are tab, row
	 * and column, or whatever the page needs. optionRow picks a row of MENU_EQUIP_OPTION and
	 * optionPoint an entry in it. itemCount and totalValue are the quantity dialog's count and
	 * price. afterDialog names what to do once the open dialog closes. point9 is the shortcut slot
	 * or the key-guess progress, and buyPoint is the selected button of the buy dialog.
	 */
	private int point1, point2, point3, optionRow, optionPoint,
	itemCount, totalValue, afterDialog, point9, buyPoint;
	/**
	 * Holds either the selected bag entry, read as {type, index, count, ...}, or a list built by
	 * updateTask, updateSkill or updateWorldMap. Pages overwrite each other's use of it, so a page
	 * relies on its own setup having run since the last page change.
	 */
	private short[] arg;
	/**
	 * While the shop and fire pages draw, these hold the type and index of the item under the
	 * cursor. While the world map is open, they hold its scroll offset in x and y.
	 */
	private int pointArg1, pointArg2, pointArg3, pointArg4, pointArg5;
	/**
	 * Progress of the title crawl: rowId is the titleInfo row being revealed, and fontId is the
	 * index of the last character shown in it.
	 */
	private byte fontId;
	private byte rowId;
	/**
	 * Set by setShop and setView. shopIndex selects the World.shopList row that keyShop, drawShop
	 * and drawView read. The role menu's own shop page reads row 0 instead.
	 */
	private int shopIndex;
	private int shopType;
	/**
	 * Rows of text read from "s/tt<index>.hy" by loadTitles, one row per line of the crawl. It is
	 * null when only an image is shown.
	 */
	private short[][] titleInfo;
	/**
	 * Timer and slot index of keyView's reveal sequence, both reset by setView.
	 */
	public int viewStateCounter;
	public int viewTempIndex;
	/**
	 * Per-scene rectangles {x, y, w, h} in full-scale map units. They are loaded from "s/wm0.hy"
	 * on the first updateWorldMap and kept afterwards.
	 */
	private short[][] worldMapInfo0;
	private short[][] worldMapInfo1;

	/**
	 * reIndex flips between 0 and 1 on each draw of the system page or SMS menu, alternating the
	 * badge frames. fireTick counts refining frames; the flame turns every 20 ticks and picks a
	 * new step every 5.
	 */
	Image reImage;
	int reIndex;
	int fireTick;

	/**
	 * Rows of option codes for the item option list. Each code is both the WORD_INFO[8] entry
	 * drawn as its label and the case handled in step 2 of keyMenuShop or keyShop: 16 use, 2 sell,
	 * 7 buy, 11 leave the list. Row 1 {7, 11} serves the shop tab. Bag items get row 3 {2, 11},
	 * which has no use entry, or rows 2 and 4, which are both {16, 2, 11}.
	 */
	private final static byte MENU_EQUIP_OPTION[][] = {
		{16,11},
		{7,11},
		{16,2,11},
		{2,11},
		{16,2,11},
		{17,11},
	};

	/**
	 * Help table read from "s/h.hy" by loadHelp on first need. free drops it, and the next
	 * loadHelp reads it again.
	 */
	public static short[][] Help;

	/**
	 * One row per drawUI style index. For styles 0..3, 14, 18, 21 and 24 the values are fill
	 * colors. For styles 15, 16, 17, 19 and 26 the first value is another style index that drawUI
	 * recurses into; style 15 starts with 20 and so ends in drawMenuBG.
	 */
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

	/**
	 * Static flag raised by setTitles and lowered by freeTitles, marking a title crawl as active.
	 */
	public static boolean isDrawTitles = false;
	/**
	 * Flame position in the refining game, kept within 260..380 by the movement code. A refine
	 * succeeds when fireX lies within makeRectW / 2 of 320. fireStep is its pixel step and isPlus
	 * its direction.
	 */
	int fireX = 255;
	int fireStep = 4;
	boolean isPlus = true;

	/**
	 * Three rows shown on the RMS page in state 3. Row 0 is wrapped text; rows 1 and 2 are the two
	 * choices boxed by point.
	 */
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

	/**
	 * roleFrameIndex is a shared animation counter. drawChooseBox types 0 and 1 advance it and
	 * wrap after 6, drawSkill uses it as the hero's animation frame, and drawHeroState uses it as
	 * the underline position up to 64, so each of these also moves the others' animation.
	 * roleFrameIndex2 cycles 0..5 in the shop draws and makes the quantity arrows jump by 2 px.
	 */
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

	/**
	 * Raised by killY and consumed by the next drawYorN, which skips its left frame once and
	 * clears the flag. The help, about and sound panels call killY before their drawYorN.
	 */
	private boolean isKillY = false;
	/**
	 * Ticks added to startCount on each keyTitles call; four times as many are added while key 16
	 * is held.
	 */
	private byte titleSpeed = 1;
	/**
	 * Length of the crawl in ticks: 5 per character of titleInfo, or 60 when no text is loaded.
	 * Once startCount passes it, keyTitles ends or awaits confirmation. startCount restarts at 0
	 * on each load.
	 */
	private short maxCount = 0;
	private short startCount = 0;
	/**
	 * One state per reveal slot: 0 hidden, 1 cell frame shown, 2 frame and item shown.
	 */
	public int[] viewState = new int[5];
	/**
	 * Direction sequence for the key-guess round. Each value 0..3 names the key that keyShop step
	 * 7 expects: 0 wants key 2, 1 key 1, 2 key 8, 3 key 4. keyValueDone runs in parallel: -1 marks
	 * a hit, -2 the entry that ended the round, 0 a pending entry. drawShop adds the value to
	 * frame 39, 43 or 35 by that mark.
	 */
	private byte[] keyValues;
	private byte[] keyValueDone;
	/**
	 * Key-guess clock. keyShop sets it to -48 and counts it up by one per call to 0 as a
	 * countdown, then on to 130, when the round times out. drawShop shows the countdown as 1 -
	 * loadX / 16. With Java's truncating division that gives 4 only at -48, then 3 from -47 to
	 * -32, 2 from -31 to -16, and 1 from -15 to -1.
	 */
	private int loadX;
	private short[][] worldMapTipInfo;

	/**
	 * The only instance, created on the first getInstance call.
	 */
	private static Menu_Role mr = null;

	private Menu_Role() {
		// Default six-entry direction sequence; keyShop replaces it with a fresh sixteen-entry one
		// for each key-guess round.
		keyValues = new byte[] {0, 1, 2, 3, 1, 3};
		keyValueDone = new byte[6];
		loadX = 0;

		// Five rows, each marked free by -1 in slot 0, the same free marker setWorldMap_tip uses
		// for Play.worldMapTip rows.
		worldMapTipInfo = new short[5][4];
		for (int i = 0; i < worldMapTipInfo.length; i++) {
			worldMapTipInfo[i][0] = -1;
		}
	}

	/** 初始化右软键菜单 */
	public void initRightsoftMenu() {
		// Here menuState holds an M_ right-menu state rather than a page id. M_MAIN and MENU_MAIN
		// are both 0, so this reset matches either use.
		menuState = M_MAIN;
		point1 = 0;
		point2 = 0;
		point3 = 0;
	}

	/** 右软键菜单变化时 */
	private void stateChange_rightsoftMenu(final int state) {
		// Only M_SMS_SHOP loads a list, Sms.smsArrayShop with mode 0, whereas the role pages pass
		// mode 2. The other four states only reset point2.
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
		// Redraws on every call because the SMS shop handles its own keys. Once keySmsShop reports
		// false the shop is done, and play returns to the scene.
		isDraw = true;
		if (!Sms.getInstance().keySmsShop()) {
			Play.getInstance().stateChange(Play.STATE_SCENE);
		}
	}

	/**
	 * drawExit and drawSave draw the same 160x180 panel at 240, 90. Each has a centered title at y
	 * 130 and the two choices WORD_INFO[0][4] and [5] at y 180 and 240; only the title entry
	 * differs.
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

	/**
	 * In state 0, point moves the selection box between the two save slots. States 1..3 pin the
	 * box to World.curRmsIndex and overlay a panel: 1 a two-entry list boxed by point, 2 a confirm
	 * panel, 3 the menuTip text with two choices.
	 */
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
			// A slot whose rmsLoaderInfo[i][0] is 0 is empty and shows only its number i + 1. A
			// used slot shows its number, the hero title and rank, and the saved scene's name.
			if (World.rmsLoaderInfo[i][0] == 0) {
				//空存档
				Draw.drawFonts(gra, WORD_INFO[9][2], -1, 312, 145 + i * 85, 2);
				Draw.drawNum(gra, i + 1, 345, 144 + i * 85, 4, 6);
			} else {
				Draw.drawFonts(gra, WORD_INFO[10][1], -1, 242, 123 + i * 85, 0);
				Draw.drawNum(gra, i + 1, 285, 126 + i * 85, 4, 0);
				// Title index from the saved level. Level 29 maps to 4; any other level maps to
				// (lv - 1) / 9, so 1..9 give 0, 10..18 give 1, 19..27 give 2 and 28 gives 3. Level
				// 12 thus draws WORD_INFO[1][9].
				int titleIndex;
				if (World.rmsLoaderInfo[i][2] == 29) {
					titleIndex = 4;
				} else {
					titleIndex = (World.rmsLoaderInfo[i][2] - 1) / 9;
				}
				Draw.drawFonts(gra, WORD_INFO[1][titleIndex + 8], 2, 320, 156 + i * 85, 1);
				// The rank within a title is drawn only up to level 27, from WORD_INFO[1][(lv - 1)
				// % 9 + 15]; level 12 gives 11 % 9 + 15 = 17.
				if (World.rmsLoaderInfo[i][2] <= 27) {
					Draw.drawFonts(gra, WORD_INFO[1][(World.rmsLoaderInfo[i][2] - 1) % 9 + 15], 2, 298, 156 + i * 85, 2);
				}
				// World.worldName keeps two entries per scene; the odd one, at id * 2 + 1, is
				// shown here.
				Draw.drawFonts(gra, World.worldName[World.rmsLoaderInfo[i][1] * 2 + 1], -1, 300, 123 + i * 85, 0);
			}
		}
		// Outside browsing, the box stays on the slot in use whatever point does in the overlay.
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
				// Wraps the first tip row ten characters per line, 22 px apart, starting at 210,
				// 50.
				for (int i = 0; i < menuTip[0].length; i++) {
					Draw.drawFont(gra, menuTip[0][i], 3, i % 10 * 22 + 210, i / 10 * 22 + 50);
				}
				Draw.drawFonts(gra, menuTip[1], 0, 320, 170, 3);
				Draw.drawFonts(gra, menuTip[2], 0, 320, 240, 3);
				drawChooseBox(gra, 2, 220, 40, 210, 139 + point * 70);
				break;
		}
	}

	/**
	 * The first call builds the instance and runs init, which loads the menu images and tables, so
	 * it must first happen where loading resources is possible. Later calls return the same
	 * object.
	 */
	public static Menu_Role getInstance() {
		if (mr == null) {
			mr = new Menu_Role();
			mr.init();
		}
		return mr;
	}

	public void loadHelp() {
		// Reads the help table only once. If the read throws, the stack trace is printed and Help
		// keeps its previous value.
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

	/**
	 * Loads the help text, UI tiles, item pictures, shop frames and number images, then resets all
	 * cursor state through menu_role_init. The loading pictures are created only if not yet
	 * present.
	 */
	public void init() {
		loadHelp();
		isDraw = true;
		uiTile = S_Effect_Large.loadEffect_large("u/ut");
		itemPic = S_Effect.loadEffect("u/p");
		s_shop = S_Effect.loadEffect("u/sShop");
		World.getInstance().loadNumImg();
		menu_role_init();
		if (loadingImg1 == null) {
			loadingImg1 = Tools.createImage("u/loading1");
			loadingImg2 = Tools.createImage("u/loading2");
		}
	}

	/**
	 * Releases the effect_head portrait reference.
	 */
	public void freeMass() {
		effect_head = null;
	}

	/**
	 * Drops the help table and the shared arg list. loadHelp and the next page setup rebuild them.
	 */
	public void free() {
		Help = null;
		arg = null;
	}

	public void update() {

		// Any key press marks a redraw. The fire and task handlers never set isDraw themselves, so
		// this is how they repaint after input.
		if (GameMain.key != 0) {
			isDraw = true;
		}

		if (isMainMenu) {
			if (GameMain.isKeyPressed(16)) {
				// The main-menu cursor mainPoint is offset by one to give the sub-menu state, so
				// mainPoint 0 opens MENU_STATE.
				menuStateChange(mainPoint + 1);

			} else if (GameMain.isKeyPressed(8192)) {
				// Backing out of the menu drops the extra portrait effects and closes any open
				// dialog before returning to play state 1, or, for a page a script opened, to
				// menuState 0, which the script waits for.
				if (effect_head1 != null) {
					effect_head1 = null;
				}
				if (effect_head2 != null) {
					effect_head2 = null;
				}
				if (Play.isDrawDialog) {
					Play.isDrawDialog = false;
				}
				if (Play.isScriptMenu) {
					menuStateChange(MENU_MAIN);
				} else {
					Play.getInstance().stateChange(Play.STATE_SCENE);
				}
			}
		}

		// Routes the frame to the open page's key handler; MENU_MAIN and MENU_STATE share
		// keyMenuState. keyMainMenu, the tab bar's keyboard handler, is not dispatched from here.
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
	 * Weapon upgrade on the hero page. In step 0, key 4 toggles drawInfo, and key 16 opens the
	 * upgrade panel while heroEquip[0][3] is 8 or less. Step 1 spends heroEquip[0][3] + 1 of item
	 * {4, 0} to raise that level by one, so level 3 costs 4 items and becomes 4.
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
					// Past level 8 only a message is shown, and the step stays 0.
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
					// The item check comes first, so nothing is removed on a shortage. getInfo
					// after the level increase recomputes the hero's stats for the stronger
					// weapon.
					if (HeroControl.getInstance().checkItem(4, 0, HeroControl.heroEquip[0][3] + 1)) {
						HeroControl.getInstance().deleteNormalItem(4, 0, HeroControl.heroEquip[0][3] + 1);
						HeroControl.heroEquip[0][3]++;
						Dialog.getInstance().setDialog(5, "强化成功".toCharArray());
						HeroControl.hero.getInfo();
					} else {
						Dialog.getInstance().setDialog(5, "炎星石不足".toCharArray());
						// Returning here keeps step 1, so closing the shortage message leaves the
						// upgrade panel open.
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

	/**
	 * length is the size of whatever list the page shows (bag slots in use, shop entries, tasks or
	 * map entries), and start is its first visible row. makeRectW is the width in pixels of the
	 * refining game's success zone, centered on x 320.
	 */
	private int length = 0;
	private int start = 0, start1 = 0;
	private int makeRectW = 20;

	/**
	 * Sets length to one past the last bag slot with a nonzero count, scanning from the end, so
	 * empty slots before it still count. Counts {5, 0, 3, 0, 0} give length 3; an empty bag gives
	 * 0. It also resets the grid cursor and the shown item.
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
	 * The same length scan as updateEquip, but the cursor is kept. It runs after an item is used
	 * or sold while the grid stays open.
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
	 * A formula row is laid out as {output count or -1, ingredient count n, then n pairs of
	 * (material index, amount)}. Each bag slot holding a type-2 item that matches an ingredient
	 * either fails the check at once, when its count is below the amount, or adds one to
	 * tempCount. The formula can be made once tempCount reaches n.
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


    private void keyMakeMedicine() {
        // Refining steps: 0 browses formulas, 1 runs the flame timing game, 2 runs the formula SMS
        // shop.
        switch (menuState1) {
            case 0:
                // While a dialog is open, the confirm key only closes it. afterDialog == 1 means the
                // dialog was the missing-formula notice, which then opens the SMS shop.
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(16)) {
                        Play.isDrawDialog = false;
                        switch (afterDialog) {
                            case 1:
                                Sms.getInstance().setSmsShop(Sms.smsArrayFormula, 2);
                                Play.isSmsShop = true;
                                menuState1 = 2;
                                afterDialog = 0;
                                break;
                        }
                    }
                    break;
                }

                if (GameMain.isKeyPressed(4)) {

                } else if (GameMain.isKeyPressed(16)) {

                    // Grid formulas (point3 0) sit at index (start + point1) * 4 + 2 + point2; tab
                    // 1, column 2 at start 0 gives 8. World.isGet at that index stays -1 until the
                    // formula is obtained. The two fixed formulas (point3 1) are indices 0 and 1.
                    if (point3 == 0 && World.isGet[(start + point1) * 4 + 2 + point2] == -1) {
                        Dialog.getInstance().setDialog(5, "未获得此丹方！".toCharArray());
                        break;
                    }
                    // While Sms.smsRms[7] is 0 or more, the fixed formulas are locked. afterDialog
                    // = 1 makes closing this message open the formula SMS shop.
                    if (Sms.smsRms[7] >= 0) {
                        if (point3 == 1) {
                            Dialog.getInstance().setDialog(5, "未获得丹方!".toCharArray());
                            afterDialog = 1;
                            break;
                        }
                    }
                    if (checkIsMake(point3 == 0 ? (start + point1) * 4 + 2 + point2 : point2)) {
                        // width of the success zone depends on the gap between formula level and refining level
                        if (point3 == 1 || HeroControl.medicineEffect[0] > 0) {
                            makeRectW = 130;
                        } else {

                            // Let d = formula level (start + point1) + 3 minus refining level.
                            // Above 2 gives width 13; below -2 gives 117; otherwise the width is
                            // (-d) * 15 + 50, so d = 2 gives 20, d = 0 gives 50 and d = -2 gives
                            // 80. Fixed formulas, or an active medicine effect, use 130 instead.
                            if ((start + point1) + 3 - HeroControl.getMakeMedicineLv() > 2) {
                                makeRectW = 13;
                            } else if ((start + point1) + 3 - HeroControl.getMakeMedicineLv() < -2) {
                                makeRectW = 117;
                            } else {
                                makeRectW = (HeroControl.getMakeMedicineLv() - ((start + point1) + 3)) * 15 + 50;
                            }
                        }
                        // Step 1 starts the moving flame; confirming in that step settles the
                        // result.
                        menuState1 = 1;
                    } else {
                        Dialog.getInstance().setDialog(5, "材料不足!可到宝库里的随身商店购买！".toCharArray());
                    }
                }
                break;
            case 1:
                if (Play.isDrawDialog) {
                    // Closing the result dialog with key 12304 refreshes the background and
                    // returns to the formula view.
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;

                        Play.freshBg();
                        menuState1 = 0;
                    }
                    break;
                }
                if (GameMain.isKeyPressed(16)) {
                    // Every ingredient amount is removed before the flame position is judged, so a
                    // failed refine still consumes the materials.
                    for (int i = 0; i < HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][1]; i++) {
                        HeroControl.getInstance().deleteNormalItem(2, HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][i * 2 + 2], HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][i * 2 + 2 + 1]);
                    }
                    // The yield comes from slot 0 of the formula row; the experience is the last
                    // value of the crafted item's ITEM_LIST[3] row.
                    short tempMakeNum = HeroControl.makeMedicineFormula[(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][0];
                    int exp = Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2][Item.ITEM_LIST[3][(point3 == 1 ? 0 : (start + point1) * 4 + 2) + point2].length - 1];
                    // The zone spans 320 ± makeRectW / 2, so width 50 accepts 295..345. A miss
                    // gives half the experience, rounded down, plus one or two of item {3, 26}. A
                    // hit gives tempMakeNum of the crafted item and the full experience.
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
                    // The medicine effect that widens the zone lasts for one attempt, hit or miss.
                    if (HeroControl.medicineEffect[0] > 0) {
                        HeroControl.medicineEffect[0] = 0;
                    }
                    // After every attempt, saves to the slot in use: rmsLoad1 or rmsLoad2, chosen
                    // by World.curRmsIndex.
                    World.getInstance().saveRMS(World.curRmsIndex == 0 ? World.rmsLoad1 : World.rmsLoad2);
                } else if (GameMain.isKeyPressed(8192)) {
                    menuState1 = 0;
                } else {
                    // With no confirm or back key, the flame moves each frame. It turns at either
                    // end or on every 20th tick, and takes a fresh random step every 5th tick,
                    // drawn from a wider range when the current step is below 5. It is clamped to
                    // 260..380.
                    if (fireX >= 380 || fireX <= 260 || fireTick % 20 == 0) {
                        isPlus = !isPlus;
                    }
                    fireTick++;

                    if (fireTick % 5 == 0) {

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
                    if (fireX >= 380) {
                        fireX = 380;
                    }
                    if (fireX <= 260) {
                        fireX = 260;
                    }
                }
                break;
            case 2:
                // Runs the formula SMS shop until keySmsShop reports it closed, then refreshes the
                // background and returns to the formula view.
                if (!Sms.getInstance().keySmsShop()) {
                    Play.isSmsShop = false;
                    Play.freshBg();
                    menuState1 = 0;
                }
                break;
        }
    }


    /**
     * Fire refining. Step 0 picks fire point1: 0..3 are the grid panels and 4 is the center item.
     * Step 1 picks a bag item, and step 2 picks how many to feed. Levels are capped at 15000.
     */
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
                    // Fire 2 needs heroDFireLearnInfo of 0 or more, and fire 3 needs 1 or more. No
                    // such check applies to fires 0, 1 and 4.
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

                    // Two rows of six are visible, and start may grow only while start + 1 <
                    // (length - 1) / 6. With length 20 the bound is 3, so start stops at 2,
                    // showing slots 12..23 with the last item in slot 19.
                    if (start + 1 < (length - 1) / 6) {
                        start++;
                        // If scrolling leaves the cursor past the last item, the cursor moves up
                        // one row.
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
                    // arg is the selected bag entry, read as {type, index, count, ...}; count 1
                    // starts the quantity step.
                    arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                    itemCount = 1;
                    // The fire points one item gives are stored in the second-to-last element of
                    // its entry. totalValue is always that value times the chosen count itemCount.
                    totalValue = itemCount * Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_LIST[arg[0]][arg[1]].length - 2];
                    menuState1 = 2;
                }
                break;
            case 2:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {

                        Play.isDrawDialog = false;
                        if (length <= 0) {
                            optionPoint = 0;
                            menuState1 = 0;
                        } else {
                            menuState1 = 1;
                        }
                    }
                    break;
                }
                // Example of the wrap below 1: fire level 14000 at 300 points per item gives
                // (15000 - 14000 - 1) / 300 + 1 = 4, the fewest items that reach the cap (three
                // give only 900 of the missing 1000). The owned count is used instead when it is
                // smaller. A per-item value of 0 or less skips the division and takes the owned
                // count.
                if (GameMain.isKeyPressed(2)) {
                    totalValue = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_LIST[arg[0]][arg[1]].length - 2];
                    // wrapping below 1 jumps to the largest count that is owned and still useful
                    itemCount = --itemCount < 1 ?
                            (totalValue <= 0 ? arg[2] : arg[2] > (15000 - HeroControl.difFireLv[point1] - 1) / totalValue + 1 ? (15000 - HeroControl.difFireLv[point1] - 1) / totalValue + 1 : arg[2])
                            : itemCount;
                    totalValue *= itemCount;
                } else if (GameMain.isKeyPressed(1)) {
                    // Counting up returns to 1 once the current count already reaches the cap, or
                    // once the next count would pass the owned stack. At level 14000 with 300 per
                    // item the count runs 1, 2, 3, 4, then back to 1.
                    totalValue = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_LIST[arg[0]][arg[1]].length - 2];
                    itemCount =
                            ((totalValue * itemCount + HeroControl.difFireLv[point1]) >= 15000 ? 1
                            : ++itemCount > arg[2] ? 1 : itemCount);

                    totalValue *= itemCount;
                } else if (GameMain.isKeyPressed(4112)) {
                    updateEquip();
                    Dialog.getInstance().setDialog(5, "凝火成功！".toCharArray());
                    HeroControl.difFireLv[point1] += totalValue;
                    if (HeroControl.difFireLv[point1] >= 15000) {
                        HeroControl.difFireLv[point1] = 15000;
                    }

                    System.out.println();

                    if (point1 == 0) {
                        if (HeroControl.difFireLv[0] >= 15000) {
                            HeroControl.SP_MX = 300;
                        } else if (HeroControl.difFireLv[0] >= 5000) {
                            HeroControl.SP_MX = 250;
                        }
                    }
                    HeroControl.getInstance().deleteNormalItem(arg[0], arg[1], itemCount);
                } else if (GameMain.isKeyPressed(8192)) {
                    menuState1 = 1;
                }
                break;
        }
    }


    /**
     * Draws the 2x2 fire panels, each indexed j * 2 + i, with a two-stage bar. Below 5000 the bar
     * fills lv * 122 / 5000 px; from 5000 it fills (lv - 5000) * 122 / 10000, so 8000 gives 36 px.
     * The stage label is WORD_INFO[13] entry 1, 2 or 3 for below 5000, below 15000, and at the
     * cap.
     */
    private void drawDifFire(Graphics gra) {

        drawCom(gra, 3);

        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 2; j++) {
                uiTile.drawFrame(gra, 9, i * 255 + 245, j * 127 + 68);

                Draw.setClipRect(true);
                Draw.setClipRect(i * 368 + 128, 0,
                        (HeroControl.difFireLv[j * 2 + i] < 5000 ? HeroControl.difFireLv[j * 2 + i] : HeroControl.difFireLv[j * 2 + i] - 5000) * 122 / (HeroControl.difFireLv[j * 2 + i] < 5000 ? 5000 : 10000), Screen.SCREEN_HEIGHT);
                uiTile.drawFrame(gra, 26, i * 368 + 234, j * 127 + 136);
                Draw.setClipRect(false);

                gra.setColor(0x4e3c48);
                gra.drawRoundRect(i * 368 + 127, j * 127 + 119, 123 + 1, 16 + 1, 8, 8);

                itemPic.drawFrame(gra, i + 27 + j * 2, i * 400 + 172, j * 127 + 66);

                Draw.drawFonts(gra, WORD_INFO[0][15], 1, i * 255 + 245, j * 127 + 60, 3);
                Draw.drawFonts(gra, World.difFireInfo[(j * 2 + i) * 3], 1, i * 400 + 170, j * 127 + 95, 3);

                Draw.drawFonts(gra, WORD_INFO[13][(HeroControl.difFireLv[j * 2 + i] < 5000 ? 0 : HeroControl.difFireLv[j * 2 + i] < 15000 ? 1 : 2) + 1], 2, i * 400 + 170 + (i == 0 ? World.difFireInfo[(j * 2 + i) * 3].length * 22 - 24 : -77 + 3), j * 127 + 95, 3);

                Draw.drawCompareNum(gra, HeroControl.difFireLv[j * 2 + i] < 5000 ? HeroControl.difFireLv[j * 2 + i] : HeroControl.difFireLv[j * 2 + i] - 5000, HeroControl.difFireLv[j * 2 + i] < 5000 ? 5000 : 10000, i * 368 + 188, j * 127 + 115);

            }
        }
        // The fifth, central item between the panels, selected by point1 4.
        itemPic.drawFrame(gra, 26, 374, 136);

        Draw.drawFonts(gra, World.difFireInfo[12], 1, 372, 165, 3);

        drawRGBRect(gra, 170, 271, 408, 72);
        // Description of the selected fire from World.difFireInfo[point1 * 3 + 1], 17 characters
        // per line, 22 px apart.
        for (int i = 0; i < World.difFireInfo[point1 * 3 + 1].length; i++) {
            Draw.drawFont(gra, World.difFireInfo[point1 * 3 + 1][i], 3, 198 + i % 17 * 22, 284 + i / 17 * 22);
        }
        // The cursor frames one of the four panels, or a smaller box over the center for point1 4.
        if (point1 < 4) {
            drawChooseBox(gra, 2, 68, 52, point1 % 2 * 255 + 211, point1 / 2 * 127 + 0 + 15);
        } else {
            drawChooseBox(gra, 2, 68, 42, 337, 122 + 12);
        }
        switch (menuState1) {
            case 1:
            case 2:
                // Steps 1 and 2 draw the bag picker over the panels; step 2 then adds the quantity
                // panel on top.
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
                // The thumb appears once there are at least three rows, i.e. (length - 1) / 6 ≥ 2.
                // It sits start * 121 / ((length - 1) / 6 - 1) px down, so with length 20 it
                // reaches the bottom, 121, at start 2.
                if ((length - 1) / 6 >= 2) {
                    uiTile.drawFrame(gra, 22, 588 + 23 + 1, 77 + 16 + (start * 121 / ((length - 1) / 6 - 1)));
                }

                // Draws only the two visible rows, or fewer near the end of the bag.
                int endCount = length;
                if ((start + 2) * 6 < length) {
                    endCount = (start + 2) * 6;
                }
                for (int i = (start * 6); i < endCount; i++) {
                    drawItemPic(gra, HeroControl.itemBag[1][i][0], HeroControl.itemBag[1][i][1], HeroControl.itemBag[1][i][2], (i % 6) * 62 + 256, (i / 6 - start) * 62 + 107);
                }

                short[] itemInfo = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                pointArg1 = itemInfo[0];
                pointArg2 = itemInfo[1];
                if (length > 0) {

                    drawItemName(gra, pointArg1, pointArg2, 228, 215, 0);

                    Draw.drawFonts(gra, WORD_INFO[8][8], 3, 378, 215, 0);
                    // The price shown is ITEM_PRICE * 15 / 10 when fire 0 is selected and the
                    // plain price otherwise, so 40 shows as 60 or 40.
                    Draw.drawNum(gra, (Item.ITEM_LIST[pointArg1][pointArg2][Item.ITEM_PRICE] * 15 / (point1 == 0 ? 10 : 15)), 420, 215, 7, 0);
                    drawItemInfo(gra, pointArg1, pointArg2, 228, (237), 14);
                    gra.setColor(0xff0000);

                    Draw.drawFonts(gra, WORD_INFO[0][17], -1, 228, 193, 0);
                    arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                    // The per-item fire value is the second-to-last value of the item's ITEM_LIST
                    // row, the same value keyD_Fire multiplies by the count.
                    Draw.drawNum(gra, Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_LIST[arg[0]][arg[1]].length - 2], 310, 197, 4, 17);
                    Draw.drawFonts(gra, WORD_INFO[0][18], -1, 328, 193, 0);

                }


                drawChooseBox(gra, 2, 57, 57, 203 + point3 * 62, 52 + point2 * (62 + 0));
                uiTile.drawFrame(gra, 13, 588 + 22, 77 + 234);
                break;

        }
        // Quantity panel: count at y 140 and total points at y 200. A left arrow shows while the
        // count is above 1, and a right arrow while it is below the owned stack.
        if (menuState1 == 2) {
            drawMenuBG(gra, 220, 60, 200, 240, true);
            drawYorN(gra, 225, 60, 190, 235);
            Draw.drawFonts(gra, WORD_INFO[0][15], 3, 320, 92, 3);
            Draw.drawFonts(gra, WORD_INFO[8][3], 0, 275, 150, 3);
            Draw.drawFonts(gra, WORD_INFO[0][19], 0, 275, 210, 3);
            Draw.drawNum(gra, itemCount, 350, 140, 4, 3);
            Draw.drawNum(gra, totalValue, 350, 200, 4, 3);


            if (itemCount > 1) {
                int frameOffset;
                if (roleFrameIndex2 % 5 == 0) {
                    frameOffset = 2;
                } else {
                    frameOffset = 0;
                }
                frameOffset += 322;
                Draw.fillTriangle(gra, frameOffset, 133, 5, 0);
            }
            if (itemCount < arg[2]) {
                Draw.fillTriangle(gra, 355 + 22 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 1);
            }
        }
        GameMain.getInstance().drawCmd(gra, true);
    }


    /**
     * Tasks: point2 0 selects the main-task column and 1 the side list. Up and down scroll only
     * the side list, one column at a time. Key 3 switches columns and rebuilds the list.
     */
    private void keyTask() {
        if (GameMain.isKeyPressed(4)) {
            // arg[0] is the main task, and side tasks fill slots 1..length - 1, shown as arg[start
            // + 1]..arg[start + 4]. start stops at length - 4, where the last three side tasks
            // fill the first three columns and the fourth shows the empty label.
            if (point2 == 1 && start + 4 < length) {
                start++;
            }
        } else if (GameMain.isKeyPressed(8)) {
            if (point2 == 1 && start > 0) {
                start--;
            }
        } else if (GameMain.isKeyPressed(3)) {
            point2 = point2 == 1 ? 0 : 1;
            point1 = 0;
            start = 0;
            // The list is rebuilt on every column switch, with the cursor back at the top.
            updateTask(point2);
        }
    }


    /**
     * Builds arg as {main task, active side tasks, side tasks marked -1}. A first pass counts
     * entries, and the fill passes below use the same tests, so every slot is filled exactly.
     */
    private void updateTask(int index) {

        // Side tasks have ids from 200 up and count when active (state 1..98) or marked -1; one
        // more slot is added for the main task.
        length = 0;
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
            // The main task is the highest id in 1..99 with a state in 1..98. If none qualifies,
            // arg[0] stays 0.
            if (World.taskInfo[i] > 0 && World.taskInfo[i] < 99) {
                arg[0] = (short) i;
                break;
            }
        }
        // Example: active side tasks 210 and 220 plus task 205 at -1 give arg = {main, 220, 210,
        // 205}. Active ones come first, each group in descending id order.
        int slot = 1;
        for (int i = World.taskName.length - 1; i > 199; i--) {
            if (World.taskInfo[i] > 0 && World.taskInfo[i] < 99) {
                arg[slot++] = (short) i;
            }
        }
        for (int i = World.taskName.length - 1; i > 199; i--) {
            if (World.taskInfo[i] == -1) {
                arg[slot++] = (short) i;
            }
        }
    }


    /**
     * The role menu's shop page lists World.shopList[0]. The cursor, scroll and shown item are
     * reset.
     */
    private void updateMenuShop() {
        length = World.shopList[0].length;
        start = 0;
        pointArg1 = pointArg2 = point2 = point3 = 0;
    }


    /**
     * Shop page steps: 0 browses the grid (key 3 switches between the shop and bag tabs), 2 the
     * option list, 3 the buy quantity, 4 the sell quantity, 5 the SMS money shop, 6 the shortcut
     * bar.
     */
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
                    // Three rows are visible, so start may grow only while start + 2 < (length -
                    // 1) / 6. With 30 entries the bound is 4, so start stops at 2, showing slots
                    // 12..29.
                    if (start + 2 < (length - 1) / 6) {
                        start++;
                        if ((point2 + start) * 6 + point3 >= length) {
                            point2--;
                        }
                    }
                } else if (GameMain.isKeyPressed(1 << 3)) {
                    if (start > 0) {
                        start--;
                    }
                } else if (GameMain.isKeyPressed(1 << 4)) {
                    // optionRow becomes 1 on the shop tab. On the bag tab, non-medicine items get
                    // row 3. So do medicines whose effect code (value 6 of the ITEM_LIST row) is
                    // 30, 27, 23 or 25, or is 26 while a medicine effect is active, 22 above level
                    // 27, or 28 at luck 9999 or more. Effect codes 8 and 21 get row 2, and the
                    // rest get row 4.
                    optionRow = point1 + 1;
                    optionPoint = 0;
                    if (point1 == 1) {
                        arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                        if (arg[0] != 3) {
                            optionRow = 3;
                        } else if((HeroControl.medicineEffect[0] > 0 && Item.ITEM_LIST[arg[0]][arg[1]][6] == 26)
                                || Item.ITEM_LIST[arg[0]][arg[1]][6] == 30
                                || Item.ITEM_LIST[arg[0]][arg[1]][6] == 27
                                || Item.ITEM_LIST[arg[0]][arg[1]][6] == 23
                                || Item.ITEM_LIST[arg[0]][arg[1]][6] == 25
                                || (Item.ITEM_LIST[arg[0]][arg[1]][6] == 22 && HeroControl.lv > 27)
                                ||(Item.ITEM_LIST[arg[0]][arg[1]][6] == 28 && HeroControl.luckyValue >= 9999)) {
                            optionRow = 3;
                        }else if(Item.ITEM_LIST[arg[0]][arg[1]][6] != 8 && Item.ITEM_LIST[arg[0]][arg[1]][6] != 21){
                            optionRow = 4;
                        }else{
                            optionRow = 2;
                        }
                    }
                    menuState1 = 2;
                }
                break;
            case 2:
                // A message opened from this step, after using an item, closes with key 16 back to
                // the grid.
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(1 << 4)) {
                        Play.isDrawDialog = false;
                        menuState1 = 0;
                    }
                } else if (GameMain.isKeyPressed(1 << 4)) {
                    // The code at optionPoint in the chosen row decides the action.
                    switch (MENU_EQUIP_OPTION[optionRow][optionPoint]) {
                        case 0:{
                            point9 = 0;
                            menuState1 = 6;
                            break;
                        }
                        case 2:///出售
                            arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
                            // Selling starts at the whole stack, so itemCount begins at the count
                            // held and totalValue at the full payout.
                            itemCount = arg[2];
                            // Selling pays the plain ITEM_PRICE per item, while buying costs 15 /
                            // 10 of it.
                            totalValue = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_PRICE] * itemCount;
                            menuState1 = 4;
                            break;
                        case 7:///购买
                            itemCount = 1;
                            // Buying starts at one item priced ITEM_PRICE * 15 / 10, so a price of
                            // 40 costs 60.
                            totalValue = Item.ITEM_LIST[World.shopList[0][(point2 + start) * 6 + point3][0]][World.shopList[0][(point2 + start) * 6 + point3][1]][Item.ITEM_PRICE] * 15 / 10;
                            menuState1 = 3;
                            break;
                        case 11:///退出
                            optionPoint = 0;
                            menuState1 = 0;
                            break;
                        case 16:///使用
                            // Using relies on arg as it was set when the list opened from the bag
                            // tab. An effect-8 item is refused at full HP, and an effect-20 item
                            // while buffState[13][0] is positive. A failed useMedicine shows a
                            // message chosen by level: 29 and up, 28, or lower.
                            if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 8 && HeroControl.hero.hp >= HeroControl.hero.getInfo((byte) 3)) {
                                Dialog.getInstance().setDialog(5, "生命值已满！".toCharArray());
                                break;
                            }
                            if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 20 && HeroControl.hero.buffState[13][0] > 0) {
                                Dialog.getInstance().setDialog(5, "冷却中！".toCharArray());
                                break;
                            }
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
                            for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
                                if (HeroControl.itemBag[1][i][2] != 0) {
                                    length = i + 1;
                                    break;
                                }
                            }
                            if (length <= 0) {
                                optionPoint = 0;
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
                        // afterDialog records the outcome of the last buy confirmation: 1 means too
                        // little money and opens the SMS money shop, 2 means success and returns
                        // to the grid.
                        switch(afterDialog){
                            // Too little money opens the money SMS shop in step 5, which returns
                            // to the buy step when closed. A successful buy returns to the grid.
                            case 1:
                                menuState1 = 2;
                                Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
                                Play.isSmsShop = true;
                                afterDialog = 0;
                                menuState1 = 5;
                            break;
                            case 2:
                                optionPoint = 0;
                                afterDialog = 0;
                                menuState1 = 0;
                            break;
                        }
                    }
                } else if (GameMain.isKeyPressed(2)) {
                    // The count wraps within 1..100 in both directions, and the total is
                    // recomputed from it each time.
                    itemCount = --itemCount < 1 ? 100 : itemCount;
                    totalValue = itemCount * Item.ITEM_LIST[World.shopList[0][(start + point2) * 6 + point3][0]][World.shopList[0][(start + point2) * 6 + point3][1]][Item.ITEM_PRICE] * 15 / 10;
                } else if (GameMain.isKeyPressed(1)) {
                    itemCount = ++itemCount > 100 ? 1 : itemCount;
                    totalValue = itemCount * Item.ITEM_LIST[World.shopList[0][(start + point2) * 6 + point3][0]][World.shopList[0][(start + point2) * 6 + point3][1]][Item.ITEM_PRICE] * 15 / 10;
                } else if (GameMain.isKeyPressed(4112)) {
                    // With money below the total only a message appears and nothing is bought.
                    // afterDialog = 1 then opens the money shop once the message is closed.
                    if (HeroControl.money < totalValue) {
                        Dialog.getInstance().setDialog(5, "金钱不足！".toCharArray());
                        afterDialog = 1;
                    } else {
                        Dialog.getInstance().setDialog(5, "购买成功！".toCharArray());
                        HeroControl.getInstance().addMoney(-totalValue);
                        // Item.getNewItemInfo builds the bag entry for the chosen shop item with
                        // the chosen count.
                        HeroControl.getInstance().addItem(Item.getNewItemInfo(World.shopList[0][(start + point2) * 6 + point3][0], World.shopList[0][(start + point2) * 6 + point3][1], itemCount));
                        afterDialog = 2;
                    }
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    menuState1 = 2;
                }
                break;
            // Selling: the count wraps within 1..owned and the total is ITEM_PRICE times the
            // count. Confirming pays out, removes the items, and recounts length and the cursor as
            // after using one.
            case 4:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;
                        if (length <= 0) {
                            optionPoint = 0;
                            menuState1 = 0;
                        } else {
                            optionPoint = 0;
                            menuState1 = 0;
                        }
                    }
                } else if (GameMain.isKeyPressed(2)) {
                    itemCount = --itemCount < 1 ? arg[2] : itemCount;
                    totalValue = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_PRICE] * itemCount;
                } else if (GameMain.isKeyPressed(1)) {
                    itemCount = ++itemCount > arg[2] ? 1 : itemCount;
                    totalValue = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_PRICE] * itemCount;
                } else if (GameMain.isKeyPressed(4112)) {
                    // Money is added before the items are removed. Both branches of the closing
                    // dialog then return to the grid.
                    HeroControl.getInstance().addMoney(totalValue);
                    HeroControl.getInstance().deleteNormalItem(arg[0], arg[1], itemCount);
                    length = 0;
                    for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
                        if (HeroControl.itemBag[1][i][2] != 0) {
                            length = i + 1;
                            break;
                        }
                    }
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
                    optionPoint = 0;
                    menuState1 = 2;
                }
                break;
            // When the money shop closes, the buy quantity step returns with the same count and
            // total.
            case 5:
                if(!Sms.getInstance().keySmsShop()){
                    Play.isSmsShop = false;
                    menuState1 = 3;
                }
                break;
            default:
                break;
        }
    }


    /**
     * System page: point1 0..3 are the four SMS entries in the top row, and 4..7 are the 2x2
     * buttons that open steps 1..4 (save, sound, help, exit). Keys 1 and 2 cycle the top row. Key
     * 4 enters the buttons or steps forward, wrapping 7 to 0. Key 8 steps back among 5..7, and
     * from 4 or the top row goes to 3. From 2: key 4 gives 4, again 5; then key 8 gives 4, and
     * again 3.
     */
    private void keySystem() {
        switch (menuState1) {
            case 0:
                if (GameMain.isKeyPressed(1 << 13)) {
                    menuStateChange(MENU_MAIN);
                } else if (GameMain.isKeyPressed(2)) {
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
                    if (point1 > 4) {
                        point1 = --point1 < 0 ? 7 : point1;
                    } else {
                        point1 = 3;
                    }
                } else if (GameMain.isKeyPressed(4112)) {
                    // Entries 0..3 open Sms.smsArrayMoney, smsArrayFire, smsArrayFormula or
                    // smsArrayOne in step 5, and buttons 4..7 map to steps 1..4.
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
                    // Saving is refused while Play reports a boss in the scene, except in scenes
                    // 41, 86, 87 and 88. Otherwise it saves to rmsLoad1 or rmsLoad2, chosen by
                    // World.curRmsIndex, and reports the result; closing the message returns to
                    // the buttons.
                    switch (point2) {
                        case 0:
                            // 首领在场时不能存档，个别场景除外
                            if (Play.getInstance().isBossExist && World.worldIndex != 41 && World.worldIndex != 86
                                    && World.worldIndex != 87 && World.worldIndex != 88) {
                                Dialog.getInstance().setDialog(5, "此场景不允许存档".toCharArray());
                            } else if (World.getInstance().saveRMS(World.curRmsIndex == 0 ? World.rmsLoad1 : World.rmsLoad2)) {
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
                // Sound step: keys 1 and 2 change the volume each frame until 8192 leaves.
                keySound();
                if (GameMain.isKeyPressed(1 << 13)) {
                    menuState1 = 0;
                }
                break;
            case 3:
                if (GameMain.isKeyPressed(1 << 3)) {
                    point2 = --point2 < 0 ? 0 : point2;
                } else if (GameMain.isKeyPressed(4)) {
                    // Help scrolling stops at HELP1.length - 5 = 14 going down and at 0 going up.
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
                            // Confirmed exit clears the hero's buffs, hands control to the Menu
                            // state and resets hero info.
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
            // Redraws every frame while the SMS shop runs. On close it refreshes the background
            // and returns to the buttons.
            case 5:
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


    /**
     * Draws the four button panels, the four SMS entries with the chosen one's highlighted label
     * frame and the two alternating badges, then the overlay for the open step.
     */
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
                s_shop.drawFrame(gra, (point1 == i ? 8 : 4) + i, 226 + i * 92, 140);
        }
        for( i = 0 ; i < 2 ; i++){
                // reIndex toggles each redraw, so the badges swap between frames 12/13 and 14/15.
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
        // The command bar is left out while the system page's SMS shop is open.
        if(!(menuState == MENU_SYSTEM && menuState1 == 5))
		GameMain.getInstance().drawCmd(gra, true);
    }

   
    /**
     * The skill list is {0, 1, 2, 3, 5}: display position 4 shows skill 5. keySkill reads
     * heroSkillLv[4] as the stock that pays for upgrades, not as a skill level.
     */
    private void updateSkill() {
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
        // Skill page steps: 0 browses and confirms, 2 assigns the selected skill to a shortcut
        // slot, 3 runs the fire SMS shop opened from the locked-skill message.
        switch (menuState1) {
            case 0:
                if (Play.isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        Play.isDrawDialog = false;
                        if(afterDialog == 1){
                            Sms.getInstance().setSmsShop(Sms.smsArrayFire, 2);
                            Play.isSmsShop = true;
                            afterDialog = 0;
                            menuState1 = 3;
                        }
                    }
                } else if (GameMain.isKeyPressed(1 << 13)) {
                    menuStateChange(MENU_MAIN);
                } else if (GameMain.isKeyPressed(4)) {
                     // Down at the last of the four visible skills scrolls start from 0 to 1, so
                     // position 4 (the fifth skill) can be chosen; up at the first scrolls back.
                     if (point1 == 3) {
                         start = start == 0 ? 1 : start;
                     } else {
                         point1++;
                     }
                } else if (GameMain.isKeyPressed(1 << 3)) {
                    if (point1 == 0) {
                        start = start == 1 ? 0 : start;
                    } else {
                        point1 = --point1 < 0 ? 3 : point1;
                    }
                } else if (GameMain.isKeyPressed(4112)) {
                    // The skill at position 4 needs the SMS item recorded in smsRms[6]; while that
                    // value is non-negative it is locked, and afterDialog = 1 opens that shop once the
                    // dialog is closed.
                    if(start+point1== 4 && Sms.smsRms[6] >= 0){
                        Dialog.getInstance().setDialog(5,"此技能需要开启异火帝炎".toCharArray());
                        afterDialog = 1;
                    }else{
                        // With point2 at 0, a confirm tries an upgrade, and every outcome sets the
                        // step back to 0. Level 5 is the maximum; otherwise a positive
                        // heroSkillLv[4] pays one useMedicine(3, 8) for a level, or a shortage
                        // message appears. With point2 1, the step becomes 2 instead.
                        point3 = 0;
                        menuState1 = point2 + 1;
                        if(point2 == 0 && HeroControl.heroSkillLv[arg[start + point1]] >= 5){
                            Dialog.getInstance().setDialog(5,"该技能已满级".toCharArray());
                            menuState1 = 0;
                        }else if(point2 == 0 && HeroControl.heroSkillLv[4] > 0){
                            // getInfo recomputes hero stats after the level change.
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
                    // The shortcut slot wraps within 0..3. Confirming stores type 8 with the skill
                    // id, which drawItemPic draws with the icon from World.heroSkillList[id][5].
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

    /**
     * Rebuilds a page's list without touching its step or cursor, unlike menuStateChange.
     */
    public void menuUpdate(int menu_index) {
        switch (menu_index) {
            case MENU_SHOP:
                updateMenuShop();
                break;
            case MENU_SKILL:
                updateSkill();
                break;
            case MENU_TASK:
                updateTask(0);
                break;
            default:
                break;
        }
    
    }

   
    private void keyMainMenu() {
        // The highlight slides in 11 px per call until it passes 46, redrawing while it moves.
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
            // Seven main tabs, 0 to 6, wrap around; confirming opens sub-menu mainPoint + 1 unless it
            // is night.
            mainPoint = --mainPoint < 0 ? 6 : mainPoint;
            // Changing tab restarts the slide and refreshes the background under the menu.
            menuMoveX = 0;
            Play.freshBg();
        } else if (GameMain.isKeyPressed(4)) {
            mainPoint = ++mainPoint > 6 ? 0 : mainPoint;
            menuMoveX = 0;
            Play.freshBg();
        } else if (GameMain.isKeyPressed(1 << 13)) {
            Play.getInstance().stateChange(Play.STATE_SCENE);
        } else if (GameMain.isKeyPressed(4112)) {
            // At night no sub-page opens; a message is shown instead.
            if(Play.isNight){
                Dialog.getInstance().setDialog(5, "此功能尚未开启".toCharArray());
            }else{
                menuStateChange(mainPoint + 1);
            }
        }
    }

    
    /**
     * Volume steps between Sound.SOUND_OFF and Sound.SOUND_MAX, and each change passes the current
     * sound index to Sound.setSound again.
     */
    public void keySound() {
        if (GameMain.isKeyPressed(1)) {
            if(Sound.soundLevel < Sound.SOUND_MAX){
                Sound.soundLevel ++;
                Sound.setSound(Sound.nCurrentSoundIndex);
            }
        } else if (GameMain.isKeyPressed(2)) {
             if(Sound.soundLevel > Sound.SOUND_OFF){
                Sound.soundLevel --;
                Sound.setSound(Sound.nCurrentSoundIndex);
            }
        }
    }

    public void menu_role_init() 
    {
        // Resets page, step, tab, slide, cursors and options, and drops both portraits. start,
        // length and arg are left as they are.
        menuState      = 0;
        menuState1     = 0;
        menuMoveX      = 0;
        mainPoint      = 0;
        point1         = 0;
        point2         = 0;
        point3         = 0;
        optionRow      = 0;
        optionPoint    = 0;
        effect_head1   = null;
        effect_head2   = null;
    }


    public void menuStateChange(int menuState) {
        // The parameter shadows the field, hence this.menuState. Every cursor, option and scroll
        // value returns to 0 and any open dialog is closed before the page-specific setup below.
        this.menuState = (byte) menuState;
        roleFrameIndex2 = 0;
        //菜单二级对话的状态
        menuState1 = 0;
        point1 = 0;
        point2 = 0;
        point3 = 0;
        optionRow = 0;
        optionPoint = 0;
        //每页的起点
        start = 0;
        start1 = 0;

        if (Play.isDrawDialog) {
            Play.isDrawDialog = false;
        }
        switch (menuState) {
            case MENU_MAIN:
            case MENU_STATE:
                // The hero and state pages show portraits. The hero one loads once and plays
                // action 1 once. The pet one loads when a pet exists (petInfo[0][0] not -1) and is
                // dropped when none does.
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
            case MENU_SHOP:
                updateMenuShop();
                break;
            case MENU_SKILL:
                updateSkill();
                break;
            case MENU_TASK:
                updateTask(0);
                break;
        }
        isDraw = true;
    }


    public void drawMenuMain(Graphics g, int menuIndex) {
        // Seven tabs 43 px apart from y 72. The selected one gets highlight frame i + 9, slid
        // right by menuMoveX and clipped to x 238 and beyond, then its normal frame at x 217, two
        // px right of the others.
        for (int i = 0; i < 7; i++) {
            if (i == menuIndex) {
                //设置裁剪区不画出来那个角色选择的花
                Draw.setClipRect(true);
                Draw.setClipRect(238, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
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

        // Each page has its own draw method; MENU_MAIN shows the hero page like MENU_STATE.
        if (isDraw) {
            switch (menuState) {
                case MENU_MAIN:
                    drawHeroState(gra);
                    break;
                case MENU_STATE:
                    drawHeroState(gra);
                    break;
                case MENU_MAKE_MEDICINE:
                    drawMakeMedicine(gra);
                    break;
                case MENU_SHOP:
                    drawMenuShop(gra);
                    break;
                case MENU_D_FIRE:
                    drawDifFire(gra);
                    break;
                case MENU_SKILL:
                    drawSkill(gra);
                    break;
                case MENU_TASK:
                    drawTask(gra);
                    break;
                case MENU_SYSTEM:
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
        drawScrollbar(gra, 160, point, HELP1.length - 5, 419, 99);
        Draw.drawFonts(gra, Menu.WORD_INFO[3], 1, 320, 92, 3);
        gra.setColor(0x4F73A8);
        for (int k = 0; k < 6; k++) {
            if (k + point < HELP1.length) {
                gra.drawString(HELP1[k + point], 302, k * 25 + 105, 17);
            }
        }
    }


    //关于界面
    public void drawAbout(Graphics gra, int point) {
        // Same layout as drawHelp, with the text taken from Menu.About.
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


    /**
     * Default: 24x24 tiles of pixel value 0x22FF0000.
     */
    public void drawRGBRect(Graphics gra, int x, int y, int w, int h) {
        drawRGBRect(gra, x, y, w, h, 0, 24, 24);
    }


    //用半透明色块平铺矩形区域，并画出边框
    public void drawRGBRect(Graphics gra, int x, int y, int w, int h, int colorIndex, int rgbW, int rgbH) {
        // Fills one rgbW x rgbH tile with the pixel value for colorIndex 0 or 1 and repeats it w /
        // rgbW by h / rgbH times, so only whole tiles are drawn. 408 x 120 gives 17 by 5 tiles,
        // covering it exactly; 100 wide would leave 4 px bare. The border is drawn at the full w
        // and h.
        int[] rgbData = new int[rgbW * rgbH];
        for (int i = 0; i < rgbData.length; i++) {
            if (colorIndex == 0) {
                rgbData[i] = 0x22FF0000;
            } else if (colorIndex == 1) {
                rgbData[i] = 0xC0150011;
            }
        }
        for (int i = 0; i < w / rgbW; i++) {
            for (int j = 0; j < h / rgbH; j++) {
                gra.drawRGB(rgbData, 0, rgbW, x + i * rgbW, y + j * rgbH, rgbW, rgbH, true);
            }
        }
        gra.setColor(0x723147);
        gra.drawRect(x, y, w, h);
    }


    /**
     * Shop page: three rows of six cells, a shop tab and a bag tab, a scrollbar, the selected
     * item's name, price and text, and an overlay per step.
     */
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
        // The thumb appears from four rows on, i.e. (length - 1) / 6 ≥ 3, and sits start * 224 /
        // ((length - 1) / 6 - 2) px down. With 30 entries, start 2 puts it at the bottom, 224.
        if ((length - 1) / 6 >= 3) {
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
        // Draws only the three visible rows.
        int endCount = length;
        if ((start + 3) * 6 < length) {
            endCount = (start + 3) * 6;
        }
        if (point1 == 0) {
            //画出全部物品
            for (int i = start * 6; i < endCount; i++) {
                drawItemPic(gra, World.shopList[0][i][0], World.shopList[0][i][1], 256 + i % 6 * 62, 80 + (i / 6 - start) * 62);
            }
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
            // The price shown is ITEM_PRICE * 15 / 10 on the shop tab and * 15 / 20 on the bag
            // tab, so 40 shows as 60 or 30.
            Draw.drawNum(gra, Item.ITEM_LIST[pointArg1][pointArg2][Item.ITEM_PRICE] * 15 / (point1 == 0 ? 10 : 20),
                    420, 243, 7, 0);
            drawItemInfo(gra, pointArg1, pointArg2, 228, 265, 14);
        }

        drawChooseBox(gra, 2, 57, 57, 203 + point3 * 62, 25 + point2 * 62);
        // Advances the arrow blink counter through 0..5.
        roleFrameIndex2++;
        if (roleFrameIndex2 > 5) {
            roleFrameIndex2 = 0;
        }
        //画余额
        drawMoney(gra, 493, 330);
        switch (menuState1) {
            //二级菜单装备选项
            case 2:
                // The option panel is centered on y 180. For n options it is n * 56 + 4 high, with
                // its top at 180 - n * 28 - 20. Labels sit at 180 - n * 28 + 11 plus 56 per row,
                // e.g. 107, 163 and 219 for three.
                drawMenuBG(gra, 280, 180 - MENU_EQUIP_OPTION[optionRow].length * 56 / 2 - 20, 80, MENU_EQUIP_OPTION[optionRow].length * 56 + 4, false);
                for (int i = 0; i < MENU_EQUIP_OPTION[optionRow].length; i++) {
                    Draw.drawFonts(gra, WORD_INFO[8][MENU_EQUIP_OPTION[optionRow][i]], 3, 320,
                            180 - MENU_EQUIP_OPTION[optionRow].length * 56 / 2 + 11 + i * 56, 2);
                }
                break;
            case 3:
                drawMenuBG(gra, 220, 60, 200, 240, true);
                drawYorN(gra, 225, 60, 190, 235);
                Draw.drawFonts(gra, WORD_INFO[8][7], 3, 320, 92, 3);
                Draw.drawFonts(gra, WORD_INFO[8][3], 0, 275, 150, 3);
                Draw.drawFonts(gra, WORD_INFO[8][4], 0, 275, 210, 3);
                Draw.drawNum(gra, itemCount, 350, 140, 4, 3);
                Draw.drawNum(gra, totalValue, 350, 200, 4, 3);
                if (itemCount > 1) {
                    Draw.fillTriangle(gra, 322 + (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 0);
                }
                // Buy arrows use the fixed limit of 100; the sell panel below uses the owned
                // count.
                if (itemCount < 100) {
                    Draw.fillTriangle(gra, 377 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 1);
                }
                break;
            case 4:
                drawMenuBG(gra, 220, 60, 200, 240, true);
                drawYorN(gra, 225, 60, 190, 235);
                Draw.drawFonts(gra, WORD_INFO[8][2], 3, 320, 92, 3);
                Draw.drawFonts(gra, WORD_INFO[8][3], 0, 275, 150, 3);
                Draw.drawFonts(gra, WORD_INFO[8][4], 0, 275, 210, 3);
                Draw.drawNum(gra, itemCount, 350, 140, 4, 3);
                Draw.drawNum(gra, totalValue, 350, 200, 4, 3);

                if (itemCount > 1) {
                    Draw.fillTriangle(gra, 322 + (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 0);
                }
                if (itemCount < arg[2]) {
                    Draw.fillTriangle(gra, 377 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 133, 5, 1);
                }
                break;
            // Shortcut bar for step 6, with the cursor at point9.
            case 6:
                drawMenuBG(gra, 253, 125, 135, 62, false);
                drawShortcuts(gra, 168, point9);
                break;
        }
        GameMain.getInstance().drawCmd(gra, true);
    }


    /**
     * Task page: the main task's name in the left column, four side tasks as vertical columns, the
     * selected task's message below, and a scrollbar for the side list.
     */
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
        // The thumb sits start * 144 / (length - 4) px along and appears only with more than four
        // entries, main task included.
        if (length > 4) {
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
        // Names run vertically, centered on y 112: an n-character name starts at 112 - n * 11 and
        // steps down 22 px.
        for (int i = 0; i < World.taskName[arg[0]].length; i++) {
            gra.setColor(0xffffff);
            Draw.drawFont(gra, World.taskName[arg[0]][i], -1, 227, 112 - World.taskName[arg[0]].length * 11 + i * 22);
        }
        for (int i = 0; i < 4; i++) {
            if (start + i + 1 < length) {
                // Tasks in state -1 are drawn in 0x637BAD and active ones in white. Columns past
                // the end show WORD_INFO[3][12] instead.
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
        // The selected task is arg[start + point1] in the main column and arg[start + point1 + 1]
        // in the side list; start 2 with side column 1 shows arg[4]. Past the list the empty label
        // is shown.
        if (point1 + start + (point2 > 0 ? 1 : 0) < length) {
            for (int i = 0; i < World.taskMsg[arg[start + point1 + (point2 > 0 ? 1 : 0)]].length; i++) {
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
        // Plays the selected skill's action, World.heroSkillList[id][8], on the hero only for
        // heroIndex 0 or 1, wrapping the frame at that action's length.
        if (HeroControl.hero.heroIndex <= 1) {

            roleFrameIndex++;
            if (roleFrameIndex >= HeroControl.hero.A[World.heroSkillList[arg[start + point1]][8]].length) {
                roleFrameIndex = 0;
            }
            HeroControl.hero.paintXY(gra, World.heroSkillList[arg[start + point1]][8],
                    roleFrameIndex, 372, 160);
        }

        for (int i = 0; i < 2; i++) {
            uiTile.drawFrame(gra, 9, 233 + i * 280, 87);
            //按技能等级裁剪等级条
            Draw.setClipRect(true);
            // Each level bar is clipped to 25 px per skill level, so level 3 shows 75 px; the four
            // dividers drawn below split it into five steps. The four panels show arg[0]..arg[3];
            // the fifth skill has no panel and only shows its text when selected.
            Draw.setClipRect(133 + i * 356, 0, 25 * HeroControl.heroSkillLv[arg[i]], Screen.SCREEN_HEIGHT);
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
            Draw.setClipRect(133 + i * 356, 0, 25 * HeroControl.heroSkillLv[arg[i + 2]], Screen.SCREEN_HEIGHT);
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
        // Text of the selected skill, 17 characters per line.
        for (int i = 0; i < World.heroSkillInfo[arg[start + point1]].length; i++) {
            Draw.drawFont(gra, World.heroSkillInfo[arg[start + point1]][i], 1, 190 + i % 17 * 22, 245 + i / 17 * 22);
        }
        GameMain.getInstance().drawCmd(gra, true);
    }


    /**
     * Stand-alone refining display. It fixes the zone at 50 px and moves the flame itself on each
     * call, by the same rules keyMakeMedicine uses.
     */
    public void drawMakeMedicineScript(Graphics gra) {
        makeRectW = 50;
        drawMenuBG(gra, 190, 55, 260, 230, true);
        uiTile.drawFrame(gra, 47, 320, 220);
        uiTile.drawFrame(gra, 30, 368, 167);
        gra.setColor(0xAAFFB1);
        // Four stripes 11 px high at y 206..216, centered on x 320, mark the zone the success test
        // uses.
        gra.fillRect(320 - (makeRectW >> 1), 206, makeRectW, 3);
        gra.setColor(0x3EFF49);
        gra.fillRect(320 - (makeRectW >> 1), 209, makeRectW, 3);
        gra.setColor(0x00DB10);
        gra.fillRect(320 - (makeRectW >> 1), 212, makeRectW, 3);
        gra.setColor(0x3EFF49);
        gra.fillRect(320 - (makeRectW >> 1), 215, makeRectW, 2);
        uiTile.drawFrame(gra, 48, fireX, 220);
        //火焰在两端或每20帧改变移动方向
        if (fireX >= 380 || fireX <= 260 || fireTick % 20 == 0) {
            isPlus = !isPlus;
        }
        fireTick++;
        if (fireTick % 5 == 0) {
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
        if (fireX >= 380) {
            fireX = 380;
        }
        if (fireX <= 260) {
            fireX = 260;
        }
    }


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
        // Refining experience bar: (makeExp - getPreLvExp()) * 155 / getMakeExpMax() px, so 30 of
        // 120 fills 38 px.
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
            // Column j shows formula (start + point1) * 4 + 2 + j, the index keyMakeMedicine uses.
            // World.makeMedicineInfo keeps three entries per formula: the name at id * 3, the text
            // at id * 3 + 1, and the text for an unobtained formula at id * 3 + 2.
            Draw.drawFonts(gra, World.makeMedicineInfo[(start * 4 + j + point1 * 4 + 2) * 3], 0, 214 + j * 140, 130, 0);//炼药 名字
            // A formula whose slot 0 is -1 has no output, so no picture is drawn for it.
            if (HeroControl.makeMedicineFormula[(start + point1) * 4 + j + 2][0] != -1) {
                itemPic.drawFrame(gra, Item.ITEM_LIST[3][start * 4 + j + point1 * 4 + 2][Item.ITEM_PIC], 217 + j * 140, 166);//炼药 物品
            }
        }
        Draw.drawFonts(gra, WORD_INFO[12][0], 1, 204, 180, 0);
        for (j = 0; j < 2; j++) {
            gra.setColor(0x637bad);
            Draw.drawFonts(gra, World.makeMedicineInfo[j * 3], 0, 364 + j * 120, 180, 0);//炼药 名字
            if (HeroControl.makeMedicineFormula[j][0] != -1) {
                itemPic.drawFrame(gra, Item.ITEM_LIST[3][j][Item.ITEM_PIC], 367 + j * 120, 216);//炼药 物品
            }
        }
        Draw.drawFonts(gra, WORD_INFO[0][16], 1, 538, 269, Graphics.HCENTER | Graphics.VCENTER);
        // point3 1 shows a fixed formula. Its text and ingredients appear when Sms.smsRms[7] is
        // negative and a notice otherwise, matching keyMakeMedicine's lock test.
        if (point3 == 1) {//成药
            if (Sms.smsRms[7] < 0) {//可以炼药
                //名字
                for (i = 0; i < World.makeMedicineInfo[point2 * 3 + 1].length; i++) {
                    Draw.drawFont(gra, World.makeMedicineInfo[point2 * 3 + 1][i], 3, 167 + i % 14 * 22, 246 + i / 14 * 22);
                }
                //制药所需原材料
                for (i = 0; i < HeroControl.makeMedicineFormula[point2][1]; i++) {
                    if (HeroControl.makeMedicineFormula[point2][0] != -1) {
                        // Each ingredient is drawn in color 3 when the bag holds enough (checkItem
                        // on type 2) and in red otherwise, 103 px apart, on the line after the
                        // text, which takes (length - 1) / 14 + 1 lines.
                        if (HeroControl.getInstance().checkItem(2, HeroControl.makeMedicineFormula[point2][i * 2 + 2], HeroControl.makeMedicineFormula[point2][i * 2 + 3])) {
                            Draw.drawFonts(gra, Item.ITEM_NAME[2][HeroControl.makeMedicineFormula[point2][i * 2 + 2] * 2], 3, 167 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 0);
                            Draw.drawFonts(gra, WORD_INFO[11][0], 3, 233 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 0);
                            Draw.drawNum(gra, HeroControl.makeMedicineFormula[point2][i * 2 + 3], 245 + i * 103, 268 + ((World.makeMedicineInfo[point2 * 3 + 1].length - 1) / 14) * 22, 7, 0);

                        } else {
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
            // For grid formulas, an obtained one shows its text and its ingredients three per
            // line; an unobtained one shows only its alternate text.
            if (World.isGet[start * 4 + point2 + point1 * 4 + 2] != -1) {//已领取
                //名字
                for (i = 0; i < World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1].length; i++) {
                    Draw.drawFont(gra, World.makeMedicineInfo[(start * 4 + point2 + point1 * 4 + 2) * 3 + 1][i], 3, 167 + i % 14 * 22, 246 + i / 14 * 22);
                }
                //制药所需原材料
                for (i = 0; i < HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][1]; i++) {
                    if (HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][0] != -1) {
                        if (HeroControl.getInstance().checkItem(2, HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][i * 2 + 2], HeroControl.makeMedicineFormula[(start + point1) * 4 + 2 + point2][i * 2 + 3])) {//是否包含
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
            // Fixed formulas are boxed in the lower row. Grid formulas get one box on the column
            // and one on the tab.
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
                // Step 1 draws the refining game: a zone of width makeRectW as set by
                // keyMakeMedicine, and the flame at fireX.
                drawMenuBG(gra, 190, 55, 260, 250, true);
                drawYorN(gra, 195, 55, 250, 245);
                uiTile.drawFrame(gra, 47, 320, 220);
                uiTile.drawFrame(gra, 30, 368, 167);
                gra.setColor(0xaaffb1);
                gra.fillRect(320 - (makeRectW >> 1), 206, makeRectW, 3);
                gra.setColor(0x3eff49);
                gra.fillRect(320 - (makeRectW >> 1), 209, makeRectW, 3);
                gra.setColor(0x00db10);
                gra.fillRect(320 - (makeRectW >> 1), 212, makeRectW, 3);
                gra.setColor(0x3eff49);
                gra.fillRect(320 - (makeRectW >> 1), 215, makeRectW, 2);
                uiTile.drawFrame(gra, 48, fireX, 220);
                break;
            case 2:
                break;
        }
        GameMain.getInstance().drawCmd(gra, true);
    }


    private void drawShortcuts(Graphics gra, int y, int point) {
        World.ui.drawFrame(gra, 22, 320, y);
        for (int i = 0; i < 4; i++) {
            // Types 0 and 8 are drawn without a count. Other types show the count the bag holds
            // now, via getItemNum.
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
        // Cursor box, 28 px per slot from x 266.
        drawChooseBox(gra, 0, 24, 24, 266 + point * 28, y - 25);
        World.ui.drawFrame(gra, 6, 320, y);
    }


    public void drawItemPic(Graphics gra, int type, int index, int num, int x, int y) {
        // A count above 0 draws the item and its number at x - 6, y - 12. Otherwise type 0 is
        // drawn, which draws nothing.
        if (num > 0) {
            drawItemPic(gra, type, index, x, y);
            Draw.drawNum(gra, num, x - 6, y - 12, 1, 24);
        } else {
            drawItemPic(gra, 0, 0, x, y);
        }
    }


    public void drawItemPic(Graphics gra, int type, int index, int x, int y) {
        // Type 0 is an empty slot and type 8 a skill icon from World.heroSkillList[index][5]. Any
        // other type draws a quality border (frame quality + 31) under the item's picture.
        switch (type) {
            case 0:
                break;
            case 8:
                itemPic.drawFrame(gra, World.heroSkillList[index][5], x, y);
                break;
            default:
                itemPic.drawFrame(gra, Item.ITEM_LIST[type][index][Item.ITEM_QUALITY] + 31, x, y);
                itemPic.drawFrame(gra, Item.ITEM_LIST[type][index][Item.ITEM_PIC], x, y);
                break;
        }
    }


    private void drawMoney(Graphics gra, int x, int y) {
        // Coin frame left of the money figure.
        uiTile.drawFrame(gra, 14, x - 10, y + 15);
        Draw.drawNum(gra, HeroControl.money, x, y, 1, 20);
    }


    private void drawHeroExpBar(Graphics gra, int type, int x, int y) {//类别 x y
        switch (type) {
            // Experience fill is (exp / 100) * 138 / (max / 100) px; exp 2500 of 10000 gives 25 *
            // 138 / 100 = 34.
            case 0://经验
                gra.setColor(0);
                gra.fillRect((x - 69), (y - 6), 138, 6);
                //边框 背景
                Draw.setClipRect(true);
                Draw.setClipRect((x - 69), (y - 6), (HeroControl.exp / 100) * 138 / (HeroControl.getExpMax() / 100), 10);
                uiTile.drawFrame(gra, 31, x, y);
                Draw.setClipRect(false);
                Draw.drawCompareNum(gra, HeroControl.exp, HeroControl.getExpMax(), x, y);
                break;
            case 1://炼药经验
                gra.setColor(0);
                gra.fillRect((x - 69), (y - 6), 138, 6);
                Draw.setClipRect(true);
                // The refining bar is measured from the previous level's experience, as in
                // drawMakeMedicine.
                Draw.setClipRect((x - 69), (y - 6), ((HeroControl.makeExp - HeroControl.getPreLvExp()) * 138) / HeroControl.getMakeExpMax(), 10);
                uiTile.drawFrame(gra, 32, x, y);
                Draw.setClipRect(false);
                Draw.drawCompareNum(gra, HeroControl.makeExp - HeroControl.getPreLvExp(), HeroControl.getMakeExpMax(), x, y);
                break;
            case 2:
                // Module-based bar with the numbers drawn over it and a fill of exp * 140 / max
                // px.
                uiTile.drawMoudle(gra, 28, x, y, 0);
                Draw.drawCompareNum(gra, HeroControl.exp, HeroControl.getExpMax(), x + 34, y + 1);
                Draw.setClipRect(true);
                Draw.setClipRect(x, (y + 2), (HeroControl.exp * 140) / HeroControl.getExpMax(), 10);
                uiTile.drawMoudle(gra, 30, x, y, 0);
                Draw.setClipRect(false);
                break;
        }
    }

//=====================================================绘图与逻辑=================================================

    public void drawHeroState(Graphics gra) {
        // Hero page: experience and refining bars, six stat boxes, portraits, level title, weapon
        // name, money, and the weapon panel or underline, with the upgrade panel in step 1.
        drawCom(gra, 0);
        gra.setColor(0);
        gra.fillRoundRect(344, 19, 155, 16, 14, 14);
        gra.fillRoundRect(391, 53, 155, 16, 14, 14);
        //边框 背景
        Draw.setClipRect(true);
        // Uses the same exp / 100 scaling as drawHeroExpBar but to 155 px. The clip is then moved
        // to the refining bar before clipping is turned off.
        Draw.setClipRect((344), (19), (HeroControl.exp / 100) * 155 / (HeroControl.getExpMax() / 100), 16);
        uiTile.drawFrame(gra, 7, 450, 36);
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
            // heroProOrder maps the boxes to getInfo ids 4, 6, 5, 7, 2 and 3 in order. The fifth
            // box (j 1) shows luckyValue instead of its getInfo value.
            Draw.drawNum(gra, HeroControl.hero.getInfo((byte) heroProOrder[i]), 366 + i * 107, 100, 4, 3);
        }
        for (int j = 0; j < 3; j++) {
            //各种属性
            gra.setColor(0);
            gra.fillRoundRect(363 + j * 107, 131, 54, 35, 14, 14);
            gra.setColor(0x5b2d2f);
            gra.drawRoundRect(363 + j * 107, 131, 54, 35, 14, 14);
            Draw.drawFonts(gra, WORD_INFO[1][5 + j], 1, 317 + j * 107, 137, 0);
            Draw.drawNum(gra, j + 3 == 4 ? HeroControl.luckyValue : HeroControl.hero.getInfo((byte) heroProOrder[j + 3]), 392 + j * 107, 149, 4, 3);
        }

        //气血
        gra.setColor(0x5b2d2f);
        gra.drawRoundRect(121, 177, 338, 62, 14, 14);
        // The portraits are also loaded here when still null, so the page can draw after
        // menu_role_init has dropped them.
        if (effect_head1 == null) {
            effect_head1 = S_Effect_Large.loadEffect_large("f/0");
            effect_head1.setActionOnce(1);
        }
        if (effect_head2 == null && HeroControl.petInfo[0][0] != -1) {
            effect_head2 = S_Effect_Large.loadEffect_large("f/" + (HeroControl.petInfo[0][0] + 1));
        }
        // The clip keeps the hero portrait inside a 116 x 175 box and is then restored to the full
        // screen.
        gra.setClip(120, 0, 116, 175);
        effect_head1.setPosition(127, 112);
        effect_head1.paintXY(gra);
        effect_head1.nextAction();
        gra.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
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
        // The rank is shown only up to level 27. For level 28 the title moves 44 px left instead.
        if (HeroControl.lv <= 27) {
            Draw.drawFonts(gra, WORD_INFO[1][15 + ((HeroControl.lv - 1) % 9)], 2, 236, 15, 0);
        }

        Draw.drawFonts(gra, WORD_INFO[1][24], 2, 307, 47, 0);
        Draw.drawFonts(gra, WORD_INFO[1][24 + HeroControl.getMakeMedicineLv()], 2, 263, 47, 0);
        Draw.drawFonts(gra, WORD_INFO[1][0], 1, 415, 225, Graphics.HCENTER | Graphics.VCENTER);
        // Weapon name entry 2 past upgrade level 8, entry 0 otherwise.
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
                // Weapon stats are the four getWeaponPro values 7, 9, 11 and 13.
                Draw.drawNum(gra, Item.getWeaponPro(i * 2 + 7), 218 + i % 2 * 120, 256 + i / 2 * 22, 4, 0);
            }
        } else {
            // The underline moves 5 px per redraw over 65 positions, 0..64.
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
                    // Preview gain per stat: at level 8, the difference between getWeaponPro at
                    // level 10 and now; otherwise base * (level + 1) * 10 / 100, so base 50 at
                    // level 3 gives 20.
                    Draw.drawNum(gra, HeroControl.heroEquip[0][3] == 8
                            ? Item.getWeaponPro(i * 2 + 7, HeroControl.heroEquip[0][3] + 2) - Item.getWeaponPro(i * 2 + 7)
                            : Item.ITEM_LIST[1][0][i * 2 + 7] * (HeroControl.heroEquip[0][3] + 1) * 10 / 100,
                            320 + i % 2 * 95 - 30, 154 + i / 2 * 22, 1, 0);
                }
                Draw.drawFonts(gra, WORD_INFO[1][34], 3, 240, 200, 0);
                gra.setColor(0xff0000);
                // Level + 1 and + 2 label the upgrade. Level + 1 is also the stone count, the
                // amount keyMenuState removes.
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

    /**
     * Dark fill with a 5 px border; the four corner frames are drawn only when h is at least 56.
     */
    public void drawMenuBG(Graphics gra, int x, int y, int w, int h, boolean isYN) {
        gra.setColor(0x150011);
        gra.fillRect(x, y, w, h);
        gra.setColor(0x2b0102);
        gra.fillRect(x, y, w, 5);
        gra.fillRect(x, y + h - 5, w, 5);
        gra.fillRect(x, y, 5, h);
        gra.fillRect(x + w - 5, y, 5, h);
        if (h >= 56) {
            uiTile.drawFrame(gra, 34, x, y);
            uiTile.drawFrame(gra, 33, x + w, y);
            uiTile.drawFrame(gra, 32, x, y + h);
            uiTile.drawFrame(gra, 31, x + w, y + h);
        }
    }


	/**
	 * Resets the role menu's cursor state and asks for a redraw.
	 */
	public void setMenu() {
		menu_role_init();
		isDraw = true;
	}


	/**
	 * 2x2 SMS entries 100 px apart, each with an icon frame and a label frame (4 + n, or 8 + n for
	 * the chosen one), a type-1 box at point, and the two alternating badges.
	 */
	public void drawSmsMenu(Graphics gra, int length, int point) {
		drawMenuBG(gra, 190, 55, 260, 250, true);
		drawYorN(gra, 195, 55, 250, 245);
		for (int i = 0; i < 2; i++) {
			for (int j = 0; j < 2; j++) {
				gra.fillRoundRect(i * 100 + 248, j * 100 + 80, 50, 50, 10, 10);
				s_shop.drawFrame(gra, j * 2 + i, i * 100 + 271, j * 100 + 128);
				s_shop.drawFrame(gra, (point == j * 2 + i ? 8 : 4) + i + j * 2, i * 100 + 271, j * 100 + 144);
			}
		}
		drawChooseBox(gra, 1, 51, 48, point % 2 * 100 + 247, point / 2 * 100 + 80);
		for (int i = 0; i < 2; i++) {
			s_shop.drawFrame(gra, i * 2 + 12 + reIndex%2, i * 100 + 286, 94);
		}
		reIndex++;
		if(reIndex >= 2){
			reIndex = 0;
		}
	}


	public void drawSound(Graphics gra) {
		killY();
		drawMenuBG(gra, 220, 76, 200, 208, true);
		drawYorN(gra, 225, 76, 190, 203);
		Draw.drawFonts(gra, WORD_INFO[0][1], 1, 276, 96, 0);
		for (int i = 0; i < 8; i++) {
			// Eight bars rise from 2 to 16 px and all end at y 182, since (7 - i) * 2 + 166 + (i +
			// 1) * 2 = 182. Bars below soundLevel are yellow.
			Draw.fillRect(gra, (i < Sound.soundLevel ? 0xffff00 : 0xffffff), i * 10 + 280 + 4, (7 - i) * 2 + 166, 9, (i + 1) * 2);
		}
		gra.setColor(0xff0000);
		// Arrows appear only while the volume can still move in their direction.
		if (Sound.soundLevel != Sound.SOUND_OFF) {
			Draw.fillTriangle(gra, 252, 167, 8, 0);
		}
		if (Sound.soundLevel != Sound.SOUND_MAX) {
			Draw.fillTriangle(gra, 388, 167, 8, 1);
		}
	}


	/**
	 * Frame shared by the role pages: background tiles, borders and the seven left tabs. index is
	 * the page id minus one (drawSystem passes 6 for MENU_SYSTEM); the current tab gets frame 6
	 * and a label shifted 5 px right.
	 */
	public void drawCom(Graphics gra, int index) {
		for (int i = 0; i < 4; i++) {
			uiTile.drawFrame(gra, 0, i * 160 + 80, 96);
			uiTile.drawFrame(gra, 1, i * 160 + 80, 264);
		}
		uiTile.drawFrame(gra, 3, 228, 256);
		uiTile.drawFrame(gra, 4, 542, 80);
		uiTile.drawFrame(gra, 18, 0, 360);
		gra.setColor(0x2c0001);
		gra.fillRect(635, 175, 5, 185);
		gra.fillRect(116, 0, 5, 185);
		gra.fillRect(335, 355, 305, 5);
		gra.fillRect(116, 0, 305, 5);
		for (int i = 0; i < 7; i++) {
			uiTile.drawFrame(gra, (index == i ? 6 : 5), 58, i * 50 + 51);
			Draw.drawFonts(gra, WORD_INFO[0][i + 8], 1, 58 + (index == i ? 5 : 0), i * 50 + 46, 3);
		}
	}


	public void killY() {
		// Affects only the next drawYorN call.
		isKillY = true;
	}


	public void drawYorN(Graphics gra, int x, int y, int w, int h) {
		// Frame 27 at the bottom-left unless killY asked to skip it once; frame 13 at the
		// bottom-right in every case.
		if (!isKillY)
			uiTile.drawFrame(gra, 27, x + 32, y + h);
		else
			isKillY = false;
		uiTile.drawFrame(gra, 13, x + w, y + h);
	}


	public void drawYorN(Graphics gra) {
	}


	public void drawChooseBox(Graphics gra, int type, int w, int h, int x, int y) {
		// Types 0 and 1 blink: on every sixth roleFrameIndex the outer frame is drawn tight,
		// otherwise one px wider. Both advance roleFrameIndex, wrapping after 6, and type 1 adds
		// two inner frames. Type 2 is a plain rounded outline.
		switch (type) {
		case 0:
			gra.setColor(0xffffff);
			gra.drawRect(x + 1, y + 1, w - 2, h - 2);
			if (roleFrameIndex % 6 == 0) {
				gra.setColor(0xffef21);
				gra.drawRoundRect(x, y, w, h, 2, 2);
			} else {
				gra.drawRect(x, y, w, h);
				gra.setColor(0xffef21);
				gra.drawRoundRect(x - 1, y - 1, w + 2, h + 2, 2, 2);
			}
			gra.drawRect(x + 2, y + 2, w - 4, h - 4);
			roleFrameIndex++;
			if (roleFrameIndex > 6) {
				roleFrameIndex = 0;
			}
			break;
		case 1:
			gra.setColor(0xffffff);
			gra.drawRect(x + 1, y + 1, w - 2, h - 2);
			if (roleFrameIndex % 6 == 0) {
				gra.setColor(0xffef21);
				gra.drawRoundRect(x, y, w, h, 2, 2);
			} else {
				gra.drawRect(x, y, w, h);
				gra.setColor(0xffef21);
				gra.drawRoundRect(x - 1, y - 1, w + 2, h + 2, 2, 2);
			}
			gra.setColor(0xffef21);
			gra.drawRect(x + 2, y + 2, w - 4, h - 4);
			gra.setColor(0xc65a00);
			gra.drawRect(x + 3, y + 3, w - 6, h - 6);
			roleFrameIndex++;
			if (roleFrameIndex > 6) {
				roleFrameIndex = 0;
			}
			break;
		case 2:
			gra.setColor(0xffef21);
			gra.drawRoundRect(x, y, w, h, 2, 2);
			break;
		}
	}


	public void drawScrollbar(Graphics gra, int h, int curIndex, int maxIndex, int x, int y) {
		gra.setColor(0x17020b);
		gra.fillRect(x, y, 24, h);
		gra.setColor(0x661a26);
		gra.drawLine(x + 1, y, x + 1, y + h);
		gra.drawLine(x + 22, y, x + 22, y + h);
		uiTile.drawFrame(gra, 23, x + 24, y + 24);
		uiTile.drawFrame(gra, 24, x + 24, y + h);
		// The thumb sits at y + 42 + (h - 57) * curIndex / maxIndex and is drawn only when
		// maxIndex is above 1. h 160 at index 7 of 14 puts it at y + 93.
		if (maxIndex > 1)
			uiTile.drawFrame(gra, 25, x + 24, y + 42 + (h - 57) * curIndex / maxIndex);
	}


	/**
	 * Draws style index at x, y, w, h from the color table: boxes through drawMenuBG, gradient
	 * bars, bevels, framed boxes that recurse into another style, slanted bands and stripes.
	 */
	public void drawUI(Graphics g, int index, int x, int y, int w, int h) {
		switch (index) {
		case 100:
			g.setColor(0xffffff);
			g.drawRect(x - (w >> 1), y - (h >> 1), w - 1, h - 1);
			g.setColor(0xf2d49b);
			g.drawRect(x - (w >> 1) + 1, y - (h >> 1) + 1, w - 3, h - 3);
			break;
		case 101:
			g.setColor(0x00968b);
			g.drawRect(x - (w >> 1), y - (h >> 1), w - 1, h - 1);
			g.setColor(0x6bfff4);
			g.drawRect(x - (w >> 1) + 1, y - (h >> 1) + 1, w - 3, h - 3);
			break;
		case 20:
		case 13:
		case 7:
		case 5:
		case 4:
		case 25:
		case 23:
		case 22:
			drawMenuBG(g, x, y, w, h, false);
			break;
		case 26:
			// color[26][0] names another UI style to draw in its place
			drawUI(g, color[index][0], x, y, w, h);
			break;
		case 24:
		case 21:
		case 18:
		case 14:
		case 3:
		case 2:
		case 1:
		case 0:
			// Gradient bar: two 1 px top lines in colors 0 and 1, then for each further color i a
			// fill inset i - 2 px on each side, starting at row i, h - i high. Style 0's five
			// colors give two lines and three fills.
			g.setColor(color[index][0]);
			g.fillRect(x, y, w, 1);
			g.setColor(color[index][1]);
			g.fillRect(x, y + 1, w, 1);
			for (int i = 2; i < color[index].length; i++) {
				g.setColor(color[index][i]);
				g.fillRect(i - 2 + x, y + i, w - (i - 2) * 2, h - i);
			}
			break;
		case 6:
			// Bevel: a full fill, light top and left edges, dark bottom and right edges, an inner
			// fill and a highlight line, then any further colors as nested fills.
			g.setColor(color[index][0]);
			g.fillRect(x, y, w, h);
			g.setColor(color[index][1]);
			g.fillRect(x + 1, y + 1, w - 2, 1);
			g.fillRect(x + 1, y + 1, 1, h - 2);
			g.setColor(color[index][2]);
			g.fillRect(x + 2, y + h - 2, w - 3, 1);
			g.fillRect(x + w - 2, y + 2, 1, h - 3);
			g.setColor(color[index][3]);
			g.fillRect(x + 3, y + 3, w - 6, h - 6);
			g.setColor(color[index][4]);
			g.fillRect(x + 4, y + 4, w - 8, 1);
			for (int i = 5; i < color[index].length; i++) {
				g.setColor(color[index][i]);
				g.fillRect(i - 5 + x + 3, y + 3 + (i - 5), w - (i - 5) * 2 - 6, h - 6 - (i - 5));
			}
			break;
		case 19:
		case 17:
		case 16:
		case 15:
			// Framed box: starts 7 px down and 13 px shorter, draws one ring per color after the
			// first, each 1 px further in, then draws style color[index][0] inside. Style 15 draws
			// three rings and then drawMenuBG at x + 3, y + 10, w - 6, h - 19.
			int tempy = y + 7;
			int tempsum = h - 13;
			for (int i = 0; i < color[index].length - 1; i++) {
				g.setColor(color[index][i + 1]);
				g.fillRect(x + i, tempy + i, w - (i << 1), tempsum - (i << 1));
			}
			drawUI(g, color[index][0], x + (color[index].length - 1), tempy + (color[index].length - 1), w - (color[index].length - 1) * 2, tempsum - (color[index].length - 1) * 2);
			break;
		case 12:
		case 11:
		case 10:
			if(w > 0){
				// Slanted band: one line per color, each row down shifted one px left. It is drawn
				// only when w is positive.
				for (int i = color[index].length - 1; i >= 0; i--) {
					g.setColor(color[index][i]);
					g.drawLine(x + 5 - i, y + i, x - i + 4 + w, y + i);
				}
			}
			break;
		case 9:
		case 8:
			// Stripes: one full-width 1 px line per color, top to bottom.
			for (int i = 0; i < color[index].length; i++) {
				g.setColor(color[index][i]);
				g.fillRect(x, y + i, w, 1);
			}
			break;
		}
	}


	public void drawItemHole(Graphics gra, short[] itemInfo, int x, int y) {
		// itemInfo[4] is the hole count and itemInfo[5 + i] each hole's content. An empty hole (0)
		// uses module 35 and a filled one 34, 20 px apart.
		for (byte i = 0; i < itemInfo[4]; i++) {
			uiTile.drawMoudle(gra, (itemInfo[i + 5] == 0 ? 35 : 34), x + i * 20, y, 0);
		}
	}


	public void drawItemName(Graphics gra, int type, int index, int x, int y, int LR) {
		// Names are at ITEM_NAME[type][index * 2] and descriptions at index * 2 + 1. Type 0 is an
		// empty slot and draws nothing.
		if (type != 0) {
			gra.setColor(Item.getItemColor(type, index));
			Draw.drawFonts(gra, Item.ITEM_NAME[type][index << 1], -1, x, y, LR);
		}
	}


	public void drawItemInfo(Graphics gra, int type, int index, int x, int y, int fontCountPerLine) {
		if (type != 0) {
			gra.setColor(Item.getItemColor(type, index));
			// Wraps the description fontCountPerLine characters per line, 22 px apart.
			for (int i = 0; i < Item.ITEM_NAME[type][(index << 1) + 1].length; i++) {
				Draw.drawFont(gra, Item.ITEM_NAME[type][(index << 1) + 1][i], -1, x + ((i % fontCountPerLine) * 22), y + (i / fontCountPerLine) * 22);
			}
		}
	}


	public void drawItemName_num(Graphics gra, int type, int index, int x, int y, int num, int LR) {
		// Draws the name, then a symbol and the count after it. Anchor 1 raises y by 6; anchor 2
		// also moves x left 6 px per name character. x then moves 12 px per character plus 12 and
		// y moves down 6, so a 4-character name at 100, 50 with anchor 0 puts the count at 160,
		// 56.
		drawItemName(gra, type, index, x, y, LR);
		switch (LR) {
		case 1:
			y -= 6;
			break;
		case 2:
			y -= 6;
			x -= (Item.ITEM_NAME[type][index << 1].length * 6);
			break;
		}
		x += (Item.ITEM_NAME[type][index << 1].length * 12);
		y += 6;
		x += 12;
		Draw.drawMathSymbol(gra, 3, x, y, 1, 10);
		Draw.drawNum(gra, num, x, y, 1, 6);
	}


	public void drawLoading(Graphics gra, int percent) {
		// percent runs 0..10. loadingImg2 is revealed from y 104 in a band percent * 152 / 10 px
		// high, so 5 shows 76 px of it over loadingImg1.
		Draw.fillRect(gra, 0, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
		gra.drawImage(loadingImg1, 320, 180, 3);
		gra.setClip(0, 104, Screen.SCREEN_WIDTH, percent * 152 / 10);
		gra.drawImage(loadingImg2, 320, 180, 3);
		gra.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
		gra.setColor(0xffffff);
		// The tip wraps at colWord characters per line. A tip whose width reaches 634 px starts at
		// x 3; a narrower one is centered on 320. A tip of at least colWord characters is raised 8
		// px.
		byte colWord = (byte) (634 / Data.FONT_SIZE_W);
		for (byte i = 0; i < Play.tips[Play.tipIndex].length; i++) {
			gra.drawChar(Play.tips[Play.tipIndex][i], 320 - (Play.tips[Play.tipIndex].length * Data.FONT_SIZE_W < 634 ? (Play.tips[Play.tipIndex].length * Data.FONT_SIZE_W / 2) : 317) + Data.FONT_SIZE_W * (i % colWord), 280 - (Play.tips[Play.tipIndex].length / colWord >= 1 ? 8 : 0) + Data.FONT_SIZE_H * (i / colWord), 20);
		}
	}


	private void loadTitles(byte index, byte imgIndex) {
		// A negative index shows only the image for 60 ticks. Otherwise the text file's characters
		// set maxCount at 5 ticks each, so rows of 10 and 6 characters give 80, and the crawl
		// starts at row 0.
		if (index >= 0) {
			DataInputStream dis = new DataInputStream(Util.getInputStream("s/tt" + index + ".hy"));
			try {
				titleInfo = Tools.read(dis, titleInfo);
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			maxCount = 0;
			for (int i = 0; i < titleInfo.length; i++) {
				maxCount += (titleInfo[i].length * 5);
			}
			rowId = 0;
			fontId = 0;
		} else {
			maxCount = 60;
		}
		startCount = 0;
		// A negative imgIndex leaves titleImg as it was.
		if (imgIndex >= 0)
			titleImg = Tools.createImage("u/tt" + imgIndex);
		// Title index 2 also blacks out the screen behind the image.
		switch (index) {
		case 2:
			isBlack = true;
			break;
		}
	}


	public void updateWorldMap() {
		// Each scene's rectangle {x, y, w, h} on the world map, one row per scene id.
		if (worldMapInfo0 == null) {
			DataInputStream dis = new DataInputStream(Util.getInputStream("s/wm0.hy"));
			try {
				worldMapInfo0 = Tools.read(dis, worldMapInfo0);
				dis.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		isDraw = true;
		Play.isWorldmap = true;
		length = 0;
		point1 = -1;
		// The first pass counts unlocked entries and finds the one holding the current scene;
		// point1 stays -1 if none does.
		for (int i = 0; i < World.worldMapInfo.length; i++) {
			if (World.worldMapUnlocked[i]) {
				length++;
				if (World.worldMapInfo[i][0] == World.worldIndex) {
					point1 = i;
				}
			}
		}
		// One slot more than the unlocked entries, for entry 0 when the current scene is not
		// among them.
		arg = new short[length + 1];
		// The current scene's entry goes first so the cursor starts on it; otherwise entry 0 goes
		// first. The fill below then counts the list length, which uses the extra slot when entry
		// 0 is locked.
		if (point1 == -1) {
			arg[0] = 0;
		} else {
			arg[0] = (short) point1;
		}
		length = 1;
		for (short i = 0; i < World.worldMapInfo.length; i++) {
			if (World.worldMapUnlocked[i] && i != arg[0]) {
				arg[length] = i;
				length++;
			}
		}
		point1 = 0;
		// The scroll offset centers the entry's half-scale rectangle on 320, 196 of the map view.
		// For {800, 400, 100, 60} it is 400 - 320 + 25 = 105 in x, so the rectangle is drawn from
		// 295 to 345.
		pointArg1 = (worldMapInfo0[World.worldMapInfo[arg[0]][0]][0] >> 1) - 320 + (worldMapInfo0[World.worldMapInfo[arg[0]][0]][2] >> 2);
		pointArg2 = (worldMapInfo0[World.worldMapInfo[arg[0]][0]][1] >> 1) - 196 + (worldMapInfo0[World.worldMapInfo[arg[0]][0]][3] >> 2);
	}


	/**
	 * On confirm, stores the chosen entry's position in World.initX, initY and initScene and
	 * returns its scene id; otherwise returns -1. Confirming the current scene, or key 8192, only
	 * closes the map.
	 */
	public int keyWorldMap() {
		if (GameMain.key != 0) {
			isDraw = true;
		}
		if (GameMain.isKeyPressed(8)) {
			// Keys 8 and 4 step through the list without wrapping and re-center the view on the
			// new entry.
			point1 = --point1 < 0 ? 0 : point1;
			pointArg1 = (worldMapInfo0[World.worldMapInfo[arg[point1]][0]][0] >> 1) - 320 + (worldMapInfo0[World.worldMapInfo[arg[point1]][0]][2] >> 2);
			pointArg2 = (worldMapInfo0[World.worldMapInfo[arg[point1]][0]][1] >> 1) - 196 + (worldMapInfo0[World.worldMapInfo[arg[point1]][0]][3] >> 2);
		} else if (GameMain.isKeyPressed(4)) {
			point1 = ++point1 >= length ? length - 1 : point1;
			pointArg1 = (worldMapInfo0[World.worldMapInfo[arg[point1]][0]][0] >> 1) - 320 + (worldMapInfo0[World.worldMapInfo[arg[point1]][0]][2] >> 2);
			pointArg2 = (worldMapInfo0[World.worldMapInfo[arg[point1]][0]][1] >> 1) - 196 + (worldMapInfo0[World.worldMapInfo[arg[point1]][0]][3] >> 2);
		} else if (GameMain.isKeyPressed(4112)) {
			Play.isWorldmap = false;
			if (World.worldMapInfo[arg[point1]][0] != World.worldIndex) {
				World.initX = World.worldMapInfo[arg[point1]][1];
				World.initY = World.worldMapInfo[arg[point1]][2];
				World.initScene = World.worldMapInfo[arg[point1]][0];
				return World.worldMapInfo[arg[point1]][0];
			} else {
				return -1;
			}
		} else if (GameMain.isKeyPressed(8192)) {
			Play.isWorldmap = false;
		}
		return -1;
	}


	/**
	 * Marks the titles active, then loads their text and image.
	 */
	public void setTitles(byte index, byte imgIndex) {
		isDrawTitles = true;
		loadTitles(index, imgIndex);
	}


	public void drawTitles(Graphics gra) {
		// Darkens the screen with 24 x 24 tiles of 0x90000000, 27 across and 16 down.
		int[] colorBg = new int[24 * 24];
		for (int i = 0; i < colorBg.length; i++)
			colorBg[i] = 0x90000000;
		// cover the screen with translucent 24x24 tiles
		for (int i = 0; i < 27; i++) {
			for (int j = 0; j < 16; j++) {
				gra.drawRGB(colorBg, 0, 24, i * 24, j * 24, 24, 24, true);
			}
		}
		if (isBlack) {
			Draw.fillRect(gra, 0, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
		}
		if (titleImg != null)
			Draw.drawImage_screen(gra, titleImg, 0, 320, 180, 3);
		// Shows the five-row page holding rowId, starting at rowId / 5 * 5: rows before rowId in
		// full, and rowId up to fontId. rowId 7 shows rows 5 and 6 and part of 7. Rows are
		// centered on 320 at 22 px per character, 30 px apart from y 112.
		if (titleInfo != null) {
			length = rowId % 5;
			start = (rowId / 5) * 5;
			gra.setColor(0);
			for (int i = 0; i <= length; i++) {
				if (i == length) {
					for (int j = 0; j <= fontId; j++) {
						gra.setColor(0xffffff);
						Draw.drawFont(gra, titleInfo[start + i][j], -1, 320 - (titleInfo[start + i].length * 22) / 2 + j * 22, i * 30 + 112);
					}
				} else {
					for (int j = 0; j < titleInfo[start + i].length; j++) {
						gra.setColor(0xffffff);
						Draw.drawFont(gra, titleInfo[start + i][j], -1, 320 - (titleInfo[start + i].length * 22) / 2 + j * 22, i * 30 + 112);
					}
				}
			}
		}
		gra.setColor(0xffffff);
		Draw.drawFonts(gra, WORD_INFO[13][0], -1, 594, 337, 0);
	}


	public void keyTitles() {
		// Once startCount passes maxCount, a text crawl ends by itself, while an image-only title
		// waits for key 4112.
		if (startCount > maxCount) {
			if (titleInfo == null) {
				if (GameMain.isKeyPressed(4112)) {
					freeTitles();
				}
			} else {
				freeTitles();
			}
		} else {
			if (GameMain.isKeyPressed(8192)) {
				freeTitles();
			} else {
				// Holding key 16 adds titleSpeed * 4 ticks and one character per call; otherwise
				// one character appears every 5 ticks.
				if (GameMain.isKeyHold(16) && titleInfo != null) {
					startCount += (titleSpeed << 2);
					fontId++;
				} else {
					startCount += titleSpeed;
					if (startCount % 5 == 0) {
						fontId++;
					}
				}
			}
			// A finished row moves on to the next. After every fifth row, and after the last one,
			// the thread calling keyTitles sleeps one second; after the last row the titles are
			// also freed.
			if (titleInfo != null && fontId >= titleInfo[rowId].length) {
				fontId = 0;
				rowId++;
				if (rowId % 5 == 0 || rowId >= titleInfo.length) {
					if (rowId >= titleInfo.length) {
						freeTitles();
					}
					try {
						Thread.sleep(1000);
					} catch (Exception e) {
					}
				}
			}
		}
	}


	public void freeTitles() {
		// Ends the titles and drops their image and text.
		isDrawTitles = false;
		titleImg = null;
		isBlack = false;
		titleInfo = null;
	}


	public void setShop(int shopType, int shopIndex) {
		// Opens the standalone shop on list shopIndex: the cursor is reset and length is set to
		// that list's size.
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		updateMenuShop();
		length = World.shopList[shopIndex].length;
		menu_role_init();
		Play.isOpenShop = true;
		menuState1 = 0;
	}


	public void setView(int shopType, int shopIndex) {
		// Prepares the reveal of shop list shopIndex, with every slot hidden and the timer at
		// zero.
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		menu_role_init();
		Play.isOpenView = true;
		viewStateCounter = 0;
		viewTempIndex = 0;
		for (int i = 0; i < viewState.length; i++) {
			viewState[i] = 0;
		}
	}


	/**
	 * Shows the first five items of shop list shopIndex, one slot each: a slot at state 1 shows
	 * its frame, at state 2 also its item, drawn 56 px right of and below the slot's corner as the
	 * shop grid places an icon in its cell.
	 */
	public void drawView(Graphics gra) {
		drawMenuBG(gra, 150, 140, 340, 80, false);
		for (int i = 0; i < viewState.length && i < World.shopList[shopIndex].length; i++) {
			if (viewState[i] > 0) {
				Draw.drawGoodsRect(gra, 164 + i * 64, 152, 56, 56, false);
			}
			if (viewState[i] > 1) {
				drawItemPic(gra, World.shopList[shopIndex][i][0], World.shopList[shopIndex][i][1], 220 + i * 64, 208);
			}
		}
	}


	public boolean keyView() {
		// Every 21 calls the current slot advances one state. The third advance clamps it at 2 and
		// moves to the next slot, so each slot takes 63 calls and all five take 315, after which
		// false is returned.
		viewStateCounter++;
		if (viewStateCounter > 20) {
			viewState[viewTempIndex]++;
			viewStateCounter = 0;
			if (viewState[viewTempIndex] > 2) {
				viewState[viewTempIndex] = 2;
				viewTempIndex++;
			}
		}
		if (viewTempIndex == viewState.length) {
			return false;
		} else {
			return true;
		}
	}


   /**
    * Standalone shop on World.shopList[shopIndex]. It has the same steps as keyMenuShop, plus a
    * price rule for scene 37 and step 7, a key-guessing round that can lower the price.
    */
   public void keyShop() {

      // Leaving with 8192 only clears the shop flag; the step handling below still runs on this
      // call.
      if (isMainMenu && GameMain.isKeyPressed(8192)) {
         Play.isOpenShop = false;
      }

      switch (menuState1) {
      case 0:
         if (GameMain.isKeyPressed(3)) {
            point1 = point1 == 1 ? 0 : 1;
            if (point1 == 0) {
               updateMenuShop();
               // updateMenuShop sets length from list 0, so it is replaced here with the length of
               // list shopIndex.
               length = World.shopList[shopIndex].length;
            } else {
               updateEquip();
            }
         } else if (GameMain.isKeyPressed(4)) {
            if (start + 2 < (length - 1) / 6) {
               start++;
               if ((point2 + start) * 6 + point3 >= length) {
                  point2--;
               }
            }
         } else if (GameMain.isKeyPressed(8)) {
            if (start > 0) {
               start--;
            }
         } else if (GameMain.isKeyPressed(16)) {
            // On the shop tab optionRow becomes 1 (buy or cancel). Bag items are then narrowed to row
            // 3 (sell or cancel), row 2 (use, sell or cancel), or row 4 (use or cancel).
            optionRow = point1 + 1;
            if (point1 == 1) {
               arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
               if (arg[0] != 3) {
                  optionRow = 3;
               } else if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 23
                     || Item.ITEM_LIST[arg[0]][arg[1]][6] == 25
                     || (Item.ITEM_LIST[arg[0]][arg[1]][6] == 22 && HeroControl.lv > 27)
                     || (Item.ITEM_LIST[arg[0]][arg[1]][6] == 28 && HeroControl.luckyValue >= 9999)) {
                  optionRow = 3;
               } else if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 8
                     || Item.ITEM_LIST[arg[0]][arg[1]][6] == 21) {
                  optionRow = 2;
               } else {
                  optionRow = 4;
               }
            }
            menuState1 = 2;
         }
         break;

      // Same option handling as keyMenuShop, except that a message here closes back to the option
      // list rather than the grid, and a refused use returns at once.
      case 2:
         if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(16)) {
               Play.isDrawDialog = false;
            }
         } else if (GameMain.isKeyPressed(16)) {
            switch (MENU_EQUIP_OPTION[optionRow][optionPoint]) {
            case 0:
               point9 = 0;
               menuState1 = 6;
               break;
            case 2:
               arg = HeroControl.itemBag[1][(point2 + start) * 6 + point3];
               itemCount = arg[2];
               totalValue = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_PRICE] * itemCount;
               menuState1 = 4;
               break;
            case 7:
               itemCount = 1;
               // The price is ITEM_PRICE * 15 / 10, then * 8 / 10 in scene 37 while task 306 is at
               // state 3, each step rounding down. A price of 33 gives 49, then 39.
               totalValue = Item.ITEM_LIST[World.shopList[shopIndex][(point2 + start) * 6 + point3][0]][World.shopList[shopIndex][(point2 + start) * 6 + point3][1]][Item.ITEM_PRICE]
                  * 15 / 10 * (World.worldIndex == 37 && World.taskInfo[306] == 3 ? 8 : 10) / 10;
               menuState1 = 3;
               // Each buy starts with the first button selected.
               buyPoint = 0;
               break;
            case 11:// 取消
               optionPoint = 0;
               menuState1 = 0;
               break;
            case 16:// 使用
               // arg is the bag entry chosen when the list opened.
               if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 8
                     && HeroControl.hero.hp >= HeroControl.hero.getInfo((byte) 3)) {
                  Dialog.getInstance().setDialog(5, "生命值已满！".toCharArray());
                  return;
               }
               if (Item.ITEM_LIST[arg[0]][arg[1]][6] == 20 && HeroControl.hero.buffState[13][0] > 0) {
                  Dialog.getInstance().setDialog(5, "冷却中！".toCharArray());
                  return;
               }
               // Unlike the role menu's shop, only level 29 and up gets its own message.
               if (!HeroControl.getInstance().useMedicine(arg[0], arg[1])) {
                  if (HeroControl.lv >= 29) {
                     Dialog.getInstance().setDialog(5, "等级已满！".toCharArray());
                  } else {
                     Dialog.getInstance().setDialog(5, "此时不能使用！".toCharArray());
                  }

                  return;
               }

               // The same length recount and cursor pull-back as after a sale.
               length = 0;
               for (int i = HeroControl.itemBag[1].length - 1; i >= 0; i--) {
                  if (HeroControl.itemBag[1][i][2] != 0) {
                     length = i + 1;
                     break;
                  }
               }
               if (length <= 0) {
                  optionPoint = 0;
                  menuState1 = 0;
               } else {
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
      case 3:// 购买确定 totalValue：购买金钱
         if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
               Play.isDrawDialog = false;
               // afterDialog records how the last buy attempt ended. 1 means not enough money, which
               // opens the SMS shop in state 5. 2 means success, which returns to the grid.
               switch (afterDialog) {
               case 1: // 金钱不足
                  menuState1 = 2;
                  Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
                  Play.isSmsShop = true;
                  menuState1 = 5;
                  break;
               case 2: // 购买成功
                  optionPoint = 0;
                  menuState1 = 0;
                  break;
               }
            }
            return;
         }
         if (GameMain.isKeyPressed(2)) {
            // The count wraps within 1..100, and the total uses the same price rule as when the
            // dialog opened.
            itemCount = --itemCount < 1 ? 100 : itemCount;
            totalValue = itemCount
                  * Item.ITEM_LIST[World.shopList[shopIndex][(start + point2) * 6 + point3][0]][World.shopList[shopIndex][(start
                        + point2)
                        * 6 + point3][1]][Item.ITEM_PRICE] * 15 / 10 * ((World.worldIndex == 37 && World.taskInfo[306] == 3) ? 8 : 10) / 10;

         } else if (GameMain.isKeyPressed(1)) {
            itemCount = ++itemCount > 100 ? 1 : itemCount;
            totalValue = itemCount
                  * Item.ITEM_LIST[World.shopList[shopIndex][(start + point2) * 6 + point3][0]][World.shopList[shopIndex][(start
                        + point2)
                        * 6 + point3][1]][Item.ITEM_PRICE] * 15 / 10 * ((World.worldIndex == 37 && World.taskInfo[306] == 3) ? 8 : 10) / 10;

         } else if (GameMain.isKeyPressed(4112)) {
            // buyPoint selects the button: 0 buy now, 1 key-guess game, 2 back. Back skips the
            // money check. The game also needs full price in hand even though it may end up
            // cheaper.
            if (buyPoint == 2 || HeroControl.money >= totalValue) {
               switch (buyPoint) {
               case 0:
                  Dialog.getInstance().setDialog(5, "购买成功！".toCharArray());
                  HeroControl.getInstance().addMoney(-totalValue);
                  HeroControl.getInstance()
                        .addItem(
                              Item.getNewItemInfo(
                                    World.shopList[shopIndex][(start + point2) * 6 + point3][0],
                                    World.shopList[shopIndex][(start + point2) * 6 + point3][1],
                                    itemCount));
                  afterDialog = 2;
                  break;

               case 1:// 猜键字刷新
                  menuState1 = 7;
                  // A new round: sixteen random directions from Tools.getRandom(0, 3), all marked
                  // pending, progress at 0 and a countdown from -48.
                  keyValues = new byte[16];
                  keyValueDone = new byte[16];
                  for (int i = 0; i < keyValueDone.length; i++) {
                     keyValueDone[i] = 0;
                  }
                  for (int i = 0; i < keyValues.length; i++) {
                     keyValues[i] = (byte) Tools.getRandom(0, 3);
                  }
                  point9 = 0;
                  loadX = -48;
                  break;
               // Back returns to the option list without spending anything.
               case 2: // 返回
                  menuState1 = 2;
                  break;
               }
            } else {
               Dialog.getInstance().setDialog(5, "金钱不足！".toCharArray());
               afterDialog = 1;
            }
         } else if (GameMain.isKeyPressed(8192)) {
            menuState1 = 2;
         }
         break;

      // Selling works the same as in keyMenuShop step 4.
      case 4: // 出售
         if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
               Play.isDrawDialog = false;
               if (length <= 0) {
                  optionPoint = 0;
                  menuState1 = 0;
               } else {
                  optionPoint = 0;
                  menuState1 = 0;
               }

            }
            return;
         }

         if (GameMain.isKeyPressed(2)) {
            itemCount = --itemCount < 1 ? arg[2] : itemCount;
            totalValue = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_PRICE] * itemCount;
         } else if (GameMain.isKeyPressed(1)) {
            itemCount = ++itemCount > arg[2] ? 1 : itemCount;
            totalValue = Item.ITEM_LIST[arg[0]][arg[1]][Item.ITEM_PRICE] * itemCount;
         } else if (GameMain.isKeyPressed(4112)) {
            HeroControl.getInstance().addMoney(totalValue);
            HeroControl.getInstance().deleteNormalItem(arg[0], arg[1], itemCount);
            length = 0;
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
            optionPoint = 0;
            menuState1 = 2;
         }
         break;

      // The money shop returns to the buy step when it closes.
      case 5:// smsBuy
         if (!Sms.getInstance().keySmsShop()) {
            Play.isSmsShop = false;
            menuState1 = 3;
         }
         break;

      // Key-guess round. After the countdown, each key must match the next direction before loadX
      // reaches 130. A wrong key or the time limit ends the round, and the item is bought at a
      // price set by the number of hits.
      case 7:// 猜键玩法
         if (Play.isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
               Play.isDrawDialog = false;
               optionPoint = 0;
               buyPoint = 0;
               menuState1 = 0;
            }
            return;
         }
         boolean isOver = false;
         // Keys are ignored during the countdown.
         if (loadX < 0) {
            loadX++;
            return;
         }
         if (!isOver) {
            loadX++;
            if (loadX >= 130) {
               isOver = true;
            }
         }

         // A matching key marks the entry -1 and moves on; any other key ends the round.
         if (GameMain.key != 0 && !isOver) {
            switch (keyValues[point9]) {
            case 0:
               if (GameMain.isKeyPressed(2)) {
                  keyValueDone[point9] = -1;
                  point9++;
               } else {
                  isOver = true;
               }
               break;
            case 1:
               if (GameMain.isKeyPressed(1)) {
                  keyValueDone[point9] = -1;
                  point9++;
               } else {
                  isOver = true;
               }
               break;
            case 2:
               if (GameMain.isKeyPressed(8)) {
                  keyValueDone[point9] = -1;
                  point9++;
               } else {
                  isOver = true;
               }
               break;
            case 3:
               if (GameMain.isKeyPressed(4)) {
                  keyValueDone[point9] = -1;
                  point9++;
               } else {
                  isOver = true;
               }
               break;
            }

            if (point9 >= keyValues.length) {
               isOver = true;
            }

            // The entry that ended the round is marked -2. When all sixteen were hit, the last
            // entry stays -1.
            if (isOver) {
               if (point9 >= keyValues.length) {
                  keyValueDone[point9 - 1] = -1;
               } else {
                  keyValueDone[point9] = -2;
               }

            }
         }
         if (isOver) {
            // zhekou is the price in tenths: all 16 hits pay 5, 12..15 pay 7, 6..11 pay 9, and
            // fewer pay full price. 13 hits show 13 * 100 / 16 = 81 % and charge totalValue * 7 /
            // 10.
            int zhekou;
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

            // Money was checked only against the full price, which is at least this charge.
            // Closing the message returns to the grid with the first button selected.
            HeroControl.getInstance().addMoney(-totalValue * zhekou / 10);
            HeroControl.getInstance()
                  .addItem(
                        Item.getNewItemInfo(
                              World.shopList[shopIndex][(start + point2) * 6 + point3][0],
                              World.shopList[shopIndex][(start + point2) * 6 + point3][1],
                              itemCount));
            afterDialog = 2;
         }
         break;
      }

   }


   public void drawShop(Graphics gra, boolean isButton) {
      // With isButton, the frame, tabs, cells and scrollbar are drawn. In both cases the contents,
      // the shown item and the step overlay follow.
      if (isButton) {
         Draw.setClipRect(true);
         // Clipped to x 116 and beyond, so the left column keeps what was drawn there.
         Draw.setClipRect(116, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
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
         // The shop-tab price follows the same rule as keyShop's charge, including scene 37's 8 /
         // 10. The bag tab shows ITEM_PRICE * 15 / 20.
         Draw
               .drawNum(
                     gra,
                     Item.ITEM_LIST[pointArg1][pointArg2][Item.ITEM_PRICE]
                           * (point1 == 0 ? 1 : 1) * 15 / (point1 == 0 ? 10 : 20)
                           * (point1 == 0 && World.worldIndex == 37 && World.taskInfo[306] == 3 ? 8
                                 : 10) / 10, 420, 243, 7, 0);
         drawItemInfo(gra, pointArg1, pointArg2, 228, 265, 14);
      }

      drawChooseBox(gra, 2, 57, 57, point3 * 62 + 203, point2 * 62 + 25);

      roleFrameIndex2++;
      if (roleFrameIndex2 > 5) {
         roleFrameIndex2 = 0;
      }
      drawMoney(gra, 493, 330);
      switch (menuState1) {
      case 2:

         drawMenuBG(gra, 280, 180 - MENU_EQUIP_OPTION[optionRow].length * 56 / 2 - 20, 80,
               MENU_EQUIP_OPTION[optionRow].length * 56 + 4, false);
         for (int i = 0; i < MENU_EQUIP_OPTION[optionRow].length; i++) {
            Draw.drawFonts(
                  gra,
                  WORD_INFO[8][MENU_EQUIP_OPTION[optionRow][i]],
                  3,
                  320,
                  i
                        * 56
                        + (180 - MENU_EQUIP_OPTION[optionRow].length * 56 / 2 + 11),
                  2);
         }
         break;
      case 3:
         // The buy panel adds three buttons from WORD_INFO[14], 58 px apart; the one at buyPoint
         // is filled with the colorIndex 1 tile.
         drawMenuBG(gra, 220, 10, 200, 340, false);
         drawItemName(gra, pointArg1, pointArg2, 320, 67, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 7 : 7], 3, 320, 42, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 3 : 3], 0, 275, 100, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 4 : 4], 0, 275, 140, 3);
         Draw.drawNum(gra, itemCount, 350, 90, 4, 3);
         Draw.drawNum(gra, totalValue, 350, 130, 4, 3);
         if (itemCount > 1) {
            int i = roleFrameIndex2 % 5 == 0 ? 2 : 0;
            i += 322;
            Draw.fillTriangle(gra, i, 83, 5, 0);
         }
         if (itemCount < 100) {
            Draw.fillTriangle(gra, 377 - (roleFrameIndex2 % 5 == 0 ? 2 : 0), 83, 5, 1);
         }
         for (int i = 0; i < 3; i++) {
            drawRGBRect(gra, 260, i * 58 + 174, 120, 24, i == buyPoint ? 1 : 0, 24, 24);
            Draw.drawFonts(gra, WORD_INFO[14][i], i == buyPoint ? 3 : 0, 320, i * 58 + 197, 3);
         }
         break;

      case 4:
         drawMenuBG(gra, 220, 60, 200, 240, true);
         drawYorN(gra, 225, 60, 190, 235);
         Draw.drawFonts(gra, WORD_INFO[8][2], 3, 320, 92, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 3 : 3], 0, 275, 150, 3);
         Draw.drawFonts(gra, WORD_INFO[8][point1 == 0 ? 4 : 4], 0, 275, 210, 3);
         Draw.drawNum(gra, itemCount, 350, 140, 4, 3);
         Draw.drawNum(gra, totalValue, 350, 200, 4, 3);

         if (itemCount > 1) {
            int i = roleFrameIndex2 % 5 == 0 ? 2 : 0;
            i += 322;
            Draw.fillTriangle(gra, i, 133, 5, 0);
         }
         if (itemCount < arg[2]) {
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
         // Sixteen direction icons, six per row, 30 px apart. The frame base is 35 pending, 39 hit
         // or 43 miss, plus the direction.
         for (int i = 0; i < keyValues.length; i++) {
            if (keyValueDone[i] == -1) {
               uiTile.drawFrame(gra, keyValues[i] + 39, i % 6 * 30 + 240, i / 6 * 30 + 80);
            } else if (keyValueDone[i] == -2) {
               uiTile.drawFrame(gra, keyValues[i] + 43, i % 6 * 30 + 240, i / 6 * 30 + 80);
            } else {
               uiTile.drawFrame(gra, keyValues[i] + 35, i % 6 * 30 + 240, i / 6 * 30 + 80);
            }
         }

         uiTile.drawFrame(gra, 47, 320, 180);
         // The marker moves one px per call from x 255 and reaches 385 at the time limit. During
         // the countdown it stays at 255 under the countdown number.
         uiTile.drawFrame(gra, 48, 255 + (loadX < 0 ? 0 : loadX), 180);
         if (loadX < 0) {
            drawRGBRect(gra, 290, 150, 60, 60, 1, 30, 30);
            Draw.drawNum(gra, 1 - loadX / 16, 320, 180, 0, 3);
         }
         GameMain.getInstance().drawUpDownLeftRight(gra);
         break;
      }
      GameMain.getInstance().drawCmd(gra, true);

   }


	/**
	 * Keeps rows of {map_id, tip_type, map_x, map_y} in Play.worldMapTip; a row whose first value
	 * is -1 is a free slot. Values are cast to short, so ids or coordinates outside the short
	 * range wrap.
	 */
	public void setWorldMap_tip(int map_id, int tip_type, int type, int map_x, int map_y) {
		// Type 0 frees the first row matching all four values. Type 1 stores the tip in the first
		// free row.
		switch (type) {
		case 0:
			for (int i = 0; i < Play.worldMapTip.length; ++i) {
				if (Play.worldMapTip[i][0] == map_id && Play.worldMapTip[i][1] == tip_type
						&& Play.worldMapTip[i][2] == map_x && Play.worldMapTip[i][3] == map_y) {
					Play.worldMapTip[i][0] = -1;
					return;
				}
			}
			break;
		case 1:
			for (int i = 0; i < Play.worldMapTip.length; ++i) {
				if (Play.worldMapTip[i][0] == -1) {
					Play.worldMapTip[i][0] = (short) map_id;
					Play.worldMapTip[i][1] = (short) tip_type;
					Play.worldMapTip[i][2] = (short) map_x;
					Play.worldMapTip[i][3] = (short) map_y;
					return;
				} else if (i == Play.worldMapTip.length - 1) {
					// With no free row the table grows by five. The old rows are copied, the new
					// tip goes in the row at the old length, and the rows after it are marked
					// free; a full 5-row table becomes 10 rows with the tip in row 5 and rows 6..9
					// free.
					short[][] newArray = new short[Play.worldMapTip.length + 5][4];
					System.arraycopy(Play.worldMapTip, 0, newArray, 0, Play.worldMapTip.length);
					for (int j = Play.worldMapTip.length + 1; j < newArray.length; ++j) {
						newArray[j][0] = -1;
					}
					newArray[Play.worldMapTip.length][0] = (short) map_id;
					newArray[Play.worldMapTip.length][1] = (short) tip_type;
					newArray[Play.worldMapTip.length][2] = (short) map_x;
					newArray[Play.worldMapTip.length][3] = (short) map_y;
					Play.worldMapTip = newArray;
					newArray = null;
					// Ends the loop at once, since Play.worldMapTip now points at the larger array
					// and further scanning would run over the rows just added.
					break;
				}
			}
			break;
		}
	}


	/**
	 * Draws the world map at half scale into the view x, y, w, h: every unlocked scene as a
	 * rectangle, the chosen one framed as the cursor, and a small square for each tip at its
	 * offset map_x, map_y inside its scene's rectangle.
	 */
	public void drawWorldMap(Graphics gra, int x, int y, int w, int h) {
		// Only the first length entries of arg, as built by updateWorldMap, are drawn.
		Draw.fillRect(gra, 0x1c3048, x, y, w, h);
		for (int i = 0; i < length; i++) {
			short[] r = worldMapInfo0[World.worldMapInfo[arg[i]][0]];
			// Each scene is drawn at half scale minus the scroll offset. The selected one is
			// filled 0xe0b030 with a white outline 2 px outside it; the others use 0x4c8c4c.
			Draw.fillRect(gra, i == point1 ? 0xe0b030 : 0x4c8c4c, x + (r[0] >> 1) - pointArg1, y + (r[1] >> 1) - pointArg2, r[2] >> 1, r[3] >> 1);
			if (i == point1) {
				gra.setColor(0xffffff);
				gra.drawRect(x + (r[0] >> 1) - pointArg1 - 2, y + (r[1] >> 1) - pointArg2 - 2, (r[2] >> 1) + 3, (r[3] >> 1) + 3);
			}
		}
		for (int i = 0; i < Play.worldMapTip.length; i++) {
			if (Play.worldMapTip[i][0] != -1) {
				short[] r = worldMapInfo0[Play.worldMapTip[i][0]];
				// Tip type 0 uses 0xe03c3c and other types 0x3cb4f0. The 8 x 8 square is centered
				// on the scene's corner plus the tip offset, halved like the rest of the map.
				Draw.fillRect(gra, Play.worldMapTip[i][1] == 0 ? 0xe03c3c : 0x3cb4f0, x + ((r[0] + Play.worldMapTip[i][2]) >> 1) - pointArg1 - 4, y + ((r[1] + Play.worldMapTip[i][3]) >> 1) - pointArg2 - 4, 8, 8);
			}
		}
	}


	/**
	 * Touch handler for the standalone shop; it returns the key code the touch stands for, or 0,
	 * and moves cursors on the way. While a dialog is open, a touch on screen gives 16 unless
	 * GameMain.inRect(0, 175, 180, 180) holds. Otherwise the back corner gives 8192 and sets
	 * isMainMenu, so keyShop closes the shop.
	 */
	public int pointerMenuShop(int x, int y) {
		if (Play.isDrawDialog) {
			if (!GameMain.inRect(0, 175, 180, 180)) {
				if (GameMain.inRect(x, y, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT)) {
					return 16;
				}
			}
		} else {
			if (GameMain.inRect(x, y, 580, 300, 60, 60)) {
				isMainMenu = true;
				return 8192;
			}
		}
		isMainMenu = false;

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
				// Grid cell from the touch: row (y - 22) / 62 and column (x - 200) / 62, so a
				// touch at 330, 100 hits row 1, column 2. A cell past the list is ignored. A new
				// cell is selected with 512; touching the selected one again confirms with 16.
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
			if (GameMain.inRect(x, y, 280, 180 - MENU_EQUIP_OPTION[optionRow].length * 56 / 2 - 20, 80,
					MENU_EQUIP_OPTION[optionRow].length * 56 + 4)) {
				// The option under the touch is (y - top) / 54, clamped to the last option.
				optionPoint = (y - (180 - MENU_EQUIP_OPTION[optionRow].length * 56 / 2 - 20)) / 54;
				if (optionPoint >= MENU_EQUIP_OPTION[optionRow].length) {
					optionPoint = MENU_EQUIP_OPTION[optionRow].length - 1;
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
				// Buy buttons lie in 57 px bands from y 157, so a touch at y 250 gives 1. A new
				// button is selected with 512; the selected one is confirmed with 16.
				int tempBuyPoint = (y - 157) / 57;
				if (tempBuyPoint == buyPoint) {
					return 16;
				} else {
					buyPoint = tempBuyPoint;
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
	 * Touch handler for the role menu pages; it returns the key code a touch stands for, or 0. The
	 * left column opens a tab and the back corner leaves, except while an SMS shop is showing.
	 * Page regions then pick cursors, and any touch left over is tested against the SMS dialog
	 * buttons at the end.
	 */
	public int pointerPressedNoKeyBoard(int x, int y) {
		if (GameMain.inRect(x, y, 0, 5, 118, 350)) {
			if (!((menuState == MENU_SYSTEM && menuState1 == 5) || (menuState == MENU_SHOP && menuState1 == 5) || Play.isSmsShop)) {
				// Tabs are 50 px tall from y 5, matching drawCom's 50 px spacing. A touch at y 160
				// gives mainPoint 3, which update opens as page 4 when it sees key 16 with
				// isMainMenu set.
				mainPoint = (y - 5) / 50;
				isMainMenu = true;
				return 16;
			}
		} else if (GameMain.inRect(x, y, 580, 300, 60, 60)) {// 返回键
			// In the fire page's bag step the top 25 px of the back corner is excluded, so a touch
			// there is tested against that step's own regions.
			if (!((menuState == MENU_SYSTEM && menuState1 == 5) || (menuState == MENU_D_FIRE && menuState1 == 1 && GameMain.inRect(x, y,
					580, 300, 60, 25))
					|| (menuState == MENU_SHOP && menuState1 == 5) || Play.isSmsShop)) {
				isMainMenu = true;
				return 8192;
			}
		} else if (Play.isDrawDialog) {
			if (GameMain.inRect(x, y, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT)) {
				return 16;
			}
		}
		isMainMenu = false;

		switch (menuState) {
		case MENU_MAIN:
		case MENU_STATE:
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
		case MENU_MAKE_MEDICINE:// 炼丹系统
		{
			switch (menuState1) {
			case 0:
				if (GameMain.inRect(x, y, 121, 0, 486, 70)) {
					// Formula tabs are 81 px wide from x 121. A tab touch resets the formula
					// cursor and sends key 4.
					point1 = (x - 121) / 81;
					point3 = 0;
					point2 = 0;
					return 4;
				} else if (GameMain.inRect(x, y, 167, 115, 126, 48)) {
					// Formula cells: the first touch selects and sends 4, and a touch on the
					// selected cell confirms with 16. The third cell and the two fixed formulas
					// respond only when their formula row's slot 0 is not -1.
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
		case MENU_SHOP:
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
				if (GameMain.inRect(x, y, 280, 180 - MENU_EQUIP_OPTION[optionRow].length * 56 / 2 - 20, 80,
						MENU_EQUIP_OPTION[optionRow].length * 56 + 4)) {
					optionPoint = (y - (180 - MENU_EQUIP_OPTION[optionRow].length * 56 / 2 - 20)) / 54;
					if (optionPoint >= MENU_EQUIP_OPTION[optionRow].length) {
						optionPoint = MENU_EQUIP_OPTION[optionRow].length - 1;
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
		case MENU_D_FIRE:
			switch (menuState1) {
			case 0:
				// Fire icons select with 512; the larger panel areas select and confirm with 16.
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
					// Bag cells use the shop grid's row and column rule, from y 48, over two rows.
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
		case MENU_SKILL:
			switch (menuState1) {
			case 0:
			default:
				// The four skill boxes and icons stand for the first four skills, so a touch
				// drops the scroll to the fifth; each icon selects the box before it and sends
				// down.
				start = 0;
				if (GameMain.inRect(x, y, 131, 28, 65, 65)) {
					point1 = -1;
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
		case MENU_TASK:
			// Outside the main-task areas: the side tab sends 1 while the main column is selected,
			// a side task selects column (x - 361) / 61 with 512, and the scroll areas send 8 or
			// 4. Inside those areas, 2 is sent while the side list is selected.
			if (!GameMain.inRect(x, y, 124, 8, 62, 136) && !GameMain.inRect(x, y, 205, 24, 67,181) ) {
				if (GameMain.inRect(x, y, 284, 8, 62, 136)) {
					if (point2 == 0) {
						return 1;
					}
				} else if (GameMain.inRect(x, y, 361, 33, 243, 137)) {
					point2 = 1;	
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

		case MENU_SYSTEM:
			switch (menuState1) {

			case 0:
				// Buttons 4..7 and the four SMS entries set point1 and confirm with 16 in one
				// touch.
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
				// The save and exit steps share a two-choice layout: the upper choice is point2 0
				// and the lower 1, each confirmed at once.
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
				// Help panel: the back area, then the scroll-up (8) and scroll-down (4) areas.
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
				// Sound panel: volume up (1), volume down (2) and back.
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
			// In Sms menu states 2 and 3 only the bottom-left back area answers, with 8192.
			// Otherwise two buttons give 4096 and 8192.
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
