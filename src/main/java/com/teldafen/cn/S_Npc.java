/*
 * NPC sprite that takes a task index from byte 13 of its setup record. When that index is above 0,
 * it loads a shared task marker once and draws it after the normal sprite paint, choosing the
 * marker's form by World.taskInfo. It has no per-tick logic.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class S_Npc extends S_MySprite
{	
	public S_Npc(Image img,byte[][] M,byte[][][] F,byte[][] A,short[][] C)
	{
		super(img,M,F,A,C);
	}

	@Override
	public void setState(byte[] info)
	{
		// A byte of 0xFF means no task; any other value is read unsigned.
		if(info[13]==-1)
		{
			taskIndex=-1;
		}
		else
		{
			taskIndex=info[13]&0xff;
		}
		if(taskIndex>0)
		{
			if(Menu_Role.taskTile==null)
			{
				Menu_Role.taskTile=S_Effect_Large.loadEffect_large("u/biaozhi");
			}
		}
	}

	public void paint(Graphics gra)
	{
		super.paint(gra);		
		drawTaskTip(gra);
	}
	
	public void drawTaskTip(Graphics gra)
	{
		if(taskIndex>0)
		{						
			switch(World.taskInfo[taskIndex])
			{
				case 0:
					Menu_Role.taskTile.paintXY(gra, px-Play.viewX, py-Play.viewY, 0);
					break;
				case 1:
					Menu_Role.taskTile.paintXY(gra, px-Play.viewX, py-Play.viewY, 1);
					break;
				case 2:
					Menu_Role.taskTile.paintXY(gra, px-Play.viewX, py-Play.viewY, 2);
					break;
			}
		}
	}
	public void update()
	{
	}
}
