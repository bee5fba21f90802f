/*
 * Runs a sprite's AI script: a table of byte rows whose first byte is an opcode, read from a
 * resource file or supplied by the caller. Each update() call has two phases. cmdHandler executes
 * instant instructions in a loop while runScript is set, and scriptUpdate then ticks the one
 * long-running instruction (delay, move or action script) while runScriptUpdate is set.
 * runScript(), runScriptUpdate() and stopScript() switch between these modes. State-change
 * instructions jump scriptIndex to a state-sign row. Both flags start false, so nothing executes
 * until run() or AI_stateChange is called.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Util;

//脚本命令
public final class AI_Script {
	/**
	 * Row being executed. runScript() moves it forward by one and AI_stateChange can jump it;
	 * nothing here checks it against scriptArray.length.
	 */
	private int scriptIndex = 0;  //执行到第几条指令
	private S_FightSprite ai_Sprite;
	/**
	 * Row layout: byte 0 is the opcode and the rest are operands; a two-byte operand is joined
	 * with Tools.getDoubleByte.
	 */
	private byte[][] scriptArray;  //脚本指令
	/**
	 * The helper methods keep this and runScriptUpdate from both being true; both false means the
	 * script is stopped.
	 */
	private boolean runScript = false;   //脚本是否允许运行
	private boolean runScriptUpdate = false;   //脚本更新是否允许运行
	/**
	 * Scratch registers shared by the instructions. For move, arg[0] holds the remaining ticks,
	 * arg[1] the mode, arg[2] the speed and arg[6] the target index; delay also uses arg[0]. Only
	 * one long-running instruction can therefore be active at a time.
	 */
	private int arg[] = new int[10];
	private int goalX,goalY;   //目标x,y
	/**
	 * Script-visible variables: written by s_setArg and tested by state-change type 9. Indexes 0-4
	 * only.
	 */
	public short[] ai_arg = new short[5];
	private ActionScript actionScript;
	
	public AI_Script(S_FightSprite sprite,int AI_id){
		loadAI(AI_id);
		ai_Sprite = sprite;
		actionScript = new ActionScript(ai_Sprite);
	}
	
	public AI_Script(S_FightSprite sprite,byte[][] array){
		scriptArray = array;
		ai_Sprite = sprite;
		actionScript = new ActionScript(ai_Sprite);
	}
	
	//读取 AI 脚本文件
	private void loadAI(int AI_id) {
		// File layout: an int row count, then for each row a single length byte followed by that
		// many bytes. A length over 127 reads as negative. An IOException is caught and ignored,
		// leaving any unread rows null.
		DataInputStream dis = new DataInputStream(Util.getInputStream("ai/"+AI_id+".hy"));
		try{
			scriptArray = new byte[dis.readInt()][];
			for (int i = 0; i < scriptArray.length; i++) {
				scriptArray[i] = new byte[dis.readByte()];
				for (byte j = 0; j < scriptArray[i].length; j++) {
					scriptArray[i][j] = dis.readByte();
				}
			}
			
			dis.close();
		}catch(IOException er){
		}
	}
	
	//ai 状态转换
	public void AI_stateChange(byte state,int scriptId){
		// -1 means find the first state-sign row whose byte 1 equals state. Because runScript()
		// adds one, execution starts on the row after the sign; a sign at row 7 resumes at row 8.
		// If no sign matches, the index and flags are left unchanged.
		if(scriptId==-1){
			for (int i = 0; i < scriptArray.length; i++) {
				if(scriptArray[i][0]==s_stateSign&&scriptArray[i][1]==state){
					scriptIndex = i;
					runScript();
					break;
				}
			}
		}else{
			// A direct jump also skips the addressed row itself, because runScript() increments.
			scriptIndex = scriptId;
			runScript();
		}
	}
	
	public void AI_stateChange(byte state){
		for (int i = 0; i < scriptArray.length; i++) {
			if(scriptArray[i][0]==s_stateSign&&scriptArray[i][1]==state){
				scriptIndex = i;
				runScript();
				break;
			}
		}
	}
	
	public boolean getRunscript(){
		return runScript||runScriptUpdate;
	}

	public byte[][] getScriptArray() {
		return scriptArray;
	}
	
	/**
	 * The return value tells the caller whether the script is still active after this frame.
	 */
	public boolean update(){
		cmdHandler();
		scriptUpdate();
		
		return runScript||runScriptUpdate;
	}
	
	//脚本命令
	public static final byte s_move = 20;      //移动
	public static final byte s_setAction = 21;  //设置动作
	public static final byte s_setPosition = 22;  //设置位置
	
	private static final byte s_stateSign = 23;   //状态标记命令
	public static final byte s_stateChange = 24;  //状态改变命令

	public static final byte s_setDirection = 27;  //设置方向
	public static final byte s_delay = 28;   //延迟

	public static final byte s_runActionScript = 31;  //执行动作脚本
	public static final byte s_pause = 32;     //暂停
	public static final byte s_runSceneScript = 33; //执行剧情脚本
	public static final byte s_setVisible = 34;  //设置可视
	public static final byte s_getPrize = 35;  //获取奖励
	
	public static final byte s_setTaskInfo = 36; //设置任务计数器
	public static final byte s_addHp = 37; //加血
	public static final byte s_checkMap = 39;   //检查碰撞地图
	public static final byte s_setArg = 40; //设置ai参数
	public static final byte s_setGoalXY = 41; //设置目标坐标
	public static final byte s_callPet = 42;//呼叫同伴
	public static final byte s_transformOver = 43;//变身结束
	public static final byte s_remove = 44; //移除精灵
	public static final byte s_setBubbleFont = 45; //设置新的气泡 
	public static final byte s_setTeam = 46; //设置精灵队伍
	public static final byte s_setFire = 47; //设置火效果
	
	public static final byte s_setNoDrawHp = 48;  //设置不画血条
	public static final byte s_setScreenEffect = 49;  //设置屏幕效果
	public static final byte s_setHeroInfo = 50;  //设置英雄信息
	public static final byte s_setEffect = 51;  //设置透明效果
	public static final byte s_getRandom = 52;//产生随机数


	
	/**
	 * Each case must advance (runScript), hand off to scriptUpdate (runScriptUpdate, which ends
	 * the loop) or stop; any other outcome would re-run the same row forever.
	 */
	private void cmdHandler(){
		while(runScript){
			switch (scriptArray[scriptIndex][0]) {
			case s_runActionScript:
				// The action id comes from bytes 1-2. scriptUpdate then calls actionScript.update
				// once per frame until it reports actionFinish.
				actionScript.checkAction(Tools.getDoubleByte(scriptArray[scriptIndex][1],scriptArray[scriptIndex][2]));
				runScriptUpdate();
				break;
			case s_move:
				// Operands: byte 1 is the direction mode, byte 2 the speed, bytes 3-4 the tick
				// count, and bytes 5-6 the sprite type and index used by mode 13.
				move(scriptArray[scriptIndex][1],
						scriptArray[scriptIndex][2], 
						Tools.getDoubleByte(scriptArray[scriptIndex][3],scriptArray[scriptIndex][4]),
						scriptArray[scriptIndex][5],scriptArray[scriptIndex][6]);
				break;
			case s_setAction:
				ai_Sprite.setActionByActionId(scriptArray[scriptIndex][1]);
				runScript();
				break;
			
			case s_setPosition:   //设置位置 前俩字节是距离 后俩字节是角度(-1为随机角度)
				// >>10 divides each product by 1024. If a trig value is 1024 and the distance is
				// 100, the offset on that axis is 100.
				arg[6] = Tools.getDoubleByte(scriptArray[scriptIndex][4], scriptArray[scriptIndex][5]);
				if(arg[6]==-1){
					arg[6] = Tools.getRandom(0, 359);
				}
				arg[7] = Tools.getDoubleByte(scriptArray[scriptIndex][2], scriptArray[scriptIndex][3]);
				arg[8] = (Tools.cos(arg[6])*arg[7])>>10;
				arg[9] = (Tools.sin(arg[6])*arg[7])>>10;
				
				// Byte 1 picks the anchor for the offset: 0 the hero, 1 the screen centre, 2 the
				// reset point, 3 the current position, 4 the goal point, 5 the nearest enemy, and
				// 6 the sprite named by bytes 6-7.
				switch (scriptArray[scriptIndex][1]) {
				case 0:
					ai_Sprite.setPosition(HeroControl.hero.px+arg[8],HeroControl.hero.py+arg[9]);
					break;
				case 1:
					ai_Sprite.setPosition(Play.viewX+Screen.SCREEN_WIDTH_MID+arg[8],Play.viewY+Screen.SCREEN_HEIGHT_MID+arg[9]);
					break;
				case 2:
					// The cast requires this sprite to be an S_Enemy, as do modes that use the
					// reset point or the prize data.
					ai_Sprite.setPosition(((S_Enemy)ai_Sprite).resetX+arg[8],((S_Enemy)ai_Sprite).resetY+arg[9]);
					break;
				case 3:
					ai_Sprite.setPosition(ai_Sprite.px+arg[8],ai_Sprite.py+arg[9]);
					break;
				case 4:
					ai_Sprite.setPosition(goalX+arg[8],goalY+arg[9]);
					break;
				case 5:
					arg[1] = Play.getNearbyEnemyId(ai_Sprite);
					// With no target (-1) the sprite stays where it is.
					if(arg[1]>=0)
						ai_Sprite.setPosition(Play.fightSprite[arg[1]].px+arg[8],Play.fightSprite[arg[1]].py+arg[9]);
					break;
				case 6:
					arg[1] = Play.getSpriteId(scriptArray[scriptIndex][6], scriptArray[scriptIndex][7]);
					if(arg[1]>=0)
						ai_Sprite.setPosition(Play.fightSprite[arg[1]].px+arg[8],Play.fightSprite[arg[1]].py+arg[9]);
					break;
				default:
					break;
				}
				
				runScript();
				break;
			// A state sign is only a label, so execution that reaches the next state's sign simply
			// steps past it.
			case s_stateSign:
				runScript();
				break;
			case s_delay:
				// Trace for a value of 3: scriptUpdate in the same update() lowers it to 2, the
				// next two calls bring it to 0 and advance, and the following row runs on the
				// fourth call.
				arg[0] = Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2]);
				runScriptUpdate();
				break;
			case s_getPrize:
				// With lv 9: 2*(1+1)*9 + 10*(1+1) = 56.
				int exp = (2*(1+((S_Enemy)ai_Sprite).lv/9)*((S_Enemy)ai_Sprite).lv)+10*(1+((S_Enemy)ai_Sprite).lv/9);
				// The right side is evaluated first. With expTimes 1 and difFireLv[1] under 5000
				// the factor is 100*1*10/10 = 100, so 56 becomes 5600.
				exp*=100*((S_Enemy)ai_Sprite).expTimes*(HeroControl.difFireLv[1]<5000?10:HeroControl.difFireLv[1]<15000?15:20)/10;
				HeroControl.addExp(exp);
				Item.getPrize(((S_Enemy)ai_Sprite).prizeId,ai_Sprite);
				runScript();
				break;
			case s_setFire:
				HeroControl.hero.setEquipFire();
				runScript();
				break;
			case s_setDirection:
				ai_Sprite.setDirection(scriptArray[scriptIndex][1]);
				runScript();
				break;
			case s_stateChange:
				// Operands: byte 1 is the change type, byte 2 the expected comparison, bytes 3-4
				// para, bytes 5-6 paraX and byte 7 the state. A 12-byte row also names a target
				// row in bytes 8-9; otherwise -1 requests a state search. Bytes 8 and 9 double as
				// sprite type and index for type 13.
				checkStateChange(scriptArray[scriptIndex][1],
						scriptArray[scriptIndex][2],
						Tools.getDoubleByte(scriptArray[scriptIndex][3],scriptArray[scriptIndex][4]),
						Tools.getDoubleByte(scriptArray[scriptIndex][5], scriptArray[scriptIndex][6]),
						scriptArray[scriptIndex][7],
						scriptArray[scriptIndex].length==12?Tools.getDoubleByte(scriptArray[scriptIndex][8], scriptArray[scriptIndex][9]):-1,
						scriptArray[scriptIndex][8],scriptArray[scriptIndex][9]
						);
				break;
			case s_runSceneScript:
				// runSceneScript has already advanced the row, so returning leaves the loop with
				// runScript still true; the following row runs on the next update().
				runSceneScript(scriptArray[scriptIndex][1]);
				return;
			case s_pause:
				// The index stays on this row, so run() would execute the pause again. Continuing
				// past it needs AI_stateChange.
				stopScript();
				break;
			case s_transformOver:
				stopScript();
				break;
			case s_remove:
				Play.getInstance().removeSprite(ai_Sprite);
				stopScript();
				break;	
			case s_setScreenEffect:
				// Byte 1 picks the effect and bytes 2-3 give its value: 0 sets the alpha
				// rectangle, 1 sets the shake time, and 2 turns the low swirl on for a value of 1
				// and restarts its timer.
				switch (scriptArray[scriptIndex][1]) {
				case 0:
					Play.getInstance().setAlphaRect(Tools.getDoubleByte(scriptArray[scriptIndex][2], scriptArray[scriptIndex][3]));
					break;
				case 1:
					Play.getInstance().shakeTime =Tools.getDoubleByte(scriptArray[scriptIndex][2], scriptArray[scriptIndex][3]);
					break;
				case 2:
					//进入屏幕低漩涡效果
					Play.getInstance().isLow =Tools.getDoubleByte(scriptArray[scriptIndex][2], scriptArray[scriptIndex][3])==1;
					Play.getInstance().lowTime =0;
					break;
				default:
					break;
				}
				runScript();
				break;	
			case s_setEffect:
				// A byte 3 of -1 applies the effect to this sprite. Otherwise it applies to every
				// mySprite whose type equals byte 3 and whose id equals byte 4. Byte 1 equal to 1
				// enables the effect and byte 2 is its amount.
				if(scriptArray[scriptIndex][3]==-1){
					ai_Sprite.setDrawAlpha(scriptArray[scriptIndex][1]==1,scriptArray[scriptIndex][2]);
				}else{
					for (int i = 0; i < Play.mySprite_len; i++) {
						if(Play.mySprite[i].spriteType==scriptArray[scriptIndex][3]&&Play.mySprite[i].spriteId==scriptArray[scriptIndex][4]){
							Play.mySprite[i].setDrawAlpha(scriptArray[scriptIndex][1]==1,scriptArray[scriptIndex][2]);
						}
					}
				}
				runScript();
				break;	
			case s_setNoDrawHp:
				ai_Sprite.setIsNoDrawHp(scriptArray[scriptIndex][1]==1);
				runScript();
				break;	
			case s_setHeroInfo:
				setHeroInfo(scriptArray[scriptIndex][1],Tools.getDoubleByte(scriptArray[scriptIndex][2], scriptArray[scriptIndex][3]));
				runScript();
				break;	
				
			case s_setTeam:
				ai_Sprite.setTeam(scriptArray[scriptIndex][1]);
				runScript();
				break;	
			case s_setVisible:
				ai_Sprite.setVisible(scriptArray[scriptIndex][1]==1);
				runScript();
				break;
			case s_setTaskInfo:
				// Bytes 1-2 index the counter. Byte 3 selects subtract (-1), set (0) or add (1)
				// using the signed byte 4 (-128..127); other values change nothing but still
				// advance.
				switch (scriptArray[scriptIndex][3]) {
				case -1:
					World.taskInfo[Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2])]-=scriptArray[scriptIndex][4];
					break;
				case 0:
					World.taskInfo[Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2])]=scriptArray[scriptIndex][4];
					break;
				case 1:
					World.taskInfo[Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2])]+=scriptArray[scriptIndex][4];
					break;
				}
				runScript();
				break;
			case s_callPet:
				callPet(scriptArray[scriptIndex][1]);
				runScript();
				break;
				
			case s_checkMap:
				ai_Sprite.collidesWithMap(ai_Sprite.px, ai_Sprite.py);
				runScript();
				break;
				
			case s_getRandom:
				// The random value is stored as a task counter so a later state change of type 4
				// can test it.
				World.taskInfo[Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2])]
				= Tools.getRandom(Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]),Tools.getDoubleByte(scriptArray[scriptIndex][5], scriptArray[scriptIndex][6]));
				runScript();
				break;
				
			case s_setArg:
				setArg(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]));
				runScript();
				break;
			case s_setGoalXY:  
				setGoalXY(Tools.getDoubleByte(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2]),Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]));
				runScript();
				break;
			case s_setBubbleFont:
			
				// Bytes from index 5 on are the sprite info; a first byte of -1 uses this sprite's
				// own type and id instead.
				int[] spriteInfo = new int[scriptArray[scriptIndex].length-5];

				for (int i = 0; i < spriteInfo.length; i++) {
					spriteInfo[i] = scriptArray[scriptIndex][5+i];
				}
				if(scriptArray[scriptIndex][5]==-1){
					HeroControl.getInstance().setDialogSprite(scriptArray[scriptIndex][2],scriptArray[scriptIndex][3],scriptArray[scriptIndex][4], new int[]{ai_Sprite.spriteType,ai_Sprite.spriteId});
				}else{
					HeroControl.getInstance().setDialogSprite(scriptArray[scriptIndex][2],scriptArray[scriptIndex][3],scriptArray[scriptIndex][4], spriteInfo);
				}
				runScript();
				break;
			case s_addHp:
				// Heals byte 1 percent of getInfo(3), the same base compareHp treats as 100%; 20
				// with a base of 500 adds 100. This case has no break and falls into default.
				ai_Sprite.addHp(ai_Sprite.getInfo((byte)3)*scriptArray[scriptIndex][1]/100);
				runScript();
			default:
				break;
			}
		}

	}
	
	/**
	 * type 0 locks keys when para is 0, 1 sets the hero's action, 2 sets the pet, 3 reloads the AI
	 * of every pet sprite with para, and 4 sets isNoFight when para is 1.
	 */
	private void setHeroInfo(int type,int para){
		switch (type) {
		case 0:
			HeroControl.getInstance().isKeyLocked=para==0;
			break;
		case 1:
			HeroControl.hero.setActionByActionId(para);
			break;
		case 2:
			HeroControl.getInstance().setPet(para);
			break;
		case 3:
			for (int i = 0; i < Play.mySprite_len; i++) {
				if(Play.mySprite[i].spriteType==S_MySprite.T_PET){
					((S_MyPet)Play.mySprite[i]).reLoadAi(para);
				}
			}
			break;
		case 4:
			HeroControl.getInstance().isNoFight=para==1;
			break;

		default:
			break;
		}
	}
	
	private void callPet(int petId) {//召唤同伴
	
	}

	//设置ai参数 funcType: -1(减去para),0(设为para),1(加上para),2(取与最近敌人的距离,无敌人时为30000)
	private void setArg(int argIndex,int funcType,int para){
		switch (funcType) {
		case -1:
			ai_arg[argIndex]-=para;
			break;
		case 0:
			ai_arg[argIndex]=(short)para;
			break;
		case 1:
			ai_arg[argIndex]+=para;
			break;
		// Approximates straight-line distance as dy*1024/sin(angle). If the sine is 0, dx is used.
		// If the sine of a 30/40 offset is about 819, this gives 40960/819 = 50. The cast to short
		// wraps anything above 32767.
		case 2:
			arg[1] = Play.getNearbyEnemyId(ai_Sprite); //获取离自己最近的敌人Index
			if(arg[1]>=0){
				arg[4] = Math.abs(ai_Sprite.px-Play.fightSprite[arg[1]].px);
				arg[5] = Math.abs(ai_Sprite.py-Play.fightSprite[arg[1]].py);
				arg[2] = Tools.getDegree(arg[4], arg[5]);
				arg[3] = Tools.sin(arg[2]);
				if(arg[3]>0){
					ai_arg[argIndex]= (short)((arg[5]<<10)/arg[3]);
				}else{
					ai_arg[argIndex]= (short)arg[4];
				}
			}else{
				ai_arg[argIndex]=30000;
			}
			break;
		default:
			break;
		}
	}
	
	//执行剧情脚本，signIndex表示从第几条指令开始执行
	public void runSceneScript(int signIndex){
		// Clears buffs, switches Play into its script state, starts the scene Script at signIndex,
		// then steps this script past the current row.
		ai_Sprite.cleanBuff();
		Play.getInstance().stateChange(Play.STATE_SCRIPT);
		Script.getInstance().runScriptSign(signIndex);
		runScript();
	}
	
	//移动
	private void move(byte dir,byte speed,int time,int spriteType,int spriteIndex){
		// Modes 6-11 are modes 0-5 with pushOn set, so 7 means nearest enemy with pushOn. Modes 12
		// and 13 fall outside that range and keep pushOn at 0.
		if(dir>5&&dir<=11){
			ai_Sprite.pushOn = 1;
			dir-=6;
		}else{
			ai_Sprite.pushOn=0;
		}
		arg[0] = time;
		// Stored after the -6 mapping, because scriptUpdate switches on arg[1] every frame to
		// decide how to track the target.
		arg[1] = dir;
		arg[2] = speed;
		
		switch (arg[1]) {
		case 0:  //多方向随机一个方向
			ai_Sprite.setDirection((byte)Tools.getRandom(0, 3));
			break;
		case 1:
			arg[6] = Play.getNearbyEnemyId(ai_Sprite);
			// With no target the move is skipped: the script advances without walking.
			if(arg[6]==-1){
				runScript();
				return;
			}
			ai_Sprite.setDegree(Play.fightSprite[arg[6]].px-ai_Sprite.px,Play.fightSprite[arg[6]].py-ai_Sprite.py);
			break;
		case 2:
			ai_Sprite.setDegree(((S_Enemy)ai_Sprite).resetX-ai_Sprite.px,((S_Enemy)ai_Sprite).resetY-ai_Sprite.py);
			break;
		case 3:  //保持方向
			break;
		case 4:
			ai_Sprite.setDegree(HeroControl.hero.px-ai_Sprite.px,HeroControl.hero.py-ai_Sprite.py);
			break;
		case 5:
			ai_Sprite.setDegree(goalX-ai_Sprite.px,goalY-ai_Sprite.py);
			break;
		case 12:
			arg[6] = Play.getBossId();
			if(arg[6]==-1){
				runScript();
				return;
			}
			ai_Sprite.setDegree(Play.fightSprite[arg[6]].px-ai_Sprite.px,Play.fightSprite[arg[6]].py-ai_Sprite.py);
			break;
		case 13:
			arg[6] = Play.getSpriteId(spriteType, spriteIndex);
			if(arg[6]==-1){
				runScript();
				return;
			}
			ai_Sprite.setDegree(Play.fightSprite[arg[6]].px-ai_Sprite.px,Play.fightSprite[arg[6]].py-ai_Sprite.py);
			break;
		default:
			break;
		}
		
		// The walk action and direction are set once here; from here on, scriptUpdate moves the
		// sprite each frame.
		ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
		ai_Sprite.checkWalkDirection();
		runScriptUpdate();
	}
	
	//设置目标点
	private void setGoalXY(int x,int y){
		goalX = x;
		goalY = y;
	}
	
	//更新状态改变
	private void checkStateChange(byte changeType,byte compareType,int para,int paraX,byte state,int scriptId,int spriteType,int spriteIndex){
		boolean isStateChange = false;
		switch (changeType) {
		// Jumps unconditionally, so compareType and para are ignored.
		case -1:  //直接改变状态
			AI_stateChange(state,scriptId);
			return;
		case 0:  //根据最近的距离判断
			arg[1] = Play.getNearbyEnemyId(ai_Sprite);
			if(arg[1]>=0){
				if(compareDistanceWithFightSprite(Play.fightSprite[arg[1]],para)==compareType){
					isStateChange = true;
				}
			}
			break;
		case 1:  //根据与初始点的距离判断
			if(compareDistanceWithInit(para)==compareType){
				isStateChange = true;
			}
			
			break;
		case 2:  //判断血量
			if(compareHp(para)==compareType){
				isStateChange = true;
			}
			break;
		case 3:  //判断is按键是否按下
			if(GameMain.isKeyHold(para)){
				isStateChange = true;
			}
			break;
		case 4:  //根据计数信息判断
			if(Tools.compare(World.taskInfo[para],paraX)==compareType){
				isStateChange = true;
			}
			break;
		case 5:  //判断HeroDegree
			if(compareDegreeWithHero(para)==compareType){
				isStateChange = true;
			}
			break;
		case 6:  //判断是否碰撞到地图
			if(ai_Sprite.collidesWithMap(ai_Sprite.px, ai_Sprite.py)){
				isStateChange = true;
			}
			break;
		case 7:  //判断与屏幕之间的距离
			if(compareDistanceWithScreen(para)==compareType){
				isStateChange = true;
			}
			break;
		case 8:  //判断方向
			if(ai_Sprite.direction==para){
				isStateChange = true;
			}
			break;
		case 9:  //判读ai_arg 数值
			if(Tools.compare(ai_arg[para],paraX)==compareType){
				isStateChange = true;
			}
			break;
		case 10:  //根据与hero的距离判断
			if(compareDistanceWithFightSprite(HeroControl.hero, para)==compareType){
				isStateChange = true;
			}
			break;
		case 11:  //根据与目标点的距离判断
			if(compareDistanceWithXY(goalX,goalY,para)==compareType){
				isStateChange = true;
			}
			break;
		case 12:  //根据与boss的距离判断
			arg[1] = Play.getBossId();
			if(arg[1]>=0){
				if(compareDistanceWithFightSprite(Play.fightSprite[arg[1]],para)==compareType){
					isStateChange = true;
				}
			}
			break;
		case 13:  //根据与指定精灵的距离判断
			arg[1] = Play.getSpriteId(spriteType, spriteIndex);
			if(arg[1]>=0){
				if(compareDistanceWithFightSprite(Play.fightSprite[arg[1]], para)==compareType){
					isStateChange = true;
				}
			}
			break;
		default:
			break;
		}
		
		if(isStateChange){
			AI_stateChange(state,scriptId);
		}else{
			runScript();
		}
	}
	
	/**
	 * Measures the hero's bearing relative to the sprite's facing, in 0-359 one way round. Hero at
	 * 10 and facing 350 gives 20, while the reverse gives 340.
	 */
	private int compareDegreeWithHero(int dg){
		int heroDegree = Tools.getDegree(HeroControl.hero.px - ai_Sprite.px, HeroControl.hero.py - ai_Sprite.py);
		heroDegree-=ai_Sprite.degree;
		heroDegree+=360;
		heroDegree%=360;
		
		return Tools.compare(Math.abs(heroDegree),dg);
	}
	
	private int compareDistanceWithScreen(int dis){
		// -1 when the sprite's offset from the screen centre is below SCREEN_WIDTH_MID plus dis on
		// both axes.
		return Math.abs(ai_Sprite.px-Play.viewX-Screen.SCREEN_WIDTH_MID)<(dis+Screen.SCREEN_WIDTH_MID)&&Math.abs(ai_Sprite.py-Play.viewY-Screen.SCREEN_HEIGHT_MID)<(dis+Screen.SCREEN_WIDTH_MID)?-1:1;
	}
	
	private int compareDistanceWithFightSprite(S_FightSprite fs,int dis){
		return compareDistanceWithXY(fs.px,fs.py,dis);
	}
	
	private int compareDistanceWithXY(int x,int y,int dis){
		int fx = Math.abs(ai_Sprite.px-x);
		int fy = Math.abs(ai_Sprite.py-y);
		// An octagonal test: each axis must be under dis and their sum under 1.5*dis. With dis 10,
		// 6/8 sums to 14 and gives -1, while 8/8 sums to 16 and gives 1.
		return (fx+fy)<((dis>>1)+dis)&&fx<dis&&fy<dis?-1:1;
	}
	
	private int compareDistanceWithInit(int dis){
		return compareDistanceWithXY(((S_Enemy)ai_Sprite).resetX,((S_Enemy)ai_Sprite).resetY,dis);
	}
	
	private int compareHp(int per){
		// Integer percent: hp 45 with a base of 200 gives 22.
		return Tools.compare((ai_Sprite.hp*100/ai_Sprite.getInfo((byte)3)),per);
	}
	
	private void scriptUpdate(){
		if(runScriptUpdate){
			switch (scriptArray[scriptIndex][0]) {
			case s_delay:
				arg[0]--;
				if(arg[0]<=0){
					runScript();
				}
				break;
			case s_runActionScript:   //执行动作脚本
				actionScript.update();
				if(actionScript.actionFinish){
					runScript();		
					// Calls update() again so the rows after the action run in this same frame;
					// back-to-back action scripts nest these calls.
					update();  //立即执行下一条指令
				}
				break;
			case s_move:
				// Modes 1 and 4 track a moving target. Within 10 of it the move ends facing the
				// target. Otherwise the sprite turns only when off course by 90 or more: target at
				// 100 while facing 350 differs by 250, which folds to 110, so it turns.
				switch (arg[1]) {
				case 1:   //飞向最近的敌人
					if(arg[6]!=-1){
						if(compareDistanceWithFightSprite(Play.fightSprite[arg[6]],10)==-1){
							arg[0] = 0;
							ai_Sprite.setDegree(Play.fightSprite[arg[6]].px-ai_Sprite.px,Play.fightSprite[arg[6]].py-ai_Sprite.py);
							ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
							ai_Sprite.checkWalkDirection();
							break;
						}
						
						arg[3] = Tools.getSimpleDegree(Play.fightSprite[arg[6]].px - ai_Sprite.px, Play.fightSprite[arg[6]].py - ai_Sprite.py);//求出自身与目标的角度
						arg[4] = Math.abs(arg[3] - ai_Sprite.degree); //求出与自身角度差
						
						if(arg[4]>180)//最大180
							arg[4]=360-arg[4];
						
						if(arg[4]>=90){//如果角度差不小于90,立马转向
							ai_Sprite.setDegree(arg[3]);
							ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
							ai_Sprite.checkWalkDirection();
						}
					}
					break;
				case 4:  //保持英雄方向
					if(compareDistanceWithFightSprite(HeroControl.hero,10)==-1){
						arg[0] = 0;
						ai_Sprite.setDegree(HeroControl.hero.px-ai_Sprite.px,HeroControl.hero.py-ai_Sprite.py);
						ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
						ai_Sprite.checkWalkDirection();
						break;
					}
					
					arg[3] = Tools.getSimpleDegree(HeroControl.hero.px - ai_Sprite.px, HeroControl.hero.py - ai_Sprite.py);//求出自身与英雄的角度
					arg[4] = Math.abs(arg[3] - ai_Sprite.degree); //求出与自身角度差
					
					if(arg[4]>180)//最大180
						arg[4]=360-arg[4];
					
					if(arg[4]>=90){//如果角度差不小于90,立马转向
						ai_Sprite.setDegree(arg[3]);
						ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
						ai_Sprite.checkWalkDirection();
					}
					break;
				case 2:
					// Modes 2 and 5 end the move as soon as the sprite is within 10 of the reset
					// point or the goal.
					if(compareDistanceWithInit(10)==-1){
						arg[0] = 0;
					}
					break;
				case 5:
					if(compareDistanceWithXY(goalX,goalY,10)==-1){
						arg[0] = 0;
					}
					break;
				}
				
				if(arg[0]>0){
					// When walk returns true, tracking stops (mode 0) and the sprite turns 90
					// degrees left or right at random: facing 30 becomes 300 or 120.
					if(ai_Sprite.walk(0, ai_Sprite.direction, arg[2])){
						arg[1] = 0;
						arg[4] = (ai_Sprite.degree+270+Tools.getRandom(0, 1)*180)%360;
						ai_Sprite.setDegree(arg[4]);
						
						ai_Sprite.setActionByActionId(S_MySprite.ACTION_WALK);
						ai_Sprite.checkWalkDirection();
					}
					// Once the count reaches 0, the next update() advances to the following row.
					arg[0]--;
				}else{
					runScript();
				}
				break;
			default:
				break;
			}
			
		}
	}
	
	/**
	 * Unlike runScript(), this does not advance, so execution resumes at the current row (row 0
	 * for a fresh script).
	 */
	public void run(){
		runScriptUpdate = false;
		runScript = true;
	}
	
	private void runScript(){
		runScriptUpdate = false;
		runScript = true;
		scriptIndex++;
	}
	
	private void runScriptUpdate(){
		runScriptUpdate = true;
		runScript = false;	
	}
	
	private void stopScript(){
		runScript = false;
		runScriptUpdate = false;
	}
	
	/**
	 * After this, update() or state changes would dereference the nulled arrays.
	 */
	public void free(){
		scriptArray = null;
		arg = null;
		ai_arg = null;
		actionScript.free();actionScript = null;
	}

	public void setRunActionScript(int actionIndex){
		actionScript.checkAction(actionIndex);
	}
	
	/**
	 * Returns true while the action script is still running; this lets callers drive an action
	 * outside the instruction table.
	 */
	public boolean updateActionScript(){
		actionScript.update();
		return !actionScript.actionFinish;
	}
}
