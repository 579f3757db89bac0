/*
 * Checks how Arena.applyHighScore places a finished score into the five-row table, with table
 * seeding MainCanvas's arrays and the store alike.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class ArenaTest {
    static MainCanvas game;

    @BeforeClass
    public static void startPhone() throws Exception {
        game = Phone.take();
    }

    private static void table(String[] names, int[] values) {
        for (int i = 0; i < names.length; ++i) {
            game.highScoreNames[i] = names[i];
            game.highScoreValues[i] = values[i];
            game.menu.storeSlot(values[i], i, names[i]);
        }
    }

    @Test
    public void aTopScoreShiftsTheTableDownAndStoresIt() {
        table(new String[] {"A", "B", "C", "D", "E"}, new int[] {50, 40, 30, 20, 10});
        game.world.score = 60;
        // 60 beats the top 50, so the call returns 1 and row 0 is the one the name screen will
        // fill.
        assertEquals(1, game.world.applyHighScore());
        assertEquals(0, game.menu.slotIndex);
        game.menu.load();
        // Rows shift down and are stored at once, so after the reload row 0 still holds the old
        // top row until a name is entered, and E at 10 drops off.
        assertArrayEquals(new String[] {"A", "A", "B", "C", "D"}, game.highScoreNames);
        assertArrayEquals(new int[] {50, 50, 40, 30, 20}, game.highScoreValues);
    }

    @Test
    public void aLowerScoreLeavesTheTable() {
        table(new String[] {"A", "B", "C", "D", "E"}, new int[] {50, 40, 30, 20, 10});
        game.world.score = 45;
        // 45 stays below the top 50: the call returns 0 and no row moves.
        assertEquals(0, game.world.applyHighScore());
        assertArrayEquals(new int[] {50, 40, 30, 20, 10}, game.highScoreValues);
    }
}
