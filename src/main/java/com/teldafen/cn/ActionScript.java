/*
 * Runs byte-coded combat scripts for one fighting sprite. All instances share one table of
 * records, read once from ai/ac.hy. checkAction(id) finds the marker record for an action and
 * starts at the record after it; update() is then called once per tick. Each tick, commands run
 * back to back until one parks the script (a delay or a wait) or ends it. Commands that last
 * several ticks (walking, playing an action once, pushing a target) go into fifteen counter slots
 * that multiUpdate ticks alongside the script. Commands also spawn bullets, damage numbers, buffs
 * and screen effects through the shared Play, S_BulletManager and HeroControl state, and can
 * branch on a hero skill level.
 */
package com.teldafen.cn;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Util;

public final class ActionScript {

    /**
     * Index into scriptArray of the record being run or waited on. runScript() moves it on by one;
     * the switch, case and break handling jump it onto a marker record, so the next advance lands
     * just past that marker.
     */
    private int scriptIndex;
    //脚本变量
    private boolean runScriptUpdate = false;
    /**
     * While true, update keeps calling cmdHandler within one tick. The runScriptUpdate field above
     * instead marks the current record as parked until scriptUpdate releases it.
     */
    private boolean runScript = false;
    /**
     * True while parallel slots are ticking; s_wait holds the script until it turns false.
     */
    private boolean runMultiUpdate = false;
    /**
     * Set only by pauseActionScript when s_endAction runs, and cleared by checkAction when a new
     * script starts.
     */
    public boolean actionFinish = false;
    //脚本参数
    private int[] scriptArg = new int[10];
    /**
     * Fifteen parallel slots, and a slot counts as free when column 0 is 0. Column 0 is the
     * remaining tick count. Columns 1 to 3 hold per-command arguments: direction code and speed
     * for s_move; target sprite index, effect type and walk speed for s_setDefenceActor.
     * multiModeCmd, next, holds each slot's opcode.
     */
    private int[][] multiModeArg = new int[15][4];
    private byte[] multiModeCmd = new byte[15];
    //动作脚本数组
    private static byte[][] scriptArray;
    //脚本标识
    private static final byte s_actionSign = 20;
    /**
     * Opcodes sit in byte 0 of each record. s_actionSign records carry the action id in bytes 1
     * and 2 and are never executed, because checkAction starts one record past them.
     */
    private static final byte s_setAction = 21;
    private static final byte s_setActionOnce = 22;
    private static final byte s_delay = 23;
    private static final byte s_move = 24;
    private static final byte s_setHurtNum = 25;
    private static final byte s_wait = 26;
    private static final byte s_setScreenEffect = 27;
    private static final byte s_setBullet = 29;
    private static final byte s_setDefenceActor = 30;
    private static final byte s_endAction = 31;
    private static final byte s_setNormalBuff = 32;
    private static final byte s_setSkillBuff = 33;
    private static final byte s_switchSkillLv = 34;
    private static final byte s_case = 35;
    private static final byte s_break = 36;
    private static final byte s_endSwitch = 37;
    private static final byte s_default = 38;
    //其他
    private S_FightSprite sprite;
    /**
     * Slot chosen by the latest checkMultiArg call; callers write the slot's arguments through it
     * straight afterwards.
     */
    private byte multiId;

    public ActionScript(S_FightSprite sprite) {
        // Returns at once when another instance has already filled the static table, so every
        // sprite shares one copy.
        loadActionScript();
        this.sprite = sprite;
    }

    //加载脚本文件
    public void loadActionScript() {
        if (scriptArray != null) {
            return;
        }
        // Layout: an int record count, then for each record a signed byte length followed by that
        // many bytes.
        DataInputStream dis = new DataInputStream(Util.getInputStream("ai/ac.hy"));
        try {
            // If a read throws, the exception is dropped and records not yet read stay null.
            scriptArray = new byte[dis.readInt()][];
            for (int i = 0; i < scriptArray.length; i++) {
                // The length is a signed byte, so one record holds at most 127 bytes, which the
                // byte counter j below can index.
                scriptArray[i] = new byte[dis.readByte()];
                for (byte j = 0; j < scriptArray[i].length; j++) {
                    scriptArray[i][j] = dis.readByte();
                }
            }
            dis.close();
        } catch (IOException e) {
        }
    }

    /**
     * Drops the per-instance buffers but keeps the shared scriptArray. After this, update,
     * checkAction and cleanMultiArg reach null arrays, so the instance must not run again.
     */
    public void free() {
        scriptArg = null;
        multiModeArg = null;
        multiModeCmd = null;
    }

    //执行指令
    private void runScript() {
        // Clearing runScriptUpdate ends any park, and the increment moves on to the next record,
        // which update's loop then executes in this same tick.
        runScriptUpdate = false;
        runScript = true;
        scriptIndex++;
    }

    //停止执行脚本
    private void pauseActionScript() {
        // Stops both the command loop and slot ticking and frees every slot, so leftover moves or
        // pushes end together with the script.
        runScript = false;
        runScriptUpdate = false;
        runMultiUpdate = false;
        actionFinish = true;
        cleanMultiArg();
    }

    //清除多指令参数
    public void cleanMultiArg() {
        // Zeroing only the counter column is enough, because a slot is free exactly when column 0
        // is 0; the other columns are overwritten on reuse.
        for (int i = 0; i < multiModeArg.length; i++) {
            multiModeArg[i][0] = 0;
        }
    }

    //指令等待刷新
    private void runScriptUpdate() {
        // Leaves scriptIndex on the parked record so that scriptUpdate can read its opcode each
        // tick.
        runScriptUpdate = true;
        runScript = false;
    }

    //多指令触发刷新
    private void runMultiUpdate() {
        // Starts slot ticking without blocking. When called from cmdHandler, runScript is true, so
        // the script advances at once and the slot runs alongside the next commands. The else
        // branch only re-applies an existing park.
        runMultiUpdate = true;
        if (runScript) {
            runScript();
        } else if (runScriptUpdate) {
            runScriptUpdate();
        }
    }

    //检测是否跳转脚本
    public void checkAction(int id) {
        // Scans every record for an s_actionSign whose id matches. scriptIndex lands on the marker
        // and runScript() steps past it. With no match, nothing starts and actionFinish stays
        // false. Slot counters and runMultiUpdate are left as they were.
        actionFinish = false;
        for (int i = 0; i < scriptArray.length; i++) {
            if (scriptArray[i][0] == s_actionSign) {
                if (Tools.getDoubleByte(scriptArray[i][1], scriptArray[i][2]) == id) {
                    scriptIndex = i;
                    runScript();
                    break;
                }
            }
        }
    }

    /**
     * One tick. Commands run back to back while runScript stays true. Then multiUpdate ticks the
     * slots, including any a command has just filled, and scriptUpdate counts down a parked
     * s_delay or checks s_wait. A release there only sets runScript, so the next commands run in
     * the following tick.
     */
    public void update() {
        while (runScript) {
            cmdHandler();
        }
        multiUpdate();
        scriptUpdate();
    }

    //指令处理
    private void cmdHandler() {
        // Each case ends by advancing (runScript or runMultiUpdate), parking (runScriptUpdate) or
        // stopping (pauseActionScript). For s_move, s_setBullet and s_setDefenceActor, the called
        // method does this itself. A case that did none would leave runScript true, and update's
        // loop would run the same record again.
        switch (scriptArray[scriptIndex][0]) {
            case s_setAction:
                setAction(scriptArray[scriptIndex][1]);
                runScript();
                break;
            case s_setActionOnce:
                setActionOnce(scriptArray[scriptIndex][1]);
                // The slot holds the animation's tick count. Advancing here lets later commands
                // run during the animation, and a later s_wait can hold until it ends.
                runMultiUpdate();
                break;
            case s_delay:
                // Delay in ticks, taken from a signed byte and counted down by scriptUpdate.
                // Worked: 3 counts 2, 1, 0 over the first three ticks, including this one, so the
                // next command runs in the fourth tick; 0 or a negative value releases in the
                // first tick.
                scriptArg[0] = scriptArray[scriptIndex][1];
                runScriptUpdate();
                break;
            case s_move:
                move(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]));
                break;
            case s_setHurtNum:
                setHurtNum(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], scriptArray[scriptIndex][3], Tools.getDoubleByte(scriptArray[scriptIndex][4], scriptArray[scriptIndex][5]), Tools.getDoubleByte(scriptArray[scriptIndex][6], scriptArray[scriptIndex][7]), Tools.getDoubleByte(scriptArray[scriptIndex][8], scriptArray[scriptIndex][9]), scriptArray[scriptIndex][10], Tools.getDoubleByte(scriptArray[scriptIndex][11], scriptArray[scriptIndex][12]), Tools.getDoubleByte(scriptArray[scriptIndex][13], scriptArray[scriptIndex][14]));
                runScript();
                break;
            case s_wait:
                // Parks with no argument; scriptUpdate releases it once no slot is busy.
                runScriptUpdate();
                break;
            // Byte 1 picks the effect. An unlisted value does nothing, and every value advances
            // after the inner switch.
            case s_setScreenEffect:
                //1:震动 2：场景动画 3:场景底色 4:场景覆盖 5:清除子弹 6:显示角色技能
                switch (scriptArray[scriptIndex][1]) {
                    case 1:
                        // Shake duration from bytes 2 and 3.
                        Play.getInstance().shakeTime = Tools.getDoubleByte(scriptArray[scriptIndex][2], scriptArray[scriptIndex][3]);
                        break;
                    case 2:
                        Play.getInstance().setEffect(scriptArray[scriptIndex][2], -1);
                        break;
                    case 3:
                        // Packs bytes 2, 3 and 4 into one 0xRRGGBB value. The & 255 stops sign
                        // extension, so bytes 0x12, 0x34, 0x56 give 0x123456, and a byte of -1
                        // contributes 0xFF.
                        scriptArg[1] = (((scriptArray[scriptIndex][2] & 255) << 16) | ((scriptArray[scriptIndex][3] & 255) << 8) | (scriptArray[scriptIndex][4] & 255));
                        if (scriptArg[1] == -1) {
                            Play.getInstance().screenColor = 0;
                        } else {
                            Play.getInstance().screenColor = scriptArg[1];
                        }
                        break;
                    case 4:
                        // The same packing; three -1 bytes (0xFFFFFF) take the cover away.
                        scriptArg[1] = (((scriptArray[scriptIndex][2] & 255) << 16) | ((scriptArray[scriptIndex][3] & 255) << 8) | (scriptArray[scriptIndex][4] & 255));
                        if (scriptArg[1] == 0xFFFFFF) {
                            Play.isCover = false;
                        } else {
                            Play.getInstance().coverColor = scriptArg[1];
                            Play.isCover = true;
                        }
                        break;
                    case 5:
                        S_BulletManager.getInstance().cleanBullet();
                        break;
                    case 6:
                        HeroControl.hero.setDrawSkillEffect();
                        break;
                }
                runScript();
                break;
            case s_setBullet:
                setBullet(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], scriptArray[scriptIndex][3], scriptArray[scriptIndex][4], scriptArray[scriptIndex][5], scriptArray[scriptIndex][6], Tools.getDoubleByte(scriptArray[scriptIndex][7], scriptArray[scriptIndex][8]), Tools.getDoubleByte(scriptArray[scriptIndex][9], scriptArray[scriptIndex][10]), Tools.getDoubleByte(scriptArray[scriptIndex][11], scriptArray[scriptIndex][12]), Tools.getDoubleByte(scriptArray[scriptIndex][13], scriptArray[scriptIndex][14]), scriptArray[scriptIndex][15], Tools.getDoubleByte(scriptArray[scriptIndex][16], scriptArray[scriptIndex][17]), Tools.getDoubleByte(scriptArray[scriptIndex][18], scriptArray[scriptIndex][19]), Tools.getDoubleByte(scriptArray[scriptIndex][20], scriptArray[scriptIndex][21]), scriptArray[scriptIndex][22], scriptArray[scriptIndex][23]);
                break;
            case s_setDefenceActor:
                setDefenceActor(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], scriptArray[scriptIndex][3], Tools.getDoubleByte(scriptArray[scriptIndex][4], scriptArray[scriptIndex][5]), Tools.getDoubleByte(scriptArray[scriptIndex][6], scriptArray[scriptIndex][7]));
                break;
            case s_endAction:
                pauseActionScript();
                break;
            case s_setNormalBuff:
                setNormalBuff(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2], Tools.getDoubleByte(scriptArray[scriptIndex][3], scriptArray[scriptIndex][4]), Tools.getDoubleByte(scriptArray[scriptIndex][5], scriptArray[scriptIndex][6]));
                runScript();
                break;
            case s_setSkillBuff:
                setSkillBuff(scriptArray[scriptIndex][1], scriptArray[scriptIndex][2]);
                runScript();
                break;
            case s_switchSkillLv:
                // Reads the hero's level for the skill indexed by byte 1. It then scans forward
                // for an s_case whose byte 1 equals that level, stopping at the first s_endSwitch,
                // so switches cannot nest. scriptArg[2] records whether a jump target was found.
                scriptArg[1] = HeroControl.heroSkillLv[scriptArray[scriptIndex][1]];
                scriptArg[2] = 0;
                for (int i = scriptIndex + 1; i < scriptArray.length; i++) {
                    if (scriptArray[i][0] == s_case && scriptArray[i][1] == scriptArg[1]) {
                        scriptArg[2] = 1;
                        scriptIndex = i;
                        runScript();
                        break;
                    } else if (scriptArray[i][0] == s_endSwitch) {
                        break;
                    }
                }
                // Without a matching case, the scan restarts from the switch record and stops at
                // whichever comes first, s_default or s_endSwitch. Example: level 2 with cases 1
                // and 3, then a default: the first scan reaches the end marker, and the second
                // lands on s_default and runs its body.
                if (scriptArg[2] == 0) {
                    for (int i = scriptIndex + 1; i < scriptArray.length; i++) {
                        if (scriptArray[i][0] == s_default) {
                            scriptArg[2] = 1;
                            scriptIndex = i;
                            runScript();
                            break;
                        } else if (scriptArray[i][0] == s_endSwitch) {
                            scriptIndex = i;
                            runScript();
                            break;
                        }
                    }
                }
                break;
            // Markers reached by running straight through are skipped, so a case body without
            // s_break falls into the next case's body.
            case s_case:
            case s_default:
            case s_endSwitch:
                runScript();
                break;
            case s_break:
                // Resumes after the first s_endSwitch ahead.
                for (int i = scriptIndex + 1; i < scriptArray.length; i++) {
                    if (scriptArray[i][0] == s_endSwitch) {
                        scriptIndex = i;
                        runScript();
                        break;
                    }
                }
                break;
        }
    }

    //多线处理
    private void multiUpdate() {
        // The flag is cleared and then set again for each busy slot, so it stays true through the
        // tick in which the last counter reaches 0 and turns false on the next tick. Worked: a
        // move of 2 walks in ticks 0 and 1, the flag drops in tick 2, and a following s_wait
        // releases then.
        if (runMultiUpdate) {
            runMultiUpdate = false;
            for (byte i = 0; i < multiModeArg.length; i++) {
                if (multiModeArg[i][0] != 0) {
                    runMultiUpdate = true;
                    switch (multiModeCmd[i]) {
                        case s_setActionOnce:
                            multiModeArg[i][0]--;
                            break;
                        case s_move:
                            //移动
                            switch (multiModeArg[i][1]) {
                                // Codes 2 to 5 turn the sprite up, down, left or right; any other
                                // code keeps its current facing.
                                case 2:
                                    if (sprite.direction != S_MySprite.D_UP) {
                                        sprite.setDirection(S_MySprite.D_UP);
                                    }
                                    break;
                                case 3:
                                    if (sprite.direction != S_MySprite.D_DOWN) {
                                        sprite.setDirection(S_MySprite.D_DOWN);
                                    }
                                    break;
                                case 4:
                                    if (sprite.direction != S_MySprite.D_LEFT) {
                                        sprite.setDirection(S_MySprite.D_LEFT);
                                    }
                                    break;
                                case 5:
                                    if (sprite.direction != S_MySprite.D_RIGHT) {
                                        sprite.setDirection(S_MySprite.D_RIGHT);
                                    }
                                    break;
                            }
                            // One walk step per tick at the slot's speed, in whatever direction
                            // the sprite now faces.
                            sprite.walk(0, sprite.direction, multiModeArg[i][2]);
                            multiModeArg[i][0]--;
                            break;
                        case s_setDefenceActor:
                            switch (multiModeArg[i][2]) {
                                case 0:
                                    // The pushed target walks in the attacker's current direction
                                    // at the speed in column 3; setDefenceActor stores only type 0
                                    // here.
                                    Play.fightSprite[multiModeArg[i][1]].walk(1, sprite.direction, multiModeArg[i][3]);
                                    break;
                            }
                            multiModeArg[i][0]--;
                            break;
                    }
                }
            }
        }
    }

    //指令脚本刷新
    private void scriptUpdate() {
        if (runScriptUpdate) {
            // Only s_delay and s_wait park the script, so only they appear here.
            switch (scriptArray[scriptIndex][0]) {
                case s_delay:
                    scriptArg[0]--;
                    if (scriptArg[0] <= 0) {
                        scriptArg[0] = 0;
                        runScript();
                    }
                    break;
                case s_wait:
                    if (!runMultiUpdate) {
                        runScript();
                    }
                    break;
            }
        }
    }

    //设置攻击目标特效
    private void setDefenceActor(byte atkType, byte type, byte probability, int arg, int time) {
        // Each target that checkHurt accepts, and that passes a percent roll (getRandom(0, 99)
        // below probability), gets the effect chosen by type. isWork only records whether any
        // target was affected; in either case the script advances.
        boolean isWork = false;
        S_FightSprite[] sprites = Play.fightSprite;
        short[] spriteIds = Play.fightSprite_vs;
        for (int i = 0; i < Play.fightSprite_vs_len; i++) {
            if (sprites[spriteIds[i]].checkHurt(atkType, sprite)) {
                if (Tools.getRandom(0, 99) < probability) {
                    // For type 0, a target that is not magic-immune is turned to face the
                    // attacker, opposite to the attacker's direction. Other types count as applied
                    // once the roll passes.
                    switch (type) {
                        case 0:
                            if (!sprites[spriteIds[i]].checkMagicImmune()) {
                                sprites[spriteIds[i]].setDirection(S_FightSprite.getNegativeDirection(sprite.direction));
                                isWork = true;
                            }
                            break;
                        default:
                            isWork = true;
                            break;
                    }
                    switch (type) {
                        // Type 0 takes a slot per affected target (counter time, target index,
                        // type, push speed) and then falls into type 1. The target is therefore
                        // also set to the stay action, given buff 1 with value 0 for time, and has
                        // its AI reset.
                        case 0: //移动，之后继续执行case 1的处理
                            if (!sprites[spriteIds[i]].checkMagicImmune()) {
                                checkMultiArg(s_setDefenceActor);
                                multiModeArg[multiId][0] = time;
                                multiModeArg[multiId][1] = spriteIds[i];
                                multiModeArg[multiId][2] = type;
                                multiModeArg[multiId][3] = arg;
                            }
                        case 1: //死亡
                            if (!sprites[spriteIds[i]].checkMagicImmune()) {
                                sprites[spriteIds[i]].setActionByActionId(S_MySprite.ACTION_STAY);
                                sprites[spriteIds[i]].setBuff(1, 0, time);
                                sprites[spriteIds[i]].initAI();
                            }
                            break;
                        case 2: //buff减攻击
                            if (!sprites[spriteIds[i]].checkMagicImmune()) {
                                // The buff value is arg percent of the attacker's stat 4: stat 80
                                // and arg 25 give 20.
                                sprites[spriteIds[i]].setBuff(1, sprite.getInfo((byte) 4) * arg / 100, time);
                            }
                            break;
                        case 3: //buff攻击帧动画
                            // Spawns a bullet on the target that plays the attacker's action arg.
                            // Its lifetime is action length × frameFq × time, so time counts full
                            // loops: 6 frames, frameFq 2 and time 3 give 36.
                            scriptArg[2] = sprite.getActionId(arg);
                            scriptArg[1] = sprite.getActionLen(scriptArg[2]) * sprite.frameFq * time;
                            S_Bullet bullet = S_BulletManager.getInstance().getFreeBullet();
                            bullet.init(sprite, sprite.getActionId(arg), -1, 0, 0, 0, 0, scriptArg[1], 0);
                            bullet.setHurtInfo(0, -1, 3, 0, 0);
                            bullet.setDefSprite(sprites[spriteIds[i]]);
                            break;
                        case 4: //buff动画
                            // Same lifetime rule, applied to the shared effect animation arg.
                            scriptArg[1] = World.effect.A[arg].length * World.effect.frameFq * time;
                            S_BulletManager.getInstance().addEffectBullet(sprites[spriteIds[i]], arg, scriptArg[1]);
                            break;
                    }
                }
            }
        }
        if (isWork) {
            // Only type 0 fills slots, so only it turns slot ticking on. When nothing was
            // affected, no slot exists and the script simply advances.
            switch (type) {
                case 0:
                    runMultiUpdate();
                    break;
                default:
                    runScript();
                    break;
            }
        } else {
            runScript();
        }
    }

    //初始化子弹
    private void setBullet(byte actionId, byte hitActionId, byte moveType, byte aimType, byte hurtType, byte attributeType, int hurtArg1, int hurtArg2, int initX, int initY, byte speed, int degree, int ttl, int pri, int spriteType, int spriteId) {
        // The bullet is taken before any target check. When a needed target is missing, the method
        // advances the script and returns without initialising it.
        S_Bullet bullet = S_BulletManager.getInstance().getFreeBullet();
        //-------------------------------------------方向转换角度
        switch (moveType) {
            // Moves 0, 1, 2 and 6 add the sprite's own angle to degree and turn the offset (initX,
            // initY) to match the sprite's facing.
            case 0:
            case 1:
            case 2:
                degree += sprite.degree;
                switch (sprite.direction) {
                    case 0:
                        // Facing 0 folds the forward offset into y, so (10, 4) becomes (0, -6).
                        // Facing 1 gives (0, 14), facing 2 mirrors x to give (-10, 4), and any
                        // other facing keeps the offset.
                        initY -= initX;
                        initX = 0;
                        break;
                    case 1:
                        initY += initX;
                        initX = 0;
                        break;
                    case 2:
                        initX = -initX;
                        break;
                }
                break;
            case 5:
                // Move 5 aims at the nearest enemy, measured from the bullet's start point (sprite
                // position plus offset); with no enemy, the command is skipped.
                scriptArg[1] = Play.getNearbyEnemyId(sprite);
                if (scriptArg[1] != -1) {
                    bullet.setDefSprite(Play.fightSprite[scriptArg[1]]);
                    degree = Tools.getDegree(bullet.defSprite.px - sprite.px - initX, bullet.defSprite.py - sprite.py - initY);
                } else {
                    runScript();
                    return;
                }
                break;
            case 6:
                degree += sprite.degree;
                int temp;
                switch (sprite.direction) {
                    case 0:
                        // Move 6 rotates the offset instead. With facing 0, (10, 4) becomes (4,
                        // -10); facing 1 gives (4, 10), and facing 2 gives (-10, 4).
                        temp = initY;
                        initY = 0;
                        initY -= initX;
                        initX = temp;
                        break;
                    case 1:
                        temp = initY;
                        initY = 0;
                        initY += initX;
                        initX = temp;
                        break;
                    case 2:
                        initX = -initX;
                        break;
                }
                break;
        }
        //-------------------------------------------目标存在判定
        switch (moveType) {
            // Moves 1 to 3 need a target chosen by aimType: 1 the nearest enemy, 2 the sprite
            // itself, 3 the hero, 5 the sprite matched by spriteType and spriteId. Aims 1 and 5
            // skip the command when no such sprite exists; other aim types set no target.
            case 1:
            case 2:
            case 3:
                switch (aimType) {
                    case 1:
                        //取得附近敌人
                        scriptArg[1] = Play.getNearbyEnemyId(sprite);
                        if (scriptArg[1] != -1) {
                            bullet.setDefSprite(Play.fightSprite[scriptArg[1]]);
                        } else {
                            runScript();
                            return;
                        }
                        break;
                    case 2:
                        bullet.setDefSprite(sprite);
                        break;
                    case 3:
                        bullet.setDefSprite(HeroControl.hero);
                        break;
                    case 5:
                        scriptArg[1] = Play.getSpriteId(spriteType, spriteId);
                        if (scriptArg[1] != -1) {
                            bullet.setDefSprite(Play.fightSprite[scriptArg[1]]);
                        } else {
                            runScript();
                            return;
                        }
                        break;
                }
                switch (moveType) {
                    case 1:
                        // For move 1, degree becomes an offset from the line to the target,
                        // measured from the sprite's own position.
                        degree += Tools.getDegree(bullet.defSprite.px - sprite.px, bullet.defSprite.py - sprite.py);
                        break;
                }
                break;
            case 4:
                switch (aimType) {
                    case 1:
                        //取得附近敌人
                        scriptArg[1] = Play.getNearbyEnemyId(sprite);
                        if (scriptArg[1] != -1) {
                            // Move 4 places the bullet at the target: adding this difference makes
                            // sprite.px + initX equal target.px plus the original offset.
                            initX += Play.fightSprite[scriptArg[1]].px - (sprite.px);
                            initY += Play.fightSprite[scriptArg[1]].py - (sprite.py);
                        } else {
                            runScript();
                            return;
                        }
                        break;
                    case 3:
                        initX += HeroControl.hero.px - (sprite.px);
                        initY += HeroControl.hero.py - (sprite.py);
                        break;
                    case 4:
                        // Aim 4 uses the screen centre in world coordinates.
                        initX += Play.viewX + Screen.SCREEN_WIDTH_MID - sprite.px;
                        initY += Play.viewY + Screen.SCREEN_HEIGHT_MID - sprite.py;
                        break;
                    case 5:
                        scriptArg[1] = Play.getSpriteId(spriteType, spriteId);
                        if (scriptArg[1] != -1) {
                            initX += Play.fightSprite[scriptArg[1]].px - (sprite.px);
                            initY += Play.fightSprite[scriptArg[1]].py - (sprite.py);
                        } else {
                            runScript();
                            return;
                        }
                        break;
                }
                // From here on the bullet is treated as move 0, a plain flight from the computed
                // point.
                moveType = 0;
                break;
        }
        //-------------------------------------------初始化位置角度
        degree += 360;
        degree %= 360;
        //-------------------------------------------初始化位置角度
        switch (hurtType) {
            // Hurt type 6 passes the action ids unmapped, with a zero position. Every other type
            // maps the ids through the sprite and starts at the sprite's position plus the offset.
            case 6:
                bullet.init(sprite, actionId, hitActionId, speed, degree, 0, 0, ttl, pri);
                break;
            default:
                bullet.init(sprite, sprite.getActionId(actionId), sprite.getActionId(hitActionId), speed, degree, sprite.px + initX, sprite.py + initY, ttl, pri);
                break;
        }
        bullet.setHurtInfo(hurtType, attributeType, moveType, hurtArg1, hurtArg2);
        runScript();
    }

    //设置伤害数字
    private void setHurtNum(byte atkType, byte hurtType, int numType, int arg, int initX, int initY, byte speed, int degree, int time) {
        S_FightSprite[] sprites = Play.fightSprite;
        short[] spriteIds = Play.fightSprite_vs;
        for (int i = 0; i < Play.fightSprite_vs_len; i++) {
            if (sprites[spriteIds[i]].checkHurt(atkType, sprite)) {
                // hurtNum is {kind, amount}, where kind 0 is normal, 1 critical and 3 a dodge.
                int[] hurtNum = getHurtNum(hurtType, sprites[spriteIds[i]]);
                int nt = hurtNum[0];
                //闪避不处理
                if (numType > 0 && nt <= 2) {
                    // A numType of 1 to 3 overrides the kind of any hit that was not dodged.
                    // numType 3 gives kind 2, which takes the default branch: the number is shown,
                    // but no HP is removed.
                    nt = numType - 1;
                }
                switch (nt) {
                    default:
                        // Dodges and other kinds only show a number, with the amount scaled by arg
                        // percent.
                        Play.getInstance().addHurtNum(time, nt, hurtNum[1] * arg / 100, sprites[spriteIds[i]].px + initX, sprites[spriteIds[i]].py + initY, 0, 0);
                        break;
                    case 0:
                    case 1:
                        if (nt == 1) {
                            // A hit on the hero's team is shown as kind 2. Only kind 0 numbers get
                            // a velocity: cos and sin of degree, times speed, shifted right by 10.
                            Play.getInstance().addHurtNum(time, (sprites[spriteIds[i]].team == S_FightSprite.TEAM_HERO ? 2 : nt), hurtNum[1] * arg / 100, sprites[spriteIds[i]].px + initX, sprites[spriteIds[i]].py + initY, 0, 0);
                        } else if (nt == 0) {
                            Play.getInstance().addHurtNum(time, (sprites[spriteIds[i]].team == S_FightSprite.TEAM_HERO ? 2 : nt), hurtNum[1] * arg / 100, sprites[spriteIds[i]].px + initX, sprites[spriteIds[i]].py + initY, Tools.cos(degree) * speed >> 10, Tools.sin(degree) * speed >> 10);
                        }
                        // Damage is amount × arg / 100, so 200 at arg 150 removes 300 HP.
                        sprites[spriteIds[i]].addHp(-hurtNum[1] * arg / 100);
                        //增加连击数
                        switch (sprites[spriteIds[i]].team) {
                            case S_FightSprite.TEAM_ENEMY:
                                // The combo counter rises only for hits on enemies while the hero
                                // is in STATE_AI.
                                switch (HeroControl.controlState) {
                                    case HeroControl.STATE_AI:
                                        Play.getInstance().addHitNum();
                                        break;
                                }
                                //吸血
                                if (HeroControl.heroDFireLearnInfo >= 0) {
                                    // Heals the hero by a percentage of the damage dealt: 2 while
                                    // difFireLv[2] is under 5000, 4 while it is under 15000,
                                    // otherwise 6. Example: 300 damage at 8000 heals 300 × 4 / 100
                                    // = 12.
                                    HeroControl.hero.addHp(hurtNum[1] * arg / 100 * (HeroControl.difFireLv[2] < 5000 ? 2 : (HeroControl.difFireLv[2] < 15000 ? 4 : 6)) / 100);
                                }
                                break;
                        }
                        break;
                }
            }
        }
    }

    //设置技能BUFF
    private void setSkillBuff(int atkType, int buffId) {
        S_FightSprite[] sprites = Play.fightSprite;
        short[] spriteIds = Play.fightSprite_vs;
        for (int i = 0; i < Play.fightSprite_vs_len; i++) {
            if (sprites[spriteIds[i]].checkHurt(atkType, sprite)) {
                // Unlike setDefenceActor, there is no probability roll; every target that
                // checkHurt accepts gets the buff.
                sprites[spriteIds[i]].setBuffFromBuffList(buffId);
            }
        }
    }

    //设置普通BUFF
    private void setNormalBuff(int buffId, int probality, int buffArg, int time) {
        // Applies to the scripted sprite itself, with probality as a percent chance.
        if (Tools.getRandom(0, 99) < probality) {
            sprite.setBuff(buffId, buffArg, time);
        }
    }

    //移动
    private void move(byte type, byte speed, int time) {
        // The counter is the number of walk steps; type is the direction code that multiUpdate
        // reads.
        checkMultiArg(s_move);
        multiModeArg[multiId][0] = time;
        multiModeArg[multiId][1] = type;
        multiModeArg[multiId][2] = speed;
        runMultiUpdate();
    }

    //设置动作
    private void setAction(byte actionId) {
        sprite.setActionByActionId(actionId);
    }

    //设置一次动作
    private void setActionOnce(byte actionId) {
        setAction(actionId);
        checkMultiArg(s_setActionOnce);
        // Ticks for every frame of the new action except the last: 5 frames at frameFq 2 give 8.
        multiModeArg[multiId][0] = (sprite.getActionLen(sprite.curA) - 1) * sprite.frameFq;

    }

    //检测查找多指令空余位置
    private void checkMultiArg(byte cmd) {
        // Takes the first slot whose counter is 0. If all 15 are busy, multiId keeps its old value
        // and the caller takes that slot over, command and counter.
        for (byte i = 0; i < multiModeArg.length; i++) {
            if (multiModeArg[i][0] == 0) {
                multiId = i;
                break;
            }
        }
        // Stamps the opcode so that multiUpdate knows how to tick the slot.
        multiModeCmd[multiId] = cmd;
    }

    //公式计算
    private int[] getHurtNum(int hurtType, S_FightSprite defSprite) {
        int[] hurtNum = new int[2];
        //攻击公式
        int atk = sprite.getInfo((byte) 4);
        int crit = sprite.getInfo((byte) 2);
        int def = defSprite.getInfo((byte) 7);
        int jouk = defSprite.getInfo((byte) 1);
        int s_atk = sprite.getInfo((byte) 5);
        int lv = defSprite.lv;
        // Base damage is atk² / (atk + def), so atk 100 against def 100 gives 50. atk + def must
        // not be 0, and atk * atk stays exact in int only up to atk 46340.
        hurtNum[1] = atk * atk / (atk + def);
        switch (hurtType) {
            default:
                hurtNum[0] = 0;
                // Hurt types other than 0 use stat 5 in the same formula with an 85 to 115 percent
                // spread, and never dodge or crit; s_atk + def must also be non-zero.
                hurtNum[1] = s_atk * s_atk / (s_atk + def) * Tools.getRandom(85, 115) / 100;
                break;
            case 0:
                //回避判定
                if (Tools.getRandom(0, 99) < jouk) {
                    // The dodge chance is the defender's stat 1 as a percent; a dodge deals 0.
                    hurtNum[0] = 3;
                    hurtNum[1] = 0;
                } else {
                    //暴击判定
                    if (Tools.getRandom(0, 99) < crit) {
                        hurtNum[0] = 1;
                        // Dividing by 50 rather than 100 doubles the hit: base 50 with a roll of
                        // 100 gives 100 instead of 50.
                        hurtNum[1] = hurtNum[1] * Tools.getRandom(90, 110) / 50;
                    } else {
                        hurtNum[0] = 0;
                        hurtNum[1] = hurtNum[1] * Tools.getRandom(90, 110) / 100;
                    }
                }
                break;
        }
        // The cap keeps both the displayed and the applied amount at 99999 or below.
        if (hurtNum[1] > 99999) {
            hurtNum[1] = 99999;
        }
        return hurtNum;
    }
}
