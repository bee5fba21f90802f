/*
 * Draws game interface pieces on a MIDP Graphics: framed boxes, arrows, outlined text, HP bars,
 * and numbers taken from digit-strip images or from a bitmap font read from a resource. Number
 * drawing first moves the anchor point to the number's right edge, then draws the digits right to
 * left, clipping each one to a single cell of a strip image. Region drawing uses a stored clip
 * rectangle that setClipRect sets and switches on. The region, number and HP-bar methods reset the
 * clip afterwards, either to the screen or to a 30000-pixel square, so a caller's own clip does
 * not survive them. The font bytes are loaded once, when the class initialises.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class Draw {
	/**
	 * Clip state shared by both drawRegion variants; it applies only after setClipRect(true), and
	 * the stored rectangle stays in place until it is replaced.
	 */
	private static boolean isClipRect = false;
	private static int clipX, clipY, clipW, clipH;
	// 每项为 { 单个数字宽, 高, 排列间距 }
	private static final byte[][] NUM_INDEX = {
			{ 18, 22, 18 }, { 6, 8, 7 }, { 6, 7, 5 },
			{ 12, 17, 12 },
			{ 9, 12, 9 },
			{ 5, 7, 4 },

			{ 24, 31, 20 }, { 8, 8, 8 },
			{ 20, 14, 18 },
	};
	/**
	 * Scratch values shared by the number and font methods. numInfo is a copy of the number that
	 * the anchor loops count down to measure its digit count.
	 */
	private static int numInfo, fontPos, pixelX, pixelY;
	/**
	 * Number of frames each digit in drawNumber spends in its opening animation before it holds
	 * its final frame.
	 */
	public static int numPer = 9;
	public static void drawYorN(Graphics gra) {
		// Anchor 20 is TOP|LEFT at the left screen edge and 24 is TOP|RIGHT at the right edge, so
		// the two labels sit in opposite corners on one row.
		drawString(gra, "是", 0, 354 - Data.FONT_SIZE_H, 20, 0xff00);
		drawString(gra, "否", Screen.SCREEN_WIDTH, 354 - Data.FONT_SIZE_H, 24, 0xff00);
	}
	public static void fillTriangle(Graphics gra, int x, int y, int h, int type) {
		// h is the half-height, so the left and right triangles have a vertical base running from
		// y to y+2h with the tip h pixels to the side. Up and down put the tip at (x, y) and the
		// base h pixels below or above.
		switch(type) {
		case 0:
			// 左
			gra.fillTriangle(x, y, x - h, y + h, x, y + h * 2);
			break;
		case 1:
			// 右
			gra.fillTriangle(x, y, x + h, y + h, x, y + h * 2);
			break;
		case 2:
			// 上
			gra.fillTriangle(x, y, x - h, y + h, x + h, y + h);
			break;
		case 3:
			// 下
			gra.fillTriangle(x, y, x - h, y - h, x + h, y - h);
			break;
		}
	}
	public static void fillArrow(Graphics gra, int x, int y, int w, int h, int type) {
		switch(type) {
		case 0:
			// 左
			gra.setColor(0);
			// The head is a black triangle with a red one drawn 4 pixels smaller inside it, which
			// leaves a black border. The head's tip is at x-(h>>1), and the triangle spans y-w to
			// y+w, so it is centred on y.
			fillTriangle(gra, x - (h>>1) + w, y - w, w, type);
			gra.setColor(0xff0000);
			fillTriangle(gra, x - (h>>1) + w, y - w + 4, w - 4, type);
			// 矩形
			gra.setColor(0);
			// The shaft is 3 pixels thick (y-1 to y+1) and h-4 long, starting 4 pixels behind the
			// tip.
			gra.fillRect(x - (h>>1) + 4, y - 1, h - 4, 3);
			break;
		case 1:
			// 右
			gra.setColor(0);
			fillTriangle(gra, x + (h>>1) - w, y - w, w, type);
			gra.setColor(0xff0000);
			fillTriangle(gra, x + (h>>1) - w, y - w + 4, w - 4, type);
			// 矩形
			gra.setColor(0);
			gra.fillRect(x - (h>>1), y - 1, h - 4, 3);
			break;
		case 2:
			// 上
			gra.setColor(0);
			fillTriangle(gra, x, y - (h>>1), w, type);
			gra.setColor(0xff0000);
			fillTriangle(gra, x, y - (h>>1) + 4, w - 4, type);
			// 矩形
			gra.setColor(0);
			gra.fillRect(x - 1, y - (h>>1) + 4, 3, h - 4);
			break;
		case 3:
			// 下
			gra.setColor(0);
			fillTriangle(gra, x, y + (h>>1), w, type);
			gra.setColor(0xff0000);
			fillTriangle(gra, x, y + (h>>1) - 4, w - 4, type);
			// 矩形
			gra.setColor(0);
			gra.fillRect(x - 1, y - (h>>1), 3, h - 4);
			break;
		}
	}
	/** ********描画框框********** */
	public static void drawRect(Graphics gra, int x, int y, int w, int h, boolean big) {
		// Dark outer rectangle exactly w by h, then two inner lines on each side, 2 pixels in.
		// Horizontal lines are shortened by 10 (big) or 8 pixels at each end, vertical ones by 10
		// or 6. The reddish rectangle is drawn last, 1 pixel inside.
		gra.setColor(0x2F0D39); // 深紫色
		gra.drawRect(x, y, w - 1, h - 1);
		for(int i = 0; i < 2; i++) {
			// For i = 0 the lines sit at y+2 and x+2. For i = 1 they sit at y+h-3 and x+w-3,
			// because 2 + (h-5) = h-3.
			gra.drawLine(big ? x + 10 : x + 8, y + 2 + (h - 5) * i, x + w - (big ? 10 : 8), y + 2 + (h - 5) * i);
			gra.drawLine(x + 2 + (w - 5) * i, (big ? 10 : 6) + y, x + 2 + (w - 5) * i, y + h - (big ? 10 : 6));
		}
		gra.setColor(0xCE2A42);
		gra.drawRect(x + 1, y + 1, w - 3, h - 3);
	}
	public static void drawGoodsRect(Graphics gra, int x, int y, int w, int h, boolean isRound) {
		// Both styles fill the whole area dark, then outline it in blue 1 pixel inside.
		if(isRound) {
			gra.setColor(0x22242C);
			gra.fillRoundRect(x, y, w, h, 2, 2);
			gra.setColor(0x637BAD);
			gra.drawRoundRect(x + 1, y + 1, w - 3, h - 3, 2, 2);
		}
		else {
			gra.setColor(0x22242C);
			gra.fillRect(x, y, w, h);
			gra.setColor(0x637BAD);
			gra.drawRect(x + 1, y + 1, w - 3, h - 3);
		}
	}
	public static void drawLine(Graphics gra, int x, int y, int w, boolean isX) {
		gra.setColor(0xE5E1D5);
		if(isX) {
			gra.drawLine(x, y, x + w, y);
		}
		else {
			gra.drawLine(x, y, x, y + w);
		}
		gra.setColor(0x8E837F);
		if(isX) {
			gra.drawLine(x, y + 1, x + w, y + 1);
		}
		else {
			gra.drawLine(x + 1, y, x + 1, y + w);
		}
	}
	public static void drawImage(Graphics g, Image img, int flip, int x, int y, int anchor) {
		// Flip 0 skips the transform path. Any other value draws the whole image through
		// drawRegion using getFlip's transform.
		if(flip == 0) {
			g.drawImage(img, x, y, anchor);
		}
		else {
			g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), getFlip(flip), x, y, anchor);
		}
	}
	public static void drawImage_screen(Graphics g, Image img, int flip, int x, int y, int anchor) {
		// Limits drawing to the screen, then widens the clip to a 30000-pixel square rather than
		// restoring the caller's clip.
		g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
		drawImage(g, img, flip, x, y, anchor);
		g.setClip(0, 0, 30000, 30000);
	}
	// 将游戏内的翻转编号转换为 drawRegion 的变换值
	private final static int getFlip(int flip) {
		// Maps game flip codes to Sprite transform constants: 1 gives TRANS_MIRROR, 2 gives
		// TRANS_MIRROR_ROT180, and 3 gives TRANS_ROT180. Codes 4 to 7 give the transforms that
		// swap width and height (MIRROR_ROT270, ROT90, MIRROR_ROT90, ROT270). Any other code gives
		// no transform.
		switch(flip) {
		case 1:
			return 2;
		case 2:
			return 1;
		case 3:
			return 3;
		case 4:
			return 5;
		case 5:
			return 7;
		case 6:
			return 4;
		case 7:
			return 6;
		default:
			return 0;
		}
	}
	public static void drawRegion(Graphics g, Image img, int regionX, int regionY, int regionW, int regionH, int flip, int x,
			int y) {
		// Empty regions draw nothing and leave the clip untouched. When the stored clip is on, it
		// replaces the current clip instead of intersecting with it.
		if(regionW > 0 && regionH > 0) {
			if(isClipRect) {
				g.setClip(clipX, clipY, clipW, clipH);
			}
			if(flip == 0) {
				// Without a flip, the whole image is drawn shifted by (-regionX, -regionY) and
				// clipped to the target rectangle, so only the region shows at (x, y).
				g.clipRect(x, y, regionW, regionH);
				g.drawImage(img, x - regionX, y - regionY, 0);
			}
			else {
				g.drawRegion(img, regionX, regionY, regionW, regionH, getFlip(flip), x, y, 0);
			}
			g.setClip(0, 0, 30000, 30000);
		}
	}
	public static void setClipRect(boolean b) {
		isClipRect = b;
	}
	public static void setClipRect(int x, int y, int w, int h) {
		clipX = x;
		clipY = y;
		clipW = w;
		clipH = h;
	}
	public static void drawRegion_screen(Graphics g, Image img, int regionX, int regionY, int regionW, int regionH, int flip, int x,
			int y) {
		if(regionW > 0 && regionH > 0) {
			// Clipping starts from the screen and intersects the stored rectangle, so drawing
			// never leaves the screen.
			g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
			if(isClipRect) {
				g.clipRect(clipX, clipY, clipW, clipH);
			}
			if(flip == 0) {
				g.clipRect(x, y, regionW, regionH);
				g.drawImage(img, x - regionX, y - regionY, 0);
			}
			else {
				// Codes 4 to 7 rotate the region by 90 degrees, so the drawn area is regionH wide
				// and regionW tall. The clip swaps the two sizes to match.
				if(flip < 4) {
					g.clipRect(x, y, regionW, regionH);
				}
				else {
					g.clipRect(x, y, regionH, regionW);
				}
				g.drawRegion(img, regionX, regionY, regionW, regionH, getFlip(flip), x, y, 0);
			}
			g.setClip(0, 0, 30000, 30000);
		}
	}
	public static void drawMathSymbol(Graphics g, int type, int posX, int posY, int index, int anchor) {
		// Horizontal shifts use the spacing column and vertical ones use the height column.
		// Anchors not listed, such as TOP|LEFT, leave the position as it is.
		switch(anchor) {
		case Graphics.HCENTER | Graphics.VCENTER:
			posX -= NUM_INDEX[index][2] >> 1;
			posY -= NUM_INDEX[index][1] >> 1;
			break;
		case Graphics.LEFT | Graphics.VCENTER:
			posY -= NUM_INDEX[index][1] >> 1;
			break;
		case Graphics.RIGHT | Graphics.VCENTER:
			posX -= NUM_INDEX[index][2];
			posY -= NUM_INDEX[index][1] >> 1;
			break;
		case Graphics.HCENTER | Graphics.TOP:
			posX -= NUM_INDEX[index][2] >> 1;
			break;
		case Graphics.RIGHT | Graphics.TOP:
			posX -= NUM_INDEX[index][2];
			break;
		case Graphics.BOTTOM | Graphics.HCENTER:
			posX -= NUM_INDEX[index][2] >> 1;
			posY -= NUM_INDEX[index][1];
			break;
		case Graphics.LEFT | Graphics.BOTTOM:
			posY -= NUM_INDEX[index][1];
			break;
		case Graphics.RIGHT | Graphics.BOTTOM:
			posX -= NUM_INDEX[index][2];
			posY -= NUM_INDEX[index][1];
			break;
		}
		g.setClip(posX, posY, NUM_INDEX[index][0], NUM_INDEX[index][1]);
		// 符号排在数字0-9之后
		g.drawImage(World.numImg[index], posX - (type + 10) * NUM_INDEX[index][0], posY, Graphics.TOP | Graphics.LEFT);
		// Resets the clip to the screen rather than to the 30000 square used by the region
		// methods.
		g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
	}
	/**
	 * 描画miss
	 */
	public static void drawMiss(Graphics g, int x, int y) {
		// Draws a 40x22 cut from strip 0 starting at x=180, which is ten 18-pixel cells in. Its
		// top-left is placed 20 pixels left of and above (x, y).
		drawRegion_screen(g, World.numImg[0], 180, 0, 40, 22, 0, x - 20, y - 20);
	}
	public static void drawNum(Graphics g, int num, int posX, int posY, int index, int anchor) {
		numInfo = num;
		// Every case leaves posX at the number's right edge, because the digits are drawn right to
		// left. Example: num=123 with index 2 (spacing 5) and LEFT anchors adds 15, and the digits
		// land at posX+10, +5 and +0. Centre anchors add half the spacing per digit, and RIGHT
		// anchors add nothing.
		switch(anchor) {
		case 0:
		case Graphics.TOP | Graphics.LEFT:
			// A do-while counts at least one digit, so 0 still takes one cell.
			do {
				posX += NUM_INDEX[index][2];
				numInfo /= 10;
			} while(numInfo != 0);
			break;
		case Graphics.HCENTER | Graphics.VCENTER:
			do {
				posX += NUM_INDEX[index][2] >> 1;
				numInfo /= 10;
			} while(numInfo != 0);
			posY -= NUM_INDEX[index][1] >> 1;
			break;
		case Graphics.LEFT | Graphics.VCENTER:
			do {
				posX += NUM_INDEX[index][2];
				numInfo /= 10;
			} while(numInfo != 0);
			posY -= NUM_INDEX[index][1] >> 1;
			break;
		case Graphics.RIGHT | Graphics.VCENTER:
			posY -= NUM_INDEX[index][1] >> 1;
			break;
		case Graphics.HCENTER | Graphics.TOP:
			do {
				posX += NUM_INDEX[index][2] >> 1;
				numInfo /= 10;
			} while(numInfo != 0);
			break;
		case Graphics.HCENTER | Graphics.BOTTOM:
			do {
				posX += NUM_INDEX[index][2] >> 1;
				numInfo /= 10;
			} while(numInfo != 0);
			posY -= NUM_INDEX[index][1];
			break;
		case Graphics.LEFT | Graphics.BOTTOM:
			do {
				posX += NUM_INDEX[index][2];
				numInfo /= 10;
			} while(numInfo != 0);
			posY -= NUM_INDEX[index][1];
			break;
		case Graphics.RIGHT | Graphics.BOTTOM:
			posY -= NUM_INDEX[index][1];
			break;
		}
		// Also a do-while, so num=0 draws a single 0.
		do {
			posX -= NUM_INDEX[index][2];
			if(index == 7) {
				// Index 7 draws each digit as a font glyph from Menu_Role.WORD_INFO row 11, entry
				// digit+1, with the current colour.
				drawFonts(g, Menu_Role.WORD_INFO[11][(num % 10) + 1], -1, posX, posY, 0);
			}
			else {
				g.setClip(posX, posY, NUM_INDEX[index][0], NUM_INDEX[index][1]);
				// Clips to one cell and shifts the strip left by digit × cell width. Example: with
				// index 0 (width 18), the digit 4 shifts it by 72.
				g.drawImage(World.numImg[index], posX - (num % 10) * NUM_INDEX[index][0], posY, Graphics.TOP | Graphics.LEFT);
			}
			num /= 10;
		} while(num != 0);
		g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
	}
	public static void drawNum(Graphics g, int num, int posX, int posY, int index, int anchor, int numberIndex, int numEffIndex) {
		switch(index) {
		case 0:
			// Layout comes from NUM_INDEX row 8 (20 wide, 14 tall, 18 apart), and the anchor
			// handling matches the six-argument drawNum.
			int digitIndex = 8;
			numInfo = num;
			switch(anchor) {
			case 0:
			case Graphics.TOP | Graphics.LEFT:
				do {
					posX += NUM_INDEX[digitIndex][2];
					numInfo /= 10;
				} while(numInfo != 0);
				break;
			case Graphics.HCENTER | Graphics.VCENTER:
				do {
					posX += NUM_INDEX[digitIndex][2] >> 1;
					numInfo /= 10;
				} while(numInfo != 0);
				posY -= NUM_INDEX[digitIndex][1] >> 1;
				break;
			case Graphics.LEFT | Graphics.VCENTER:
				do {
					posX += NUM_INDEX[digitIndex][2];
					numInfo /= 10;
				} while(numInfo != 0);
				posY -= NUM_INDEX[digitIndex][1] >> 1;
				break;
			case Graphics.RIGHT | Graphics.VCENTER:
				posY -= NUM_INDEX[digitIndex][1] >> 1;
				break;
			case Graphics.HCENTER | Graphics.TOP:
				do {
					posX += NUM_INDEX[digitIndex][2] >> 1;
					numInfo /= 10;
				} while(numInfo != 0);
				break;
			case Graphics.HCENTER | Graphics.BOTTOM:
				do {
					posX += NUM_INDEX[digitIndex][2] >> 1;
					numInfo /= 10;
				} while(numInfo != 0);
				posY -= NUM_INDEX[digitIndex][1];
				break;
			case Graphics.LEFT | Graphics.BOTTOM:
				do {
					posX += NUM_INDEX[digitIndex][2];
					numInfo /= 10;
				} while(numInfo != 0);
				posY -= NUM_INDEX[digitIndex][1];
				break;
			case Graphics.RIGHT | Graphics.BOTTOM:
				posY -= NUM_INDEX[digitIndex][1];
				break;
			}
			do {
				posX -= NUM_INDEX[digitIndex][2];
				// 图中数字按1-9、0的顺序排列
				g.setClip(posX, posY, NUM_INDEX[digitIndex][0], NUM_INDEX[digitIndex][1]);
				// Digit d uses cell d-1, and 0 uses cell 9. Example: the digit 3 shifts the image
				// by 2×20 = 40. The image is drawn 21 pixels higher than the clip.
				g.drawImage(World.numberEff[0].image,
						posX - (num % 10 == 0 ? (NUM_INDEX[digitIndex][0] * 9) : ((num % 10) - 1) * NUM_INDEX[digitIndex][0]),
						posY - 21, Graphics.TOP | Graphics.LEFT);
				num /= 10;
			} while(num != 0);
			break;
		case 1:
			// Index 1 plays the animated number instead. Here posX is the centre of a fixed
			// five-slot row and posY is the base height, so the anchor is ignored.
			drawNumber(g, posX, posY, numberIndex, num, numEffIndex);
			break;
		}
		g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
	}
	// 先不考虑负数
	public static void drawNumber(Graphics gra, int x, int y, int numberIndex, int number, int numEffIndex) {
		// numberIndex is the animation frame count. effIndex wraps the effect choice to the
		// available strips, and each later strip starts 10 pixels higher.
		int effIndex = numEffIndex % World.numberEff.length;
		int baseY = y - effIndex * 10;
		// tempNumCount ends as the digit count minus one. Example: 307 gives 2.
		int tempNumCount = 0;
		int tempNum = number / 10;
		while(tempNum > 0) { // 数位确定，位数-1
			tempNumCount++;
			tempNum /= 10;
		}
		int drawY;
		// The number rises 1 pixel every 3 frames until frame tempNumCount*3+9 and then stays at
		// baseY-(tempNumCount+3). The two branches meet at that frame. Example: for 307 it stops
		// at frame 15, 5 pixels up.
		if(numberIndex < tempNumCount * 3 + 9) {
			drawY = baseY - numberIndex / 3;
		}
		else {
			drawY = baseY - (tempNumCount + 3);
		}
		// 各位数字依次延迟3帧出现，动画播完后停在最后一帧
		if(tempNumCount >= 4 && number > 9999) {
			if(numberIndex >= (tempNumCount - 4) * 3) {
				World.numberEff[effIndex].drawFrame(gra,
						numberIndex >= (tempNumCount - 4) * 3 && numberIndex < (tempNumCount - 4) * 3 + numPer
								? number / 10000 % 10 * 4 + (numberIndex - (tempNumCount - 4) * 3) / 3 % 4
								: number / 10000 % 10 * 4 + 3,
						x - 30, drawY);
			}
		}
		if(tempNumCount >= 3 && number > 999) {
			if(numberIndex >= (tempNumCount - 3) * 3) {
				World.numberEff[effIndex].drawFrame(gra,
						numberIndex >= (tempNumCount - 3) * 3 && numberIndex < (tempNumCount - 3) * 3 + numPer
								? number / 1000 % 10 * 4 + (numberIndex - (tempNumCount - 3) * 3) / 3 % 4
								: number / 1000 % 10 * 4 + 3,
						x - 15, drawY);
			}
		}
		if(tempNumCount >= 2 && number > 99) {
			if(numberIndex >= (tempNumCount - 2) * 3) {
				World.numberEff[effIndex].drawFrame(gra,
						numberIndex >= (tempNumCount - 2) * 3 && numberIndex < (tempNumCount - 2) * 3 + numPer
								? number / 100 % 10 * 4 + (numberIndex - (tempNumCount - 2) * 3) / 3 % 4
								: number / 100 % 10 * 4 + 3,
						x, drawY);
			}
		}
		if(tempNumCount >= 1 && number > 9) {
			if(numberIndex >= (tempNumCount - 1) * 3) {
				World.numberEff[effIndex].drawFrame(gra,
						numberIndex >= (tempNumCount - 1) * 3 && numberIndex < (tempNumCount - 1) * 3 + numPer
								? number / 10 % 10 * 4 + (numberIndex - (tempNumCount - 1) * 3) / 3 % 4
								: number / 10 % 10 * 4 + 3,
						x + 15, drawY);
			}
		}
		// 个位
		if(numberIndex >= tempNumCount * 3) {
			World.numberEff[effIndex].drawFrame(gra,
					numberIndex >= tempNumCount * 3 && numberIndex < tempNumCount * 3 + numPer
							? number % 10 * 4 + (numberIndex - tempNumCount * 3) / 3 % 4
							: number % 10 * 4 + 3,
					x + 30, drawY);
		}
	}
	/**
	 * 用于比对两个数值
	 */
	public static void drawCompareNum(Graphics gra, int num1, int num2, int x, int y) {
		// The symbol (type 0, cell 10) is centred on x. num1 ends 3 pixels left of x and num2
		// starts 3 pixels right of it, all bottom-aligned on y with strip 2.
		drawMathSymbol(gra, 0, x, y, 2, Graphics.BOTTOM | Graphics.HCENTER);
		drawNum(gra, num1, x - 3, y, 2, Graphics.BOTTOM | Graphics.RIGHT);
		drawNum(gra, num2, x + 3, y, 2, Graphics.BOTTOM | Graphics.LEFT);
	}
	/** 描画矩型 */
	public static void fillRect(Graphics gra, int color, int x, int y, int width, int height) {
		gra.setColor(color);
		gra.fillRect(x, y, width, height);
	}
	/** 描画文字 */
	public static void drawString(Graphics gra, String str, int x, int y, int anchor, int color) {
		gra.setColor(color);
		gra.drawString(str, x, y, anchor);
	}
	public static void drawHurtNum(Graphics gra, int type, int num, int x, int y, int numberIndex, int numEffIndex) {
		// Types 0 and 1 go to the effect-strip drawNum, so numberIndex and numEffIndex matter only
		// for them. Type 2 uses plain strip 4, and type 3 shows the miss image only when num is 0.
		switch(type) {
		case 0:
			drawNum(gra, num, x, y, 0, Graphics.HCENTER | Graphics.BOTTOM, numberIndex, numEffIndex);
			break;
		case 1:
			drawNum(gra, num, x, y, 1, Graphics.HCENTER | Graphics.BOTTOM, numberIndex, numEffIndex);
			break;
		case 2:
			drawNum(gra, num, x, y, 4, Graphics.HCENTER | Graphics.BOTTOM);
			break;
		case 3:
			switch(num) {
			case 0:
				drawMiss(gra, x, y);
				break;
			default:
				gra.setColor(0x00FF);
				gra.drawString("其他状态", x, y, Graphics.HCENTER | Graphics.BASELINE);
			}
			break;
		}
	}
	public static void drawThickString(Graphics g, String s, int x, int y, int anchor, int color1, int color2) {
		// Eight copies in color2, each offset by one pixel, build the outline, and the copy in
		// color1 drawn last sits on top. The method also switches the graphics font to the small
		// font.
		g.setFont(Data.FONT_SMALL);
		g.setColor(color2);
		g.drawString(s, x, y - 1, anchor);
		g.drawString(s, x - 1, y, anchor);
		g.drawString(s, x - 1, y - 1, anchor);
		g.drawString(s, x - 1, y + 1, anchor);
		g.drawString(s, x + 1, y - 1, anchor);
		g.drawString(s, x, y + 1, anchor);
		g.drawString(s, x + 1, y, anchor);
		g.drawString(s, x + 1, y + 1, anchor);
		g.setColor(color1);
		g.drawString(s, x, y, anchor);
	}
	private static byte[] font;
	static {
		// Loads the font data when the class is initialised, so glyphs are ready before the first
		// drawFont call.
		init();
	}
	private final static int[][] fontColor = {
			{ 0x4F73A8, 0x4F73A8, 0x4F73A8, 0x4F73A8, 0x4F73A8, 0x4F73A8, 0x4F73A8, 0x4F73A8, 0x4F73A8, 0x4F73A8, 0x4F73A8 },
			{ 0xFDEC5B, 0xFDEC5B, 0xFDEC5B, 0xFDEC5B, 0xFDEC5B, 0xFDEC5B, 0xFDEC5B, 0xFDEC5B, 0xFDEC5B, 0xFDEC5B, 0xFDEC5B },
			{ 0xFF547B, 0xFF547B, 0xFF547B, 0xFF547B, 0xE7426B, 0xE7426B, 0xE7426B, 0xE7426B, 0xB4325B, 0xB4325B, 0xB4325B },
			{ 0xFFD676, 0xFFD676, 0xFFD676, 0xFFD676, 0xFFD676, 0xFFD676, 0xFFD676, 0xFFD676, 0xFFD676, 0xFFD676, 0xFFD676 },
			{ 0x8C4654, 0x8C4654, 0x8C4654, 0x8C4654, 0x7F3146, 0x7F3146, 0x7F3146, 0x7F3146, 0x511B23, 0x511B23, 0x511B23 },
			{ 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF, 0xFFFFFF },
			{ 0xBDBDCE, 0xBDBDCE, 0xBDBDCE, 0xBDBDCE, 0xBDBDCE, 0xBDBDCE, 0xBDBDCE, 0xBDBDCE, 0xBDBDCE, 0xBDBDCE, 0xBDBDCE },
			{ 0xFEFBE0, 0xFEFBE0, 0xFBEFCA, 0xF5DBA6, 0xF5DBA6, 0xEDB069, 0xEDB069, 0xEDB069, 0xE37E53, 0xD95051, 0xD95051 },
			{ 0xA7FDFA, 0xA7FDFA, 0xA7FDFA, 0x5AF8FA, 0x2FF3FA, 0x03DFF7, 0x03DFF7, 0x03DFF7, 0x00B4F0, 0x048DEA, 0x048DEA },
			{ 0xFF3D9E, 0xFF3D9E, 0xFF3D9E, 0xFD1E79, 0xFD1E79, 0xFF3700, 0xFF3700, 0xFF3700, 0xFF3700, 0xFF3700, 0xFF3700 },
	};
	public static void init() { // 通常只执行一次
		if(font == null) {
			// The resource holds a length as a big-endian int, followed by exactly that many glyph
			// bytes.
			DataInputStream dis = new DataInputStream(Util.getInputStream("u/font.hy"));
			try {
				font = new byte[dis.readInt()];
				dis.readFully(font);
				dis.close();
			} catch(IOException e) {
				e.printStackTrace();
			}
		}
	}
	public static void drawFont(Graphics gra, int fontIndex, int colorIndex, int x, int y) {
		// Each glyph is 72 bytes: 24 rows of 3 bytes, one bit per pixel with the high bit
		// leftmost. Example: glyph 5 starts at byte 360.
		fontPos = fontIndex * 72;
		int c;
		// Only the last colour set in this loop, column 10 of the row, is in effect when the
		// pixels are drawn. A colorIndex of -1 keeps the caller's colour.
		for(c = 0; c < 11; c++) {
			if(colorIndex != -1) {
				gra.setColor(fontColor[colorIndex][c]);
			}
		}
		for(c = 0; c < 24; c++) {
			for(int col = 0; col < 3; col++) {
				for(int bit = 0; bit < 8; bit++) {
					// byte为-128-127，也就是-(1000 0000)-(0111 1111)
					if((font[fontPos] & 0x80 >> bit) != 0) {
						pixelX = x + bit + col * 8;
						pixelY = y + c;
						// A zero-length line draws one pixel.
						gra.drawLine(pixelX, pixelY, pixelX, pixelY);
					}
				}
				fontPos++;
			}
		}
	}
	public static void drawFonts(Graphics gra, short[] str, int colorIndex, int x, int y, int anchor) {
		// Glyphs advance 22 pixels each. Anchor 2 shifts x left by half the total width (count×11)
		// and falls through to anchor 1's shift of y by 11. Anchor 3 also centres horizontally but
		// lifts y by 22. Any other anchor draws from (x, y).
		switch(anchor) {
		case 2:
			x -= str.length * 11;
		case 1:
			y -= 11;
			break;
		case 3:
			x -= str.length * 11;
			y -= 22;
			break;
		}
		for(int i = 0; i < str.length; i++) {
			drawFont(gra, str[i], colorIndex, x, y);
			x += 22;
		}
	}
	public static void drawHpBar(Graphics gra, int hp, int hp_mx, int px, int py, int team) {
		gra.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
		gra.setColor(0);
		// Positions are world coordinates, converted to screen coordinates by subtracting the view
		// offset. The black outline is 26×4, around a grey 24×2 track.
		gra.drawRect(px - Play.viewX - 13, py - Play.viewY - 2, 24 + 1, 2 + 1);
		gra.setColor(0x444444);
		gra.fillRect(px - Play.viewX - 12, py - Play.viewY - 1, 24, 2);
		if(team == S_FightSprite.TEAM_HERO) {
			gra.setColor(0xff);
			// The fill width scales hp to 24 pixels, for example hp=50 of 200 gives 6. hp_mx must
			// be non-zero or the integer division throws.
			gra.fillRect(px - Play.viewX - 12, py - Play.viewY - 1, hp * 24 / hp_mx, 2);
		}
		else {
			// Non-hero bars use two 1-pixel rows of different reds instead of one blue bar.
			gra.setColor(0xF23A1F);
			gra.fillRect(px - Play.viewX - 12, py - Play.viewY - 1, hp * 24 / hp_mx, 1);
			gra.setColor(0x9D2719);
			gra.fillRect(px - Play.viewX - 12, py - Play.viewY, hp * 24 / hp_mx, 1);
		}
		gra.setClip(0, 0, 30000, 30000);
	}
}
