/*
 * Runs the game as a single full-screen canvas with a fixed-rate loop. Each frame advances the
 * current Screen twice, repaints, and sleeps to pad the frame to RUN_TIME ms. Screen switches are
 * queued by stateChange and applied at the start of the next update. Keys, pointer taps and
 * Android key events are all folded into the static bitmask key, which screens read through
 * isKeyHold and isKeyPressed. Hiding the canvas brings up a pause screen that waits for any input,
 * and setScreenDark starts a grid of black squares that grow or shrink over the picture.
 */
package com.teldafen.cn;

import android.view.KeyEvent;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameMain extends Canvas implements Runnable {
    /**
     * Created lazily by getInstance, which also runs init, so there is only one canvas.
     */
    private static GameMain gm;
    /**
     * quit clears this, which ends gameLoop; run then destroys the midlet.
     */
    private boolean isGame = true;
    /**
     * Grows by at least RUN_TIME per frame, and by the real frame time when a frame runs over; gc
     * resets it.
     */
    private long runtime;// 累计运行时间
    private static final byte KEY_FIRE_DELAY_MX = 4;// 按键延迟
    /**
     * Set to KEY_FIRE_DELAY_MX while fire is held, then counted down after release so
     * KEY_FIRE_DELAY_R stays set a few calls longer.
     */
    private byte keyFireDelayCount;// 按键计数
    public static final int RUN_TIME = 80;// 每帧时间(毫秒)
    public static final int LEFT_SOFT = -6;
    public static final int RIGHT_SOFT = -7;
    public static boolean isPauseGame = false;
    /**
     * While set, update only waits for input and render draws the pause text instead of the
     * screen.
     */
    private static boolean isPauseMenu = false;
    /**
     * When true, gameLoop skips frame pacing and runs as fast as it can.
     */
    private static boolean superMode = false;
    /**
     * nextS holds a pending switch that update applies; curS must be set before the first update,
     * which init ensures.
     */
    private Screen curS, nextS;
    public static boolean isSmsReal = true;

    /**
     * Bitmask of Data.KEY_* flags: key presses and taps set bits, releases and isKeyPressed clear
     * them.
     */
    public static int key;
    /**
     * -1 means no pointer is down; that value fails every inRect test because x - rectX is below
     * zero for any non-negative rectX.
     */
    private static int curPointerX = -1, curPointerY = -1;
    int dragX;
    int dragY;
    int tempDragX;
    int tempDragY;

    /**
     * Counts unpaused updates, so it rises twice per painted frame.
     */
    public static int timeCount;

    /**
     * Each row is read as {key flag, x, y, width, height} by pointerPressed_check and
     * pointerReleased_check.
     */
    private static final short[][] P_KEY = new short[][]{};

    public boolean isScreenDark = false;
    private int[] screenDarkArg = new int[5]; // 0:方块边长 1:行数 2:方向(-1或1) 3:变化形式 4:延迟计时
    public boolean isDrawScreenDark = false;

    public static boolean isPlaySound = false;
    private int curKeyAction = -1;

    public S_Effect_Large ui5800;

    /**
     * Only callers that go through here get init, and with it the Logo screen as the first screen.
     */
    public static GameMain getInstance() {
        if (gm == null) {
            gm = new GameMain();
            gm.init();
        }
        return gm;
    }

    public static void setSuperMode(boolean isSuperMode) {
        superMode = isSuperMode;
    }

    private void init() {
        setCurS(Logo.getInstance());
        World.loadRMS_sms();
    }

    @Override
    protected void hideNotify() {
        // A hide that happens while a message is being sent does not pause, so the game resumes
        // without the pause screen.
        if (!Sms.isSendMessage) {// 如果不是处于发送短信状态
            isPauseGame = true;
            isPauseMenu = true;
        }
        Sound.hideSoundNotify();
        // Cleared so keys held when the canvas was hidden do not stay stuck down.
        key = 0;// 键盘为零

    }

    @Override
    protected void showNotify() {
        // isPauseMenu is left set, so the pause screen stays up after showing until the player
        // presses or taps.
        isPauseGame = false;
        key = 0;
    }

    private GameMain() {// 构造函数
        setFullScreenMode(true);// 设置全屏
        Sms.config();// sms配置
    }

    public void platformRequest(String url) {
        try {
            Midlet.s_midlet.platformRequest(url);
            // Handing off to the platform is treated like being hidden, so the game pauses.
            hideNotify();
        } catch (Exception e) {
        }
    }

    public void quit() {
        Sound.hideSoundNotify();
        isGame = false;
    }

    public void gameLoop() {
        long time_old;
        long time_used;

        while (isGame) {
            // While paused, the loop polls once a second and neither updates nor paints.
            if (isPauseGame) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }

            time_old = System.currentTimeMillis();


            // Logic runs twice per paint, so screens advance at twice the frame rate.
            update();
            update();
            repaint();
            serviceRepaints();
            if (!superMode) {
                time_used = System.currentTimeMillis() - time_old;
                // Example: a 30 ms frame adds 80 to runtime and sleeps 50 ms; a 120 ms frame adds
                // 120 and does not sleep.
                runtime += ((time_used > RUN_TIME) ? time_used : RUN_TIME);
                if (time_used < RUN_TIME) {
                    try {
                        Thread.sleep(RUN_TIME - time_used);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private void update() {
        if (isPauseMenu) {
            // Any tap on the screen counts as fire. inRect includes its edges, so x from 0 to
            // SCREEN_WIDTH is inside.
            if (inRect(curPointerX, curPointerY, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT)) {
                key = Data.KEY_FIRE;
            }
            if (key != 0) {
                // Resuming redraws the role menu and background and restarts the current sound.
                // key is cleared so the same press does not also act on the screen.
                isPauseMenu = false;
                Menu_Role.isDraw=true;
				Play.freshBg();
                Sound.setSound(Sound.nCurrentSoundIndex);
                key = 0;
            } else {
                return;
            }
        }

        timeCount++;



        // The swap happens before curS.update, so a screen never changes partway through an
        // update. The old screen is freed before the new one runs init.
        if (nextS != null) {
            if (curS != null) {
                curS.free();
                curS = null;
            }

            curS = nextS;
            nextS = null;

            curS.init();
        }

        curS.update();

    }

    /**
     * Meant to be called once per update. Example: fire is released with the count at 4, so the
     * next four calls set KEY_FIRE_DELAY_R and the fifth clears it.
     */
    public void keyFireDelay() {
        if (isKeyHold(Data.KEY_FIRE)) {
            keyFireDelayCount = KEY_FIRE_DELAY_MX;
        } else {
            if (keyFireDelayCount > 0) {
                keyFireDelayCount--;
                key |= Data.KEY_FIRE_DELAY_R;
            } else {
                key &= ~Data.KEY_FIRE_DELAY_R;
            }
        }
    }

    /**
     * With isGame false, the pause branch draws nothing at all.
     */
    private void render(Graphics gra) {
        if (isPauseMenu) {
            if (isGame) {
                Draw.fillRect(gra, 0, 0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
                Draw.drawString(gra, "游戏暂停", Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID - Data.FONT_SIZE_H,
                        Graphics.HCENTER | Graphics.TOP, 0xFFFFFF);
                Draw.drawString(gra, "按任意键继续", Screen.SCREEN_WIDTH_MID, Screen.SCREEN_HEIGHT_MID, Graphics.HCENTER
                        | Graphics.TOP, 0xFFFFFF);

            }

        } else {
            curS.render(gra);
            // isDrawScreenDark keeps the overlay drawing after isScreenDark has turned off; this
            // is how a fade to black stays black.
            if (isScreenDark || isDrawScreenDark) {
                drawScreenDark(gra);
            }
        }

    }

    /**
     * Splits the screen into 8 columns by screenDarkArg[1] rows of cells screenDarkArg[0] px
     * square and centres a black square in each. Each square's side is base + (f - t) * dir,
     * clamped to 0..cell size. The base is 0 when dir is -1 and the cell size when dir is 1, f is
     * a per-cell offset chosen by pattern [3], and t is timer [4]. So dir -1 grows squares (fade
     * in) and dir 1 shrinks them (fade out).
     */
    private void drawScreenDark(Graphics g) {

        g.setClip(0, 0, Screen.SCREEN_WIDTH, Screen.SCREEN_HEIGHT);
        g.setColor(0);
        int i, j, width = 0;
        for (i = 0; i < 8; i++) {
            for (j = 0; j < screenDarkArg[1]; j++) {
                // Any other direction leaves width at the previous cell's value.
                switch (screenDarkArg[2]) {
                    case -1:
                        width = 0;
                        break;
                    case 1:
                        width = screenDarkArg[0];
                        break;
                    default:
                        break;
                }
                switch (screenDarkArg[3]) {
                    case 0:
                        // Pattern 0 orders cells by row. Example with dir -1, t = 20, j = 3: width
                        // = 0 + (3 - 20) * -1 = 17, drawn at x = i*80 + 31.
                        width += (j - screenDarkArg[4]) * screenDarkArg[2];
                        if (width < 0) {
                            width = 0;
                            break;
                        }
                        if (width > screenDarkArg[0]) {
                            width = screenDarkArg[0];
                        }
                        break;
                    case 1:
                        // Patterns 1 to 3 use reversed rows, columns, and reversed columns.
                        width += (screenDarkArg[1] - j - screenDarkArg[4])
                                * screenDarkArg[2];
                        if (width < 0) {
                            width = 0;
                            break;
                        }
                        if (width > screenDarkArg[0]) {
                            width = screenDarkArg[0];
                        }
                        break;
                    case 2:
                        width += (i - screenDarkArg[4]) * screenDarkArg[2];
                        if (width < 0) {
                            width = 0;
                            break;
                        }
                        if (width > screenDarkArg[0]) {
                            width = screenDarkArg[0];
                        }
                        break;
                    case 3:
                        width += (8 - i - screenDarkArg[4]) * screenDarkArg[2];
                        if (width < 0) {
                            width = 0;
                            break;
                        }
                        if (width > screenDarkArg[0]) {
                            width = screenDarkArg[0];
                        }
                        break;
                    case 4:
                        // Patterns 4 to 7 are diagonals. Since + binds tighter than >>, this is (i
                        // + j) / 2, which halves the spread between cells.
                        width += ((i + j >> 1) - screenDarkArg[4])
                                * screenDarkArg[2];
                        if (width < 0) {
                            width = 0;
                            break;
                        }
                        if (width > screenDarkArg[0]) {
                            width = screenDarkArg[0];
                        }
                        break;
                    case 5:
                        width += ((8 - i + j >> 1) - screenDarkArg[4])
                                * screenDarkArg[2];
                        if (width < 0) {
                            width = 0;
                            break;
                        }
                        if (width > screenDarkArg[0]) {
                            width = screenDarkArg[0];
                        }
                        break;
                    case 6:
                        width += ((screenDarkArg[1] + i - j >> 1) - screenDarkArg[4])
                                * screenDarkArg[2];
                        if (width < 0) {
                            width = 0;
                            break;
                        }
                        if (width > screenDarkArg[0]) {
                            width = screenDarkArg[0];
                        }
                        break;
                    case 7:
                        width += ((8 - i + screenDarkArg[1] - j >> 1) - screenDarkArg[4])
                                * screenDarkArg[2];
                        if (width < 0) {
                            width = 0;
                            break;
                        }
                        if (width > screenDarkArg[0]) {
                            width = screenDarkArg[0];
                        }
                        break;
                }
                g.fillRect(i * screenDarkArg[0]
                                + ((screenDarkArg[0] - width) >> 1),
                        j * screenDarkArg[0]
                                + ((screenDarkArg[0] - width) >> 1), width,
                        width);// 画一个矩形
            }

        }
        // The timer steps once per paint. After t passes 80, isScreenDark turns off, while
        // isDrawScreenDark keeps a dir -1 overlay drawn at full size.
        screenDarkArg[4] += 4;
        if (screenDarkArg[4] > 80) {
            isScreenDark = false;
        }
        // Widens the clip again so later drawing is not held to the screen rectangle.
        g.setClip(0, 0, 30000, 30000);
    }

    /**
     * Digits, '#', '*' and codes whose absolute value is 6 or 7 pass through raw. Everything else
     * becomes a MIDP game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8), which keyTrans maps by
     * its numeric cases.
     */
    private int convertKey(int keyCode) {
        return (keyCode >= '0' && keyCode <= '9')
                || Math.abs(keyCode) == Math.abs(-LEFT_SOFT)
                || Math.abs(keyCode) == Math.abs(-RIGHT_SOFT)
                || keyCode == '#' || keyCode == '*' ? keyCode : getGameAction(keyCode);
    }

    /**
     * Switches at once without freeing the old screen; stateChange is the deferred path that
     * update applies.
     */
    public void setCurS(Screen screen) {
        curS = screen;
        curS.init();
    }

    /**
     * key is cleared so input from the old screen does not carry into the new one.
     */
    public void stateChange(Screen s) {
        nextS = s;
        key = 0;// 将按键归零
    }

    public void gc() {
        System.gc();
        runtime = 0;
    }

    /**
     * Cells are 80 px, and 359 / 80 + 1 = 5 rows, covering 400 px of height, with 8 columns
     * covering 640 px. Type -1 fades to black and stays drawn; type 1 starts fully black and
     * clears. The pattern comes from Tools.getRandom(0, 7) and the timer restarts at 0.
     */
    public void setScreenDark(int type) {
        screenDarkArg[0] = 80;
        screenDarkArg[1] = 359 / screenDarkArg[0] + 1;
        screenDarkArg[2] = type;
        screenDarkArg[3] = Tools.getRandom(0, 7);
        screenDarkArg[4] = 0;
        isScreenDark = true;
        if (screenDarkArg[2] == -1) {
            isDrawScreenDark = true;
        } else {
            isDrawScreenDark = false;
        }
    }

    /**
     * Returns a single Data flag, or 0 for codes it does not know, so pressing or releasing such a
     * key leaves key unchanged.
     */
    private static int keyTrans(int keyCode) {
        switch (keyCode) {
            case '2':
                return Data.KEY_UP;
            case '4':
                return Data.KEY_LEFT;
            case '6':
                return Data.KEY_RIGHT;
            case '8':
                return Data.KEY_DOWN;
            case 5:
                return Data.KEY_RIGHT;
            case '5':
                return Data.KEY_FIRE;
            case '*':
                return Data.KEY_STAR;
            case '#':
                return Data.KEY_POUND;
            case '1':
                return Data.KEY_NUM1;
            case '3':
                return Data.KEY_NUM3;
            case '7':
                return Data.KEY_NUM7;
            case '9':
                return Data.KEY_NUM9;
            case '0':
                return Data.KEY_NUM0;
            case RIGHT_SOFT:
                return Data.KEY_RIGHT_SOFT;
            case LEFT_SOFT:
                return Data.KEY_LEFT_SOFT;
            case 1:
                return Data.KEY_UP;
            case 2:
                return Data.KEY_LEFT;
            case 6:
                return Data.KEY_DOWN;
            case 8:
                return Data.KEY_FIRE;
            default:
                return Math.abs(keyCode) == Math.abs(-LEFT_SOFT) ? Data.KEY_LEFT_SOFT
                        : Math.abs(keyCode) == Math.abs(-RIGHT_SOFT) ? Data.KEY_RIGHT_SOFT : 0;
        }

    }

    public void keyPressed(int keyCode) {
        // Press and release set and clear the same bit, so a held key stays down across frames
        // until it is released.
        key |= keyTrans(convertKey(keyCode));
    }

    public void keyReleased(int keyCode) {
        key &= ~keyTrans(convertKey(keyCode));
    }

    public static boolean isKeyHold(int keyCode) {
        return (key & keyCode) != 0;
    }

    /**
     * Consumes the bit, so a single press is seen once even while the key stays down.
     */
    public static boolean isKeyPressed(int keyCode) {
        if ((key & keyCode) != 0) {
            key &= ~keyCode;
            return true;
        }
        return false;
    }

    // ------------------------------------------------------------------------------------------

    public void run() {// 线程入口，执行游戏主循环
        // Runs until quit, then destroys the midlet and drops its static reference.
        gameLoop();
        Midlet.s_midlet.destroyApp(true);
        Midlet.s_midlet = null;
    }

    protected void paint(Graphics gra) {// 绘制回调
        // The small font is set on every paint before any screen draws.
        gra.setFont(Data.FONT_SMALL);// 将字体设置成小字体
        render(gra);
    }

    public void drawOther(Graphics gra) {

    }

    public void keyPointerOther() {

    }

    public void initUi_5800() {
        ui5800 = S_Effect_Large.loadEffect_large("u/vk");
        ui5800.setPosition(320, 360);
    }

    /**
     * Releases every key, including ones set by hardware keys, and marks the pointer as up.
     */
    protected void pointerReleasedAll() {
        key = 0;
        curPointerX = -1;
        curPointerY = -1;
    }

    private void clean_key(int x, int y) {
        if (x == -1 || y == -1) {
            return;
        }
        // Clears whatever flags the current screen reports for the release point.
        key = key & ~curS.pointerPressedNoKeyBoard(x, y);

    }

    public static boolean inRect(int x, int y, int rectX, int rectY,
                                 int rectWidth, int rectHeight) {
        // Both edges count as inside: x = rectX + rectWidth passes.
        return !(x - rectX < 0 || x - rectX > rectWidth || y - rectY < 0 || y
                - rectY > rectHeight);
    }

    /**
     * Tests the last pressed pointer position instead of given coordinates.
     */
    public static boolean inRect(int rectX, int rectY, int rectWidth,
                                 int rectHeight) {
        return !(curPointerX - rectX < 0
                || curPointerX - rectX > rectWidth || curPointerY - rectY < 0 || curPointerY
                - rectY > rectHeight);
    }

    public void pointerPressed(int x, int y) {
        System.out.println(" curPointerX : " + x);
        curPointerX = x;
        dragX = x;
        curPointerY = y;
        dragY = y;
        // Turns the tap into key flags through the current screen.
        keyPointer();//添加按键
    }

    public void pointerReleased(int x, int y) {
        clean_key(x, y);

    }

    protected void pointerPressed(int x, int y, boolean isLongPress) {
        // Long presses count only in the play scene, and only when the point does not map to fire.
        if (Play.playState == Play.STATE_SCENE) {// 游戏进行中
            if ((curS.pointerPressedNoKeyBoard(x, y) & Data.KEY_FIRE) == 0) {
                pointerPressed(x, y);
            }
        }
    }

    private void keyPointer() {
        if (curPointerX == -1 || curPointerY == -1) {
            return;
        }

        // The screen maps the point to key flags; 0 adds nothing.
        int tempKey = curS.pointerPressedNoKeyBoard(curPointerX, curPointerY);
        switch (tempKey) {
            case Data.KEY_RIGHT:
            case Data.KEY_LEFT:
            case Data.KEY_DOWN:
            case Data.KEY_UP:
                // 方向键互斥，先清除其余方向
                key &= ~Data.KEY_DOWN;
                key &= ~Data.KEY_UP;
                key &= ~Data.KEY_LEFT;
                key &= ~Data.KEY_RIGHT;
                break;
        }
        // ORed in after the clear, so at most one direction is held when the tap is a direction.
        key = key | tempKey;
    }

    private boolean pointerPressed_check(short P_KEY[][]) {
        // The first matching rectangle wins; with the empty P_KEY, both checks return false.
        for (byte i = 0; i < P_KEY.length; i++) {
            if (inRect(curPointerX, curPointerY, P_KEY[i][1], P_KEY[i][2],
                    P_KEY[i][3], P_KEY[i][4])) {
                key = key | P_KEY[i][0];
                return true;
            }
        }
        return false;
    }

    private boolean pointerReleased_check(short P_KEY[][]) {
        for (byte i = 0; i < P_KEY.length; i++) {
            if (inRect(curPointerX, curPointerY, P_KEY[i][1], P_KEY[i][2],
                    P_KEY[i][3], P_KEY[i][4])) {
                key = key & (~P_KEY[i][0]);
                return true;
            }
        }
        return false;
    }

    /**
     * 画上下两个按钮
     */
    public void drawPointerUpDown(Graphics gra) {

        // Loaded lazily so screens can draw the buttons without setting them up first.
        if (ui5800 == null) {
            initUi_5800();
        }
        if (Logo.button == null) {
            Logo.button = Tools.createImage("l/button");
        }
        // The same button is drawn at the top and again at y 304 through Draw.drawRegion with
        // transform 2.
        gra.drawImage(Logo.button, 504, 0, 0);
        Draw.drawRegion(gra, Logo.button, 0, 0, Logo.button.getWidth(),
                Logo.button.getHeight(), 2, 504, 304);

    }

    /**
     * Frames are 0 idle, 1 up, 2 down, 3 left and 4 right; up wins over right, down and left when
     * several are held. ui5800 is not loaded here, so drawPointerUpDown, drawPointerCmd or
     * initUi_5800 must run first.
     */
    public void drawUpDownLeftRight(Graphics gra) {
        if ((key & Data.KEY_UP) != 0) {
            ui5800.drawFrame(gra, 1, 90, 270);
        } else if ((key & Data.KEY_RIGHT) != 0) {
            ui5800.drawFrame(gra, 4, 90, 270);
        } else if ((key & Data.KEY_DOWN) != 0) {
            ui5800.drawFrame(gra, 2, 90, 270);
        } else if ((key & Data.KEY_LEFT) != 0) {
            ui5800.drawFrame(gra, 3, 90, 270);
        } else {
            ui5800.drawFrame(gra, 0, 90, 270);
        }
    }


    public void drawPointerCmd(Graphics gra) {

        if (ui5800 == null) {
            initUi_5800();
        }

        if ((key & Data.KEY_UP) != 0) {
            ui5800.drawFrame(gra, 1, 90, 270);
        } else if ((key & Data.KEY_RIGHT) != 0) {
            ui5800.drawFrame(gra, 4, 90, 270);
        } else if ((key & Data.KEY_DOWN) != 0) {
            ui5800.drawFrame(gra, 2, 90, 270);
        } else if ((key & Data.KEY_LEFT) != 0) {
            ui5800.drawFrame(gra, 3, 90, 270);
        } else {
            ui5800.drawFrame(gra, 0, 90, 270);
        }

        // Frame 6 shows fire held and 5 shows it up, both at 520, 240.
        if ((key & Data.KEY_FIRE) != 0) {
            ui5800.drawFrame(gra, 6, 520, 240);
        } else {
            ui5800.drawFrame(gra, 5, 520, 240);
        }

        // 快捷键
        for (int i = 0; i < 4; i++) {
            // Each of the four shortcut slots draws frame 11 to 14 when its third field is 0, and
            // 7 to 10 otherwise.
            if (HeroControl.shortcutInfo[i][2] == 0) {
                ui5800.drawFrame(gra, i + 11, 520, 240);
            } else {
                ui5800.drawFrame(gra, i + 7, 520, 240);
            }
        }

        // 计费点快捷键
        if (Sms.isPaySmsScene()) {
            // Drawn only in a pay scene, using shortcut slot 5.
            if (HeroControl.shortcutInfo[5][2] == 0) {
                ui5800.drawFrame(gra, 36, 554, 40);
            } else {
                ui5800.drawFrame(gra, 37, 554, 40);
            }

        }
        // 吃药快捷键
        if (HeroControl.getInstance().keyEat > 0) {
            ui5800.drawFrame(gra, 31, 36, 170);
        } else {
            ui5800.drawFrame(gra, 30, 36, 170);
        }

        // 技能快捷键
        if (HeroControl.currHeroIndex[1] != -1 && !HeroControl.isEquipFire && !HeroControl.isCanNoChange
                && HeroControl.sp >= HeroControl.SP_MX && HeroControl.currHeroIndex[0] < 5) {
            ui5800.paintXY(gra, 607, 160, 0);
        } else {
            ui5800.drawFrame(gra, 21, 607, 160);
        }

    }

    public void drawCmd(Graphics gra, boolean isMenu) {

        if (isMenu) {
            // Menus draw one frame from the role menu tiles; otherwise two frames sit at the left
            // and right of the top.
            Menu_Role.uiTile.drawFrame(gra, 13, 632, 352);
        } else {
            ui5800.drawFrame(gra, 15, 26, 72);
            ui5800.drawFrame(gra, 16, 614, 72);

        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back pauses the app and opens the exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Midlet.s_midlet.pauseApp();
            Midlet.s_midlet.exitDialog();
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (isPlaySound && !isPauseMenu) {
                // Volume steps within 0 to 8 and only while sound is on and the pause screen is
                // not up.
                if (Sound.soundLevel > 0) {
                    Sound.soundLevel--;
                    Sound.setSound(Sound.nCurrentSoundIndex);
                }
            }
        }
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (isPlaySound && !isPauseMenu) {
                if (Sound.soundLevel < 8) {
                    Sound.soundLevel++;
                    Sound.setSound(Sound.nCurrentSoundIndex);
                }

            }
        }

        // Always returns true, so every key reaching here counts as handled.
        return true;

    }

}
