package com.teldafen.cn;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class Menu_Role {
	public static S_Effect_Large uiTile;
	public static S_Effect s_shop;
	public static boolean isDraw = true;
	private static final int[][] color;
	public static boolean isDrawTitles;
	private short[] arg;
	private int point1;
	private int pointArg1;
	private int pointArg2;
	public int menuState1;
	private int length = 0;
	private int start = 0;
	private int roleFrameIndex = 0;
	private boolean isKillY = false;
	public int[] viewState = new int[5];
	public int viewStateCounter, viewTempIndex;
	private Image titleImg, loadingImg1, loadingImg2;
	private boolean isBlack;
	private short[][] titleInfo;
	private byte titleSpeed = 1;
	private short startCount = 0, maxCount = 0;
	private byte rowId, fontId;
	private short[][] worldMapInfo0;
	private int shopType, shopIndex;

	public void setMenu() {
		menu_role_init();
		isDraw = true;
	}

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
		// point runs 0 to 3 over a 2 x 2 grid: column point % 2, row point / 2.
		drawChooseBox(gra, 1, 51, 48, point % 2 * 100 + 247, point / 2 * 100 + 80);
		for (int i = 0; i < 2; i++) {
			// reIndex flips between 0 and 1 each frame and swaps the two icon frames to make them
			// blink.
			s_shop.drawFrame(gra, i * 2 + 12 + reIndex%2, i * 100 + 286, 94);
		}
		reIndex++;
		if(reIndex >= 2){
			reIndex = 0;
		}
	}
	
	int reIndex;

	public void drawSound(Graphics gra) {
		killY();
		drawMenuBG(gra, 220, 76, 200, 208, true);
		drawYorN(gra, 225, 76, 190, 203);
		Draw.drawFonts(gra, WORD_INFO[0][1], 1, 276, 96, 0);
		for (int i = 0; i < 8; i++) {
			// The eight volume bars grow taller from left to right; bars below Sound.soundLevel
			// are yellow.
			Draw.fillRect(gra, (i < Sound.soundLevel ? 0xffff00 : 0xffffff), i * 10 + 280 + 4, (7 - i) * 2 + 166, 9, (i + 1) * 2);
		}
		gra.setColor(0xff0000);
		// The arrows are hidden at the ends of the 0 to 8 range.
		if (Sound.soundLevel != 0) {
			Draw.fillTriangle(gra, 252, 167, 8, 0);
		}
		if (Sound.soundLevel != 8) {
			Draw.fillTriangle(gra, 388, 167, 8, 1);
		}
	}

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
		isKillY = true;
	}

	public void drawYorN(Graphics gra, int x, int y, int w, int h) {
		// killY suppresses this frame for a single call only; the flag is cleared here so the next
		// dialog draws it again.
		if (!isKillY)
			uiTile.drawFrame(gra, 27, x + 32, y + h);
		else
			isKillY = false;
		uiTile.drawFrame(gra, 13, x + w, y + h);
	}

	public void drawYorN(Graphics gra) {
	}

	public void drawChooseBox(Graphics gra, int type, int w, int h, int x, int y) {
		switch (type) {
		case 0:
			gra.setColor(0xffffff);
			gra.drawRect(x + 1, y + 1, w - 2, h - 2);
			// roleFrameIndex runs 0 to 6, so the outer border looks different on one frame in
			// seven and the box flickers.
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
			// Type 1 adds two inner borders on top of type 0's frame.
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
		// The thumb is drawn only for more than one item; with one item the divisor would leave it
		// fixed anyway, and with zero it would divide by zero.
		if (maxIndex > 1)
			uiTile.drawFrame(gra, 25, x + 24, y + 42 + (h - 57) * curIndex / maxIndex);
	}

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
			g.setColor(color[index][0]);
			g.fillRect(x, y, w, 1);
			g.setColor(color[index][1]);
			g.fillRect(x, y + 1, w, 1);
			// Rows from index 2 on are nested fills, each inset one pixel per side and starting
			// one pixel lower.
			for (int i = 2; i < color[index].length; i++) {
				g.setColor(color[index][i]);
				g.fillRect(i - 2 + x, y + i, w - (i - 2) * 2, h - i);
			}
			break;
		case 6:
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
			int tempy = y + 7;
			int tempsum = h - 13;
			for (int i = 0; i < color[index].length - 1; i++) {
				g.setColor(color[index][i + 1]);
				g.fillRect(x + i, tempy + i, w - (i << 1), tempsum - (i << 1));
			}
			// After the colour bands, the inner area is drawn in the style named by
			// color[index][0].
			drawUI(g, color[index][0], x + (color[index].length - 1), tempy + (color[index].length - 1), w - (color[index].length - 1) * 2, tempsum - (color[index].length - 1) * 2);
			break;
		case 12:
		case 11:
		case 10:
			// Nothing is drawn for a zero or negative width.
			if(w > 0){
				for (int i = color[index].length - 1; i >= 0; i--) {
					g.setColor(color[index][i]);
					g.drawLine(x + 5 - i, y + i, x - i + 4 + w, y + i);
				}
			}
			break;
		case 9:
		case 8:
			for (int i = 0; i < color[index].length; i++) {
				g.setColor(color[index][i]);
				g.fillRect(x, y + i, w, 1);
			}
			break;
		}
	}

	public void drawItemHole(Graphics gra, short[] itemInfo, int x, int y) {
		// itemInfo[4] holds the number of sockets and itemInfo[5..] their contents; zero selects
		// frame 35, anything else frame 34.
		for (byte i = 0; i < itemInfo[4]; i++) {
			uiTile.drawMoudle(gra, (itemInfo[i + 5] == 0 ? 35 : 34), x + i * 20, y, 0);
		}
	}

	public void drawItemName(Graphics gra, int type, int index, int x, int y, int LR) {
		if (type != 0) {
			gra.setColor(Item.getItemColor(type, index));
			Draw.drawFonts(gra, Item.ITEM_NAME[type][index << 1], -1, x, y, LR);
		}
	}

	public void drawItemInfo(Graphics gra, int type, int index, int x, int y, int fontCountPerLine) {
		if (type != 0) {
			gra.setColor(Item.getItemColor(type, index));
			for (int i = 0; i < Item.ITEM_NAME[type][(index << 1) + 1].length; i++) {
				Draw.drawFont(gra, Item.ITEM_NAME[type][(index << 1) + 1][i], -1, x + ((i % fontCountPerLine) * 22), y + (i / fontCountPerLine) * 22);
			}
		}
	}

	public void drawItemName_num(Graphics gra, int type, int index, int x, int y, int num, int LR) {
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
		// The name is 12 px per character; centred (1) and right-aligned (2) text start further
		// left, so x is moved back to put the count after the name.
		x += (Item.ITEM_NAME[type][index << 1].length * 12);
		y += 6;
		x += 12;
		Draw.drawMathSymbol(gra, 3, x, y, 1, 10);
		Draw.drawNum(gra, num, x, y, 1, 6);
	}

	public void drawLoading(Graphics gra, int percent) {
		Draw.fillRect(gra, 0, 0, 0, 640, 360);
		gra.drawImage(loadingImg1, 320, 180, 3);
		// percent runs 0 to 10; the clip shows 15.2 px of the filled image per step, e.g. 5 shows
		// 76 px.
		gra.setClip(0, 104, 640, percent * 152 / 10);
		gra.drawImage(loadingImg2, 320, 180, 3);
		gra.setClip(0, 0, 640, 360);
		gra.setColor(0xffffff);
		// Tips wrap at colWord characters per line, and text shorter than a line is centred on x =
		// 320.
		byte colWord = (byte) (634 / Data.FONT_SIZE_W);
		for (byte i = 0; i < Play.tips[Play.tipIndex].length; i++) {
			gra.drawChar(Play.tips[Play.tipIndex][i], 320 - (Play.tips[Play.tipIndex].length * Data.FONT_SIZE_W < 634 ? (Play.tips[Play.tipIndex].length * Data.FONT_SIZE_W / 2) : 317) + Data.FONT_SIZE_W * (i % colWord), 280 - (Play.tips[Play.tipIndex].length / colWord >= 1 ? 8 : 0) + Data.FONT_SIZE_H * (i / colWord), 20);
		}
	}

	private void loadTitles(byte index, byte imgIndex) {
		if (index >= 0) {
			DataInputStream dis = new DataInputStream(Util.getInputStream("s/tt" + index + ".hy"));
			try {
				titleInfo = Tools.read(dis, titleInfo);
				dis.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// If reading fails, titleInfo keeps its previous value, which may be null, and this
			// loop then throws.
			maxCount = 0;
			for (int i = 0; i < titleInfo.length; i++) {
				// Five ticks per character at speed 1, so maxCount is the time to show the whole
				// text.
				maxCount += (titleInfo[i].length * 5);
			}
			rowId = 0;
			fontId = 0;
		} else {
			// Without text, an image-only title is shown for 60 ticks.
			maxCount = 60;
		}
		startCount = 0;
		if (imgIndex >= 0)
			titleImg = Tools.createImage("u/tt" + imgIndex);
		// Title set 2 also draws a black screen behind its text.
		switch (index) {
		case 2:
			isBlack = true;
			break;
		}
	}

	public void updateWorldMap() {
		isDraw = true;
		Play.isWorldmap = true;
		length = 0;
		point1 = -1;
		for (int i = 0; i < World.worldMapInfo.length; i++) {
			if (World.worldMapUnlocked[i]) {
				length++;
				if (World.worldMapInfo[i][0] == World.worldIndex) {
					point1 = i;
				}
			}
		}
		// Sized by the count of unlocked entries; if none is unlocked this array is empty and the
		// write to arg[0] throws.
		arg = new short[length];
		if (point1 == -1) {
			arg[0] = 0;
		} else {
			arg[0] = (short) point1;
		}
		// Slot 0 is already filled; the loop below appends every other unlocked entry, and length
		// ends as the number of selectable entries.
		length = 1;
		for (short i = 0; i < World.worldMapInfo.length; i++) {
			if (World.worldMapUnlocked[i] && i != arg[0]) {
				arg[length] = i;
				length++;
			}
		}
		point1 = 0;
		// Camera offset for the chosen scene: half of the stored x minus 320 (half the 640-wide
		// screen) plus a quarter of its width, e.g. x 1000 and width 200 give 500 - 320 + 50 =
		// 230.
		pointArg1 = (worldMapInfo0[World.worldMapInfo[arg[0]][0]][0] >> 1) - 320 + (worldMapInfo0[World.worldMapInfo[arg[0]][0]][2] >> 2);
		// Same for y, centred on 196 instead of 180.
		pointArg2 = (worldMapInfo0[World.worldMapInfo[arg[0]][0]][1] >> 1) - 196 + (worldMapInfo0[World.worldMapInfo[arg[0]][0]][3] >> 2);
	}

	public int keyWorldMap() {
		if (GameMain.key != 0) {
			isDraw = true;
		}
		if (GameMain.isKeyPressed(8)) {
			// Clamped at the first entry; pressing past either end does not wrap.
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

	public void setTitles(byte index, byte imgIndex) {
		isDrawTitles = true;
		loadTitles(index, imgIndex);
	}

	public void drawTitles(Graphics gra) {
		// 0x90000000 is ARGB with alpha 0x90, so the tiles below darken the scene without hiding
		// it.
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
			Draw.fillRect(gra, 0, 0, 0, 640, 360);
		}
		if (titleImg != null)
			Draw.drawImage_screen(gra, titleImg, 0, 320, 180, 3);
		if (titleInfo != null) {
			// Titles show in pages of five rows: start is the first row of the page, length the
			// row now being typed, e.g. rowId 7 gives start 5 and length 2.
			length = rowId % 5;
			start = (rowId / 5) * 5;
			gra.setColor(0);
			for (int i = 0; i <= length; i++) {
				if (i == length) {
					// Only the current row is cut off at fontId; earlier rows on the page are
					// drawn in full.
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
		// After the scroll time runs out, scrolling text closes on its own, while an image-only
		// title waits for a confirm key.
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
				// Holding the key moves four times as fast and shows one character per tick
				// instead of one per five ticks.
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
			// fontId is checked against the row length here so drawTitles never reads past the end
			// of a row.
			if (titleInfo != null && fontId >= titleInfo[rowId].length) {
				fontId = 0;
				rowId++;
				// Each full page or the last row pauses one second by blocking this thread, which
				// stops updates and drawing for that time.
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
		isDrawTitles = false;
		titleImg = null;
		isBlack = false;
		titleInfo = null;
	}

	public void setShop(int shopType, int shopIndex) {
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		updateMenuShop();
		// length is set after updateMenuShop and before menu_role_init, so the item count is ready
		// when init runs.
		length = World.shopList[shopIndex].length;
		menu_role_init();
		Play.isOpenShop = true;
		menuState1 = 0;
	}

	public void setView(int shopType, int shopIndex) {
		this.shopType = shopType;
		this.shopIndex = shopIndex;
		menu_role_init();
		Play.isOpenView = true;
		viewStateCounter = 0;
		for (int i = 0; i < viewState.length; i++) {
			viewState[i] = 0;
		}
	}

	public void drawView(Graphics gra) {
		switch (shopType) {
		default:
			return;
		}
	}

	public boolean keyView() {
		viewStateCounter++;
		if (viewStateCounter > 20) {
			// Every 21 calls the current view slot goes up one step; when it passes 2 it stays at
			// 2 and the next slot starts.
			viewState[viewTempIndex]++;
			viewStateCounter = 0;
			if (viewState[viewTempIndex] > 2) {
				viewState[viewTempIndex] = 2;
				viewTempIndex++;
			}
		}
		// Returns false once all five slots have reached 2.
		if (viewTempIndex == viewState.length) {
			return false;
		} else {
			return true;
		}
	}

}
