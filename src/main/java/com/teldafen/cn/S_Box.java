package com.teldafen.cn;

import javax.microedition.lcdui.Image;

/**宝箱*/
public final class S_Box extends S_MySprite {
	public S_Box(Image img, byte[][] M, byte[][][] F,
			byte[][] A,short[][] C) {
		super(img, M, F, A,C);
	}

	public int prizeId;

	public boolean isCharged = false,isCoin=false;

	/**
	 * info bytes 12-13 hold the prize id. Byte 14 is 1 for charged or 2 for coin; the two
	 * flags cannot both be true.
	 */
	public void setState(byte[] info) {
		if (World.isBoxOpen[spriteId])
			curA = 1;
		else
			curA = 0;
		prizeId = (short) Tools.getDoubleByte(info[12], info[13]);
		isCharged = info[14] == 1;
		isCoin=info[14]==2;
	}

	/**
	 * Re-checked every frame, so opening the chest elsewhere switches it to action 1.
	 */
	public void update() {
		if (World.isBoxOpen[spriteId])
			setAction(1);
		else
			setAction(0);
	}

}
