/*
 * Drives the player's Fighter with key presses and whole frames of the shared game: walking, the
 * ground strike, the jump, the jump attack and defeat, read by arena position and by where the
 * feet stand.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.Test;

public class FighterTest {
    static MainCanvas game;

    @BeforeClass
    public static void startPhone() throws Exception {
        game = Phone.take();
    }

    /**
     * Player x is a screen x, so subtracting scrollX gives the arena position that Fighter also
     * uses to pick its walk frames.
     */
    private static int arenaX(Arena world) {
        return world.player.x - world.scrollX;
    }

    /**
     * On the ground Fighter sets y to screenHeight - 60 minus the frame height, so this sum is
     * screenHeight - 60 there and smaller while lifted.
     */
    private static int feet(Arena world) {
        return world.player.y + world.fighterRects[0][world.player.frame].height;
    }

    @Test
    public void rightHeldWalksAndTheReleaseStops() {
        Arena world = Phone.play();
        int start = arenaX(world);
        game.keyPressed(Phone.RIGHT);
        Phone.frames(6);
        assertTrue(arenaX(world) > start);
        assertEquals(1, world.player.facing);
        game.keyReleased(Phone.RIGHT);
        Phone.frames(2);
        int stopped = arenaX(world);
        Phone.frames(6);
        assertEquals(stopped, arenaX(world));
        assertFalse(game.forwardHeld);
    }

    @Test
    public void fireStrikesAndBlocksMovesUntilTheAttackEnds() {
        Arena world = Phone.play();
        Phone.press(Phone.FIRE);
        boolean struck = false;
        Phone.frames(1);
        assertTrue(world.player.busy);
        // Left is not taken while the attack plays out.
        Phone.press(Phone.LEFT);
        assertEquals(2, world.player.action);
        // A strike lasts ATTACK_TIME, 6 frames, with the blade live on steps 2 to 4, so 20 frames
        // is ample; its last frame clears busy with canStrike false.
        for (int i = 0; i < 20 && world.player.busy; ++i) {
            struck |= Fighter.canStrike;
            Phone.frames(1);
        }
        assertTrue(struck);
        assertFalse(world.player.busy);
        assertFalse(Fighter.canStrike);
        assertEquals(0, world.player.state);
    }

    @Test
    public void upInTheAirTheSnakeDoesNoHarm() {
        Arena world = Phone.play();
        int ground = world.screenHeight - 60;
        // Four blows landed in round 1 bring the snakes; wait until one touches the fighter.
        Opponent.hitsRemaining = 6;
        Phone.framesUntil(() -> world.player.health < 100, 200);
        Phone.press(Phone.UP);
        int health = world.player.health;
        // At step 5 the lift is 30*4*5*5/100 = 30, the full JUMP_HEIGHT, and at step 10 it is 0
        // again, so twelve frames after the press the feet are back down.
        Phone.frames(3);
        assertEquals(3, world.player.state);
        assertTrue(feet(world) < ground);
        Phone.frames(5);
        assertEquals(health, world.player.health);
        Phone.frames(4);
        assertEquals(ground, feet(world));
    }

    @Test
    public void fireInTheAirTurnsTheJumpIntoAJumpAttack() {
        Arena world = Phone.play();
        Phone.press(Phone.UP);
        Phone.frames(2);
        // Fire while up keeps the jump's step, so state turns to 4 and the blade is live on steps
        // 3 to 7.
        Phone.press(Phone.FIRE);
        boolean struck = false;
        for (int i = 0; i < 12 && world.player.state != 0; ++i) {
            Phone.frames(1);
            assertTrue(world.player.state == 4 || world.player.state == 0);
            struck |= Fighter.canStrike;
        }
        assertTrue(struck);
        assertEquals(world.screenHeight - 60, feet(world));
        assertFalse(world.player.busy);
    }

    @Test
    public void noHealthEndsInDefeatAndArenaTakesALife() {
        Arena world = Phone.play();
        world.player.health = 0;
        // Dying lasts DYING_TIME, 12 frames, sinking and then lying down before defeated is set.
        Phone.framesUntil(() -> world.player.defeated, 40);
        Phone.frames(1);
        assertEquals(2, world.lives);
        assertEquals(100, world.player.health);
        assertFalse(world.player.defeated);
        // Once the new life is drawn, it takes moves again (drawn every third frame while it blinks).
        Phone.frames(1);
        Phone.press(Phone.FIRE);
        Phone.frames(3);
        assertTrue(world.player.busy);
    }
}
