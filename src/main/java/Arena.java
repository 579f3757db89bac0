/*
 * Runs a side-scrolling gladiator fight, one frame at a time, and holds its state.
 * render(Graphics) is the per-frame entry point. It picks a phase from challengeFlag,
 * gameOverFlag, endingFlag and introFlag, or else runs normal play, and each phase's method both
 * draws and advances that phase's counters. Horizontal positions live in world coordinates across
 * twice the width of arenaImage (the image plus a mirrored copy), and scrollX converts world x to
 * screen x. Round progress flows through the static roundIndex, the static Opponent.hitsRemaining
 * and per-round quota tables indexed by roundIndex. nextRound saves four values that loadGame
 * reads back in the same order.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

class Arena {
	/**
	 * True while the between-round intro is in its walk-to-centre part; drawEntrance clears it
	 * after frame 30 and moves on to the lightning and speech part.
	 */
	boolean walkingIn = false;
	/**
	 * Row of speeches shown at the end of the intro, chosen in render when a gladiator is beaten.
	 */
	private int speechIndex = 0;
	/**
	 * Each inner array is drawn as stacked lines, so its length sets how many rows of text appear.
	 */
	String[][] speeches = { { "Is there no one ", "who can defeat me ?" }, { "Gladiators of Rome,", "you have met your", "match !" },
			{ "I am the best !" }, { "I am invincible" } };
	String[] gladiatorNames = { "Xantos", "Zoltavire", "Aragonez", "Herculone" };
	/**
	 * Indexed by gladiatorIndex in parallel with gladiatorNames, so both arrays need the same four
	 * entries.
	 */
	String[][] challengeLines = { { "Grrr! Come Zaracus,", "Let's fight" }, { "Hrrr! Let me show you", " what fear is !" },
			{ "Arrrgh! Zaracus... Prepare ", "to meet thy doom" },
			{ "Grrr! Zaracus .... You will ", "regret this day forever" } };
	/**
	 * Created once, on the first challenge frame that needs it; runChallenge moves its offsetX so
	 * it stays near screen centre while scrollX jumps.
	 */
	Crowd challenger;
	/**
	 * -1 means no swing combo in progress; 0 to 3 count the frames after a successful strike on
	 * the swing hazard, during which it is frozen on sprite 2.
	 */
	int comboStep = -1;
	/**
	 * Set when a swing hazard is struck. It blocks further hit or damage checks against that swing
	 * until initSwing clears it.
	 */
	boolean attacking = false;
	/**
	 * Chosen in render before each item spawn; recoverMeter then adds 25 once instead of 5 per
	 * frame.
	 */
	boolean fastRecover = false;
	/**
	 * Points added for a struck swing, indexed by roundIndex, so its length must match
	 * ROUND_COUNT; round index 2 gives 15.
	 */
	private int[] pointsPerRound = { 5, 5, 15, 10, 10, 10, 15, 15, 20, 20 };
	/**
	 * Drives the blinking skip prompt: it counts 0 to 21 and the prompt shows only at values 6 to
	 * 19.
	 */
	private int blinkTimer = 0;

	public MainCanvas game;

	public int screenWidth = 0;

	public int screenHeight = 0;
	/**
	 * Zero-based and static, so it is shared with other classes and outlives an Arena instance;
	 * the banner shows it plus one.
	 */
	public static int roundIndex = 0;

	public static final int ROUND_COUNT = 10;

	public Fighter player;

	private final int startLives = 3;
	/**
	 * Dropped once per defeat in render and raised by nextRound after every round except the
	 * first.
	 */
	public int lives = startLives;

	/**
	 * Guards the defeat branch in render and suppresses input, item and hazard logic in normal
	 * play once set.
	 */
	public boolean gameEnded = false;

	public int score = 0;

	/**
	 * Screen x of the world's left edge. The movement methods keep it between -(2 * arena width -
	 * screenWidth) and 0, so world x plus scrollX gives screen x.
	 */
	public int scrollX;

	/**
	 * Shares its name with the drawRoundBanner method. While true, render animates the banner and
	 * skips drawing the gladiator.
	 */
	public boolean drawRoundBanner;
	public boolean introFlag;
	public boolean flashFlag;

	/**
	 * Shared frame counter reused by the challenge, intro, game-over and finale phases; each phase
	 * resets it when it starts or ends.
	 */
	public int frameIndex;

	public int flashTimer;

	public Opponent gladiator;

	public int rowIndex;

	public int stageIndex;

	/**
	 * One row of 13 player frames. drawFighter reads each entry's sheet position and size, and the
	 * collision checks read its width and height.
	 */
	public CollisionRect[][] fighterRects;

	/**
	 * Four gladiators by eight frames; rows line up with gladiatorIndex.
	 */
	public CollisionRect[][] gladiatorRects;

	public CollisionRect[] iconRects;

	public int gladiatorIndex;

	private boolean treasureActive;

	private boolean treasureHit;

	public boolean freezeItems;

	private int treasureX;

	private int treasureY;

	private int treasureDimension;

	private int treasureHeight;

	private long treasureStartTime;

	/**
	 * Per-round number of swing passes (the swing hazard's quota), indexed by roundIndex.
	 */
	private int[] swingLifes;

	/**
	 * Passes used so far this round. A new swing starts only while this is below the quota, so
	 * setting it equal to the quota stops that hazard.
	 */
	private int swingLifesLeft;

	private int swingX;

	private int swingY;

	private int swingDirection;

	private int swingSpriteIndex;

	private boolean swingActive;

	private int[] rushLifes;

	private int rushLifesLeft;
	private int rushX;
	private int rushY;

	private int rushDirection;

	private int rushSpriteIndex;

	public boolean rushActive;

	private int[] dartLifes;

	private int dartLifesLeft;

	/**
	 * Frame counter inside one dart cycle; runDart maps its ranges to sprite and damage phases.
	 */
	private int dartFallCount;

	private int dartX;

	private int dartY;

	private int dartHazardIndex;

	private boolean dartActive;

	public boolean challengeFlag;

	/**
	 * Vertical position of the lightning sweep, used by the intro and the finale. It moves 7
	 * pixels per frame.
	 */
	public int entryY;

	public int speechTimer;

	public boolean gameOverFlag;

	public boolean endingFlag;

	public boolean promptHidden;

	/**
	 * Top of the sliding round banner; initBanner starts it just below the scoreboard image.
	 */
	int bannerY;
	boolean toggleDrawRoundBanner;
	boolean scrollingFlag;
	/**
	 * Sets every counter and flag to its idle value and builds the sprite-sheet frame tables
	 * before creating the Fighter, which receives this half-built Arena.
	 */
	public Arena(MainCanvas game) {
		scrollX = 0;
		drawRoundBanner = false;
		introFlag = false;
		flashFlag = false;
		frameIndex = 0;
		flashTimer = 0;
		rowIndex = 0;
		stageIndex = 0;
		gladiatorIndex = 0;
		treasureActive = false;
		treasureHit = false;
		freezeItems = false;
		treasureStartTime = 0;
		// The three quota tables need ROUND_COUNT entries each, because they are indexed by
		// roundIndex with no bounds check.
		swingLifes = new int[] { 2, 2, 2, 5, 6, 3, 6, 4, 3, 4 };
		swingLifesLeft = 0;
		swingActive = false;
		rushLifes = new int[] { 2, 2, 2, 5, 6, 3, 6, 4, 3, 4 };
		rushLifesLeft = 0;
		rushActive = false;
		dartLifes = new int[] { 3, 3, 4, 5, 5, 5, 6, 6, 3, 4 };
		dartLifesLeft = 0;
		dartFallCount = 0;
		dartHazardIndex = 0;
		dartActive = false;
		challengeFlag = false;
		speechTimer = 0;
		gameOverFlag = false;
		endingFlag = false;
		promptHidden = false;
		toggleDrawRoundBanner = true;
		scrollingFlag = false;
		scrollingRight = false;
		scrollTarget = 0;
		scrollStep = 3;
		scrollAdvanceTimer = 0;
		recovering = false;

		this.game = game;

		// Each entry holds a frame's position in its sprite sheet and its size. Several frames
		// share a rectangle, such as gladiator frames 2 and 3.
		gladiatorRects = new CollisionRect[4][8];
		fighterRects = new CollisionRect[1][13];
		iconRects = new CollisionRect[4];
		fighterRects[0][0] = new CollisionRect(0, 0, 42, 76);
		fighterRects[0][1] = new CollisionRect(42, 0, 42, 74);
		fighterRects[0][2] = new CollisionRect(0, 0, 42, 77);
		fighterRects[0][3] = new CollisionRect(86, 0, 41, 75);
		fighterRects[0][4] = new CollisionRect(128, 0, 40, 75);
		fighterRects[0][5] = new CollisionRect(169, 33, 31, 55);
		fighterRects[0][6] = new CollisionRect(202, 33, 72, 42);
		fighterRects[0][7] = new CollisionRect(275, 35, 40, 54);
		fighterRects[0][8] = new CollisionRect(352, 48, 43, 43);
		fighterRects[0][9] = new CollisionRect(170, 0, 56, 32);
		fighterRects[0][10] = new CollisionRect(0, 0, 42, 76);
		fighterRects[0][11] = new CollisionRect(395, 0, 41, 76);
		fighterRects[0][12] = new CollisionRect(325, 45, 26, 30);

		iconRects[0] = new CollisionRect(3, 6, 39, 35);
		iconRects[1] = new CollisionRect(47, 6, 39, 36);
		iconRects[2] = new CollisionRect(89, 6, 39, 37);
		iconRects[3] = new CollisionRect(146, 6, 50, 42);

		gladiatorRects[0][0] = new CollisionRect(402, 2, 49, 65);
		gladiatorRects[0][1] = new CollisionRect(357, 0, 44, 69);
		gladiatorRects[0][2] = new CollisionRect(300, 3, 55, 65);
		gladiatorRects[0][3] = new CollisionRect(300, 3, 55, 65);
		gladiatorRects[0][4] = new CollisionRect(237, 4, 61, 65);
		gladiatorRects[0][5] = new CollisionRect(175, 6, 60, 61);
		gladiatorRects[0][6] = new CollisionRect(83, 6, 89, 60);
		gladiatorRects[0][7] = new CollisionRect(0, 41, 80, 26);

		gladiatorRects[1][0] = new CollisionRect(477, 0, 82, 88);
		gladiatorRects[1][1] = new CollisionRect(404, 0, 73, 88);
		gladiatorRects[1][2] = new CollisionRect(526, 89, 78, 94);
		gladiatorRects[1][3] = new CollisionRect(307, 0, 97, 88);
		gladiatorRects[1][4] = new CollisionRect(307, 0, 97, 88);
		gladiatorRects[1][5] = new CollisionRect(189, 0, 118, 88);
		gladiatorRects[1][6] = new CollisionRect(107, 0, 82, 88);
		gladiatorRects[1][7] = new CollisionRect(0, 0, 106, 88);

		gladiatorRects[2][0] = new CollisionRect(460, 78, 47, 71);
		gladiatorRects[2][1] = new CollisionRect(407, 76, 52, 74);
		gladiatorRects[2][2] = new CollisionRect(347, 78, 59, 71);
		gladiatorRects[2][3] = new CollisionRect(347, 78, 59, 71);
		gladiatorRects[2][4] = new CollisionRect(260, 78, 86, 71);
		gladiatorRects[2][5] = new CollisionRect(199, 78, 59, 71);
		gladiatorRects[2][6] = new CollisionRect(103, 85, 85, 63);
		gladiatorRects[2][7] = new CollisionRect(0, 121, 101, 41);

		gladiatorRects[3][0] = new CollisionRect(481, 91, 45, 92);
		gladiatorRects[3][1] = new CollisionRect(434, 93, 46, 90);
		gladiatorRects[3][2] = new CollisionRect(385, 93, 49, 90);
		gladiatorRects[3][3] = new CollisionRect(307, 93, 78, 90);
		gladiatorRects[3][4] = new CollisionRect(268, 93, 39, 90);
		gladiatorRects[3][5] = new CollisionRect(206, 93, 61, 90);
		gladiatorRects[3][6] = new CollisionRect(112, 93, 98, 90);
		gladiatorRects[3][7] = new CollisionRect(0, 93, 112, 90);

		// Screen size is copied from the canvas once, so later size changes on the canvas are not
		// seen here.
		screenWidth = game.screenWidth;
		screenHeight = game.screenHeight;
		player = new Fighter(this);
		drawRoundBanner = true;
	}

	/**
	 * With no save it starts a fresh game and the opening challenge. Otherwise it restores round,
	 * health, score and lives from save[0..3], which is the order nextRound passes them to save,
	 * and clears the round's hazards and item.
	 */
	public void loadGame() {
		int[] save = game.menu.loadSave();
		if (save == null) {
			resetRound(0);
			initActors();
		} else {
			frameIndex = 0;
			centerScroll();
			initBanner();
			gameEnded = false;
			endingFlag = false;
			score = save[2];
			lives = save[3];
			roundIndex = save[0];
			player.defeated = false;
			player.state = 0;
			player.facing = 0;
			player.health = save[1];
			player.frame = 0;
			treasureActive = false;
			treasureHit = false;
			rushLifesLeft = 0;
			rushActive = false;
			swingLifesLeft = 0;
			swingActive = false;
			attacking = false;
			dartLifesLeft = 0;
			dartActive = false;
			dartFallCount = 0;
			// Centres the player on screen, using the current frame's width.
			player.x = screenWidth / 2 - fighterRects[rowIndex][player.frame].width / 2;
			gladiator = null;
			gladiator = new Opponent(this);
		}
	}

	/**
	 * Restarts the current round with full health and no hazards, item or combo. Round 0 also
	 * resets lives, score, stage and the end-of-game flags, making it a full new game.
	 */
	public void resetRound(int round) {
		frameIndex = 0;
		centerScroll();
		initBanner();
		gameEnded = false;
		player.defeated = false;
		player.state = 0;
		player.facing = 0;
		player.health = 100;
		player.frame = 0;
		treasureActive = false;
		treasureHit = false;
		rushLifesLeft = 0;
		rushActive = false;
		swingLifesLeft = 0;
		swingActive = false;
		attacking = false;
		comboStep = -1;
		dartLifesLeft = 0;
		dartActive = false;
		dartFallCount = 0;
		if (round == 0) {
			drawRoundBanner = true;
			lives = startLives;
			roundIndex = round;
			score = 0;
			stageIndex = 1;
			rowIndex = 0;
			gameOverFlag = false;
			endingFlag = false;
			promptHidden = false;
		}
		// Centres the player; for example, with screenWidth 176 and frame 0 at 42 wide, player.x
		// becomes 88 - 21 = 67.
		player.x = screenWidth / 2 - fighterRects[rowIndex][player.frame].width / 2;
		// A fresh Opponent is built after the player is set up, so it starts from the reset round
		// state.
		gladiator = null;
		gladiator = new Opponent(this);
	}

	/**
	 * Draws one frame of the round banner and moves it 2 pixels. It slides down until bannerY
	 * passes screenWidth / 2 - 30, then slides back up. Once it is above the scoreboard bottom it
	 * clears drawRoundBanner, which ends the animation.
	 */
	public void drawRoundBanner(Graphics g) {
		int width = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("Round : 0" + (roundIndex + 1)) + 12;
		int height = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight() + 4;

		g.setColor(0, 0, 0);
		// Two thin black bars run from the scoreboard down to the banner top, so they stretch and
		// shrink as the banner moves.
		g.fillRect(screenWidth / 2 - 20, game.scoreboardImage.getHeight(), 2, bannerY - game.scoreboardImage.getHeight());
		g.fillRect(screenWidth / 2 + 20 + 2, game.scoreboardImage.getHeight(), 2,
				bannerY - game.scoreboardImage.getHeight());

		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(162, 160, 175);
		g.fillRect(52, bannerY, width, height + 42);
		g.setColor(0, 0, 0);
		g.drawRect(52, bannerY, width, height + 42);
		g.drawString("Round : " + (roundIndex + 1), screenWidth / 2, bannerY + 5, Graphics.TOP | Graphics.HCENTER);

		// The clip trims soldiersImage to a single icon before the hit count for this round is
		// printed beside it.
		g.setClip(screenWidth / 2 - 35, bannerY + 15, 40, 38);
		g.drawImage(game.soldiersImage, screenWidth / 2 - 35 - 4, bannerY + 20 - 5, Graphics.TOP | Graphics.LEFT);
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawString(" x " + gladiator.hitsPerRound[roundIndex], screenWidth / 2 + 2, bannerY + 30, Graphics.TOP | Graphics.LEFT);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));

		if (bannerY > screenWidth / 2 - 30)
			toggleDrawRoundBanner = false;

		if (toggleDrawRoundBanner)
			bannerY += 2;
		else
			bannerY -= 2;

		if (bannerY < game.scoreboardImage.getHeight() && !toggleDrawRoundBanner) {
			drawRoundBanner = false;
		}
	}

	
	/**
	 * State for scrollBack's smooth scroll: scrollTarget is the goal, scrollingRight the
	 * direction, and scrollingFlag, set elsewhere, says whether it is still running.
	 */
	int scrollTarget;
	int scrollStep;
	int scrollAdvanceTimer;
	boolean scrollingRight;
	private boolean recovering;

	private void scrollBack() {
		// The scroll moves 2 pixels per call toward scrollTarget and stops there or at an arena edge.
		if (!scrollingRight)
			if (scrollX > scrollTarget && scrollX > -(game.arenaImage.getWidth() * 2 - screenWidth)) {
				scrollX -= 2;
			} else
				scrollingFlag = false;
		else if (scrollX < scrollTarget && scrollX < 0)
			scrollX += 2;
		else
			scrollingFlag = false;
	}

	/**
	 * Moves the player forward by scrollStep. At the world's left end, with the player left of
	 * centre, the player sprite moves. Otherwise the world scrolls. At the right end scrollX is
	 * clamped and the player walks toward the screen edge. For example, with arenaImage 200 wide
	 * and screenWidth 176, scrollX stops at -224.
	 */
	public void advance() {
		if (scrollX >= 0 && player.x < screenWidth / 2 - fighterRects[rowIndex][player.frame].width / 2) {
			scrollingFlag = false;
			player.x = player.x + scrollStep;
		} else
			scrollX -= scrollStep;

		// When the clamp triggers, the player also moves by scrollStep, so the motion is not lost.
		if (scrollX <= 0 - (game.arenaImage.getWidth() * 2 - screenWidth)) {
			scrollX = 0 - (game.arenaImage.getWidth() * 2 - screenWidth);
			scrollingFlag = false;
			player.x = player.x + scrollStep;
			if (player.x + fighterRects[rowIndex][player.frame].width > screenWidth)
				player.x = screenWidth - fighterRects[rowIndex][player.frame].width;
		}
	}

	/**
	 * A fast backward step. At the right end, with the player right of centre, the player moves 5
	 * pixels. Otherwise it only queues a 10-pixel smooth scroll, which scrollBack carries out 2
	 * pixels per call when the caller runs it.
	 */
	public void retreatFast() {
		if (scrollX <= 0 - (game.arenaImage.getWidth() * 2 - screenWidth)
				&& player.x > screenWidth / 2 - fighterRects[rowIndex][player.frame].width / 2) {
			scrollingFlag = false;
			player.x = player.x - 5;
		} else {
			scrollTarget = scrollX + 10;
			scrollingRight = true;
			scrollingFlag = true;
		}

		// At the left end the scroll is pinned to 0 and the player moves instead, never past
		// screen x 0.
		if (scrollX >= 0) {
			scrollX = 0;
			player.x = player.x - 5;
			scrollingFlag = false;
			if (player.x < 0)
				player.x = 0;
		}
	}

	/**
	 * Mirror of advance: the world scrolls right by scrollStep, except at either end, where the
	 * player sprite moves and is kept at x 0 or more.
	 */
	public void retreat() {
		if (scrollX <= 0 - (game.arenaImage.getWidth() * 2 - screenWidth)
				&& player.x > screenWidth / 2 - fighterRects[rowIndex][player.frame].width / 2) {
			scrollingFlag = false;
			player.x = player.x - scrollStep;
		} else
			scrollX += scrollStep;

		if (scrollX >= 0) {
			scrollX = 0;
			player.x = player.x - scrollStep;
			scrollingFlag = false;
			if (player.x < 0)
				player.x = 0;
		}
	}

	/**
	 * facing 1 is forward and 0 is backward; state 1 is the walking state that drawSprite
	 * presumably animates.
	 */
	public void stepForward() {
		advance();
		player.facing = 1;
		player.state = 1;
	}

	public void stepBack() {
		retreat();
		player.facing = 0;
		player.state = 1;
	}

	public void stepBackFast() {
		retreatFast();
		player.facing = 0;
		player.state = 1;
	}

	/**
	 * State 3 makes the player immune to swing, rush and dart damage, as their collision checks
	 * skip states 3 and 4.
	 */
	public void setDefending() {
		player.state = 3;
	}

	/**
	 * Centres the view on the world; with arenaImage 200 wide and screenWidth 176 this gives -(400
	 * - 176) / 2 = -112.
	 */
	public void centerScroll() {
		scrollX = 0 - (game.arenaImage.getWidth() * 2 - screenWidth) / 2;
	}

	/**
	 * Fills the top quarter with sky and the rest with sand. It then draws arenaImage at scrollX
	 * and a horizontally flipped copy right after it, which together form the world, and adds the
	 * crowd.
	 */
	public void drawBackdrop(Graphics g) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		g.setColor(127, 250, 255);
		g.fillRect(0, 0, screenWidth, screenHeight / 4);
		g.setColor(255, 227, 173);
		g.fillRect(0, screenHeight / 4, screenWidth, screenHeight);
		g.drawImage(game.arenaImage, scrollX, 0, Graphics.TOP | Graphics.LEFT);
		dg.drawImage(game.arenaImage, scrollX + game.arenaImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT,
				DirectGraphics.FLIP_HORIZONTAL);

		drawStands(g, 0);
	}

	/**
	 * Same layering as drawBackdrop, with a black top quarter and the given RGB colour below.
	 */
	public void drawTintedBackdrop(Graphics g, int colorCode) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight / 4);
		g.setColor(colorCode);
		g.fillRect(0, screenHeight / 4, screenWidth, screenHeight);
		g.drawImage(game.arenaImage, scrollX, 0, Graphics.TOP | Graphics.LEFT);
		dg.drawImage(game.arenaImage, scrollX + game.arenaImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT,
				DirectGraphics.FLIP_HORIZONTAL);

		drawStands(g, 0);
	}

	/**
	 * Places five crowd figures at fixed world x on the left half and five flipped figures at the
	 * same distances from the right end. The image for each comes from the Randomizer on every
	 * call.
	 */
	private void drawCrowd(Graphics g, int yOffset) {
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);
		Randomizer random = new Randomizer();

		int crowdIndex = 0;

		crowdIndex = random.nextInt(1);
		g.drawImage(game.crowdImages[crowdIndex], scrollX + 31, 33 + yOffset, Graphics.TOP | Graphics.LEFT);

		crowdIndex = random.nextInt(1);
		g.drawImage(game.crowdImages[crowdIndex], scrollX + 103, 39 + yOffset, Graphics.TOP | Graphics.LEFT);

		crowdIndex = random.nextInt(1);
		g.drawImage(game.crowdImages[crowdIndex], scrollX + 171, 41 + yOffset, Graphics.TOP | Graphics.LEFT);

		crowdIndex = random.nextInt(1);
		g.drawImage(game.crowdImages[crowdIndex], scrollX + 224, 42 + yOffset, Graphics.TOP | Graphics.LEFT);

		crowdIndex = random.nextInt(1);
		g.drawImage(game.crowdImages[crowdIndex], scrollX + 277, 42 + yOffset, Graphics.TOP | Graphics.LEFT);

		// Mirrored crowd on the far half of the arena
		crowdIndex = random.nextInt(1);
		// The x is measured back from the world's right end, minus the image width, so the flipped
		// figure mirrors the left-hand one.
		dg.drawImage(game.crowdImages[crowdIndex],
				scrollX + (game.arenaImage.getWidth() * 2 - 31 - game.crowdImages[crowdIndex].getWidth()), 33 + yOffset,
				Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

		crowdIndex = random.nextInt(1);
		dg.drawImage(game.crowdImages[crowdIndex],
				scrollX + (game.arenaImage.getWidth() * 2 - 103 - game.crowdImages[crowdIndex].getWidth()), 39 + yOffset,
				Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

		crowdIndex = random.nextInt(1);
		dg.drawImage(game.crowdImages[crowdIndex],
				scrollX + (game.arenaImage.getWidth() * 2 - 171 - game.crowdImages[crowdIndex].getWidth()), 41 + yOffset,
				Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

		crowdIndex = random.nextInt(1);
		dg.drawImage(game.crowdImages[crowdIndex],
				scrollX + (game.arenaImage.getWidth() * 2 - 224 - game.crowdImages[crowdIndex].getWidth()), 42 + yOffset,
				Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);

		crowdIndex = random.nextInt(1);
		dg.drawImage(game.crowdImages[crowdIndex],
				scrollX + (game.arenaImage.getWidth() * 2 - 277 - game.crowdImages[crowdIndex].getWidth()), 42 + yOffset,
				Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
	}

	public void drawStands(Graphics g, int yOffset) {
		drawCrowd(g, yOffset);
	}

	private void clearScreen(Graphics g) {
		g.setColor(255, 255, 255);
		g.fillRect(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Returns 1 when the score entered the table (the caller then fills slot 0) and 0 when it did
	 * not.
	 */
	public int applyHighScore() {
		// A score qualifies only if it is nonzero and at least highScoreValues[0]. The four entries
		// from index 0 move down one slot and each is stored. The old entry at index 4 is dropped,
		// and slotIndex 0 is left free for the new name. The arrays need at least 5 entries.
		if(game.highScoreValues[0] <= score && score != 0) {
			// The copy keeps the old top four values while the loop overwrites slots 1 to 4 in
			// place.
			int[]arr = new int[4];
			String[] name = new String[4];
			for(int i = 0; i < 4; i++) {
				arr[i] = game.highScoreValues[i];
				name[i] = game.highScoreNames[i];		
			}
			
			for(int i = 0; i < 4; i++) {
				game.menu.slotIndex = i + 1;
				game.menu.slotName = game.highScoreNames[i + 1];
				game.menu.slotValue = game.highScoreValues[i + 1];
				game.highScoreValues[i + 1] = arr[i];
				game.highScoreNames[i + 1] = name[i];
				game.menu.storeSlot(game.highScoreValues[i + 1], game.menu.slotIndex, game.highScoreNames[i+1]);
			}
			game.menu.slotIndex = 0;
			return 1;
		}
		
		return 0;
	}
	
	/**
	 * Draws a 20-pixel bar at the screen bottom, then draws the portrait and the health meter as
	 * clipped windows onto playerImage at fixed positions.
	 */
	private void drawHealthBar(Graphics g) {
		int black = 104, blackG = 103, blackR = 122, gray = 162, grayG = 160, grayR = 175,
				x = 0, y = screenHeight - 20, width = screenWidth, height = 20, 
				startX = 3, startY = 188, endX = 74, endY = 19, meterStartX = 12,
				meterStartY = 188, meterEndX = 62, meterEndY = 19;
		g.setColor(black, blackG, blackR);
		g.fillRect(x, y, width, height);
		g.setColor(gray, grayG, grayR);
		g.fillRect(x, y + 2, width, height - 4);

		int sourceX = -227,
		sourceY = 181,
		anchor = Graphics.TOP | Graphics.LEFT;
		g.setClip(startX, startY, endX, endY);
		g.drawImage(game.playerImage, sourceX, sourceY, anchor);
				
		sourceX = -317;
		sourceY = 181;
		// The meter clip width scales with health out of 100 over 62 pixels; health 50 shows 50 *
		// 62 / 100 = 31 pixels.
		g.setClip(meterStartX, meterStartY, player.health * meterEndX / 100, meterEndY);
		g.drawImage(game.playerImage, sourceX, sourceY, anchor);
		g.setClip(0, 0, screenWidth, screenHeight);
	}
	
	/**
	 * Draws the top strip with the scoreboard, the score and the soldier icon with the number of
	 * hits landed. It then draws the lives icon and count, which sit at fixed lower coordinates.
	 */
	private void drawTopHud(Graphics g) {
		g.setColor(91, 91, 91);
		g.fillRect(0, 0, screenWidth, 22);
		g.setColor(221, 221, 221);
		g.fillRect(0, 2, screenWidth, 18);
		
		int x = screenWidth / 2, y = 0, anchor = Graphics.TOP | Graphics.HCENTER;
		g.drawImage(game.scoreboardImage, x, y, anchor);
		
		g.setColor( 0, 0, 0);
		g.drawString(score + "", screenWidth / 2, 11, Graphics.TOP | Graphics.HCENTER);
		
		int sourceX = -10,
		sourceY = -3;
		anchor = Graphics.TOP | Graphics.LEFT;
		g.setClip(2, 0, 40, 24);
		g.drawImage(game.soldiersImage, sourceX, sourceY, anchor);
		g.setClip(0, 0, screenWidth, screenHeight);
		
		// Shows hits landed as the round total minus hitsRemaining; with 8 per round and 3
		// remaining it prints " x 5". At zero remaining it prints the full total.
		if (Opponent.hitsRemaining > 0)
			g.drawString(" x " + (gladiator.hitsPerRound[roundIndex] - Opponent.hitsRemaining),
					21, 8, Graphics.TOP | Graphics.LEFT);
		else
			g.drawString(" x " + gladiator.hitsPerRound[roundIndex], 21, 8, Graphics.TOP | Graphics.LEFT);
		
		sourceX = -232;
		sourceY = 159;
		g.setClip(123, 185, 21,24);
		g.drawImage(game.playerImage, sourceX, sourceY, anchor);
		g.setClip(0, 0, screenWidth, screenHeight);
		
		g.drawString(" x " + lives, 143, 190, Graphics.TOP | Graphics.LEFT);
	}
	
	/**
	 * Starts the opening challenge with the view at the world's right end and the player at the
	 * screen's right edge. runChallenge then walks the player in.
	 */
	public void initActors() {
		scrollX = 0 - (game.arenaImage.getWidth() * 2 - screenWidth);
		player.x = screenWidth - fighterRects[0][0].width;
		challengeFlag = true;
		scrollingFlag = false;
	}

	/**
	 * Starts a swing pass from the world's left edge (direction 0) or right edge. Starting a new
	 * pass also ends any strike on the previous one.
	 */
	private void initSwing() {

		swingDirection = new Randomizer().nextInt(1);

		if (swingDirection == 0)
			swingX = scrollX - scrollX;
		else
			swingX = scrollX + game.arenaImage.getWidth() * 2 - scrollX;

		swingY = screenHeight - 60 - game.snakeImages[0].getHeight();
		swingActive = true;
		attacking = false;
	}

	/**
	 * Starts a rush pass from either world edge, like initSwing, at a height tied to the player's
	 * frame 0.
	 */
	private void initRush() {
		rushDirection = new Randomizer().nextInt(1);
		if (rushDirection == 0)
			rushX = scrollX - scrollX;
		else
			rushX = scrollX + game.arenaImage.getWidth() * 2 - scrollX;

		rushY = screenHeight - 60 - fighterRects[rowIndex][0].height + 25;

		rushActive = true;
	}

	/**
	 * Chooses a screen x where the spike image fits on screen and stores it in world coordinates
	 * by subtracting scrollX, so the dart stays put if the view scrolls.
	 */
	private void initDart() {
		dartX = new Randomizer().nextInt(0, screenWidth - game.spikesImages[0].getWidth()) - scrollX;
		dartY = screenHeight / 2;
		dartFallCount = 0;
		dartActive = true;
		scrollingFlag = false;
	}

	/**
	 * Between-round sequence. First, for frames 0 to 30, the player walks to centre on the normal
	 * backdrop. Then a lightning sweep moves down 7 pixels per frame, swapping the player to frame
	 * 11 past a threshold. A speech follows for 81 frames, and then nextRound runs.
	 */
	private void drawEntrance(Graphics g) {
	

		if (walkingIn) {
			drawBackdrop(g);
			drawHealthBar(g);
			drawTopHud(g);
			if (swingActive) {
				runSwing(g);
			}
			// The walk direction depends on which side of the world's middle the view is on, so
			// the player always heads toward the centre.
			if (frameIndex >= 0 && frameIndex <= 12) {

				if (scrollX < -(game.arenaImage.getWidth() * 2 - screenWidth) / 2) {
					player.facing = 0;
				} else {
					player.facing = 1;
				}
				if (player.facing == 0) {
					stepBack();
				} else {
					stepForward();
				}
				drawBackdrop(g);
				player.drawSprite(g);
				frameIndex++;
				if (frameIndex == 10) {
					player.state = 2;
				}
				if (frameIndex == 12) {
					// Snaps the player exactly to screen centre, because the step sizes may not
					// land on it.
					player.x = screenWidth / 2 - fighterRects[rowIndex][player.frame].width / 2;
				}

			} else if (frameIndex >= 13 && frameIndex <= 30) {
				drawBackdrop(g);
				player.drawSprite(g);
				frameIndex++;
			} else {
				walkingIn = false;
			}

		} else {

			// No backdrop is drawn in this branch; each frame paints a dark-blue band at entryY
			// over what is already on screen.
			if (entryY <= screenHeight - 60 - fighterRects[rowIndex][11].height + 25) {
				g.drawImage(game.lightningImage,
						player.x - (game.lightningImage.getWidth() - fighterRects[rowIndex][10].width) / 2 - 18,
						screenHeight - 50 - fighterRects[rowIndex][10].height - game.lightningImage.getHeight(),
						Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 0, 94);
				g.fillRect(0, entryY, screenWidth, game.lightningImage.getHeight());
				drawFighter(g, rowIndex, 10, player.x, player.y);
				entryY += 7;
				speechTimer = 0;
				game.hud.show();
			} else if (entryY <= screenHeight + 25) {
				g.drawImage(game.lightningImage,
						player.x - (game.lightningImage.getWidth() - fighterRects[rowIndex][11].width) / 2 - 18,
						screenHeight - 40 - fighterRects[rowIndex][11].height - game.lightningImage.getHeight(),
						Graphics.TOP | Graphics.LEFT);
				g.setColor(0, 0, 94);
				g.fillRect(0, entryY, screenWidth, game.lightningImage.getHeight());
				drawFighter(g, rowIndex, 11, player.x, player.y);
				entryY += 7;
			} else {

				// speechTimer counts 0 to 80 while the speech shows; the player alternates between
				// frames 10 and 11, showing frame 10 on every fourth frame.
				if (speechTimer >= 0 && speechTimer <= 80) {
					g.setColor(255, 255, 255);
					g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
					// j counts down, so lines stack upward from the bottom; three lines land at
					// screenHeight - 57, - 44 and - 31.
					for (int i = 0, j = speeches[speechIndex].length; i < speeches[speechIndex].length; i++, j--) {
						g.drawString(speeches[speechIndex][i], screenWidth / 2, screenHeight - 18 - 13 * j, Graphics.TOP | Graphics.HCENTER);
					}

					if (blinkTimer < 20 && blinkTimer > 5) {
						g.setColor(140, 138, 115);
						g.drawString("Press joystick to skip", screenWidth / 2, screenHeight - 15, Graphics.TOP | Graphics.HCENTER);
						blinkTimer++;
					} else {
						if (blinkTimer > 20)
							blinkTimer = 0;
						else
							blinkTimer++;
					}

					if (speechTimer % 4 == 0) {
						drawFighter(g, rowIndex, 10, player.x, player.y);
					} else {
						drawFighter(g, rowIndex, 11, player.x, player.y);
					}
					speechTimer++;
				} else {
					introFlag = false;
					game.paused = false;
					speechTimer = 0;
					// entryY is rewound so the next intro starts its sweep at the lightning's top.
					entryY = screenHeight - 60 - fighterRects[rowIndex][10].height - game.lightningImage.getHeight();
					nextRound();
				}

			}

		}

	}

	public void drawFighter(Graphics g, int row, int frame, int x, int y) {
		// fighterRects has only one row, so row and rowIndex must stay 0. Width and height come
		// from row 0 regardless.
		int width = fighterRects[0][frame].width;
		int height = fighterRects[0][frame].height;


		g.setColor(102, 102, 102);
		// A grey ellipse at the frame's bottom edge acts as the shadow.
		g.fillArc(x + 2, y + height - 5, width, 5, 0, 360);

		// Shifting the whole sheet by the frame's sheet position and clipping to its size shows
		// just that frame at (x, y); frame 11 at sheet x 395 draws the sheet at x - 395.
		int sourceX = x - fighterRects[row][frame].offsetX;
		int sourceY = y - fighterRects[row][frame].offsetY;
		g.setClip(x, y, width, height);
		switch (row) {		
		case 0:
		case 1:
			g.drawImage(game.playerImage, sourceX, sourceY, Graphics.TOP | Graphics.LEFT);
			break;
		case 2:
		case 3:
			g.drawImage(game.playerImage, sourceX, sourceY, Graphics.TOP | Graphics.LEFT);
			break;
		}
		g.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * Opening challenge. While scrollingFlag is false the player walks left 5 pixels per frame
	 * until centred, and then retreatFast raises scrollingFlag. The player's taunt shows for
	 * frames 0 to 19. From frame 20 to 140 the view jumps to each of four gladiators with their
	 * name and lines. After that resetRound(0) starts the real game.
	 */
	private void runChallenge(Graphics g) {
		if (!scrollingFlag) {
			rowIndex = 0;

			clearScreen(g);
			if (scrollingFlag)
				scrollBack();
			drawBackdrop(g);
			player.drawSprite(g);
			// This is the walk-in; it keeps running each frame until retreatFast finds the player
			// at centre and sets scrollingFlag.
			stepBackFast();
			frameIndex = 0;

		} else if (frameIndex >= 0 && frameIndex <= 12) {

			clearScreen(g);
			drawBackdrop(g);
			player.drawSprite(g);
			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString("Gladiators of Rome", game.screenWidth / 2, game.screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
			g.drawString("I challenge Thee", game.screenWidth / 2, game.screenHeight - 15, Graphics.TOP | Graphics.HCENTER);
			frameIndex++;
			if (frameIndex == 10) {
				player.state = 2;
			}
		} else if (frameIndex >= 13 && frameIndex <= 19) {
			clearScreen(g);
			drawBackdrop(g);
			player.drawSprite(g);
			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString("Gladiators of Rome", game.screenWidth / 2, game.screenHeight - 30, Graphics.TOP | Graphics.HCENTER);
			g.drawString("I challenge Thee", game.screenWidth / 2, game.screenHeight - 15, Graphics.TOP | Graphics.HCENTER);
			frameIndex++;
		} else if (frameIndex >= 20 && frameIndex <= 140) {

			int offsetY = 0, pi = 0;

			clearScreen(g);
			drawBackdrop(g);
			// scrollingFlag is set here so later frames keep taking the timed branches.
			if (challenger == null) {
				challenger = new Crowd(this, pi);
				gladiatorIndex = 0;
				scrollingFlag = true;
			}

			// The view jumps at frames 20, 50, 80 and 110, giving each gladiator a 30-frame slot,
			// with the last one shown until frame 140.
			if (frameIndex == 20) {
				scrollX += 100;
				gladiatorIndex = 0;
			} else if (frameIndex == 50) {
				gladiatorIndex =1 ;
				scrollX += 100;
			} else if (frameIndex == 80) {
				gladiatorIndex = 2;
				scrollX += 80;
			} else if (frameIndex == 110) {
				gladiatorIndex = 3;
				scrollX += 60;
			}			
			// Converts the screen point 10 left of centre into world x, so the challenger is drawn
			// there whatever scrollX is.
			challenger.offsetX = screenWidth / 2 - 10;
			challenger.offsetX -= scrollX;

			drawBackdrop(g);
			challenger.draw(g);
			g.setColor(0, 0, 0);
			g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
			g.drawString(gladiatorNames[gladiatorIndex], screenWidth / 2, screenHeight - 60, Graphics.HCENTER | Graphics.TOP);
			
			for (int i = 0, j = challengeLines[gladiatorIndex].length; i < challengeLines[gladiatorIndex].length; i++, j--) {
				g.drawString(challengeLines[gladiatorIndex][i], screenWidth / 2, screenHeight - 20 - 13 * j, Graphics.TOP | Graphics.HCENTER);
			}
			

			if (blinkTimer < 20 && blinkTimer > 5) {
				g.setColor(140, 138, 115);
				g.drawString("Press joystick to skip", screenWidth / 2, screenHeight - 15, Graphics.TOP | Graphics.HCENTER);
				blinkTimer++;
			} else {
				if (blinkTimer > 20)
					blinkTimer = 0;
				else
					blinkTimer++;
			}
			frameIndex++;

		} else if (frameIndex >= 140) {
			// Hands off to normal play; clearing challengeFlag stops render from calling this
			// method again.
			resetRound(0);
			frameIndex = 0;
			challengeFlag = false;
		}

	}

	private void runDart(Graphics g) {
		// A dart cycle lasts 92 frames. Frames 0-25 show sprite 0. Frames 26-33 show sprite 1 and
		// drop held walking input. Frames 34-59 show sprite 0 again. Frames 60-90 draw nothing.
		// At 91 one dart is counted and the next one is armed, unless the round's quota is spent.
		if (dartFallCount >= 0 && dartFallCount <= 25) {
			dartHazardIndex = 0;
			g.drawImage(game.spikesImages[dartHazardIndex], dartX + scrollX, dartY, Graphics.TOP | Graphics.LEFT);
			dartFallCount++;
		} else if (dartFallCount >= 26 && dartFallCount <= 33) {
			game.forwardHeld = false;
			game.backHeld = false;
			dartHazardIndex = 1;
			g.drawImage(game.spikesImages[dartHazardIndex], dartX + scrollX, dartY, Graphics.TOP | Graphics.LEFT);
			dartFallCount++;
		} else if (dartFallCount >= 34 && dartFallCount <= 59) {
			dartHazardIndex = 0;
			g.drawImage(game.spikesImages[dartHazardIndex], dartX + scrollX, dartY, Graphics.TOP | Graphics.LEFT);
			dartFallCount++;
		} else if (dartFallCount >= 60 && dartFallCount <= 90) {
			dartFallCount++;
			return;
		} else if (dartFallCount >= 91) {
			dartLifesLeft++;
			if (dartLifesLeft >= dartLifes[roundIndex]) {
				dartActive = false;
			} else
				initDart();
			dartFallCount = 0;
		}

		// Damage applies only in the sprite-1 frames 26 to 33, so one dart can take at most 8 * 2
		// = 16 health if the player stays under it.
		if (!(player.state == 3 || player.state == 4) && !game.paused) {
			if (dartHazardIndex == 1) {

				int fighterX = player.x;
				int fighterY = player.y;
				int fighterWidth = fighterRects[rowIndex][player.frame].width;
				int fighterHeight = fighterRects[rowIndex][player.frame].height;

				// Both rectangles are in screen coordinates: the player's x is already on screen,
				// and the dart's world x gets scrollX added.
				if (new CollisionRect(fighterX, fighterY, fighterWidth, fighterHeight).overlaps(new CollisionRect(scrollX + dartX, dartY,
						game.spikesImages[dartHazardIndex].getWidth(), game.spikesImages[dartHazardIndex].getHeight()), 0)) {
					player.health -= 2;
					player.state = 5;
				}

			}
		}

	}

	/**
	 * Filling each counter to its quota stops the three hazards and keeps render from starting new
	 * ones until nextRound zeroes the counters.
	 */
	private void resetCounters() {
		swingLifesLeft = swingLifes[roundIndex];
		dartLifesLeft = dartLifes[roundIndex];
		rushLifesLeft = rushLifes[roundIndex];
		swingActive = false;
		dartActive = false;
		rushActive = false;
	}

	/**
	 * Flips between two fire sprites each frame and moves 8 world pixels per frame. When a pass
	 * leaves the world it counts one use and either starts another pass or stops at the round's
	 * quota.
	 */
	private void runRush(Graphics g) {
		if (rushSpriteIndex == 0)
			rushSpriteIndex = 1;
		else
			rushSpriteIndex = 0;
		// Direction 0 starts at the left edge and moves right drawn flipped; direction 1 starts at
		// the right end and moves left.
		if (rushDirection == 0) {
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			dg.drawImage(game.fireImages[rushSpriteIndex], scrollX + rushX, rushY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			rushX += 8;
			if (rushX > game.arenaImage.getWidth() * 2) {
				rushLifesLeft++;
				if (rushLifesLeft >= rushLifes[roundIndex])
					rushActive = false;
				else
					initRush();
			}
		} else {
			g.drawImage(game.fireImages[rushSpriteIndex], scrollX + rushX, rushY, Graphics.TOP | Graphics.LEFT);
			rushX -= 8;
			if (rushX < scrollX - scrollX) {
				rushLifesLeft++;
				if (rushLifesLeft >= rushLifes[roundIndex])
					rushActive = false;
				else
					initRush();
			}
		}

		// A rush damages every state except 8, 3 and 4, taking 2 health per overlapping frame.
		if (!(player.state == 8 || player.state == 3 || player.state == 4) && !game.paused) {

			int fighterX = player.x;
			int fighterY = player.y;
			int fighterWidth = fighterRects[rowIndex][player.frame].width;
			int fighterHeight = fighterRects[rowIndex][player.frame].height;

			if (new CollisionRect(fighterX, fighterY, fighterWidth, fighterHeight).overlaps(new CollisionRect(scrollX + rushX, rushY,
					game.fireImages[rushSpriteIndex].getWidth(), game.fireImages[rushSpriteIndex].getHeight()), 0)) {
				player.health -= 2;
				player.state = 5;
			}
		}

	}


	/**
	 * Moves the swing 4 world pixels per frame unless a strike is in progress. If the player
	 * overlaps its leading 18 pixels, a player able to strike scores points and starts a combo;
	 * otherwise the player loses 1 health for each frame of overlap.
	 */
	private void runSwing(Graphics g) {
		if (swingSpriteIndex == 0)
			swingSpriteIndex = 1;
		else
			swingSpriteIndex = 0;

		// During a combo the swing shows sprite 2 and does not move.
		if (comboStep >= 0 && comboStep <= 3)
			swingSpriteIndex = 2;
		if (swingDirection == 0) {
			DirectGraphics dg = DirectUtils.getDirectGraphics(g);
			dg.drawImage(game.snakeImages[swingSpriteIndex], scrollX + swingX, swingY, Graphics.TOP | Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			if (comboStep > 3 || comboStep < 0)
				swingX += 4;
			if (swingX > game.arenaImage.getWidth() * 2) {
				swingLifesLeft++;
				if (swingLifesLeft >= swingLifes[roundIndex])
					swingActive = false;
				else
					initSwing();
			}
		} else {
			g.drawImage(game.snakeImages[swingSpriteIndex], scrollX + swingX, swingY, Graphics.TOP | Graphics.LEFT);
			if (comboStep > 3 || comboStep < 0)
				swingX -= 4;
			if (swingX < scrollX - scrollX) {
				swingLifesLeft++;
				if (swingLifesLeft >= swingLifes[roundIndex])
					swingActive = false;
				else
					initSwing();
			}
		}

		if (!(player.state == 3 || player.state == 4) && !game.paused) {

			int fighterX = player.x;
			int fighterY = player.y;
			int fighterWidth = fighterRects[rowIndex][player.frame].width;
			int fighterHeight = fighterRects[rowIndex][player.frame].height;
			CollisionRect swingBounds;
			// Only an 18-pixel strip at the leading edge counts: the left side when moving left,
			// and the right side of the flipped image when moving right.
			if (swingDirection == 1)
				swingBounds = new CollisionRect(scrollX + swingX, swingY, 18, game.snakeImages[swingSpriteIndex].getHeight());
			else
				swingBounds = new CollisionRect(
						scrollX + swingX + game.snakeImages[swingSpriteIndex].getWidth() - 18, swingY, 18,
						game.snakeImages[swingSpriteIndex].getHeight());

			boolean hit = new CollisionRect(fighterX, fighterY, fighterWidth, fighterHeight).overlaps(swingBounds, 0);

			// After a strike, comboStep goes 0 to 3 over the next three frames. On the fourth it
			// resets and the pass counts as used, so sprite 2 shows for four frames.
			if (attacking && comboStep < 3 && comboStep >= 0) {
				comboStep++;
			} else if (attacking && comboStep >= 3) {
				comboStep = -1;
				swingSpriteIndex = 0;
				swingLifesLeft++;
				if (swingLifesLeft >= swingLifes[roundIndex])
					swingActive = false;
				else
					initSwing();
			}
			// The hit test uses this frame's position; attacking guards against scoring or damage
			// twice on the same pass.
			if (!attacking && hit) {
				if (Fighter.canStrike) {
					attacking = true;
					comboStep = 0;
					score += pointsPerRound[roundIndex];
					game.hud.hit();
				} else {
					if (!attacking) {
						player.health -= 1;
						player.state = 5;
					}
				}
			}

		}

	}



	/**
	 * Spawns the health item for eight seconds, 5 pixels in from the screen's left or right edge,
	 * stored in world coordinates.
	 */
	public void startItem() {
		treasureStartTime = System.currentTimeMillis();
		treasureDimension = game.healthImage.getWidth();
		treasureHeight = game.healthImage.getHeight();
		treasureY = screenHeight - 60 - treasureHeight;
		Randomizer random = new Randomizer();
		int i = 0;
		i = random.nextInt(1);

		if (i == 0) {
			treasureX = 5 - scrollX;
		} else {
			treasureX = screenWidth - 5 - treasureDimension - scrollX;
		}
		treasureActive = true;
		treasureHit = false;
	}

	private void drawItem(Graphics g) {
		long actualTime = System.currentTimeMillis();
		// Expiry flags are cleared here, but the item is still drawn and checked for pickup for
		// the rest of this frame.
		if (actualTime - treasureStartTime >= 8000) {
			treasureHit = false;
			treasureActive = false;
		}
		// After the first second the image draws only on even elapsed milliseconds, which makes it
		// flicker.
		if (actualTime - treasureStartTime > 1000) {
			if ((actualTime - treasureStartTime) % 2 == 0)
				g.drawImage(game.healthImage, scrollX + treasureX, treasureY, Graphics.TOP | Graphics.LEFT);

		} else
			g.drawImage(game.healthImage, scrollX + treasureX, treasureY, Graphics.TOP | Graphics.LEFT);

		int fighterX = player.x;
		int fighterY = player.y;
		int fighterWidth = fighterRects[rowIndex][player.frame].width;
		int fighterHeight = fighterRects[rowIndex][player.frame].height;
		// A pickup sets recovering, and render then calls recoverMeter each frame until it is
		// cleared.
		if (new CollisionRect(fighterX, fighterY, fighterWidth, fighterHeight).overlaps(new CollisionRect(scrollX + treasureX, treasureY,
				treasureDimension, treasureHeight), 0)) {
			treasureHit = true;
			recovering = true;
		}

	}

	/**
	 * The fast refill adds 25 once and ends. The slow one adds 5 per frame until it reaches 100,
	 * so health 60 takes 8 frames.
	 */
	private void recoverMeter() {
		if (fastRecover) {
			player.health += 25;
			if (player.health >= 100) {
				player.health = 100;
			}
			recovering = false;
			fastRecover = false;
		} else {
			player.health += 5;
			if (player.health >= 100) {
				player.health = 100;
				recovering = false;
			}
		}

	}

	/**
	 * Moves on to the next round. It awards a life for every round except the first, saves
	 * progress while rounds remain, rebuilds the opponent and clears hazards and the item. The
	 * banner then runs again from the scoreboard.
	 */
	public void nextRound() {
		if(roundIndex > 0)
			lives++;
		roundIndex++;
		// No save is written after the last round, because roundIndex then equals ROUND_COUNT.
		if (roundIndex < ROUND_COUNT)
			game.menu.save(roundIndex, player.health, score, lives);
		drawRoundBanner = true;
		freezeItems = false;
		frameIndex = 0;
		gladiator = null;
		gladiator = new Opponent(this);
		treasureHit = false;
		treasureActive = false;
		rushLifesLeft = 0;
		rushActive = false;
		initBanner();
		swingLifesLeft = 0;
		swingActive = false;
		dartLifesLeft = 0;
		dartActive = false;
		dartFallCount = 0;
		player.state = 0;
		walkingIn = false;
		centerScroll();
	}

	private void initBanner() {
		bannerY = game.scoreboardImage.getHeight();
		toggleDrawRoundBanner = true;
	}


	/**
	 * Game-over screen: backdrop, message box and both fighters. The prompt appears once
	 * promptHidden clears.
	 */
	private void drawGameOver(Graphics g) {
		int width = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL).stringWidth("Zaracus has met") + 12;
		int height = (Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL).getHeight() + 4) * 2;

		clearScreen(g);
		DirectGraphics dg = DirectUtils.getDirectGraphics(g);

		g.setColor(127, 250, 255);
		g.fillRect(0, 0, screenWidth, screenHeight / 4);
		g.setColor(255, 227, 173);
		g.fillRect(0, screenHeight / 4, screenWidth, screenHeight);
		g.drawImage(game.arenaImage, scrollX, 0, Graphics.TOP | Graphics.LEFT);
		dg.drawImage(game.arenaImage, scrollX + game.arenaImage.getWidth(), 0, Graphics.TOP | Graphics.LEFT,
				DirectGraphics.FLIP_HORIZONTAL);
		

		g.setColor(162, 160, 175);
		g.fillRect((screenWidth - width) / 2, 18, width, height);
		g.setColor(0, 0, 0);
		g.drawRect((screenWidth - width) / 2, 18, width, height);
		g.drawString("Zaracus has met", screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
		g.drawString("his match", screenWidth / 2, 20 + height / 2 - 2, Graphics.TOP | Graphics.HCENTER);

		player.draw(g);
		gladiator.drawBody(g);
		gladiator.drawOverlay(g);
		if (promptHidden) {
			frameIndex++;
			// The game-over prompt stays hidden for the first 30 frames.
			if (frameIndex >= 30) {
				promptHidden = false;
				frameIndex = 0;
			}
		}

		// hud.reset runs on every game-over frame, not just once.
		game.hud.reset();

		if (!promptHidden) {
			g.setColor(0, 0, 0);
			g.drawString("Press joystick", game.screenWidth / 2, 196, Graphics.TOP | Graphics.HCENTER);
		}
	}

	/**
	 * Endless finale loop on black. entryY climbs from minus the lightning height by 7 per frame;
	 * at a height of 70 that is 11 frames. Then frame 11 holds for 21 frames and frames 10 and 11
	 * alternate for 40. After that entryY is rewound and the cycle repeats, with the prompt shown
	 * from the first rewind on.
	 */
	private void drawFinale(Graphics g) {
		int pi = 0, offsetY = 0;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, game.screenWidth, game.screenHeight);
		offsetY = screenHeight - 60;
		if (!promptHidden) {
			g.setColor(255, 255, 255);
			g.drawString("Press joystick", game.screenWidth / 2, 196, Graphics.TOP | Graphics.HCENTER);
		}
		if (entryY <= 0) {
			// The clip shows only the band at entryY, so the lightning is revealed from the top as
			// entryY rises.
			g.setClip(0, entryY, game.screenWidth, game.lightningImage.getHeight());
			g.drawImage(game.lightningImage,
					61 - (game.lightningImage.getWidth() - fighterRects[0][10].width) / 2 - 13,
					offsetY - fighterRects[0][10].height - game.lightningImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
			g.setClip(0, 0, game.screenWidth, game.screenHeight);
			drawFighter(g, 0, 10, 61, offsetY - fighterRects[0][10].height);
			entryY += 7;
			frameIndex = 0;
		} else if (frameIndex >= 0 && frameIndex <= 20) {
			g.drawImage(game.lightningImage,
					61 - (game.lightningImage.getWidth() - fighterRects[0][11].width) / 2 - 13,
					offsetY - fighterRects[0][11].height - game.lightningImage.getHeight() + 10, Graphics.TOP | Graphics.LEFT);
			drawFighter(g, 0, 11, 61, offsetY - fighterRects[0][11].height);
			frameIndex++;
		} else if (frameIndex >= 21 && frameIndex <= 60) {
			if (frameIndex % 4 == 0) {
				drawFighter(g, 0, 10, 61, offsetY - fighterRects[0][11].height);
			} else {
				drawFighter(g, 0, 11, 61, offsetY - fighterRects[0][11].height);
			}
			frameIndex++;
		} else {
			drawFighter(g, 0, 11, 61, offsetY - fighterRects[0][11].height);
			entryY = -game.lightningImage.getHeight();
			promptHidden = false;
			frameIndex = 0;
		}
		g.setColor(255, 255, 255);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.drawString("I remain ", game.screenWidth / 2, 30, Graphics.TOP | Graphics.HCENTER);
		g.drawString("The Last Gladiator", game.screenWidth / 2, 45, Graphics.TOP | Graphics.HCENTER);

	}

	/**
	 * Phase order matters: the challenge, game over, finale and intro each take the whole frame
	 * and return early. Normal play runs only when all four flags are clear.
	 */
	public void render(Graphics g) {
		if (challengeFlag) {
			runChallenge(g);
			return;
		}
		if (gameOverFlag) {
			drawGameOver(g);
			return;
		}
		if (endingFlag) {
			drawFinale(g);
			return;
		}
		if (introFlag) {
			if (scrollingFlag)
				scrollBack();
			drawEntrance(g);
			return;
		}
		clearScreen(g);

		// Zero health only sets the dying state; player.defeated, checked next, is what costs a
		// life.
		if (player.health <= 0)
			player.state = 6;

		if (player.defeated) {
			// Once the game has ended, gameEnded keeps lives from dropping again on later frames.
			if (!gameEnded) {				
				lives--;
				// With no lives left the game switches to the game-over screen, with its prompt
				// hidden for 30 frames.
				if (lives <= 0) {
					gameEnded = true;
					frameIndex = 0;
					game.menu.finish();
					gameOverFlag = true;
					endingFlag = false;
					promptHidden = true;
					game.hud.reset();
					return;
					
				} 
				
				else {
					// Respawn: full health, no item or rush, and a 30-frame blink. freezeItems
					// blocks the health item in rounds below index 8 until nextRound clears it.
					player.defeated = false;
					frameIndex = 0;
					gameEnded = false;
					player.state = 0;
					player.frame = 0;
					player.health = 100;
					treasureActive = false;
					treasureHit = false;
					rushLifesLeft = 0;
					rushActive = false;
					flashFlag = true;
					freezeItems = true;
					flashTimer = 0;
					return;
				}
			}
		} else if (gladiator != null && Opponent.hitsRemaining <= 0 && Opponent.animationTimer <= 0) {
			// A gladiator counts as beaten once its hits are used up and Opponent.animationTimer
			// has run out. After the last round the finale starts; otherwise the intro sequence
			// runs.
			if(roundIndex + 1 >= ROUND_COUNT) {
				gameOverFlag = false;
				endingFlag = true;
				entryY = -game.lightningImage.getHeight();
				gameEnded = true;
				promptHidden = true;
				frameIndex = 0;
				game.hud.hide();
				return;
			} else {
				// The intro pauses the game and recentres the view before drawEntrance takes over
				// on the next frame.
				speechIndex = new Randomizer().nextInt(speeches.length - 1);
				introFlag = true;
				walkingIn = true;
				game.paused = true;
				speechTimer = 0;
				game.hud.show();
				centerScroll();
			}
		
			
			return;
		} else if (gladiator != null && Opponent.hitsRemaining <= 0 && !Opponent.fleeing) {
			// On the first frame with no hits left the gladiator is sent away and all hazards are
			// stopped by filling their counters.
			Opponent.retreating = true;
			gladiator.retreat();
			resetCounters();
			game.hud.tick();

		}
		drawBackdrop(g);
		drawHealthBar(g);
		drawTopHud(g);
		if (!gameEnded) {

			// Held input moves the player once per frame; forward wins when both are held.
			if (game.forwardHeld) {
				stepForward();

			} else if (game.backHeld) {
				stepBack();
			}

			// The item spawns once hitsRemaining falls to half the round's hits minus one, so 4 or
			// fewer out of 10. Rounds with index 1, 2 and 5 get the fast refill.
			if (roundIndex < 8 && !freezeItems && !treasureHit && !treasureActive && Opponent.hitsRemaining <= gladiator.hitsPerRound[roundIndex] / 2 - 1) {
				if (roundIndex == 1 || roundIndex == 2 || roundIndex == 5 || roundIndex == 8)
					fastRecover = true;
				else
					fastRecover = false;
				startItem();

			} else if (roundIndex >= 8 && !treasureHit && !treasureActive && Opponent.hitsRemaining <= gladiator.hitsPerRound[roundIndex] / 2 - 1)
				startItem();

			// Rushes appear in round indexes 2, 5, 7 and 9 once half the hits remain.
			if (Opponent.hitsRemaining <= gladiator.hitsPerRound[roundIndex] / 2) {
				if (!rushActive && (roundIndex == 2 || roundIndex == 5 || roundIndex == 7 || roundIndex == 9))
					if (rushLifesLeft < rushLifes[roundIndex])
						initRush();
			}

			// Darts appear in round indexes 1, 3, 6, 8 and 9 after 5 hits have landed.
			if (Opponent.hitsRemaining <= gladiator.hitsPerRound[roundIndex] - 5) {
				if (!dartActive && (roundIndex == 1 || roundIndex == 3 || roundIndex == 6 || roundIndex == 8 || roundIndex == 9))
					if (dartLifesLeft < dartLifes[roundIndex])
						initDart();
			}

			// Swings appear in round indexes 0, 4, 6 and 9 after 4 hits have landed.
			if (Opponent.hitsRemaining <= gladiator.hitsPerRound[roundIndex] - 4 && !swingActive && (roundIndex == 0 || roundIndex == 4 || roundIndex == 6 || roundIndex == 9)) {
				if (swingLifesLeft < swingLifes[roundIndex])
					initSwing();
			}

			if (treasureActive && !treasureHit) {				
				drawItem(g);
			}

			if (recovering)
				recoverMeter();

			// While the banner runs, frameIndex counts its frames; otherwise frameIndex is held at
			// 0.
			if (drawRoundBanner) {				
				drawRoundBanner(g);
				frameIndex++;
			} else {
				drawRoundBanner = false;
				frameIndex = 0;
			}

			// During the respawn blink the player is drawn only when flashTimer is a multiple of
			// 3, which is 11 of the 31 frames from 0 to 30.
			if (flashFlag) {
				if (flashTimer % 3 == 0) {
					player.drawSprite(g);
				}

				if (flashTimer >= 30) {
					flashFlag = false;
					flashTimer = 0;
				}

				flashTimer++;

			} else {
				player.drawSprite(g);
			}
			
			// The gladiator stays hidden until the round banner has slid back up.
			if (!drawRoundBanner) {
				gladiator.draw(g);
			}
			
			// Hazards are drawn after both fighters, so they appear on top.
			if (rushActive)
				runRush(g);
			if (dartActive)
				runDart(g);
			if (swingActive)
				runSwing(g);
				
		}

	}

}
