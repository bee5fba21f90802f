/*
 * Interprets an event script loaded as rows of bytes, where byte 0 of a row is an opcode and the
 * rest are its operands, driving the camera, sprites, dialogs, menus, screen effects and the task
 * flags in World.taskInfo. Each frame, update reads three flags: runScript makes cmdHandler
 * execute instant rows back to back, runScriptUpdate hands one deferred row to scriptUpdate until
 * it calls runScript to move on, and runMultiUpdate steps a batch of parallel deferred rows
 * gathered by a multiMode block. The scratch array arg carries a deferred command's state between
 * frames. Entry points such as runScript(int), checkTrigger, checkDialog, checkScene,
 * checkSceneInit and runScriptSign choose a starting row, and loadScript must have filled
 * eventArray and dialogStr first.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;
import java.lang.reflect.Array;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Util;

/**
 * A single shared instance comes from getInstance, and the interpreter state lives in its fields.
 */
public final class Script {
	/*动画*/
	public static final byte cameraMove = 1;
	public static final byte spriteMove = 2;
	public static final byte setSprite = 3;
	public static final byte setHero = 4;
	public static final byte setItem = 5;
	public static final byte setScreenEffect = 6;
	public static final byte checkInfo = 7;
	public static final byte openMenu = 8;
	public static final byte multiMode = 9;
	public static final byte scriptInit = 10;
	public static final byte scriptDelay = 11;
	public static final byte scriptPause = 12;
	public static final byte gotoScene = 13;
	public static final byte gotoScript = 14;
	public static final byte runSceneAI = 15;	
	public static final byte changeScene = 16;
	public static final byte gameOver = 17;
	public static final byte openDialog = 18;
	public static final byte openTrigger = 19;
	public static final byte inputDialog = 20;
	/**
	 * Flow-control opcodes use byte 1 of the row as a block id, which pairs an if with its else
	 * and endif, and a switch with its cases, breaks, default and end.
	 */
	public static final byte s_if = 29;
	public static final byte s_else = 30;
	public static final byte s_endif = 31;
	public static final byte s_switch = 32;
	public static final byte s_case = 33;
	public static final byte s_break = 34;
	public static final byte s_endSwitch = 35;
	public static final byte s_default = 36;
	/**
	 * These two opcodes attach a label and a jump target to a soft key, or remove them.
	 */
	public static final byte closeKeyFunction = 38;
	public static final byte setKeyFunction = 37;
	/*逻辑*/
	private static final byte cleanBullet = 22;
	private static final byte saveRms = 23;
	public static final byte setQQpoint = 27;
	private static final byte loadPlayerInfo = 40;
	private static final byte win = 39;
	
	/**
	 * A sign row is a label whose byte 1 is the id searched for by lookForSign, gotoScript,
	 * gotoScene, runScriptSign and the soft-key jumps.
	 */
	public static final byte lookForSign = 25;
	private static final byte npcFaceToNpc = 21;
	public static final byte sign = 24;
	public static final byte setTaskState = 26;
	
	
	private static final byte setWorldMap = 28;
	private static final byte setWorldMap_tip = 41;
	private static final byte setWorldMap_IsNight = 42;
	
	
	/**
	 * Created lazily by getInstance.
	 */
	private static Script script;
	
	/**
	 * Scratch registers shared by every command. Their meaning depends on the opcode currently
	 * waiting in scriptUpdate. For timed moves, arg[0] is the frames left and arg[1] is the
	 * sub-type. multiMode keeps all of them for each parallel command.
	 */
	private int[] arg = new int[13];
	/**
	 * Strings read from "s/d<world>.hy"; rows refer to them through two-byte indices.
	 */
	private String[] dialogStr;
	/**
	 * Rows read from "s/e<world>.hy"; byte 0 of each row is the opcode.
	 */
	private byte[][] eventArray;
	/**
	 * Pending experience messages built by addExp as [kind, value] pairs: kind 0 is the experience
	 * change and kind 1 is a new level.
	 */
	private int[][] expDialogs;
	/**
	 * Index of the row being run; loadEvent sets it to -1.
	 */
	private int eventIndex;
	/**
	 * Set when screen effect 5 finds the map already hidden; the next runScript() advance then
	 * shows the map again, so the reappearance waits one row.
	 */
	public boolean isNextRun;
	/**
	 * runScript keeps cmdHandler looping within a frame, runScriptUpdate keeps one row in
	 * scriptUpdate across frames, runMultiUpdate steps saved parallel rows, and runMultiScript
	 * marks that multiUpdate is stepping, which makes the public control methods do nothing.
	 */
	private boolean runScriptUpdate = false,
					runMultiUpdate = false,
					runScript = true,
					runMultiScript = false;
	public static boolean isSceneScript = false;
	/**
	 * Set to 0 by a multiMode 1 row, so the main script waits until the whole batch ends, and to 1
	 * by a multiMode 2 row, so the main script keeps running beside the batch.
	 */
	private byte multiUpdateType = 0;
	
	/**
	 * Up to 20 saved copies of arg, one for each parallel deferred row; slot counter [0] of 0
	 * marks a free or finished slot.
	 */
	private int[][] timeModeArg;
	/**
	 * The opcode that goes with each timeModeArg slot.
	 */
	private byte[] timeModeCmd;
	/**
	 * One past the highest busy slot when the batch was gathered; multiUpdate scans only below it.
	 */
	private int timeModeIndex;

	private World world = World.getInstance();
	
	/**
	 * Becomes true when a multiMode 1 or 2 row starts stepping a batch and false once every slot
	 * has finished; while it is true, a multiMode 0 row gathers no rows.
	 */
	boolean isOverMulti = false;
	/**
	 * Up to five groups of sprite indices for timed moves of sprite types outside the
	 * single-sprite set; a null entry is free, and arg[2] holds the slot number of the group being
	 * moved.
	 */
	private int[][] argEnemy = new int[5][];
	/**
	 * Soft-key slots: index 0 is the left soft key and index 1 the right one, each with a label
	 * and the sign id to jump to.
	 */
	private boolean[] isKeyFunction = new boolean[2];
	private String[] KF_str = new String[2];
	private byte[] KF_sign = new byte[2];
	
	private Script(){}
	
	public static Script getInstance(){
		if(script == null)
			script = new Script();
		return script;
	}
	
	/**
	 * Drops the loaded rows and strings, so loadScript must run again before any script can start.
	 */
	public void free(){
		dialogStr = null;
		eventArray = null;
		isNextRun = false;
	}
	
	/**
	 * Starts at the given row itself, without advancing, so cmdHandler executes that row on the
	 * next update; the call is ignored while multiUpdate is stepping.
	 */
	public void runScript(int eventIndex){
		if(!runMultiScript){
			this.eventIndex = eventIndex;
			Play.getInstance().stateChange(Play.STATE_SCRIPT);
			runScriptUpdate = false;
			runScript = true;
		}
	}
	
	/**
	 * Finishes the current row and moves to the next one. The runMultiScript guard stops parallel
	 * rows that end inside multiUpdate from moving the main script's eventIndex.
	 */
	public void runScript(){
		if(!runMultiScript){
			runScriptUpdate = false;
			runScript = true;
			eventIndex ++;
			if(isNextRun){
				Map.getInstance().isVisible = true;
				isNextRun = false;
			}
		}
	}
	
	/**
	 * Halts both the instant loop and the deferred row, and restarts the hero's timer from the
	 * current time.
	 */
	public void stopScript(){
		if(!runMultiScript){
			runScript = false;
			runScriptUpdate = false;
			HeroControl.getInstance().startTime = System.currentTimeMillis();
		}
	}
	
	
	/**
	 * Defers the current row: the while loop in update ends, and scriptUpdate keeps handling this
	 * row each frame until it calls runScript().
	 */
	private void runScriptUpdate(){
		if(!runMultiScript){
			runScriptUpdate = true;
			runScript = false;
		}
	}
	
	/**
	 * Steps past the multiMode 1 or 2 row and starts stepping the batch. Type 0 parks the main
	 * loop, and type 1 lets the main loop go on at the next row.
	 */
	private void runMultiUpdate(){
		runMultiUpdate = true;
		eventIndex ++;
		isOverMulti = true;
		switch(multiUpdateType){
		case 0:
			runScript = false;	break;
		case 1:
			runScript = true;	break;
		}
	}

	
	/**
	 * Runs instant commands back to back until one stops or defers, then advances any parallel
	 * commands, then the single deferred command. Order matters: cmdHandler may set
	 * runScriptUpdate for this very frame.
	 */
	public void update(){
		while(runScript)
			cmdHandler();
		multiUpdate();
		scriptUpdate();
	}
	
	/**
	 * Steps every busy parallel slot once. For each one it writes the slot's opcode into byte 0 of
	 * the current row and points arg at the slot's own array, because scriptUpdate reads both; the
	 * slot's countdown is then written straight into timeModeArg[i]. Afterwards the row byte and
	 * arg are put back.
	 */
	private void multiUpdate(){
		if(!runMultiUpdate) return;
		// While this is true, runScript() calls made by finished parallel rows inside scriptUpdate
		// do nothing, so they never advance eventIndex.
		runMultiScript = true;
		boolean isOver = true;
		// Saved so that under type 1 the main script's own deferred row carries on after the slots
		// are stepped.
		boolean isRunScriptUpdate = runScriptUpdate;
		byte cmd = eventArray[eventIndex][0];
		int[] cmdArg = arg;
		for(int i = 0; i < timeModeIndex; i++){
			// A slot is stepped only while its frame counter is positive; one that reached 0 last
			// frame is skipped from now on.
			if(timeModeArg[i][0] > 0){
				eventArray[eventIndex][0] = timeModeCmd[i];
				arg = timeModeArg[i];
				runScriptUpdate = true;
				scriptUpdate();
				isOver = false;
			}
		}
		eventArray[eventIndex][0] = cmd;
		arg = cmdArg;
		runScriptUpdate = false;
		runMultiScript = false;
		// Once every slot is done, the slots and enemy groups are released. Under type 0 the main
		// loop resumes at the row after the multiMode 1 row, which runMultiUpdate already stepped
		// to.
		if(isOver){
			timeModeArg = null;
			timeModeCmd =null;
			for (int i = 0; i < argEnemy.length; i++) {
				argEnemy[i]=null;
			}
			runMultiUpdate = false;
			isOverMulti = false;
			switch(multiUpdateType){
			case 0:
				runScript = true;	break;
			}
		}
		// Under type 0 the main deferred flag stays cleared; under type 1 it gets back the value
		// it had before stepping.
		if(multiUpdateType == 1)
			runScriptUpdate = isRunScriptUpdate;
	}
	
	
	/**
	 * Handles the single deferred row, or a parallel slot that multiUpdate has swapped in, once
	 * per frame. Each case waits or counts down, then calls runScript() to finish.
	 */
	private void scriptUpdate(){
		if(!runScriptUpdate) return;
		switch(eventArray[eventIndex][0]){
//==========================================视野移动		
		case cameraMove:
			if(arg[1] == 3){
				runScript();	break;
			}
			// Sub-types 0 and 2 recompute the step each frame as remaining distance divided by
			// frames left, so the last frame closes any remainder. For example, going from 0 to 10
			// in 4 frames gives steps of 2, 2, 3 and 3.
			switch(arg[1]){
			case 0:
				arg[5] = (arg[2] - Play.viewX) / arg[0];
				arg[6] = (arg[3] - Play.viewY) / arg[0];	break;
			case 2:
				arg[5] = (Play.mySprite[arg[4]].px - Screen.SCREEN_WIDTH_MID - Play.viewX) / arg[0];
				arg[6] = (Play.mySprite[arg[4]].py - Screen.SCREEN_HEIGHT_MID - Play.viewY) / arg[0];	break;
			}
			Play.viewX += arg[5];
			Play.viewY += arg[6];
			// Keeps the view between 0 and map size minus screen size, or at 0 when the map is
			// smaller than the screen.
			Play.viewX = (Play.viewX < 0) ? 0 : (Play.viewX > Map.getInstance().mapWidth - Screen.SCREEN_WIDTH) ? ((Map.getInstance().mapWidth - Screen.SCREEN_WIDTH) > 0 ? (Map.getInstance().mapWidth - Screen.SCREEN_WIDTH) : 0)  : Play.viewX;
			Play.viewY = (Play.viewY < 0) ? 0 : (Play.viewY > Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT) ? ((Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT) > 0 ? (Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT) : 0) : Play.viewY;
			arg[0]--;
			if(arg[0] <= 0){
				runScript();	break;
			}	break;
			
//==========================================精灵移动
		case spriteMove:
			// Sub-types: 0 moves to the point arg[3],arg[4], 1 adds the fixed step arg[3],arg[4]
			// each frame, 2 moves toward sprite arg[8], 3 and 4 move toward the screen point
			// arg[8],arg[9] offset by the current view, and 5 moves toward sprite arg[8] plus
			// offset arg[11],arg[12]. Each step is remaining distance divided by frames left.
			switch(arg[1]){
			case 0:
				if(arg[10] == S_MySprite.T_ENEMY){
					arg[6] = (arg[3] - Play.mySprite[argEnemy[arg[2]][0]].px) / arg[0];
					arg[7] = (arg[4] - Play.mySprite[argEnemy[arg[2]][0]].py) / arg[0];
				}else{
					arg[6] = (arg[3] - Play.mySprite[arg[2]].px) / arg[0];
					arg[7] = (arg[4] - Play.mySprite[arg[2]].py) / arg[0];	
				}
				break;
			case 1:
				arg[6] = arg[3];
				arg[7] = arg[4];	break;
			case 2:
				if(arg[10] == S_MySprite.T_ENEMY){
					arg[6] = (Play.mySprite[arg[8]].px - Play.mySprite[argEnemy[arg[2]][0]].px) / arg[0];
					arg[7] = (Play.mySprite[arg[8]].py - Play.mySprite[argEnemy[arg[2]][0]].py) / arg[0];
				}else{
					arg[6] = (Play.mySprite[arg[8]].px - Play.mySprite[arg[2]].px) / arg[0];
					arg[7] = (Play.mySprite[arg[8]].py - Play.mySprite[arg[2]].py) / arg[0];	
				}
				break;
			case 3:
			case 4:
				if(arg[10] == S_MySprite.T_ENEMY){
					arg[6] = (Play.viewX + arg[8] - Play.mySprite[argEnemy[arg[2]][0]].px) / arg[0];
					arg[7] = (Play.viewY + arg[9] - Play.mySprite[argEnemy[arg[2]][0]].py) / arg[0];
				}else{
					arg[6] = (Play.viewX + arg[8] - Play.mySprite[arg[2]].px) / arg[0];
					arg[7] = (Play.viewY + arg[9] - Play.mySprite[arg[2]].py) / arg[0];	
				}
				break;
			case 5:
				// An enemy group (type 7) keeps its argEnemy slot in arg[2]; its first member leads.
				int lead = arg[10] == S_MySprite.T_ENEMY ? argEnemy[arg[2]][0] : arg[2];
				arg[6] = (Play.mySprite[arg[8]].px + arg[11] - Play.mySprite[lead].px) / arg[0];
				arg[7] = (Play.mySprite[arg[8]].py + arg[12] - Play.mySprite[lead].py) / arg[0];
				break;
			}
			// Building, NPC, hero, boss and pet types move the single sprite arg[2]. Other types
			// move every member of argEnemy group arg[2] by the same step. The camera follows only
			// when the sub-type is not 3 and arg[5], the grid index, is 0.
			switch(arg[10]){
			case S_MySprite.T_BUILDDING:case S_MySprite.T_NPC:case S_MySprite.T_HERO:case S_MySprite.T_BOSS:case S_MySprite.T_PET:
				Play.mySprite[arg[2]].move(arg[6], arg[7]);
				if(arg[1] != 3 && arg[5] == 0)
					Play.viewPointUpdate(Play.mySprite[arg[2]].px, Play.mySprite[arg[2]].py);
				break;
			default:
				if(arg[0] == 0){
					Play.mySprite[arg[2]].move(arg[6], arg[7]);
					if(arg[1] != 3 && arg[5] == 0)
						Play.viewPointUpdate(Play.mySprite[arg[2]].px, Play.mySprite[arg[2]].py);
				}else{
					if(argEnemy[arg[2]] != null){
						for (int i = 0; i < argEnemy[arg[2]].length; i++) {
							Play.mySprite[argEnemy[arg[2]][i]].move(arg[6], arg[7]);
						}
						if(argEnemy[arg[2]].length == 1)
							if(arg[1] != 3 && arg[5] == 0)
								Play.viewPointUpdate(Play.mySprite[argEnemy[arg[2]][0]].px, Play.mySprite[argEnemy[arg[2]][0]].py);
						// The group slot is released on its last frame so a later timed move can
						// reuse it.
						if(arg[0] <= 1)
							argEnemy[arg[2]] = null;
					}
				}	break;
			}
			arg[0]--;
			if(arg[0] <= 0){
				runScript();	break;
			}	break;
		// Counts down the face-animation frames that setSprite type 2 put in arg[0].
		case setSprite:
			arg[0]--;
			if(arg[0] <= 0){
				runScript();	break;
			}	break;

//============================================主角相关			
		case setHero:
			switch(arg[1]){
			case 1:
				// Calls the hero's turn-back step once per frame while the row is deferred.
				HeroControl.getInstance().turnBacking();	break;
			case 2:
				// A message is set only while no dialog is drawn, so each one waits for the
				// previous one to close.
				if(!Play.isDrawDialog){
					// arg[0] walks the expDialogs entries and arg[2] is their count. Each entry waits
					// for the previous dialog to close.
					if(arg[0] < arg[2]){
						switch(expDialogs[arg[0]][0]){
						case 0:
							// A negative change is shown under the loss label as a positive
							// number, so -500 displays 500.
							Dialog.getInstance().setDialog(World.heroName[HeroControl.currHeroIndex[0]].toCharArray(), expDialogs[arg[0]][1] < 0 ? ("失去经验:" + (-expDialogs[arg[0]][1])).toCharArray() : ("获得经验:" + expDialogs[arg[0]][1]).toCharArray());	break;
						case 1:
							Dialog.getInstance().setDialog(World.heroName[HeroControl.currHeroIndex[0]].toCharArray(), ("升级到:" + expDialogs[arg[0]][1] + "级！").toCharArray());	break;
						}				
						arg[0] ++;
					}else{
						expDialogs = null;
						runScript();	break;
					}
				}	break;
			default:
				break;
			}	break;
//============================================道具处理			
		case setItem:
			switch(arg[1]){
			case 0:
				// Waits until the dialog opened by getPrize has closed.
				if(!Play.isDrawDialog){
					runScript();	break;
				}	break;
			}	break;
//============================================画面效果			
		case setScreenEffect:
			switch(arg[1]){
			case 0:
				// Sub-type 0 waits for the fade started by setScreenDark to end; sub-type 1 counts
				// down the shake frames.
				if(!GameMain.getInstance().isScreenDark){
					runScript();	break;
				}	break;
			case 1:
				arg[0] --;
				if(arg[0] <= 0){
					runScript();	break;
				}	break;
			}	break;

//============================================按键菜单			
		case openMenu:
			int tempChooseIndex;
			// Each menu sub-type polls its own screen every frame and moves on once that screen
			// reports it is closed or a choice is made.
			switch(arg[1]){
			case 0:
				// A result of 0 or more is the chosen option; it is stored in the task slot named
				// by bytes 2 and 3 of the row.
				tempChooseIndex = Play.getInstance().keyChooseMenu();
				if(tempChooseIndex >= 0){
					World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = tempChooseIndex;
					runScript();	
				}	break;
			case 1:
				if(!Sms.getInstance().keySmsShop()){
					Play.isSmsShop = false;
					runScript();	break;
				}	break;
			case 2:
				if(!Play.isOpenShop){
					runScript();	break;
				}
				Menu_Role.getInstance().keyShop();	break;				
			case 3:
				if(Menu_Role.isDrawTitles){
					Play.freshBg();
					Menu_Role.getInstance().keyTitles();	break;
				}
				// Calling update() straight after runScript() runs the following rows in this same
				// frame instead of the next; multiUpdate also runs a second time this frame.
				runScript();
				update();	break;
			case 4:
				if(Play.isWorldmap){
					// A non-negative result from the world map requests a scene load while the row
					// stays current.
					if(Menu_Role.getInstance().keyWorldMap() != -1)
						Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);
					break;
				}
				runScript();
				update();	break;
			case 5:
				// A script menu opened by openMenu 5 with byte 2 equal to 1 leaves the row at
				// once; otherwise the row waits until the role menu returns to state 0.
				if(Play.scriptMenuIndex == 1){
					runScript();
					update();	break;
				}
				if(Menu_Role.getInstance().menuState == 0){
					runScript();
					update();
					Play.isScriptMenu = false;
					break;
				}
				Menu_Role.getInstance().update();	break;
			case 6:
				if(!Menu_Role.getInstance().keyView()){
					runScript();
					update();
					Play.isOpenView = false;
				}	break;
			case 7:
				int tempIndex = Play.getInstance().keyChooseBox();
				if(tempIndex != -1){
					// Stores the box chosen and also a value from Tools.getRandom(0, 4) in the
					// task slot named by bytes 4 and 5.
					World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = tempIndex;
					World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5])] = Tools.getRandom(0, 4);
					runScript();
				}	break;
			case 8:
				// The timer was started in cmdHandler, so this sub-type only moves on one frame
				// later.
				runScript();	break;
			}	break;

//=============================================延时			
		case scriptDelay:
			// arg[0] holds the frames still to wait, set by scriptDelay.
			arg[0]--;
			if(arg[0] <= 0){
				runScript();	break;
			}	break;

//=============================================等待渐黑结束后切换场景			
		case changeScene:
			// Once the fade has ended, the keys are unlocked, a scene load is requested,
			// eventIndex is reset to 0 and the script is stopped.
			if(!GameMain.getInstance().isScreenDark){
				HeroControl.getInstance().isKeyLocked = false;
				Play.getInstance().stateChange(Play.STATE_LOAD_SCENE);
				GameMain.getInstance().isDrawScreenDark = false;
				eventIndex = 0;
				stopScript();
			}	break;

//=============================================对话头像动画，对话关闭后继续			
		case inputDialog:
			// While the speaker's face plays action 8, its last frame switches it to action 10
			// from frame 0. The row moves on as soon as the dialog closes.
			if(Play.isDrawFace && World.face.curA == 8){
				if(World.face.isLastFrame()){
					World.face.curA = 10;
					World.face.frameIndex = 0;
				}
				World.face.nextAction();
			}
			if(!Play.isDrawDialog){
				Play.isDrawFace = false;
				runScript();
			}	break;
		}
		
	}
	
	/**
	 * keyFunctionType selects slot 0, the left soft key, or slot 1, the right one; any other value
	 * is outside both arrays.
	 */
	private void setKeyFunction(byte keyFunctionType, String kfs, byte kfSign){
		isKeyFunction[keyFunctionType] = true;
		KF_str[keyFunctionType] = kfs;
		KF_sign[keyFunctionType] = kfSign;
	}
	/**
	 * Clears the flag and label; the stored sign stays until the next setKeyFunction call.
	 */
	private void closeKeyFunction(byte keyFunctionType){
		isKeyFunction[keyFunctionType] = false;
		KF_str[keyFunctionType] = null;
	}
	/**
	 * Each label is drawn twice, first in white and then in red one pixel up and to the left,
	 * which gives the red text a white edge.
	 */
	public void drawKeyFunction(Graphics gra){
		if(isKeyFunction[0]){
			Draw.drawString(gra, KF_str[0], 5, 355, 68, 0xffffff);
			Draw.drawString(gra, KF_str[0], 4, 354, 68, 0xc10308);
		}
		if(isKeyFunction[1]){
			Draw.drawString(gra, KF_str[1], 635, 355, 72, 0xffffff);
			Draw.drawString(gra, KF_str[1], 634, 354, 72, 0xc10308);
		}
	}
	/**
	 * Pressing an active soft key jumps the script to that slot's sign row through runScriptSign.
	 */
	public void keyKeyFunction(){
		if(isKeyFunction[0])
			if(GameMain.isKeyPressed(Data.KEY_LEFT_SOFT)){
				runScriptSign(KF_sign[0]);
			}
		if(isKeyFunction[1])
			if(GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)){
				runScriptSign(KF_sign[1]);
			}
	}
	
	/**
	 * Loads "s/d<n>.hy" for the strings and then "s/e<n>.hy" for the rows of world n.
	 */
	public void loadScript(int worldIndex){
		loadDialog("d" + worldIndex);
		loadEvent("e" + worldIndex);
	}
	
	
	private void loadDialog(String url){
		// If reading throws an IOException, the exception is ignored and dialogStr keeps its
		// previous value.
		try (DataInputStream dis = new DataInputStream(Util.getInputStream("s/" + url + ".hy"))) {
			dialogStr = Tools.read(dis, dialogStr);
		} catch (IOException e) {}
	}
	
	private void loadEvent(String url){
		// Set to -1 so that a plain runScript() advance lands on row 0.
		eventIndex = -1;
		try (DataInputStream dis = new DataInputStream(Util.getInputStream("s/" + url + ".hy"))) {
			eventArray = Tools.read(dis, eventArray);
		} catch (IOException e) {}
	}

	/**
	 * Trigger row layout: [openTrigger, taskId, n, then n triples of taskInfo index high byte, low
	 * byte, expected value]; with n = 2 the triples sit in bytes 3 to 5 and 6 to 8. The first row
	 * whose conditions all match is chosen, and runScript() starts at the row after it, so the
	 * trigger row itself is only a header. If no row matches, nothing happens.
	 */
	public void checkTrigger(int taskId){
		boolean pass;
		for (int i = 0; i < eventArray.length; i++)
			if(eventArray[i][0] == openTrigger && eventArray[i][1] == taskId){
				pass = true;
				for (int j = 0; j < eventArray[i][2]; j++)
					if(World.taskInfo[Tools.getDoubleByte(eventArray[i][j * 3 + 3], eventArray[i][j * 3 + 4])] != eventArray[i][j * 3 + 5]){
						pass = false;
						break;
					}
				if(pass){
					eventIndex = i;
					Play.getInstance().stateChange(Play.STATE_SCRIPT);
					runScript();	break;
				}
			}

	}
	
	/**
	 * Dialog row layout: [openDialog, type, id, n, then triples starting at byte 4]. The first row
	 * that matches starts at the row after it; with no match, pauseScript returns play to the
	 * scene state.
	 */
	public void checkDialog(int type, int id){
		boolean pass;
		for (int i = 0; i < eventArray.length; i++)
			if(eventArray[i][0] == openDialog && eventArray[i][1] == type && eventArray[i][2] == id){
				pass = true;
				for (int j = 0; j < eventArray[i][3]; j++)
					if(World.taskInfo[Tools.getDoubleByte(eventArray[i][j * 3 + 4], eventArray[i][j * 3 + 5])] != eventArray[i][j * 3 + 6]){
						pass = false;
						break;
					}
				if(pass){
					eventIndex = i;
					Play.getInstance().stateChange(Play.STATE_SCRIPT);
					runScript();	return;
				}
			}
		pauseScript();
	}

	/**
	 * Setting eventIndex to i - 1 makes runScript() land on the changeScene row itself, so
	 * cmdHandler executes it. Only the first row for the door type is used, and the hero is set
	 * walking while the pressed key is cleared.
	 */
	public void checkScene(byte doorType){
		for (int i = 0; i < eventArray.length; i++)
			if(eventArray[i][0] == changeScene && eventArray[i][1] == doorType){
				eventIndex = i - 1;
				HeroControl.hero.setActionByActionId(S_MySprite.ACTION_WALK);
				GameMain.key = 0;
				Play.getInstance().stateChange(Play.STATE_SCRIPT);
				runScript();	return;
			}
	}
	
//============================================事件触发器	
	private void cmdHandler(){
		switch(eventArray[eventIndex][0]){
		
		case cameraMove:
			// Operands: sub-type in byte 1, then x, y and time as two-byte values from bytes 2 to
			// 7.
			cameraMove(eventArray[eventIndex][1], Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]), Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]), Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7]));	break;
		case spriteMove:
			// Sub-types 5 and above use longer rows, with a second sprite type and id in bytes 4
			// to 7, time in 8 and 9, action in 10, grid in 11, and an x,y offset in bytes 12 to
			// 15.
			if(eventArray[eventIndex][1] >= 5)
				spriteMove(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]), Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7]), Tools.getDoubleByte(eventArray[eventIndex][8], eventArray[eventIndex][9]), Tools.getUnsignedByte(eventArray[eventIndex][10]), eventArray[eventIndex][11], Tools.getDoubleByte(eventArray[eventIndex][12], eventArray[eventIndex][13]), Tools.getDoubleByte(eventArray[eventIndex][14], eventArray[eventIndex][15]));
			else
				spriteMove(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]), Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7]), Tools.getDoubleByte(eventArray[eventIndex][8], eventArray[eventIndex][9]), Tools.getUnsignedByte(eventArray[eventIndex][10]), eventArray[eventIndex][11]);	break;
		case setSprite:
			// Sub-type 7 sets draw alpha on every matching sprite: byte 2 equal to 1 turns it on
			// and byte 3 is the value; sprite type and id are in bytes 4 and 5.
			if(eventArray[eventIndex][1] == 7){
				for (int i = 0; i < Play.mySprite_len    ; i++) {
					if(Play.mySprite[i].spriteType == eventArray[eventIndex][4] && Play.mySprite[i].spriteId == eventArray[eventIndex][5])
						Play.mySprite[i].setDrawAlpha(eventArray[eventIndex][2] == 1, eventArray[eventIndex][3]);
				}
				runScript();	break;
			}
			
			// Sub-type 6 copies every byte from byte 5 onward into an int array for the hero's
			// dialog sprite; the bytes keep their sign.
			if(eventArray[eventIndex][1] == 6){
				int[] spriteInfo = new int[eventArray[eventIndex].length - 5];
				for (int i = 0; i < spriteInfo.length; i++) {
					spriteInfo[i] = eventArray[eventIndex][i + 5];
				}
				HeroControl.getInstance().setDialogSprite(eventArray[eventIndex][2], eventArray[eventIndex][3], eventArray[eventIndex][4], spriteInfo);
				runScript();	break;
			}
			
			setSprite(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], eventArray[eventIndex][4]);	break;
	
		case setHero:
			switch(eventArray[eventIndex][1]){
			// Sets the level, applies lvUp(0) and then clears the experience.
			case 0: 
				HeroControl.lv = eventArray[eventIndex][2];
				HeroControl.lvUp(0);
				HeroControl.exp = 0;
				break;
			case 1:
				arg[1] = 1;
				HeroControl.getInstance().turnBack(eventArray[eventIndex][2]);	break;
			case 2:
				// Experience is a 24-bit value from bytes 2 to 4 multiplied by 10000, so the bytes
				// 0, 0, 3 give 30000.
				addExp(((eventArray[eventIndex][2] & 0xff) << 16 | (eventArray[eventIndex][3] & 0xff) << 8 | (eventArray[eventIndex][4]) & 0xff) * 10000);
				// Its dialogs show from scriptUpdate, which then goes on to the next row.
				if(runScriptUpdate)
					return;
				break;
			case 3:
				HeroControl.lvUp(0);	break;
			case 5:
				HeroControl.getInstance().setHeroPet(eventArray[eventIndex][2]);	break;
			case 6:
				for(int i = 0; i < Play.mySprite_len; i++)
					if(Play.mySprite[i].spriteType == S_MySprite.T_PET)
						((S_MyPet)Play.mySprite[i]).reLoadAi(Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]));	break;
			case 7:
				Play.getInstance().isDrawPet = eventArray[eventIndex][2] == 1;	break;
			case 8:
				HeroControl.getInstance().isNoFight = eventArray[eventIndex][2] == 1;	break;
			}
			// After any setHero sub-type, a hero transformation that is still in progress defers
			// the row to scriptUpdate instead of moving on.
			if(!HeroControl.isTransIng)
				runScript();
			else
				runScriptUpdate();
			break;

		case setItem:
			switch(eventArray[eventIndex][1]){
			case 0:
				// getPrize opens a dialog and defers the row; sub-types 1 and 2 move on at once.
				getPrize(eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4],eventArray[eventIndex][5]));	break;
			case 1:
				HeroControl.getInstance().deleteNormalItem(eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]));
				runScript();	break;
			case 2:
				short[] itemInfo;
				switch (eventArray[eventIndex][2]) {
				case Item.ITEM_SKILL:
					HeroControl.getInstance().setShortcut(eventArray[eventIndex][4], eventArray[eventIndex][2], eventArray[eventIndex][3]);	break;
				// Type 10 does not create an item; it switches a hero flag. Byte 3 selects the
				// flag and byte 4 gives its value, and for flag 2 a value of -1 disables SP while
				// any other value enables it and adds 1000 SP.
				case 10:
					switch(eventArray[eventIndex][3]){
					case 0:
						HeroControl.currHeroIndex[1] = eventArray[eventIndex][4];	break;
					case 1:
						HeroControl.isCanNoChange = eventArray[eventIndex][4] == 1;	break;
					case 2:
						if(eventArray[eventIndex][4] == -1)
							HeroControl.isCanSp = false;
						else{
							HeroControl.isCanSp = true;
							HeroControl.addSp(1000);
						}
						break;
					case 3:
						HeroControl.isCanNoFLY = eventArray[eventIndex][4] == 1;
						System.out.println("  isCanNoFLY : " + HeroControl.isCanNoFLY);
						break;
					}
						
					break;
				default:
					// Any other item type is created with a count of 1, added to the inventory and
					// equipped.
					itemInfo = Item.getNewItemInfo(eventArray[eventIndex][2], eventArray[eventIndex][3], 1);
					HeroControl.getInstance().addItem(itemInfo);
					HeroControl.getInstance().takeOnEquip(itemInfo);	break;
				}
				runScript();	break;
			}	break;

		case setScreenEffect:
			switch(eventArray[eventIndex][1]){
			case 0:
				arg[1] = 0;
				GameMain.getInstance().setScreenDark(eventArray[eventIndex][2]);
				runScriptUpdate();	break;
			case 1:
				arg[1] = 1;
				// The shake length in frames is shared with Play and also counted down in arg[0]
				// by scriptUpdate.
				arg[0] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
				Play.getInstance().shakeTime = arg[0];
				runScriptUpdate();	break;
			case 2:
				Play.getInstance().setEffect(eventArray[eventIndex][2], -1);
				runScript();	break;
			case 3:
				// Packs bytes 2 to 4 into a 24-bit RGB value, so 0xFF, 0x00, 0x00 becomes
				// 0xFF0000.
				arg[1] = ((eventArray[eventIndex][2] & 0xff) << 16 | (eventArray[eventIndex][3] & 0xff) << 8 | (eventArray[eventIndex][4]) & 0xff);
				Play.getInstance().screenColor = arg[1];
				runScript();	break;
			case 4:
				arg[1] = ((eventArray[eventIndex][2] & 0xff) << 16 | (eventArray[eventIndex][3] & 0xff) << 8 | (eventArray[eventIndex][4]) & 0xff);
				Play.getInstance().coverColor = arg[1];
				Play.isCover = true;
				runScript();	break;
			case 5:
				// runScript() comes first on purpose: when isNextRun is set after it, the map only
				// reappears on the advance after this row, not on this one.
				runScript();
				if(Map.getInstance().isVisible)
					Map.getInstance().isVisible = false;
				else
					isNextRun = true;
				break;
			case 6:
				Play.getInstance().setAlphaRect(eventArray[eventIndex][2]);
				runScript();	break;
			case 7:
				Play.getInstance().setRGB(eventArray[eventIndex][2]);
				runScript();	break;
			case 8:
				// A value above 1 sets isScriptDrawCmd, true only for 3; a value of 0 or 1 sets
				// isNoDrawCmd, true only for 1.
				if(eventArray[eventIndex][2] > 1){
					Play.isScriptDrawCmd = eventArray[eventIndex][2] - 2 == 1;
				}else{
					Play.isNoDrawCmd = eventArray[eventIndex][2] == 1;
				}
				runScript();	break;
			case 9:
				Play.getInstance().isLow = eventArray[eventIndex][2] == 1;
				Play.getInstance().lowTime = 0;
				runScript();	break;
			// Negative sub-types undo 3 and 4: the screen colour goes back to -1 and the cover is
			// removed.
			case -3:
				Play.getInstance().screenColor = -1;
				runScript();	break;
			case -4:
				Play.isCover = false;
				runScript();	break;
			}	break;
			
		case checkInfo:
			// Each check writes its result into the task slot named by bytes 2 and 3, and the
			// script moves on in all cases.
			switch(eventArray[eventIndex][1]){
			case 0:
				// Compares two task slots: less gives -1, greater gives 0 and equal gives 1. For
				// example, 3 against 5 stores -1.
				arg[2] = World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5])] - World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7])];
				arg[3] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
				if(arg[2] < 0)
					World.taskInfo[arg[3]] = -1;
				else if(arg[2] > 0)
					World.taskInfo[arg[3]] = 0;
				else 
					World.taskInfo[arg[3]] = 1;
				break;
			case 1:
				if(Sms.smsRms[eventArray[eventIndex][4]] < 0)
					World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = 1;
				else 
					World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = 0;
				break;
			case 2:
				if(HeroControl.getInstance().checkItem(eventArray[eventIndex][4], eventArray[eventIndex][5], Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7])))
					World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = 1;
				else
					World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3])] = 0;	
				break;
			case 3:
				// Same three-way result, comparing the hero level with byte 4.
				arg[2] = HeroControl.lv - eventArray[eventIndex][4];
				arg[3] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
				if(arg[2] < 0)
					World.taskInfo[arg[3]] = -1;
				else if(arg[2] > 0)
					World.taskInfo[arg[3]] = 0;
				else 
					World.taskInfo[arg[3]] = 1;	
				break;
			case 4:
				arg[2] = Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]);
				// A threshold of -1 draws a random one with Tools.getRandom(0, 999). Luck below
				// the threshold stores -1, and anything else, equal included, stores 1.
				if(arg[2] == -1){
					arg[2] = HeroControl.luckyValue - Tools.getRandom(0, 999);
				}else{
					arg[2] = HeroControl.luckyValue - arg[2];	
				}
				arg[3] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
				if(arg[2] < 0)
					World.taskInfo[arg[3]] = -1;
				else 
					World.taskInfo[arg[3]] = 1;	
				break;
			}
			runScript();	break;
		
		case openMenu:
			// The sub-type goes in arg[1], which the openMenu case of scriptUpdate reads every
			// frame.
			arg[1] = eventArray[eventIndex][1];
			switch(arg[1]){
			case 0:
				// The prompt is dialogStr[n] and the options are the following arg[3] strings;
				// with n = 10 and 3 options they are entries 11, 12 and 13.
				arg[2] = Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]);
				arg[3] = eventArray[eventIndex][6];
				String[] tempDialogStr = new String[arg[3]];
				for (int i = 0; i < arg[3]; i++) {
					tempDialogStr[i] = dialogStr[arg[2] + 1 + i];
				}
				Play.getInstance().setChooseMenu(dialogStr[arg[2]], tempDialogStr);	break;
			case 1:
				Play.isSmsShop = true;
				Sms.getInstance().setSmsShop(new byte[]{eventArray[eventIndex][2]}, 2);	break;
			case 2:
				Menu_Role.getInstance().setShop(eventArray[eventIndex][2], eventArray[eventIndex][3]);	break;
			case 3:
				Menu_Role.getInstance().setTitles(eventArray[eventIndex][2], eventArray[eventIndex][3]);	break;
			case 4:
				Menu_Role.getInstance().updateWorldMap();	break;
			case 5:
				// With byte 2 equal to 1 the row toggles the script menu: the first such row opens
				// it, and the next one closes it and moves on without deferring, since the return
				// skips runScriptUpdate.
				if(eventArray[eventIndex][2] == 1){
					if(Play.scriptMenuIndex != 1){
						Play.scriptMenuIndex = 1;
						Play.isScriptMenu = true;	break;
					}
					Play.scriptMenuIndex = 0;
					Play.isScriptMenu = false;
					runScript();	return;
				}
				Menu_Role.getInstance().setMenu();
				int tempIndex = eventArray[eventIndex][2];
				// A page value of 2 is shown as page 3; other values are used as they are.
				if(tempIndex == 2)	tempIndex = 3;
				Menu_Role.getInstance().mainPoint = tempIndex;
				Menu_Role.getInstance().menuUpdate(tempIndex + 1);
				Menu_Role.getInstance().menuStateChange(tempIndex + 1);
				Play.isScriptMenu = true;	break;
			case 6:	
				Menu_Role.getInstance().setView(eventArray[eventIndex][2], eventArray[eventIndex][2]);	break;
			case 7:
				Play.getInstance().setChooseBox();	break;
			case 8:
				Play.getInstance().setTimeCount(Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]), eventArray[eventIndex][4]);	break;
			}
			// Every other sub-type defers so that scriptUpdate can poll the screen it opened.
			runScriptUpdate();	break;
		
		case multiMode:
			switch(eventArray[eventIndex][1]){
			case 0:
				// Multi block: every following row up to a multiMode 1/2 row is run now. Instant
				// ones finish at once. Each deferred one gets its opcode and all of arg saved into
				// the first free slot, one whose frame counter is 0, for multiUpdate to step. At
				// most 20 slots.
				if(timeModeArg == null){
					timeModeArg=new int[20][arg.length];
					timeModeCmd = new byte[20];
				}
				int ei;
				// Each gathered row gets eventIndex pointed at it before cmdHandler runs, because
				// the helpers read eventArray[eventIndex]; the increments made by their
				// runScript() calls are overwritten on the next pass.
				for(ei = eventIndex + 1; !isOverMulti; ei++){
					if(eventArray[ei][0] == multiMode && (eventArray[ei][1] == 1 || eventArray[ei][1] == 2)){
						break;
					}
					eventIndex = ei;
					cmdHandler();
					if(runScriptUpdate){
						for(byte n = 0; n < timeModeArg.length; n++){
							if(timeModeArg[n][0] == 0){
								timeModeCmd[n] = eventArray[eventIndex][0];
								for(byte i = 0; i < arg.length; i++){
									timeModeArg[n][i] = arg[i];
								}
								break;
							}
						}
					}
				}
				// timeModeIndex becomes one past the highest busy slot, counting down from slot
				// 19.
				for(byte i = (byte)(timeModeArg.length - 1); i >= 0; i--){
					if(timeModeArg[i][0] != 0){
						timeModeIndex = i + 1;
						break;
					}
				}
				// Stepping back one row lets runScript() land on the multiMode 1 or 2 row, which
				// cmdHandler runs next to start stepping the batch.
				eventIndex = ei - 1;
				runScript();	break;
			case 1:case 2:
				multiUpdateType = (byte)(eventArray[eventIndex][1] - 1);
				runMultiUpdate();	break;
			// Sub-type 3 drops the batch without stepping it further, and the main script
			// continues.
			case 3:
				timeModeArg = null;
				timeModeCmd = null;
				runMultiUpdate = false;
				runScript();	break;
			}	break;
			
		case lookForSign:
			// Byte 2 gives the search direction for sign byte 1: 0 searches forward from the next
			// row, 1 backward from the previous row, and 2 from row 0. The following runScript()
			// moves past the sign found; if none is found, the script just goes to the next row.
			switch(eventArray[eventIndex][2]){
			case 0:
				for (int i = eventIndex + 1; i < eventArray.length; i++) {
					if(eventArray[i][0] == sign && eventArray[i][1] == eventArray[eventIndex][1]){
						eventIndex = i;		break;
					}
				}	break;
			case 1:
				if(eventIndex > 0)
					for (int i = eventIndex - 1; i >= 0; i--) {
						if(eventArray[i][0] == sign && eventArray[i][1] == eventArray[eventIndex][1]){
							eventIndex = i;		break;
						}
					}	break;
			case 2:
				for (int i = 0; i < eventArray.length; i++) {
					if(eventArray[i][0] == sign && eventArray[i][1] == eventArray[eventIndex][1]){
						eventIndex = i;		break;
					}
				}	break;
			}	
			runScript();	break;
		
		case npcFaceToNpc:
			// Both sprites are looked up by type and a two-byte id; the first one is turned toward
			// the second and set to the matching facing action.
			arg[1] = getNpcIndex(eventArray[eventIndex][1], Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]));
			arg[2] = getNpcIndex(eventArray[eventIndex][4], Tools.getDoubleByte(eventArray[eventIndex][5], eventArray[eventIndex][6]));
			Play.mySprite[arg[1]].setDegree(Tools.getSimpleDegree(Play.mySprite[arg[2]].px - Play.mySprite[arg[1]].px, Play.mySprite[arg[2]].py - Play.mySprite[arg[1]].py));
			Play.mySprite[arg[1]].checkWalkDirection();
			Play.mySprite[arg[1]].setActionOnce(Play.mySprite[arg[1]].direction);
			runScript();	break;
		
		case setTaskState:
			setTaskState(Tools.getDoubleByte(eventArray[eventIndex][1], eventArray[eventIndex][2]), eventArray[eventIndex][3], eventArray[eventIndex][4]);	break;
		case sign:
			runScript();	break;
		case scriptDelay:
			scriptDelay(Tools.getDoubleByte(eventArray[eventIndex][1], eventArray[eventIndex][2]));	break;
		case scriptPause:
			pauseScript();	break;
		case gotoScript:
			// Enters the script state, then continues after the sign row with the id in byte 1.
			Play.getInstance().stateChange(Play.STATE_SCRIPT);
			runScriptSign(eventArray[eventIndex][1]);	break;
		case gotoScene:
			Play.getInstance().stateChange(Play.STATE_SCENE);
			runScriptSign(eventArray[eventIndex][1]); 
			// The scene variant does the same jump but switches play to the scene state and marks
			// isSceneScript.
			isSceneScript = true;
			break;
		case runSceneAI:
			Play.getInstance().stateChange(Play.STATE_SCENE);
			HeroControl.getInstance().runSceneAI(eventArray[eventIndex][1]);
			runScript();	break;
		case changeScene:
			// Row layout: [op, door, scene, n, n triples of task index high byte, low byte, value,
			// then px, py and the hero direction]. With n = 1, the triple is in bytes 4 to 6, px
			// in 7 and 8, py in 9 and 10, and the direction in 11.
			short[][] taskInfo = new short[eventArray[eventIndex][3]][2];
			for (int i = 0; i < eventArray[eventIndex][3]; i++) {
				taskInfo[i][0] = (short)Tools.getDoubleByte(eventArray[eventIndex][3 * i + 4], eventArray[eventIndex][3 * i + 5]);
				taskInfo[i][1] = eventArray[eventIndex][3 * i + 6];
				
			}
			changeScene(eventArray[eventIndex][1], eventArray[eventIndex][2], taskInfo, Tools.getDoubleByte(eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 4], eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 5])
											 , Tools.getDoubleByte(eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 6], eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 7]), eventArray[eventIndex][eventArray[eventIndex][3] * 3 + 8]);	
			break;
		case gameOver:
			GameMain.getInstance().stateChange(Menu.getInstance());
			stopScript();	break;
		case inputDialog:
			inputDialog(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], eventArray[eventIndex][4], dialogStr[Tools.getDoubleByte(eventArray[eventIndex][5], eventArray[eventIndex][6])]);	break;
		case cleanBullet:
			S_BulletManager.getInstance().cleanBullet();
			runScript();	break;
		case saveRms:
			// The save slot name depends on World.curRmsIndex.
			World.getInstance().saveRMS(World.curRmsIndex == 0 ? "dpcq2_1" : "dpcq2_2");
			runScript();	break;
		case setQQpoint:
			runScript();	break;
		case setWorldMap:
			World.worldMapUnlocked[eventArray[eventIndex][1]] = true;
			runScript();	break;
		case s_if:
			// If row layout: [s_if, block id, n, then triples from byte 3]. When any condition
			// fails, the script jumps to the matching else or endif, and runScript() then steps
			// past it into the else branch or out of the block.
			boolean pass = true;
			for (int i = 0; i < eventArray[eventIndex][2]; i++) {
				if(World.taskInfo[Tools.getDoubleByte(eventArray[eventIndex][3 * i + 3], eventArray[eventIndex][3 * i + 4])] != eventArray[eventIndex][3 * i + 5]){
					pass = false;
					break;
				}
			}
			if(!pass)
				for (int i = eventIndex; i < eventArray.length; i++) {
					if((eventArray[i][0] == s_else || eventArray[i][0] == s_endif) && eventArray[i][1] == eventArray[eventIndex][1]){
						eventIndex = i;
						break;
					}
				}
			runScript();	break;
		// Reached at the end of the true branch, so it skips to the matching endif.
		case s_else:
			for (int i = eventIndex; i < eventArray.length; i++) {
				if(eventArray[i][0] == s_endif && eventArray[i][1] == eventArray[eventIndex][1]){
					eventIndex = i;
					break;
				}
			}
			runScript();	break;
		case s_endif:
			runScript();	break;
		case s_switch:
			// arg[0] flags whether a case was found. A case matches on block id and byte 2 equal
			// to the task value; if none matches, the matching default is used. With neither,
			// execution simply continues after the switch row.
			arg[0] = 0;
			arg[1] = Tools.getDoubleByte(eventArray[eventIndex][2], eventArray[eventIndex][3]);
			for (int i = eventIndex + 1; i < eventArray.length; i++) {
				if(eventArray[i][0] == s_case && eventArray[i][1] == eventArray[eventIndex][1] && eventArray[i][2] == World.taskInfo[arg[1]]){
					arg[0] = 1;
					eventIndex = i;
					break;
				}
			}
			if(arg[0] == 0)
				for (int i = eventIndex + 1; i < eventArray.length; i++) {
					if(eventArray[i][0] == s_default && eventArray[i][1] == eventArray[eventIndex][1]){
						eventIndex = i;
						break;
					}
				}
			runScript();	break;
		// Case and default rows just move on, so without a break, execution falls through into the
		// next case body.
		case s_case:
			runScript();	break;
		case s_break:
			// Jumps to the matching endSwitch, and runScript() steps past it.
			for (int i = eventIndex + 1; i < eventArray.length; i++) {
				if(eventArray[i][0] == s_endSwitch && eventArray[i][1] == eventArray[eventIndex][1]){
					eventIndex = i;
					runScript();	break;
				}
			}
			
			break;
		case s_endSwitch:
			runScript();	break;
		case s_default:
			runScript();	break;
		case closeKeyFunction:
			closeKeyFunction(eventArray[eventIndex][1]);
			runScript();	break;
		case setKeyFunction:
			// Bytes 1 and 2 index the label in dialogStr, byte 3 is the soft-key slot and byte 4
			// is the sign to jump to.
			setKeyFunction(eventArray[eventIndex][3], dialogStr[Tools.getDoubleByte(eventArray[eventIndex][1], eventArray[eventIndex][2])], eventArray[eventIndex][4]);
			runScript();	break;
		case setWorldMap_tip:
			Menu_Role.getInstance().setWorldMap_tip(eventArray[eventIndex][1], eventArray[eventIndex][2], eventArray[eventIndex][3], Tools.getDoubleByte(eventArray[eventIndex][4], eventArray[eventIndex][5]), Tools.getDoubleByte(eventArray[eventIndex][6], eventArray[eventIndex][7]));
			runScript();	break;
		case setWorldMap_IsNight:
			// Byte 1 selects the flag, night or HP loss, and any non-zero byte 2 turns it on.
			switch(eventArray[eventIndex][1]){
			case 0:
				Play.isNight = eventArray[eventIndex][2] != 0;	break;
			case 1:
				Play.reduceHp = eventArray[eventIndex][2] != 0;	break;
			}
			runScript();	break;
		}
		
	}
	
	/**
	 * Jumps to the first sign row with this id, and runScript() continues after it; if there is no
	 * such sign, the script just takes the next row.
	 */
	public void runScriptSign(int signIndex){
		for (int i = 0; i < eventArray.length; i++)
			if(eventArray[i][0] == sign && eventArray[i][1] == signIndex){
				eventIndex = i;
				break;
			}
		runScript();
	}
	
	
	private void getPrize(int type, int index, int num){
		// Sub-type 0 tells scriptUpdate to wait for the prize dialog.
		arg[1] = 0;
		if(type == Item.ITEM_MONEY){
			// Money is granted and shown in units of 100, so num = 5 gives 500.
			HeroControl.getInstance().addMoney(num * 100);
			Dialog.getInstance().setDialog("获得金钱:".toCharArray(), ("" + num * 100).toCharArray());
		}
		else if(type == Item.ITEM_SKILL){
			Dialog.getInstance().setDialog("习得技能".toCharArray(), World.heroSkillName[index], 0xff0000);
		}
		else if(type == Item.ITEM_D_FIRE){
			// This type shows no dialog, so the deferred row moves on in the first frame without
			// one.
			HeroControl.heroDFireLearnInfo ++;
		}
		else if(type == Item.ITEM_FORMULA){
			World.isGet[index] = 0;
			Dialog.getInstance().setDialog("获得丹药配方".toCharArray(), World.makeMedicineInfo[index * 3], 0xff0000);
		}
		else if(type == Item.ITEM_LUCKYVALUE){
			HeroControl.getInstance().addLuckyValue(num);
			Dialog.getInstance().setDialog("获得机缘值".toCharArray(), ("" + num).toCharArray());
		}
		else{
			HeroControl.getInstance().addItem(Item.getNewItemInfo(type, index, num));
			// The item name is at index * 2 in Item.ITEM_NAME for the type.
			Dialog.getInstance().setDialog("获得".toCharArray(), Item.ITEM_NAME[type][index << 1], ("x" + num).toCharArray(), Item.getItemColor(type, index));
		}
		runScriptUpdate();
	}
	
	
	private void scriptDelay(int time){
		arg[0] = time;
		runScriptUpdate();
	}

	/**
	 * The dialog always defers the row. Hero and system speakers use plain deferral, while any
	 * other speaker first starts face action 8 on its sprite through setMultiFace.
	 */
	private void inputDialog(byte n_type, byte n_id, byte n_faceId, byte position, String dialog){
		byte type = Dialog.getInstance().checkDialog(n_type, n_id, n_faceId, position);
		Dialog.getInstance().setDialog(type, dialog.toCharArray(), S_MySprite.getSpriteName(n_type, n_id));
		if(n_type == S_MySprite.T_HERO || n_type == S_MySprite.T_SYSTEM)
			runScriptUpdate();
		else
			setMultiFace(n_type, n_id, (byte)8);
	}
	
	private void pauseScript(){
		Play.getInstance().stateChange(Play.STATE_SCENE);
		stopScript();
	}
	
	
	private void setMultiFace(byte n_type, byte n_id, byte face_type){
		world.loadFace();
		// Frame budget of (frames + 1) * 2 + 1, since the shift binds looser than the addition; 4
		// frames give 11.
		arg[0] = (World.face.A[face_type].length + 1 << 1) + 1;
		arg[1] = getNpcIndex(n_type, n_id);
		Play.mySprite[arg[1]].setFace(face_type, 0);
		runScriptUpdate();
	}
//动画=========================================================================================
	private void spriteMove(int type, int spriteType, int  spriteId, int x, int y, int time, int actionId, int gridIndex){
		arg[10] = spriteType;
		switch(spriteType){
		// These types move one sprite. A timed move of any other type instead collects every
		// sprite with that type and id into a free argEnemy slot, and arg[2] then holds that slot
		// number.
		case S_MySprite.T_BUILDDING:case S_MySprite.T_NPC:case S_MySprite.T_HERO:case S_MySprite.T_BOSS:case S_MySprite.T_PET:
			arg[2] = getNpcIndex(spriteType, spriteId);
			Play.mySprite[arg[2]].setVisible(true);
			if(actionId != -1)
				Play.mySprite[arg[2]].setActionOnce(actionId);
			break;
		default:
			if(time == 0){
				arg[2] = getNpcIndex(spriteType, spriteId);
				Play.mySprite[arg[2]].setVisible(true);
				if(actionId != -1)
					Play.mySprite[arg[2]].setActionOnce(actionId);
			}else{
				for (int i = 0; i < argEnemy.length; i++) {
					if(argEnemy[i] == null){
						argEnemy[i] = getNpcIndex(spriteType, spriteId, argEnemy[i], actionId);
						arg[2] = i;
						break;
					}
				}
			}
			break;
		}
		if(time == 0){
			switch(type){
			case 0:
				Play.mySprite[arg[2]].setPosition(x, y);	break;
			case 2:
				arg[3] = getNpcIndex(x, y);
				Play.mySprite[arg[2]].setPosition(Play.mySprite[arg[3]].px, Play.mySprite[arg[3]].py);	break;
			case 3:
				// The grid index selects a cell of a grid three cells wide with half-screen
				// spacing; index 4 is column 1, row 1, which puts the sprite at half width plus x
				// and half height plus y from the view.
				Play.mySprite[arg[2]].setPosition(gridIndex % 3 * Screen.SCREEN_WIDTH_MID + x + Play.viewX, gridIndex / 3 * Screen.SCREEN_HEIGHT_MID + y + Play.viewY);	break;
			case 4:
				Play.mySprite[arg[2]].setPosition(x + Screen.SCREEN_WIDTH_MID + Play.viewX, y + Screen.SCREEN_HEIGHT_MID + Play.viewY);	break;
			}
			// A grid index of 0 makes the camera follow the sprite, except for sub-type 3, where
			// the index picks a grid cell.
			if(type != 3)
				if(gridIndex == 0)
					Play.viewPointUpdate(Play.mySprite[arg[2]].px, Play.mySprite[arg[2]].py);
			runScript();
		}else{
			// Deferred layout: arg[0] frames, arg[1] sub-type, arg[3] and arg[4] the target or
			// step, arg[5] grid, and arg[8] and arg[9] the target sprite or the screen point
			// relative to the view.
			arg[0] = time;
			arg[1] = type;
			arg[3] = x;
			arg[4] = y;
			arg[5] = gridIndex;
			switch(type){
			case 2:
				arg[8] = getNpcIndex(x, y);	break;
			case 3:
				arg[8] = gridIndex % 3 * Screen.SCREEN_WIDTH_MID + x;
				arg[9] = gridIndex / 3 * Screen.SCREEN_HEIGHT_MID + y;
				break;
			case 4:
				arg[8] = x + Screen.SCREEN_WIDTH_MID;
				arg[9] = y + Screen.SCREEN_HEIGHT_MID;
				break;
			}
			runScriptUpdate();
		}
	}
	/**
	 * Sub-type 5 moves or places a sprite relative to a second sprite, offset by x and y.
	 */
	private void spriteMove(int type, int spriteType, int  spriteId, int spriteType1, int spriteId1, int time, int actionId, int gridIndex, int x, int y){
		arg[10] = spriteType;
		switch(spriteType){
		case S_MySprite.T_BUILDDING:case S_MySprite.T_NPC:case S_MySprite.T_HERO:case S_MySprite.T_BOSS:case S_MySprite.T_PET:
			arg[2] = getNpcIndex(spriteType, spriteId);
			Play.mySprite[arg[2]].setVisible(true);
			if(actionId != -1)
				Play.mySprite[arg[2]].setActionOnce(actionId);
			break;
		default:
			if(time == 0){
				arg[2] = getNpcIndex(spriteType, spriteId);
				Play.mySprite[arg[2]].setVisible(true);
				if(actionId != -1)
					Play.mySprite[arg[2]].setActionOnce(actionId);
			}else{
				for (int i = 0; i < argEnemy.length; i++) {
					if(argEnemy[i] == null){
						argEnemy[i] = getNpcIndex(spriteType, spriteId, argEnemy[i], actionId);
						arg[2] = i;
						break;
					}
				}
			}
			break;
		}
		if(time == 0){
			switch(type){
			case 5:
				arg[3] = getNpcIndex(spriteType1, spriteId1);
				Play.mySprite[arg[2]].setPosition(Play.mySprite[arg[3]].px + x, Play.mySprite[arg[3]].py + y);	break;
			}
			if(type != 3)
				if(gridIndex == 0)
					Play.viewPointUpdate(Play.mySprite[arg[2]].px, Play.mySprite[arg[2]].py);
			runScript();
		}else{
			arg[0] = time;
			arg[1] = type;
			arg[3] = spriteType1;
			arg[4] = spriteId1;
			arg[5] = gridIndex;
			arg[11] = x;
			arg[12] = y;
			switch(type){
			case 5:
				arg[8] = getNpcIndex(spriteType1, spriteId1);
				// An enemy group (type 7) keeps its argEnemy slot in arg[2]; its first member leads.
				int lead = arg[10] == S_MySprite.T_ENEMY ? argEnemy[arg[2]][0] : arg[2];
				arg[6] = (Play.mySprite[arg[8]].px + arg[11] - Play.mySprite[lead].px) / arg[0];
				arg[7] = (Play.mySprite[arg[8]].py + arg[12] - Play.mySprite[lead].py) / arg[0];
				// Faces the leading sprite along the larger component of its per-frame step:
				// degree 0 or 180 for x, and 90 or 270 for y, chosen by sign. It then plays its
				// walk action, which needs the lead to be an S_FightSprite.
				if(Math.abs(arg[6]) >= Math.abs(arg[7]))
					if(arg[6] >= 0)
						Play.mySprite[lead].degree = 0;
					else
						Play.mySprite[lead].degree = 180;
				else 
					if(arg[7] >= 0)
						Play.mySprite[lead].degree = 90;
					else
						Play.mySprite[lead].degree = 270;
				Play.mySprite[lead].setActionOnce(((S_FightSprite)Play.mySprite[lead]).getActionId(S_MySprite.ACTION_WALK));	break;
			}
			runScriptUpdate();
		}
	}
	
	
	
	/**
	 * Types 4 and 5 change fight sprites and the other types change map sprites. A spriteId of -1
	 * matches every id of the sprite type.
	 */
	private void setSprite(int type, int spriteType, int spriteId, int value){
		switch(type){
		case 4:case 5:
			for (int i = 0; i < Play.fightSprite_len; i++) {
				if(Play.fightSprite[i].spriteType == spriteType && (spriteId == -1 || Play.fightSprite[i].spriteId == spriteId)){
					switch(type){
					case 4:
						Play.fightSprite[i].state = (byte)value;	break;
					case 5:
						// Maps the direction byte to a degree: 0 gives 270, 1 gives 90, 2 gives
						// 180 and 3 gives 0.
						switch(eventArray[eventIndex][4]){
						case 0:arg[1] = 270;	break;
						case 1:arg[1] = 90;	break;
						case 2:arg[1] = 180;	break;
						case 3:arg[1] = 0;	break;
						}
						Play.fightSprite[i].direction = (byte)value;
						Play.fightSprite[i].setDegree(arg[1]);	break;
					}
				}
			}	break;
		default:
			for (int i = 0; i < Play.mySprite_len; i++) {
				if(Play.mySprite[i].spriteType == spriteType && (spriteId == -1 || Play.mySprite[i].spriteId == spriteId)){
					switch(type){
					case 0:
						Play.mySprite[i].setActionOnce(Tools.getUnsignedByte((byte)value));	break;
					case 1:
						Play.mySprite[i].setVisible(value == 1);	break;
					case 2:
						world.loadFace();
						// Starts the face animation and defers on the first matching sprite only,
						// returning before runScript().
						arg[0] = (World.face.A[value].length + 1 << 1) + 1;
						arg[1] = getNpcIndex(spriteType, Play.mySprite[i].spriteId);
						Play.mySprite[i].setFace(value, 0);
						runScriptUpdate();	return;
					case 3:
						Play.mySprite[i].pri = (byte)value;	break;
					}
				}
			}break;
		}
		
		runScript();
	}
	
	/**
	 * Types 0 and 2 centre the view on a point, or on a sprite when x,y are its type and id. Type
	 * 1 adds a fixed step for time frames, and type 3 hands the move to Play.setViewPoint.
	 */
	private void cameraMove(int type, int x, int y, int time){
		switch(type){
		case 0:case 2:
			switch(type){
			case 2:
				arg[4] = getNpcIndex(x, y);
				x = Play.mySprite[arg[4]].px;
				y = Play.mySprite[arg[4]].py;
			}
			// A timed move stores the view target and lets scriptUpdate close the distance. Time 0
			// snaps at once, and here the right and bottom edges are clamped only when the map is
			// at least as large as the screen.
			if(time != 0){
				arg[1] = type;
				arg[2] = x - Screen.SCREEN_WIDTH_MID;
				arg[3] = y - Screen.SCREEN_HEIGHT_MID;
				arg[0] = time;
				runScriptUpdate();
			}else{
				Play.viewX = x - Screen.SCREEN_WIDTH_MID;
				Play.viewY = y - Screen.SCREEN_HEIGHT_MID;
				Play.viewX = (Play.viewX < 0) ? 0 : (Play.viewX > Map.getInstance().mapWidth - Screen.SCREEN_WIDTH && (Map.getInstance().mapWidth - Screen.SCREEN_WIDTH >= 0)) ? (Map.getInstance().mapWidth - Screen.SCREEN_WIDTH) : Play.viewX;
				Play.viewY = (Play.viewY < 0) ? 0 : (Play.viewY > Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT && (Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT >= 0)) ? (Map.getInstance().mapHeight - Screen.SCREEN_HEIGHT) : Play.viewY;
				runScript();
			}	break;
		case 1:
			arg[1] = type;
			arg[5] = x;
			arg[6] = y;
			arg[0] = time;
			runScriptUpdate();	break;
		case 3:
			arg[1] = type;
			Play.setViewPoint(x, y, time == 0);
			runScriptUpdate();	break;
		}
	}
	
	/**
	 * Room for the experience change plus nine level-ups. At level 28, experience above the
	 * maximum is capped and no dialog is deferred, so cmdHandler simply moves on.
	 */
	private void addExp(int exp){
		expDialogs = new int[10][2];
		arg[1] = 2;
		arg[2] = 0;
		HeroControl.exp += exp;
		if(HeroControl.exp < 0)
			HeroControl.exp = 0;
		expDialogs[arg[2]][0] = 0;
		expDialogs[arg[2]][1] = exp;
		arg[2] ++;
		if(HeroControl.lv == 28 && HeroControl.exp >= HeroControl.getExpMax())
			HeroControl.exp = HeroControl.getExpMax();
		else{
			// Carries leftover experience through several level-ups. getExpMax is re-read after
			// each lvUp, and lvUp fills the bar at level 28, where the level-ups stop.
			for(int lvExp = HeroControl.getExpMax(); HeroControl.lv < 28 && HeroControl.exp >= lvExp ; lvExp = HeroControl.getExpMax()){
				HeroControl.exp -= lvExp;
				HeroControl.lvUp(1);
				expDialogs[arg[2]][0] = 1;
				expDialogs[arg[2]][1] = HeroControl.lv;
				arg[2] ++;
			}
			arg[0] = 0;
			runScriptUpdate();
		}
	
	}
	
	/**
	 * The first task pair that matches a target scene skips 2i rows ahead before the usual
	 * advance, so entry 1 continues three rows after this one. Without a target scene a match
	 * pauses the script. With no match and a target, the spawn point is stored and a fade starts,
	 * which scriptUpdate waits on.
	 */
	private void changeScene(byte door_type, byte world_scene, short[][] taskInfo, int px, int py, byte hero_dir){
		for(int i = 0; i < taskInfo.length; i ++)
			if(World.taskInfo[taskInfo[i][0]] == taskInfo[i][1]){
				if(world_scene != -1){
					eventIndex += i * 2;
					runScript();
				}else{
					pauseScript();
				}
				return;
			}
		if(world_scene == -1){
			runScript();
		}else{
			World.initX = px;
			World.initY = py; 
			World.initAction = hero_dir;
			World.initScene = world_scene;
			
			Play.getInstance().setEffect((byte)-1, 0);
			screenDark(-1);
			if(HeroControl.hero != null)
				HeroControl.hero.cleanBuff();
		}
	}
	
	/**
	 * Starts the fade and defers the row until scriptUpdate sees it end.
	 */
	private void screenDark(int type){
		GameMain.getInstance().setScreenDark(type);
		runScriptUpdate();
	}
	
	/**
	 * Two passes: the first counts sprites of this type and id, and the second fills the array
	 * while making each one visible and setting its action. With no match the array is empty.
	 */
	private int[] getNpcIndex(int type, int id, int[] spriteList, int actionId){
		int index = 0;
		for (int i = 0; i < Play.mySprite_len; i++) {
			if(Play.mySprite[i].spriteType == type && Play.mySprite[i].spriteId == id)
				index ++;
		}
		int[] indices = new int[index];
		index = 0;
		for (int i = 0; i < Play.mySprite_len; i++) {
			if(Play.mySprite[i].spriteType == type && Play.mySprite[i].spriteId == id){
				indices[index] = i;
				index ++;
				Play.mySprite[i].setVisible(true);
				if(actionId != -1)
					Play.mySprite[i].setActionOnce(actionId);
				if(index == indices.length){
					return indices;
				}
			}
		}
		return indices;
	}
	
	/**
	 * The hero is matched by type alone. When nothing matches, index 0 is returned, so the first
	 * sprite is used.
	 */
	private int getNpcIndex(int type, int id){
		switch(type){
		case S_MySprite.T_HERO:
			for (int i = 0; i < Play.mySprite_len; i++) {
				if(Play.mySprite[i].spriteType == type)
					return i;
			}	break;
		default:
			for (int i = 0; i < Play.mySprite_len; i++) {
				if(Play.mySprite[i].spriteType == type && Play.mySprite[i].spriteId == id)
					return i;
			}	break;
		}
		
		return 0;
	}
	

	/**
	 * Init row layout: [scriptInit, n, then triples from byte 2]. The first matching row starts
	 * the script at the row after it without changing Play's state; with no match, pauseScript is
	 * called.
	 */
	public void checkSceneInit(){
		boolean pass;
		for (int i = 0; i < eventArray.length; i++)
			if(eventArray[i][0] == scriptInit){
				pass = true;
				for (int j = 0; j < eventArray[i][1]; j++)
					if(World.taskInfo[Tools.getDoubleByte(eventArray[i][j * 3 + 2], eventArray[i][j * 3 + 3])] != eventArray[i][j * 3 + 4]){
						pass = false;
						break;
					}
				if(pass){
					eventIndex = i;
					runScriptUpdate = false;
					runScript = true;
					eventIndex ++;
					return;
				}
			}
		pauseScript();
	}

	private void setTaskState(int taskId, byte type, byte taskState){
		// Type -1 subtracts, 0 sets and 1 adds; any other type leaves the slot unchanged but still
		// moves on.
		switch (type) {
		case -1:
			World.taskInfo[taskId] -= taskState;
			break;
		case 0:
			World.taskInfo[taskId] = taskState;
			break;
		case 1:
			World.taskInfo[taskId] += taskState;
			break;
		}
		runScript();
	}
	
	
}
