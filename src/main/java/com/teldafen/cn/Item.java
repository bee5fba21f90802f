/*
 * Holds the item tables and the rules built on them: drop rolls, prices, weapon forging values and
 * upgrade costs. loadItemInfo must run before any lookup, because every other method indexes
 * ITEM_LIST as [type][index][field]. Row 0 is a placeholder, so type numbers 1 to 4 index the
 * table directly. Money (type 7) has no row and is special-cased wherever a type comes from drop
 * data. getPrize rolls each drop entry, gives the item to the hero at once and launches a pickup
 * effect that carries the same item arguments.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Util;

public final class Item
{
	/**
	 * 物品信息 0-图像id 1-等级 2-价格 3-品质 4-属性种类数 5起-属性（id和值成对）
	 */
	public static short[][][] ITEM_LIST;
	/**
	 * 物品名
	 */
	public static short[][][] ITEM_NAME;
	/**
	 * Per-weapon effect bytes; nothing in this class reads or fills this field.
	 */
	public static byte[][] WEAPON_EFFECT;
	public static byte[][][] smsEquipList;
	/**
	 * Indexed by an item's quality field, so quality must be 0 to 4 for getItemColor to stay in
	 * bounds.
	 */
	public static final int[] ITEM_COLOR = { 0x63B873, 0xE6A323, 0xEB583E,
			0xFFA502, 0 };
	public static final byte ITEM_LV = 1;// 显示第几级
	public static final byte ITEM_MATERIAL = 2;// 显示为用来打造
	public static final byte ITEM_MEDICINE = 3;// 显示为哪种药品
	public static final byte ITEM_PRO_NUM = 4;// 属性种类数
	/**
	 * Field positions inside one ITEM_LIST row share values with the category constants below, so
	 * ITEM_PRICE and ITEM_MATERIAL are both 2.
	 */
	public static final byte ITEM_PRICE = 2;
	public static final byte ITEM_PIC = 0;
	public static final byte MONEY_PIC_ID = 34;
	public static final byte ITEM_QUALITY = 3;
	public static final byte ITEM_OTHER = 4;// 显示为不具备过多效用
	public static final byte ITEM_NONE = 0;
	public static final byte ITEM_WEAPON = 1;// 显示为武器
	public static final byte ITEM_MONEY = 7;// 显示为金钱
	public static final byte ITEM_SKILL = 8;// 显示为学习技能

	/**
	 * 镶嵌孔的次数
	 */
	public static final byte ITEM_CREATE_HOLE_TIME = 6;
	/**
	 * 强化的次数
	 */
	public static final byte ITEM_STRENGTHEN_TIME = 3;
	/**
	 * 物品幸运值
	 */
	public static final byte ITEM_LUCKYVALUE = 11;
	/**
	 * 物品火属性的防御力
	 */
	public static final byte ITEM_D_FIRE = 9;
	/**
	 * 代表物品的配方id
	 */
	public static final byte ITEM_FORMULA = 10;

	/**
	 * Attribute ids; getItemIncrease scales HP_MX through DEF by percentage and every other id by
	 * a flat amount.
	 */
	public final static byte SP_CR = 0;
	public static final byte JOUK = 1;
	public static final byte CRIT = 2;
	public static final byte HP_MX = 3;
	public static final byte STR = 4;
	public static final byte SOUL = 5;
	public static final byte AGI = 6;
	public static final byte DEF = 7;
	public static final byte HP = 8;
	public static final byte GET_ITEM_EFFECT = 24;

	public static void loadSmsEquipList()
	{
		// Loads only once; later calls keep the existing table.
		if (smsEquipList == null)
		{
			DataInputStream dis = new DataInputStream(
					Util.getInputStream("d/es.hy"));
			try
			{
				smsEquipList = Tools.read(dis, smsEquipList);
				dis.close();
			}
			catch (IOException e)
			{
			}
		}
	}

	public static void loadItemInfo()
	{
		try
		{
			DataInputStream dis = new DataInputStream(
					Util.getInputStream("d/i.hy"));
			// Slot 0 holds a one-element dummy, so type numbers 1 to 4 line up with ITEM_WEAPON
			// and the other categories. An IOException is swallowed, which can leave the later
			// slots null.
			ITEM_LIST = new short[5][][];
			ITEM_NAME = new short[5][][];
			ITEM_NAME[0] = new short[][] { new short[1] };
			ITEM_LIST[0] = new short[][] { new short[1] };
			for (int t = 1; t < 5; t++)
			{
				// The file stores, for each type in order, its name table followed by its info
				// table; reading them in another order would mix the two up.
				ITEM_NAME[t] = Tools.read(dis, ITEM_NAME[t]);
				ITEM_LIST[t] = Tools.read(dis, ITEM_LIST[t]);
			}
			dis.close();
		}
		catch (IOException e)
		{
		}
	}

	/*************************************************************************************************
	 * 函数名称 : getItemProIndex() 功能描述 : 查询装备上下标为pro的属性的位于属性数组中的信息
	 * 输入参数 : type 物品类别 index 装备下标 pro 查找的属性
	 * 输出参数 : 返回值：属性信息在此装备的属性数组中下标，若无找到返回-1
	 **************************************************************************************************/
	public static int getItemProIndex(int type, int index, int pro)
	{
		// Attributes start at field 5 as id/value pairs. The result is the pair's position, not
		// the array index. Example: count 2 and pro found at [7] returns 1.
		for (int i = 0; i < ITEM_LIST[type][index][4]; i++)
			if (ITEM_LIST[type][index][i * 2 + 5] == pro)
				return i;
		return -1;
	}

	/*************************************************************************************************
	 * 函数名称 : getItemColor() 功能描述 : 获取装备的颜色
	 * 输入参数 : type 物品类别 index 装备下标
	 * 输出参数 : 返回值：按品质对应的颜色
	 **************************************************************************************************/
	public static int getItemColor(int type, int index)
	{
		return ITEM_COLOR[ITEM_LIST[type][index][ITEM_QUALITY]];
	}

	public static int getItemPrice_buy(int type, int index)
	{
		// Buying costs 20 times the stored price and selling pays 5 times, so a price of 30 buys
		// for 600 and sells for 150.
		return ITEM_LIST[type][index][ITEM_PRICE] * 20;
	}

	public static int getItemPrice_sell(int type, int index)
	{
		return ITEM_LIST[type][index][ITEM_PRICE] * 5;
	}

	/*************************************************************************************************
	 * 函数名称 : getPrize() 功能描述 : 随机获取怪物掉落
	 * 输入参数 : prizeId 掉落配置id ms 怪的sprite
	 **************************************************************************************************/
	public static void getPrize(int prizeId, S_MySprite ms)
	{
		// Each entry of a drop list is rolled on its own, so one kill can yield several items.
		// Fields are 0 type, 1 index, 2 base amount and 3 chance out of the 0–999 draw.
		for (int i = 0; i < World.prizeList[prizeId].length; i++)
		{
			int random = Tools.getRandom(0, 999);
			if (random < World.prizeList[prizeId][i][3])
			{
				int distance = Tools.getRandom(10, 20);
				int degree = Tools.getRandom(0, 359);
				short itemPicId;
				// Money has no ITEM_LIST row (type 7 is past the five slots), so it needs a fixed
				// picture id.
				if (World.prizeList[prizeId][i][0] == Item.ITEM_MONEY)
				{
					itemPicId = MONEY_PIC_ID;// 34=钱
				}
				else
				{
					itemPicId = Item.ITEM_LIST[World.prizeList[prizeId][i][0]][World.prizeList[prizeId][i][1]][0];
				}
				S_Bullet bullet = S_BulletManager.getInstance().getFreeBullet();
				// The pickup effect lands 10 to 20 units from the monster at a random angle, with
				// the trig product shifted right 10 bits. The third-from-last argument grows by 4
				// per entry, so later drops differ from earlier ones.
				bullet.init(Menu_Role.itemPic, itemPicId, -1, 0, 0, ms.px
						+ (Tools.cos(degree) * distance >> 10), ms.py
						+ (Tools.sin(degree) * distance >> 10), i * 4 + 14, 0);
				bullet.setDefSprite(HeroControl.hero);
				bullet.setHurtInfo(3, -1, 2, 0, 0);

				// Reuses the successful roll to scale the amount from base up to just under twice
				// base. Example: base 10, chance 500, roll 250 gives 10*250/500+10 = 15.
				int num = World.prizeList[prizeId][i][2] * random
						/ World.prizeList[prizeId][i][3]
						+ World.prizeList[prizeId][i][2];

				// The item goes into the inventory right away; the effect only carries the same
				// arguments for display.
				HeroControl.getInstance().addItem(
						getNewItemInfo(World.prizeList[prizeId][i][0],
								World.prizeList[prizeId][i][1], num));
				bullet.setItemArg(World.prizeList[prizeId][i][0],
						World.prizeList[prizeId][i][1], num);
			}
		}
	}

	// 只生成两个拾取特效，不发放物品
	public static void getPrizeH(int prizeId, S_MySprite ms)
	{
		// Only shifts the second effect's fourth-from-last argument by 0 to 9, so the two effects
		// differ.
		int random = Tools.getRandom(0, 9);
		int t = 0;
		int distance = Tools.getRandom(10, 20);
		int degree = Tools.getRandom(0, 359);
		S_Bullet bullet = S_BulletManager.getInstance().getFreeBullet();
		bullet.init(Menu_Role.itemPic, t, -1, 0, 0, ms.px
				+ (Tools.cos(degree) * distance >> 10), ms.py
				+ (Tools.sin(degree) * distance >> 10), 30, 200);
		bullet.setHurtInfo(0, -1, 4, 0, 0);

		// The second effect uses its own angle, limited to 150–359 degrees, but the same distance
		// as the first.
		int t0 = Tools.getRandom(150, 359);
		bullet = S_BulletManager.getInstance().getFreeBullet();
		bullet.init(Menu_Role.itemPic, t, -1, 0, 0, ms.px
				+ (Tools.cos(t0) * distance >> 10), ms.py
				+ (Tools.sin(t0) * distance >> 10), 30 + random, 200);
		bullet.setHurtInfo(0, -1, 4, 0, 0);
	}

	/*************************************************************************************************
	 * 函数名称 : getWeaponPro() 功能描述 : 获取武器打造n次后属性值
	 * 输入参数 : index 属性
	 **************************************************************************************************/
	public static int getWeaponPro(int index)
	{
		// Reads the forge count from entry 3 of the hero's first equipment row. A count of 9
		// matches level 10 in the other overload, because this loop runs count+1 times.
		if (HeroControl.heroEquip[0][3] == 9)
		{
			switch (index)
			{
			case 7:
			case 9:
				return 2000;
			case 11:
				return 1000;
			case 13:
				return 1200;
			default:
				break;
			}
		}
		int temp = ITEM_LIST[ITEM_WEAPON][0][index];
		// Each pass adds i*10% of the base value. With base 100 and count 2, passes 0, 1 and 2
		// give 100+0+10+20 = 130.
		for (int i = 0; i < HeroControl.heroEquip[0][3] + 1; i++)
			temp += ITEM_LIST[ITEM_WEAPON][0][index] * i * 10 / 100;
		return temp;
	}

	/**
	 * 获取武器打造n次后的属性
	 * 
	 * @param index
	 *            武器属性数组标记
	 * @param level
	 *            打造次数
	 * @return 属性值
	 */
	public static int getWeaponPro(int index, int level)
	{
		// At level 10, fields 7, 9, 11 and 13 return fixed caps instead of the computed growth.
		if (level == 10)
		{
			switch (index)
			{
			case 7:
			case 9:
				return 2000;
			case 11:
				return 1000;
			case 13:
				return 1200;
			default:
				break;
			}
		}
		int temp = ITEM_LIST[ITEM_WEAPON][0][index];
		// Runs level times, so base 100 at level 2 gives 100+0+10 = 110.
		for (int i = 0; i < level; i++)
			temp += ITEM_LIST[ITEM_WEAPON][0][index] * i * 10 / 100;
		return temp;
	}

	/**
	 * 获取一种新的物品
	 * 
	 * @param type
	 * @param index
	 * @param num
	 * @return 新物品
	 */
	public static short[] getNewItemInfo(int type, int index, int num)
	{
		int i = 0;
		if (type == Item.ITEM_MONEY)
		{
			i = 0;
		}
		else
		// 0 类别 1 序号 2 数量 4 属性数目
		{
			i = ITEM_LIST[type][index][ITEM_PRO_NUM];
		}
		// Builds a five-field header followed by room for the attribute pairs. Only the header is
		// filled; the pair slots stay zero. Money gets a bare header because it has no row to
		// read.
		i += 5;
		short[] info = new short[i];
		info[0] = (short) type;
		info[1] = (short) index;
		info[2] = (short) num;
		info[3] = 0;
		info[4] = type == Item.ITEM_MONEY ? 0
				: ITEM_LIST[type][index][Item.ITEM_PRO_NUM];
		return info;
	}

	/**
	 * 加上强化的影响
	 * 
	 * @param num
	 * @param increaseLv
	 * @return
	 */
	public static int getItemStrengthenIncrease(int num, int increaseLv)
	{
		// Integer tenths, so 50 at strengthen level 3 gives 15.
		return num * increaseLv / 10;
	}

	/**
	 * 加上打造的影响
	 * 
	 * @param proType
	 * @param num
	 * @param increaseLv
	 * @return
	 */
	public static int getItemIncrease(int proType, int num, int increaseLv)
	{
		switch (proType)
		{
		case HP_MX:
		case STR:
		case SOUL:
		case AGI:
		case DEF:
			// Core stats gain a quarter per level, using a floor shift: 40 at level 2 gives 40+20
			// = 60. Every other attribute gains a flat 3 per level.
			return num + (num * increaseLv >> 2);
		default:
			return num + increaseLv * 3;
		}
	}

	/**
	 * 获取强化费用
	 * 
	 * @param type
	 * @param index
	 * @param lv
	 * @return 费用
	 */
	public static int getItemStrengthenCost(int type, int index, int lv)
	{
		// The cubic term dominates at high levels. Level 2, quality 1 and item level 10 give
		// 800+1600+150 = 2550.
		return lv * lv * lv * 100 + (ITEM_LIST[type][index][ITEM_QUALITY] + 1)
				* 800 + ITEM_LIST[type][index][ITEM_LV] * 15;
	}

	/**
	 * 镶嵌或打孔费用
	 * 
	 * @param type
	 * @param index
	 * @param lv
	 * @return
	 */
	public static int getItemCreateHoleCost(int type, int index, int lv)
	{
		// At lv 1 only the quality term remains. Level 3 with quality 0 gives 4*120+200 = 680.
		return (lv - 1) * 120 * (lv - 1)
				+ (ITEM_LIST[type][index][Item.ITEM_QUALITY] + 1) * 200;
	}
}
