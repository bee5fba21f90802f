/*
 * A large effect that keeps its own short-valued module (M), frame (F) and action (A) tables, so
 * that ids and offsets can exceed a byte. loadEffect_large reads them from a ".hy" stream in the
 * same layout as the byte version, but with every count and value as a signed short. paintXY draws
 * each part of the current action's current frame around px/py. Its four-argument form also
 * switches actions and advances one frame per call. The fields x, y, mi, flip and frameId are
 * scratch values reused for each part drawn.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public final class S_Effect_Large extends S_MySprite
{
	public short[][] M;//定义的模板
	
	public short[][][] F;//定义的帧数据

	public short[][] A;//定义的动作数据
	
	private int x;
	private int y;
	private int mi;//帧数据中使用的模板ID
	private byte flip;
	private int frameId;
	
	public S_Effect_Large(Image image, short[][] M, short[][][] F, short[][] A)
	{
		super(image);
		this.M = M;
		this.F = F;
		this.A = A;
		this.spriteType = T_EFFECT_LARGE;
	}
	
	/**
	 * Shares the source's image and table arrays rather than copying them. free() on one instance
	 * clears only that instance's references.
	 */
	public S_Effect_Large(S_Effect_Large ms)
	{
		super(ms.image);
		this.M = ms.M;
		this.F = ms.F;
		this.A = ms.A;
		this.spriteType = T_EFFECT_LARGE;
	}
	
	public void setState(byte[] info){}
	public void update()
	{
		
	}
	
	public boolean checkVisible()
	{
		if(isFind||isHide)return false;
		return true;
	}
	
	public S_Effect_Large copy_effect_large()
	{
		return new S_Effect_Large(this.image, this.M, this.F, this.A);
	}
	
	public static S_Effect_Large loadEffect_large(String path)
	{
		S_Effect_Large effect = null;
		try
		{
			DataInputStream dis = new DataInputStream(Util.getInputStream(path+".hy"));
			short[][] M = new short[dis.readShort()][4];
			for(int i=0;i<M.length;i++)
			{
				for(int j=0;j<4;j++)
				{
					M[i][j] = dis.readShort();
				}
			}
			short[][][] F = new short[dis.readShort()][][];
			for(int i=0;i<F.length;i++)
			{
				F[i] = new short[dis.readShort()][4];
				for(int j=0;j<F[i].length;j++)
				{
					for(int k=0;k<4;k++)
					{
						F[i][j][k] = dis.readShort();
					}
				}
			}
			short[][] A = new short[dis.readShort()][];
			for(int i=0;i<A.length;i++)
			{
				short[] tmp_Action = new short[dis.readShort()];
				int len = 0;
				for(int j=0;j<tmp_Action.length;j++)
				{
					tmp_Action[j] = dis.readShort();
					if(j< tmp_Action.length>>1)
						len += tmp_Action[j];
				}
				A[i] = new short[len];
				int pos = 0;
				// Expands the run-length row: each count in the first half repeats the matching
				// frame id from the second half.
				for(int j=0;j<tmp_Action.length>>1;j++)
				{
					for(int k=0;k<tmp_Action[j];k++)
					{
						A[i][pos++] = tmp_Action[(tmp_Action.length>>1) + j];
					}
				}
			}
			dis.close();
			Image img = Tools.createImage(path);
			effect = new S_Effect_Large(img, M, F, A);
			
		}catch(IOException e){
			e.printStackTrace();
		}
		return effect;
	}

	public void paintXY(Graphics g)
	{
		if(isHide|isFind)
			return;
		// A frame entry is [module, flag, dx, dy]. The action row maps the frame index to a frame
		// id.
		frameId = A[curA][frameIndex];
		for(int i=0;i<F[frameId].length;i++)
		{
			mi = F[frameId][i][0];
			x = px + F[frameId][i][2];
			y = py + F[frameId][i][3];
			// Flags above 3 adjust x by M[mi][0] and y by M[mi][1], while flags 0 to 3 use the two
			// values the other way round. For example, flag 5 gives x -= M[0] and y -= M[1], and
			// flag 6 leaves x and y unchanged.
			if(F[frameId][i][1] > 3)
			{
				x -= M[mi][0];
				if((F[frameId][i][1]&2) != 0) x += M[mi][0];
				if((F[frameId][i][1]&1) != 0) y -= M[mi][1];
			}else
			{
				if((F[frameId][i][1]&1) != 0) x -= M[mi][1];
				if((F[frameId][i][1]&2) != 0) y -= M[mi][0];
			}
			Draw.drawRegion(g, image, M[mi][2], M[mi][3], M[mi][1], M[mi][0],F[frameId][i][1], x, y);
		}
	}
	
	public void paintXY(Graphics g,int px,int py,int curA)
	{
		this.px = px;
		this.py = py;
		// The frame index is reset only when the action changes, so repeated calls with the same
		// action keep animating.
		if(this.curA!=curA){
			this.frameIndex = 0;
            this.curA = curA;
		}
		
		paintXY(g);
		nextFrame();
	}
	
	/**
	 * 获得当前动作的最大帧数
	 * @param curA
	 * @return
	 */
	public int getMaxFrameIndex(int curA)
	{
		return A[curA].length;
	}
	
	/**
	 * 播放动作
	 * 一般适合SPRITE
	 */
	public void nextAction()
	{
		// Advances one frame every frameFq calls. When frameIndex has run past the end, the
		// advance is forced at once, and nextFrame wraps it to 0.
		timeCount++;
		if(frameIndex>=A[curA].length){
			timeCount = frameFq;
		}
		if(timeCount>=frameFq){
			timeCount = 0;
			nextFrame();
		}
	}
	
	public boolean isLastFrame()
	{
		// True on the last frame and on any index beyond it.
		return frameIndex>=A[curA].length-1;
	}
	
	public void nextFrame()
	{
		// Wraps to 0 after the last frame of the current action.
		frameIndex = ++frameIndex>=A[curA].length? 0:frameIndex;
	}
	
	public void free()
	{
		// After this call the effect cannot be painted.
		M = null;
		F = null;
		A = null;
		image = null;
	}
	
	/**
	 * 绘制某帧的某个模板
	 * @param g
	 * @param mIndex 模板列表索引
	 * @param x 绘制x坐标
	 * @param y 绘制y坐标
	 * @param flip 镜像
	 */
	public void drawMoudle(Graphics g,int mIndex,int x,int y,int flip)
	{
		Draw.drawRegion_screen(g, image, M[mIndex][2], M[mIndex][3], M[mIndex][1], M[mIndex][0], flip, x, y);
	}
	
	/**
	 * 绘制某帧
	 * @param g
	 * @param frameIndex 帧列表索引
	 * @param px 绘制x坐标
	 * @param py 绘制y坐标
	 */
	public void drawFrame(Graphics g,int frameIndex,int px,int py)
	{
		for(int i=0;i<F[frameIndex].length;i++)
		{
			x = F[frameIndex][i][2] + px;
			y = F[frameIndex][i][3] + py;
			flip = (byte) F[frameIndex][i][1];
			mi = F[frameIndex][i][0];
			if(flip > 3)
			{
				x -= M[mi][0];
				if((flip&2) != 0) x += M[mi][0];
				if((flip&1) != 0) y -= M[mi][1];
			}else
			{
				if((flip&1) != 0) x -= M[mi][1];
				if((flip&2) != 0) y -= M[mi][0];
			}
			Draw.drawRegion_screen(g, image, M[mi][2], M[mi][3], M[mi][1], M[mi][0],flip, x, y);
		}
	}
	
}
