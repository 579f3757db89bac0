/*
 * Runs the name entry, settings, resume and pause menus of one shared game, setting
 * MainCanvas.screen and menuIndex directly and pressing Fire to choose; results are checked in the
 * arrays and in the stores read back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

public class MenuScreenTest {
    static MainCanvas game;

    @BeforeClass
    public static void startPhone() throws Exception {
        game = Phone.take();
    }

    @Test
    public void aHighScoreTakesTheNameTypedAndKeepsIt() {
        Arena world = Phone.play();
        world.score = 100;
        world.lives = 1;
        world.player.health = 0;
        // One life and no health end the game; the wait lasts until the game-over prompt shows.
        Phone.framesUntil(() -> world.gameOverFlag && !world.promptHidden, 100);
        Phone.press(Phone.FIRE);
        assertEquals(999, MainCanvas.screen);
        game.paint(Phone.screen);
        // OK, left of A, with no name yet does nothing.
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertEquals(999, MainCanvas.screen);
        // The keyboard wraps, so Right from OK at 27 selects A at 0, and the next Right selects B.
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.RIGHT);
        Phone.press(Phone.FIRE);
        assertEquals("AB", MenuScreen.playerName);
        // Two Lefts go from B past A to OK, which stores the name in slotIndex and opens the
        // high-score table (5).
        Phone.press(Phone.LEFT);
        Phone.press(Phone.LEFT);
        Phone.press(Phone.FIRE);
        assertEquals(5, MainCanvas.screen);
        assertEquals("AB", game.highScoreNames[0]);
        assertEquals(100, game.highScoreValues[0]);
        game.menu.load();
        assertEquals("AB", game.highScoreNames[0]);
        assertEquals(100, game.highScoreValues[0]);
        Phone.press(Phone.FIRE);
        assertEquals(2, MainCanvas.screen);
    }

    @Test
    public void settingsStoreTheSoundAndResetTheScores() {
        MainCanvas.screen = 6;
        game.menuIndex = 1;
        MainCanvas.soundOn = 0;
        Phone.press(Phone.FIRE);
        assertEquals(1, MainCanvas.soundOn);
        // The next start reads what was stored.
        MainCanvas.soundOn = 0;
        // A fresh MenuScreen finds the stores already filled, so init adds nothing and load reads
        // the stored sound setting.
        MenuScreen next = new MenuScreen(game);
        next.init();
        next.load();
        assertEquals(1, MainCanvas.soundOn);
        game.menu.storeSlot(70, 0, "KIM");
        game.menuIndex = 2;
        Phone.press(Phone.FIRE);
        assertEquals(5, MainCanvas.screen);
        game.menu.load();
        assertEquals("", game.highScoreNames[0]);
        assertEquals(0, game.highScoreValues[0]);
    }

    @Test
    public void resumeGameBringsBackTheSavedRoundUntilTheGameIsLost() {
        Arena world = Phone.play();
        world.score = 40;
        world.lives = 5;
        world.player.health = 70;
        // nextRound leaves a save of round index 1 with these values; resetRound(0) runs in
        // between, so the assertion shows what Resume game (item 2 of screen 21) reads back.
        world.nextRound();
        world.resetRound(0);
        MainCanvas.screen = 21;
        game.menuIndex = 2;
        Phone.press(Phone.FIRE);
        assertArrayEquals(new int[] {1, 70, 40, 5},
                new int[] {Arena.roundIndex, world.player.health, world.score, world.lives});
        // Round 10 saved and won: after the finale, Resume game plays round 10 again.
        Arena.roundIndex = 8;
        // Round index 9 is the last of ten; with no blows left the round ends and the finale sets
        // endingFlag.
        world.nextRound();
        Opponent.hitsRemaining = 0;
        Phone.framesUntil(() -> world.endingFlag, 200);
        MainCanvas.screen = 21;
        game.menuIndex = 2;
        Phone.press(Phone.FIRE);
        Phone.frames(1);
        assertFalse(world.endingFlag);
        assertEquals(9, Arena.roundIndex);
        assertEquals(10, Opponent.hitsRemaining);
        game.menu.finish();
        MainCanvas.screen = 21;
        game.menuIndex = 2;
        // With the save dropped by finish, Resume game starts over with the challenge at round 0.
        Phone.press(Phone.FIRE);
        assertTrue(world.challengeFlag);
        assertEquals(0, Arena.roundIndex);
    }

    @Test
    public void aGameHiddenDuringPlayPausesAndItsSubScreensReturnToThePause() {
        Phone.play();
        // As the phone does when a call comes in.
        game.hideNotify();
        // Hiding during play opens the pause menu, 101.
        assertEquals(101, MainCanvas.screen);
        game.menuIndex = 3;
        Phone.press(Phone.FIRE);
        assertEquals(3, MainCanvas.screen);
        Phone.press(Phone.FIRE);
        Phone.press(Phone.FIRE);
        assertEquals(101, MainCanvas.screen);
        // Leaving the sub-screen returns to the pause menu with the same item chosen.
        assertEquals(3, game.menuIndex);
        game.menuIndex = 1;
        Phone.press(Phone.FIRE);
        assertEquals(0, MainCanvas.screen);
    }

    @Test
    public void withoutDoubleBufferingTheOffScreenFrameReachesTheDisplay() {
        Image display = Image.createImage(game.screenWidth, game.screenHeight);
        game.backBuffer = Image.createImage(game.screenWidth, game.screenHeight);
        MainCanvas.screen = 8;
        game.paint(display.getGraphics());
        game.backBuffer = null;
        int[] pixel = new int[1];
        // getRGB gives ARGB, so the mask drops the alpha byte before the compare.
        display.getRGB(pixel, 0, 1, 0, 0, 1, 1);
        // The exit prompt's grey.
        assertEquals(0xB0B0B0, pixel[0] & 0xFFFFFF);
    }
}
