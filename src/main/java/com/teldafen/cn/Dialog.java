/*
 * A single shared instance shows one text panel at a time (story box with optional portrait and
 * name tag, centered notices, a prize list) plus a separate short tip. A setDialog overload, or
 * setDialog_noOpenChargedBox, resets the shared fields, picks a layout number in type and raises
 * Play.isDrawDialog. Each render call first runs update, which reveals one more character, and
 * then draws the layout for type. keyUpdate either completes the current page or turns to the next
 * one, clearing Play.isDrawDialog after the last. A backslash and the code character after it
 * switch the text color through Data.getFontColor and are not drawn.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Util;

public final class Dialog {
	/**
	 * Created on first getInstance call and reused afterwards.
	 */
	private static Dialog dialog;
	/**
	 * Layout number that render switches on.
	 */
	private byte type = 0;
	/**
	 * 0 while characters are still being revealed; 1 when the page is complete and waits for a
	 * key.
	 */
	private int state = 0;
	/**
	 * Cycles 0 to 10 while state is 1; the page arrow shows for values 6 to 10, so it blinks.
	 */
	private int timeCount = 0;
	private int fontColor = 0xFFFFFF;
	private int fontColor1 = 0xFFFFFF;
	/**
	 * Color active after the last escape drawn; keyUpdate copies it into fontColor so the next
	 * page keeps that color.
	 */
	private int fontColor_set = 0xFFFFFF;
	private char[] dialogChar;
	private char[] dialogChar1;
	private char[] dialogChar2;
	private char[] dialogChar3;
	private char[] dialogCharN;
	private short[] dialogFont;
	private short[] dialogFont1;
	private short[] dialogFont2;
	private String name = "";
	/**
	 * Reveal steps taken; a page ends when this reaches a multiple of charMaxOnPage.
	 */
	private int length;
	private int pageIndex;
	/**
	 * Exclusive end of the revealed text in dialogChar.
	 */
	private int charIndex;
	/**
	 * Start of the current page in dialogChar; type 9 stores a prizeList row here instead.
	 */
	private int offsetIndex;
	private int colMax;
	private int uiHeight;
	private int dx;
	/**
	 * Two rows of colMax characters make one page.
	 */
	private int charMaxOnPage;
	/**
	 * Rows read from s/nh.hy; checkDialog matches columns 0 and 1 and uses column 2 as a sprite id
	 * and column 3 as a direction.
	 */
	public static byte npcN_H[][];
	int dialogFontNum;
	private String tipStr;
	private String tipStr1;
	private int tipTime = 0;
	private int tipType = 0;
	private int tipColor;
	/**
	 * Loads the shared npcN_H table only if no earlier load has filled it; an IOException is
	 * ignored.
	 */
	private Dialog() {
		if (npcN_H == null) {
			DataInputStream dis = new DataInputStream(Util.getInputStream("s/nh.hy"));
			try {
				npcN_H = Tools.read(dis, npcN_H);
				dis.close();
			} catch (IOException e) {

			}
		}
	}
	public static Dialog getInstance() {
		if (dialog == null) {
			dialog = new Dialog();
		}
		return dialog;
	}
	/**
	 * Because update runs here, the reveal advances one character per rendered frame.
	 */
	public void render(Graphics g) {
		update();
		switch (type) {
		case 1:
			Menu_Role.getInstance().drawMenuBG(g, 22, 158, 596, 52, false);
			g.setColor(fontColor);
			// The x position uses the array index, so the two escape characters still take up two
			// cells of the centered line.
			for (int i = 0; i < dialogChar.length; i++) {
				if (dialogChar[i] == '\\') {
					fontColor_set = Data.getFontColor(dialogChar[i + 1], fontColor);
					g.setColor(fontColor_set);
					i += 2;
				}
				if (i < dialogChar.length) {
					g.drawChar(dialogChar[i], 320 - ((dialogChar.length * Data.FONT_SIZE_W) >> 1) + i * Data.FONT_SIZE_W, 182 - Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.LEFT);
				}
			}
			break;
		case 4:
			Menu_Role.getInstance().drawMenuBG(g, 0, 143, 640, 72, false);
			g.setColor(fontColor);
			g.drawChars(dialogChar, 0, dialogChar.length, 320, 168 - Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			g.drawChars(dialogChar1, 0, dialogChar1.length, 320, 192 - Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			break;
		case 5:
			// full rows of 9 characters, then the remaining characters on the last row
			Menu_Role.getInstance().drawMenuBG(g, 206, 151 - (dialogChar.length - 1) / 9 * Data.FONT_SIZE_H_MID, 228, (dialogChar.length - 1) / 9 * Data.FONT_SIZE_H + 56, false);
			g.setColor(fontColor);
			// Example: with 20 characters, (20 - 1) / 9 = 2 full rows are copied through
			// dialogChar1, and dialogChar2 holds the last 2.
			for (int k = 0; k < (dialogChar.length - 1) / 9; k++) {
				for (int j = k * 9; j < (k + 1) * 9; j++) {
					dialogChar1[j - k * 9] = dialogChar[j];
				}
				g.drawChars(dialogChar1, 0, dialogChar1.length, 320, Data.FONT_SIZE_H * k + 180 - Data.FONT_SIZE_H_MID - (dialogChar.length - 1) / 9 * Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			}
			g.drawChars(dialogChar2, 0, dialogChar2.length, 320, 180 - Data.FONT_SIZE_H_MID + (dialogChar.length - 1) / 9 * Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			break;
		case 9:
			// Prizes sit two per row: (i & 1) picks the column 88 pixels apart and (i >> 1) the
			// row, 13 pixels apart.
			Menu_Role.getInstance().drawMenuBG(g, 232, 180 - (uiHeight >> 1) - 10, 176, uiHeight + 12, false);
			g.setColor(0xFFFFFF);
			// Fixed heading drawn above the prize list.
			g.drawString("\u771f\u53ef\u60dc,\u672a\u80fd\u83b7\u5f97:", 320, 180 - (uiHeight >> 1) + 4, Graphics.TOP | Graphics.HCENTER);
			for (byte i = 0; i <World.prizeList[offsetIndex].length; i++) {
				Menu_Role.getInstance().drawItemName_num(g, World.prizeList[offsetIndex][i][0], World.prizeList[offsetIndex][i][1],
						((i & 1) * 88) + 285, (i >> 1) * 13 + (180 - (uiHeight >> 1) + 6 + Data.FONT_SIZE_H),
						World.prizeList[offsetIndex][i][2], 0);
			}
			break;
		case 7:
			Menu_Role.getInstance().drawMenuBG(g, 0, 143, 640, 72, false);
			g.setColor(fontColor);
			g.drawChars(dialogChar, 0, dialogChar.length, 320, 168 - Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			g.setColor(fontColor1);
			// Second line is drawn from glyph codes by Draw.drawFonts in fontColor1 rather than
			// from chars.
			Draw.drawFonts(g, dialogFont, -1, 320, 192, 2);
			break;
		case 10:
			Menu_Role.getInstance().drawMenuBG(g, 0, 143, 640, 72, false);
			g.setColor(fontColor);
			g.drawChars(dialogChar, 0, dialogChar.length, 320, 168 - Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			g.setColor(fontColor1);
			Draw.drawFonts(g, dialogFont, -1, 320, 192, 2);
			g.setColor(fontColor);
			g.drawChars(dialogCharN, 0, dialogCharN.length, 368, 183, Graphics.TOP | Graphics.HCENTER);
			break;
		// Three centered rows; the middle row pairs dialogChar2 with two glyph runs and a number
		// drawn by Draw.drawNum.
		case 11:
			Menu_Role.getInstance().drawMenuBG(g, 0, 180 - Data.FONT_SIZE_H - Data.FONT_SIZE_H_MID - 5, 640, Data.FONT_SIZE_H * 3 + 10, false);
			g.setColor(fontColor);
			g.drawChars(dialogChar, 0, dialogChar.length, 320, 180 - Data.FONT_SIZE_H - Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			g.drawChars(dialogChar2, 0, dialogChar2.length, 320 - Data.FONT_SIZE_W-33, 180 - Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			g.setColor(fontColor1);
			Draw.drawFonts(g, dialogFont1, -1, 320, 180, 2);
			Draw.drawFonts(g, dialogFont2, -1, 320 + Data.FONT_SIZE_W+33, 180, 2);
			Draw.drawNum(g, dialogFontNum, 320 + Data.FONT_SIZE_W+33 + 6, 174, 7,3);
			g.setColor(fontColor);
			g.drawChars(dialogChar3, 0, dialogChar3.length, 320, 180 - Data.FONT_SIZE_H_MID + Data.FONT_SIZE_H, Graphics.TOP | Graphics.HCENTER);
			break;
		case -1:
			if (Menu_Role.effect_head != null) {
				// Direction 0 puts the portrait at the left edge, direction 1 at x 513; nextAction
				// advances its animation every frame.
				switch (Menu_Role.effect_head.direction) {
				case 0:
					Menu_Role.effect_head.setPosition(0, 173);
					break;
				case 1:
					Menu_Role.effect_head.setPosition(513, 173);
					break;
				}
				Menu_Role.effect_head.paintXY(g);
				Menu_Role.effect_head.nextAction();
			}
			// falls through: the head is drawn behind the name and text box
		case 0:
			if (!name.equals("")) {
				// The name tag goes on the side opposite the portrait: the right edge for
				// direction 0, the left for direction 1, and the left when there is no portrait.
				if(Menu_Role.effect_head!=null){
					switch(Menu_Role.effect_head.direction){
					case 0:
						Menu_Role.getInstance().drawRGBRect(g, 640 - name.length() * Data.FONT_SIZE_W - 10, 266, name.length() * Data.FONT_SIZE_W + 20, 30, 1, name.length() * Data.FONT_SIZE_W + 20, 30);
						Draw.drawString(g, name,640 - (name.length() * Data.FONT_SIZE_W >> 1), 282 - Data.FONT_SIZE_H_MID, 17, 0xFFFFFF);
						break;
					case 1:
						Menu_Role.getInstance().drawRGBRect(g, 0, 267, name.length() * Data.FONT_SIZE_W + 20, 30, 1, name.length() * Data.FONT_SIZE_W + 20, 30);
						Draw.drawString(g, name, (name.length() * Data.FONT_SIZE_W >> 1) + 10,282 - Data.FONT_SIZE_H_MID, 17, 0xFFFFFF);
						break;
					}
				}else{
				Menu_Role.getInstance().drawRGBRect(g, 0, 267, name.length() * Data.FONT_SIZE_W + 20, 30, 1, name.length() * Data.FONT_SIZE_W + 20, 30);
				Draw.drawString(g, name, (name.length() * Data.FONT_SIZE_W >> 1) + 10, 281-Data.FONT_SIZE_H_MID, 17, 0xFFFFFF);
				}
			}
		// Draws the revealed part of the current page, from offsetIndex up to charIndex.
		case 2:
		case 3:
			Menu_Role.getInstance().drawRGBRect(g, 0, 295, 640, 72, 1, 32, 24);
			Draw.drawRect(g, 0, 295, 640, 65, false);
			// i counts drawn glyphs while k indexes the array, so skipped escape characters take
			// no cell; the cell then maps to column (i - offsetIndex) % colMax and row (i -
			// offsetIndex) / colMax, 25 pixels apart.
			int i = offsetIndex;
			g.setColor(fontColor);
			for (int k = offsetIndex; k < charIndex; k++) {
				if (dialogChar[k] == '\\') {
					fontColor_set = Data.getFontColor(dialogChar[k + 1], fontColor);
					g.setColor(fontColor_set);
					k += 2;
				}
				g.drawChar(dialogChar[k], 15 + dx + ((i - offsetIndex) % colMax) * Data.FONT_SIZE_W, 317 - Data.FONT_SIZE_H_MID + ((i - offsetIndex) / colMax) * 25, Graphics.TOP | Graphics.LEFT);
				i++;
			}
			if (state == 1 && timeCount > 5) {
				g.setColor(0x00FF00);
				g.fillTriangle(320, 355, 320 - 5, 352, 320 + 5, 352);
			}
			break;
		// Shows the whole text at once in a small box with columns fitted to 160 pixels; escapes
		// are not interpreted here.
		case 6:
			Menu_Role.getInstance().drawMenuBG(g, 233, 126, 174, 101, false);
			g.setColor(fontColor);
			for (short k = 0; k < dialogChar.length; k++) {
				g.drawChar(dialogChar[k], 240 + dx + (k % colMax) * Data.FONT_SIZE_W, 140 + (k / colMax) * Data.FONT_SIZE_H, Graphics.TOP | Graphics.LEFT);
			}
			break;

		}

	}
	/**
	 * In state 0 one reveal step moves charIndex by 1, or by 3 when it meets an escape, clamps it
	 * to the text length, and switches to state 1 at a page boundary or at the end. Example:
	 * colMax 38 gives 76 steps per page.
	 */
	public void update() {
		switch (state) {
		case 0:
			if (dialogChar[charIndex] == '\\') {
				charIndex += 2;
			}
			charIndex++;
			if (charIndex >= dialogChar.length) {
				charIndex = dialogChar.length;
			}
			length++;
			if (length % charMaxOnPage == 0 || charIndex == dialogChar.length) {
				state = 1;
			}
			break;
		case 1:
			timeCount = ++timeCount > 10 ? 0 : timeCount;
			break;
		}
	}
	/**
	 * Key code 4112 acts as the confirm key for the dialog.
	 */
	public void keyUpdate() {
		if (GameMain.isKeyPressed(4112)) {
			switch (state) {
			case 0:
				// reveal the rest of the current page at once
				do {
					// Same step as update, repeated until the page boundary or the end of the
					// text.
					if (dialogChar[charIndex] == '\\') {
						charIndex += 2;
					}
					charIndex++;
					if (charIndex >= dialogChar.length) {
						charIndex = dialogChar.length;
					}
					length++;
				} while (length % charMaxOnPage != 0 && charIndex != dialogChar.length);
				state = 1;
				break;
			case 1:
				// After the final page the dialog closes and the portrait is dropped; otherwise
				// the next page starts where this one stopped.
				if (charIndex == dialogChar.length) {
					Play.isDrawDialog = false;
					Menu_Role.effect_head=null;
				}
				offsetIndex = charIndex;
				pageIndex++;
				fontColor = fontColor_set;
				state = 0;
		}
		}
	}
	/**
	 * Overloads that take no name keep the name set by the last call of this one.
	 */
	public void setDialog(int type, char[] dialogChar, String name) {
		this.name = name;
		setDialog(type, dialogChar);
	}
	public void setDialog(int type, char[] dialogChar) {
		int requestedType = type;
		// type 12 is shown in the type 3 style with the whole text revealed at once
		if (type == 12) {
			type = 3;
		}
		this.type = (byte) type;
		switch (type) {
		case 2:
			fontColor = 0xFF0000;
			break;
		case 3:
			fontColor = 0xFFFF00;
			break;
		case 5:
			fontColor = 0xFFFFFF;
			dialogChar1=new char[9];
			// The last row always holds 1 to 9 characters: 18 characters give one full row and a
			// last row of 9.
			dialogChar2=new char[dialogChar.length -(dialogChar.length-1)/9*9];
			for(int i=0;i<dialogChar2.length;i++){
				dialogChar2[i]=dialogChar[(dialogChar.length-1)/9*9+i];
			}
			break;
		case 6:
			fontColor = 0xFFFFFF;
			// Type 6 starts in state 1, so nothing is revealed step by step; it returns before
			// offsetIndex and fontColor_set are reset.
			this.dialogChar = dialogChar;
			state = 1;
			pageIndex = 0;
			charIndex = 0;
			timeCount = 0;
			length = 0;
			colMax = 160 / Data.FONT_SIZE_W;
			// Subtraction binds tighter than the shift, so this is half the space left over after
			// colMax columns.
			dx = 160 - (colMax * Data.FONT_SIZE_W) >> 1;
			charMaxOnPage = colMax << 1;
			Play.isDrawDialog = true;
			return;
		default:
			fontColor = 0xFFFFFF;
			break;
		}
		this.dialogChar = dialogChar;
		fontColor_set = fontColor;
		length = 0;
		pageIndex = 0;
		charIndex = 0;
		offsetIndex = 0;
		state = 0;
		timeCount = 0;
		// Example: with a font width of 16, colMax is 38 and dx is (610 - 608) >> 1 = 1.
		colMax = 610 / Data.FONT_SIZE_W;
		// centers the text columns within the 610 pixel wide box
		dx = 610 - (colMax * Data.FONT_SIZE_W) >> 1;
		charMaxOnPage = colMax << 1;
		Play.isDrawDialog = true;
		// With charIndex on the last index, the first update reveals the final character and
		// reaches the end, so the whole text shows at once and waits for the key.
		if (requestedType == 12) {
			charIndex = dialogChar.length - 1;
		}
	}
    /**
     * When n_type is not 0, the first matching npcN_H row loads its portrait sprite "f/" plus the
     * id, unless it is already loaded, then sets its face action and direction and returns -1, the
     * portrait layout. When n_type is 0, ids 0, 1 and 2 map to layouts 2, 3 and 1. Anything else
     * gives 0.
     */
    public byte checkDialog(byte n_type,byte n_id,byte faceId,byte position){
    	if(n_type!=0){
    		for(int i=0;i<npcN_H.length;i++){
    			if(npcN_H[i][0]==n_type&&npcN_H[i][1]==n_id){
    				if(Menu_Role.effect_head==null||Menu_Role.effect_head.spriteId!=npcN_H[i][2]){
    				Menu_Role.effect_head = S_Effect_Large.loadEffect_large("f/"+npcN_H[i][2]);
    				Menu_Role.effect_head.spriteId=npcN_H[i][2];
    				}
    				Menu_Role.effect_head.setActionOnce(faceId);
    				Menu_Role.effect_head.direction=npcN_H[i][3];
    		    	return -1;
    			}
    		}
    	}else{
    		switch(n_id){
    		case 0:
        		return 2;
    		case 1:
        		return 3;
    		case 2:
        		return 1;
    		}
    	}
    	return 0;
    }
	/**
	 * State 1 means update never reads dialogChar for this type.
	 */
	public void setDialog_noOpenChargedBox(int point) {
		this.type =9;
		state = 1;
		// One row per two prizes, rounded up, 14 pixels each, plus a heading line and margins; 5
		// prizes give 3 rows, so 42 + FONT_SIZE_H + 22.
		uiHeight = (((World.prizeList[point].length + 1) >> 1) * 14) + Data.FONT_SIZE_H + 22;
		// For this type, offsetIndex holds the prizeList row to show, not a text offset.
		offsetIndex = point;
		Play.isDrawDialog = true;
	}
	
	public void setDialog(char[] dialogChar, short[] dialogFont, int fontColor1) {
		type = 7;
		length = 0;
		pageIndex = 0;
		charIndex = 0;
		state = 0;
		timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogFont = dialogFont;
		fontColor = 0xFFFFFF;
		fontColor_set = 0xFFFFFF;
		this.fontColor1 = fontColor1;
		colMax = 610 / Data.FONT_SIZE_W;
		charMaxOnPage = colMax << 1;
		Play.isDrawDialog = true;
	}
	public void setDialog(char[] dialogChar, short[] dialogFont, char[] dialogCharN, int fontColor1) {
		type = 10;
		length = 0;
		pageIndex = 0;
		charIndex = 0;
		state = 0;
		timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogFont = dialogFont;
		this.dialogCharN = dialogCharN;
		fontColor = 0xFFFFFF;
		fontColor_set = 0xFFFFFF;
		this.fontColor1 = fontColor1;
		colMax = 610 / Data.FONT_SIZE_W;
		charMaxOnPage = colMax << 1;
		Play.isDrawDialog = true;
	}

	/**
	 * The glyph runs always use red here; no color argument is taken.
	 */
	public void setDialog(char[] dialogChar, char[] dialogChar2, short[] dialogFont1, short[] dialogFont2, int dialogFontNum,char[] dialogChar3) {
		type = 11;
		length = 0;
		pageIndex = 0;
		charIndex = 0;
		state = 0;
		timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogChar2 = dialogChar2;
		this.dialogFont1 = dialogFont1;
		this.dialogFont2 = dialogFont2;
		this.dialogFontNum=dialogFontNum;
		this.dialogChar3=dialogChar3;
		fontColor = 0xFFFFFF;
		fontColor_set = 0xFFFFFF;
		this.fontColor1 = 0xFF0000;
		colMax = 610 / Data.FONT_SIZE_W;
		charMaxOnPage = colMax << 1;
		Play.isDrawDialog = true;
	}
	/**
	 * Unlike the other overloads, this one leaves fontColor_set unchanged.
	 */
	public void setDialog(char[] dialogChar, char[] dialogChar1) {
		type = 4;
		length = 0;
		pageIndex = 0;
		charIndex = 0;
		state = 0;
		timeCount = 0;
		this.dialogChar = dialogChar;
		this.dialogChar1 = dialogChar1;
		fontColor = 0xFFFFFF;
		colMax = 610 / Data.FONT_SIZE_W;
		charMaxOnPage = colMax << 1;
		Play.isDrawDialog = true;
	}
	/**
	 * Independent of the dialog state: the tip raises Play.isTip and lasts time calls of drawTip.
	 */
	public void setTip(String tipStr,String tipStr1, int time, int type) {
		tipColor=0xFFFFFF;
		this.tipStr = tipStr;
		this.tipStr1 = tipStr1;
		tipTime = time;
		tipType = type;
		Play.isTip = true;
	}
	/**
	 * Called once per frame while a tip is showing; type 1 draws two lines around a rule at y 60.
	 */
	public void drawTip(Graphics g){
		switch (tipType) {
		case 0:
		Menu_Role.getInstance().drawRGBRect(g, 320 - (Data.FONT_SIZE_W << 2), 11, Data.FONT_SIZE_W << 3, 30, 1, Data.FONT_SIZE_W << 3, 30);
		g.setColor(tipColor);
		g.drawString(tipStr, 320, 26-Data.FONT_SIZE_H_MID, Graphics.TOP | Graphics.HCENTER);
			break;
		case 1:
			g.setColor(0);
			g.drawLine(320 - (Data.FONT_SIZE_W << 2), 60, 320 + (Data.FONT_SIZE_W << 2), 60);
			g.drawLine(320 - (Data.FONT_SIZE_W << 2), 60+1, 320 + (Data.FONT_SIZE_W << 2), 60+1);
			g.setClip(0, 0, 640, 60);
			// The slide amount is FONT_SIZE_H times min(40 - tipTime, 20) / 20; with time 40 it
			// grows from 0 to full over the first 20 frames. The upper line rises out from behind
			// the rule and the lower one moves down from it. Each clip hides the line's part on
			// the wrong side of the rule.
			Draw.drawThickString(g,tipStr,320, (60+Data.FONT_SIZE_H-4-Data.FONT_SIZE_H*((40-tipTime)>20?20:40-tipTime)/20), 33,0x2F0D39,0xCE2A42);
			g.setClip(0, 60, 640, 60);
			Draw.drawThickString(g,tipStr1,320,(60-Data.FONT_SIZE_H+4+Data.FONT_SIZE_H*((40-tipTime)>20?20:40-tipTime)/20),17,0x2F0D39,0xCE2A42);
			// Restores the full-screen clip so later drawing is not cut off.
			g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
			break;
		}
		tipTime--;
		// Once the countdown runs out, the tip turns itself off.
		if (tipTime < 0) {
			tipTime = 0;
			Play.isTip = false;
		}
	}
}
