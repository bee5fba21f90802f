package com.teldafen.cn;

import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game and plays the steps given in -Dsteps (see README.md): wait=MS, key=NAME (an
 * Android key code name without KEYCODE_), touch=X,Y (640x360 game coordinates), shot=NAME
 * (target/shots/NAME.png).
 */
@RunWith(MidpRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void play() {
        Game game = new Game();
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step " + step);
            String[] s = step.split("=", 2);
            switch (s[0]) {
                case "wait":
                    game.idle(Long.parseLong(s[1]));
                    break;
                case "key":
                    game.key(KeyEvent.keyCodeFromString("KEYCODE_" + s[1]));
                    break;
                case "touch":
                    String[] xy = s[1].split(",");
                    game.touch(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]));
                    break;
                case "shot":
                    System.out.println("saved " + game.shot(s[1]).getAbsolutePath());
                    break;
                default:
                    throw new IllegalArgumentException("unknown step " + step);
            }
        }
        game.quit();
    }
}
