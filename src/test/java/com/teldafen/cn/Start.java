package com.teldafen.cn;

import android.view.KeyEvent;

import org.junit.Test;

/**
 * Starts the game and plays the steps given in -Dsteps (see README.md): wait=MS, frames=N, key=NAME (an
 * Android key code name without KEYCODE_), touch=X,Y (640x360 game coordinates), shot=NAME
 * (target/shots/NAME.png).
 */
public class Start extends GameTest {
    @Test
    public void play() {
        start();
        // With no steps given, the split yields one empty string, which is skipped. Steps are
        // separated by whitespace.
        for (String step : System.getProperty("steps", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step " + step);
            // A limit of 2 keeps any later '=' inside the value.
            String[] s = step.split("=", 2);
            switch (s[0]) {
                case "wait":
                    game.idle(Long.parseLong(s[1]));
                    break;
                case "frames":
                    game.frames(Integer.parseInt(s[1]));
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
                    // An unknown step fails the run rather than being skipped.
                    throw new IllegalArgumentException("unknown step " + step);
            }
        }
    }
}
