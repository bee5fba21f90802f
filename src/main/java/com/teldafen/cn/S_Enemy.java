/*
 * Represents an enemy sprite whose stats come from its row in World.enemyList and whose behaviour
 * is driven by an AI_Script. setState reads the spawn bytes, fills the stats through getInfo,
 * starts hp at max HP, then creates the script from ai_id unless one was already loaded, and runs
 * it. Each frame, update ticks the AI and any push while state is 1. paint adds an HP bar for
 * normal enemies, or passes the HP to the play screen for bosses.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//攻守型角色
public final class S_Enemy extends S_FightSprite {
	private AI_Script ai;
	private short ai_id;
	public int resetX, resetY;
	public short expTimes;//获取经验的倍率
	public int prizeId;
	
	public S_Enemy(Image img, byte[][] M, byte[][][] F, byte[][] A,
			short[][] C) {
		super(img, M, F, A, C);

	}

	@Override
	public void setState(byte info[]) {// i12-13 脚本，i14 奖励，i15 碰撞标记
		// 未设阵营时使用默认阵营 2
		if (this.team <= 0) {
			this.team = TEAM_ENEMY;
		}
		this.resetX = this.px;
		this.resetY = this.py;
		this.ai_id = (short) Tools.getDoubleByte(info[12],
						info[13]);
		this.prizeId = info[14];
		this.isCheckCol = (info[15] & 1) == 1;
		getInfo();
		this.hp = getInfo(Item.HP_MX);
		// Bosses start in state 0, which update ignores, until setBossState activates them; every
		// other type starts active at 1.
		switch (this.spriteType) {
		case T_BOSS:
			this.state = 0;
			
			break;
		default:
			this.state = 1;
			break;
		}

		// A script installed earlier through loadAIscript is kept rather than rebuilt from ai_id.
		if (this.ai == null) {
			this.ai = new AI_Script(this, this.ai_id);
		}
		this.ai.run();
	}

	@Override
	public void getInfo() {
		// Row layout: column 0 is the level, 1 the experience multiplier, 2 and 3 are copied as
		// is, and 4 to 8 are scaled by level through Tools.getCurState.
		this.lv = World.enemyList[this.spriteId][0];
		// 等级为 -1 时跟随主角等级，并限制在敌人等级范围内
		if (this.lv == -1) {
			// Example: with a hero level of 30 and an enemy range of 5 to 20, the level becomes
			// 20.
			this.lv = HeroControl.lv;
			if(this.lv>World.enemyMaxLv){
				this.lv=World.enemyMaxLv;
			}else if(this.lv<World.enemyMinLv){
				this.lv = World.enemyMinLv;
			}
			
		}

		this.expTimes = World.enemyList[this.spriteId][1];
		this.statusInfo[0][1] = World.enemyList[this.spriteId][2];
		this.statusInfo[0][2] = World.enemyList[this.spriteId][3];
		this.statusInfo[0][3] = Tools.getCurState(
				World.enemyList[this.spriteId][4], this.lv);
		this.statusInfo[0][4] = Tools.getCurState(
				World.enemyList[this.spriteId][5], this.lv);
		this.statusInfo[0][5] = Tools.getCurState(
				World.enemyList[this.spriteId][6], this.lv);
		this.statusInfo[0][6] = Tools.getCurState(
				World.enemyList[this.spriteId][7], this.lv);
		this.statusInfo[0][7] = Tools.getCurState(
				World.enemyList[this.spriteId][8], this.lv);
	}

	public byte[][] getAIarray() {
		return this.ai.getScriptArray();
	}

	public void loadAIscript(short aiId, byte script[][]) {
		this.ai_id = aiId;
		this.ai = new AI_Script(this, script);
	}

	public short getAIid() {
		return this.ai_id;
	}

	@Override
	public void update() {
		if (this.state == 1) {
			// The AI is paused while a faint or push buff is active.
			if (this.buffState[Data.BUFF_FAINT][0] == 0
					&& this.buffState[Data.BUFF_PUSH][0] == 0) {
				this.ai.update();
			}
			// A push moves the enemy opposite its facing direction, passing the push entry's
			// second value, unless magic immunity is active.
			if (buffState[Data.BUFF_PUSH][0] > 0
					&& this.buffState[Data.BUFF_MAGIC_IMMUNE][0] == 0) {
				this.walk(1, getNegativeDirection(direction), buffState[Data.BUFF_PUSH][1]);
			}
			this.buffUpdate();
		}
	}

	public int compareHp(int fix) {
		// Returns 0 when max HP is zero or less, which avoids dividing by zero; otherwise it
		// compares the HP percentage with fix, so 30 of 120 HP compares 25.
		return (this.getInfo(Item.HP_MX) <= 0) ? 0 : Tools.compare(
				(this.hp * 100) / this.getInfo(Item.HP_MX), fix);
	}

	@Override
	public void paint(Graphics gra) {
		super.paint(gra);
		if (this.compareHp(0) > 0 && !isNoDrawHp) {
			switch (this.spriteType) {
			case T_ENEMY:
				Draw.drawHpBar(gra, this.hp, this.getInfo(Item.HP_MX), this.px, this.py + 8, this.team);
				break;
			case T_BOSS:
				if(this.state==1&&Play.playState==Play.STATE_SCENE){
					Play.getInstance().setDrawBossBlood(this.hp, this.getInfo(Item.HP_MX));
				}
				
				break;
			default:

				break;
			} 

		}
	}

	@Override
	public void initAI() {
		this.ai.AI_stateChange((byte) 0);
	}
	
	public void setBossState(int state){
		this.state = (byte)state;
		
	}

	public boolean checkRunscript() {
		return this.ai.getRunscript();
	}


	public void freeMass() {
		this.statusInfo = null;
		this.ai.free();
		this.ai = null;
	}

	@Override
	public void die() {
		// The AI is reset to state 0 only when its script reports that it is running.
		if (checkRunscript()) {
			initAI();
		}
		
	}

	@Override
	public int getActionId(int index) {
		// Negative indices pass through unchanged; otherwise the table holds two entries per
		// action, so index 3 reads entries 6 and 7.
		if (index < 0) {
			return index;
		} else {
			return getActionId(World.enemyActionInfo[spriteId][index << 1],
					World.enemyActionInfo[spriteId][(index << 1) + 1]);
		}
		
	}

	

}
