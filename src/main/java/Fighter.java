import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The player's gladiator. Arena moves it and sets state for what happens to it; MainCanvas sets
 * action for what the keys ask. drawSprite carries both one frame further.
 */
class Fighter {
	/**
	 * True on the frames where the blade can hit.
	 */
	public static boolean canStrike = false;

	// Frames of fighterRects: 0 stands, 1 and 2 walk, 3 sword raised, 4 strikes, 5 in the air,
	// 6 strikes in the air, 7 hurt, 8 ducks, 12 sinks and 9 lies on the ground.
	private static final int ATTACK_TIME = 6;
	private static final int AIR_TIME = 10;
	private static final int JUMP_HEIGHT = 30;
	private static final int HURT_TIME = 3;
	private static final int DYING_TIME = 12;

	public int x;
	public int y;
	public int frame;
	public int facing;
	public int health;
	public int state;
	public int action;
	public boolean busy;
	public boolean defeated;

	private Arena arena;
	// Frames the current move has run; 0 while standing, walking or ducking.
	private int step;

	public Fighter(Arena arena) {
		this.arena = arena;
		health = 100;
		y = arena.screenHeight - 60 - arena.fighterRects[0][0].height;
	}

	public void drawSprite(Graphics g) {
		MainCanvas game = arena.game;
		int lift = 0;
		canStrike = false;
		if (state == 6) {
			// Dying: the fighter sinks, lies down, and is then defeated.
			if (action != 6) {
				action = 6;
				busy = false;
				step = 0;
				game.forwardHeld = false;
				game.backHeld = false;
			}
			frame = step < DYING_TIME / 2 ? 12 : 9;
			if (step < DYING_TIME)
				step++;
			else
				defeated = true;
		} else {
			if (action == 6)
				action = 0;
			// An attack starts when the fighter is free; one asked for while up keeps its height.
			if (!busy && (action == 2 || action == 4)) {
				busy = true;
				if (state != 3)
					step = 0;
			}
			if (busy)
				state = action == 2 ? 2 : 4;
			else if (state == 3)
				action = 3;
			// Walking and ducking last while the key is held.
			if (action == 1) {
				game.forwardHeld = MainCanvas.keyHeld && facing == 1;
				game.backHeld = MainCanvas.keyHeld && facing == 0;
				if (!MainCanvas.keyHeld)
					action = 0;
			} else if (action == 8) {
				if (MainCanvas.keyHeld)
					state = 8;
				else
					action = 0;
			}
			switch (state) {
			case 1:
				// Arena sets state 1 on each step it takes, so one frame of walking per step.
				frame = 1 + (x - arena.scrollX) / 8 % 2;
				state = 0;
				step = 0;
				break;
			case 2:
				if (action == 2) {
					canStrike = step >= 2 && step <= 4;
					frame = canStrike ? 4 : 3;
					if (++step >= ATTACK_TIME)
						stand();
				} else {
					frame = 3;
					step = 0;
				}
				break;
			case 3:
			case 4:
				// Up on the first frame, back on the ground line on the last.
				step++;
				lift = JUMP_HEIGHT * 4 * step * (AIR_TIME - step) / (AIR_TIME * AIR_TIME);
				canStrike = state == 4 && step >= 3 && step <= 7;
				frame = canStrike ? 6 : 5;
				if (step >= AIR_TIME)
					stand();
				break;
			case 5:
				frame = 7;
				if (++step >= HURT_TIME)
					stand();
				break;
			case 8:
				frame = 8;
				if (action != 8)
					state = 0;
				step = 0;
				break;
			default:
				frame = 0;
				step = 0;
				if (action == 3)
					action = 0;
			}
		}
		y = arena.screenHeight - 60 - arena.fighterRects[arena.rowIndex][frame].height - lift;
		draw(g);
	}

	private void stand() {
		state = 0;
		action = 0;
		busy = false;
		step = 0;
	}

	/**
	 * Draws the current frame with its shadow, mirrored while facing left.
	 */
	public void draw(Graphics g) {
		CollisionRect rect = arena.fighterRects[arena.rowIndex][frame];
		g.setColor(102, 102, 102);
		g.fillArc(x + 2, y + rect.height - 5, rect.width, 5, 0, 360);
		drawFrame(g, arena, arena.game.playerImage, rect, x, y, facing == 0);
	}

	/**
	 * Draws the part of sheet that frame marks at (x, y), mirrored in place when asked.
	 */
	static void drawFrame(Graphics g, Arena arena, Image sheet, CollisionRect frame, int x, int y, boolean mirror) {
		g.setClip(x, y, frame.width, frame.height);
		if (mirror) {
			DirectUtils.getDirectGraphics(g).drawImage(sheet, x - (sheet.getWidth() - frame.offsetX - frame.width),
					y - frame.offsetY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
		} else {
			g.drawImage(sheet, x - frame.offsetX, y - frame.offsetY, Graphics.TOP | Graphics.LEFT);
		}
		g.setClip(0, 0, arena.screenWidth, arena.screenHeight);
	}
}
