/*
 * Loads the game's static data tables and per-scene map and sprite data from packed resource
 * files, and saves and loads game progress through MIDP record stores. Resource loaders share the
 * single `dis` field: each opens one file with `creatDis`, reads its fields in a fixed order and
 * ends with `closeDis`. A scene is built in steps: `createWorld` stores the index, `createWorld1`
 * reads the scene file and builds every sprite into `Play`'s arrays, and `createWorld2` loads its
 * script. Progress goes into two slot stores plus an index store that `saveRMS` updates after each
 * slot save. Read errors are swallowed, so a failed load leaves fields at their previous values.
 */
package com.teldafen.cn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;
import javax.microedition.rms.RecordStore;

/**
 * --读关卡信息
 * --读主角
 * --读宠物
 * --读怪物
 * --读武功
 * --读任务信息
 * --读技能
 *
 */
public final class World {

	/**
	 * Singleton instance: `getInstance` creates it only when absent, while `newWorld` always
	 * replaces it, and both paths run `init` through the constructor.
	 */
	private static World world;
	/**
	 * Slot row, 0 or 1, chosen by `saveRMS` from the store name and passed to `setRMS_loader` to
	 * pick the row of `rmsLoaderInfo`.
	 */
	private byte saveId = 0;
	/** 世界索引 */
	public static short worldIndex;
	/**
	 * Filled together with `enemyMaxLv` from `d/s<worldIndex>.hy` by `loadSceneFightData`.
	 */
	public static short enemyMinLv;
	public static short enemyMaxLv;
	public static String sceneName, sceneName1;
	public static short[][] heroList;

	public static short heroSkillList[][];

	public static short heroActionInfo[][];

	/** 宠物列表 */
	public static short[][] petList;

	public static short[][] petName;

	public static byte[][] petActionInfo;

	public static short[][] enemyList;

	public static byte[][] enemyActionInfo;

	public static short[][] buffList;

	public static byte[][][] shopList;

	public static short[][][] bubbleFontStr;

	public static byte musicId;

	/** 主角信息 */
	public static int initX, initY, initAction, initScene;
	/**
	 * Record store names: this one holds the `Sms.smsRms` bytes, `rmsLoadLv` holds the slot index
	 * from `saveRMS_loader`, and the last two hold one save slot each.
	 */
	public static final String rmsSms = "dpcq2_s";
	public static final String rmsLoadLv = "dpcq2_lv";
	public static final String rmsLoad1 = "dpcq2_1";
	public static final String rmsLoad2 = "dpcq2_2";
	public static int rmsId = 0;
	public static S_Effect face;
	public static S_Effect effect;
	public static S_Effect_Large ui;
	public static Image[] numImg = new Image[7];

	public static S_Effect_Large[] numberEff = new S_Effect_Large[5];

	/**
	 * 每个存档一项: [是否已存档] [世界索引] [等级]
	 **/
	public static short[][] rmsLoaderInfo = { new short[3], new short[3] };
	public static int[] taskInfo;
	public static short prizeList[][][];
	/** 任务信息 */
	public static short taskName[][], taskMsg[][];

	/** 已经通过的地图索引 */
	public static boolean[] worldMapUnlocked = new boolean[10];

	public static String[] npcName;

	public static byte curRmsIndex = -1;

	public static boolean[] isBoxOpen;

	public static String[] heroName;

	public static String[] enemyName;

	public static short heroSkillName[][];

	/**
	 * Shared by every record store method; each opens it, and the finally blocks close it only
	 * while it is non-null, so these calls must not overlap.
	 */
	private static RecordStore rs;

	/**
	 * Holds the one resource stream open at a time; loaders pair `creatDis` with `closeDis`, which
	 * sets it back to null.
	 */
	private DataInputStream dis;

	private void creatDis(String path) {
		dis = new DataInputStream(Util.getInputStream(path));
	}

	private void closeDis() throws IOException {
		dis.close();
		dis = null;
	}

	/** 地图路径 */
	private short[] pathName;
	/** 地图路径坐标 */
	private short xy[][];
	/** 地图路径属性 */
	private byte property[][];

	/**
	 * The constructor runs `init`, so every new instance resets `taskInfo` and `isBoxOpen` and
	 * rereads the starting scene.
	 */
	private World() {
		init();
	}

	public static World newWorld() {
		world = new World();
		return world;
	}

	public void free() {
		taskInfo = null;
		isBoxOpen = null;
	}

	public void init() {
		// Both arrays get 500 slots; `saveRMS_data` stores `taskInfo` with its length, so a loaded
		// save may resize it.
		taskInfo = new int[500];
		isBoxOpen = new boolean[500];

		// Only the first byte of `s/arg.hy` is read, as the starting scene; on a read failure
		// `initScene` keeps its value.
		creatDis("s/arg.hy");
		try {
			initScene = dis.readByte();
			closeDis();
		} catch (IOException e) {
		}

		// Slot 300 carries `HeroControl.userIndex` into saves, and `loadRMS_data` sets `userIndex`
		// to 1 when it reads back 1 here.
		taskInfo[300] = HeroControl.userIndex;
		// Slot 490 becomes 1 when either record store checked by `isPayDou1` holds a record, else
		// 0.
		if (isPayDou1()) {
			taskInfo[490] = 1;
			System.out.println(" 恭喜你 玩过斗破苍穹1 中大奖了………………………………");
		} else {
			taskInfo[490] = 0;
		}
	}

	public static World getInstance() {
		if (world == null) {
			world = new World();
		}
		return world;
	}

	public void loadFace() {
		if (face == null) {
			face = S_Effect.loadEffect("n/face");
		}
	}

	public void loadStateUI() {
	}

	public void loadNumberEff() {
		// Only slot 0 loads `u/shuzi`; slots 1 to 4 are built from slot 0 by the copy constructor,
		// so slot 0 must be filled first.
		if (numberEff[0] == null) {
			numberEff[0] = S_Effect_Large.loadEffect_large("u/shuzi");
		}
		for (int i = 1; i < numberEff.length; i++) {
			if (numberEff[i] == null) {
				numberEff[i] = new S_Effect_Large(numberEff[0]);
			}
		}
	}

	public void loadEffect() {
		if (effect == null) {
			effect = S_Effect.loadEffect("n/effect");
		}
	}

	/** 创建世界 */
	public void createWorld(int worldIndex) {
		// Only stores the index; `loadSceneFightData` and `saveRMS_data` read this static value,
		// while `createWorld1` and `createWorld2` use their own argument.
		World.worldIndex = (short) worldIndex;
	}

	/**
	 * 加载地图、精灵
	 * */
	public void createWorld1(int worldIndex) {
		loadWorld(worldIndex);
	}

	/**
	 * 加载剧情
	 * */
	public void createWorld2(int worldIndex) {
		Script.getInstance().loadScript(worldIndex);
	}

	public void loadNumImg() {
		// Loads images `u/n0` through `u/n6`, skipping any slot already filled.
		for (byte i = 0; i < numImg.length; i++) {
			if (numImg[i] == null) {
				numImg[i] = Tools.createImage("u/n" + i);
			}
		}
	}

	private void loadWorld(int worldIndex) {
		// Layout as read below: two UTF names, a music byte and three map bytes, then an unsigned
		// byte count of entries, each a short path id, x and y shorts and a byte-counted property
		// array.
		creatDis("w/" + worldIndex + ".hy");
		int i;
		try {
			sceneName = dis.readUTF();
			sceneName1 = dis.readUTF();
			musicId = dis.readByte();
			Map.getInstance().mapIndex = dis.readByte();
			// The map bytes become name strings with suffixes, e.g. bytes 3 and 4 give "3m" and
			// "4c"; `loadMap` runs only after all three are set.
			Map.getInstance().pngIndex = dis.readByte() + "m";
			Map.getInstance().coverPngIndex = dis.readByte() + "c";
			Map.getInstance().loadMap();
			pathName = new short[dis.readUnsignedByte()];
			xy = new short[pathName.length][2];
			property = new byte[pathName.length][];
			for (i = 0; i < pathName.length; i++) {
				pathName[i] = dis.readShort();
				xy[i][0] = dis.readShort();
				xy[i][1] = dis.readShort();
				property[i] = new byte[dis.readByte()];
				for (int j = 0; j < property[i].length; j++) {
					property[i][j] = dis.readByte();
				}
			}
			closeDis();
		} catch (Exception e) {
		}

		// The array has five spare slots past the loaded count; `mySprite_len` counts only the
		// sprites loaded from the file.
		Play.mySprite = new S_MySprite[pathName.length + 5];
		Play.mySprite_len = pathName.length;
		Play.fightSprite_len = 0;
		Play.fightSprite_vs_len = 0;
		// 加载所有精灵并统计战斗精灵数量
		for (i = 0; i < property.length; i++) {
			loadSprite(i);
			if (Play.mySprite[i].isFightSprite) {
				Play.fightSprite_len++;
			}
		}
		Play.fightSprite = new S_FightSprite[Play.fightSprite_len + 5];
		Play.fightSprite_vs = new short[Play.fightSprite_len + 5];

		int len = 0;
		// 加载战斗精灵
		for (short i1 = 0; i1 < Play.mySprite_len; i1++) {
			if (Play.mySprite[i1].isFightSprite) {
				Play.fightSprite[len] = ((S_FightSprite) Play.mySprite[i1]);
				Play.fightSprite[len].fightSpriteId = len;
				len++;
			}
		}
	}

	private void loadSprite(int i) {
		// 场景对话
		if ((property[i][1] & Data.IS_TRIGGER) != 0) {
			Play.mySprite[i] = new S_Trigger();
			Play.mySprite[i].setInfo(xy[i], property[i]);
			return;
		}

		// 主角
		else if ((property[i][1] & Data.IS_HERO) != 0) {
			// The hero index comes from property bytes 10 and 11 via `Tools.getDoubleByte` and
			// goes into both `hero.heroIndex` and `currHeroIndex[0]`; `setPosition` then overrides
			// the placement from `setInfo` with `initX` and `initY`, which `loadRMS_data` fills
			// from a save.
			HeroControl.hero.heroIndex = HeroControl.currHeroIndex[0] = Tools
					.getDoubleByte(property[i][10], property[i][11]);
			Play.mySprite[i] = HeroControl.getInstance().loadHeroSprite(
					HeroControl.currHeroIndex[0]);
			Play.mySprite[i].setInfo(xy[i], property[i]);
			Play.mySprite[i].setPosition(initX, initY);
			return;

			// 系统
		} else if ((property[i][property[i].length - 1] & Data.IS_DIALOG) != 0) {
			Play.mySprite[i] = new S_Dialog();
			Play.mySprite[i].spriteType = S_MySprite.T_DIALOG;
			Play.mySprite[i].setInfo(xy[i], property[i]);
			return;
		}

		// 读取路径相同精灵
		for (int j = i - 1; j >= 0; j--) {
			if (pathName[i] == pathName[j]) {
				Play.mySprite[i] = S_MySprite.copy(
						S_MySprite.checkSpriteType(property[i][1]),
						Play.mySprite[j]);
				if ((property[i][1] & Data.IS_ENEMY) != 0
						|| (property[i][1] & Data.IS_BOSS) != 0) {
					copyEnemyAI(i);
				}
				Play.mySprite[i].setInfo(xy[i], property[i]);
				return;
			}
		}

		// 临时图片
		Image img = null;
		// 读取路径相似的图片
		for (int j = i - 1; j >= 0; j--) {
			// Path ids equal apart from their last digit share an image: 123 and 127 both give 12,
			// so 127 takes the image of the nearest earlier 12x sprite, and `n/12` is loaded below
			// only when none exists.
			if (pathName[i] / 10 == pathName[j] / 10) {
				img = Play.mySprite[j].image;
				break;
			}
		}

		creatDis("n/" + pathName[i] + ".hy");
		try {
			// Each frame and each `framesList` entry is four raw bytes.
			byte[][] frames = new byte[dis.readUnsignedByte()][4];
			for (int j = 0; j < frames.length; j++) {
				dis.read(frames[j]);
			}
			byte[][][] framesList = new byte[dis.readUnsignedByte()][][];
			for (int j = 0; j < framesList.length; j++) {
				framesList[j] = new byte[dis.readUnsignedByte()][4];
				for (int k = 0; k < framesList[j].length; k++) {
					dis.read(framesList[j][k]);
				}
			}
			int recordLen, pos, totalLen;
			byte[] record;
			// Actions are run-length coded: of `recordLen` bytes, the first half are repeat counts
			// and the second half the values. E.g. `recordLen` 4 with bytes {2,3,5,7} gives
			// `totalLen` 5 and the action {5,5,7,7,7}.
			byte[][] actions = new byte[dis.readUnsignedByte()][];
			for (int actionIndex = 0; actionIndex < actions.length; actionIndex++) {
				recordLen = dis.readUnsignedByte();
				record = new byte[recordLen];
				totalLen = 0;
				for (int j = 0; j < recordLen; j++) {
					record[j] = dis.readByte();
					if (j < recordLen >> 1) {
						totalLen += record[j];
					}
				}
				actions[actionIndex] = new byte[totalLen];
				pos = 0;
				for (int j = 0; j < recordLen >> 1; j++) {
					for (int k = 0; k < record[j]; k++) {
						actions[actionIndex][pos++] = record[(recordLen >> 1)
								+ j];
					}
				}
			}
			// Collision lists use short counts, unlike the unsigned byte counts above.
			short[][] colData = new short[dis.readShort()][];
			for (int k = 0; k < colData.length; k++) {
				colData[k] = new short[dis.readShort()];
				for (int j = 0; j < colData[k].length; j++) {
					colData[k][j] = dis.readShort();
				}
			}

			closeDis();
			if (img == null) {
				img = Tools.createImage("n/" + pathName[i] / 10);
			}

			// Box, building, enemy or boss and NPC are tested on property byte 1 in this order,
			// and pet on the last byte; the first match wins.
			if ((property[i][1] & Data.IS_BOX) != 0) {
				Play.mySprite[i] = new S_Box(img, frames, framesList, actions,
						colData);
			} else if ((property[i][1] & Data.IS_BUILD) != 0) {
				Play.mySprite[i] = new S_Building(img, frames, framesList,
						actions, colData);
			} else if ((property[i][1] & Data.IS_ENEMY) != 0
					|| (property[i][1] & Data.IS_BOSS) != 0) {
				Play.mySprite[i] = new S_Enemy(img, frames, framesList,
						actions, colData);
				copyEnemyAI(i);
			} else if ((property[i][1] & Data.IS_NPC) != 0) {
				Play.mySprite[i] = new S_Npc(img, frames, framesList, actions,
						colData);
			} else if ((property[i][property[i].length - 1] & Data.IS_PET) != 0) {
				Play.mySprite[i] = new S_MyPet(img, frames, framesList,
						actions, colData);
			}
			Play.mySprite[i].setInfo(xy[i], property[i]);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Searches backward for the nearest enemy or boss whose bytes 12 and 13 give the same
	 * `Tools.getDoubleByte` value as entry i, and loads that sprite's AI id and array into sprite
	 * i; with no match nothing is loaded.
	 */
	private void copyEnemyAI(int i) {
		for (int j = i - 1; j >= 0; j--) {
			if (((property[j][1] & Data.IS_ENEMY) != 0
					|| (property[j][1] & Data.IS_BOSS) != 0)
					&& Tools.getDoubleByte(property[i][12],
							property[i][13]) == Tools.getDoubleByte(
							property[j][12], property[j][13])) {
				((S_Enemy) Play.mySprite[i]).loadAIscript(
						((S_Enemy) Play.mySprite[j]).getAIid(),
						((S_Enemy) Play.mySprite[j]).getAIarray());
				break;
			}
		}
	}

	public void freeWorld() {
		// Frees sprites up to `mySprite_len`, then drops the sprite arrays, path data and script;
		// the static tables from `loadMainData` stay loaded.
		if (Play.mySprite != null) {
			for (int i = 0; i < Play.mySprite_len; i++) {
				if (Play.mySprite[i] != null) {
					Play.mySprite[i].free();
					Play.mySprite[i] = null;
				}
			}
		}
		Menu_Role.taskTile = null;
		Play.mySprite = null;
		Play.fightSprite = null;
		Play.getInstance().spriteSort = null;
		Play.getInstance().spriteSort_vs = null;
		Play.fightSprite_vs = null;
		pathName = null;

		xy = null;
		property = null;
		Script.getInstance().free();
	}

	public void freeSceneFightData() {
		prizeList = null;
	}

	public void loadSceneFightData() {
		// The file is chosen by the static `worldIndex`, so `createWorld` must run first for the
		// right scene.
		creatDis("d/s" + worldIndex + ".hy");

		try {
			enemyMinLv = dis.readShort();
			enemyMaxLv = dis.readShort();
			prizeList = Tools.read(dis, prizeList);
			closeDis();
		} catch (Exception e) {
		}
	}

	public void loadWorldName() {
		creatDis("w/wn.hy");
		try {
			worldName = Tools.read(dis, worldName);
			closeDis();
		} catch (Exception e) {
		}
	}

	public static short[][] worldName;

	private void loadBuffList() {
		creatDis("d/bf.hy");
		try {
			buffList = Tools.read(dis, buffList);
			closeDis();
		} catch (IOException e) {
		}
	}

	private void loadHero() {
		creatDis("d/hero.hy");
		try {

			heroName = Tools.read(dis, heroName);
			heroList = Tools.read(dis, heroList);
			heroActionInfo = Tools.read(dis, heroActionInfo);

			closeDis();
		} catch (IOException e) {

		}
	}

	private void loadPet() {
		creatDis("d/pet.hy");
		try {
			petName = Tools.read(dis, petName);
			petList = Tools.read(dis, petList);
			petActionInfo = Tools.read(dis, petActionInfo);
			closeDis();
		} catch (IOException e) {
		}
	}

	private void loadEnemy() {
		creatDis("d/enemy.hy");
		try {
			enemyName = Tools.read(dis, enemyName);
			enemyList = Tools.read(dis, enemyList);
			enemyActionInfo = Tools.read(dis, enemyActionInfo);
			closeDis();
		} catch (IOException e) {
		}

	}

	private void loadShopList() {
		creatDis("d/shop.hy");
		try {
			shopList = Tools.read(dis, shopList);
			closeDis();
		} catch (IOException e) {
		}

	}

	public static short heroSkillInfo[][];

	public void loadHeroSkill() {
		// The three tables load only when any of them is null, but the skill levels below are
		// rebuilt on every call.
		if (heroSkillName == null || heroSkillInfo == null
				|| heroSkillList == null) {
			creatDis("d/hs.hy");
			try {
				heroSkillName = Tools.read(dis, heroSkillName);
				heroSkillInfo = Tools.read(dis, heroSkillInfo);
				heroSkillList = Tools.read(dis, heroSkillList);
				closeDis();
			} catch (IOException e) {
			}
		}

		// One slot more than the list; each skill whose entry [1] is at most `HeroControl.lv` gets
		// 1, e.g. at lv 10 entries needing 10 or less unlock. Slots 4 and 5 are then forced to 0
		// and 5 whatever the list says.
		HeroControl.heroSkillLv = new byte[heroSkillList.length + 1];
		for (byte i = 0; i < heroSkillList.length; i++) {
			if (heroSkillList[i][1] <= HeroControl.lv) {
				HeroControl.heroSkillLv[i] = 1;
			}
		}

		HeroControl.heroSkillLv[4] = 0;
		HeroControl.heroSkillLv[5] = 5;
	}

	public static short makeMedicineInfo[][];
	public static byte[] isGet;

	public void loadMakeMedicineInfo() {
		// Reads `d/mmi.hy` when either field is null; every call also clears `difFireLv`, sets
		// `SP_MX` to 200 and rebuilds `isGet` as 26 zeros with slots 12, 16, 19 and 23 at -1.
		if (makeMedicineInfo == null || HeroControl.difFire == null) {
			creatDis("d/mmi.hy");
			try {
				makeMedicineInfo = Tools.read(dis, makeMedicineInfo);

				HeroControl.makeMedicineFormula = Tools.read(dis,
						HeroControl.makeMedicineFormula);
				closeDis();
			} catch (IOException e) {
				System.out.println("makeMedicineInfo  出错");
			}
		}

		for (byte i = 0; i < HeroControl.difFireLv.length; i++) {
			HeroControl.difFireLv[i] = 0;
		}
		HeroControl.SP_MX = 200;
		
		isGet = new byte[26];
		isGet[12] = -1;
		isGet[16] = -1;
		isGet[19] = -1;
		isGet[23] = -1;
		
	}

	/** 功法信息 */
	public static short difFireInfo[][];

	public void loadDifFireInfo() {
		// Resets `difFireLv` and `SP_MX` like `loadMakeMedicineInfo`; `loadRMS_data` may raise
		// `SP_MX` again from `difFireLv[0]`.
		if (difFireInfo == null || HeroControl.difFire == null) {
			creatDis("d/df.hy");
			try {
				difFireInfo = Tools.read(dis, difFireInfo);
				HeroControl.difFire = Tools.read(dis, HeroControl.difFire);
				closeDis();
			} catch (IOException e) {
				System.out.println("difFireInfo  出错");
			}
		}

		for (byte i = 0; i < HeroControl.difFireLv.length; i++) {
			HeroControl.difFireLv[i] = 0;
		}
		HeroControl.SP_MX = 200;

	}

	public void loadBubbleFontList() {
		if (bubbleFontStr == null) {
			creatDis("d/bfont.hy");
			try {
				// An int table count comes first, then that many tables, each read by
				// `Tools.read`.
				bubbleFontStr = new short[dis.readInt()][][];
				for (int i = 0; i < bubbleFontStr.length; i++) {
					bubbleFontStr[i] = Tools.read(dis, bubbleFontStr[i]);
				}
				closeDis();
			} catch (IOException e) {
				System.out.println("bfont  出错");
			}

		}
	}

	private void loadTaskMsg() {
		creatDis("s/t.hy");
		try {
			taskName = Tools.read(dis, taskName);
			taskMsg = Tools.read(dis, taskMsg);
			closeDis();
		} catch (IOException e) {
		}
	}

	private void loadNpcName(String url) {
		creatDis("s/" + url + ".hy");
		try {
			npcName = Tools.read(dis, npcName);
			closeDis();
		} catch (Exception  e) {
		}
	}

	private void loadWorldMapInfo() {
		creatDis("s/wm.hy");
		try {
			worldMapInfo = Tools.read(dis, worldMapInfo);
			closeDis();
		} catch (Exception  e) {
		}
	}

	public static short[][] worldMapInfo;

	public void loadMainData() {
		// 武器效果
		byte[][] weaponEffect = Item.WEAPON_EFFECT;
		// Each table loads only while its field is still null, so repeat calls reload just the
		// scene fight data for the current `worldIndex`.
		if (worldMapInfo == null) {
			loadWorldMapInfo();
		}
		if (buffList == null) {
			loadBuffList();
		}

		if (heroList == null) {
			loadHero();
		}

		if (enemyList == null) {
			loadEnemy();
		}

		if (petList == null) {
			loadPet();
		}

		if (Item.ITEM_LIST == null) {
			Item.loadItemInfo();
		}

		if (taskMsg == null) {
			loadTaskMsg();
		}

		if (npcName == null) {
			loadNpcName("n");
		}
		if (shopList == null) {
			loadShopList();
		}

		loadSceneFightData();
	}

	public boolean saveRMS_sms() {
		// Stores `Sms.smsRms` as record 1, adding it when the store is empty and overwriting it
		// otherwise; any exception yields false.
		try {
			boolean isFirstSaved = false;
			rs = RecordStore.openRecordStore(rmsSms, true);

			int recordSize = rs.getNumRecords();
			// 第一次保存存档
			if (recordSize < 1) {
				isFirstSaved = true;
			}

			if (isFirstSaved) {
				rs.addRecord(Sms.smsRms, 0, Sms.smsRms.length);
			} else {
				rs.setRecord(1, Sms.smsRms, 0, Sms.smsRms.length);
			}

			rs.closeRecordStore();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			if (rs != null) {
				rs.closeRecordStore();
			}
		}
	}

	public static boolean loadRMS_sms() {
		// Returns false when the store has no records or record 1 is empty; otherwise `Sms.smsRms`
		// is replaced by record 1.
		try {
			rs = RecordStore.openRecordStore(rmsSms, true);

			if (rs.getNumRecords() < 1) {

				return false;
			} else {
				int size = rs.getRecordSize(1);
				if (size == 0) {
					return false;
				}

				Sms.smsRms = rs.getRecord(1);

				rs.closeRecordStore();
			}

			return true;

		} catch (Exception e) {
			return false;
		} finally {
			if (rs != null) {
				rs.closeRecordStore();
			}
		}
	}

	/**
	 * 保存存档，并同步保存存档索引信息
	 * */
	public boolean saveRMS(String rms) {
		try {
			boolean isFirstSaved = false;
			rs = RecordStore.openRecordStore(rms, true);

			int recordCount = rs.getNumRecords();
			// 第一次保存存档
			if (recordCount < 1) {
				isFirstSaved = true;
			}

			// 获取存档数据
			byte[] buffer;
			// For slot stores the row in `rmsLoaderInfo` is updated here, so the index saved
			// afterwards already describes this slot.
			if (rms.equals(rmsLoad1)) {
				saveId = 0;
				buffer = saveRMS_data();
				setRMS_loader(saveId);
			} else if (rms.equals(rmsLoad2)) {
				saveId = 1;
				buffer = saveRMS_data();
				setRMS_loader(saveId);
			}

			else {
				// Any other store name, including `rmsLoadLv`, receives the index bytes.
				buffer = saveRMS_loader();
			}
			if (isFirstSaved) {
				rs.addRecord(buffer, 0, buffer.length);
				rs.closeRecordStore();
			} else {
				
				rs.setRecord(1, buffer, 0, buffer.length);
				rs.closeRecordStore();
			}
			// Closed: the finally below must not close it a second time.
			rs = null;
		} catch (Exception e) {
			return false;
		} finally {
			if (rs != null) {
				rs.closeRecordStore();
			}
		}
		// After a slot save, the index store is saved recursively so it stays in step with the
		// slots; saving `rmsLoadLv` itself ends the recursion. A failed slot save returns false
		// before the index is written.
		return rms.equals(rmsLoadLv) ? true : saveRMS(rmsLoadLv);
	}

	/** 检查是否存在斗破苍穹1的存档 */
	public boolean isPayDou1() {
		try {
			// `openRecordStore` with create set to true makes each store when absent, so a missing
			// store counts as empty. The result is true when "dpcq_1" or, failing that, "dpcq_2"
			// holds a record.
			rs = RecordStore.openRecordStore("dpcq_1", true);
			if (rs.getNumRecords() >= 1) {
				return true;
			} else {
				rs.closeRecordStore();
				rs = RecordStore.openRecordStore("dpcq_2", true);
				if (rs.getNumRecords() >= 1) {
					return true;
				} else {
					rs.closeRecordStore();
					rs = null;
					return false;
				}
			}
		} catch (Exception e) {
			return false;
		} finally {
			if (rs != null) {
				rs.closeRecordStore();
			}
		}
	}

	public boolean loadRMS(String rms) {
		try {
			// `rmsLoadLv` is parsed by `loadRMS_loader` and every other name by `loadRMS_data`;
			// true means record 1 was handed over, since parse errors are swallowed inside those
			// methods.
			rs = RecordStore.openRecordStore(rms, true);

			if (rs.getNumRecords() < 1) {

				return false;
			} else {
				int size = rs.getRecordSize(1);
				if (size == 0) {
					return false;
				}
				byte[] buffer = rs.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
				DataInputStream dis = new DataInputStream(bais);

				if (rms.equals(rmsLoadLv)) {
					loadRMS_loader(dis);
				}

				else {
					loadRMS_data(dis);
				}
				rs.closeRecordStore();
				rs = null;
			}

			return true;

		} catch (Exception e) {
			return false;
		} finally {
			if (rs != null) {
				rs.closeRecordStore();
			}
		}
	}

	private byte[] saveRMS_loader() {
		// Writes two rows of three shorts in row order, 12 bytes in all, the same order
		// `loadRMS_loader` reads them back.
		byte[] array = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {
			for (byte i = 0; i < rmsLoaderInfo.length; i++) {
				for (byte j = 0; j < rmsLoaderInfo[i].length; j++) {
					dos.writeShort(rmsLoaderInfo[i][j]);
				}
			}
			array = baos.toByteArray();
			dos.close();
			baos.close();
			return array;
		} catch (IOException e) {
		}
		return array;
	}

	private void setRMS_loader(int saveId) {

		// Marks the slot as saved and records the current `worldIndex` and `HeroControl.lv` for
		// it.
		rmsLoaderInfo[saveId][0] = 1;

		rmsLoaderInfo[saveId][1] = worldIndex;
		rmsLoaderInfo[saveId][2] = (short) HeroControl.lv;

	}

	private byte[] saveRMS_data() {
		// The write order here is the save format: `loadRMS_data` reads the same fields with the
		// same types in the same order, so any field added or moved must change both methods.
		byte[] array = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		try {

			dos.writeShort(worldIndex);
			dos.writeShort(HeroControl.hero.px);
			dos.writeShort(HeroControl.hero.py);
			dos.writeShort(HeroControl.hero.curA);
			// The length precedes the entries so the loader can size `taskInfo` before reading.
			dos.writeInt(taskInfo.length);
			int i;
			for (i = 0; i < taskInfo.length; i++) {
				dos.writeInt(taskInfo[i]);
			}
			Tools.write(dos, isBoxOpen);

			dos.writeInt(HeroControl.exp);
			dos.writeShort(HeroControl.lv);
			dos.writeInt(HeroControl.luckyValue);

			dos.writeInt(HeroControl.hero.hp);
			dos.writeInt(HeroControl.sp);

			Tools.write(dos, HeroControl.shortcutInfo);

			dos.writeInt(HeroControl.heroDFireLearnInfo);

			Tools.write(dos, HeroControl.heroSkillLv);
			for (i = 0; i < HeroControl.difFireLv.length; i++) {
				dos.writeInt(HeroControl.difFireLv[i]);
			}

			dos.writeInt(HeroControl.money);

			for (i = 0; i < HeroControl.currHeroIndex.length; i++) {
				dos.writeInt(HeroControl.currHeroIndex[i]);
			}
			Tools.write(dos, HeroControl.heroEquip);
			Tools.write(dos, HeroControl.itemBag);
			Tools.write(dos, HeroControl.petInfo);

			Tools.write(dos, worldMapUnlocked);

			Tools.write(dos, Play.worldMapTip);

			dos.writeInt(HeroControl.makeExp);
			dos.writeBoolean(Play.isNight);
			dos.writeBoolean(Play.reduceHp);
			dos.writeBoolean(HeroControl.isCanNoFLY);

			dos.writeInt(Play.timeCount[0]);
			dos.writeInt(Play.timeCount[1]);

			dos.writeBoolean(HeroControl.isEquipFire);

			// 写入属性
			for (i = 0; i < HeroControl.hero.statusInfo[1].length; i++) {
				dos.writeInt(HeroControl.hero.statusInfo[1][i]);
			}
			// 写入药剂
			for (i = 0; i < HeroControl.medicineEffect.length; i++) {
				dos.writeInt(HeroControl.medicineEffect[i]);
			}

			Tools.write(dos, isGet);

			array = baos.toByteArray();
			dos.close();
			baos.close();
			return array;
		} catch (IOException e) {

		}
		return array;
	}

	public void loadRMS_loader(DataInputStream dis) {
		try {
			for (byte i = 0; i < rmsLoaderInfo.length; i++) {
				for (byte j = 0; j < rmsLoaderInfo[i].length; j++) {
					rmsLoaderInfo[i][j] = dis.readShort();
				}
			}
		} catch (IOException e) {
		}
	}

	public void loadRMS_data(DataInputStream dis) {
		// The saved position goes into `initX`, `initY` and `initAction`, not onto the hero;
		// `loadSprite` applies `initX` and `initY` when the scene's hero is built.
		HeroControl.getInstance();
		try {

			initScene = worldIndex = dis.readShort();

			initX = dis.readShort();
			initY = dis.readShort();
			initAction = dis.readShort();

			// Sized from the stored length, so this replaces the array allocated by `init`.
			taskInfo = new int[dis.readInt()];
			int i;
			for (i = 0; i < taskInfo.length; i++) {
				taskInfo[i] = dis.readInt();
			}
			if (taskInfo[300] == 1) {
				HeroControl.userIndex = 1;
			}

			isBoxOpen = Tools.read(dis, isBoxOpen);

			HeroControl.exp = dis.readInt();
			HeroControl.lv = dis.readShort();
			HeroControl.luckyValue = dis.readInt();
			// A negative byte 6 in `Sms.smsRms` overrides the stored value with 9999, so
			// `loadRMS_sms` must run first for it to take effect.
			if (Sms.smsRms[6] < 0) {
				HeroControl.luckyValue = 9999;
			}

			HeroControl.hero.hp = dis.readInt();
			HeroControl.sp = dis.readInt();

			HeroControl.shortcutInfo = Tools.read(dis,
					HeroControl.shortcutInfo);

			HeroControl.heroDFireLearnInfo = dis.readInt();

			HeroControl.heroSkillLv = Tools.read(dis, HeroControl.heroSkillLv);

			for (i = 0; i < HeroControl.difFireLv.length; i++) {
				HeroControl.difFireLv[i] = dis.readInt();
			}

			// `SP_MX` follows `difFireLv[0]`: 15000 or more gives 300, 5000 to 14999 gives 250,
			// and below 5000 it keeps its current value; e.g. 6000 gives 250.
			if (HeroControl.difFireLv[0] >= 15000) {
				HeroControl.SP_MX = 300;
			} else if (HeroControl.difFireLv[0] >= 5000) {
				HeroControl.SP_MX = 250;
			}
			HeroControl.money = dis.readInt();

			for (i = 0; i < HeroControl.currHeroIndex.length; i++) {
				HeroControl.currHeroIndex[i] = dis.readInt();
			}

			HeroControl.heroEquip = Tools.read(dis, HeroControl.heroEquip);
			HeroControl.itemBag = Tools.read(dis, HeroControl.itemBag);
			HeroControl.petInfo = Tools.read(dis, HeroControl.petInfo);

			worldMapUnlocked = Tools.read(dis, worldMapUnlocked);
			Play.worldMapTip = Tools.read(dis, Play.worldMapTip);

			HeroControl.makeExp = dis.readInt();
			Play.isNight = dis.readBoolean();
			Play.reduceHp = dis.readBoolean();

			HeroControl.isCanNoFLY = dis.readBoolean();
			Play.timeCount[0] = dis.readInt();
			Play.timeCount[1] = dis.readInt();

			HeroControl.isEquipFire = dis.readBoolean();

			// `changeFireCell` runs only when the stored flag is true.
			if (HeroControl.isEquipFire) {
				HeroControl.hero.changeFireCell();
			}

			// 读取属性
			for (i = 0; i < HeroControl.hero.statusInfo[1].length; i++) {
				HeroControl.hero.statusInfo[1][i] = dis.readInt();
			}
			// 读取药剂
			for (i = 0; i < HeroControl.medicineEffect.length; i++) {
				HeroControl.medicineEffect[i] = dis.readInt();
			}

			isGet = Tools.read(dis, isGet);
		} catch (IOException e) {
		}
		// Runs even when reading stopped early, since the IOException above is caught before this
		// point.
		if (HeroControl.hero != null) {
			HeroControl.hero.checkWeaponEffect();
		}
	}
}
