/*
 * Base class for map sprites. It keeps a position, facing, action and frame, and draws each frame
 * from pieces of one shared image through the tables A, F and M; C holds the boxes for each frame.
 * setInfo unpacks a placement record into position, type, view box and id, then passes the same
 * record to the subclass's setState. frameUpdate steps frames through nextAction. paint subtracts
 * the shared camera offset Play.viewX/viewY, can fade the image through alphaLevels, and ends with
 * a face overlay from the shared World.face sprite.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class S_MySprite {

	/**
	 * Indices into a C row: 0 to 3 are the view-box edges that setInfo copies for buildings, boxes
	 * and NPCs, and 4 to 7 are the collision box read by the collidesWith methods.
	 */
	public static final byte A_Top=0;
	public static final byte A_BOTTOM=1;
	public static final byte A_LEFT=2;
	public static final byte A_RIGHT=3;
	public static final byte C_Top=4;
	public static final byte C_BOTTOM=5;
	public static final byte C_LEFT=6;
	public static final byte C_RIGHT=7;
	
	/**
	 * checkSpriteType maps flag bit j (1 to 7) to type j+1, so it can never produce
	 * T_EFFECT_LARGE, T_PET or T_DIALOG, and T_SYSTEM (0) means no type bit was set.
	 */
	public static final byte T_SYSTEM=0;                               // 系统
	public static final byte T_TRIGGER=2;
	public static final byte T_BUILDDING=3;                          // 建筑
	public static final byte T_BOX=4;                                      // 盒子
	public static final byte T_NPC=5;                                     // Npc
	public static final byte T_HERO=6;                                // 英雄
	public static final byte T_ENEMY=7;                              // 敌人
	public static final byte T_BOSS=8;                                 // BOSS
	
	public static final byte T_EFFECT_LARGE=9;

	public static final byte T_PET=10;                                    // 宠物
	public static final byte T_DIALOG=11;
	
	public static final byte D_UP=0;
	public static final byte D_DOWN=1;
	public static final byte D_LEFT=2;
	public static final byte D_RIGHT=3;
	public static final byte D_UP_LEFT=4;
	public static final byte D_UP_RIGHT=5;
	public static final byte D_DOWN_LEFT=6;
	public static final byte D_DOWN_RIGHT=7;
	public static final byte ACTION_STAY=0;
	public static final byte ACTION_WALK=1;
	
	/**
	 * Facing angle in degrees; 270 is the value setDirection gives D_UP.
	 */
	public int degree=270;
	public int px,py,height;
	public int curA;
	public boolean isFightSprite=false;
	public boolean isHide=false;
	public Image imageBuffer=null;
	public boolean isDrawBuffer=false;
	public int bufferIndex;
	public int drawBufferType=0;
	/**
	 * 25 opacity steps from 240 down to 0 for the fade in paint; paint indexes this table with
	 * bufferIndex>>1, so bufferIndex runs no higher than 49 while the fade is in progress.
	 */
	public int alphaLevels[]={240,230,220,210,200,190,180,170,160,150,140,130,120,110,100,90,80,70,60,50,40,30,20,10,0};
	public byte spriteType,direction;
	public short vLeft,vRight,vTop,vBottom,spriteId;
	public byte frameFq=2,timeCount=0,pri=0;
	public Image image;
	/**
	 * A[action][n] is an unsigned frame id. F[frameId] lists pieces as {M row, flip, dx, dy}. Each
	 * M row holds four unsigned bytes passed to Draw.drawRegion_screen, and C[frameId] holds the
	 * eight box edges indexed by A_Top..C_RIGHT.
	 */
	public byte[][] M;
	public byte[][][] F;
	public byte[][] A;
	public short[][] C;
	public int frameIndex;
	public int taskIndex=-1;
	public boolean isFind;

	private int x,y,mi,finishTime,frameId;
	private byte flip,faceAIndex,faceFIndex;
	private boolean isDrawFace=false;
	private byte faceTimeCount=0;
	public boolean isCheckCol;
	public byte pushOn;

	public S_MySprite(){	
	}
	
	public S_MySprite(Image img){
		image=img;
	}
	
	/**
	 * Stores the image and tables as references, so a sprite built by copy shares them with its
	 * source.
	 */
	public S_MySprite(Image img,byte[][] M,byte[][][] F,byte[][] A,short[][] C)
	{			
		image=img;
		this.M=M;
		this.F=F;
		this.A=A;
		this.C=C;		
	}
	
	public void setDegree(int x,int y)
	{	
			degree=Tools.getDegree(x, y);		
	}
	public void setDegree(int degree)
	{		
		this.degree=degree;
	}
	
	public void move_height(int dis)
	{
		height+=dis;
	}
	public void setHeight(int height)
	{
		this.height=height;
	}
	
	/**
	 * Number of frame ids in the action, e.g. 6 for an action listing six frames.
	 */
	public int getMaxFrameIndex(int curA)
	{
		return A[curA].length;
	}	
	
	public void setPosition(int x,int y)
	{
		this.px=x;
		this.py=y;
	}
	public void checkWalkDirection()
	{
		// Sorts the angle into four ranges: (45,135] is down, (135,225] is left and (225,315] is
		// up; everything else, 0 to 45 or above 315, is right. For example, 300 gives D_UP. This
		// method never produces a diagonal code.
		if(degree>45&&degree<=(45+90))
			direction=D_DOWN;
		else if(degree>(45+90)&&degree<=(45+180))
			direction=D_LEFT;
		else if(degree<=(360-45)&&degree>45)
			direction=D_UP;
		else
			direction=D_RIGHT;
	}

	public void setDirection(byte direction)
	{
		this.direction=direction;
		// Diagonals use the 45-degree midpoints, e.g. D_UP_RIGHT becomes 315; an unknown code sets
		// direction but leaves degree unchanged.
		switch(direction)
		{
			case D_UP:
				degree=270;
				break;
			case D_DOWN:
				degree=90;
				break;
			case D_LEFT:
				degree=180;
				break;
			case D_RIGHT:
				degree=0;
				break;
			case D_UP_LEFT:
				degree=180+45;
				break;
			case D_UP_RIGHT:
				degree=360-45;
				break;
			case D_DOWN_LEFT:
				degree=45+90;
				break;
			case D_DOWN_RIGHT:
				degree=90-45;
				break;
		}
	}
	
	/**
	 * info needs at least 14 bytes: [0] action, [1] flags (bit 0 hidden, bits 1 to 7 type), [2..9]
	 * view-box edges as byte pairs, [10..11] id, then a find flag in bit 1 of byte 15, 14 or 13.
	 */
	public void setInfo(short[] xy,byte[] info)
	{
		setPosition(xy[0],xy[1]);
		curA=info[0];

		isHide=(info[1]&1)!=0;
		// A sprite already typed T_DIALOG keeps that type whatever the flags say.
		if(spriteType!=T_DIALOG)
		{
			spriteType=checkSpriteType(info[1]);
		}

		if(spriteType==T_BOSS)
		{
			Play.getInstance().isBossExist=true;
		}
		
		switch(spriteType)
		{
			case T_BUILDDING:
			case T_BOX:
			case T_NPC:
				vTop=getC(A_Top);
				vBottom=getC(A_BOTTOM);
				vLeft=getC(A_LEFT);
				vRight=getC(A_RIGHT);
				// An inverted box from the tables is zeroed, so the default box below replaces it.
				if(!(vTop<=vBottom&&vLeft<=vRight))
				{
					vTop=vBottom=vLeft=vRight=0;
				}
				break;
			default:			
				vTop=(short)(Tools.getDoubleByte(info[2],info[3]));
				vBottom=(short)(Tools.getDoubleByte(info[4],info[5]));
				vLeft=(short)(Tools.getDoubleByte(info[6],info[7]));
				vRight=(short)(Tools.getDoubleByte(info[8],info[9]));
				break;
		}		
		
		// All-zero edges fall back to a 46 by 58 box around the anchor: x from -23 to 23 and y
		// from -35 to 23.
		if(vTop==0&&vBottom==0&&vLeft==0&&vRight==0)
		{
			vBottom=23;
			vLeft=-23;
			vRight=23;
			vTop=-35;
		}
		spriteId=(short)(Tools.getDoubleByte(info[10], info[11]));
	
		// The find flag is read from the last of bytes 13 to 15 that exists, e.g. a 15-byte record
		// uses byte 14.
		if(info.length>=16)
		{
			isFind=(info[15]&2)!=0;
		}
		else
		{
			if(info.length>=15)
			{
				isFind=(info[14]&2)!=0;
			}	
			else
			{
				isFind=(info[13]&2)!=0;
			}	
		}		
		// Called last, so the subclass sees the final position, type and box.
		setState(info);
	}
	
	public abstract void setState(byte[] info);
	/**
	 * Returns j+1 for the lowest set bit j from 1 to 7 and skips bit 0, the hidden flag. For flags
	 * 0x21 the lowest type bit is bit 5, which gives 6 (T_HERO); with no type bit set it returns
	 * 0.
	 */
	public static byte checkSpriteType(byte info)
	{
		info&=0xff;
		for(byte j=1;j<8;j++)
		{
			if((info&(1<<j))!=0)
			{
				return ((byte)(j+1));
			}
		}
		return 0;
	}
	public void move(int x,int y)
	{
		px+=x;
		py+=y;		
	}
	public void setFrameIndex(int index)
	{
		frameIndex=index;
		timeCount=0;
	}
	/**
	 * Moves to the next frame once every frameFq calls; with frameFq 2, the frame changes on every
	 * second call. An out-of-range frameIndex forces an immediate step, and nextFrame wraps it to
	 * 0.
	 */
	public void nextAction()
	{	
		timeCount++;
		if(frameIndex>=A[curA].length)
		{
			timeCount=frameFq;
		}
		if(timeCount>=frameFq)
		{			
			timeCount=0;
			nextFrame();
		}
	}
	
	public void setActionOnce(int curA)
	{
		this.curA=curA;
		this.frameIndex=0;
		timeCount=0;
	}
	public boolean isLastFrame()
	{
		return frameIndex>=A[curA].length-1;
	}
	public void setAction(int curA)
	{
		this.curA=curA;	
	}
	
	/**
	 * Restarts the action only when it changes, so calling this every tick while a key is held
	 * keeps the animation running.
	 */
	public void setAction_keyHold(int curA)
	{	
		if(this.curA!=curA)
		{
			setActionOnce(curA);
		}		
	}
	
	public int getDirection()
	{
		return direction;
	}
	
	public void nextFrame()
	{
		frameIndex=++frameIndex>=A[curA].length?0:frameIndex;
	}
	
	/**
	 * Draws the chosen action frame at world point px,py minus the camera offset, without checking
	 * isHide and without the fade.
	 */
	public void paint(Graphics gra,int curA,int frameIndex,int px,int py)
	{
		frameId=A[curA][frameIndex]&0xff;
		for(int i=0;i<F[frameId].length;i++)
		{
			mi=F[frameId][i][0];
			flip=F[frameId][i][1];
			x=px+F[frameId][i][2]-Play.viewX;
			y=py+F[frameId][i][3]-Play.viewY;
			// For flip values above 3, x moves left by M[mi][0] unless bit 1 is set, and y moves
			// up by M[mi][1] when bit 0 is set. So flip 5 subtracts both and flip 6 leaves the
			// point unchanged. For values 0 to 3, x uses M[mi][1] and y uses M[mi][0] instead.
			if(flip>3)
			{
				x-=M[mi][0]&0xff;
				if((flip&2)!=0)
				{
					x+=M[mi][0]&0xff;
				}
				if((flip&1)!=0)
				{
					y-=M[mi][1]&0xff;
				}
			}
			else
			{
				if((flip&1)!=0)
				{					
					x-=M[mi][1]&0xff;				
				}
				if((flip&2)!=0)
				{				
					y-=M[mi][0]&0xff;
				}										
			}
			Draw.drawRegion_screen(gra,image,M[mi][2]&0xff,M[mi][3]&0xff,M[mi][1]&0xff,M[mi][0]&0xff,flip,x,y);
		}
	}
	
	public void setBubbleFont(int bubbleSpriteId,int runTime,int dialogTextIndex,int[] animal)
	{
		HeroControl.getInstance().setDialogSprite(bubbleSpriteId, runTime, dialogTextIndex, animal);
	}
	
	/**
	 * Starts or stops the fade that paint runs; drawType sets the fade's direction, its speed and
	 * what happens when it ends.
	 */
	public void setDrawAlpha(boolean b, int drawType)
	{		
		bufferIndex=0;
		isDrawBuffer=b;	
		if(!isDrawBuffer)
		{
			imageBuffer=null;
		}
		drawBufferType=drawType;
	}
	
	public void paint(Graphics gra)
	{
		frameId=A[curA][frameIndex]&0xff;	
		if(isDrawBuffer&&bufferIndex!=-1)
		{
			// The alpha image is rebuilt only on even steps, and bufferIndex>>1 selects its alphaLevels
			// entry.
			if(bufferIndex%2==0)
			{
				switch(drawBufferType)
				{
					case 0:
					case 1:
					case 4:
					case 5:
						// Types 0, 1, 4 and 5 step through alphaLevels from 240 down to 0; types 2, 3, 6
						// and 7 step from 0 up to 240.
						imageBuffer=Tools.createAlphaImage(image, alphaLevels[bufferIndex>>1]);
						break;
					case 2:
					case 3:
					case 6:
					case 7:
						imageBuffer=Tools.createAlphaImage(image, alphaLevels[alphaLevels.length-(bufferIndex>>1)-1]);
						break;
				}				
			}
			// Types 0 to 3 add 4 per paint, so they rebuild the image on every paint using every
			// other table entry (13 images in 13 paints). Types 4 to 7 add 1, so they rebuild on
			// every second paint through all 25 entries, over 50 paints.
			bufferIndex+=drawBufferType<4?4:1;
			// When the fade ends, even types set bufferIndex to -1, which freezes the last faded
			// image and keeps drawing it. Odd types go back to the plain image.
			if(bufferIndex>=2*alphaLevels.length)
			{
				switch(drawBufferType)
				{
					case 0:
					case 2:
					case 4:
					case 6:
						bufferIndex=-1;
						break;
					case 1:
					case 3:
					case 5:
					case 7:
						bufferIndex=0;
						isDrawBuffer=false;
						imageBuffer=null;
						break;
				}			
			}
		}
		for(int i=0;i<F[frameId].length;i++)
		{
			mi=F[frameId][i][0];
			flip=F[frameId][i][1];
			x=px+F[frameId][i][2]-Play.viewX;
			y=py+F[frameId][i][3]-Play.viewY;
			if(flip>3)
			{
				x-=M[mi][0]&0xff;
				if((flip&2)!=0)
				{
					x+=M[mi][0]&0xff;
				}
				if((flip&1)!=0)
				{
					y-=M[mi][1]&0xff;
				}
			}
			else
			{
				if((flip&1)!=0)
				{					
					x-=M[mi][1]&0xff;				
				}
				if((flip&2)!=0)
				{				
					y-=M[mi][0]&0xff;
				}
			}
			if(isDrawBuffer)
			{
				Draw.drawRegion_screen(gra,imageBuffer,M[mi][2]&0xff,M[mi][3]&0xff,M[mi][1]&0xff,M[mi][0]&0xff,flip,x,y);			
			}
			else
			{
				Draw.drawRegion_screen(gra,image,M[mi][2]&0xff,M[mi][3]&0xff,M[mi][1]&0xff,M[mi][0]&0xff,flip,x,y);
			}
		}
		// Drawn last, so the face overlay sits on top of the sprite.
		drawFace(gra);
	}

	/**
	 * Builds a new subclass instance that shares ms's image and tables; bosses and enemies both
	 * become S_Enemy. Position and state are not carried over, and other types give null.
	 */
	public static S_MySprite copy(int spriteType,S_MySprite ms)
	{
		S_MySprite tmp=null;	
		switch(spriteType)
		{
			case S_MySprite.T_BOSS:
			case S_MySprite.T_ENEMY:
				tmp=new S_Enemy(ms.image, ms.M,ms.F,ms.A,ms.C);	
				break;
			case S_MySprite.T_BUILDDING:
				tmp=new S_Building(ms.image, ms.M,ms.F,ms.A,ms.C);
				break;
			case S_MySprite.T_BOX:
				tmp=new S_Box(ms.image, ms.M,ms.F,ms.A,ms.C);
				break;
			case S_MySprite.T_NPC:
				tmp=new S_Npc(ms.image, ms.M,ms.F,ms.A,ms.C);
				break;
		}
		return tmp;
	}
	
	public abstract void update();

	/**
	 * The checks run in order. Unhidden enemies with isCheckCol and unhidden bosses are always
	 * visible, while hidden non-triggers and found sprites never are. Any other sprite is visible
	 * only if its v* box overlaps the screen rectangle at the camera offset.
	 */
	public boolean checkVisible()
	{
		if(!isHide&&spriteType==T_ENEMY&&isCheckCol)
		{
			return true;
		}
		else if(!isHide&&spriteType==T_BOSS)
		{
			return true;
		}
		else if(isHide&&spriteType!=S_MySprite.T_TRIGGER)
		{
			return false;
		}
		if(isFind)
		{
			return false;
		}
		return vRight+px>Play.viewX&&vLeft+px<Play.viewX+Screen.SCREEN_WIDTH&&vTop+py<Play.viewY+Screen.SCREEN_HEIGHT&&vBottom+py>Play.viewY;
	}
	public void setVisible(boolean b)
	{		
		this.isHide=!b;
	}		
	
	/**
	 * The comparisons are strict, so boxes whose edges only touch do not collide. This sprite's
	 * collision box is placed at x,y, and ts uses its view box at its own position.
	 */
	public boolean collidesWithVBox(int x,int y,S_MySprite ts)
	{
		return getC(C_Top)+y<ts.vBottom+ts.py&&getC(C_BOTTOM)+y>ts.vTop+ts.py&&getC(C_RIGHT)+x>ts.vLeft+ts.px&&getC(C_LEFT)+x<ts.vRight+ts.px;			
	}	
	
	public boolean collidesWithSprite(int x,int y,S_MySprite s)
	{
		return getC(C_Top)+y<s.getC(C_BOTTOM)+s.py&&getC(C_BOTTOM)+y>s.getC(C_Top)+s.py&&getC(C_RIGHT)+x>s.getC(C_LEFT)+s.px&&getC(C_LEFT)+x<s.getC(C_RIGHT)+s.px;	
	}
	
	/**
	 * Grows this sprite's collision box by fixed on each side; e.g. fixed 2 adds 4 to both its
	 * width and its height.
	 */
	public boolean collidesWithSprite(int x,int y,S_MySprite s,int fixed)
	{
		return getC(C_Top)+y-fixed<s.getC(C_BOTTOM)+s.py&&getC(C_BOTTOM)+y+fixed>s.getC(C_Top)+s.py&&getC(C_RIGHT)+x+fixed>s.getC(C_LEFT)+s.px&&getC(C_LEFT)+x-fixed<s.getC(C_RIGHT)+s.px;	
	}
	
	/**
	 * The box row is chosen by the current frame id, not by the action, so actions that share a
	 * frame also share its box.
	 */
	public short getC(int index)
	{
		return C[A[curA][frameIndex]&0xff][index];
	}
	
	public short getC(int curA,int frameIndex,int index)
	{
		return C[A[curA][frameIndex]&0xff][index];
	}
	
	public void frameUpdate()
	{
		nextAction();
	}
		
	/**
	 * Unlike paint, this subtracts no camera offset and uses px,py as given; hidden or found
	 * sprites draw nothing.
	 */
	public void paintXY(Graphics gra)
	{
		if(isHide|isFind)
		{
			return;
		}		
		frameId=A[curA][frameIndex]&0xff;	
		for(int i=0;i<F[frameId].length;i++)
		{
			flip=F[frameId][i][1];
			mi=F[frameId][i][0];
			x=px+F[frameId][i][2];
			y=py+F[frameId][i][3];
			if(flip>3)
			{//4 5 6 7
				x-=M[mi][0]&0xff;
				if((flip&2)!=0)
				{
					x+=M[mi][0]&0xff;
				}
				if((flip&1)!=0)
				{
					y-=M[mi][1]&0xff;
				}
			}
			else
			{
				if((flip&1)!=0)
				{					
					x-=M[mi][1]&0xff;				
				}
				if((flip&2)!=0)
				{				
					y-=M[mi][0]&0xff;
				}
			}//0 1 3 2
			Draw.drawRegion_screen(gra,image,M[mi][2]&0xff,M[mi][3]&0xff,M[mi][1]&0xff,M[mi][0]&0xff,flip,x,y);
		}
	}
	
	/**
	 * Drops the image and tables, so any later paint or getC on this sprite dereferences null.
	 * Enemies and bosses also release their own data through freeMass.
	 */
	public void free()
	{
		M=null;
		F=null;
		A=null;
		C=null;
		image=null;
		switch(spriteType)
		{
			case T_ENEMY:
			case T_BOSS:
				((S_Enemy)this).freeMass();
				break;
		}
	}
		
	public void paintXY(Graphics gra,int curA,int frameIndex)
	{
		if(isHide|isFind)
		{
			return;
		}		
		paintXY(gra,curA,frameIndex,px,py);
	}
		
	public void paintXY(Graphics gra,int curA,int frameIndex,int px,int py)
	{		
		frameId=A[curA][frameIndex]&0xff;
		for(int i=0;i<F[frameId].length;i++)
		{
			x=px+F[frameId][i][2];
			y=py+F[frameId][i][3];
			flip=F[frameId][i][1];
			mi=F[frameId][i][0];		
			if(flip>3)
			{
				x-=M[mi][0]&0xff;
				if((flip&2)!=0)
				{
					x+=M[mi][0]&0xff;
				}						
				if((flip&1)!=0)
				{
					y-=M[mi][1]&0xff;
				}
			}
			else
			{
				if((flip&1)!=0)
				{					
					x-=M[mi][1]&0xff;				
				}
				if((flip&2)!=0)
				{				
					y-=M[mi][0]&0xff;
				}					
			}		
			Draw.drawRegion_screen(gra,image,M[mi][2]&0xff,M[mi][3]&0xff,M[mi][1]&0xff,M[mi][0]&0xff,flip,x,y);
		}		
	}
	
	/**
	 * Draws one M piece at x,y with the given flip, without the offsets the frame loops apply.
	 */
	public void drawMoudle(Graphics gra,int mIndex,int x,int y,int flip)
	{
		
		Draw.drawRegion_screen(gra,image,M[mIndex][2]&0xff,M[mIndex][3]&0xff,M[mIndex][1]&0xff,M[mIndex][0]&0xff,flip,x,y);
	}	
	
	/**
	 * Here frameIndex is a frame id used directly in F, not a position within an action.
	 */
	public void drawFrame(Graphics gra,int frameIndex,int px,int py)
	{
		for(int i=0;i<F[frameIndex].length;i++)
		{
			x=px+F[frameIndex][i][2];
			y=py+F[frameIndex][i][3];
			flip=F[frameIndex][i][1];
			mi=F[frameIndex][i][0];		
			if(flip>3)
			{
				x-=M[mi][0]&0xff;
				if((flip&2)!=0)
				{
					x+=M[mi][0]&0xff;
				}						
				if((flip&1)!=0)
				{
					y-=M[mi][1]&0xff;
				}
			}
			else
			{
				if((flip&1)!=0)
				{					
					x-=M[mi][1]&0xff;				
				}
				if((flip&2)!=0)
				{				
					y-=M[mi][0]&0xff;
				}					
			}		
			Draw.drawRegion_screen(gra,image,M[mi][2]&0xff,M[mi][3]&0xff,M[mi][1]&0xff,M[mi][0]&0xff,flip,x,y);
		}	
	}
	
	/**
	 * Picks the name table by type; any other type gives an empty string.
	 */
	public static String getSpriteName(byte n_type,byte n_id)
	{
		switch(n_type)
		{
			case S_MySprite.T_HERO:
				return World.heroName[n_id];
			case S_MySprite.T_ENEMY:
			case S_MySprite.T_BOSS:
				return World.enemyName[n_id];
			case S_MySprite.T_NPC:
				return World.npcName[n_id];
		}
		return "";
	}
	
	/**
	 * Paints World.face 5 to the left of and 50 above the anchor, advancing this sprite's own
	 * faceFIndex every frameFq paints. It stops when GameMain.timeCount passes finishTime or when
	 * the frames run out, whichever comes first.
	 */
	public void drawFace(Graphics gra)
	{
		if(this.isDrawFace)
		{
			if(finishTime<GameMain.timeCount)
			{
				isDrawFace=false;
				return;
			}
			if(faceFIndex<World.face.getMaxFrameIndex(faceAIndex))
			{
				World.face.paint(gra, faceAIndex, faceFIndex, px-5, py-50);
				faceTimeCount=++faceTimeCount>=World.face.frameFq?(byte)0:faceTimeCount;
				if(faceTimeCount==0)
				{
					faceFIndex++;
				}
			}
			else
			{
				isDrawFace=false;
			}
		}
	}
	/**
	 * finishTime is the current tick plus the remaining frames times the face's frameFq; e.g. 6
	 * frames starting at index 2 with frameFq 2 end 8 ticks later.
	 */
	public void setFace(int faceAIndex,int index)
	{
		this.faceAIndex=(byte)faceAIndex;
		this.faceFIndex=(byte) index;
		this.isDrawFace=true;
		World.face.setActionOnce(faceAIndex);
		World.face.frameIndex=index;
		finishTime=GameMain.timeCount+(World.face.getMaxFrameIndex(faceAIndex)-index)*World.face.frameFq;
	}	
	/**
	 * Length of one play-through in nextAction calls, e.g. 5 frames at frameFq 2 take 10 calls.
	 */
	public int getActionTime(int actionId)
	{
		return this.getActionLen(actionId)*frameFq;
	}
	public int getActionLen(int actionId)
	{
		return A[actionId].length;
	}
}
