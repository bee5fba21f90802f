/*
 * A map building sprite whose constructor only passes its data to S_MySprite; setState and update
 * do nothing.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Image;

/**地图建筑物*/
public final class S_Building extends S_MySprite {
	public S_Building(Image img, byte[][] M, byte[][][] F,
			byte[][] A,short[][] C) {
		super(img, M, F, A,C);
	}

	public void setState(byte[] info) {
	}

	public void update() {
	}

}
