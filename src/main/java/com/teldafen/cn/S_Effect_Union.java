/*
 * An abstract composite effect whose frames place whole S_Cell animations rather than image
 * modules. Each frame entry is [cell index, cell frame, dx, dy], and cells must be filled through
 * setCell before painting. loadData reads frames, run-length coded actions and the C table from
 * "n/"+path+".hy", and getC looks up C by the id of the frame being shown. freeData, not free(),
 * releases the cells and the tables.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Util;

public abstract class S_Effect_Union extends S_FightSprite{// 组合特效类
	public S_Cell[] cells; // 单元列表
	private int x;
	private int y;
	public byte[][][] F;
	public short[][] A;
	public S_Cell cellChange; // 上一个被赋过得单元
	private int frameId;
	public S_Cell ec; // 需要另外设置的单元

	public void setCell(int index, S_Cell cell) {
		cells[index] = cell;
	}

	public void paint(Graphics g) {
		// Uses the effect's own action and frame index and converts to screen coordinates by
		// subtracting Play.viewX/viewY. Cells that are not set are skipped.
		frameId = A[curA][frameIndex];
		for (int i = 0; i < F[frameId].length; i++) {
			if (cells[F[frameId][i][0]] != null) {
				x = px + F[frameId][i][2] - Play.viewX;
				y = py + F[frameId][i][3] - Play.viewY;
				// Cell frame ids are masked to 0 to 255 before being passed to the cell.
				cells[F[frameId][i][0]].paint(g, F[frameId][i][1] & 0xff, x, y);
			}
		}
	}

	/**
	 * Draws an explicitly chosen action and frame. Unlike paint(g), it does not skip unset cells,
	 * so every cell the frame references must be set.
	 */
	public void paint(Graphics g, int curA, int curFrame, int px, int py) {
		
		frameId = A[curA][curFrame];
		for (int i = 0; i < F[frameId].length; i++) {
			x = F[frameId][i][2] + px - Play.viewX;
			y = F[frameId][i][3] + py - Play.viewY;
			cells[F[frameId][i][0]].paint(g, F[frameId][i][1] & 0xff, x, y);
		}
	}

	/**
	 * 用于绘制特效(指定位置与前面方法的差别是没有viewx,y的偏移)
	 * 
	 * @param g
	 * @param curA
	 * @param curFrame
	 * @param px
	 * @param py
	 */
	public void paintXY(Graphics g, int curA, int curFrame, int px, int py) {
		frameId = A[curA][curFrame];
		for (int i = 0; i < F[frameId].length; i++) {
			x = F[frameId][i][2] + px;
			y = F[frameId][i][3] + py;
			cells[F[frameId][i][0]].paint(g, F[frameId][i][1] & 0xff, x, y);
		}
	}

	public int getActionLen(int actionId)
	{
		return A[actionId].length;
	}

	public void loadData(String path) {
		DataInputStream dis = new DataInputStream(Util
				.getInputStream("n/" + path + ".hy"));
		try {
			// The number of frames is a short, but each frame's entry count is read as a signed
			// byte.
			F = new byte[dis.readShort()][][];
			for (int i = 0; i < F.length; i++) {
				F[i] = new byte[dis.readByte()][4];
				for (int j = 0; j < F[i].length; j++) {
					for (byte k = 0; k < 4; k++) {
						F[i][j][k] = dis.readByte();
					}
				}
			}
			A = new short[dis.readShort()][];
			for (int i = 0; i < A.length; i++) {
				short[] tmp_a = new short[dis.readShort()];
				int len = 0;
				for (int j = 0; j < tmp_a.length; j++) {
					tmp_a[j] = dis.readShort();
					if (j < tmp_a.length >> 1)
						len += tmp_a[j];
				}
				A[i] = new short[len];
				len = 0;
				// Each count from the first half of the row repeats the matching frame id from the
				// second half, so [2,1,5,7] expands to [5,5,7]. len is reused here as the write
				// position.
				for (int j = 0; j < tmp_a.length >> 1; j++) {
					for (int k = 0; k < tmp_a[j]; k++) {
						A[i][len++] = tmp_a[(tmp_a.length >> 1) + j];
					}
				}
			}

			// C has one row per frame id. getC picks the row through A.
			C = new short[dis.readShort()][];
			for (int i = 0; i < C.length; i++) {
				C[i] = new short[dis.readShort()];
				for (int j = 0; j < C[i].length; j++) {
					C[i][j] = dis.readShort();
				}
			}
			dis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Intentionally leaves cells and tables in place. freeData releases them.
	 */
	public void free(){}
	
	public void freeData() {
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] != null)
				cells[i].free();
		}
		cells = null;
		cellChange = null;
		ec = null;
		F = null;
		A = null;
		C = null;
	}

	public short getC(int index) {
		// With curA 0 and frameIndex 3 where A[0][3] is 9, this returns C[9][index].
		return C[A[curA][frameIndex]][index];
	}

	public short getC(int curA, int frameIndex, int index) {
		return C[A[curA][frameIndex]][index];
	}

	public void nextAction() {
		timeCount++;
		// A frameIndex past the end forces an immediate advance, and nextFrame then wraps it to 0.
		if (frameIndex >= A[curA].length) {
			timeCount = frameFq;
		}
		if (timeCount >= frameFq) {
			timeCount = 0;
			nextFrame();
		}
	}

	public void nextFrame() {
		frameIndex = ++frameIndex >= A[curA].length ? 0 : frameIndex;
	}
}
