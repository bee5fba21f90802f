package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public class S_Dialog extends S_MySprite {
	S_MySprite[] dialogSprite;  //气泡针对的sprite
	private int currIndex;	//当前Dialog的dialog索引
	private int currDiaIndex;	//当前Dialog的气泡文字索引 从第个气泡的第一句开始
	public int colorIndex;   //自身的颜色索引
	public int prizeId;
	private int runTime=-1;			//每个气泡固定的显示时间,-1表示按字数计算
	private int currDialogCount=1;		//当前气泡动画播放了几个气泡
	/**
	 * Ticks left for the current bubble. By default it is 10 ticks per character, so a 6-entry
	 * line stays 60 ticks.
	 */
	private int timeCount=20;
	
	public S_Dialog(){
		// The border image is a static field on Menu_Role, so it is loaded only by the first
		// dialog created and then shared.
		if(Menu_Role.bgImg==null){
			Menu_Role.bgImg = Tools.createImage("u/bf");
		}
	}
	
	/**
	 * 设置气泡sprite
	 * @param spriteInfo spriteInfo[0]type spriteInfo[1]id 
	 * spriteInfo[0]!=-2 依次显示气泡到spriteInfo中按(type,id)成对给出的sprite
	 * spriteInfo[0]=-2 依次显示气泡到所有spriteInfo[2]type、spriteInfo[3]id的对象,spriteInfo[1]表示获取多少个对象
	 */
	private void setSprite(int[] spriteInfo){
		// Restarts the dialog at the first target and the first line, showing one bubble at a
		// time.
		isHide=false;
		currIndex=0;
		currDiaIndex=0;
		currDialogCount=1;
		if(spriteInfo[0]==-2){	//寻找spriteType的所有类型
			dialogSprite = new S_MySprite[spriteInfo[1]];
			int tempIndex=0;
			for (int j = 0; j < Play.mySprite.length; j++) {
				if(Play.mySprite[j].spriteType==spriteInfo[2]){
					if(Play.mySprite[j].spriteId==spriteInfo[3]){
						dialogSprite[tempIndex]=Play.mySprite[j];
						tempIndex++;
						if(tempIndex>=dialogSprite.length){
							break;
						}
					}
				}
			}
		}else{
			// The array holds (type, id) pairs, so 6 entries give 3 targets. Each target is
			// resolved by getSprite.
			dialogSprite = new S_MySprite[spriteInfo.length>>1];
			for (int i = 0; i < dialogSprite.length; i++) {
				dialogSprite[i]=getSprite(spriteInfo[(i<<1)],spriteInfo[(i<<1)+1]);
			}
		}
		if(World.bubbleFontStr[spriteId][currDiaIndex].length==1){	//特殊值
			if(World.bubbleFontStr[spriteId][currDiaIndex][0]==208){
				// A first line holding only the 208 marker is given one tick, so the first
				// update() moves past it. This overrides the time the public setSprite set just
				// before it called this method.
				timeCount=1;
			}
		}
	}
	/**
	 * 设置气泡
	 * @param colorIndex 气泡文字颜色
	 * @param spriteInfo spriteInfo[0]type spriteInfo[1]id spriteInfo[2]type ...依次类推
	 */
	public void setSprite(int runTime,int colorIndex,int[] spriteInfo){
		// A fixed runTime is applied to every line. With -1, the first line's time comes from its
		// length.
		if(runTime!=-1){
			this.runTime=runTime;
			timeCount=runTime;
		}else{
			this.runTime=-1;
			timeCount = (World.bubbleFontStr[spriteId][0].length)*10;   //每个字的显示时间为 10
		}
		this.colorIndex = colorIndex;
		setSprite(spriteInfo);
	}
	
	/**
	 * Linear search that returns the first sprite matching both type and id, or null when none
	 * matches.
	 */
	public S_MySprite getSprite(int _spriteType,int _spriteId){
		for (int j = 0; j < Play.mySprite.length; j++) {
			if(Play.mySprite[j].spriteType==_spriteType){
				if(Play.mySprite[j].spriteId==_spriteId){
					return Play.mySprite[j];
				}
			}
		}
		return null;
	}
	@Override
	public void frameUpdate() {

	}

	@Override
	public void setState(byte[] info) {
		// Any state message hides the bubble, whatever info holds.
		isHide=true;
	}
	
	public void paint(Graphics gra){
		if(isHide)return;
		// A 22x22 tile filled with one ARGB value. It is drawn with alpha processing as the
		// bubble's background.
		int[] rgbBuf = new int[22*22];
		for (int i = 0; i < rgbBuf.length; i++) {
			rgbBuf[i]=0x50F8D878;
		}
		for (int i = 0; i < currDialogCount; i++) {
			if(World.bubbleFontStr[spriteId][currDiaIndex-(currDialogCount-i-1)][0]==Menu_Role.WORD_INFO[11][1][0])
				continue;
			int tempIndex;	
			// The target index wraps once past the end. With 3 targets, currIndex 2 and i 1 give
			// target 0.
			if(currIndex+i>=dialogSprite.length){
				tempIndex = currIndex+i-dialogSprite.length;
			}else{
				tempIndex = currIndex+i;
			}
			int tempFontCont = World.bubbleFontStr[spriteId][currDiaIndex-(currDialogCount-i-1)].length;
			// Lines over 8 characters get a fixed 8-by-2 tile bubble starting 44 px left of the
			// sprite. The text is split into the first 8 characters and the rest.
			if(tempFontCont>8){
				for (int j = 0; j < 8; j++) {
					for (int k = 0; k < 2; k++) {
						gra.drawRGB(rgbBuf, 0, 22, (dialogSprite[tempIndex].px-Play.viewX-44)+j*22,(dialogSprite[tempIndex].py-Play.viewY-55-44)+k*22, 22, 22, true);
					}
				}
				drawRGBRect(gra, dialogSprite[tempIndex].px-Play.viewX-44-3, dialogSprite[tempIndex].py-Play.viewY-55-44, 179, 44);
			}else{
				for (int j = 0; j < tempFontCont; j++) {
					// Short lines get one tile per character. A 4-character line starts at px-44
					// and is centered on px. From 5 characters on, the bubble shifts 44 px right:
					// 6 characters start at px-22 and are centered on px+44.
					gra.drawRGB(rgbBuf, 0, 22, (dialogSprite[tempIndex].px-Play.viewX-(tempFontCont<5?tempFontCont*22/2:tempFontCont*22/2-44))+j*22,dialogSprite[tempIndex].py-Play.viewY-55-22, 22, 22, true);
				}
				drawRGBRect(gra, dialogSprite[tempIndex].px-Play.viewX-(tempFontCont<5?tempFontCont*22/2:tempFontCont*22/2-44)-3, dialogSprite[tempIndex].py-Play.viewY-55-22, tempFontCont*22+3, 22);
			}
			switch(colorIndex){
			case 0:
				gra.setColor(0xFFFFFF);
				break;
			case 1:
				gra.setColor(0x000000);
				break;
			}
			if(tempFontCont>8){
				short[] bf1=new short[8];
				for (int j = 0; j < 8; j++) {
					bf1[j]=World.bubbleFontStr[spriteId][currDiaIndex-(currDialogCount-i-1)][j];
				}
				Draw.drawFonts(gra,bf1,-1,dialogSprite[tempIndex].px-Play.viewX+44,dialogSprite[tempIndex].py-Play.viewY-55-22,Graphics.HCENTER|Graphics.VCENTER);
				short[] bf2=new short[World.bubbleFontStr[spriteId][currDiaIndex-(currDialogCount-i-1)].length-8];
				for (int j = 0; j < World.bubbleFontStr[spriteId][currDiaIndex-(currDialogCount-i-1)].length-8; j++) {
					bf2[j]=World.bubbleFontStr[spriteId][currDiaIndex-(currDialogCount-i-1)][j+8];
				}
				Draw.drawFonts(gra,bf2,-1,dialogSprite[tempIndex].px-Play.viewX+44,dialogSprite[tempIndex].py-Play.viewY-55,Graphics.HCENTER|Graphics.VCENTER);
			}else{
				Draw.drawFonts(gra, World.bubbleFontStr[spriteId][currDiaIndex-(currDialogCount-i-1)],-1,dialogSprite[tempIndex].px-Play.viewX+(tempFontCont<5?0:44),dialogSprite[tempIndex].py-Play.viewY-55,Graphics.HCENTER|Graphics.VCENTER);
			}
		}
	}
	
	/**
	 * Frames the rectangle with 3x12 pieces of Menu_Role.bgImg. The sides repeat every 12 px, h/12
	 * times vertically and w/12 times horizontally, and end pieces are drawn at the far corners so
	 * partial lengths are still closed.
	 */
	private void drawRGBRect(Graphics g,int x,int y,int w,int h){
		/********左********/
		for (int i = 0; i < h/12; i++) {
			Draw.drawRegion(g, Menu_Role.bgImg, 0, 0, 3, 12, 0, x,y+i*12);
		}
		/********右********/
		for (int i = 0; i < h/12; i++) {
			Draw.drawRegion(g, Menu_Role.bgImg, 0, 0, 3, 12, 0, x+w,y+i*12);
		}
		/********上********/
		for (int i = 0; i < w/12; i++) {
			Draw.drawRegion(g, Menu_Role.bgImg, 0, 0, 3, 12, 4, (x+3)+i*12,y-3);
		}
		/********下********/
		for (int i = 0; i < w/12; i++) {
			Draw.drawRegion(g, Menu_Role.bgImg, 0, 0, 3, 12, 4, (x+3)+i*12,y+h);
		}
		/********角********/
		Draw.drawRegion(g, Menu_Role.bgImg, 0, 0, 3, 12, 0,x,y+h-12);
		Draw.drawRegion(g, Menu_Role.bgImg, 0, 0, 3, 12, 0,x+w,y+h-12);
		Draw.drawRegion(g, Menu_Role.bgImg, 0, 0, 3, 12, 5,(x+3)+w-12,y-3);
		Draw.drawRegion(g, Menu_Role.bgImg, 0, 0, 3, 12, 5,(x+3)+w-12,y+h);
		/**********右上、左上尖角*************/
		Draw.drawRegion(g, Menu_Role.bgImg, 4,9, 4, 4, 0,x+w-1,y-3);
		Draw.drawRegion(g, Menu_Role.bgImg, 4,9, 4, 4, 2, x,y-3);
		/**********左下尖角*************/
		Draw.drawRegion(g, Menu_Role.bgImg, 4,9, 4, 4, 3, x,y+h-1);
		/**********右下尖角**************/
		Draw.drawRegion(g, Menu_Role.bgImg, 4,9, 4, 4, 1, x+w-1,y+h-1);
		// Draws the 8x8 tail under the bottom edge. For w 179 the offset is ((179-91)>>1)+2 = 46.
		// A 91-wide bubble takes the other branch and also gets 46.
		Draw.drawRegion(g, Menu_Role.bgImg, 4,0, 8, 8, 0, x+(w>=110?(w-3-88>>1)+2:(w-3>>1)+2), y+h+2);
	}
	
	/**
	 * 一次性播放几个气泡
	 */
	public void setDialogCount(int count){
		// Advances over the marker line and the next count lines, leaving currDiaIndex on the last
		// of them; the time is the longest of the count lines shown at 10 ticks per character.
		currDialogCount=count;
		currDiaIndex+=currDialogCount;
		timeCount = (World.bubbleFontStr[spriteId][currDiaIndex-currDialogCount+1].length)*10;
		for (int i = 0; i < currDialogCount-1; i++) {
			if((World.bubbleFontStr[spriteId][currDiaIndex-i].length)*10>timeCount){
				timeCount = (World.bubbleFontStr[spriteId][currDiaIndex-i].length)*10;
			}
		}
	}

	@Override
	public void update() {
		if(isHide)return;
		timeCount--;
		if(timeCount<=0){
			// After a group, the target skips ahead by the count minus one, wrapping once, so the
			// next line goes to the sprite after the last one used.
			if(currDialogCount>1){
				currIndex = currIndex+currDialogCount-1>=dialogSprite.length?currIndex+currDialogCount-1-dialogSprite.length:currIndex+currDialogCount-1;
			}
			currIndex=++currIndex>=dialogSprite.length?0:currIndex;
			currDiaIndex=++currDiaIndex>=World.bubbleFontStr[spriteId].length?0:currDiaIndex;
			if(currDiaIndex==0){
				isHide=true;
			}
			// A line holding only one value 200 to 207 shows the next 2 to 9 lines at once. The
			// value 208 is passed in one tick.
			if(World.bubbleFontStr[spriteId][currDiaIndex].length==1){	//特殊值
				switch(World.bubbleFontStr[spriteId][currDiaIndex][0]){
				case 200:
					setDialogCount(2);
					break;
				case 201:
					setDialogCount(3);
					break;
				case 202:
					setDialogCount(4);
					break;
				case 203:
					setDialogCount(5);
					break;
				case 204:
					setDialogCount(6);
					break;
				case 205:
					setDialogCount(7);
					break;
				case 206:
					setDialogCount(8);
					break;
				case 207:
					setDialogCount(9);
					break;
				case 208:
					currDialogCount=1;
					timeCount=1;
					break;
				default:
					currDialogCount=1;
					timeCount = (World.bubbleFontStr[spriteId][currDiaIndex].length)*10;
					break;
				}
			}else{
				currDialogCount=1;
				timeCount = (World.bubbleFontStr[spriteId][currDiaIndex].length)*10;
			}
			// A fixed runTime replaces every computed time except the single tick set for marker
			// 208.
			if(runTime!=-1){
				if(timeCount!=1){
					timeCount=runTime;
				}
			}
		}
		// The dialog's own position follows the current target, offset by 2 px on each axis.
		px=dialogSprite[currIndex].px+2;
		py=dialogSprite[currIndex].py+2;
	}

}
