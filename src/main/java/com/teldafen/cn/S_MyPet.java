/*
 * Runs a pet that fights on the hero's team. Its stats come from the World.petList row at
 * spriteId, scaled by the hero's level held within the enemy level range. Its frame data is shared
 * from a loaded sprite with a matching id, or else read from a file named by picId. An AI_Script
 * drives each update. init needs getInfo first, because that sets picId and aiId before the script
 * is built and loadPet runs.
 */
package com.teldafen.cn;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Util;

public class S_MyPet extends S_FightSprite {

	public int picId;

	public int lv;

	public int aiId;

	private AI_Script ai;

	public S_MyPet(Image image, byte[][] M, byte[][][] F, byte[][] A,
			short[][] C) {
		super(image, M, F, A, C);
		// This level is overwritten once getInfo runs.
		lv = 10;
	}

	public S_MyPet() {
		lv = 10;
	}

	// 初始化宠物
	public void init(short spriteId) {
		this.spriteId = spriteId;
		spriteType = T_PET;
		team = TEAM_HERO;
		state = 1;
		curA = 0;
		frameIndex = 0;
		getInfo();
		ai = new AI_Script(this, aiId);
		// 载入宠物
		loadPet();
		this.initAI();
		// 清空BUFF
		cleanBuff();
		// 把自己放到精灵数组里面去
		Play.getInstance().addSprite(this);
		// AI脚本执行
		ai.run();
		// The pet starts 20 px below the hero.
		px = HeroControl.hero.px;
		py = HeroControl.hero.py + 20;

	}

	public int getSpriteId(byte spriteType, short spriteId) {
		String name = getSpriteName(spriteType, (byte) spriteId);
		// Only these three names map to ids 0, 2 and 1, all others give -1.
		if (name.equals("美杜莎"))
			return 0;
		if (name.equals("小医仙"))
			return 2;
		if (name.equals("薰儿"))
			return 1;
		return -1;
	}

	// 获取宠物数据
	public void loadPet() {
		// A loaded pet with the same id, or a sprite whose name maps to this id, lends its arrays,
		// so no file is read.
		for (int i = 0; i < Play.mySprite_len; ++i) {
			if ((Play.mySprite[i].spriteType == T_PET && Play.mySprite[i].spriteId == spriteId)
					|| getSpriteId(Play.mySprite[i].spriteType,
							Play.mySprite[i].spriteId) == spriteId) {
				image = Play.mySprite[i].image;
				M = Play.mySprite[i].M;
				F = Play.mySprite[i].F;
				A = Play.mySprite[i].A;
				C = Play.mySprite[i].C;

				return;
			}

		}

		image = Tools.createImage("n/" + picId);

		int M_len = 0;
		DataInputStream dis = new DataInputStream(Util
				.getInputStream("n/" + picId + "0.hy"));
		try {
			M_len = dis.readUnsignedByte();
			// A count byte comes first, then one 4-byte record for each M entry.
			M = new byte[M_len][4];
			int j = 0, k = 0;
			for (j = 0; j < M_len; j++)
				dis.read(this.M[j]);
			this.F = new byte[dis.readUnsignedByte()][][];
			for (j = 0; j < this.F.length; j++) {
				int count = dis.readUnsignedByte();
				this.F[j] = new byte[count][4];
				for (k = 0; k < count; k++) {
					// 帧号、索引id、x、y
					dis.read(this.F[j][k]);
				}
			}
			// 读取动作
			int len = dis.readUnsignedByte();
			this.A = new byte[len][];
			// Actions are run-length coded, with the first half of the bytes as counts and the
			// second half as values. For example, {2,1,7,9} expands to {7,7,9}.
			for (int i = 0; i < A.length; i++) {
				int length = dis.readUnsignedByte();
				byte[] tempA = new byte[length];
				int tempC = 0;
				for (j = 0; j < length; j++) {
					tempA[j] = dis.readByte();
					if (j < length >> 1)
						tempC += tempA[j];
				}
				A[i] = new byte[tempC];
				tempC = 0;
				for (j = 0; j < length >> 1; j++) {
					for (k = 0; k < tempA[j]; k++) {
						A[i][tempC++] = tempA[(length >> 1) + j];
					}
				}
			}
			// A short count of C entries, then each entry's short length and values.
			C = new short[dis.readShort()][];
			for (k = 0; k < C.length; k++) {
				this.C[k] = new short[dis.readShort()];
				for (j = 0; j < this.C[k].length; j++)
					this.C[k][j] = dis.readShort();
			}
			dis.close();
		} catch (Exception e) {

		}
	}

	public void setState(byte[] info) {
		spriteType = T_PET;
		team = TEAM_HERO;
		// getInfo takes the pet list's AI id, so it runs first and the record's own id wins.
		getInfo();
		// Bytes 12 and 13 form the AI id, and bit 0 of byte 15 turns collision checks on.
		aiId = (short) Tools.getDoubleByte(info[12], info[13]);
		// 设置是否做碰撞检测
		isCheckCol = (info[15] & 0x1) == 1;
		state = 1;
		ai = new AI_Script(this, aiId);
		initAI();
		ai.run();
	}

	public void reLoadAi(int aiId) {
		// The new script restarts at AI state 0.
		this.aiId = aiId;
		ai = null;
		ai = new AI_Script(this, aiId);
		initAI();
		ai.run();
	}

	public void paint(Graphics gra) {
		if (state != 0) {
			// Nothing is drawn in state 0. During scripts the pet is drawn only when isDrawPet is
			// set, and the glow is drawn beneath the body.
			if (Play.playState == Play.STATE_SCRIPT
					&& !Play.getInstance().isDrawPet)
				return;
			Play.getInstance().drawGuang(gra);
			super.paint(gra);
		}
	}

	public void die() {
		// 载入宠物后我方精灵不死
	}

	public int getActionId(int actionId) {
		if (actionId < 0)
			return actionId;
		else
			return getActionId(World.petActionInfo[spriteId][actionId << 1],
					World.petActionInfo[spriteId][(actionId << 1) + 1]);

	}

	public void getInfo() {
		picId = World.petList[spriteId][0];
		// 　获取当前怪物等级
		lv = HeroControl.lv;
		// The level is held within the enemy range. For example, hero level 40 with a maximum of
		// 30 gives 30.
		if (lv > World.enemyMaxLv)
			lv = World.enemyMaxLv;
		else if (lv < World.enemyMinLv)
			lv = World.enemyMinLv;
		aiId = World.petList[spriteId][1];
		statusInfo[0][1] = World.petList[spriteId][2];
		statusInfo[0][2] = World.petList[spriteId][3];
		statusInfo[0][3] = Tools.getCurState(World.petList[spriteId][4], lv);
		statusInfo[0][4] = Tools.getCurState(World.petList[spriteId][5], lv);
		statusInfo[0][5] = Tools.getCurState(World.petList[spriteId][6], lv);
		statusInfo[0][6] = Tools.getCurState(World.petList[spriteId][7], lv);
		statusInfo[0][7] = Tools.getCurState(World.petList[spriteId][8], lv);
		addHp(0);
	}

	/**
	 * Does nothing for pets, so hp changes made through it, including getInfo's addHp(0), leave hp
	 * as it is.
	 */
	public void addHp(int hpPoint) {
	}

	public void initAI() {
		ai.AI_stateChange((byte) 0);
	}

	public void update() {
		if (state != 0) {
			// The AI pauses while the faint counter is nonzero, but the buffs still tick down.
			if (buffState[Data.BUFF_FAINT][0] == 0)
				ai.update();
			buffUpdate();
		}
	}

}
