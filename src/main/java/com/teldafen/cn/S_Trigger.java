/*
 * Sprite that setState always hides and that ignores update, frame and paint calls.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public final class S_Trigger extends S_MySprite
{
	public void setState(byte[] info)
	{
		this.isHide=true;
	}
	
	public void update()
	{		
	}
	
	public void frameUpdate()
	{
	}
	
	public void paint(Graphics gra)
	{
	}
}
