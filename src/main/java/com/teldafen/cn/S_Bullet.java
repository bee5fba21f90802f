/*
 * Models one pooled projectile or visual effect. init sets its sprite, animation, velocity,
 * position and lifetime, and setHurtInfo or setItemArg then choose what it does. The manager's
 * update_bulletXY calls update_move and then frameUpdate, and its update calls update, where a
 * false result makes the manager free the bullet. A hit compares this bullet's attack box for the
 * current frame with a fighter's collision box. It then computes damage, may apply a buff, shows a
 * damage number and may spawn a hit effect.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;

public final class S_Bullet
{
	public final static byte	A_NONE			= -1;

	public final static byte	B_EFFECT		= 0;
	public final static byte	B_ATTACK		= 1;
	public final static byte	B_BUFF			= 2;
	public final static byte	B_PRIZE			= 3;
	public final static byte	B_CONTINUE		= 4;
	public final static byte	B_ATTACKENEMY	= 5;
	public final static byte	B_EFFECT_MAIN	= 6;

	public final static byte	M_STRAIGHT			= 0;		//直线飞行：需设置角度，初速度，初始位置
	public final static byte	M_MOVE_TO_FS		= 1;		//向defSprite：需设置初速度，初始位置
	public final static byte	M_MOVE_TO_FS_IN_TIME= 2;		//在时间内到达defSprite，需设置分量（时间与距离决定）
	public final static byte	M_STAY_ON_FS		= 3;		//一直在defSprite头上
	public final static byte	M_MOVE_TO_GET_HP 	= 4;		//用于吸血

	public byte					bulletType			= B_EFFECT;
	public byte					attributeType;
	public byte					moveType			= M_STRAIGHT;

	/**
	 * Ticks per animation frame: nextAction advances frameIndex once timeCount reaches this, so
	 * with 2 each frame shows for two calls and timeCount alternates between 1 and 0.
	 */
	private static final int	frameFq				= 2;

	public S_MySprite			sprite;
	public S_MySprite			defSprite;
	public int					px, py;

	private int					actionId, frameIndex, dx, dy;
	private int					degree, speed;
	private int					hitActionId;

	//掉落物品信息
	private int					hurtArg1, hurtArg2, hurtArg3;

	/**
	 * ttl counts down in update and the bullet expires on the tick it reaches 0; a ttl that starts
	 * negative is never decremented, so that bullet lasts until it hits something or is freed.
	 */
	public int					count, ttl;

	private byte				timeCount			= 0;

	/**
	 * S_BulletManager orders bullets by py + pri ascending, so a larger pri sorts later at the
	 * same py.
	 */
	public int					pri					= 0;

	public S_Bullet()
	{

	}

	public void init(S_MySprite ms, int actionId, int hitActionId, int speed, int degree, int initX, int initY, int ttl, int pri)
	{
		this.sprite = ms;

		this.actionId = actionId;
		this.hitActionId = hitActionId;
		this.speed = speed;
		this.degree = degree;

		// The product is shifted right by 10, treating the trig result as fixed-point with 10
		// fractional bits; for example speed 8 with a cosine value of 512 gives 4096 >> 10 = 4.
		dx = speed * Tools.cos(degree) >> 10;
		dy = speed * Tools.sin(degree) >> 10;

		this.px = initX;
		this.py = initY;

		this.ttl = ttl;

		this.pri = pri;

		frameIndex = 0;
		timeCount = 0;
	}

	public void setDefSprite(S_MySprite ms)
	{
		this.defSprite = ms;
	}

	public void setItemArg(int itemType, int itemIndex, int itemNum)
	{
		this.hurtArg1 = itemType;
		this.hurtArg2 = itemIndex;
		this.hurtArg3 = itemNum;
	}

	public void setHurtInfo(int hurtType, int attributeType, int moveType, int hurtArg1, int hurtArg2)
	{
		this.bulletType = (byte) hurtType;
		this.attributeType = (byte) attributeType;
		this.moveType = (byte) moveType;
		this.hurtArg1 = hurtArg1;
		this.hurtArg2 = hurtArg2;
	}

	public boolean checkVisible()
	{
		// Tests the sprite's C_ box for the current frame, offset by px and py, against the
		// viewport starting at Play.viewX and Play.viewY, with strict edges.
		return px + sprite.getC(actionId, frameIndex, S_MySprite.C_RIGHT) > Play.viewX && px + sprite.getC(actionId, frameIndex, S_MySprite.C_LEFT) < Play.viewX + Screen.SCREEN_WIDTH
				&& py + sprite.getC(actionId, frameIndex, S_MySprite.C_Top) < Play.viewY + Screen.SCREEN_HEIGHT
				&& py + sprite.getC(actionId, frameIndex, S_MySprite.C_BOTTOM) > Play.viewY;
	}

	public void paint(Graphics gra)
	{
		switch (bulletType)
		{
			case B_EFFECT_MAIN:
				// Main-effect bullets draw from the shared World.effect sprite; every other type
				// draws from its own sprite.
				World.effect.paint(gra, actionId, frameIndex, px, py);
				break;
			default:
				sprite.paint(gra, actionId, frameIndex, px, py);
		}
	}

	public boolean update()
	{
		// Only a positive ttl counts down; the M_MOVE_TO_GET_HP heal runs once, on the tick ttl
		// drops to 0.
		if (ttl > 0)
		{
			ttl--;
			if (ttl == 0)
			{
				switch (moveType)
				{
				//吸血		
					case M_MOVE_TO_GET_HP:
						int sucHp = HeroControl.hero.getInfo((byte) 3) * (3 + 40 / (HeroControl.lv + 40) * 10) / 100 + 100;
						HeroControl.hero.addHp(sucHp);
						break;
				}
			}
		}

		if (ttl == 0)
			return false;

		boolean isCollision = false;
		switch (bulletType)
		{
			case B_EFFECT:
			case B_EFFECT_MAIN:
				break;
			case B_PRIZE:
				// The item message goes out on the last live tick, when ttl is 1, one tick before
				// the bullet expires.
				if (ttl == 1)
					HeroControl.getInstance().getItem_message(hurtArg1, hurtArg2, hurtArg3);
				break;
			case B_ATTACKENEMY:
				isCollision = false;
				// Damages every overlapping enemy in one pass without stopping at the first hit,
				// then expires if any was hit.
				for (int i = 0; i < Play.fightSprite_len; i++)
				{
					if (Play.fightSprite[i].team == S_FightSprite.TEAM_ENEMY)
					{
						if (checkHit(Play.fightSprite[i]))
						{
							isCollision = true;
						}
					}
				}
				if (isCollision)
					return false;

				break;
			default:
				isCollision = false;
				for (short i = 0; i < Play.fightSprite_len; i++)
				{
					// Casts sprite to S_FightSprite, so attack bullets need a fighting owner; the
					// loop stops at the first hostile fighter checkHit accepts, and a B_CONTINUE
					// hit returns false there, so that bullet lives on.
					if (!S_FightSprite.checkHostile(((S_FightSprite) sprite).team, Play.fightSprite[i].team))
						continue;

					if (checkHit(Play.fightSprite[i]))
					{
						isCollision = true;
						break;
					}
				}
				if (isCollision)
					return false;

				break;
		}

		return true;
	}

	public void update_move()
	{
		switch (moveType)
		{
			case M_MOVE_TO_FS:
			case M_MOVE_TO_FS_IN_TIME:
			case M_STAY_ON_FS:
				// In the target-following modes, a fighter target with hp at or below 0 that is
				// also hidden ends the bullet by zeroing ttl; defSprite must be set for these
				// modes.
				switch (defSprite.spriteType)
				{
					case S_MySprite.T_HERO:
					case S_MySprite.T_ENEMY:
					case S_MySprite.T_BOSS:
					case S_MySprite.T_PET:
						if (((S_FightSprite) defSprite).getHp() <= 0 && ((S_FightSprite) defSprite).isHide)
						{
							ttl = 0;
						}
						break;
				}
				break;
		}
		switch (moveType)
		{
			case M_MOVE_TO_FS:
				// Re-aims on every call, so the bullet homes on a moving target at constant speed.
				degree = Tools.getDegree(defSprite.px - px, defSprite.py - py);
				dx = speed * Tools.cos(degree) >> 10;
				dy = speed * Tools.sin(degree) >> 10;
				break;
			case M_MOVE_TO_FS_IN_TIME:
				// Splits the remaining distance over the ticks left, with ttl + 1 keeping the
				// divisor nonzero at ttl 0; a target 100 pixels right with ttl 4 gives dx = 100 /
				// 5 = 20.
				dx = (defSprite.px - px) / (ttl + 1);
				dy = (defSprite.py - py) / (ttl + 1);
				break;
			case M_STAY_ON_FS:
				// Jumps straight onto the target each call, one pixel below its py.
				dx = defSprite.px - px;
				dy = defSprite.py + 1 - py;
				break;
			case M_MOVE_TO_GET_HP:
				// Above ttl 20 it moves away from the hero at speed 80 / (41 - ttl) in integer
				// math: ttl 40 gives 80 and ttl 30 gives 7. ttl must not exceed 40 here, or the
				// divisor reaches 0. From ttl 20 down it closes on a point 25 pixels above the
				// hero's py over the remaining ticks.
				if (ttl > 20)
				{
					degree = (Tools.getDegree(HeroControl.hero.px - px, HeroControl.hero.py - py));
					dx = -(80 / (40 - ttl + 1) * Tools.cos(degree) >> 10);
					dy = -(80 / (40 - ttl + 1) * Tools.sin(degree) >> 10);
				}
				else
				{
					dx = (HeroControl.hero.px - px) / (ttl + 1);
					dy = (HeroControl.hero.py - py - 25) / (ttl + 1);
				}
				break;
		}
		move(dx, dy);
	}

	private boolean checkHit(S_FightSprite fs)
	{
		// A hit needs the fighter to report itself hurtable and the boxes to overlap; the result
		// tells update whether the bullet is used up.
		if (fs.checkHurtable() && collideWithSprite(fs))
		{
			switch (bulletType)
			{
				case B_CONTINUE:
					//持续伤害只在奇数计时帧结算，随后落入普通伤害处理
					if ((timeCount & 1) != 1)
						return false;
				case B_ATTACK:
				case B_BUFF:
				case B_ATTACKENEMY:
					// Damage is a*a/(a+d) scaled by hurtArg2 percent, with a from the owner's
					// getInfo(5) and d from the target's getInfo(7), in integer order; a 100, d
					// 100 and hurtArg2 150 give 10000 / 200 = 50, then 50 * 150 / 100 = 75.
					int hurtNum = ((S_FightSprite) sprite).getInfo((byte) 5);
					hurtNum = (hurtNum * hurtNum /
							(hurtNum + fs.getInfo((byte) 7))
							) *
							hurtArg2 / 100;

					// A negative hurtArg1 applies no buff; otherwise it indexes the buff list.
					if (hurtArg1 >= 0)
						fs.setBuffFromBuffList(hurtArg1, hurtNum, degree);

					// In world 88 the damage number is placed and drifts differently for hero
					// targets and for boss targets; elsewhere it drifts sideways at random.
					if (World.worldIndex == 88 && fs.team == S_FightSprite.TEAM_HERO)
						Play.getInstance().addHurtNum(8,
								(fs.team == S_FightSprite.TEAM_HERO) ? 2 : 0,
								hurtNum, fs.px, fs.py - 50, -5,
								Tools.getRandom(-4, 4));
					else if (World.worldIndex == 88 && fs.spriteType == S_MySprite.T_BOSS)
					{
						Play.getInstance().addHurtNum(8,
								(fs.team == S_FightSprite.TEAM_HERO) ? 2 : 0,
								hurtNum, fs.px + 50, fs.py - 50 + 120, 5,
								Tools.getRandom(-4, 4));
					}
					else
					{
						Play.getInstance().addHurtNum(8,
								(fs.team == S_FightSprite.TEAM_HERO) ? 2 : 0,
								hurtNum, fs.px, fs.py - 50, Tools.getRandom(-4, 4), -5);
					}

					fs.addHp(-hurtNum);

					// Spawns the hit effect from the owner's sprite, pinned to the target.
					if (hitActionId != A_NONE)
					{
						S_BulletManager.getInstance().addSpriteEffectBullet(fs, (S_FightSprite) sprite, hitActionId);
					}
					break;
			}
			switch (bulletType)
			{
				// Continuous damage never uses up the bullet, so it keeps hitting for its whole
				// ttl.
				case B_CONTINUE:
					return false;
				default:
					return true;
			}
		}
		return false;
	}

	public void frameUpdate()
	{
		nextAction();
	}

	public void move(int x, int y)
	{
		px += x;
		py += y;
	}

	public void nextAction()
	{
		timeCount++;

		switch (bulletType)
		{
			case B_EFFECT_MAIN:
				// An out-of-range frameIndex forces an immediate advance, which wraps it to 0.
				if (frameIndex >= World.effect.A[actionId].length)
					timeCount = frameFq;
				break;
			default:
				if (frameIndex >= sprite.getActionLen(actionId))
					timeCount = frameFq;
		}
		if (timeCount >= frameFq)
		{
			timeCount = 0;
			nextFrame();
		}
	}

	public void nextFrame()
	{
		switch (bulletType)
		{
			case B_EFFECT_MAIN:
				// Advances one frame and wraps to 0 past the action's last frame.
				frameIndex = (++frameIndex >= World.effect.A[actionId].length) ? 0 : frameIndex;
				break;
			default:
				frameIndex = (++frameIndex >= sprite.getActionLen(actionId)) ? 0 : frameIndex;
				break;
		}
	}

	private boolean collideWithSprite(S_MySprite ms)
	{
		// Strict overlap between the target's C_ collision box and this bullet's A_ attack box for
		// the current frame; boxes that only touch do not collide.
		return ms.py + ms.getC(S_MySprite.C_Top) < py + sprite.getC(actionId, frameIndex, S_MySprite.A_BOTTOM) &&
				ms.py + ms.getC(S_MySprite.C_BOTTOM) > py + sprite.getC(actionId, frameIndex, S_MySprite.A_Top) &&
				ms.px + ms.getC(S_MySprite.C_LEFT) < px + sprite.getC(actionId, frameIndex, S_MySprite.A_RIGHT) &&
				ms.px + ms.getC(S_MySprite.C_RIGHT) > px + sprite.getC(actionId, frameIndex, S_MySprite.A_LEFT);
	}

	public void free()
	{
		ttl = 0;
		frameIndex = 0;
		timeCount = 0;
		// A null sprite is what getFreeBullet checks to reuse this slot.
		sprite = null;
		defSprite = null;
	}
}
