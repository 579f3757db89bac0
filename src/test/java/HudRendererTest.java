/*
 * Writes row 0 straight to the store, then opens High scores (item 4) from the main menu and
 * expects the arrays to show that row.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HudRendererTest {
    @Test
    public void theMainMenusHighScoresShowWhatIsStored() throws Exception {
        MainCanvas game = Phone.take();
        game.menu.storeSlot(500, 0, "ZED");
        MainCanvas.screen = 2;
        game.menuIndex = 4;
        Phone.press(Phone.FIRE);
        assertEquals(5, MainCanvas.screen);
        assertEquals("ZED", game.highScoreNames[0]);
        assertEquals(500, game.highScoreValues[0]);
    }
}
