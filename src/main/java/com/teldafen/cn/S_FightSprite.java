/*
 * Gives fighting sprites a team, hit points, timed buffs and tile-based movement with collision.
 * Stats are read through getInfo, which sums the two rows of statusInfo and passes the total
 * through addBuffEffect, so active entries in buffState change every stat read. addHp clamps hit
 * points to stat 3 and then checkDie either opens the revive prompt for a hero or clears buffs and
 * calls the subclass's die. walk moves in steps no larger than a tile and pushes the sprite back
 * out of blocked tiles and sprites; with type 1 it calls walkRound to sidestep around corners.
 * checkHurt combines team masks, checkHurtable and box overlap to decide whether an effect lands.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Image;

public abstract class S_FightSprite extends S_MySprite{
	// 队伍 
	public 		byte 			team; 
								
	// 怪物基本信息
	public 		int 			lv;
	
	public		int				speed;
	public 	int				hp;

	/**
	 * Set by collidesWithMapItem to the sprite that blocked the last probe; walk reads its box
	 * edges to place this sprite flush against it.
	 */
	public S_MySprite		colliSprite;
	public byte				state;			//怪物状态   0: 初始化（不可被攻击）
	public static final byte 	AI_INIT		=  0;		// 设置出始AI
	// 怪物buff状态 { 持续时间间， buff值 }
	public 	short[][] 		buffState;  
	public	int				fightSpriteId;
	  
	private boolean 		isWalkRound;
	/**
	 * Farthest sideways offset, in pixels, that walkRound probes for a free path.
	 */
	private short 			walkRoundRange;
	
	// 碰撞范围
	private static final short 	cHeight = 6;
	/**
	 * Step between sideways probes in walkRound.
	 */
	private static final short	cWidth = 6;

	/**
	 * Team values are bit masks: checkHostile treats two teams as hostile only when they share no
	 * bit, so 7 overlaps both 1 and 2.
	 */
	public  static final byte 	TEAM_HERO 		= 1;
	public  static final byte 	TEAM_ENEMY 		= 2;
	public  static final byte 	TEAM_NEUTRAL 	= 7;
	
	// 各种状态
	public 	int tempSpeed;										//walk() 临时移动距离
	public	boolean					isNoDrawHp;					// 不绘制头顶血条

	/**
	 * hp starts high and is clamped to max hp (stat 3) on the first addHp call. getInfo sums the
	 * two rows of statusInfo.
	 */
	public S_FightSprite() {
		state = S_FightSprite.AI_INIT;
		hp = 50000;
		buffState = new short[14][2];
		statusInfo = new int[2][9];
		isWalkRound = false;
		walkRoundRange = 20;
		speed = 4;
		
		isFightSprite = true;
	}

	public S_FightSprite(Image img, byte[][] M, byte[][][] F,
			byte[][] A, short[][] C) {
		super(img, M, F, A, C);
		state = S_FightSprite.AI_INIT;
		hp = 50000;
		buffState = new short[14][2];
		statusInfo = new int[2][9];
		isWalkRound = false;
		walkRoundRange = 20;
		speed = 4;
		
		isFightSprite = true;
	}
	
	//把角度转为方向编号
	public byte getDegreeDirection(int degree) {
		// Degrees from 45 to 134 give 0, 135 to 224 give 3, 225 to 315 give 1, and all others
		// (including values below 45) give 2; for example 200 gives 3.
		if (degree >= 45 && degree <= 315) {
			if (degree < 135) {
				return 0;
			} else if (degree < 225) {
				return 3;
			} else {
				return 1;
			}
		}
		return 2;
	}
	// 初始化AI
	public abstract void initAI();
	// 依赖精灵和动作获取actionId
	public abstract int getActionId(int id);

	// 获取sprite的各种信息
	public abstract void getInfo();
	
	// 判断两个队伍是否敌对
	public static final boolean checkHostile(byte n, byte m) {
		// Example: hero 1 & enemy 2 = 0, so they are hostile; hero 1 & neutral 7 = 1, so they are
		// not.
		return (n & m) == 0;
	}

	// 状态信息 怪物：0: 血， 1: 蓝  ; 玩家：0：当前经验  1: 当前升级所需经验 2: 敏捷  3：最大血 4：最大蓝 5：攻击力  6：防御力    7：生命吸收    8：法力吸收
	public int[][] statusInfo;

	//   取状态值
	public int getInfo(byte mc) {
			// mc indexes a column of statusInfo, 0 to 8.
			return addBuffEffect(mc,statusInfo[0][mc] + statusInfo[1][mc]);
	}

	// 设置队伍
	public void setTeam(byte team) {
		if (this.team != team) {
			this.team = team;
		}
	}

	// 设置是否绘制头顶血条
	public void setIsNoDrawHp(boolean isNoDrawHp){
		this.isNoDrawHp = isNoDrawHp;
	}
	
	// 改变血量
	public void addHp(int ahp) {
		// Clamps to the range 0 to max hp, so overkill damage stops at 0 and healing stops at
		// getInfo(3). checkDie runs after every change, including a heal.
		hp += ahp;
		if (hp < 0) {
			hp = 0;
		}
		if (hp > getInfo((byte) 3)) {
			hp = getInfo((byte) 3);
		}
		checkDie();
	}

	public boolean isAntiBuff(int buff_id) {
		byte antiPro = 0;
		if (Tools.getRandom(0, 99) < antiPro) {
			return true;
		} 
		return false;
	}

	/**
	 * buff_adjust and buff_time are stored as shorts. buff_id must be below 14.
	 */
	public void setBuff(int buff_id, int buff_adjust, int buff_time) {
		switch (buff_id) {
		case 3:
			// Buff 3 is refused when buff 2 (magic immunity) is active or isAntiBuff rolls true.
			if (checkMagicImmune() || isAntiBuff(buff_id)) {
				return;
			}
			break;
		}
		switch (buff_id) {
		
		case 1:
			// Buff 1 is refused under immunity or when its remaining time already equals or
			// exceeds the new time, so a shorter duration never cuts a longer one.
			if (checkMagicImmune() || getBuffTime(buff_id) >= buff_time) {
				return;
			}
			break;
		case 3:
			// Buff 3 resets the action and spawns an effect bullet for the same duration. It also
			// applies buff 1 with the same values through a recursive call and restarts the AI.
			setActionByActionId(0);
			S_BulletManager.getInstance().addEffectBullet(this, 2, buff_time);
			setBuff(1, buff_adjust, buff_time);
			initAI();
			break;
		}
		// Storing the time is what activates the buff; every reader checks time > 0.
		buffState[buff_id][0] = (short) buff_time;
		buffState[buff_id][1] = (short) buff_adjust;
	}

	// 清除所有的buff、debuff
	public void cleanBuff() {
		for (int i = 0; i < buffState.length; i++) {
			buffState[i][0] = 0;
			buffState[i][1] = 0;
		}
	}

	public void buffUpdate() {
		// Each call is one tick. It counts every active buff down by one, and when a buff reaches
		// 0 its adjustment is cleared as well.
		for (int i = 0; i < buffState.length; i++) {
			if (buffState[i][0] > 0) {
				buffState[i][0] -= 1;
				if (buffState[i][0] == 0) {
					buffState[i][1] = 0;

					switch (i) {
					/** 混乱 */
					case 12:
						// When confusion ends, direction is set to the opposite of the facing
						// given by the current degree.
						this.direction = getNegativeDirection(getDegreeDirection(degree));
						break;
					}

				}
			}
		}
	}

	// Buff 导致的状态
	public int addBuffEffect(int mc, int statusInfo_value) {
		// Each case reads only its own buff rows. After the switch every mc, including 8, goes
		// through the Sms check at the end.
		switch (mc) {
		case 0:
			if (buffState[13][0] > 0) {
				statusInfo_value += buffState[13][1];
			}
			break;
		case 1:
			// Stat 6 is read with its own buffs, and the Sms factor applies to it too, then added
			// through integer division. Example: stat 6 = 180 gives (180+20)/200 = 1 extra point
			// here and (180+30)/100 = 2 extra points for mc 2.
			statusInfo_value += (addBuffEffect(6,
					statusInfo[0][6]
							+ statusInfo[1][6]) + 20) / 200;
			if (buffState[4][0] > 0) {
				statusInfo_value += buffState[4][1];
			}
			// The multiplier uses the static HeroControl values, not this sprite's, so it applies
			// to any sprite. difFireLv[3] below 5000 gives 110%, below 15000 gives 120%, and
			// anything higher gives 130%.
			if (HeroControl.heroDFireLearnInfo >= 1) {
				int per = 1;
				if (HeroControl.difFireLv[3] < 5000) {
					per = 110;
				} else if (HeroControl.difFireLv[3] < 15000) {
					per = 120;
				} else {
					per = 130;
				}
				statusInfo_value = statusInfo_value * per / 100;
			}
			break;
		case 2:
			statusInfo_value += (addBuffEffect(6,
					statusInfo[0][6]
							+ statusInfo[1][6]) + 30) / 100;
			if (buffState[5][0] > 0) {
				statusInfo_value += buffState[5][1];
			}
			if (HeroControl.heroDFireLearnInfo >= 1) {
				int per = 1;
				if (HeroControl.difFireLv[3] < 5000) {
					per = 110;
				} else if (HeroControl.difFireLv[3] < 15000) {
					per = 120;
				} else {
					per = 130;
				}
				statusInfo_value = statusInfo_value * per / 100;
			}
			break;
		case 3:
			if (buffState[7][0] > 0) {
				// Example: max hp 200 with buff 7 adjust 150 gives 200*150/100 = 300; an adjust of
				// 50 halves it.
				statusInfo_value = statusInfo_value
						* buffState[7][1] / 100;
			}
			break;
		case 4:
			if (buffState[8][0] > 0) {
				statusInfo_value = statusInfo_value
						* buffState[8][1] / 100;
			}
			break;
		case 5:
			if (buffState[9][0] > 0) {
				statusInfo_value = statusInfo_value
						* buffState[9][1] / 100;
			}
			break;
		case 6:
			if (buffState[10][0] > 0) {
				statusInfo_value = statusInfo_value
						* buffState[10][1] / 100;
			}

			break;
		case 7:
			if (buffState[11][0] > 0) {
				statusInfo_value = statusInfo_value
						* buffState[11][1] / 100;
			}
			break;
		}

		// A negative smsRms[6] raises every stat read by 20%, rounded down.
		if(Sms.smsRms[6]<0){
			statusInfo_value = statusInfo_value*120/100;
		}
		
		return statusInfo_value;
	}

	public boolean checkMagicImmune() {
		if (buffState[2][0] > 0) {
			return true;
		}
		return false;
	}

	private void checkDie() {
		// While Play is in STATE_PAUSE, which is the state entered for the revive prompt, no death is
		// processed. This stops a second prompt from opening.
		if (Play.playState == Play.STATE_PAUSE) {
			return;
		}
		// Death only triggers at exactly 0, which addHp's clamp guarantees for any lethal hit.
		if(getHp()==0){
			if(spriteType==T_HERO&&HeroControl.getInstance().checkItem(3, 22, 1)){
				Play.isOpenRelive = true;
				Play.getInstance().setChooseMenu("是否消耗一颗血莲丹满血复活？", new String[]{"是","否"});
				Play.getInstance().stateChange(Play.STATE_PAUSE);
				Play.freshBg();
			}else{
				Play.isOpenRelive = false;
				cleanBuff();
				die();
			}
		}
		
		
	}

	public void setBuffFromBuffList(int buff_id) {
		// Row layout: [0] is the chance in percent, [1] the duration, [2] the number of pairs,
		// then pairs of buff id and adjustment from index 3. Example: {30, 100, 2, 5, 10, 9, 120}
		// succeeds when the roll is below 30 and applies buff 5 (+10) and buff 9 (120%) for 100
		// ticks. One roll covers all pairs.
		if (Tools.getRandom(0, 99) < World.buffList[buff_id][0]) {
			for (int i = 0; i < World.buffList[buff_id][2]; i++) {
				setBuff(World.buffList[buff_id][i * 2 + 3],
						World.buffList[buff_id][i * 2 + 4],
						World.buffList[buff_id][1]);
			}
		}
	}

	public void setBuffFromBuffList(int buff_id, int arrowIndex) {
		if (Tools.getRandom(0, 99) < World.buffList[buff_id][0]) {
			for (int i = 0; i < World.buffList[buff_id][2]; i++) {
				switch (World.buffList[buff_id][i * 2 + 3]) {
				/** 混乱 */
				case 12:
					setActionByActionId(0);
					initAI();
					break;
				}
				setBuff(World.buffList[buff_id][i * 2 + 3],
						World.buffList[buff_id][i * 2 + 4],
						World.buffList[buff_id][1]);
			}
		}
	}

	public void setBuffFromBuffList(int buff_id, int arrowIndex, int degree) {
		if (Tools.getRandom(0, 99) < World.buffList[buff_id][0]) {
			for (int i = 0; i < World.buffList[buff_id][2]; i++) {
				switch (World.buffList[buff_id][i * 2 + 3]) {
				/** 混乱 */
				case 12:
					// Confusion here faces the sprite toward the given degree before the buff is
					// stored.
					this.direction = getDegreeDirection(degree);
					break;
				}
				setBuff(World.buffList[buff_id][i * 2 + 3],
						World.buffList[buff_id][i * 2 + 4],
						World.buffList[buff_id][1]);
			}
		}
	}

	public int getBuffTime(int buff_id) {
		return buffState[buff_id][0];
	}

	/**
	 * A sprite takes no hits while invisible, dead, still in AI_INIT, or under buff 0.
	 */
	public boolean checkHurtable() {
		if (!checkVisible()) {
			return false;
		} else if (getHp() <= 0) {
			return false;
		} else if (state == S_FightSprite.AI_INIT) {
			return false;
		} else if (buffState[0][0] > 0) {
			return false;
		} else {
			return true;
		}
	}

	public int getHp() {
		return hp;
	}

	public boolean checkHurt(int e_type, S_FightSprite attacker) {
		// Type 2 hits only the attacker itself. The other types require hostile teams and
		// a hurtable target, then test per type.
		if (e_type == 2) {
			if (this == attacker) {
				return true;
			} else {
				return false;
			}
		} else {
			if(!checkHostile(attacker.team,this.team )) {
				return false;
			}
			if (!checkHurtable()) {
				return false;
			}
			switch (e_type) {
			// Type 0 needs this sprite's body box to overlap the attacker's attack box. Type 1
			// hits any hostile hurtable target. Type 3 hits heroes only, and other types never
			// hit.
			case 0:
				if (beAttackedBySprite(attacker)) {
					return true;
				}
				break;
			case 1:
				return true;
			case 3:
				if (spriteType == T_HERO) {
					return true;
				}
				break;
			default:
				break;
			}
		}
		return false;
	}
	
	// 依赖精灵获取actionId
	public int getActionId(int id, int type) {
		// Adds an offset to a base action id by facing. Type 1 has 2 frames, type 2 has 2, type 3
		// has 4 and type 4 has 8 sectors of 45°. Example: type 4 with degree 100 falls in 68–112
		// and gives id+1. Any other type returns id unchanged.
		switch (type) {
		case 1:
			if (degree >= 180) {
				id += 1;
			}
			break;
		case 2:
			if (degree > 90 && degree <= 270) {

			} else {
				id += 1;
			}
			break;
		case 3:
			if (degree > 45 && degree <= 135) {
				id += 1;
			} else if (degree > 135 && degree <= 225) {
				id += 2;
			} else if (degree > 315 || degree <= 45) {
				id += 3;
			}
			break;
		case 4:
			if (degree > 22 && degree <= 67) {
				id += 7;
			} else if (degree > 67 && degree <= 112) {
				id += 1;
			} else if (degree > 112 && degree <= 157) {
				id += 6;
			} else if (degree > 157 && degree <= 202) {
				id += 2;
			} else if (degree > 202 && degree <= 247) {
				id += 4;
			} else if (degree > 247 && degree <= 292) {
				id += 0;
			} else if (degree > 292 && degree <= 337) {
				id += 5;
			} else {
				id += 3;
			}
			break;
		}
		return id;
	}

	// 依赖精灵和动作获取actionId
	public void setActionByActionId(int id) {
		setActionOnce(getActionId(id));
	}

	// 与角色的碰撞
	public boolean collideWithSprite(S_MySprite sprite) {
		return collidesWithSprite(px, py, sprite);
	}

	public boolean beAttackedBySprite(S_MySprite attacker) {
		// Strict inequalities mean boxes that only touch at an edge do not count as a hit.
		if (getC(C_Top) + py < attacker.getC(A_BOTTOM) + attacker.py
				&& getC(C_BOTTOM) + py > attacker.getC(A_Top) + attacker.py
				&& getC(C_LEFT) + px < attacker.getC(A_RIGHT) + attacker.px
				&& getC(C_RIGHT) + px > attacker.getC(A_LEFT) + attacker.px) {
			return true;
		}
		return false;
	}

	// 返回上下左右的精灵的移动
	public boolean walk(int type, byte direction, int speed) {
		// A negative speed is turned into a positive walk in the opposite direction.
		tempSpeed = Math.abs(speed);
		if (speed < 0) {
			switch (direction) {
			case D_UP: // 上
				direction = D_DOWN;
				break;
			case D_DOWN: // 下
				direction = D_UP;
				break;
			case D_LEFT: // 左
				direction = D_RIGHT;
				break;
			case D_RIGHT: // 右
				direction = D_LEFT;
				break;
			}
			speed = -speed;
		}
		isWalkRound = false;
		// Steps are capped at one tile width so a fast sprite cannot jump over a blocking tile
		// between checks.
		for (int s = 0; speed > 0; speed -= s) {
			if (speed < Map.tileWidth) {
				s = speed;
			} else {
				s = Map.tileWidth;
			}
			switch (direction) {
			case D_UP:
				move(0, -s);
				if (collidesWithMap(px, py)) {
					// Snaps the box top down to the next 16-pixel row. Example: a top at y 37
					// gives (37+16)%16 = 5, a move of 11, and a top at 48.
					move(0, 16 - (getC(C_Top) + py + 16) % 16);
					isWalkRound = true;
				}
				if(collidesWithMapItem(px, py)){
					// Places this box's top flush with the blocker's bottom edge; the other
					// directions do the same with the matching edges.
					move(0, colliSprite.py + colliSprite.getC(C_BOTTOM) - py - getC(C_Top));
					isWalkRound = true;
				}
				break;
			case D_DOWN:
				move(0, s);
				if (collidesWithMap(px, py)) {
					// Example: a bottom at y 50 gives 50%16 = 2, a move of −3, and a bottom at 47,
					// one pixel above the tile row.
					move(0, -((py + getC(C_BOTTOM)) % 16) - 1);
					isWalkRound = true;
				}
				if(collidesWithMapItem(px, py)){
					move(0, colliSprite.py + colliSprite.getC(C_Top) - py - getC(C_BOTTOM));
					isWalkRound = true;
				}
				break;
			case D_LEFT:
				move(-s, 0);
				if (collidesWithMap(px, py)) {
					move(16 - (px + getC(C_LEFT) + 16) % 16, 0);
					isWalkRound = true;
				}
				if(collidesWithMapItem(px, py)){
					move(colliSprite.px + colliSprite.getC(C_RIGHT) - px - getC(C_LEFT), 0);
					isWalkRound = true;
				}
				break;
			case D_RIGHT:
				move(s, 0);
				if (collidesWithMap(px, py)) {
					move(-((px + getC(C_RIGHT)) % 16) - 1, 0);
					isWalkRound = true;
				}
				if(collidesWithMapItem(px, py)){
					move(colliSprite.px + colliSprite.getC(C_LEFT) - px - getC(C_RIGHT), 0);
					isWalkRound = true;
				}
				break;
			}
			// Type 1 tries a sidestep after each blocked step; type 0 only stops at the obstacle.
			switch (type) {
			case 0:
				break;
			case 1:
				if (isWalkRound) {
					walkRound();
					isWalkRound = false;
				}
				break;
			}
		}
		// With type 1 the flag is cleared after each sidestep, so the result is false; other types
		// report whether any step hit something.
		return isWalkRound;
	}

	public void walk() {
		walk(1, direction, speed);
	}

	public boolean collidesWithMap(int x, int y) {
		// 碰撞对应的Tile列部分
		int sc = (x + getC(C_LEFT)) >> 4, ec = (x + getC(C_RIGHT)) >> 4;
		// 碰撞对应的Tile行部分
		int sr = (y + getC(C_Top)) >> 4, er = (y + getC(C_BOTTOM)) >> 4;

		// Tiles are 16 pixels here (>> 4), and every tile the collision box touches is checked.
		// The first blocking tile returns at once.
		for (int i = sc; i <= ec; i++) {
			for (int j = sr; j <= er; j++) {
				byte pI = Map.getInstance().getPhyInfo(i, j);
				// Codes -2 and 0 always block. Codes 1–8 block only when the box crosses the
				// listed edges of the tile, such as the top for 1 or the left or top for 5. Codes
				// not listed block nothing.
				switch (pI) {
				case -2:
				case 0:
					return true;
				case 1:
					if (y + getC(C_Top) < j << 4) {
						return true;
					}
					break;
				case 2:
					if (x + getC(C_LEFT) < i << 4) {
						return true;
					}
					break;
				case 3:
					if (y + getC(C_BOTTOM) > ((j + 1) << 4)) {
						return true;
					}
					break;
				case 4:
					if (x + getC(C_RIGHT) > ((i + 1) << 4)) {
						return true;
					}
					break;
				case 5:
					if (x + getC(C_LEFT) < i << 4 || y + getC(C_Top) < j << 4) {
						return true;
					}
					break;
				case 6:
					if (x + getC(C_LEFT) < i << 4
							|| y + getC(C_BOTTOM) > ((j + 1) << 4)) {
						return true;
					}
					break;
				case 7:
					if (y + getC(C_BOTTOM) > ((j + 1) << 4)
							|| x + getC(C_RIGHT) > ((i + 1) << 4)) {
						return true;
					}
					break;
				case 8:
					if (x + getC(C_RIGHT) > ((i + 1) << 4)
							|| y + getC(C_Top) < j << 4) {
						return true;
					}
					break;
				// 场景切换点
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					// Scene-switch tiles block every sprite, but only a hero triggers the scene
					// check.
					switch (spriteType) {
					case T_HERO: // 人物
						Script.getInstance().checkScene(pI);
						break;
					}
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Probes sideways offsets on both sides at once. A side stops when its offset position itself
	 * is blocked. The first offset whose forward path is clear gets a sideways shift of at most
	 * speed.
	 */
	private void walkRound() {
		boolean up, down;
		up = down = true;
		switch (direction) {
		case D_UP:
			// With range 20 and step 6 the offsets probed are 0, 6, 12, 18 and then 19, because of
			// the clamp at the end of the loop.
			for (int i = 0; i < walkRoundRange; i += cWidth) {
				if (up) {
					if (collidesWithWorld(px + i, py)) {
						up = false;
					} else if (!collidesWithWorld(px + i, py - speed)) {
						move(i > speed ? speed : i, 0);
						break;
					}
				}
				if (down) {
					if (collidesWithWorld(px - i, py)) {
						down = false;
					} else if (!collidesWithWorld(px - i, py - speed)) {
						move(i > speed ? -speed : -i, 0);
						break;
					}
				}
				// Pulls i back so the next probe lands at walkRoundRange − 1, the edge of the
				// range.
				if (i > walkRoundRange - cWidth - 1
						&& i < walkRoundRange - 1) {
					i = walkRoundRange - cWidth - 1;
				}

			}
			break;
		case D_DOWN:
			for (int i = 0; i < walkRoundRange; i += cWidth) {
				if (up) {
					if (collidesWithWorld(px + i, py)) {
						up = false;
					} else if (!collidesWithWorld(px + i, py + speed)) {
						move(i > speed ? speed : i, 0);
						break;
					}
				}
				if (down) {
					if (collidesWithWorld(px - i, py)) {
						down = false;
					} else if (!collidesWithWorld(px - i, py + speed)) {
						move(i > speed ? -speed : -i, 0);
						break;
					}
				}
				if (i > walkRoundRange - cWidth - 1
						&& i < walkRoundRange - 1) {
					i = walkRoundRange - cWidth - 1;
				}

			}
			break;
		case D_LEFT:
			for (int i = 0; i < walkRoundRange; i += cWidth) {
				if (up) {
					if (collidesWithWorld(px, py + i)) {
						up = false;
					} else if (!collidesWithWorld(px - speed, py + i)) {
						move(0, i > speed ? speed : i);
						break;
					}
				}
				if (down) {
					if (collidesWithWorld(px, py - i)) {
						down = false;
					} else if (!collidesWithWorld(px - speed, py - i)) {
						move(0, i > speed ? -speed : -i);
						break;
					}
				}
				if (i > walkRoundRange - cWidth - 1
						&& i < walkRoundRange - 1) {
					i = walkRoundRange - cWidth - 1;
				}

			}
			break;
		case D_RIGHT:
			for (int i = 0; i < walkRoundRange; i += cWidth) {
				if (up) {
					if (collidesWithWorld(px, py + i)) {
						up = false;
					} else if (!collidesWithWorld(px + speed, py + i)) {
						move(0, i > speed ? speed : i);
						break;
					}
				}
				if (down) {
					if (collidesWithWorld(px, py - i)) {
						down = false;
					} else if (!collidesWithWorld(px + speed, py - i)) {
						move(0, i > speed ? -speed : -i);
						break;
					}
				}
				if (i > walkRoundRange - cWidth - 1
						&& i < walkRoundRange - 1) {
					i = walkRoundRange - cWidth - 1;
				}

			}
			break;
		}
	}

	/**
	 * Moves the sprite one tempSpeed step in this sprite's direction if its target spot is free of
	 * map and sprites. It returns false when blocked, which collidesWithMapItem then reports as a
	 * collision. The argument must be an S_FightSprite.
	 */
	private boolean pushOn(S_MySprite sprite) {
		int refX = 0;
		int refY = 0;
		switch (direction) {
		case D_UP:
			refY -= tempSpeed;
			break;
		case D_DOWN:
			refY += tempSpeed;
			break;
		case D_LEFT:
			refX -= tempSpeed;
			break;
		case D_RIGHT:
			refX += tempSpeed;
			break;
		}
		if(!((S_FightSprite)sprite).collidesWithMap(sprite.px + refX, sprite.py + refY) && !((S_FightSprite)sprite).collidesWithMapItem(sprite.px + refX, sprite.py + refY)){
			switch (direction) {
			case D_UP:
			case D_DOWN:
				sprite.py += refY;
				break;
			case D_LEFT:
			case D_RIGHT:
				sprite.px += refX;
				break;
			}
		}else{
			return false;
		}
		
		return true;
	}
	
	private boolean collidesWithMapItem(int x, int y){
		Play play = Play.getInstance();
		for (int i = 0; i < Play.spriteSort_vs_len; i++) {
			// An enemy with isCheckCol and pushOn equal to 1 only looks at heroes, using a
			// collision margin of 6, and tries to push them. It is blocked only when the push
			// fails.
			if (spriteType == T_ENEMY && ((S_Enemy) this).isCheckCol && pushOn == 1) {
				switch (Play.mySprite[play.spriteSort_vs[i]].spriteType) {
				case T_HERO:
					if (Play.mySprite[play.spriteSort_vs[i]] != this
							&& collidesWithSprite(x, y, Play.mySprite[play.spriteSort_vs[i]], 6)) {
						if (!pushOn(Play.mySprite[play.spriteSort_vs[i]])) {
							colliSprite = Play.mySprite[play.spriteSort_vs[i]];
							return true;
						}
					}
					break;
				}
			}else{
				switch (Play.mySprite[play.spriteSort_vs[i]].spriteType) {
				case T_ENEMY:
				case T_BOSS:
					if (Play.mySprite[play.spriteSort_vs[i]] != this
							&& ((S_Enemy) Play.mySprite[play.spriteSort_vs[i]]).isCheckCol
							&& collidesWithSprite(x, y, Play.mySprite[play.spriteSort_vs[i]])) {
						colliSprite = Play.mySprite[play.spriteSort_vs[i]];
						return true;
					}
					break;
				case T_HERO:
					if (Play.mySprite[play.spriteSort_vs[i]] != this && isCheckCol
							&& collidesWithSprite(x, y, Play.mySprite[play.spriteSort_vs[i]])) {
						colliSprite = Play.mySprite[play.spriteSort_vs[i]];
						return true;
					}
					break;
				// An opened box breaks out; an unopened one falls through and blocks like a
				// building or NPC.
				case T_BOX:
					// 已打开的宝箱不阻挡
					if (World.isBoxOpen[Play.mySprite[play.spriteSort_vs[i]].spriteId]) {
						break;
					}
				case T_BUILDDING:
				case T_NPC:
					if (collidesWithSprite(x, y, Play.mySprite[play.spriteSort_vs[i]])) {
						colliSprite = Play.mySprite[play.spriteSort_vs[i]];
						return true;
					}
					break;
				}
			}
		}
		return false;
	}

	public boolean collidesWithWorld(int x, int y) {
		// 检测与地图及地图物件的碰撞
		if (collidesWithMap(x, y) || collidesWithMapItem(x, y)) {
			return true;
		}
		return false;
	}

	/**
	 * Any value not listed gives D_DOWN.
	 */
	public static final byte getNegativeDirection(int direction) {
		int negative = D_DOWN;
		switch (direction) {
		case D_UP:
			negative = D_DOWN;
			break;
		case D_DOWN:
			negative = D_UP;
			break;
		case D_LEFT:
			negative = D_RIGHT;
			break;
		case D_RIGHT:
			negative = D_LEFT;
			break;
		case D_UP_LEFT:
			negative = D_DOWN_RIGHT;
			break;
		case D_UP_RIGHT:
			negative = D_DOWN_LEFT;
			break;
		case D_DOWN_LEFT:
			negative = D_UP_RIGHT;
			break;
		case D_DOWN_RIGHT:
			negative = D_UP_LEFT;
			break;
		}
		return (byte) negative;
	}
	
	// 获取两精灵的地图绝对路程距离
	public int getDistance(S_FightSprite des) {
		// Manhattan distance; example: (10,20) and (13,16) give 3 + 4 = 7.
		return Math.abs(px - des.px) + Math.abs(py - des.py);
	}
	
	/**
	 * Called by checkDie after buffs are cleared, once hp is 0 and no revive prompt is opened.
	 */
	public abstract void die(); 
	 
}
