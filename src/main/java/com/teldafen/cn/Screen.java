/*
 * Contract for game screens with a fixed 640 by 360 layout and 16-pixel tiles, covering setup,
 * update, render, state changes, release and pointer input.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public interface Screen {
	short SCREEN_WIDTH=640;
	short SCREEN_HEIGHT=360;
	public static final short SCREEN_WIDTH_MID=SCREEN_WIDTH>>1;
	public static final short SCREEN_HEIGHT_MID=SCREEN_HEIGHT>>1;
	public static final byte TILE_HEIGHT_MID=8;
	public static final byte TILE_WIDTH=16;
	public static final byte TILE_HEIGHT=16;

	public static final short SCREEN_HEIGHT_R=SCREEN_HEIGHT;

	public static final byte TILE_WIDTH_MID=8;

	/**
	 * Shifting a pixel coordinate right by 4 divides it by the 16-pixel tile size, e.g. 37>>4
	 * gives tile 2.
	 */
	public static final byte TILE_BITS =4;

	public static final short SCREEN_HEIGHT_MID_R=SCREEN_HEIGHT_MID;

	void init();

	void update();

	void render(Graphics g);

	void stateChange(int state);

	void free();


	int pointerPressedNoKeyBoard(int index, int keyType);
}
