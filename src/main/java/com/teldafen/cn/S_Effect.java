/*
 * A plain animated effect sprite with no per-tick behavior. loadEffect builds it from a ".hy"
 * stream and an image loaded from the same path. The stream holds a module table of 4-byte rows, a
 * list of frames made of 4-byte entries, and run-length coded actions, with every count stored as
 * one unsigned byte. When an IOException occurs, null is returned.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

/**
 * 普通特效类
 */
public final class S_Effect extends S_MySprite {
	public S_Effect(Image image, byte[][] M, byte[][][] F, byte[][] A) {
		super(image, M, F, A, null);
	}

	public void update() {
	}

	public boolean checkVisible() {
		if (isFind || isHide)
			return false;
		return true;
	}
	public void setState(byte[] info){}

	public static S_Effect loadEffect(String _path) {
		S_Effect effect = null;
		try {
			DataInputStream dis = new DataInputStream(Util.getInputStream(_path+".hy"));
			byte[][] M = new byte[dis.readUnsignedByte()][4];
			for (int i = 0; i < M.length; i++) {
				for (byte j=0; j < 4; j++) {
					M[i][j] = dis.readByte();
				}
			}
			byte[][][] F = new byte[dis.readUnsignedByte()][][];
			for (int i = 0; i < F.length; i++) {
				F[i] = new byte[dis.readUnsignedByte()][4];
				for (int j = 0; j < F[i].length; j++) {
					for (byte k=0; k < 4; k++) {
						F[i][j][k] = dis.readByte();
					}
				}
			}
			byte[][] A = new byte[dis.readUnsignedByte()][];
			for (int i = 0; i < A.length; i++) {
				byte[] tmp_Action = new byte[dis.readUnsignedByte()];
				int len = 0;
				for (int j = 0; j < tmp_Action.length; j++) {
					tmp_Action[j] = dis.readByte();
					// The first half of each action row holds repeat counts and the second half
					// holds frame ids. The total of the counts gives the expanded length.
					if (j < tmp_Action.length >> 1)
						len += tmp_Action[j];
				}
				A[i] = new byte[len];
				int pos = 0;
				// Each frame id is repeated by its count, so [2,1,5,7] expands to [5,5,7].
				for (int j = 0; j < tmp_Action.length >> 1; j++) {
					for (int k = 0; k < tmp_Action[j]; k++) {
						A[i][pos++] = tmp_Action[(tmp_Action.length >> 1)
								+ j];
					}
				}
			}

			dis.close();
			Image img = Tools.createImage(_path);
			effect = new S_Effect(img, M, F, A);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return effect;
	}

}
