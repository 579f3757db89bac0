import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless phone as the phone does, then lets a test press
 * keys and paint the frames itself.
 */
class Phone {
    static final int FIRE = -5;
    static final int UP = -1;
    static final int LEFT = -3;
    static final int RIGHT = -4;
    static GameMidlet midlet;
    static MainCanvas game;
    static Graphics screen;

    /**
     * Starts the MIDlet and waits until loading has reached the intro.
     */
    static MainCanvas start() throws InterruptedException {
        Headless.main(new String[] {"--appclassloader", "system", "GameMidlet"});
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        await(() -> midlet.canvas != null && midlet.canvas.hud != null && MainCanvas.screen == 1);
        game = midlet.canvas;
        return game;
    }

    /**
     * Starts the game and puts an empty form in front of the canvas, so that the frame loop
     * paints nothing and the test's frames are the only ones.
     */
    static MainCanvas take() throws InterruptedException {
        start();
        Display.getDisplay(midlet).setCurrent(new Form(""));
        await(() -> !game.isShown());
        screen = Image.createImage(game.screenWidth, game.screenHeight).getGraphics();
        return game;
    }

    static void press(int key) {
        game.keyPressed(key);
        game.keyReleased(key);
    }

    static void frames(int count) {
        for (int i = 0; i < count; ++i) {
            game.world.render(screen);
        }
    }

    /**
     * Frames until the condition holds; fails after limit frames.
     */
    static void framesUntil(BooleanSupplier condition, int limit) {
        for (int i = 0; !condition.getAsBoolean(); ++i) {
            if (i == limit) {
                throw new AssertionError("not reached in " + limit + " frames");
            }
            frames(1);
        }
    }

    /**
     * New game from the new-game menu, the challenge skipped with Fire; returns once the round
     * banner has gone and the fighter stands free. The gladiator is sent far off.
     */
    static Arena play() {
        MainCanvas.screen = 21;
        game.menuIndex = 1;
        press(FIRE);
        Arena world = game.world;
        framesUntil(() -> world.frameIndex > 20, 200);
        press(FIRE);
        framesUntil(() -> !world.drawRoundBanner && !world.player.busy, 200);
        world.gladiator.x = -1000;
        return world;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; !condition.getAsBoolean(); ++i) {
            if (i == 1000) {
                throw new AssertionError("the phone did not get there in 20 s");
            }
            Thread.sleep(20);
        }
    }
}
