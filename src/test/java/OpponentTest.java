/*
 * Checks the gladiator against the running game on one headless phone shared by all tests. Each
 * test starts a new game with Phone.play, places the gladiator beside the fighter, presses keys
 * and steps frames by hand, then reads Opponent's static fields and the fighter's health. Because
 * those fields are static, each test compares against values it read after play rather than fixed
 * numbers.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class OpponentTest {
    static MainCanvas game;

    @BeforeClass
    public static void startPhone() throws Exception {
        game = Phone.take();
    }

    /**
     * Puts the gladiator at the given arena distance left of the fighter.
     */
    private static void standLeftOfFighter(Arena world, int distance) {
        // With player.x 100, scrollX 20 and distance 30, the gladiator is put at 50.
        world.gladiator.x = world.player.x - world.scrollX - distance;
    }

    @Test
    public void aBlowCountsOnlyWhenItReachesTheGladiator() {
        Arena world = Phone.play();
        int hits = Opponent.hitsRemaining;
        standLeftOfFighter(world, 30);
        Phone.press(Phone.FIRE);
        Phone.frames(10);
        assertEquals(hits - 1, Opponent.hitsRemaining);
        // At 150 the second blow misses, so the count stays one below the start.
        standLeftOfFighter(world, 150);
        Phone.press(Phone.FIRE);
        Phone.frames(10);
        assertEquals(hits - 1, Opponent.hitsRemaining);
    }

    @Test
    public void theGladiatorsBlowHurtsButNotInTheAir() {
        Arena world = Phone.play();
        standLeftOfFighter(world, 30);
        // Two blows on the standing fighter give the gladiator's rhythm.
        Phone.framesUntil(() -> world.player.health < 100, 60);
        assertEquals(5, world.player.state);
        int[] health = {world.player.health};
        int[] period = {0};
        // The condition runs once before each frame, so period ends one above the frames stepped
        // between the two blows.
        Phone.framesUntil(() -> ++period[0] > 0 && world.player.health < health[0], 60);
        // Up in the air when the next blow comes.
        Phone.frames(period[0] - 5);
        Phone.press(Phone.UP);
        int before = world.player.health;
        Phone.frames(8);
        assertEquals(before, world.player.health);
    }

    @Test
    public void aBeatenGladiatorFleesAndTheNextRoundIsSaved() {
        Arena world = Phone.play();
        // A zero count makes the gladiator beaten on the very next frame.
        Opponent.hitsRemaining = 0;
        Phone.frames(1);
        assertTrue(Opponent.fleeing);
        assertFalse(world.introFlag);
        Phone.framesUntil(() -> world.introFlag, 60);
        assertTrue(Opponent.animationTimer <= 0);
        // The between-round intro, skipped with Fire once it has run 14 frames.
        Phone.frames(14);
        Phone.press(Phone.FIRE);
        assertEquals(1, Arena.roundIndex);
        assertEquals(Opponent.hitsRemaining, world.gladiator.hitsPerRound[1]);
        assertArrayEquals(new int[] {1, world.player.health, world.score, world.lives}, game.menu.loadSave());
    }
}
