package com.teldafen.cn;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Base of the tests that play the game: each test method gets a fresh sandbox (MidpRunner), so a
 * fresh game, started through Midlet; the game loop is ended after the test.
 */
@RunWith(MidpRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class GameTest {
    /**
     * Null until start; endGame skips tests that never started one.
     */
    Game game;

    Game start() {
        game = new Game();
        return game;
    }

    @After
    public void endGame() {
        if (game != null) {
            game.quit();
        }
    }

    /** A field of the game's own classes, private ones included. */
    static Object get(Object owner, String name) {
        try {
            // A Class as owner stands for its static fields, read with a null instance.
            Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            // getDeclaredField finds only fields declared on that exact class, not inherited ones.
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure fails the test with its cause.
            throw new AssertionError(e);
        }
    }

    /** Sets a field of the game's own classes, private ones included. */
    static void set(Object owner, String name, Object value) {
        try {
            Class<?> c = owner instanceof Class ? (Class<?>) owner : owner.getClass();
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner instanceof Class ? null : owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static int getInt(Object owner, String name) {
        // Takes byte, short or int fields alike; a non-number field throws ClassCastException.
        return ((Number) get(owner, name)).intValue();
    }
}
