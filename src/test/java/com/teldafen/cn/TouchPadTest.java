package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;


import java.util.function.BooleanSupplier;

import org.junit.Test;

/** The field's touch pad (Play.P_KEY over the u/vk controls): walking, fire, the corners, a shortcut. */
public class TouchPadTest extends GameTest {
    /** Holds a finger at x,y of the 640x360 screen until the condition holds, then lifts it. */
    private void hold(int x, int y, BooleanSupplier until) {
        game.holdTouch(x, y, 20000, until);
    }

    @Test
    public void padWalksWhileHeldAndFireStrikes() {
        start().newGame();
        // The unpressed arrow's pixel is read first so that the colour sampled while held has
        // something to differ from.
        int x = HeroControl.hero.px, idle = game.screen().getPixel(150, 271);
        int[] lit = new int[1];
        // The right arrow: the hero walks east while the finger stays, and the arrow lights up.
        hold(150, 271, () -> {
            // Sampled inside the condition, while the finger is still down, because the arrow is
            // drawn unpressed again after the lift.
            lit[0] = game.screen().getPixel(150, 271);
            return HeroControl.hero.px >= x + 48;
        });
        assertNotEquals(idle, lit[0]);
        int stop = HeroControl.hero.px;
        // Four frames after the lift the hero must not have moved, and GameMain.key must be back
        // to 0.
        game.frames(4);
        assertEquals(stop, HeroControl.hero.px);
        assertEquals(0, GameMain.key);
        // The fire circle: a blow.
        hold(580, 300, () -> HeroControl.controlState == HeroControl.STATE_AI);
    }

    @Test
    public void cornersOpenTheRoleMenuAndTheShop() {
        start().newGame();
        game.touch(36, 36);
        assertEquals(Play.STATE_PAUSE_MENU, Play.playState);
        game.touch(600, 320);
        assertEquals(Play.STATE_SCENE, Play.playState);
        game.touch(604, 36);
        assertEquals(Play.STATE_RIGHTSOFT_MENU, Play.playState);
        game.touch(428, 282);
        assertEquals(Play.STATE_SCENE, Play.playState);
    }

    @Test
    public void shortcutIconCastsItsSkill() {
        start().newGame();
        // Icon 64 (key '3') is slot 1, skill 0: 30 SP, 40 frames' cooldown.
        int sp = HeroControl.sp;
        int ready = game.screen().getPixel(520, 182);
        hold(540, 200, () -> HeroControl.controlState == HeroControl.STATE_SKILL);
        // The SP must drop by exactly the skill's 30, once.
        assertEquals(sp - 30, HeroControl.sp);
        game.frames(1);
        // One frame after the cast, the icon pixel must differ from its ready colour.
        assertNotEquals(ready, game.screen().getPixel(520, 182));
    }
}
