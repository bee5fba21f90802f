/*
 * Runs the player hero sprite. Each paint call draws a shrinking skill beam while its counter
 * runs, then the body, then a fire overlay that drains sp, then the face. Each update applies a
 * push buff, ticks the buffs, drains hp every 25 ticks when Play.reduceHp is set, and adds sp.
 * getInfo rebuilds statusInfo[0] from the World.heroList row at heroIndex plus the equipped
 * weapon, while statusInfo[1] keeps added bonuses. changeFireCell switches cell slot 4, the AI and
 * heroIndex between the two HeroControl.currHeroIndex entries, so the stats follow the active
 * form.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public final class S_Hero extends S_Effect_Union {

	public int heroIndex = 0;
	// 是否load了主角帧
	public boolean isLoad = false;

	public S_Hero() {
		state = 1;
	}

	/**
	 * The info record is ignored here; only the team is set.
	 */
	public void setState(byte[] info) {
		team = TEAM_HERO;
	}

	/**
	 * The counter drops by one per paint, so 6 gives two frames each of beam widths 31, 17 and 6.
	 */
	public void setDrawSkillEffect() {
		// 是否画技能时候的效果
		drawSkillEffectTime = 6;
	}

	public int drawSkillEffectTime;
	public S_MySprite checkSprite;
	public S_MySprite triggerSprite;

	public void paint(Graphics gra) {
		if (drawSkillEffectTime > 0) {
			gra.setColor(0xFFFFAA);
			// Vertical facings draw a full-height column near the hero's x, and horizontal facings
			// a full-width row above his y. For example, at a counter of 6 facing up, the column
			// starts at px - viewX - 11 and is 31 wide.
			switch (direction) {
			case D_UP:
			case D_DOWN:
				if (drawSkillEffectTime > 4) {
					gra.fillRect(px - Play.viewX - 16 + 5, 0, 31, Screen.SCREEN_HEIGHT);
				} else if (drawSkillEffectTime > 2) {
					gra.fillRect(px - Play.viewX - 12 + 5, 0, 17, Screen.SCREEN_HEIGHT);
				} else {
					gra.fillRect(px - Play.viewX - 10 + 5, 0, 6, Screen.SCREEN_HEIGHT);
				}
				break;
			case D_LEFT:
			case D_RIGHT:
				if (drawSkillEffectTime > 4) {
					// At a counter of 6 the row spans py - viewY - 36 to py - viewY - 5.
					gra.fillRect(0, py - Play.viewY - 31 - 5, Screen.SCREEN_WIDTH, 31);
				} else if (drawSkillEffectTime > 2) {
					gra.fillRect(0, py - Play.viewY - 24 - 5, Screen.SCREEN_WIDTH, 17);
				} else {
					gra.fillRect(0, py - Play.viewY - 19 - 5, Screen.SCREEN_WIDTH, 6);
				}
				break;
			}
			drawSkillEffectTime--;
		}

		// The body is drawn after the beam, so the beam sits beneath it.
		super.paint(gra);

		// The overlay loops frames 0 to 4, and each full loop costs 3 sp unless
		// HeroControl.isCanSp is set. When sp reaches 0 it is held at 0, and changeFireCell takes
		// its equipped branch because the flag is still true.
		if (HeroControl.isEquipFire) {
			paint(gra, 0x25, fireFrameIndex, px, py);
			++fireFrameIndex;
			if (fireFrameIndex >= 5) {
				fireFrameIndex = 0;
				if (!HeroControl.isCanSp)
					HeroControl.sp -= 3;
				if (HeroControl.sp <= 0) {
					if (HeroControl.isEquipFire) {
						HeroControl.sp = 0;
						changeFireCell();
					}
				}
			}
		}
		drawFace(gra);
	}

	public int fireFrameIndex;

	/**
	 * Each row is {colour, dx, dy, width, height}, and the rectangle's bottom edge sits at y + dy.
	 * The row {0xF8F8F8, 5, 0, 12, 150} fills x+5..x+16 from y-150 up to y.
	 */
	public void fillNewRect(Graphics g, int[][] rectData, int x, int y) {
		// 画新的矩形 背景
		int i = 0;
		for (i = 0; i < rectData.length; i++) {
			g.setColor(rectData[i][0]);
			g.fillRect(x + rectData[i][1], y + rectData[i][2] - rectData[i][4],
					rectData[i][3], rectData[i][4]);
		}
	}

	public void continueReduceHp(int reduceHp) {
		// Skipped while the BUFF_NO_HURT counter is above zero.
		if (buffState[Data.BUFF_NO_HURT][0] <= 0)
			addHp(-reduceHp);
	}

	public void update() {
		// The push moves the hero away from his facing by buffState[BUFF_PUSH][1], unless he is
		// magic-immune.
		if (buffState[Data.BUFF_PUSH][0] > 0 && buffState[Data.BUFF_MAGIC_IMMUNE][0] == 0)
			walk(1, getNegativeDirection(direction), buffState[Data.BUFF_PUSH][1]);
		buffUpdate();

		// 每25帧掉血一次
		if (GameMain.timeCount % 25 == 0) {
			if (Play.reduceHp)
				// 如果需要掉血
				if (hp > 0)
					continueReduceHp(20);
			HeroControl.addSp(getInfo(Item.SP_CR));
		}
	}

	/**
	 * Nine one-colour columns, 22 px wide and 150 tall, with colours mirrored about the white
	 * middle.
	 */
	public int[][] rectData = {
			// 背景
			{ 0x9868F8, 0, 0, 1, 150 }, { 0xC088F8, 1, 0, 1, 150 },
			{ 0xD8B0F8, 2, 0, 1, 150 }, { 0xF0D8F8, 3, 0, 2, 150 },
			{ 0xF8F8F8, 5, 0, 12, 150 }, { 0xF0D8F8, 17, 0, 2, 150 },
			{ 0xD8B0F8, 19, 0, 1, 150 }, { 0xC088F8, 20, 0, 1, 150 },
			{ 0x9868F8, 21, 0, 1, 150 }, };

	// 获取主角的信息
	public int getInfo(byte infoIndex) {
		// At level 29 every stat reads as 99999.
		if (HeroControl.lv == 29)
			return 99999;
		// Adds the base row to the bonus row, then applies the active buffs.
		return addBuffEffect(infoIndex, statusInfo[0][infoIndex]
				+ statusInfo[1][infoIndex]);
	}

	public boolean checkCollides(int x, int y) {
		Play play = Play.getInstance();
		// Both are cleared first, so a sprite from an earlier call never stays behind.
		checkSprite = null;
		triggerSprite = null;
		// Sorted sprites are scanned in order, and the first hit wins. Type 2 goes to
		// triggerSprite, types 4 and 5 go to checkSprite, and other types are never checked.
		for (int i = 0; i < Play.spriteSort_vs_len; i++) {
			switch (Play.mySprite[play.spriteSort_vs[i]].spriteType) {
			// 如果碰到触发类型的怪
			case 2:
				if (collidesWithVBox(x, y, Play.mySprite[play.spriteSort_vs[i]])) {
					triggerSprite = Play.mySprite[play.spriteSort_vs[i]];
					return true;
				}
				break;
			case 4:
				if (collidesWithVBox(x, y, Play.mySprite[play.spriteSort_vs[i]])) {
					checkSprite = Play.mySprite[play.spriteSort_vs[i]];
					return true;
				}
				break;
			case 5:
				if (collidesWithVBox(x, y, Play.mySprite[play.spriteSort_vs[i]])) {
					checkSprite = Play.mySprite[play.spriteSort_vs[i]];
					return true;
				}
				break;
			}
		}
		return false;
	}

	public static void loadHero(S_Hero hero, String url, int index) {
		hero.loadData(url);
		// Six slots must exist before loadHeroCell fills slots 0 to 5.
		hero.cells = new S_Cell[6];
		hero.loadHeroCell(index);
		hero.isLoad = true;
	}

	public void setEquipFire() {
		HeroControl.isEquipFire = true;
	}

	/**
	 * Does nothing while the second hero index is -1. Unequipped, it shows cellChange, loads AI -1
	 * and takes the second hero's stats; equipped, it clears slot 4, loads AI 0, returns to the
	 * first hero and clears the flag. getInfo comes after heroIndex so the stats come from the new
	 * row.
	 */
	public void changeFireCell() {
		if (HeroControl.currHeroIndex[1] != -1) {
			if (!HeroControl.isEquipFire) {
				setCell(4, cellChange);
				HeroControl.getInstance().loadAI(-1);
				heroIndex = HeroControl.currHeroIndex[1];
				getInfo();
			} else {
				setCell(4, null);
				HeroControl.getInstance().loadAI(0);
				heroIndex = HeroControl.currHeroIndex[0];
				getInfo();
				HeroControl.isEquipFire = false;
			}
		}
	}

	public void resetCell() {
	}

	/**
	 * Index 5 loads a different cell set. ec and cellChange are kept so slot 4 can be swapped
	 * later.
	 */
	public void loadHeroCell(int index) {
		HeroControl.isEquipFire = false;
		setCell(0, S_Cell.loadCell("h" + index));
		setCell(1, index == 5 ? S_Cell.loadCell("s5") : S_Cell.loadCell("s0"));
		setCell(2, index == 5 ? S_Cell.loadCell("h0") : S_Cell
				.loadCell("w0"));

		if (index == 5) {
			ec = S_Cell.loadCell("s0");
			cellChange = S_Cell.loadCell("w0");
		} else {
			ec = S_Cell.loadCell("e0");
			cellChange = S_Cell.loadCell("x0");
		}
		setCell(3, ec);
		setCell(4, cellChange);

		// 装载effect
		if (World.worldIndex == 41
				|| World.worldIndex == 65
				|| World.worldIndex == 68
				|| World.worldIndex == 87) {
			setCell(5, S_Cell.loadCell("y0"));

		}
		// For index 5 this replaces any world effect set just above.
		if (index == 5) {
			setCell(5, S_Cell.loadCell("y5"));
		}
	}

	public void checkWeaponEffect() {
	}

	public void addHeroInfo(int index, int num) {
		// These bonuses are added into every getInfo(byte) result.
		statusInfo[1][index] += num;
	}

	/**
	 * 获取最终属性
	 */
	public void getInfo() {
		if (HeroControl.lv == 29) {
			// sp is held at SP_MX in both branches.
			if (HeroControl.sp > HeroControl.SP_MX)
				HeroControl.sp = HeroControl.SP_MX;
			statusInfo[0][0] = 99999;
			speed = World.heroList[heroIndex][2];
			statusInfo[0][1] = 99999;
			statusInfo[0][2] = 99999;
			statusInfo[0][3] = 99999;

			statusInfo[0][4] = 99999;
			statusInfo[0][5] = 99999;
			statusInfo[0][6] = 99999;
			statusInfo[0][7] = 99999;
		} else {
			if (HeroControl.sp > HeroControl.SP_MX)
				HeroControl.sp = HeroControl.SP_MX;
			// 主角的血
			statusInfo[0][0] = World.heroList[heroIndex][1];
			// 主角的速度
			speed = World.heroList[heroIndex][2];
			// 主角的攻击
			statusInfo[0][1] = World.heroList[heroIndex][3];
			// 主角的防御
			statusInfo[0][2] = World.heroList[heroIndex][4];
			// 命中
			statusInfo[0][3] = Tools.getCurState(
					World.heroList[heroIndex][5], HeroControl.lv);
			// 回避
			statusInfo[0][4] = Tools.getCurState(
					World.heroList[heroIndex][6], HeroControl.lv);
			// 格挡
			statusInfo[0][5] = Tools.getCurState(
					World.heroList[heroIndex][7], HeroControl.lv);
			// 暴击
			statusInfo[0][6] = Tools.getCurState(
					World.heroList[heroIndex][8], HeroControl.lv);
			// 回怒
			statusInfo[0][7] = Tools.getCurState(
					World.heroList[heroIndex][9], HeroControl.lv);

			// Integer bonuses come from stat 6. With 170 there, defence gains 200/100 = 2 and
			// attack gains 190/200 = 0.
			statusInfo[0][2] += (statusInfo[0][6] + 30) / 100;
			statusInfo[0][1] += (statusInfo[0][6] + 20) / 200;

			// Only the equipment in slot 0 is applied.
			takeOnEquip(HeroControl.heroEquip[0]);
			// 判断是否变身
			transformEffect();
		}
		addHp(0);
	}

	public void transformEffect() {
	}

	/**
	 * An item row stores its stat-pair count at [5], then (stat index, value) pairs from [6]. Here
	 * each value is scaled by difFire[index] at position difFireLv*3 + 1.
	 */
	public void takeOnEquip(short[] equipInfo, int index) {
		if (equipInfo[0] != 0) {
			for (int i = 0; i < Item.ITEM_LIST[equipInfo[0]][equipInfo[1]][5]; ++i) {
				// 获取属性
				statusInfo[0][Item.ITEM_LIST[equipInfo[0]][equipInfo[1]][i * 2 + 6]] += Item
						.getItemStrengthenIncrease(
								Item.ITEM_LIST[equipInfo[0]][equipInfo[1]][i * 2 + 6 + 1],
								HeroControl.difFire[index][HeroControl.difFireLv[index] * 3 + 1]);
			}
		}
	}

	public void takeOnEquip(short[] equipInfo) {
		if (equipInfo[0] != 0) {
			for (int i = 0; i < Item.ITEM_LIST[equipInfo[0]][equipInfo[1]][5]; ++i) {
				// 获取属性
				statusInfo[0][Item.ITEM_LIST[equipInfo[0]][equipInfo[1]][i * 2 + 6]] += Item
						.getWeaponPro(i * 2 + 6 + 1);
			}
		}
	}

	/**
	 * Each learnt skill adds its base plus its step times (level - 1) to stat 5. For example, 5 +
	 * 2*(3-1) = 9.
	 */
	public void addSkillEffect() {
		for (int i = 0; i < World.heroSkillList.length; ++i) {
			if (HeroControl.heroSkillLv[i] > 0) {
				statusInfo[0][5] += World.heroSkillList[i][2]
						+ World.heroSkillList[i][3]
						* (HeroControl.heroSkillLv[i] - 1);
			}
		}

	}

	public int getBasicInfo(int infoIndex) {
		// HP returns the current hp, not the stored stat.
		if (infoIndex == Item.HP)
			return hp;
		return statusInfo[0][infoIndex];
	}

	public void die() {
		// Outside the pay-scene this ends the game. Inside it, the game pauses with a tip, but
		// only if it is not already paused.
		if (!Sms.isPaySmsScene()) {
			Dialog.getInstance().setDialog(1, "挑战失败!".toCharArray());
			Play.getInstance().stateChange(Play.STATE_GAME_OVER);
		} else if (Play.playState != Play.STATE_PAUSE) {
			Dialog	.getInstance()
					.setDialog(
							3,
							"吃各种丹药，让你杀敌更加轻松给力"
									.toCharArray());
			Play.isOpenTip = true;
			Play.getInstance().stateChange(Play.STATE_PAUSE);
			Play.freshBg();
		}
	}

	public void initAI() {
		HeroControl.getInstance().initAI();
	}

	/**
	 * Negative ids pass through unchanged. Otherwise id n is mapped through heroActionInfo entries
	 * 2n and 2n+1, so for example 3 uses entries 6 and 7.
	 */
	public int getActionId(int actionId) {
		if (actionId < 0)
			return actionId;
		else
			return getActionId(
					World.heroActionInfo[heroIndex][actionId << 1],
					World.heroActionInfo[heroIndex][(actionId << 1) + 1]);
	}
}
