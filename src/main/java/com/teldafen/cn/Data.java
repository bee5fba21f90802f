/*
 * Holds the game's shared constants: resource folder prefixes, 0xRRGGBB colours, two sets of flip
 * codes, key bitmasks, hero animation states, map physics codes, object flag bits, buff ids and
 * font metrics. Callers read the static final values directly. The only behaviour is getFontColor,
 * which turns one colour-code character into an RGB value, with a fallback the caller supplies.
 * The font sizes are computed once, when the class loads, from whatever font the device returns
 * for Font.getFont.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Font;

public final class Data {
	/**
	 * 资源路径常量
	 */
	public static final String	NPCPATH					= "n/";
	public static final String	LOGOPATH					= "l/";
	public static final String	UIPATH					= "u/";
	public static final String	AIPATH					= "ai/";
	public static final String	MAPPATH					= "m/";
	public static final String	WORLDPATH				= "w/";
	public static final String	SCRIPTPATH				= "s/";
	public static final String	CELLPATH					= "c/";
	public static final String	DATAPATH					= "d/";
	public static final String	FACEPATH				= "f/";
	/**
	 * 颜色常量
	 */
	public static final int	COLOR_WHITE				= 0xFFFFFF;
	public static final int	COLOR_RED					= 0xFF0000;
	public static final int	COLOR_RED_LIGHT		= 0xCE2A42;
	public static final int	COLOR_RED_DARK			= 0x801B3F;
	public static final int		COLOR_YELLOW		= 0xffff00;
	public static final int		COLOR_SKILL				= 0xe478ff;
	public static final int		COLOR_CHOOSE		= 0xf7ff5c;
	public static final int		COLOR_GREEN			= 0x00ff00;
	public static final int		COLOR_COFFEE			= 0x5C3825;
	public static final int		COLOR_COFFEE_LIGHT			= 0x9E7947;
	public static final int		COLOR_RECT_BG		= 0x22242C;
	public static final int		COLOR_MENU_WORD_DARK		= 0x555555;
	public static final int		COLOR_RECT_ICON		= 0x637BAD;
	/**
	 * Indexed 0 to 2; any other index throws ArrayIndexOutOfBoundsException.
	 */
	public static final int		COLOR_GOODS_BG[] = {0x63B873,0xE6A323,0xEB583E};
	public static final int		COLOR_CHAR					= 0xFADA89;
	/** 菜单背景颜色
	 * 蓝色 */
	public static final int	COLOR_MENU_BG			= 0x2E2E41;
	public static final int	COLOR_MENU_WORD			= 0xFFFFFF;
	/** 方位常量
	 */
	public static final int	FLIP_NONE			= 0;
	public static final int	FLIP_X					= 1;
	public static final int	FLIP_Y					= 2;
	public static final int	FLIP_XY				= FLIP_X|FLIP_Y;
	
	public static final int	FLIP_90				= 4;
	public static final int	FLIP_90_X			= FLIP_90|FLIP_X;
	public static final int	FLIP_90_Y			= FLIP_90|FLIP_Y;
	
	public static final int	FLIP_270				= FLIP_90|FLIP_Y|FLIP_X;
	
	
	/**
	 * A separate numbering that is not built by ORing the FLIP_ bits: X and Y are swapped (X = 2,
	 * Y = 1). The values equal MIDP Sprite transform constants, e.g. TRANS_MIRROR = 2 and
	 * TRANS_ROT90 = 5.
	 */
	public static final int	R_FLIP_NONE			= 0;
	public static final int	R_FLIP_X				= 2;
	public static final int	R_FLIP_Y				= 1;
	public static final int	R_FLIP_XY			= 3;
	
	public static final int	R_FLIP_90			= 5;
	public static final int	R_FLIP_90_X			= 7;
	public static final int	R_FLIP_90_Y			= 4;
	
	public static final int	R_FLIP_270			= 6;
	/** 按键常量（位掩码）
	 */
	public static final byte KEY_RIGHT		= 0x01;
	public static final byte KEY_LEFT			= 0x02;
	public static final byte KEY_DOWN				= 0x04;
	public static final byte KEY_UP	= 0x08;
	/**
	 * Doubling continues the bit sequence: FIRE = 0x10, NUM1 = 0x20, NUM3 = 0x40.
	 */
	public static final byte KEY_FIRE	= KEY_UP * 2;
	public static final byte KEY_NUM1			= KEY_FIRE * 2;
	public static final byte KEY_NUM3			= KEY_NUM1 * 2;
	
	/**
	 * NUM7 = 0x80 = 128, which is above the byte maximum of 127, so from here the type is short;
	 * the masks go on up to RIGHT_SOFT = 0x2000.
	 */
	public static final short KEY_NUM7 = KEY_NUM3 * 2;
	public static final short KEY_NUM9 = KEY_NUM7 * 2;
	public static final short KEY_NUM0 = KEY_NUM9 * 2;
	public static final short KEY_STAR = KEY_NUM0 * 2;
	public static final short KEY_POUND = KEY_STAR * 2;
	public static final short KEY_LEFT_SOFT = KEY_POUND * 2;
	public static final short KEY_RIGHT_SOFT = KEY_LEFT_SOFT * 2;
	/**
	 * Has the same value, 0x2000, as KEY_RIGHT_SOFT.
	 */
	public static final short KEY_RIGHT_RETURN	= KEY_LEFT_SOFT * 2;
	public static final short KEY_FIRE_DELAY_R	= KEY_RIGHT_SOFT * 2;
	/**
	 * Equals 0x4000|0x10 = 0x4010. (keys & KEY_FIRE_DELAY) != 0 is true if either bit is set;
	 * matching both bits needs an == comparison.
	 */
	public static final short KEY_FIRE_DELAY = KEY_FIRE_DELAY_R | KEY_FIRE;
	
	
	
	
	/**
	 * Standing states 0 to 3 and running states 4 to 7 use the same direction order, so a running
	 * state is its standing state plus 4.
	 */
	public static final byte HERO_UP_STAND					= 0;
	public static final byte HERO_DOWN_STAND					= 1;
	public static final byte HERO_LEFT_STAND					= 2;
	public static final byte HERO_RIGHT_STAND					= 3;
	public static final byte HERO_UP_RUN					= 4;
	public static final byte HERO_DOWN_RUN					= 5;
	public static final byte HERO_LEFT_RUN					= 6;
	public static final byte HERO_RIGHT_RUN					= 7;
	
	
	
	public static final byte FRAME_FQ_DEFAULT				= 2;
	public static final byte FRAME_FQ				= 2;
	public static final int	FONT_SIZE		= 22;
	public static final byte QQ_PK_SCENE		= -1;
	/**
	 * Map physics codes: OUT is -2, BAR is 0, the eight directions are 1 to 8 and the coloured
	 * doors are 9 to 17.
	 */
	public static final byte PYSICAL_LEVEL_OUT		= -2;
	public static final byte PYSICAL_LEVEL_BAR		= 0;
	public static final byte PYSICAL_LEVEL_UP		= 1;
	public static final byte PYSICAL_LEVEL_LEFT		= 2;
	public static final byte PYSICAL_LEVEL_DOWN		= 3;
	public static final byte PYSICAL_LEVEL_RIGHT		= 4;
	public static final byte PYSICAL_LEVEL_UPLEFT		= 5;
	public static final byte PYSICAL_LEVEL_LEFTDOWN		= 6;
	public static final byte PYSICAL_LEVEL_DOWNRIGHT		= 7;
	public static final byte PYSICAL_LEVEL_RIGHTUP		= 8;
	
	public static final byte PYSICAL_DOOR_RED = 9;
	public static final byte PYSICAL_DOOR_YELLOW = 10;
	public static final byte PYSICAL_DOOR_GREEN = 11;
	public static final byte PYSICAL_DOOR_CYAN = 12;
	public static final byte PYSICAL_DOOR_BLUE = 13;
	public static final byte PYSICAL_DOOR_PINK = 14;
	public static final byte PYSICAL_DOOR_WHITE = 15;
	public static final byte PYSICAL_DOOR_GREY = 16;
	public static final byte PYSICAL_DOOR_KHAKI = 17;
	
	/**
	 * 物理常量 共8bit
	 */
	public static final byte IS_HIDE			=	0x01;									//隐藏
	public static final byte IS_TRIGGER			=	0x02;									//触发
	public static final byte IS_FIND			=	0x02;									//可查找
	public static final byte IS_DIALOG			=	0x04;									//可对话
	public static final byte IS_BUILD			=	0x04;									//是否建筑物
	public static final byte IS_PET				=	0x08;									//是否宠物
	public static final byte IS_NPC				=	0x10;									//是否Npc
	public static final byte IS_HERO			=	0x20;									//是否英雄
	/**
	 * IS_BOSS = 0x80 = 128 does not fit in a byte, which is why these two are short.
	 */
	public static final short IS_ENEMY			=	0x40;									//是否怪物
	public static final short IS_BOSS			=	0x80;									//是否BOSS
	
	public static final byte	BUILD_DOUBLE_X				= 2;
	public static final byte	BUILD_DOUBLE_Y				= 3;
	public static final byte	BUILD_DOUBLE_XY				= 4;
	public static final byte	BOX_OPEN				= 1;
	public static final byte	IS_BOX					= 8;
	public static final byte	BOX_CLOSE				= 0;
	public static final byte	BUILD_NONE			= 0;
	public static final byte	BUILD_TITLE			= 1;
	
	
	
	public static final int	itemTimes					= 15;
	public static final byte	sprite_numEx = 5;
	
	
	public static final byte	BUFF_NO_HURT					= 0;
	public static final byte	BUFF_FAINT					= 1;
	public static final byte	BUFF_MAGIC_IMMUNE					= 2;
	public static final byte	BUFF_EFFECT_ICE					= 3;
	public static final byte	BUFF_JOUK					= 4;
	public static final byte	BUFF_CRIT					= 5;
	public static final byte	BUFF_ICE					= 6;
	public static final byte	BUFF_HP_MX				= 7;
	public static final byte	BUFF_STR				= 8;
	public static final byte	BUFF_SOUL				= 9;
	public static final byte	BUFF_AGI				= 10;
	public static final byte	BUFF_DEF				= 11;
	public static final byte	BUFF_PUSH				= 12;
	public static final byte	BUFF_SP_CR				= 13;
	
	
	public static final byte	TI_BUFF_FIRE				= 25;
	
	public static final short 	CD_AUTO_MEDICINE			= 50;
	public static final short 	CD_USE_MEDICINE			= 50;
	public static final byte 	CAMERA_FOLLOW			= 0;
	public static final byte 	CAMERA_STOP				= 1;
	public static final byte 	SKILL_LV_MX					= 5;
	/**
	 * In MIDP, face 0 is FACE_SYSTEM, style 0 is STYLE_PLAIN and size 8 is SIZE_SMALL.
	 */
	public static final Font	FONT_SMALL		= Font.getFont(0, 0, 8);
	/**
	 * The byte cast would truncate a height above 127.
	 */
	public static final byte	FONT_SIZE_H								= (byte)FONT_SMALL.getHeight();
	/**
	 * The width of one CJK character serves as the width per glyph.
	 */
	public static final byte	FONT_SIZE_W								= (byte) FONT_SMALL.charWidth('我');
	public static final int	GAME_ID								= 104;
	public static final int	FREE_WAP_GAME_ID								= 50;
	/**
	 * Half the font height, rounded down by the shift: 16 gives 8, 15 gives 7.
	 */
	public static final byte	FONT_SIZE_H_MID							= (byte) (FONT_SIZE_H>>1);
	
	
	public static final int			CP_ID						= 70;
	/**
	 * 获得字体颜色
	 */
	public static final int getFontColor(char c ,int colorDef){
		switch(c){
		case '0': return COLOR_WHITE	;
		case '1': return COLOR_RED	;
		case '2': return COLOR_YELLOW	;
		case '3': return 0x10FE6A	;
		case '4': return 0xB2AFFA	;
		case '5': return COLOR_GREEN	;
		case '6': return 0xC87AFF	;
		case '7': return 0xFFE719	;
		case 'd': return colorDef;
			
		}
		// Reached for every character not matched above, including uppercase 'D', so it gives the
		// same result as the 'd' case.
		return colorDef;
	}
}
