/*
 * Starts the game, checks that loading finished on the title screen (1), and checks that Fire sent
 * through the display opens the main menu (2).
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class GameMidletTest {
    @Test
    public void loadsThenFireOpensTheMainMenu() throws Exception {
        MainCanvas game = Phone.start();
        assertEquals(game.loadSteps, game.loadProgress);
        assertNotNull(game.world);
        assertNotNull(game.hud);
        assertEquals(1, MainCanvas.screen);
        // The key arrives the way the phone delivers it.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Phone.FIRE);
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyReleased(Phone.FIRE);
        // Polls up to 100 times at 20 ms, about two seconds, for the screen to change.
        for (int i = 0; i < 100 && MainCanvas.screen != 2; ++i) {
            Thread.sleep(20);
        }
        assertEquals(2, MainCanvas.screen);
    }
}
