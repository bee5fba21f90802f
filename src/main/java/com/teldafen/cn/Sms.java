package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

import com.teldafen.billing.SmsBilling;

/**
 * The SMS shop: its item lists, purchase flags, screens and keys. Payment is asked of SmsBilling.
 * menuState: 0 = 2 x 2 grid of smsArrayShop (mode 0 only), 1 = buy yes/no for the current item,
 * 2 = bought, 3 = not paid. States 2 and 3 have one back button at the bottom left.
 */
public final class Sms {
	/**
	 * Created on first use and then shared, so the screen and list chosen by setSmsShop outlast
	 * each open of the shop.
	 */
	private static Sms sms;
	/** the title menu shows web links only when these are not empty; url_wap2 (MORE GAMES) points at this machine */
	public static String url_wap = "", url_wap2 = "http://localhost/";
	public static int logo_color = 0x000000;
	/** true while the system SMS screen is in front; the stand-in sends nothing */
	public static boolean isSendMessage = false;
	/** scenes (World.worldIndex) that offer paid items */
	private static final short[] PAY_SCENES = { 1 };
	/** gold given by the money pack */
	private static final int MONEY_PACK = 10000;
	/** SMS item ids: 0 money, 1 the fourth product, 3 relive, 6 帝炎, 7 secret formulas */
	public static byte[] smsArrayShop = { 0, 6, 7, 1 };
	/**
	 * One-item lists for setSmsShop with a non-zero mode, which offers ids[0] at once without the
	 * grid.
	 */
	public static byte[] smsArrayMoney = { 0 };
	public static byte[] smsArrayFire = { 6 };
	public static byte[] smsArrayFormula = { 7 };
	public static byte[] smsArrayOne = { 1 };
	public static byte[] smsArrayRelive = { 3 };
	/** selected entry of the open list */
	public static byte smsIndex;
	/** purchase flags by item id: negative = owned; replaced by the stored record at start-up */
	public static byte[] smsRms = new byte[128];

	public int menuState;
	/**
	 * Starts as the grid list so getCurSmsInfo has something to index before the first setSmsShop.
	 */
	private byte[] ids = smsArrayShop;
	private int mode;

	public static Sms getInstance() {
		if (sms == null) {
			sms = new Sms();
		}
		return sms;
	}

	/** The configuration is the fixed values above; there is nothing to read. */
	public static void config() {
	}

	/**
	 * True only when the current World.worldIndex appears in PAY_SCENES.
	 */
	public static boolean isPaySmsScene() {
		for (int i = 0; i < PAY_SCENES.length; i++) {
			if (PAY_SCENES[i] == World.worldIndex) {
				return true;
			}
		}
		return false;
	}

	/** Opens the shop: mode 0 shows the grid, any other mode offers ids[0] at once. */
	public void setSmsShop(byte[] ids, int mode) {
		this.ids = ids;
		this.mode = mode;
		// The index is shared by every list, so one left over from a longer list must not carry
		// into this one.
		smsIndex = 0;
		menuState = mode == 0 ? 0 : 1;
	}

	/** Handles the keys; false once the shop has closed. */
	public boolean keySmsShop() {
		// smsIndex is public and static, so it is pulled back into range before it is used as an
		// index.
		if (smsIndex < 0 || smsIndex >= ids.length) {
			smsIndex = 0;
		}
		switch (menuState) {
		case 0:
			if (GameMain.isKeyPressed(3)) {// 左右
				move(1);
			} else if (GameMain.isKeyPressed(12)) {// 上下
				move(2);
			} else if (GameMain.isKeyPressed(4112)) {
				setState(1);
			} else if (GameMain.isKeyPressed(8192)) {
				return close();
			}
			break;
		case 1:
			if (GameMain.isKeyPressed(4112)) {
				// The item is granted before the success screen appears; a refused payment grants
				// nothing and shows state 3.
				int id = getCurSmsInfo();
				if (SmsBilling.pay(id)) {
					bought(id);
					setState(2);
				} else {
					setState(3);
				}
			} else if (GameMain.isKeyPressed(8192)) {
				return back();
			}
			break;
		default:
			// Both result screens leave on the same keys: mode 0 goes back to the grid, any other
			// mode closes the shop.
			if (GameMain.isKeyPressed(12304)) {
				return back();
			}
			break;
		}
		return true;
	}

	/** Moves the grid cursor by flipping its column (1) or row (2) bit. */
	private void move(int bit) {
		// Grid index = row bit 2 + column bit 1. From 1 (top right), a row move gives 3; with only
		// 3 entries, 3 is not below 3, so the cursor stays.
		if ((smsIndex ^ bit) < ids.length) {
			smsIndex ^= bit;
		}
	}

	private boolean back() {
		if (mode == 0) {
			setState(0);
			return true;
		}
		return close();
	}

	private boolean close() {
		// Resets to the grid state and has the screens below redrawn so the shop's pixels are
		// covered.
		setState(0);
		return false;
	}

	/** Changes the screen and has the screens below redrawn over what the shop drew. */
	private void setState(int state) {
		menuState = state;
		Play.freshBg();
		Menu_Role.isDraw = true;
	}

	/** What a paid item gives. */
	private static void bought(int id) {
		// Money and relive apply again on every purchase; every other id becomes a stored owned
		// flag.
		switch (id) {
		case 0:
			HeroControl.getInstance().addMoney(MONEY_PACK);
			break;
		case 3:
			HeroControl.hero.addHp(99999);
			break;
		default:
			// Negative marks the item as owned (see smsRms); it is saved at once so the purchase
			// survives a restart.
			smsRms[id] = -1;
			World.getInstance().saveRMS_sms();
			break;
		}
	}

	public void drawSmsShop(Graphics g) {
		Menu_Role mr = Menu_Role.getInstance();
		if (menuState == 0) {
			mr.drawSmsMenu(g, ids.length, smsIndex);
			return;
		}
		mr.drawMenuBG(g, 190, 100, 260, 242, true);
		if (menuState == 1) {
			// yes / no over the touch buttons at (200, 299) and (400, 299)
			mr.drawYorN(g, 203, 100, 234, 237);
			// Frames i and 8 + i of s_shop belong to the i-th entry of smsArrayShop, so an id
			// missing from that list shows no picture.
			for (int i = 0; i < smsArrayShop.length; i++) {
				if (smsArrayShop[i] == getCurSmsInfo()) {
					g.fillRoundRect(295, 140, 50, 50, 10, 10);
					Menu_Role.s_shop.drawFrame(g, i, 318, 188);
					Menu_Role.s_shop.drawFrame(g, 8 + i, 318, 204);
				}
			}
			Draw.drawString(g, "是否购买?", 320, 250, Graphics.HCENTER | Graphics.TOP, 0xffffff);
		} else {
			Draw.drawString(g, menuState == 2 ? "购买成功" : "未付费，购买失败", 320, 200,
					Graphics.HCENTER | Graphics.TOP, 0xffffff);
			// back, over the touch button at (0, 280, 60, 80)
			Menu_Role.uiTile.drawFrame(g, 13, 47, 338);
		}
	}

	/** Id of the current item; still valid after the shop has closed. */
	public int getCurSmsInfo() {
		// Clamped the same way as in keySmsShop, so an out-of-range smsIndex falls back to ids[0]
		// rather than throwing.
		return ids[smsIndex < 0 || smsIndex >= ids.length ? 0 : smsIndex];
	}
}
