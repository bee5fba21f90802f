/*
 * Runs the startup screen as a singleton state machine driven by logoState. States -1, 0 and 1
 * each show a splash for 2000 time units, adding 40 per update. State 2 asks whether to enable
 * music, and state 3 shows a cover that waits for any key. Both end by switching the game to the
 * menu. init loads the splash images only for states not yet passed. update moves the state
 * forward and clears each finished image.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Logo implements Screen
{
	/**
	 * Declared but not used by this class.
	 */
	private byte time;
	private static Logo logo;
	/** -1、0、1-依次显示logo 2-询问是否开启音乐 3-封面 */
	private static int logoState = 1;
	public Image img0;
	public Image img1;
	public Image img2;
	public Image imgHy;
	public static Image img3;
	public static Image img4;
	public static Image img5;
	public static Image button;
	public int time_count = 0;

	private Logo()
	{
	}

	public static Logo getInstance()
	{
		if (logo == null)
		{
			logo = new Logo();
		}
		return logo;
	}

	/**
	 * Releases only the splash images; the static cover, menu and button images stay loaded.
	 */
	public void free()
	{
		img0 = null;
		img1 = null;
		img2 = null;
		imgHy = null;
	}

	public void init()
	{
		// A splash image is created only if the current state will still reach its screen.
		if (logoState < 0)
			img0 = Tools.createImage("l/l0");
		if (logoState < 1)
			img1 = Tools.createImage("l/l1");
		img2 = Tools.createImage("l/l");
		imgHy = Tools.createImage("l/c");
		img3 = Tools.createImage("l/cv");
		button = Tools.createImage("l/button");
		img4 = Tools.createImage("l/menu");
		img5 = Tools.createImage("l/bn");
	}

	public static void setLogoState(int state)
	{
		logoState = state;
	}

	public void render(Graphics gra)
	{
		switch (logoState)
		{
		case -1:
			Draw.fillRect(gra, 0xFFFFFF, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			Draw.drawImage_screen(gra, img0, 0, SCREEN_WIDTH_MID,
					SCREEN_HEIGHT_MID, 3);
			break;
		case 0:
			Draw.fillRect(gra, Sms.logo_color, 0, 0, SCREEN_WIDTH,
					SCREEN_HEIGHT);
			Draw.drawImage_screen(gra, img1, 0, SCREEN_WIDTH_MID,
					SCREEN_HEIGHT_MID, 3);
			break;
		case 1:
			Draw.fillRect(gra, 0x000000, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			Draw.drawImage_screen(gra, img2, 0, SCREEN_WIDTH_MID,
					SCREEN_HEIGHT_MID, 3);
			Draw.drawImage_screen(gra, imgHy, 0, SCREEN_WIDTH_MID,
					SCREEN_HEIGHT, 33);
			break;
		case 2:
			Draw.fillRect(gra, 0x000000, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			Draw.drawString(gra, "是否开启音乐", SCREEN_WIDTH_MID,
					SCREEN_HEIGHT_MID, 65, 0xFADA89);
			Draw.drawString(gra, "是", 0, 354 - Data.FONT_SIZE_H,
					20, 0x00FF00);
			Draw.drawString(gra, "否", SCREEN_WIDTH, 354
					- Data.FONT_SIZE_H, 24, 0x00FF00);
			// Drawn straight on the Graphics object with its current color, not through Draw.
			gra.drawString("默认否", SCREEN_WIDTH_MID, 354
					- Data.FONT_SIZE_H, 17);
			break;
		case 3:
			gra.setColor(0);
			// Clears only the top 390 rows.
			gra.fillRect(0, 0, SCREEN_WIDTH, 390);
			Draw.drawImage_screen(gra, img3, 0, SCREEN_WIDTH_MID,
					SCREEN_HEIGHT_MID, 3);
			// time_count cycles 0 to 31 in state 3, so the prompt shows for 16 updates and hides
			// for 16.
			if ((time_count >> 4) % 2 == 0)
			{
				Draw.drawThickString(gra, "-按任意键继续-", SCREEN_WIDTH_MID,
						356,
						65, 0xFF0000, 0xFFFFFF);
				// Redraws the prompt in black inside a strip one font height plus 4 at the screen
				// bottom, then restores the full clip.
				gra.setClip(0, SCREEN_HEIGHT - Data.FONT_SIZE_H_MID - 4,
						SCREEN_WIDTH,
						Data.FONT_SIZE_H_MID + 4);
				Draw.drawString(gra, "-按任意键继续-", SCREEN_WIDTH_MID,
						356,
						65, 0x000000);
				gra.setClip(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
			}
			break;
		}
	}

	public void update()
	{
		switch (logoState)
		{
		case -1:
			// 2000/40 means each splash lasts 50 updates.
			time_count += 40;
			if (time_count >= 2000)
			{
				time_count = 0;
				img0 = null;
				logoState++;
			}
			break;
		case 0:
			time_count += 40;
			if (time_count >= 2000)
			{
				time_count = 0;
				img1 = null;
				logoState++;
			}
			break;
		case 1:
			time_count += 40;
			if (time_count >= 2000)
			{
				time_count = 0;
				logoState++;
				img2 = null;
				imgHy = null;
			}
			break;
		case 2:
			if (GameMain.isKeyPressed(Data.KEY_LEFT_SOFT))
			{
				// The left soft key enables sound at level 3. The other key sets level 0, and
				// either one opens the menu.
				Sound.soundLevel = 3;
				Sound.setSound((byte) 1);
				GameMain.getInstance().stateChange(Menu.getInstance());
			}
			else if (GameMain.isKeyPressed(8208))
			{
				Sound.soundLevel = 0;
				Sound.setSound((byte) 1);
				GameMain.getInstance().stateChange(Menu.getInstance());
			}
			break;
		case 3:
			// Wraps after 31 to drive the blink in render.
			time_count = ++time_count > 31 ? 0 : time_count;
			if (GameMain.key != 0)
			{
				// Clears the key so the press does not carry into the menu.
				GameMain.key = 0;
				GameMain.getInstance().stateChange(Menu.getInstance());
			}
			break;
		}
	}

	public void stateChange(int state)
	{
		logoState = state;
	}

	/**
	 * Maps touches to key codes: in state 2, three 50x50 boxes on the bottom row; in state 3, any
	 * point on the screen. Any other case returns 0.
	 */
	public int pointerPressedNoKeyBoard(int x, int y)
	{
		switch (logoState)
		{
		case 2:
			if (GameMain.inRect(x, y, 0, 310, 50, 50))
				return Data.KEY_LEFT_SOFT;
			else if (GameMain.inRect(x, y, 590,
					310, 50, 50))
				return Data.KEY_RIGHT_SOFT;
			else if (GameMain.inRect(x, y, 295,
					310, 50, 50))
				return Data.KEY_FIRE;
			break;
		case 3:
			if (GameMain.inRect(x, y, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT))
				return Data.KEY_FIRE;
			break;
		}
		return 0;
	}
}
