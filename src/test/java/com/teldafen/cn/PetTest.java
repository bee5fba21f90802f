package com.teldafen.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;


import org.junit.Test;

/** The pet the Elder gives (script setHero 5): it comes with the hero into the cave, follows and fights. */
public class PetTest extends GameTest {
    private static final int FIRE = KeyEvent.KEYCODE_DPAD_CENTER;

    private static S_MySprite find(int type, int id) {
        for (int i = 0; i < Play.mySprite_len; i++) {
            if (Play.mySprite[i].spriteType == type && Play.mySprite[i].spriteId == id) {
                return Play.mySprite[i];
            }
        }
        return null;
    }

    private static int enemyHp() {
        int hp = 0;
        for (int i = 0; i < Play.mySprite_len; i++) {
            if (Play.mySprite[i].spriteType == S_MySprite.T_ENEMY) {
                hp += ((S_FightSprite) Play.mySprite[i]).hp;
            }
        }
        return hp;
    }

    private static int distance(S_MySprite a, S_MySprite b) {
        return Math.abs(a.px - b.px) + Math.abs(a.py - b.py);
    }

    @Test
    public void elderPetFollowsIntoTheCaveAndFights() {
        start().newGame();
        // The Elder stands at (240,128); his first talk ends with the pet and a save.
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> HeroControl.hero.px >= 240);
        game.walk(KeyEvent.KEYCODE_DPAD_UP, () -> HeroControl.hero.checkSprite != null
                && HeroControl.hero.checkSprite.spriteType == 5 && HeroControl.hero.checkSprite.spriteId == 0);
        game.fireUntil("the Elder's talk", () -> Play.playState == Play.STATE_SCRIPT);
        game.fireUntil("the pet", () -> HeroControl.petInfo[0][0] == 0 && Play.playState == Play.STATE_SCENE);
        // East through the door into the cave.
        game.walk(KeyEvent.KEYCODE_DPAD_DOWN, () -> HeroControl.hero.py >= 212);
        game.walk(KeyEvent.KEYCODE_DPAD_RIGHT, () -> World.worldIndex == 1);
        game.waitFor("the cave's first words", 20000, () -> Play.isDrawDialog);
        game.fireUntil("play in the cave", () -> Play.playState == Play.STATE_SCENE);
        S_MySprite pet = find(10, 0);
        assertNotNull("the pet came along", pet);
        // It follows the hero down the cave's west side.
        int y0 = pet.py;
        game.walk(KeyEvent.KEYCODE_DPAD_DOWN, () -> HeroControl.hero.py >= 320);
        game.waitFor("the pet to follow", 10000, () -> distance(pet, HeroControl.hero) < 60);
        assertTrue(pet.py > y0 + 30);
        // Back west into the field, where the pet goes for the slimes by itself:
        // the hero strikes no blow, so only the pet's blows can hurt them.
        game.walk(KeyEvent.KEYCODE_DPAD_UP, () -> HeroControl.hero.py <= 216);
        game.walk(KeyEvent.KEYCODE_DPAD_LEFT, () -> World.worldIndex == 0);
        game.waitFor("play in the field", 20000, () -> Play.playState == Play.STATE_SCENE);
        S_MySprite pet0 = find(10, 0);
        assertNotNull("the pet came back", pet0);
        int hp = enemyHp();
        game.waitFor("the pet to hurt a slime", 20000, () -> enemyHp() < hp);
    }

    @Test
    public void scenePetTakesTheAiOfItsRecord() {
        start().newGame();
        S_MyPet pet = new S_MyPet();
        pet.spriteId = 1;
        // A scene's pet record: AI 51 in bytes 12-13, where the pet list says 60.
        byte[] record = new byte[16];
        record[13] = 51;
        game.onHold(() -> pet.setState(record));
        assertEquals(51, pet.aiId);
    }
}

