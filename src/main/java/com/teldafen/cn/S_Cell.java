/*
 * Holds an image with a module table M and a frame table F, and draws a frame by drawing each of
 * its pieces as an image region. loadCell(path) reads both tables from a resource and loads the
 * image from the same path.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class S_Cell
{
	/**
	 * Four shorts per module, passed to Draw.drawRegion_screen in the order 2, 3, 1, 0.
	 */
	private short[][]	M;
	/**
	 * Per frame, a list of pieces of four shorts each: module index, flip, x offset and y offset.
	 */
	private short[][][]	F;
	public Image		image;

	private int			mi;
	private short		flip;
	private int			x;
	private int			y;

	public S_Cell(Image img, short[][] M, short[][][] F)
	{
		this.M = M;
		this.F = F;
		image = img;
	}

	public static S_Cell loadCell(String path, final int step, S_Cell cell, DataInputStream dis, int index, short[][] M, short[][][] F, Image img)
	{
		// Ignores every argument except M, F and img.
		return new S_Cell(img, M, F);
	}

	/**
	 * 从资源文件中生成Cell对象
	 * 
	 * @param path
	 *            路径
	 * @return Cell对象，读取失败时为null
	 */
	public static S_Cell loadCell(String path)
	{
		S_Cell s = null;
		int index;
		DataInputStream dis = new DataInputStream(Util.getInputStream("c/" + path + ".hy"));

		try
		{

			// Layout: an unsigned-byte module count with four shorts each, then an unsigned-byte
			// frame count, where each frame has an unsigned-byte piece count and four shorts per
			// piece.
			index = dis.readUnsignedByte();

			short[][] M = new short[index][4];
			for (int i = 0; i < index; i++)
			for (int j = 0; j < 4; j++)
			M[i][j] = dis.readShort();

			index = dis.readUnsignedByte();

			short[][][] F = new short[index][][];
			for (int i = 0; i < F.length; i++)
			{
				F[i] = new short[dis.readUnsignedByte()][4];

				for (int j = 0; j < F[i].length; j++)
				for (int k = 0; k < 4; k++)
				F[i][j][k] = dis.readShort();
			}

			dis.close();
			Image img = Tools.createImage("c/" + path);
			s = new S_Cell(img, M, F);
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		// Null if reading throws an IOException.
		return s;
	}

	/**
	 * 绘制
	 * 
	 * @param gra
	 * @param F_ID
	 * @param mx
	 * @param my
	 */
	public void paint(Graphics gra, final int F_ID, final int mx, final int my)
	{
		for (int i = 0; i < F[F_ID].length; i++)
		{
			// mi, flip, x and y are instance fields reused as scratch for each piece.
			mi = F[F_ID][i][0];
			flip = F[F_ID][i][1];

			x = F[F_ID][i][2] + mx;
			y = F[F_ID][i][3] + my;

			// Flip values above 3 swap width and height, so the offsets use the swapped sizes;
			// values 0 to 3 keep the image's own axes.
			if (flip > 3)
			{
				// With flip 4, x shifts left by M[mi][0]; with flip 6 that shift is added back.
				x -= M[mi][0];
				if (( flip & 2 ) != 0)
					x += M[mi][0];
				if (( flip & 1 ) != 0)
					y -= M[mi][1];
			}
			else
			{
				//x、y互相转换 
				if (( flip & 1 ) != 0)
					x -= M[mi][1];
				if (( flip & 2 ) != 0)
					y -= M[mi][0];
			}

			Draw.drawRegion_screen(gra, image, M[mi][2], M[mi][3], M[mi][1], M[mi][0], flip, x, y);
		}
	}

	/**
	 * 释放子实例对象
	 */
	public void free()
	{
		this.image = null;
		M = null;
		F = null;
	}

}
