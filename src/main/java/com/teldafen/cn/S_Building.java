package com.teldafen.cn;

import javax.microedition.lcdui.Image;

/**地图建筑物*/
public final class S_Building extends S_MySprite {
	public S_Building(Image img, byte[][] mapInfo, byte[][][] frameInfo,
			byte[][] actionInfo,short[][] clipInfo) {
		super(img, mapInfo, frameInfo, actionInfo,clipInfo);
	}

	public void setState(byte[] eventInfo) {
	}

	public void update() {
	}

}
