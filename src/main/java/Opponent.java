import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The gladiator of one round: it walks up to the fighter and strikes, takes the fighter's blows,
 * and runs off the arena once the round's blows have all landed.
 */
class Opponent {
	/**
	 * The blows the fighter must land in each round, ROUND_COUNT entries.
	 */
	public int[] hitsPerRound = { 10, 10, 10, 10, 10, 10, 10, 10, 10, 10 };
	public static int hitsRemaining;
	public static boolean retreating;
	public static boolean fleeing;
	/**
	 * Frames of flight still to show; the round ends once it reaches 0.
	 */
	public static int animationTimer;

	// Frames of gladiatorRects: 0 and 1 walk, 2 to 6 strike (the blow lands on 6), 7 lies on the
	// ground.
	private static final int FLEE_TIME = 24;
	private static final int LIE_TIME = 6;
	private static final int STRIKE_TIME = 10;
	private static final int STRIKE_LANDS = 9;
	private static final int REST_TIME = 12;
	private static final int DAMAGE = 10;

	// x is in arena coordinates, drawn at arena.scrollX + x; with the standing width it holds
	// the side the gladiator faces from.
	public int x;
	private Arena arena;
	private int gladiator;
	private int frame;
	private int step;
	private int restTimer;
	private boolean facingRight;
	// The fighter's current blow has already been counted.
	private boolean struck;

	public Opponent(Arena arena) {
		this.arena = arena;
		gladiator = Arena.roundIndex % 4;
		hitsRemaining = hitsPerRound[Arena.roundIndex];
		retreating = false;
		fleeing = false;
		animationTimer = FLEE_TIME;
		x = 10;
	}

	public void retreat() {
		fleeing = true;
		facingRight = !facingRight;
	}

	public void draw(Graphics g) {
		Fighter player = arena.player;
		if (fleeing) {
			// Beaten: it lies on the ground for a moment, then turns its back and runs off.
			if (animationTimer > FLEE_TIME - LIE_TIME) {
				frame = 7;
			} else {
				frame = animationTimer % 2;
				x += facingRight ? 10 : -10;
			}
			animationTimer--;
		} else if (hitsRemaining > 0) {
			CollisionRect standing = arena.gladiatorRects[gladiator][0];
			CollisionRect fighter = new CollisionRect(player.x, player.y, arena.fighterRects[arena.rowIndex][player.frame].width,
					arena.fighterRects[arena.rowIndex][player.frame].height);
			facingRight = player.x + fighter.width / 2 > arena.scrollX + x + standing.width / 2;
			// Each blow of the fighter's that lands counts once.
			if (Fighter.canStrike && !MainCanvas.paused && fighter.overlaps(body(), 0)) {
				if (!struck) {
					struck = true;
					hitsRemaining--;
					step = 0;
					restTimer = REST_TIME;
					x += facingRight ? -6 : 6;
				}
			} else if (!Fighter.canStrike) {
				struck = false;
			}
			if (step > 0) {
				frame = 2 + (step - 1) / 2;
				if (step == STRIKE_LANDS && !MainCanvas.paused && player.state != 3 && player.state != 4
						&& fighter.overlaps(body(), 0)) {
					player.health -= DAMAGE;
					player.state = 5;
				}
				if (++step > STRIKE_TIME) {
					step = 0;
					restTimer = REST_TIME;
				}
			} else if (restTimer > 0) {
				frame = 0;
				restTimer--;
			} else if (fighter.overlaps(body(), 0)) {
				frame = 2;
				step = 1;
			} else {
				x += facingRight ? 3 : -3;
				frame = (x / 6) & 1;
			}
		}
		drawBody(g);
		drawOverlay(g);
	}

	/**
	 * Where the current frame stands on screen: wider frames reach out on the side it faces.
	 */
	private CollisionRect body() {
		CollisionRect rect = arena.gladiatorRects[gladiator][frame];
		int left = arena.scrollX + x;
		if (!facingRight)
			left += arena.gladiatorRects[gladiator][0].width - rect.width;
		return new CollisionRect(left, arena.screenHeight - 60 - rect.height, rect.width, rect.height);
	}

	public void drawBody(Graphics g) {
		CollisionRect at = body();
		drawGladiator(g, arena, gladiator, frame, at.offsetX, facingRight);
	}

	public void drawOverlay(Graphics g) {
		CollisionRect at = body();
		g.setColor(0, 0, 0);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString(arena.gladiatorNames[gladiator], at.offsetX + at.width / 2, at.offsetY - 2, Graphics.BOTTOM | Graphics.HCENTER);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
	}

	/**
	 * Draws gladiator n in the given frame at screen x, standing on the ground line. Gladiators 0
	 * and 2 are on bossImage1, 1 and 3 on bossImage2; the sheets face left.
	 */
	static void drawGladiator(Graphics g, Arena arena, int n, int frame, int x, boolean mirror) {
		CollisionRect rect = arena.gladiatorRects[n][frame];
		Fighter.drawFrame(g, arena, n % 2 == 0 ? arena.game.bossImage1 : arena.game.bossImage2, rect, x,
				arena.screenHeight - 60 - rect.height, mirror);
	}
}
