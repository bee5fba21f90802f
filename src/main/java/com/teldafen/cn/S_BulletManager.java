/*
 * Keeps a growable pool of S_Bullet objects behind one shared instance and tracks the live ones as
 * indices in bulletSort, whose first len entries are ordered by py + pri. getFreeBullet hands out
 * a slot and appends its index, while update and cleanBullet free bullets and remove their
 * indices. The add methods build effect bullets that stay on a sprite for one run of their
 * animation.
 */
package com.teldafen.cn;

public final class S_BulletManager
{

	private static S_BulletManager	bm;

	/**
	 * A slot counts as free when it is null or its bullet's sprite is null.
	 */
	public S_Bullet[]				bullets;
	public short[]					bulletSort;
	public int						len;

	private S_BulletManager()
	{
		bullets = new S_Bullet[10];
		bulletSort = new short[bullets.length];

		len = 0;
	}

	public static S_BulletManager getInstance()
	{
		if (bm == null)
			bm = new S_BulletManager();

		return bm;
	}

	public void cleanBullet()
	{
		for (int i = 0; i < bullets.length; i++)
		{
			if (bullets[i] != null)
			{
				bullets[i].free();
			}
		}

		len = 0;
	}

	public void cleanBullet(S_MySprite ms)
	{
		for (int i = 0; i < len; i++)
		{
			if (bullets[bulletSort[i]].sprite == ms)
			{
				bullets[bulletSort[i]].free();

				// Shifts later indices left and steps i back, so the index moved into position i
				// is also checked.
				for (int j = i; j < len - 1; j++)
				{
					bulletSort[j] = bulletSort[j + 1];
				}
				i--;
				len--;
			}
		}

		bulletSort();
	}

	public S_Bullet getFreeBullet()
	{
		if (len >= bullets.length)
		{
			// When every counted slot is live, both arrays grow by 5 and keep their old entries.
			S_Bullet[] bs = new S_Bullet[bullets.length + 5];
			short[] bsort = new short[bullets.length + 5];

			System.arraycopy(bullets, 0, bs, 0, bullets.length);
			System.arraycopy(bulletSort, 0, bsort, 0, bulletSort.length);

			bullets = bs;
			bulletSort = bsort;
		}

		for (short i = 0; i < bullets.length; i++)
		{
			if (bullets[i] == null || bullets[i].sprite == null)
			{
				if (bullets[i] == null)
					bullets[i] = new S_Bullet();

				// The caller must init the bullet with a non-null sprite before the next call, or
				// this slot still looks free and can be handed out and listed again.
				bulletSort[len] = i;
				len++;
				return bullets[i];
			}
		}
		return null;
	}

	public void update_bulletXY()
	{
		for (int i = 0; i < len; i++)
		{
			//移动位置并更改帧数
			bullets[bulletSort[i]].update_move();
			bullets[bulletSort[i]].frameUpdate();
		}
	}

	public void update()
	{
		for (int i = 0; i < len; i++)
		{

			//检查结束时间
			if (!bullets[bulletSort[i]].update())
			{
				bullets[bulletSort[i]].free();

				for (int j = i; j < len - 1; j++)
				{
					bulletSort[j] = bulletSort[j + 1];
				}
				i--;
				len--;
			}
		}
		bulletSort();
	}

	public void bulletSort()
	{
		// Sorts only when GameMain.timeCount is odd.
		if (((GameMain.timeCount & 1) != 0))
		{
			// Insertion sort: an out-of-order entry moves back past each larger key and stops
			// after the first key at or below it, so equal keys keep their order; keys 10, 30, 20
			// become 10, 20, 30.
			for (short i = 0; i < len - 1; i++)
			{
				if (bullets[bulletSort[i]].py + bullets[bulletSort[i]].pri > bullets[bulletSort[i + 1]].py + bullets[bulletSort[i + 1]].pri)
				{
					final short fw = bulletSort[i + 1];

					for (short j = i; j >= 0; j--)
					{
						if (bullets[fw].py + bullets[fw].pri >= bullets[bulletSort[j]].py + bullets[bulletSort[j]].pri)
						{
							for (int k = i + 1; k > j + 1; k--)
							{
								bulletSort[k] = bulletSort[k - 1];
							}
							bulletSort[j + 1] = fw;
							break;
						}
						if (j == 0)
						{
							for (int k = i + 1; k > j; k--)
							{
								bulletSort[k] = bulletSort[k - 1];
							}
							bulletSort[j] = fw;
						}
					}
				}
			}
		}
	}

	/*-------------------------------添加子弹------------------------------*/
	public void addEffectBullet(S_MySprite ms, int effectId)
	{
		// The default lifetime is frame count times World.effect.frameFq, so the effect plays
		// once.
		addEffectBullet(ms, effectId, World.effect.A[effectId].length * World.effect.frameFq);
	}

	public void addEffectBullet(S_MySprite ms, int effectId, int time)
	{
		S_Bullet b = getFreeBullet();
		b.init(World.effect, effectId, S_Bullet.A_NONE, 0, 0, 0, 0, time, 0);
		b.setHurtInfo(S_Bullet.B_EFFECT_MAIN, S_Bullet.A_NONE, S_Bullet.M_STAY_ON_FS, 0, 0);

		b.setDefSprite(ms);
	}

	public void addSpriteEffectBullet(S_FightSprite ms_d, S_FightSprite ms_e, int effectId)
	{
		S_Bullet b = getFreeBullet();
		switch (ms_e.spriteType)
		{
			case S_MySprite.T_HERO:
				// For the hero, the effect's frame count is read from A through the S_Hero type.
				b.init(ms_e, effectId, S_Bullet.A_NONE, 0, 0, 0, 0, ((S_Hero) ms_e).A[effectId].length * ms_e.frameFq, 0);
				break;
			default:
				b.init(ms_e, effectId, S_Bullet.A_NONE, 0, 0, 0, 0, ms_e.A[effectId].length * ms_e.frameFq, 0);
		}
		b.setHurtInfo(S_Bullet.B_EFFECT, S_Bullet.A_NONE, S_Bullet.M_STAY_ON_FS, 0, 0);

		b.setDefSprite(ms_d);
	}
}
