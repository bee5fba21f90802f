/*
 * Runs the in-game scene as a singleton screen whose static playState selects what update()
 * advances and what render() draws each frame. Loading a scene is split across successive update()
 * calls counted by loadTimeCount. After loading, control passes to the script state and then to
 * free play, with pause, menu and game-over states reached through stateChange. Sprites live in
 * static arrays shared with the rest of the game: mySprite holds every scene sprite, fightSprite
 * the combat subset, and spriteSort/spriteSort_vs keep a depth order and its visible part, which
 * drawMain merges with the bullet order. Choice menus, the message queue, floating hurt numbers,
 * weather effects, light masks and fades are driven by fields set through public setters and drawn
 * over the scene, while pointerPressedNoKeyBoard turns touches into the key codes the update logic
 * reads.
 */
package com.teldafen.cn;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The single instance is reached through getInstance or replaced by newPlay; the private
 * constructor keeps other code from creating a second one.
 */
public final class Play implements Screen {

    /**
     * Current state, one of the STATE_ constants; static so other classes can read it, and
     * stateChange is what writes it, clearing GameMain.key at the same time.
     */
    public static byte playState = 0;
    public static final byte STATE_LOAD_SCENE = 0;
    public static final byte STATE_SCENE = 1;
    public static final byte STATE_PAUSE_MENU = 2;
    public static final byte STATE_PAUSE = 3;
    public static final byte STATE_GAME_OVER = 4;
    public static final byte STATE_SCRIPT = 6;
    public static final byte STATE_RIGHTSOFT_MENU = 7;

    /**
     * Combat sprites in the order they were added, a subset of mySprite; only the first
     * fightSprite_len entries are live, and addSprite stores each one's slot in its fightSpriteId.
     */
    public static S_FightSprite[] fightSprite = new S_FightSprite[300];

    public static int fightSprite_len;

    /**
     * Indices into fightSprite of the combat sprites that passed checkVisible at the last
     * spriteSort; only the first fightSprite_vs_len entries are valid.
     */
    public static short[] fightSprite_vs = new short[300];

    public static int fightSprite_vs_len;
    
    /**
     * Every sprite of the current scene; only the first mySprite_len entries are live, and
     * removeSprite shifts later sprites down, so indices into this array change on removal.
     */
    public static S_MySprite[] mySprite;

    public static int mySprite_len;

    public static boolean isFly = false;

    public static boolean isTip = false;

    public static boolean isScriptMenu = false;

    public static int scriptMenuIndex;

    public static boolean isDrawDialog = false;

    public static boolean isOpenShop = false;
    
    public static boolean isOpenView = false;

    public static boolean isSmsShop = false;

    public static boolean isOpenTip = false;

    public static boolean isOpenRelive = false;

    public static boolean isOpenSmallGame = false;

    public static boolean isDrawRGB = false;

    public static boolean isDrawFace = false;

    public static boolean isWorldmap = false;

    public static boolean isNoDrawCmd = false;

    public static boolean isScriptDrawCmd = false;

    public static boolean isNight = false;

    public static boolean reduceHp = false;

    public static boolean isCover = false;

    /**
     * World coordinates of the screen's top-left corner; drawing subtracts them from sprite
     * positions, and viewPointUpdate keeps them inside the map.
     */
    public static int viewX;

    public static int viewY;

    /**
     * Screen-edge margins used by viewPointUpdate when isSetViewPoint is true; the followed point
     * is kept at least this far from each edge.
     */
    public static int viewPointX;

    public static int viewPointY;

    public static boolean isSetViewPoint;

    /**
     * A permutation of 0..mySprite_len-1 ordered by the draw key py + (pri << 10), so while py
     * values differ by less than 1024 a higher pri sorts later.
     */
    public short[] spriteSort;

    /**
     * The visible subset of spriteSort in the same order, rebuilt by spriteSort and read by
     * drawMain and drawSpriteUp; it is sized like mySprite and grows with it.
     */
    public short[] spriteSort_vs;

    public static int spriteSort_vs_len;

    /**
     * Loading tips; stateChange picks tipIndex at random from this array on entering
     * STATE_LOAD_SCENE.
     */
    public static final char[][] tips = {"您可以点击屏幕左边的“药”图标进行快速补给，快速补给默认消耗您背包中恢复生命最高的丹药。".toCharArray(),
                                            "将玄重尺强化到十级之后，直接蜕变为异火恒古尺!拥有恐怖的威能!".toCharArray(),
                                            "中州强者如云，仅仅依靠自动加血是不能够生存的。".toCharArray(),
                                            "经常使用强大的异火变身技能，您会发现您很强力。".toCharArray(),
                                            "升级异火等级，可以获得与异火相对应的特殊属性。".toCharArray(),
                                            "炼药是重中之重，快速提升实力的不二法门。".toCharArray(),
                                            "使用丹药提升自身等级效果非常不错。".toCharArray(),
                                            "炼药即使失败也可以得到药渣，药渣是喂养异火的好材料。".toCharArray(),
                                            "机缘值影响到您最后进阶斗帝成功的几率，完成支线任务和服食机缘丹都能够增加机缘值。".toCharArray(),
                                            "天北城的商铺有时会集体打折，并出售一些罕见药材。".toCharArray(),
                                            "劲舞团？不，不，不，砍价来得更实惠。".toCharArray(),
                                            "很多的隐藏丹方需要您自己去发现，这样您才能制作丹方上所记载的丹药。".toCharArray(),
                                            "只有等级达到斗圣巅峰才能去参悟尝试进阶斗帝。".toCharArray(),
                                            "斗宗，斗尊，斗圣，斗帝，等级每过一阶自身实力都会有很大飞跃。".toCharArray(),
                                            "炼药师等级会影响到炼制丹药时的成功几率。".toCharArray(),
                                            "帝品丹药，绝非浪得虚名！制作帝品丹药同时会得到大量的炼药经验。".toCharArray(),
                                            "帝炎，异火之首，万物之灵，一旦拥有，别无所求。".toCharArray()
                                        };

    public static byte tipIndex;

    /**
     * Scene countdown: element 0 counts the frames left and is decremented in drawMain, element 1
     * is the script sign run when it expires.
     */
    public static int[] timeCount = new int[2];

    private static Play play;

    /**
     * Lazily creates the single instance; newPlay is the way to replace it with a fresh one.
     */
    public static Play getInstance() {
        if (play == null) {
            play = new Play();
        }
        return play;
    }
    
    /** 创建新场景对象*/
    public static Play newPlay() {
        // The old instance releases its world and map data before the new one is created.
        if (play != null) {
            play.free();
            play = null;
        }
        play = new Play();
        return play;
    }

    private Play() {
    }

    /**
     * Drops the cover buffer and asks World and Map to release their scene data; newPlay calls it
     * before discarding the instance.
     */
    public void free() {
        shortcuts_cd_cover = null;
        World.getInstance().freeWorld();
        Map.getInstance().free();
    }

    public void init() {
        // Allocates 576 entries filled with the same value setRGB uses as its default color, then
        // starts loading the scene through stateChange.
        shortcuts_cd_cover = new int[576];
        for (int i = 0; i < shortcuts_cd_cover.length; i++) {
            shortcuts_cd_cover[i] = 0x99000000;
        }
        stateChange(Play.STATE_LOAD_SCENE);
    }

    /**
     * Converts time into frames at 25 * 60 per unit, with one extra unit minus one frame: time 2
     * gives 3 * 1500 - 1 = 4499 frames. drawMain shows that as 2, then as 1, until the count drops
     * below 1500 and isStopTime ends it. A time of 0 clears the countdown.
     */
    public void setTimeCount(int time, int sign) {
        if (time == 0) {
            timeCount[0] = 0;
        } else {
            timeCount[0] = (time + 1) * 25 * 60 - 1;
        }
        timeCount[1] = sign;
    }

    public boolean isStopTime() {
        // Any remainder under one 1500-frame unit counts as finished, so the display steps from 1
        // straight to stopping instead of showing 0; zeroing the count here also keeps drawMain
        // from drawing it again.
        if (timeCount[0] < 1500) {
            timeCount[0] = 0;
        }
        return timeCount[0] == 0;
    }

    /**
     * Paints the map, or a flat fill when screenColor is 0 or above, then all visible sprites and
     * bullets in depth order, then advances the scene countdown. Because the countdown ticks here,
     * it only runs on frames where render calls drawMain.
     */
    private void drawMain(Graphics gra) {
        if (screenColor >= 0) {
            Draw.fillRect(gra, screenColor, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
        } else {
            Draw.fillRect(gra, 0x00000000, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
            Map.getInstance().scroll(viewX, viewY);
            Map.getInstance().paint(gra, 0, 0);
        }
        int len = S_BulletManager.getInstance().len;
        int index1 = 0;
        int index2 = 0;
        S_BulletManager sbm = S_BulletManager.getInstance();
        // Two-way merge of lists already sorted by spriteSort and by the bullet manager: whichever
        // head has the smaller key paints first. Sprites compare with py + (pri << 10) and bullets
        // with py + pri, so a sprite at py 200 with pri 1 keys at 1224 and paints after a bullet
        // at py 900 with pri 0.
        while (index1 < spriteSort_vs_len && index2 < len) {
            if (mySprite[spriteSort_vs[index1]].py + (mySprite[spriteSort_vs[index1]].pri << 10) < sbm.bullets[sbm.bulletSort[index2]].py + sbm.bullets[sbm.bulletSort[index2]].pri) {
                mySprite[spriteSort_vs[index1]].paint(gra);
                index1++;
            } else {
                sbm.bullets[sbm.bulletSort[index2]].paint(gra);
                index2++;
            }
        }
        // Whichever list still has entries after the merge is painted in its sorted order.
        while (index1 < spriteSort_vs_len) {
            mySprite[spriteSort_vs[index1]].paint(gra);
            index1++;
        }
        while (index2 < len) {
            sbm.bullets[sbm.bulletSort[index2]].paint(gra);
            index2++;
        }
        // The number shown is the count of whole 1500-frame units left; when isStopTime reports
        // the end, the scene switches to script state and runs the stored sign.
        if (timeCount[0] > 0) {
            Draw.drawNum(gra, timeCount[0] / 25 / 60, 620, 180, 0, 40, 0, 0);
            timeCount[0]--;
            if (isStopTime()) {
                getInstance().stateChange(STATE_SCRIPT);
                Script.getInstance().runScriptSign(timeCount[1]);
            }
        }
    }
    
    /**
     * Repaints sprites and bullets whose pri is at least 100 over the light mask or fade, so they
     * stay visible through it; render and drawAlpha call it right after drawing those overlays.
     */
    private void drawSpriteUp(Graphics gra) {
        // 遮罩效果之上的角色对象
        int index;
        for (index = 0; index < spriteSort_vs_len; index++) {
            if (mySprite[spriteSort_vs[index]].pri >= 100) {
                mySprite[spriteSort_vs[index]].paint(gra);
            }
        }
        
        for (index = 0; index < S_BulletManager.getInstance().len; index++) {
            if (S_BulletManager.getInstance().bullets[S_BulletManager.getInstance().bulletSort[index]].pri >= 100) {
                S_BulletManager.getInstance().bullets[S_BulletManager.getInstance().bulletSort[index]].paint(gra);
            }
        }
    }

    /**
     * Set by freshBg(); the pause, menu, game-over and right-soft states paint the scene under
     * their UI only on the frame after it is set. The scene and script states use it to paint the
     * scene once before a script menu or world map that ends the frame early.
     */
    private static boolean freshBg = false;

    /**
     * Lets STATE_PAUSE redraw the on-screen keys for a choice menu only once after each freshBg()
     * call.
     */
    private static boolean freshKeyBoard = false;

    public static void freshBg() {
        freshBg = true;
        freshKeyBoard = true;
    }

    private void drawShortcuts(Graphics gra) {
        if (World.initScene != 62) {
            if(World.initScene==60){                
            }
        }
    }
    // 内部数据常量
    private static final byte MESSAGE_DURATION_MX = 25;
    public int bgColor;
    /**
     * -1 means draw the map; any value 0 or above replaces the map with a solid fill in drawMain;
     * loading step 2 resets it to -1.
     */
    public int screenColor = -1;
    public int coverColor = 0x00000000;
    /**
     * Frames of screen shake left; render moves the view by shakeX/shakeY while it is positive.
     */
    public int shakeTime = 0;
    public int shakeX;
    public int shakeY;
    // 内部数据变量
    Image bufferImage = null;
    private int[] shortcuts_cd_cover;

    /**
     * Draws one frame for the current state, then the dialog and SMS shop overlays, then the
     * on-screen command keys unless isNoDrawCmd is set. Within the scene states the layers go map
     * and sprites, hurt numbers, weather, HUD or script keys, tip, cover, choice menus, shop,
     * light mask, messages and fade.
     */
    public void render(Graphics gra) {
        // Low mode runs the frame body once per four calls: lowTime counts 0, 1 and 2 while
        // skipping and resets on the fourth call. update shares the same counter, so the gate
        // counts calls to both methods together.
        if (isLow) {
            if (lowTime < 3) {
                lowTime++;
                return;
            } else {
                lowTime = 0;
            }
        }
        switch (playState) {
            case STATE_LOAD_SCENE:
                Menu_Role.getInstance().drawLoading(gra, loadTimeCount);
                break;
            case STATE_SCENE:
            case STATE_SCRIPT:
                // 加载背景地图
                if (freshBg) {
                    drawMain(gra);
                    freshBg = false;
                }
                // A script menu fills the screen, so the frame ends after drawing it; index 1
                // selects the medicine-making view, and any other index the role menu.
                if (isScriptMenu) {
                    if (scriptMenuIndex == 1) {
                        //制作丹药
                        Menu_Role.getInstance().drawMakeMedicineScript(gra);  //制药界面
                        break;
                    }
                    Menu_Role.getInstance().render(gra);
                    break;
                }
                if (isWorldmap) {
                    Menu_Role.getInstance().drawWorldMap(gra, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    break;
                }
                // The previous shake offset is removed first so the view returns to its base. Even
                // frames then pick a new random offset and odd frames use its negation, swinging
                // the view back and forth; with shakeY 3 and then -3 the view moves 6 pixels
                // between frames.
                if (shakeTime > 0) {
                    viewX -= shakeX;
                    viewY -= shakeY;
                    if ((GameMain.timeCount & 1) == 0) {
                        shakeX = Tools.getRandom(-2, 2);
                        shakeY = Tools.getRandom(3, 4);
                    } else {
                        shakeX = -shakeX;
                        shakeY = -shakeY;
                    }
                    viewX += shakeX;
                    viewY += shakeY;
                    shakeTime--;
                }
                if (Menu_Role.isDrawTitles) {    //开场动画
                    Menu_Role.getInstance().drawTitles(gra);
                    break;
                }
                // An open view replaces the scene. Otherwise the map and sprites are drawn, then
                // hurt numbers, and the weather effect while its timer is positive or -1, which
                // means no time limit.
                if (isOpenView) {
                    Menu_Role.getInstance().drawView(gra);
                } else {
                    // 画背景
                    Draw.fillRect(gra, 0, 0, 640, 360, 0);
                    // 画主场景
                    drawMain(gra);
                    drawHurtNum(gra);
                    if (drawEffectTime > 0 || drawEffectTime == -1) {
                        drawEffect(gra);  //场景特效
                    }
                }
                // Only free play shows the boss bar, status HUD and shortcuts; script state shows
                // the script's key prompts instead.
                switch (playState) {
                    case STATE_SCENE:
                        drawBossBlood(gra);
                        drawState(gra);
                        drawShortcuts(gra);
                        break;
                    case STATE_SCRIPT:
                        Script.getInstance().drawKeyFunction(gra);
                        break;
                    default:
                        break;
                }
                //画提示画面
                if (isTip) {
                    Dialog.getInstance().drawTip(gra);
                }
                if (isCover) {
                    // 遮罩
                    Draw.fillRect(gra, coverColor, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                }
                if (isChooseMenu) {
                    // 画选择框
                    drawChooseMenu(gra);
                }
                if (isChooseBox) {
                    // 画选择框
                    drawChooseBox(gra);
                }
                if (isOpenShop) {   //商店菜单打开
                    Menu_Role.getInstance().drawShop(gra, true);
                }
                // The light mask darkens the screen around the pet sprite, and drawSpriteUp then
                // repaints high-priority sprites above it.
                if (isDrawRGB) {
                    // 光效	  
                    drawRGB(gra, 0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                    drawSpriteUp(gra);
                }
                // 画提示信息
                drawMessage(gra);
                drawAlpha(gra);
                break;
            // Menu states draw the scene only on the frame after freshBg(); later frames draw just
            // the menu UI.
            case STATE_PAUSE_MENU:
                if (freshBg) {
                    // 画主场景
                    drawMain(gra);
                    // Flying money, if set, is painted and advanced only on that same refresh
                    // frame.
                    if (s_money != null) {
                        // 画飞出金钱
                        s_money.paintXY(gra);
                        // 金钱帧更新
                        s_money.frameUpdate();
                    }
                    freshBg = false;
                }
                // 画菜单UI
                Menu_Role.getInstance().render(gra);
                break;
            case STATE_PAUSE:
                if (freshBg) {
                    // 画主场景
                    drawMain(gra);
                    // 画Boss血
                    drawBossBlood(gra);
                    // 画状态
                    drawState(gra);
                    freshBg = false;
                }
                if (isChooseMenu) {
                    drawChooseMenu(gra);
                    break;
                }
                if (isMap) {
                    Menu_Role.getInstance().render(gra);
                }
                break;
            case STATE_GAME_OVER:
                if (freshBg) {
                    // 画主场景
                    drawMain(gra);
                    freshBg = false;
                }
                break;
            case STATE_RIGHTSOFT_MENU:
                if (freshBg) {
                    drawMain(gra);
                    drawState(gra);
                    drawShortcuts(gra);
                    if (isDrawRGB) {	// 光效
                        drawRGB(gra, 0, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                        drawSpriteUp(gra);
                    }
                    freshBg = false;
                }
                Menu_Role.getInstance().drawRightsoftMenu(gra);
                break;
        }
        // Dialog and SMS shop are drawn after every state branch, so they sit over any state's
        // content.
        if (isDrawDialog) {
            // 画对话
            Dialog.getInstance().render(gra);
        }
        if (isSmsShop) {
            // 画计费商店
            Sms.getInstance().drawSmsShop(gra);
        }
        // 画命令
        if (isNoDrawCmd) {
            // Setting isNoDrawCmd hides every on-screen command key for the frame.
            return;
        }
        // In loading, script, menu and right-soft states, with no choice box, choice menu or
        // script menu open, the keys appear only in script state with isScriptDrawCmd set. World
        // indices 86 and 41 in script state without a dialog fall to the second branch, as an open
        // menu does.
        if (playState == Play.STATE_LOAD_SCENE || playState == Play.STATE_SCRIPT || playState == Play.STATE_PAUSE_MENU || playState == Play.STATE_RIGHTSOFT_MENU) {
            if (!isChooseBox && !isChooseMenu && !isScriptMenu
                    && (World.worldIndex != 86 && World.worldIndex != 41 || playState != Play.STATE_SCRIPT || isDrawDialog)) {
                if (isScriptDrawCmd && playState == Play.STATE_SCRIPT) {
                    GameMain.getInstance().drawPointerCmd(gra);
                    // screen option
                    GameMain.getInstance().drawCmd(gra, false);
                }
            } else if (scriptMenuIndex != 1 || !isScriptMenu) {
                //screen option back
                GameMain.getInstance().drawPointerCmd(gra);
                // screen option
                if (isScriptMenu) {
                    // The pointer layer is drawn for any open menu except the medicine-making
                    // script menu, index 1, and a script menu adds the command keys in their menu
                    // variant.
                    GameMain.getInstance().drawCmd(gra, true);
                }
                if (World.initScene == 41 && playState == Play.STATE_SCRIPT && !isDrawDialog) {
                    GameMain.getInstance().drawCmd(gra, false);
                }
            }
        } else if (playState == Play.STATE_PAUSE && isChooseMenu) {
            // During a pause choice menu the keys are redrawn only once per freshBg() call,
            // tracked by freshKeyBoard.
            if (freshKeyBoard) {
                //screen option back
                GameMain.getInstance().drawPointerCmd(gra);
                // screen option
                GameMain.getInstance().drawCmd(gra, true);
                freshKeyBoard = false;
            }
        } else if (!isOpenTip && !isSmsShop) {
            // 画按键
            GameMain.getInstance().drawPointerCmd(gra);
            // screen option
            GameMain.getInstance().drawCmd(gra, false);
        }
    }
    /**
     * Frames a combo stays open after each hit; addHitNum resets hitNum_count to this value.
     */
    private static final byte hitNum_ttl = 38;
    /**
     * Blink counters for the low-HP and full-SP highlights in drawState; a highlight frame is
     * drawn whenever its counter is a multiple of 20.
     */
    public static byte hpBlinkCount = 4;
    public static byte spBlinkCount = 4;
    public boolean isDrawDark;
    public boolean isDrawPet;
    /**
     * Frames left for the weather effect; -1 keeps it running until setEffect(-1, ...) clears it,
     * and 0 means off.
     */
    private int drawEffectTime = 0;
    private byte effectType;
    private short[][] effectArg;
    private int effectArg1;
    /**
     * The loading step update runs next; it is also passed to drawLoading as progress.
     */
    private byte loadTimeCount;
    protected boolean isLow;
    protected int lowTime;

    /**
     * Draws the light mask. Without the light image it tiles the 96 by 96 rgbData block over a 7
     * by 4 grid, 672 by 384 pixels, in the color chosen by setRGB. With the image it centres on
     * the fight sprite found by getSpriteId(T_PET, 0), whose index it uses directly.
     */
    private void drawRGB(Graphics gra, int x, int y, int color, int w, int h) {
        if (rgbImage == null) {
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 4; j++) {
                    gra.drawRGB(rgbData, 0, 0, i * 96, j * 96, 96, 96, true);
                }
            }
            return;
        }
        // The light image is mirrored into four quadrants around the sprite found by
        // getSpriteId(T_PET, 0), so its height serves as the quadrant size; the bands outside the
        // 2*width square are filled black.
        int width = rgbImage.getHeight();
        // 修补上下
        gra.setColor(0x000000);
        int id = getSpriteId(S_MySprite.T_PET, 0);
        // offX/offY place the lit square's top-left corner one quadrant left of and above the pet,
        // raised 25 more pixels; a pet at world (400, 300) with view (0, 0) and quadrant 100 gives
        // (300, 175) and a 200-pixel square.
        int offX = fightSprite[id].px - viewX - width;
        int offY = fightSprite[id].py - viewY - width - 25;
        // These four fills cover the strips above, below, left and right of the lit square.
        gra.fillRect(0, 0, SCREEN_WIDTH, offY);
        gra.fillRect(0, offY + width * 2, SCREEN_WIDTH, SCREEN_HEIGHT - offY - width * 2);
        // 修补左右
        gra.fillRect(0, 0, offX, SCREEN_HEIGHT);
        gra.fillRect(offX + width * 2, 0, SCREEN_WIDTH - offX - width * 2, SCREEN_HEIGHT);
        Draw.drawRegion(gra, rgbImage, 0, 0, width, width, 0, offX, offY);
        Draw.drawRegion(gra, rgbImage, 0, 0, width, width, 1, offX + width, offY);
        Draw.drawRegion(gra, rgbImage, 0, 0, width, width, 2, offX, offY + width);
        Draw.drawRegion(gra, rgbImage, 0, 0, width, width, 3, offX + width, offY + width);
    }

    /**
     * Draws a second part of the same light image, the region to the right of its first h columns
     * cut as a (w - h) square, in four transformed copies around the pet sprite; it does nothing
     * while the image is not loaded.
     */
    public void drawGuang(Graphics gra) {
        if (rgbImage == null) {
            return;
        }
        int h = rgbImage.getHeight();
        int w = rgbImage.getWidth();
        int id = getSpriteId(S_MySprite.T_PET, 0);
        int x = fightSprite[id].px - viewX - (w - h);
        int y = fightSprite[id].py - viewY - (w - h) - 25;
        Draw.drawRegion(gra, rgbImage, h, 0, w - h, w - h, 0, x + (w - h), y);
        Draw.drawRegion(gra, rgbImage, h, 0, w - h, w - h, 1, x, y);
        Draw.drawRegion(gra, rgbImage, h, 0, w - h, w - h, 2, x + (w - h), y + (w - h));
        Draw.drawRegion(gra, rgbImage, h, 0, w - h, w - h, 3, x, y + (w - h));
    }

    // 画mine对象的alpha
    private void drawAlpha(Graphics gra) {
        if (alphaRectMode == 1) {
            // 全屏加黑镜
            fillAlphaRect(gra, 0x00000000, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, alphaIndex / 5);
            alphaIndex += 2;
            // Fading in ends on the last entry of table 0 and then stops by setting
            // alphaRectMode to 0.
            if (alphaIndex / 5 >= alphaData[0].length) {
                // From 0 the index reaches 58, which draws entry 11, the last, and then 60; that
                // is clamped to 59 and the fade stops.
                alphaIndex = alphaData[0].length * 5 - 1;
                alphaRectMode = 0;
            }
            drawSpriteUp(gra);
        } else if (alphaRectMode == 2) {
            // 全屏黑镜减退
            fillAlphaRect(gra, 0x00000000, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT, alphaIndex / 5);
            alphaIndex -= 2;
            // Mode 2 starts at 189 from setAlphaRect and walks down to entry 0 of table 1; clamped
            // at 0, the mode stays 2 and that entry keeps being drawn until setAlphaRect changes
            // it.
            if (alphaIndex / 5 <= 0) {
                alphaIndex = 0;
            }
            drawSpriteUp(gra);
        }
    }
    /**
     * A 96 by 96 ARGB block that setRGB fills with one color and drawRGB tiles when no light image
     * is loaded.
     */
    int[] rgbData;
    Image rgbImage;

    // 加载并设置光效RGB数组
    public void setRGB(int index) {
        // Index 0 turns the mask off and drops the image; 1 to 3 pick a fixed color for the tiled
        // mask; 4 also loads the light image once and keeps it for later calls. Any other positive
        // index keeps the default color and still switches the mask on.
        rgbData = new int[96 * 96];
        int tempColor = 0x99000000;
        switch (index) {
            case 1:
                tempColor = 0x55000000;
                break;
            case 2:
                tempColor = 0xAA000000;
                break;
            case 3:
                tempColor = 0xFF000000;
                break;
            case 4:
                if (rgbImage == null) {
                    try {
                        // A failed load is ignored, leaving rgbImage null, so drawRGB falls back
                        // to the tiled block.
                        rgbImage = Image.createImage("/u/guang.png");
                    } catch (Exception e) {
                    }
                }
                tempColor = 0x99000000;
                break;
            case 0:
                break;
        }
        for (int i = 0; i < rgbData.length; i++) {
            rgbData[i] = tempColor;
        }
        if (index > 0) {
            isDrawRGB = true;
        } else {
            rgbImage = null;
            isDrawRGB = false;
        }
    }
    /**
     * 0 off, 1 fade with table 0, 2 fade with table 1; fillAlphaRect picks the table as
     * alphaRectMode - 1.
     */
    private int alphaRectMode;
    private int alphaIndex;
    /**
     * Fade colors, each an ARGB value indexed by alphaIndex / 5; table 0 has 12 entries and table
     * 1 has 38.
     */
    private int[][] alphaData = {
        {//黑镜加深
            0xFF000000,
            0xD6000000,
            0xAB000000,
            0x98000000,
            0x84000000,
            0x70000000,
            0x5A000000,
            0x46000000,
            0x32000000,
            0x28000000,
            0x14000000,
            0x00000000
        },{
            0xFF000000,
            0xFC000000,
            0xF9000000,
            0xF3000000,
            0xF0000000,
            0xEC000000,
            0xE9000000,
            0xE6000000,
            0xE3000000,
            0xE0000000,
            0xDC000000,
            0xD9000000,
            0xD6000000,
            0xD3000000,
            0xD0000000,
            0xCC000000,
            0xBC000000,
            0xB9000000,
            0xB6000000,
            0xB3000000,
            0xB0000000,
            0xAC000000,
            0xA9000000,
            0xA6000000,
            0x96000000,
            0x93000000,
            0x90000000,
            0x8C000000,
            0x89000000,
            0x86000000,
            0x83000000,
            0x80000000,
            0x79000000,
            0x73000000,
            0x6C000000,
            0x66000000,
            0x00000000,
            0x00000000
        }
    };

    /**
     * Modes 3 and up are light-mask commands passed on as setRGB(mode - 3), so 3 clears the mask
     * and 7 loads the light image. Modes 0 to 2 set the fade, and mode 2 starts at the last entry
     * of table 1, 38 * 5 - 1 = 189.
     */
    public void setAlphaRect(int mode) {
        if (mode >= 3) {
            setRGB(mode - 3);
        } else {
            switch (mode) {
                case 0:
                case 1:
                    alphaIndex = 0;
                    break;
                case 2:
                    alphaIndex = alphaData[1].length * 5 - 1;
                    break;
            }
            alphaRectMode = mode;
        }
    }

    /**
     * Fills the area with 24 by 24 tiles of one color, drawing one extra tile per row and column
     * so that sizes not divisible by 24 are still covered. color is ORed into the table entry. It
     * indexes the table by alphaRectMode - 1, so it is only called while the mode is 1 or 2.
     */
    private void fillAlphaRect(Graphics gra, int color, int x, int y, int w, int h, int index) {
        // 用24x24的半透明色块平铺填满区域
        int[] rgbData = new int[24 * 24];
        // 填充颜色
        int tempColor = color | alphaData[alphaRectMode-1][index];
        for (int i = 0; i < rgbData.length; i++) {
            rgbData[i] = tempColor;
        }
        for (int i = 0; i < (w / 24) + 1; i++) {
            for (int j = 0; j < (h / 24) + 1; j++) {
                gra.drawRGB(rgbData, 0, 24, i * 24, j * 24, 24, 24, true);
            }
        }
    }
    // 内部数据变量
    private int[][] hurtNum = new int[10][8];
    /**
     * Set while any row may still be live, so drawHurtNum can skip its loop on idle frames.
     */
    private boolean isDrawHurtNum;
    /**
     * Set by setDrawBossBlood and cleared on scene load; while set, combos pay more SP.
     */
    public boolean isBossExist;
    private boolean isDrawBossBlood;
    private int bossHp;
    private int bossHpMx;
    /**
     * Combo hits counted by addHitNum; hitNum_count is the number of frames left before
     * updateHitNum pays them out as SP.
     */
    private int hitNum;
    private int hitNum_count;
    public static int changeTime;
    /**
     * Font index lists for drawFonts, chosen by a message's first field in drawMessage.
     */
    private static final short[][] WORD_INFO = {
                                                {179, 18, 152, 153, 165},
                                                {4, 5, 154, 155, 156, 165},
                                                {157, 158, 159, 160},
                                                {66, 14}, {161, 77}, {161, 77, 162, 163}, {164, 89, 152, 153, 165}, {166, 167, 168, 152, 5, 96, 38, 4, 5}, {24, 14, 224, 225}
                                            };
    public static short[][] worldMapTip = new short[5][4];
    /**
     * Vertical offset of the status HUD, slid by 6 pixels per frame in drawState.
     */
    private short statePy = 48;
    byte len = 0;
    private int spMoveX = 58;
    private short shortcutsPy = 360;

    // 状态画面
    private void drawState(Graphics gra) {
        // The HUD slides up out of the way, down to -48, while the hero is in the screen's
        // top-left area, less than 90 pixels down and 285 across from the view.
        if (HeroControl.hero.py - viewY < 90 && HeroControl.hero.px - viewX < 285) {
            statePy = (short) (statePy - 6 < -48 ? -48 : statePy - 6);
        } else {
            statePy = (short) (statePy + 6 > 0 ? 48 : statePy + 6);
        }
        // The status UI is created on first use.
        if (GameMain.getInstance().ui5800 == null) {
            GameMain.getInstance().initUi_5800();
        }
        //画状态条
        GameMain.getInstance().ui5800.drawFrame(gra, 25, 127, statePy);
        //画气血
        Draw.setClipRect(true);
        // The HP bar is clipped to hp * 192 / getInfo(3) pixels starting at x 72, so 500 of 1000
        // shows 96 pixels.
        Draw.setClipRect(72, 0, (HeroControl.hero.getHp() * 192) / HeroControl.hero.getInfo((byte) 3), SCREEN_HEIGHT);
        GameMain.getInstance().ui5800.drawFrame(gra, 26, 127, statePy);
        Draw.setClipRect(false);
        //画血量低的状态
        if (HeroControl.hero.getHp() < ((HeroControl.hero.getInfo((byte) 3) * 30) / 100)) {
            if (hpBlinkCount % 20 == 0) {
                GameMain.getInstance().ui5800.drawFrame(gra, 28, 127, statePy);
            }
            if (hpBlinkCount > 0) {
                hpBlinkCount--;
            } else if (hpBlinkCount <= 0) {
                hpBlinkCount = 20;
            }
        }
        //画SP
        Draw.setClipRect(true);
        // The SP bar uses the same clipping with sp * 192 / SP_MX; once SP is full its highlight
        // blinks on a 41-frame cycle starting at 40, showing at 40, 20 and 0.
        Draw.setClipRect(72, 0, (HeroControl.sp * 192) / HeroControl.SP_MX, SCREEN_HEIGHT);
        GameMain.getInstance().ui5800.drawFrame(gra, 27, 127, statePy);
        Draw.setClipRect(false);
        if (HeroControl.sp >= HeroControl.SP_MX) {
            if (spBlinkCount % 20 == 0) {
                GameMain.getInstance().ui5800.drawFrame(gra, 29, 127, statePy);
            }
            if (spBlinkCount > 0) {
                spBlinkCount--;
            } else if (spBlinkCount <= 0) {
                spBlinkCount = 40;
            }
        }
    }

    /**
     * Prices a box as the sum over its prize rows (category, item, count) of item field 2 times 20
     * times count; one row with field 2 of 50 and count 2 costs 2000. It then asks a yes/no
     * question and pauses, so update routes keys to keyChargedBox.
     */
    public void setOpenChargedBox(S_Box box) {
        isChargedBox = true;
        this.box = box;
        boxCost = 0;
        for (int i = 0; i < World.prizeList[box.prizeId].length; i++) {
            boxCost += Item.ITEM_LIST[World.prizeList[box.prizeId][i][0]][World.prizeList[box.prizeId][i][1]][2] * 20 * World.prizeList[box.prizeId][i][2];
        }
        setChooseMenu("是否花费" + boxCost + "\u91d1\u94b1开启神秘宝箱，获取强力隐藏装备", new String[]{"是", "否"});
        stateChange(STATE_PAUSE);
    }
    private S_Box box;
    private int boxCost;
    private boolean isSms_box;
    /**
     * Set when the player chose to pay but lacked the money, so closing the resulting dialog opens
     * the SMS money shop instead of returning to play.
     */
    private boolean isChargedBox;

    /**
     * Handles the box while paused in two phases. First the yes/no menu, or the right soft key to
     * cancel. Then, once a dialog is showing, key 12304 closes it and either opens the money SMS
     * shop after a failed purchase or returns to the scene.
     */
    private void keyChargedBox() {
        if (isDrawDialog) {
            if (GameMain.isKeyPressed(12304)) {
                isChargedBox = false;
                isDrawDialog = false;
                isChooseMenu = false;
                if (HeroControl.money < boxCost) {
                    if (isSms_box) {
                        Sms.getInstance().setSmsShop(Sms.smsArrayMoney, 2);
                        isSmsShop = true;
                    } else {
                        stateChange(STATE_SCENE);
                    }
                } else {
                    stateChange(STATE_SCENE);
                }
            }
        } else if (GameMain.isKeyPressed(Data.KEY_RIGHT_SOFT)) {
            stateChange(STATE_SCENE);
            isChargedBox = false;
            isChooseMenu = false;
        } else {
            switch (keyChooseMenu()) {
                case 0:
                    // Paying deducts the cost, grants the prize at the box, adds effect bullet 6
                    // on it and records the box as opened.
                    if (HeroControl.money >= boxCost) {
                        HeroControl.getInstance().addMoney(-boxCost);
                        Item.getPrize(box.prizeId, box);
                        S_BulletManager.getInstance().addEffectBullet(box, 6);
                        World.isBoxOpen[box.spriteId] = true;
                        stateChange(STATE_SCENE);
                        isChargedBox = false;
                    } else {
                        Dialog.getInstance().setDialog(5, "\u91d1\u94b1不足!".toCharArray());
                        isSms_box = true;
                    }
                    break;
                case 1:
                    // Declining shows a dialog about the box, and isSms_box false makes closing it
                    // return to the scene.
                    Dialog.getInstance().setDialog_noOpenChargedBox(box.prizeId);
                    isSms_box = false;
                    break;
            }
        }
    }
    /**
     * True while the map menu opened by openMap is showing; STATE_PAUSE leaves it once Menu_Role
     * reports menuState 0.
     */
    private boolean isMap;

    /**
     * Sets Menu_Role to menu 10 with mainPoint 9 and pauses; update then forwards input to
     * Menu_Role until its menuState drops to 0.
     */
    public void openMap() {
        isMap = true;
        Menu_Role.getInstance().setMenu();
        Menu_Role.getInstance().mainPoint = 9;
        Menu_Role.getInstance().menuUpdate(10);
        Menu_Role.getInstance().menuStateChange(10);
        stateChange(STATE_PAUSE);
    }
    private byte choosePoint;
    private boolean isChooseBox;

    /**
     * Moves the selection among five slots and returns the chosen slot on key 4112, closing the
     * box; every other frame returns -1.
     */
    public int keyChooseBox() {
        if (GameMain.isKeyPressed(Data.KEY_RIGHT)) {
            // Choice box layout: 0 and 1 form the top row, 2 the middle, 3 and 4 the bottom row;
            // right and left keys step linearly and clamp to 0..4.
            choosePoint = (byte) (++choosePoint > 4 ? 4 : choosePoint);
        } else if (GameMain.isKeyPressed(Data.KEY_LEFT)) {
            choosePoint = (byte) (--choosePoint < 0 ? 0 : choosePoint);
        } else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
            // Down from either top slot goes to the middle and from the middle to slot 3; up
            // mirrors this but returns to slot 0.
            if (choosePoint <= 1) {
                choosePoint = 2;
            } else if (choosePoint == 2) {
                choosePoint = 3;
            }
        } else if (GameMain.isKeyPressed(Data.KEY_UP)) {
            if (choosePoint >= 3) {
                choosePoint = 2;
            } else if (choosePoint == 2) {
                choosePoint = 0;
            }
        } else if (GameMain.isKeyPressed(4112)) {
            isChooseBox = false;
            return choosePoint;
        }
        return -1;
    }

    public void setChooseBox() {
        choosePoint = 0;
        isChooseBox = true;
    }
    /**
     * Wrapped rows of the question text, at most five; chooseRow counts the rows in use.
     */
    private char[][] chooseIntro = new char[5][];
    private byte chooseRow;
    /**
     * Option labels; their count also sizes the menu frame and places the options in
     * drawChooseMenu.
     */
    private String[] chooseInfo = new String[2];
    private boolean isChooseMenu;

    /**
     * Up and down move within 0 to options - 1; key 4112 closes the menu and returns the
     * selection, otherwise -1. It shares choosePoint with keyChooseBox.
     */
    public int keyChooseMenu() {
        if (GameMain.isKeyPressed(Data.KEY_UP)) {
            choosePoint = (byte) (--choosePoint <= 0 ? 0 : choosePoint);
        } else if (GameMain.isKeyPressed(Data.KEY_DOWN)) {
            choosePoint = (byte) (++choosePoint >= chooseInfo.length ? chooseInfo.length - 1 : choosePoint);
        } else if (GameMain.isKeyPressed(4112)) {
            isChooseMenu = false;
            return choosePoint;
        }
        return -1;
    }

    /**
     * Wraps intro by summing FONT_SMALL widths: when the total passes 152 the characters so far
     * become a row and the current one starts the next, so with 12-pixel characters each row holds
     * 12. The last character closes the final row. An empty intro gives no rows. A sixth row
     * throws inside the try, and the catch skips setting the options and isChooseMenu.
     */
    public void setChooseMenu(String intro, String[] choices) {
        try {
            char[] chars = intro.toCharArray();
            int len = 0;
            int index = 0;
            chooseRow = 0;
            for (int i = 0; i < chars.length; i++) {
                len += Data.FONT_SMALL.charWidth(chars[i]);
                if (len > 152) {
                    chooseIntro[chooseRow] = new char[i - index];
                    for (int j = 0; j < chooseIntro[chooseRow].length; j++) {
                        chooseIntro[chooseRow][j] = chars[index + j];
                    }
                    len = Data.FONT_SMALL.charWidth(chars[i]);
                    index = i;
                    chooseRow++;
                }
                if (i == chars.length - 1) {
                    chooseIntro[chooseRow] = new char[i - index + 1];
                    for (int j = 0; j < chooseIntro[chooseRow].length; j++) {
                        chooseIntro[chooseRow][j] = chars[index + j];
                    }
                    chooseRow++;
                }
            }
            chooseInfo = new String[choices.length];
            for (int i = 0; i < choices.length; i++) {
                chooseInfo[i] = choices[i];
            }
            choosePoint = 0;
            isChooseMenu = true;
        } catch (Exception e) {
        }
    }

    /**
     * The frame shrinks by 32 pixels per option beyond four, so two options give 100 + 64 = 164.
     * Options step down 32 pixels each from 326 - n * 32 minus half the font height, so the last
     * one always lands at 294 minus half the font height; the highlight is drawn before the text
     * of the option at choosePoint.
     */
    private void drawChooseMenu(Graphics gra) {
        Menu_Role.getInstance().drawUI(gra, 7, 232, 30, 176, 300);
        gra.setColor(0x22242C);
        gra.fillRect(240, 40, 160, 100 - (chooseInfo.length - 4) * 32);
        gra.setColor(0x801B3F);
        gra.drawRect(240, 40, 160, 100 - (chooseInfo.length - 4) * 32);
        gra.setColor(0xFFFFFF);
        byte i;
        for (i = 0; i < chooseRow; i++) {
            gra.drawChars(chooseIntro[i], 0, chooseIntro[i].length, 320, 42 + (Data.FONT_SIZE_H + 2) * i, Graphics.TOP | Graphics.HCENTER);
        }
        for (i = 0; i < chooseInfo.length; i++) {
            if (i == choosePoint) {
                Menu_Role.getInstance().drawChooseBox(gra, 2, 126, 18, 257, (316 - chooseInfo.length * 32) + i * 32);
            }
            gra.setColor(0xFFFFFF);
            gra.drawString(chooseInfo[i], 320, 326 - chooseInfo.length * 32 - Data.FONT_SIZE_H_MID + i * 32, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * Highlights the selected slot: 0 and 1 on the top row 109 pixels apart, 2 in the middle, 3
     * and 4 on the bottom row.
     */
    private void drawChooseBox(Graphics gra) {
        if (choosePoint <= 1) {
            Menu_Role.getInstance().drawChooseBox(gra, 0, 45, 60, 243 + choosePoint * 109, 89);
        } else if (choosePoint == 2) {
            Menu_Role.getInstance().drawChooseBox(gra, 0, 45, 60, 298, 150);
        } else {
            Menu_Role.getInstance().drawChooseBox(gra, 0, 45, 60, 243 + (choosePoint - 3) * 109, 209);
        }
    }
    /**
     * Ring buffer of messages: start is the one on screen and end the next free slot. Equal
     * indices mean empty, and one slot stays unused, so a full buffer holds 39.
     */
    private byte messageIndex_start;
    private byte messageIndex_end;
    private int messageLen;
    private byte messageDuration = 25;
    private short[][] messageInfo = new short[40][];

    /**
     * When start equals end the length formula gives 40, not 0, which still differs from 39, so
     * the message is stored. With 39 pending a new message is dropped; start 5 and end 4 give 4 +
     * 40 - 5 = 39, full.
     */
    public void addMessage(short[] message) {
        if (messageIndex_end > messageIndex_start) {
            messageLen = messageIndex_end - messageIndex_start;
        } else {
            messageLen = messageIndex_end + messageInfo.length - messageIndex_start;
        }
        if (messageLen != messageInfo.length - 1) {
            messageInfo[messageIndex_end] = message;
            messageIndex_end = (byte) (++messageIndex_end >= messageInfo.length ? 0 : messageIndex_end);
        }
    }

    /**
     * Shows the message at start and ages it each frame by the number pending, capped at 25. A
     * lone message stays 26 frames, while a backlog of 25 or more turns over every 2 frames, going
     * 25, 0, then -25.
     */
    private void drawMessage(Graphics gra) {
        if (messageIndex_start == messageIndex_end) {
            return;
        }
        Menu_Role.getInstance().drawUI(gra, 7, 220, 299, 200, 30);
        // Field 0 picks the layout: a fixed word list for most types, an item name with a count
        // for type 4, a number for type 5.
        switch (messageInfo[messageIndex_start][0]) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
                Draw.drawFonts(gra, WORD_INFO[messageInfo[messageIndex_start][0]], 5, 320, 314, 2);
                break;
            case 4: // 获得道具  
                Draw.drawFonts(gra, WORD_INFO[4], 0, 240, 314, 1);
                Menu_Role.getInstance().drawItemName(gra, messageInfo[messageIndex_start][1], messageInfo[messageIndex_start][2], 296, 314, 1);
                // A math symbol and the count follow the item name, offset by 12 pixels per
                // character of its name entry.
                Draw.drawMathSymbol(gra, 3, Item.ITEM_NAME[messageInfo[messageIndex_start][1]][messageInfo[messageIndex_start][2] << 1].length * 12 + 329, 314, 1, 6);
                Draw.drawNum(gra, messageInfo[messageIndex_start][3], Item.ITEM_NAME[messageInfo[messageIndex_start][1]][messageInfo[messageIndex_start][2] << 1].length * 12 + 336, 314, 1, 6);
                break;
            case 5:
                Draw.drawFonts(gra, WORD_INFO[5], 0, 240, 314, 1);
                Draw.drawNum(gra, messageInfo[messageIndex_start][1], 330, 314, 1, 6);
                break;
        }
        if (messageIndex_end > messageIndex_start) {
            messageLen = messageIndex_end - messageIndex_start;
        } else {
            messageLen = messageIndex_end + messageInfo.length - messageIndex_start;
        }
        messageDuration -= messageLen > 25 ? 25 : messageLen;
        if (messageDuration < 0) {
            messageIndex_start = (byte) (++messageIndex_start >= messageInfo.length ? 0 : messageIndex_start);
            messageDuration = MESSAGE_DURATION_MX;
        }
    }

    /**
     * Advances one logic frame for the current state, behind the same low-mode gate as render.
     */
    public void update() {
        if (isLow) {
            if (lowTime < 3) {
                lowTime++;
                return;
            } else {
                lowTime = 0;
            }
        }
        switch (playState) {
            case STATE_LOAD_SCENE:
                // Loading runs steps 0 to 10, one per update call, so render can show the loading
                // screen between them. Each step relies on the earlier ones: the sort arrays are
                // sized only after createWorld2 has filled mySprite, and the map is drawn in step
                // 7 at the view set from the hero's start in step 5.
                switch (loadTimeCount) {
                    // Step 0 tears down the previous scene: its effect, fight data and world, plus
                    // any pending key and shake.
                    case 0:
                        GameMain.setSuperMode(true);
                        setEffect((byte) -1, 0);    // 清空上一场景特效
                        Sound.hideSoundNotify();
                        world.freeSceneFightData();
                        world.freeWorld();
                        GameMain.key = 0;
                        shakeTime = 0;
                        break;
                    case 1:
                        GameMain.getInstance().gc();
                        break;
                    case 2:
                        world.createWorld(World.initScene);
                        world.loadMainData();
                        screenColor = -1;
                        break;
                    case 3:
                        world.createWorld1(World.initScene);
                        break;
                    case 4:
                        world.createWorld2(World.initScene);
                        // The sort arrays match mySprite's capacity so addSprite can grow all
                        // three together; the order starts as identity and the visible count as
                        // all sprites until the first spriteSort.
                        spriteSort_vs_len = mySprite_len;
                        spriteSort = new short[mySprite.length];
                        spriteSort_vs = new short[mySprite.length];
                        for (short i = 0; i < mySprite_len; i++) {
                            spriteSort[i] = i;
                        }
                        world.loadEffect();
                        world.loadStateUI();
                        world.loadNumberEff();
                        break;
                    case 5:
                        // The hero is placed and turned at the scene's entry point, and the view
                        // follows at once so the scene starts on the hero. A pet is created when
                        // the first pet slot holds an id other than -1.
                        HeroControl.hero.setPosition(World.initX, World.initY);
                        HeroControl.hero.setDirection((byte) World.initAction);
                        HeroControl.hero.setActionOnce(HeroControl.hero.getActionId(0));
                        viewPointUpdate(World.initX, World.initY);
                        HeroControl.hero.getInfo();
                        if (HeroControl.petInfo != null && HeroControl.petInfo[0][0] != -1) {
                            S_MyPet pet = new S_MyPet();
                            pet.init(HeroControl.petInfo[0][0]);
                        }
                        break;
                    case 6:
                        Script.getInstance().checkSceneInit();
                        break;
                    case 7:
                        Map.getInstance().blackAll();
                        Map.getInstance().drawFullMap(viewX, viewY);
                        break;
                    case 8:
                        HeroControl.getInstance().loadAI(HeroControl.currHeroIndex[0]);
                        S_BulletManager.getInstance().cleanBullet();
                        break;
                    case 9:
                        cleanHurtNum();
                        hitNum = 0;
                        GameMain.getInstance().gc();
                        HeroControl.controlState = 0;
                        break;
                    // Step 10 finishes with music, the scene-name tip, then script state with one
                    // script update and a sort. loadTimeCount is zeroed and the method returns
                    // before the increment below, so the next load starts at step 0.
                    case 10:
                        GameMain.setSuperMode(false);
                        Sound.setSound(World.musicId);
                        loadTimeCount = 0;
                        Dialog.getInstance().setTip(World.sceneName, World.sceneName1, 40, 1);
                        stateChange(STATE_SCRIPT);
                        Script.getInstance().update();
                        spriteSort();
                        loadTimeCount = 0;
                        return;
                }
                loadTimeCount++;
                break;
            case STATE_SCENE:	// 更新全部对象及触屏偏移值
                // Every sprite runs its logic and then its animation; the hero controller, view,
                // scene script, combo, bullets and draw order follow in that order each frame.
                for (int i = 0; i < mySprite_len; i++) {
                    mySprite[i].update();
                    // An AI that removed the last sprite leaves nothing at i.
                    if (i < mySprite_len)
                        mySprite[i].frameUpdate();
                }
                HeroControl.getInstance().update();
                // 更新视点
                viewPointUpdate(HeroControl.hero.px, HeroControl.hero.py);
                // 更新全局剧情
                if (Script.isSceneScript) {
                    Script.getInstance().update();
                }
                // 更新连击数
                updateHitNum();
                // 更新子弹
                S_BulletManager.getInstance().update();
                S_BulletManager.getInstance().update_bulletXY();
                // 排序
                spriteSort();
                break;
            case STATE_PAUSE_MENU:
                Menu_Role.getInstance().update();
                break;
            case STATE_PAUSE:
                // While paused, only one overlay handles input per frame, in this priority: relive
                // choice, tip, SMS shop, charged box, map, dialog.
                if (isOpenRelive) {
                    int tempIndex = getInstance().keyChooseMenu();
                    // Option 0 revives: it calls deleteNormalItem(3, 22, 1), refills SP, applies a
                    // buff and adds 99999 HP. Option 1 clears buffs, returns to free play and lets
                    // the hero die there.
                    if (tempIndex == 0) {
                        HeroControl.getInstance().isKeyLocked = false;
                        HeroControl.getInstance().deleteNormalItem(3, 22, 1);
                        HeroControl.hero.getInfo();
                        HeroControl.addSp(HeroControl.SP_MX);
                        HeroControl.hero.setBuff(0, 0, 125);
                        HeroControl.hero.addHp(99999);
                        isOpenRelive = false;
                        stateChange(STATE_SCENE);
                    } else if (tempIndex == 1) {
                        HeroControl.getInstance().isKeyLocked = false;
                        isOpenRelive = false;
                        HeroControl.hero.cleanBuff();
                        stateChange(STATE_SCENE);
                        HeroControl.hero.die();
                    }
                } else if (isOpenTip) {
                    // 打开提示画面
                    Dialog.getInstance().keyUpdate();
                    // The tip dialog closing leads straight into the relive SMS shop.
                    if (!isDrawDialog) {
                        isOpenTip = false;
                        Sms.getInstance().setSmsShop(Sms.smsArrayRelive, 2);
                        isSmsShop = true;
                    }
                } else if (isSmsShop) {
                    if (!Sms.getInstance().keySmsShop()) {
                        isSmsShop = false;
                        // Result 3 with the hero dead restores HP to getInfo(3) and restarts the
                        // scene: a fresh world and hero when the current save slot's first field
                        // is 0, otherwise that slot's saved record is loaded. Any other result
                        // resumes play.
                        switch (Sms.getInstance().getCurSmsInfo()) {
                            case 3:
                                // 场景角色重生
                                if (HeroControl.hero.hp <= 0) {
                                    HeroControl.hero.hp = HeroControl.hero.getInfo((byte) 3);
                                    if (World.rmsLoaderInfo[World.curRmsIndex][0] == 0) {
                                        World.getInstance().init();
                                        HeroControl.getInstance().isKeyLocked = false;
                                        HeroControl.newHeroControl();
                                        GameMain.getInstance().stateChange(getInstance());
                                        getInstance().stateChange(STATE_LOAD_SCENE);
                                        break;
                                    }

                                    switch (World.curRmsIndex) {
                                        case 0:
                                            World.getInstance().loadRMS("dpcq2_1");
                                            break;
                                        case 1:
                                            World.getInstance().loadRMS("dpcq2_2");
                                            break;
                                    }
                                    HeroControl.getInstance().isKeyLocked = false;
                                    getInstance().stateChange(STATE_LOAD_SCENE);
                                    break;
                                }
                                stateChange(STATE_SCENE);
                                break;
                            default:
                                stateChange(STATE_SCENE);
                                break;
                        }
                    }
                } else if (isChargedBox) {
                    keyChargedBox();
                } else if (isMap) {
                    if (Menu_Role.getInstance().menuState == 0) {
                        isMap = false;
                        stateChange(STATE_SCENE);
                    } else {
                        Menu_Role.getInstance().update();
                    }
                } else if (isDrawDialog) {
                    //	对话模式
                    Dialog.getInstance().keyUpdate();
                    if (!isDrawDialog) {
                        stateChange(STATE_SCENE);
                    }
                }
                break;
            // Script state runs the script first, then only dialog-type sprites act while
            // everything else just animates; while Menu_Role.isSmsMoney is set, input, bullets,
            // sorting and animation are held.
            case STATE_SCRIPT: {
                Script.getInstance().update();	// 更新剧情
                int i;
                for (i = 0; i < mySprite_len; i++) {	// 剧情专用事件
                    if (mySprite[i].spriteType == S_MySprite.T_DIALOG) {
                        mySprite[i].update();
                        mySprite[i].frameUpdate();
                    }
                }
                if (!Menu_Role.getInstance().isSmsMoney) {
                    if (isDrawDialog) {
                        Dialog.getInstance().keyUpdate();
                    }
                    Script.getInstance().keyKeyFunction();
                    S_BulletManager.getInstance().update_bulletXY();
                    spriteSort();
                    for (i = 0; i < mySprite_len; i++) {
                        mySprite[i].frameUpdate();
                    }
                }
                break;
            }
            case STATE_GAME_OVER:
                // Game over waits for key 12304 on the dialog, then hands control to Menu and its
                // state 1.
                if (isDrawDialog) {
                    if (GameMain.isKeyPressed(12304)) {
                        isDrawDialog = false;
                        GameMain.getInstance().stateChange(Menu.getInstance());
                        Menu.isSpecialInit = true;
                        Menu.getInstance().isFreshBg = true;
                        Menu.getInstance().stateChange(1);
                    }
                }
                break;
            case STATE_RIGHTSOFT_MENU:
                Menu_Role.getInstance().keyRightsoftMenu();
                break;
        }
    }

    /**
     * Sets the follow margins used when isSet is true; an x of 120 is replaced by 312.
     */
    public static void setViewPoint(int x, int y, boolean isSet) {
        isSetViewPoint = isSet;
        if (x == 120) {
            viewPointX = 312;
        } else {
            viewPointX = x;
        }
        viewPointY = y;
    }

    /**
     * Scrolls only when the point leaves a dead zone. By default that zone is 312 to 328 across
     * and 172 to 188 down in screen coordinates; leaving it on the left puts the point at
     * SCREEN_WIDTH_MID - 8, on the right at SCREEN_WIDTH_MID + 8. The result is then clamped
     * inside the map, or to 0 when the map is smaller than the screen.
     */
    public static void viewPointUpdate(int x, int y) {
        if (isSetViewPoint) {
            // 按设定的视点边距跟随
            if (x - viewX < viewPointX) {
                viewX = x - viewPointX;
            } else if (x - viewX > SCREEN_WIDTH - viewPointX) {
                viewX = x - (SCREEN_WIDTH - viewPointX);
            }
            if (y - viewY < viewPointY) {
                viewY = y - viewPointY;
            } else if (y - viewY > SCREEN_HEIGHT - viewPointY) {
                viewY = y - (SCREEN_HEIGHT - viewPointY);
            }
        } else {
            // 默认让角色保持在屏幕中央附近
            if (x - viewX < 312) {
                viewX = x + 8 - SCREEN_WIDTH_MID;
            } else if (x - viewX > 328) {
                viewX = x - 8 - SCREEN_WIDTH_MID;
            }
            if (y - viewY < 172) {
                viewY = y + 8 - SCREEN_HEIGHT_MID;
            } else if (y - viewY > 188) {
                viewY = y - 8 - SCREEN_HEIGHT_MID;
            }
        }
        // 限制在地图范围内
        if (viewX < 0) {
            viewX = 0;
        }
        if (viewX > Map.getInstance().mapWidth - SCREEN_WIDTH) {
            viewX = Map.getInstance().mapWidth - SCREEN_WIDTH > 0 ? Map.getInstance().mapWidth - SCREEN_WIDTH : 0;
        }
        if (viewY < 0) {
            viewY = 0;
        }
        if (viewY > Map.getInstance().mapHeight - SCREEN_HEIGHT) {
            viewY = Map.getInstance().mapHeight - SCREEN_HEIGHT > 0 ? Map.getInstance().mapHeight - SCREEN_HEIGHT : 0;
        }
    }
    private S_Effect s_money;

    /**
     * Type -1 stops the effect; otherwise it runs for effectTime frames, with -1 meaning until
     * stopped. Rain and snow start with every particle's life at 0, so drawEffect spawns them on
     * the first frame, while confetti is seeded here already in place.
     */
    public void setEffect(byte effectType, int effectTime) {
        if (effectType == -1) {
            drawEffectTime = 0;
            effectArg = null;
        } else {
            drawEffectTime = effectTime;
            this.effectType = effectType;
            switch (effectType) {
                case 0: // 雨
                    effectArg = new short[160][4];
                    this.effectArg1 = 6;
                    break;
                case 1: // 雪
                    effectArg = new short[160][5];
                    break;
                case 2: // 碎纸
                    effectArg = new short[160][5];
                    this.effectArg1 = 6;
                    for (int i = 0; i < effectArg.length; i++) {
                        // Confetti fields are frames left, size 1 to 5, x, y and a jitter counter.
                        // A roll of 640 or more becomes a start on the right edge at y = roll -
                        // 640, so 800 gives (640, 160); smaller rolls start on the top edge. Both
                        // then get up to 30 pixels of jitter.
                        effectArg[i][0] = (short) Tools.getRandom(300, 500);
                        effectArg[i][1] = (short) Tools.getRandom(1, 5);
                        effectArg[i][2] = (short) Tools.getRandom(0, 1000);
                        effectArg[i][3] = effectArg[i][2] < 640 ? 0 : (short) (effectArg[i][2] - 640);
                        effectArg[i][2] = effectArg[i][2] > 640 ? 640 : effectArg[i][2];
                        effectArg[i][3] += Tools.getRandom(-30, 30);
                        effectArg[i][2] += Tools.getRandom(-30, 30);
                        effectArg[i][4] = effectArg[i][1];
                    }
                    break;
            }
        }
    }

    /**
     * Draws and advances the chosen effect by one frame; a particle whose life is 0 is respawned
     * instead of drawn. When the timer runs out effectArg is released, and render stops calling
     * this because the timer is then 0.
     */
    private void drawEffect(Graphics gra) {
        switch (effectType) {
            // Rain fields are frames left, x, y and speed. While 5 or more frames remain a streak
            // falls, moving left by speed * 6 / 8 and down by speed * 2 each frame, so speed 16
            // gives 12 and 32. The last four frames draw an ellipse that widens as speed >> frames
            // grows, and drops past the bottom or left edge are retired.
            case 0:
                gra.setColor(0xFFFFFF);
                for (int i = 0; i < effectArg.length; i++) {
                    if (effectArg[i][0] == 0) {
                        effectArg[i][0] = (short) Tools.getRandom(13, 17);
                        effectArg[i][1] = (short) Tools.getRandom(0, 1000);
                        effectArg[i][2] = (short) (effectArg[i][1] - 640);
                        effectArg[i][2] = effectArg[i][2] < 0 ? 0 : effectArg[i][0];
                        effectArg[i][1] -= effectArg[i][2];
                        effectArg[i][3] = (short) Tools.getRandom(4, 20);
                    } else if (effectArg[i][2] > 360 || effectArg[i][1] < 0) {
                        effectArg[i][0] = 0;
                    } else {
                        if (effectArg[i][0] < 5) {
                            gra.drawArc(effectArg[i][1] - (effectArg[i][3] >> effectArg[i][0]), effectArg[i][2] - ((effectArg[i][3] >> effectArg[i][0]) >> 1), (effectArg[i][3] >> effectArg[i][0]) << 1, effectArg[i][3] >> effectArg[i][0], 0, 360);
                        } else {
                            gra.drawLine(effectArg[i][1], effectArg[i][2], effectArg[i][1] + ((effectArg[i][3] * effectArg1) >> 4), effectArg[i][2] - effectArg[i][3]);
                            effectArg[i][1] -= (effectArg[i][3] * effectArg1) >> 3;
                            effectArg[i][2] += effectArg[i][3] << 1;
                        }
                        effectArg[i][0]--;
                    }
                }
                break;
            case 1:
                // Snow fields are frames left (45), size 4 to 8, x, y starting up to 90 above the
                // top, and a jitter counter. Each frame a flake falls by its size and shifts
                // sideways by up to twice its size every fourth frame. It is drawn as a blue disc
                // under a white one of size - 2 - size / 8, 5 for size 8; effectArg1 only holds
                // that inner size here.
                for (int i = 0; i < effectArg.length; i++) {
                    if (effectArg[i][0] == 0) {
                        effectArg[i][0] = 45;
                        effectArg[i][1] = (short) Tools.getRandom(4, 8);
                        effectArg[i][2] = (short) Tools.getRandom(-80, 720);
                        effectArg[i][3] = (short) Tools.getRandom(-90, 0);
                        effectArg[i][4] = effectArg[i][1];
                    } else {
                        effectArg[i][3] += effectArg[i][1];
                        if (effectArg[i][4] > 2) {
                            effectArg[i][2] += Tools.getRandom(-effectArg[i][1] << 1, effectArg[i][1] << 1);
                            effectArg[i][4] = 0;
                        } else {
                            effectArg[i][4]++;
                        }
                        gra.setColor(0x5555FF);
                        gra.fillArc(effectArg[i][2] - (effectArg[i][1] >> 1), effectArg[i][3] - (effectArg[i][1] >> 1), effectArg[i][1], effectArg[i][1], 0, 360);
                        gra.setColor(0xFFFFFF);
                        effectArg1 = (byte) (effectArg[i][1] - 2 - (effectArg[i][1] >> 3));
                        gra.fillArc(effectArg[i][2] - (effectArg1 >> 1), effectArg[i][3] - (effectArg1 >> 1), effectArg1, effectArg1, 0, 360);
                        effectArg[i][0]--;
                        if (effectArg[i][3] > 360 || effectArg[i][2] < 0 || effectArg[i][2] > 640) {
                            effectArg[i][0] = 0;
                        }
                    }
                }
                break;
            case 2:
                // Each frame a piece drifts left by size * 3 / 8 and down by size / 2, and once
                // its counter passes 2 it jitters sideways every frame. It takes one of three
                // colors at random and is drawn as two crossed bars, respawning when it passes x
                // -20 or y 375 or when its frames run out.
                for (int i = 0; i < effectArg.length; i++) {
                    if (effectArg[i][0] == 0) {
                        effectArg[i][0] = (short) Tools.getRandom(300, 500);
                        effectArg[i][1] = (short) Tools.getRandom(1, 5);
                        effectArg[i][2] = (short) Tools.getRandom(0, 1000);
                        effectArg[i][3] = effectArg[i][2] < 640 ? 0 : (short) (effectArg[i][2] - 640);
                        effectArg[i][2] = effectArg[i][2] > 640 ? 640 : effectArg[i][2];
                        effectArg[i][4] = effectArg[i][1];
                    } else {
                        if (effectArg[i][4] > 2) {
                            effectArg[i][2] += Tools.getRandom(-((effectArg[i][1] * 6) >> 3), (effectArg[i][1] * 6) >> 3);
                        } else {
                            effectArg[i][4]++;
                        }
                        effectArg[i][2] -= (effectArg[i][1] * 3) >> 3;
                        effectArg[i][3] += effectArg[i][1] >> 1;
                        effectArg[i][0]--;
                        switch (Tools.getRandom(0, 2)) {
                            case 0:
                                gra.setColor(0xC178C5);
                                break;
                            case 1:
                                gra.setColor(0x6B5895);
                                break;
                            case 2:
                                gra.setColor(0x8965B7);
                                break;
                        }
                        gra.fillRect(effectArg[i][2] + (effectArg[i][1] >> 2), effectArg[i][3], effectArg[i][1] >> 1, effectArg[i][1]);
                        gra.fillRect(effectArg[i][2], effectArg[i][3] + (effectArg[i][1] >> 2), effectArg[i][1], effectArg[i][1] >> 1);
                        if (effectArg[i][2] < -20 || effectArg[i][3] > 375) {
                            effectArg[i][0] = 0;
                        }
                    }
                }
                break;
            // Type 4 blanks the screen black for as long as its timer runs.
            case 4:
                gra.setColor(0x000000);
                gra.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);
                break;
        }
        if (drawEffectTime > 0) {
            if (--drawEffectTime == 0) {
                effectArg = null;
            }
        }
    }

    /**
     * Draws each live slot at its world position minus the view, passing the elapsed frames
     * (starting lifetime minus frames left). It then applies the per-frame offsets unless the
     * number field is 1 and counts the slot's life down. isDrawHurtNum stays set only if some slot
     * was live this frame.
     */
    private void drawHurtNum(Graphics gra) {
        if (!isDrawHurtNum) {
            return;
        }
        isDrawHurtNum = false;
        for (int i = 0; i < hurtNum.length; i++) {
            if (hurtNum[i][0] <= 0) {
                continue;
            }
            Draw.drawHurtNum(gra, hurtNum[i][1], hurtNum[i][2], hurtNum[i][3] - viewX, hurtNum[i][4] - viewY, hurtNum[i][7] - hurtNum[i][0], i);
            if (hurtNum[i][2] != 1) {
                hurtNum[i][3] += hurtNum[i][5];
                hurtNum[i][4] += hurtNum[i][6];
            }
            hurtNum[i][0]--;
            isDrawHurtNum = true;
        }
    }

    /**
     * Takes the first free slot; if the last slot is busy too, the table grows by five rows and
     * the entry goes in the first new row. For type 1 the lifetime ignores time and becomes 3
     * frames per digit plus 12: 1234 lasts 24 frames, and 0 counts as one digit, 15 frames.
     */
    public void addHurtNum(int time, int type, int num, int x, int y, int dx, int dy) {
        isDrawHurtNum = true;
        int i = 0;
        while (i < hurtNum.length) {
            if (hurtNum[i][0] <= 0) {
                hurtNum[i][0] = hurtNum[i][7] = time;
                hurtNum[i][1] = type;
                hurtNum[i][2] = num;
                hurtNum[i][3] = x;
                hurtNum[i][4] = y;
                hurtNum[i][5] = dx;
                hurtNum[i][6] = dy;
                if (type == 1) {
                    int tempNumCount = 0;
                    int tempNum = hurtNum[i][2];
                    do {
                        tempNumCount++;
                        tempNum /= 10;
                    } while (tempNum > 0);
                    hurtNum[i][0] = hurtNum[i][7] = tempNumCount * 3 + 12;
                }
                break;
            } else if (i == hurtNum.length - 1) {
                int[][] newHurtNum = new int[hurtNum.length + 5][8];
                for (int j = 0; j < hurtNum.length; j++) {
                    newHurtNum[j] = hurtNum[j];
                }
                hurtNum = newHurtNum;
                hurtNum[++i][0] = hurtNum[i][7] = time;
                hurtNum[i][1] = type;
                hurtNum[i][2] = num;
                hurtNum[i][3] = x;
                hurtNum[i][4] = y;
                hurtNum[i][5] = dx;
                hurtNum[i][6] = dy;
                if (type == 1) {
                    int tempNumCount = 0;
                    int tempNum = hurtNum[i][2];
                    do {
                        tempNumCount++;
                        tempNum /= 10;
                    } while (tempNum > 0);
                    hurtNum[i][0] = hurtNum[i][7] = tempNumCount * 3 + 12;
                }
                break;
            }
            i++;
        }
    }

    /**
     * Marks every slot free without clearing its other fields; scene loading calls it.
     */
    private void cleanHurtNum() {
        isDrawHurtNum = false;
        for (int i = 0; i < hurtNum.length; i++) {
            hurtNum[i][0] = 0;
        }
    }

    /**
     * The bar is shown only by the next drawBossBlood, which clears the flag, so it stays up only
     * while this is called again before each draw; it also flags a boss for the combo SP bonus.
     */
    public void setDrawBossBlood(int hp, int hp_mx) {
        bossHp = hp;
        bossHpMx = hp_mx;
        this.isDrawBossBlood = true;
        if (!isBossExist) {
            isBossExist = true;
        }
    }

    /**
     * The 220-pixel bar has two layers. Up to half HP the red part spans 220 * hp * 2 / max, so
     * 250 of 1000 gives 110. Above half the red part is full and a green layer covers 220 * (2 *
     * hp - max) / max, so 750 of 1000 gives 110.
     */
    private void drawBossBlood(Graphics gra) {
        if (isDrawBossBlood) {
            isDrawBossBlood = false;
            gra.setColor(0x000000);
            gra.drawRect(210, 312, 220, 8);
            gra.setColor(0x444444);
            gra.fillRect(211, 313, 220, 7);
            if (bossHp > bossHpMx / 2) {
                gra.setColor(0xF23A1F);
                gra.fillRect(211, 313, 220, 3);
                gra.setColor(0x9D2719);
                gra.fillRect(211, 316, 220, 4);
            } else {
                gra.setColor(0xF23A1F);
                gra.fillRect(211, 313, 220 * bossHp * 2 / bossHpMx, 3);
                gra.setColor(0x9D2719);
                gra.fillRect(211, 316, (220 * bossHp) * 2 / bossHpMx, 4);
            }
            if (bossHp > bossHpMx / 2) {
                gra.setColor(0x00FF00);
                gra.fillRect(211, 313, (220 * (bossHp * 2) - 220 * bossHpMx) / bossHpMx, 7);
            }
        }
    }

    /**
     * Each hit extends the combo window to hitNum_ttl frames.
     */
    public void addHitNum() {
        hitNum++;
        hitNum_count = hitNum_ttl;
    }

    /**
     * Called every free-play frame; once the window closes the combo pays SP, hitNum * 3 with a
     * boss present or hitNum * 2 / 3 without, so 10 hits give 30 or 6, and then resets. With no
     * combo this adds 0 each frame.
     */
    private void updateHitNum() {
        if (hitNum_count > 0) {
            hitNum_count--;
        } else {
            HeroControl.addSp(isBossExist ? hitNum * 3 : hitNum * 2 / 3);
            hitNum = 0;
        }
    }

    public void drawHeroBUff(Graphics gra, int x, int y) {
        len = 0;
    }

    /**
     * Does the entry work of the target state, then clears GameMain.key so a pending key is not
     * carried over, and stores the state. Entering script state also returns hero control states 1
     * and 3 to 0. Entering the pause menu refreshes the background and sets up the role menu.
     * Entering load resets the boss flag and step counter and picks a tip.
     */
    public void stateChange(int playState) {
        switch (playState) {
            case STATE_LOAD_SCENE:
                isBossExist = false;
                loadTimeCount = 0;
                tipIndex = (byte) Tools.getRandom(0, tips.length - 1);
                break;
            case STATE_SCRIPT:
                switch (HeroControl.controlState) {
                    case 1:
                    case 3:
                        HeroControl.getInstance().stateChange((byte) 0);
                        break;
                    default:
                        break;
                }
                GameMain.key = 0;
                Play.playState = (byte) playState;
                return;
            case STATE_PAUSE_MENU:
                freshBg();
                Menu_Role.getInstance().setMenu();
                break;
        }
        GameMain.key = 0;
        Play.playState = (byte) playState;
    }

    /**
     * Runs on odd frames only. It is an insertion sort of spriteSort by py + (pri << 10): when a
     * neighbour pair is out of order, the later index is lifted out, the entries after its target
     * shift right with arraycopy, and it goes in after the last entry whose key does not exceed
     * it, or at the front. Equal keys keep their order. The visible lists are then rebuilt from
     * checkVisible.
     */
    private void spriteSort() {
        if ((GameMain.timeCount & 1) == 0) {
            return;
        }
        short i;
        for (i = 0; i < mySprite_len - 1; i++) {
            if ((mySprite[spriteSort[i]].py + (mySprite[spriteSort[i]].pri << 10)) > (mySprite[spriteSort[i + 1]].py + (mySprite[spriteSort[i + 1]].pri << 10))) {
                short fw = spriteSort[i + 1];
                for (int j = i; j >= 0; j--) {
                    if ((mySprite[fw].py + (mySprite[fw].pri << 10)) >= (mySprite[spriteSort[j]].py + (mySprite[spriteSort[j]].pri << 10))) {
                        System.arraycopy(spriteSort, j + 1, spriteSort, j + 2, i - j);
                        spriteSort[j + 1] = fw;
                        break;
                    } else if (j == 0) {
                        System.arraycopy(spriteSort, j, spriteSort, j + 1, i - j + 1);
                        spriteSort[j] = fw;
                    }
                }
            }
        }
        spriteSort_vs_len = 0;
        for (i = 0; i < mySprite_len; i++) {
            if (mySprite[spriteSort[i]].checkVisible()) {
                spriteSort_vs[spriteSort_vs_len++] = spriteSort[i];
            }
        }

        fightSprite_vs_len = 0;
        for (i = 0; i < fightSprite_len; i++) {
            if (fightSprite[i].checkVisible()) {
                fightSprite_vs[fightSprite_vs_len++] = i;
            }
        }
    }

    /**
     * Ignores a sprite that is already present. mySprite, spriteSort and spriteSort_vs grow
     * together by five when full, so the three stay the same size, and the new sprite goes last in
     * draw order until the next sort. Fight sprites are also appended to fightSprite, which grows
     * the same way, with fightSpriteId set to their slot.
     */
    public void addSprite(S_MySprite ms) {
        for (short i = 0; i < mySprite_len; i++) {
            if (ms == mySprite[i]) {
                return;
            }
        }
        mySprite_len++;
        if (mySprite_len > mySprite.length) {
            S_MySprite[] newMySprite = new S_MySprite[mySprite.length + 5];
            System.arraycopy(mySprite, 0, newMySprite, 0, mySprite.length);
            mySprite = newMySprite;

            short[] newSpriteSort = new short[spriteSort.length + 5];
            System.arraycopy(spriteSort, 0, newSpriteSort, 0, spriteSort.length);
            spriteSort = newSpriteSort;

            short[] newSpriteSortVs = new short[spriteSort_vs.length + 5];
            System.arraycopy(spriteSort_vs, 0, newSpriteSortVs, 0, spriteSort_vs.length);
            spriteSort_vs = newSpriteSortVs;
        }
        mySprite[mySprite_len - 1] = ms;
        spriteSort[mySprite_len - 1] = (short) (mySprite_len - 1);
        if (ms.isFightSprite) {
            fightSprite_len++;
            if (fightSprite_len > fightSprite.length) {
                S_FightSprite[] newFightSprite = new S_FightSprite[fightSprite.length + 5];
                System.arraycopy(fightSprite, 0, newFightSprite, 0, fightSprite.length);
                fightSprite = newFightSprite;
            }
            fightSprite[fightSprite_len - 1] = (S_FightSprite) ms;
            fightSprite[fightSprite_len - 1].fightSpriteId = fightSprite_len - 1;
            fightSprite_vs[fightSprite_len - 1] = (short) (fightSprite_len - 1);
        }
    }

    /**
     * Frees the sprite and removes it from fightSprite and mySprite, shifting later entries down
     * and renumbering the visible lists with dropIndex. The draw order is reset to identity
     * because every index after the removed one changed, then resorted; on even frames it stays in
     * identity order until the next odd one.
     */
    public void removeSprite(S_MySprite ms) {
        short i;
        if (ms.isFightSprite) {
            for (i = 0; i < fightSprite_len; i++) {
                if (fightSprite[i] == ms) {
                    System.arraycopy(fightSprite, i + 1, fightSprite, i, fightSprite_len - i - 1);
                    fightSprite_len--;
                    fightSprite[fightSprite_len] = null;
                    fightSprite_vs_len = dropIndex(fightSprite_vs, fightSprite_vs_len, i);
                    break;
                }
            }
        }
        for (i = 0; i < mySprite_len; i++) {
            if (ms == mySprite[i]) {
                // 移除精灵
                ms.free();
                System.arraycopy(mySprite, i + 1, mySprite, i, mySprite_len - i - 1);
                mySprite_len--;
                mySprite[mySprite_len] = null;
                // spriteSort skips even frames, so the visible list drops the removed sprite now.
                spriteSort_vs_len = dropIndex(spriteSort_vs, spriteSort_vs_len, i);
                for (short k = 0; k < mySprite_len; k++) {
                    spriteSort[k] = k;
                }
                spriteSort();
                break;
            }
        }
    }

    /** Drops index from the first len entries of list, moving later indices down one; gives the new length. */
    private static int dropIndex(short[] list, int len, int index) {
        // For example, list {0, 3, 5} with len 3 and index 3 becomes {0, 4} with length 2.
        int n = 0;
        for (int k = 0; k < len; k++) {
            if (list[k] != index) {
                list[n++] = (short) (list[k] > index ? list[k] - 1 : list[k]);
            }
        }
        return n;
    }

    /**
     * Index in fightSprite of the first living boss, or -1.
     */
    public static int getBossId() {
        int i;
        for (i = 0; i < fightSprite_len; i++) {
            if (fightSprite[i].spriteType == S_MySprite.T_BOSS && fightSprite[i].hp > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * First fight sprite matching both type and spriteId, or -1.
     */
    public static int getSpriteId(int type, int index) {
        int i;
        for (i = 0; i < fightSprite_len; i++) {
            if (fightSprite[i].spriteType == type && fightSprite[i].spriteId == index) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Hero-team sprites get the nearest hostile, hurtable fight sprite closer than 30000. Enemies
     * get the hero's fightSpriteId when the hero is within that distance. Other teams get -1.
     */
    public static int getNearbyEnemyId(S_FightSprite fs) {
        int distance_min = 30000;
        int id = -1;
        switch (fs.team) {
            case S_FightSprite.TEAM_HERO:
                for (int i = 0; i < fightSprite_len; i++) {
                    if (S_FightSprite.checkHostile(S_FightSprite.TEAM_HERO, fightSprite[i].team) && fightSprite[i].checkHurtable()) {
                        int distance = fs.getDistance(fightSprite[i]);
                        if (distance < distance_min) {
                            distance_min = distance;
                            id = i;
                        }
                    }
                }
                break;

            case S_FightSprite.TEAM_ENEMY:
                if (fs.getDistance(HeroControl.hero) < distance_min) {
                    id = HeroControl.hero.fightSpriteId;
                }
                break;
        }
        return id;
    }
    /**
     * On-screen key areas as key code, x, y, width and height; pointerPressedNoKeyBoard returns
     * the code of the first area hit, so earlier rows win where areas overlap.
     */
    private short[][] P_KEY = {
                                  {2048, 519, 0, 59, 69},
                                  {1024, 0, 104, 69, 69},
                                  {32, 576, 165, 65, 70},
                                  {64, 507, 169, 65, 65},
                                  {128, 455, 221, 65, 65},
                                  {256, 442, 293, 73, 69},
                                  {512, 568, 88, 71, 71},
                                  {4096, 0, 0, 72, 72},
                                  {8192, 568, 0, 72, 72},
                                  {16, 523, 243, 117, 117},
                                  {8, 58, 175, 65, 80},
                                  {4, 58, 287, 65, 80},
                                  {2, 0, 237, 77, 65},
                                  {1, 106, 239, 80, 65}
                              };
    /**
     * Cached World instance used by the loading steps.
     */
    private World world = World.getInstance();

    /**
     * Converts a touch into a key code, 0 for none. State-specific rules come first, then open
     * overlays (tip, titles, SMS shop, shop), and only when none of them claims the touch is the
     * P_KEY layout tested.
     */
    public int pointerPressedNoKeyBoard(int x, int y) {
        switch (playState) {
            case STATE_LOAD_SCENE:
                break;
            case STATE_SCRIPT:
                // In script state a tap anywhere acts as fire when nothing else is open; a script
                // menu other than index 1 handles its own taps.
                if (!isChooseBox && !isChooseMenu) {
                    if (!Menu_Role.isDrawTitles && !isOpenShop) {
                        if (!isScriptMenu || scriptMenuIndex == 1) {
                            if (!isSmsShop) {
                                if (GameMain.inRect(x, y, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)) {
                                    return Data.KEY_FIRE;
                                }
                            }
                        } else {
                            return Menu_Role.getInstance().pointerPressedNoKeyBoard(x, y);
                        }
                    }
                }
                break;
            case STATE_PAUSE_MENU:
                return Menu_Role.getInstance().pointerPressedNoKeyBoard(x, y);
            case STATE_PAUSE:
                break;
            case STATE_GAME_OVER:
                break;
            case STATE_RIGHTSOFT_MENU:
                if (Sms.getInstance().menuState == 2 || Sms.getInstance().menuState == 3) {
                    if (GameMain.inRect(x, y, 0, 280, 60, 80)) {
                        return 8192;
                    }
                } else if (Sms.getInstance().menuState == 4 || Sms.getInstance().menuState == 1) {
                    if (GameMain.inRect(200, 299, 40, 40)) {
                        return 4096;
                    } else if (GameMain.inRect(400, 299, 40, 40)) {
                        return 8192;
                    }
                } else {
                    // In the right-soft SMS menu the first tap on a tile selects it, and a second
                    // tap on the already selected tile returns 16.
                    if (GameMain.inRect(x, y, 220, 64, 100, 97)) {
                        if (Sms.smsIndex == 0) {
                            return 16;
                        }
                        Sms.smsIndex = (byte) 0x00;
                    } else if (GameMain.inRect(x, y, 320, 64, 100, 97)) {
                        if (Sms.smsIndex == 1) {
                            return 16;
                        }
                        Sms.smsIndex = (byte) 0x01;
                    } else if (GameMain.inRect(x, y, 220, 161, 100, 97)) {
                        if (Sms.smsIndex == 2) {
                            return 16;
                        }
                        Sms.smsIndex = (byte) 0x02;
                    } else if (GameMain.inRect(x, y, 320, 161, 100, 97)) {
                        if (Sms.smsIndex == 3) {
                            return 16;
                        }
                        Sms.smsIndex = (byte) 0x03;
                    } else if (GameMain.inRect(x, y, 183, 252, 60, 60)) {
                        return 4096;
                    } else if (GameMain.inRect(x, y, 398, 252, 60, 60)) {
                        return 8192;
                    }
                }
                break;
        }
        if (isOpenTip) {
            if (GameMain.inRect(x, y, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)) {
                return Data.KEY_FIRE;
            }
        }
        if (Menu_Role.isDrawTitles) {
            if (GameMain.inRect(x, y, 580, 300, 60, 60)) {
                return Data.KEY_RIGHT_SOFT;
            }
            if (GameMain.inRect(x, y, 0, 0, SCREEN_WIDTH, SCREEN_HEIGHT)) {
                return Data.KEY_FIRE;
            }
        }
        if (isSmsShop) {
            if (Sms.getInstance().menuState == 2 || Sms.getInstance().menuState == 3) {
                if (GameMain.inRect(x, y, 0, 280, 60, 80)) {
                    return 8192;
                }
            } else if (Sms.getInstance().menuState == 4 || Sms.getInstance().menuState == 1) {
                if (GameMain.inRect(200, 299, 40, 40)) {
                    return 4096;
                } else if (GameMain.inRect(400, 299, 40, 40)) {
                    return 8192;
                }
            }
        }
        if (isOpenShop) {
            return Menu_Role.getInstance().pointerMenuShop(x, y);
        }
        // While an SMS dialog page (menuState 1 to 4) is up over the SMS shop, the right-soft menu
        // or role menu 7 with submenu 5, taps that reach this point are swallowed.
        if ((isSmsShop || playState == STATE_RIGHTSOFT_MENU
            || (Menu_Role.getInstance().menuState == 7 && Menu_Role.getInstance().menuState1 == 5))
            && (Sms.getInstance().menuState == 4 || Sms.getInstance().menuState == 1
            || Sms.getInstance().menuState == 2 || Sms.getInstance().menuState == 3)) {
            return 0;
        }
        // The right-soft menu never falls through to the on-screen keys.
        if (playState == STATE_RIGHTSOFT_MENU) {
            return 0;
        }
        for (int i = 0; i < P_KEY.length; i++) {
            if (GameMain.inRect(x, y, P_KEY[i][1], P_KEY[i][2], P_KEY[i][3], P_KEY[i][4])) {
                return P_KEY[i][0];
            }
        }
        return 0;
    }
}
