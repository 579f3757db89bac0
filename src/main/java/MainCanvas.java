/*
 * Runs a full-screen MIDP game on one canvas that shows a loading bar, an intro, several menus,
 * text pages and live play, choosing what to draw and how to handle each key from the static
 * screen code. The constructor starts an AssetLoader thread that reads the text files and images,
 * bumps loadProgress and repaints after each step, then builds the Arena, switches to the intro
 * and starts this canvas's own loop, which asks for a repaint about every 80 ms. paint draws the
 * current screen, through an off-screen image when the platform does not double-buffer, while
 * keyPressed either moves between screens or passes moves to the Arena's player. The menus share
 * menuIndex as the 1-based highlighted row, hasSave to send sub-screens back to the pause menu
 * instead of the main menu, and keyLock to allow one action per press outside play.
 */
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;
import com.nokia.mid.ui.FullCanvas;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class MainCanvas extends FullCanvas implements Runnable {
    /**
     * Cleared when down/8 or up/2 is pressed during play; nothing else in this class reads or sets
     * them.
     */
    boolean forwardHeld = false;
    boolean backHeld = false;
    DeviceControl deviceControl;
    // flags
    public static int screen = 0;
    static int pendingAction = 0;
    //KEYS USED
    protected int keyFire;
    protected int keyLeft;
    protected int keyRight;
    protected int keyUp;
    protected int keyDown;
    protected int pendingKey;
    //MISCELLANEOUS
    public int screenWidth;
    public int screenHeight;
    /**
     * Off-screen image that paint draws into and then copies to the display; it is created only
     * when isDoubleBuffered() is false and stays null otherwise.
     */
    Image backBuffer;
    /**
     * Set to false just before each repaint request in run and to true after the 80 ms sleep.
     */
    public static boolean frameTick = false;
    int helpPage = 0;
    int scrollY = 0;
    /**
     * 1-based highlighted row shared by every menu, so each screen change that opens a menu sets
     * it to a valid row for that menu.
     */
    int menuIndex = 1;
    /**
     * 1 when sound is on and 0 when off; settings toggles it and passes the new value to
     * MenuScreen.setSound.
     */
    static int soundOn = 0;
    /**
     * True when the menus were opened from play (soft key or hideNotify), so help, controls,
     * scores, settings, about and the exit prompt return to the pause menu (101) instead of the
     * main menu (2).
     */
    boolean hasSave = false;
    Arena world;
    HudRenderer hud;
    private Thread thread;
    public static Image arenaImage;
    public Image playerImage;
    public Image bossImage1;
    public Image bossImage2;
    public Image soldiersImage;
    public Image scoreboardImage;
    public Image healthImage;
    public Image[] crowdImages;
    public Image[] fireImages;
    public Image logoImage;
    public Image[] spikesImages;
    public Image[] snakeImages;
    public Image exitImage;
    public Image lightningImage;
    public Image titleImage;
    private Image swordHandleImage;
    private Image swordHeadImage;
    public Image[] gladImages;
    /**
     * Matches the 22 loadProgress increments in loadImages, so drawLoading reads loadProgress /
     * loadSteps as the loaded fraction.
     */
    int loadSteps = 22;
    int loadProgress;
    GameMidlet midlet;
    boolean started;
    MenuScreen menu;
    /**
     * Size of the high-score name and value arrays and the number of rows drawHighScores prints.
     */
    static int highScoreCount = 5;
    String[] highScoreNames;
    int[] highScoreValues;
    public static boolean paused = false;
    String[] aboutLines;
    String[] helpLines;
    /**
     * Set when a key reaches the move handling in play and cleared when a key is released during
     * play.
     */
    public static boolean keyHeld = false;
    private AssetLoader loader;
    private int unusedCounter;
    Image keyboardImage;
    DirectGraphics directGraphics;
    private int textAnchor;
    /**
     * Intro lightning clip offset: while at most 0 the lightning slides in by 7 px per frame, and
     * the loader and drawIntro set it to minus the lightning height to start a new cycle.
     */
    private int slideOffset;
    /**
     * Counts intro frames after the slide-in, choosing which figures drawIntro shows.
     */
    private int animFrame;
    int scrollOffset;
    /**
     * 1 from a key press until the next release; outside play a press is ignored while it is 1.
     */
    int keyLock;

    /**
     * Starts on the loading screen (-1), reads the screen size and key codes, makes a back buffer
     * if needed, and creates the AssetLoader last, whose thread then loads everything while the
     * constructor returns.
     */
    public MainCanvas(GameMidlet midlet) {
        started = false;
        aboutLines = new String[15];
        helpLines = new String[120];
        loader = null;
        unusedCounter = 0;
        // Menu labels are centred on their x.
        textAnchor = Graphics.TOP | Graphics.HCENTER;
        animFrame = 0;
        scrollOffset = 0;
        keyLock = 0;
        screen = -1;
        this.midlet = midlet;
        screenWidth = getWidth();
        screenHeight = getHeight();
        keyFire = getKeyCode(FIRE);
        keyLeft = getKeyCode(LEFT);
        keyRight = getKeyCode(RIGHT);
        keyUp = getKeyCode(UP);
        keyDown = getKeyCode(DOWN);
        if (!isDoubleBuffered()) {
            backBuffer = Image.createImage(screenWidth, screenHeight);
        }
        highScoreNames = new String[highScoreCount];
        highScoreValues = new int[highScoreCount];
        loader = new AssetLoader(this);
    }

    /**
     * Reads /about.txt one byte at a time into aboutLines, ending a line at each '~'; text after
     * the last '~' is never stored and the array has room for 15 lines, e.g. "Game~v1~" gives
     * aboutLines[0] = "Game" and aboutLines[1] = "v1".
     */
    public void loadAbout() {
        int idx = 0;
        try {
            InputStream io = getClass().getResourceAsStream("/about.txt");
            String s = "";
            byte[] buf = new byte[1];
            // lines are separated by '~'
            while (io.read(buf) != -1) {
                if ((new String(buf)).equals("~")) {
                    aboutLines[idx] = s;
                    s = "";
                    ++idx;
                } else {
                    s += (new String(buf));
                }
            }
            io.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same '~'-split reader as loadAbout but for /help.txt into the 120-slot helpLines; drawHelp
     * shows at most the first 20 lines.
     */
    public void loadHelp() {
        int idx = 0;
        try {
            InputStream io = getClass().getResourceAsStream("/help.txt");
            String s = "";
            byte[] buf = new byte[1];
            // lines are separated by '~'
            while (io.read(buf) != -1) {
                if ((new String(buf)).equals("~")) {
                    helpLines[idx] = s;
                    s = "";
                    ++idx;
                } else {
                    s += (new String(buf));
                }
            }
            io.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads every image from the JAR in a fixed order; after each step it repaints synchronously
     * so drawLoading can show the bar, then bumps loadProgress, 22 times in all. The HudRenderer
     * is built last, once the images it may use exist.
     */
    public void loadImages() {
        try {
            arenaImage = Image.createImage("/arena.png");
            // The repaint is serviced before loadProgress grows, so each drawn bar shows the count
            // from before that step.
            repaint();
            serviceRepaints();
            ++loadProgress;
            // A second step is counted right after the arena image, with no image of its own.
            repaint();
            serviceRepaints();
            ++loadProgress;
            playerImage = Image.createImage("/Player/me2.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            titleImage = Image.createImage("/title.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            gladImages = new Image[2];
            gladImages[0] = Image.createImage("/Player/glad02.png");
            gladImages[1] = Image.createImage("/Player/glad01.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            bossImage1 = Image.createImage("/Enemy/boss1.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            bossImage2 = Image.createImage("/Enemy/boss2.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            scoreboardImage = Image.createImage("/scoreboard.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            healthImage = Image.createImage("/health.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            soldiersImage = Image.createImage("/Enemy/soldiers.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            crowdImages = new Image[2];
            crowdImages[0] = Image.createImage("/crowd1.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            crowdImages[1] = Image.createImage("/crowd2.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            fireImages = new Image[2];
            fireImages[0] = Image.createImage("/Xtra/fire1.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            fireImages[1] = Image.createImage("/Xtra/fire2.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            spikesImages = new Image[2];
            spikesImages[0] = Image.createImage("/Xtra/spikes1.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            spikesImages[1] = Image.createImage("/Xtra/spikes2.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            snakeImages = new Image[3];
            snakeImages[0] = Image.createImage("/Xtra/snake1.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            snakeImages[1] = Image.createImage("/Xtra/snake2.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            snakeImages[2] = Image.createImage("/Xtra/snake3.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            lightningImage = Image.createImage("/Xtra/lightning.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            swordHeadImage = Image.createImage("/Xtra/sword_head.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            // keyboardImage is loaded alongside the sword handle without its own progress step;
            // the loader later hands it to MenuScreen.
            keyboardImage = Image.createImage("/keyboard.png");
            swordHandleImage = Image.createImage("/Xtra/sword_hndl.png");
            repaint();
            serviceRepaints();
            ++loadProgress;
            // hud is used by drawIntro and keyPressed, so it must exist before the loader switches
            // to the intro.
            hud = new HudRenderer(this);
        } catch (IOException e) {
            System.out.println("Error loading images : " + e);
        }
    }

    /**
     * Frame loop started by the loader: it requests a repaint, sleeps about 80 ms, and repeats for
     * as long as the program runs, giving roughly 12 frames a second; play and the intro advance
     * only when paint runs.
     */
    public final void run() {
        while (true) {
            // frameTick is false from the repaint request until the sleep ends.
            frameTick = false;
            repaint();
            try {
                Thread.sleep(80L);
            } catch (Exception ex) {
            }
            frameTick = true;
        }
    }

    /**
     * When the canvas is hidden during play, switch to the pause menu so that coming back shows
     * the menu rather than live play; hasSave makes its sub-screens return to it, as the left soft
     * key does.
     */
    protected void hideNotify() {
        if (screen == 0) {
            screen = 101;
            hasSave = true;
        }
    }

    /**
     * Draws the logo centred on black, then a 120 by 10 progress bar at (28, 170); it can run
     * before logoImage is set because the loader thread starts before the constructor loads the
     * logo, which is why a null logo is skipped.
     */
    public void drawLoading(Graphics graphics) {
        graphics.setColor(0, 0, 0);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        if (logoImage != null) {
            graphics.drawImage(logoImage, screenWidth / 2 - logoImage.getWidth() / 2, screenHeight / 2 - logoImage.getHeight() / 2, Graphics.TOP | Graphics.LEFT);
        }
        graphics.setColor(255, 255, 255);
        graphics.fillRect(28, 170, 120, 10);
        graphics.setColor(255, 0, 0);
        // The width uses integer division, 120 / 22 = 5, so each step adds 5 px: e.g. loadProgress
        // 10 gives 50 px and 22 gives only 110 px.
        graphics.fillRect(28, 170, 120 / loadSteps * loadProgress, 10);
        // From step 21 on the bar is filled to the full 120 px so it looks complete despite the
        // rounding above.
        if (loadProgress >= loadSteps - 1) {
            graphics.fillRect(28, 170, 120, 10);
        }
        graphics.setColor(252, 255, 0);
        graphics.drawRect(28, 170, 120, 10);
    }

    /**
     * Draws one intro frame: it advances the Arena, draws its backdrop, the title and two figures
     * standing on a baseline, plus a lightning effect whose timing is driven by slideOffset and
     * animFrame. Any exception is swallowed, which skips the rest of that frame, including the
     * prompt.
     */
    public void drawIntro(Graphics graphics) {
        try {
            int i = 0;
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // The Arena advances once for each intro frame painted, so its pace follows run's 80
            // ms loop.
            world.advance();
            world.drawBackdrop(graphics);
            graphics.setColor(255, 255, 0);
            // 2 px yellow strips along the top and bottom edges.
            graphics.fillRect(0, 0, screenWidth, 2);
            graphics.fillRect(0, screenHeight - 2, screenWidth, 2);
            graphics.drawImage(titleImage, 0, 2, Graphics.TOP | Graphics.LEFT);
            // The figures stand 25 px above world.screenHeight.
            i = world.screenHeight - 25;
            int j = 9;
            int k = -3;
            graphics.setColor(179, 179, 98);
            // A 40 by 8 ellipse just under the baseline, starting 10 px left of centre, acts as
            // the figures' shadow.
            graphics.fillArc(screenWidth / 2 - 10, i - 5, 40, 8, 0, 360);
            // Slide-in phase: the lightning is clipped to a band of its own height starting at
            // slideOffset, which grows by 7 a frame; e.g. a 50 px image starts at -50 and stays in
            // this phase for 8 frames (-50, -43, ..., -1).
            if (slideOffset <= 0) {
                graphics.setClip(0, slideOffset, screenWidth, lightningImage.getHeight());
                // x centres the lightning on a fighter frame width from x 48 (61 - 13); y puts its
                // bottom on the top of a fighter frame standing on the baseline.
                graphics.drawImage(lightningImage, (61 - (lightningImage.getWidth() - world.fighterRects[0][10].width) / 2) - 13, (i - world.fighterRects[0][10].height) - lightningImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                // The clip is reset to the full screen so the figures and later drawing are not
                // cut.
                graphics.setClip(0, 0, screenWidth, screenHeight);
                graphics.drawImage(gladImages[0], screenWidth / 2 - gladImages[0].getWidth() / 2, i - gladImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                // The second figure sits 9 px right and 3 px lower than the first; both use the
                // first image's size for placement.
                graphics.drawImage(gladImages[1], screenWidth / 2 - gladImages[0].getWidth() / 2 + j, i - gladImages[0].getHeight() - k, Graphics.TOP | Graphics.LEFT);
                slideOffset += 7;
                // animFrame is held at 0 during the slide so the next phase starts counting from
                // 0.
                animFrame = 0;
            } else {
                // After the slide, frames 0 to 20 show the lightning and both figures, frames 21
                // to 60 show only the first figure, and at 61 the cycle restarts by putting
                // slideOffset back above the band, e.g. 21 + 40 frames between flashes.
                if (animFrame < 0 || animFrame > 20) {
                    if (animFrame >= 21 && animFrame <= 60) {
                        if (animFrame % 4 == 0) {
                            graphics.drawImage(gladImages[0], screenWidth / 2 - gladImages[0].getWidth() / 2, i - gladImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                        } else {
                            graphics.drawImage(gladImages[0], screenWidth / 2 - gladImages[0].getWidth() / 2, i - gladImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                        }
                        ++animFrame;
                    } else {
                        graphics.drawImage(gladImages[0], screenWidth / 2 - gladImages[0].getWidth() / 2, i - gladImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                        slideOffset = -lightningImage.getHeight();
                        animFrame = 0;
                    }
                } else {
                    graphics.drawImage(lightningImage, (61 - (lightningImage.getWidth() - world.fighterRects[0][10].width) / 2) - 13, (i - world.fighterRects[0][10].height) - lightningImage.getHeight(), Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(gladImages[0], screenWidth / 2 - gladImages[0].getWidth() / 2, i - gladImages[0].getHeight(), Graphics.TOP | Graphics.LEFT);
                    graphics.drawImage(gladImages[1], screenWidth / 2 - gladImages[0].getWidth() / 2 + j, i - gladImages[0].getHeight() - k, Graphics.TOP | Graphics.LEFT);
                    ++animFrame;
                }
            }
            // The HUD ticks once per intro frame, after the figures are drawn.
            hud.tick();
            graphics.setColor(0, 0, 0);
            graphics.drawString("Press joystick", screenWidth / 2, (screenHeight - 2), Graphics.BOTTOM | Graphics.HCENTER);
        } catch (Exception ex) {
        }
    }

    /**
     * Shared frame for menus and text pages: a grey screen, a black panel inset 10 px, and grey
     * discs of diameter 20 centred on the panel corners that cut quarter circles from them.
     */
    public void drawFrame(Graphics graphics) {
        // The white fill is immediately covered by the grey one that follows.
        graphics.setColor(255, 255, 255);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(176, 176, 176);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.fillRect(10, 10, screenWidth - 20, screenHeight - 20);
        graphics.setColor(176, 176, 176);
        graphics.fillArc(0, 0, 20, 20, 0, 360);
        graphics.fillArc(screenWidth - 20, 0, 20, 20, 0, 360);
        graphics.fillArc(0, screenHeight - 20, 20, 20, 0, 360);
        graphics.fillArc(screenWidth - 20, screenHeight - 20, 20, 20, 0, 360);
    }

    /**
     * Shows the current help page, 15 px per line from y 30, stopping at the first null line, e.g.
     * page 0 ends at y 30 + 8 * 15 = 150.
     */
    private void drawHelp(Graphics graphics) {
        drawFrame(graphics);
        graphics.setColor(204, 204, 204);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("Help", 75, 14, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int i = 30;
        int j = 15;
        int k = 15;
        if (helpPage == 0) {
            // Page 0 shows up to 9 lines (0 to 8) and page 1 up to 11 (9 to 19).
            for (int l = 0; l < 9 && helpLines[l] != null; ++l) {
                graphics.drawString(helpLines[l], k, i, Graphics.TOP | Graphics.LEFT);
                i += j;
            }
        } else if (helpPage == 1) {
            for (int i1 = 9; i1 < 20 && helpLines[i1] != null; ++i1) {
                graphics.drawString(helpLines[i1], k, i, Graphics.TOP | Graphics.LEFT);
                i += j;
            }
        }
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("Press joystick", screenWidth / 2, screenHeight - 13, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Draws every loaded about line, 15 px apart from y 30, until the first null slot or the
     * 15-line limit.
     */
    private void drawAbout(Graphics graphics) {
        drawFrame(graphics);
        graphics.setColor(204, 204, 204);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("About", 75, 17, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        int i = 15;
        int j = 30;
        int k = 15;
        for (int l = 0; l < aboutLines.length && aboutLines[l] != null; ++l) {
            // Prepending "" makes the argument a String concatenation.
            graphics.drawString("" + aboutLines[l], i, j, Graphics.TOP | Graphics.LEFT);
            j += k;
        }
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("Press joystick", screenWidth / 2, screenHeight - 13, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Fixed list of key bindings; each row's y is its listed value minus 35, e.g. the Num4 row
     * lands at 80 - 35 = 45, and all rows start at x 15.
     */
    private void drawControls(Graphics graphics) {
        drawFrame(graphics);
        int i = 35;
        int j = 10;
        int l = 10;
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(204, 204, 204);
        graphics.drawString("Controls", 50, 14, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Keys         Actions", 25 - j, 65 - i, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        graphics.drawString("Num4:     Move left", 25 - j, 80 - i, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Num6:     Move right", 25 - j, 95 - i, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Num2:     Jump", 25 - j, 110 - i, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Num5:     Attack", 25 - j, 125 - i, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Num7:     Jump & attack left", 25 - j, 140 - i, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Num9:     Jump & attack right", 25 - j, 155 - i, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Num8:     Duck", 25 - j, 170 - i, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("Left soft key: Menu", 25 - j, 190 - i, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("Press joystick", screenWidth / 2, screenHeight - 13, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Draws the eight pause-menu rows 20 px apart from y 35, then marks menuIndex with a grey bar
     * flanked by the sword images and redraws that row's label in black over it.
     */
    public void drawPauseMenu(Graphics graphics) {
        int i = 0;
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        // The sword head is drawn at x 130 plus the handle width, with the 120 px bar ending right
        // at it.
        int j = 130 + swordHandleImage.getWidth();
        int k = screenWidth / 2;
        drawFrame(graphics);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(204, 204, 204);
        i = 35;
        graphics.drawString(" Continue", k, i, textAnchor);
        graphics.drawString(" Load game", k, i + 20, textAnchor);
        graphics.drawString(" Help", k, i + 40, textAnchor);
        graphics.drawString(" Game controls", k, i + 60, textAnchor);
        graphics.drawString(" High scores", k, i + 80, textAnchor);
        graphics.drawString(" Settings", k, i + 100, textAnchor);
        graphics.drawString(" About", k, i + 120, textAnchor);
        graphics.drawString(" Exit", k, i + 140, textAnchor);
        graphics.setColor(204, 204, 204);
        // Highlight bar top = 35 + 20 * (menuIndex - 1) - 2, e.g. menuIndex 3 gives 73.
        graphics.fillRect(j - 120, i + 20 * (menuIndex - 1) - 2, 120, 14);
        graphics.drawImage(swordHandleImage, 12, i + 20 * (menuIndex - 1) - 6, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(13421772);
        graphics.setColor(0, 0, 0);
        graphics.drawImage(swordHeadImage, j, i + 20 * (menuIndex - 1) - 2, Graphics.TOP | Graphics.LEFT);
        // The rows drawn in this switch must match the labels above and the menuIndex actions in
        // keyPressed case 101.
        switch (menuIndex) {
            case 1:
                graphics.drawString(" Continue", k, i, textAnchor);
                break;

            case 2:
                graphics.drawString(" Load game", k, i + 20, textAnchor);
                break;

            case 3:
                graphics.drawString(" Help", k, i + 40, textAnchor);
                break;

            case 4:
                graphics.drawString(" Game controls", k, i + 60, textAnchor);
                break;

            case 5:
                graphics.drawString(" High scores", k, i + 80, textAnchor);
                break;

            case 6:
                graphics.drawString(" Settings", k, i + 100, textAnchor);
                break;

            case 7:
                graphics.drawString(" About", k, i + 120, textAnchor);
                break;

            case 8:
                graphics.drawString(" Exit", k, i + 140, textAnchor);
                break;
        }
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    /**
     * Lists the five high scores with names at x 40 and values at x 120, 20 px apart from y 68; a
     * null name prints as the text "null".
     */
    public void drawHighScores(Graphics graphics) {
        drawFrame(graphics);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(204, 204, 204);
        graphics.drawString("High scores", screenWidth / 2, 30, Graphics.BOTTOM | Graphics.HCENTER);
        graphics.drawString("Name            Score", 40, 48, Graphics.TOP | Graphics.LEFT);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int i = 0; i < highScoreCount; ++i) {
            graphics.drawString("" + highScoreNames[i], 40, 68 + i * 20, Graphics.TOP | Graphics.LEFT);
            graphics.drawString("" + highScoreValues[i], 120, 68 + i * 20, Graphics.TOP | Graphics.LEFT);
        }
        graphics.drawString("Press joystick", screenWidth / 2, 196, Graphics.BOTTOM | Graphics.HCENTER);
    }

    /**
     * Draws the three settings rows from y 45 and highlights menuIndex in the same way as the
     * menus, but with a 126 px bar starting 8 px past the handle width and the head 6 px left of
     * 140 plus the handle width.
     */
    public void drawSettings(Graphics graphics) {
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        int i = 140 + swordHandleImage.getWidth();
        int j = screenWidth / 2;
        drawFrame(graphics);
        graphics.setColor(204, 204, 204);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString("Settings", screenWidth / 2, 20, Graphics.TOP | Graphics.HCENTER);
        int k = 45;
        graphics.setColor(204, 204, 204);
        // The first row shows the current sound state, so its label changes as soon as keyPressed
        // toggles soundOn.
        if (soundOn == 1) {
            graphics.drawString("    Sound on  ", j, k, textAnchor);
        } else {
            graphics.drawString("    Sound off ", j, k, textAnchor);
        }
        graphics.drawString("    Reset High scores", j, k + 20, textAnchor);
        graphics.drawString("    Menu", j, k + 40, textAnchor);
        graphics.setColor(204, 204, 204);
        graphics.fillRect(i - 132, k + 20 * (menuIndex - 1) - 2, 126, 14);
        graphics.drawImage(swordHandleImage, 12, k + 20 * (menuIndex - 1) - 6, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(swordHeadImage, i - 6, k + 20 * (menuIndex - 1) - 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 0);
        switch (menuIndex) {
            case 1:
                if (soundOn == 1) {
                    graphics.drawString("    Sound on  ", j, k, textAnchor);
                } else {
                    graphics.drawString("    Sound off ", j, k, textAnchor);
                }
                break;
            case 2:
                graphics.drawString("    Reset High scores", j, k + 20, textAnchor);
                break;
            case 3:
                graphics.drawString("    Menu", j, k + 40, textAnchor);
                break;
        }
    }

    /**
     * Three-row menu reached from "Load game": new game, resume a saved game, or go back; rows
     * start at y 45 with the same highlight layout as the pause menu.
     */
    public void drawNewGameMenu(Graphics graphics) {
        drawFrame(graphics);
        int i = screenWidth / 2;
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        int j = 130 + swordHandleImage.getWidth();
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.setColor(204, 204, 204);
        int k = 45;
        graphics.drawString(" New game", i, k, textAnchor);
        graphics.drawString(" Resume game", i, k + 20, textAnchor);
        graphics.drawString(" Menu", i, k + 40, textAnchor);
        graphics.setColor(204, 204, 204);
        graphics.fillRect(j - 120, k + 20 * (menuIndex - 1) - 2, 120, 14);
        graphics.drawImage(swordHandleImage, 12, k + 20 * (menuIndex - 1) - 6, Graphics.TOP | Graphics.LEFT);
        graphics.drawImage(swordHeadImage, j, k + 20 * (menuIndex - 1) - 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 0);
        switch (menuIndex) {
            case 1:
                graphics.drawString(" New game", i, k, textAnchor);
                break;
            case 2:
                graphics.drawString(" Resume game", i, k + 20, textAnchor);
                break;
            case 3:
                graphics.drawString(" Menu", i, k + 40, textAnchor);
                break;
        }
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    /**
     * Main menu with seven rows from y 45 and the same highlight layout; the row order must match
     * the menuIndex switch in keyPressed case 2.
     */
    public void drawMainMenu(Graphics graphics) {
        directGraphics = DirectUtils.getDirectGraphics(graphics);
        int i = 130 + swordHandleImage.getWidth();
        int j = screenWidth / 2;
        drawFrame(graphics);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        int k = 45;
        graphics.setColor(204, 204, 204);
        graphics.drawString(" Load game", j, k, textAnchor);
        graphics.drawString(" Help", j, k + 20, textAnchor);
        graphics.drawString(" Game controls", j, k + 40, textAnchor);
        graphics.drawString(" High scores", j, k + 60, textAnchor);
        graphics.drawString(" Settings", j, k + 80, textAnchor);
        graphics.drawString(" About", j, k + 100, textAnchor);
        graphics.drawString(" Exit", j, k + 120, textAnchor);
        graphics.setColor(204, 204, 204);
        graphics.fillRect(i - 120, k + 20 * (menuIndex - 1) - 2, 120, 14);
        graphics.drawImage(swordHandleImage, 12, k + 20 * (menuIndex - 1) - 6, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 0);
        graphics.drawImage(swordHeadImage, i, k + 20 * (menuIndex - 1) - 2, Graphics.TOP | Graphics.LEFT);
        graphics.setColor(0, 0, 0);
        switch (menuIndex) {
            case 1:
                graphics.drawString(" Load game", j, k, textAnchor);
                break;
            case 2:
                graphics.drawString(" Help", j, k + 20, textAnchor);
                break;
            case 3:
                graphics.drawString(" Game controls", j, k + 40, textAnchor);
                break;
            case 4:
                graphics.drawString(" High scores", j, k + 60, textAnchor);
                break;
            case 5:
                graphics.drawString(" Settings", j, k + 80, textAnchor);
                break;
            case 6:
                graphics.drawString(" About", j, k + 100, textAnchor);
                break;
            case 7:
                graphics.drawString(" Exit", j, k + 120, textAnchor);
                break;
        }
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    /**
     * Exit prompt whose "Yes" and "No" sit above the left and right soft keys, which keyPressed
     * case 8 maps to -6 and -7.
     */
    private void drawExitConfirm(Graphics graphics) {
        graphics.setColor(176, 176, 176);
        graphics.fillRect(0, 0, screenWidth, screenHeight);
        graphics.setColor(0, 0, 0);
        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        graphics.drawString(" Do you  want to exit?", screenWidth / 2, screenHeight / 2 - 12, Graphics.TOP | Graphics.HCENTER);
        graphics.drawString("Yes", 8, 193, Graphics.TOP | Graphics.LEFT);
        graphics.drawString("No", screenWidth - 8, 193, Graphics.TOP | Graphics.RIGHT);
    }

    /**
     * Picks the painter for the current screen; each painter draws into the back buffer when there
     * is one, and the result is then copied to the real Graphics in one step.
     */
    public void paint(Graphics graphics) {
        // Asks the VM to collect garbage before every frame; the freeMemory result is not used.
        Runtime.getRuntime().freeMemory();
        System.gc();
        // Keeps the display's Graphics so the back buffer can be copied onto it at the end.
        Graphics graphics1 = graphics;
        if (backBuffer != null) {
            graphics = backBuffer.getGraphics();
        }
        switch (screen) {
            case -1:
                drawLoading(graphics);
                break;
            case 0:
                world.render(graphics);
                break;
            case 1:
                drawIntro(graphics);
                break;
            case 2:
                drawMainMenu(graphics);
                break;
            case 3:
                drawHelp(graphics);
                break;
            case 4:
                drawControls(graphics);
                break;
            case 5:
                drawHighScores(graphics);
                break;
            case 6:
                drawSettings(graphics);
                break;
            case 7:
                drawAbout(graphics);
                break;
            case 8:
                drawExitConfirm(graphics);
                break;
            case 101:
                drawPauseMenu(graphics);
                break;
            case 21:
                drawNewGameMenu(graphics);
                break;
            case 999:
                // Screen 999 is drawn wholly by MenuScreen, which is also given its keys in
                // keyPressed.
                menu.draw(graphics);
                break;
        }
        if (backBuffer != null) {
            graphics1.drawImage(backBuffer, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
    }

    /**
     * Number keys arrive as their digit's character code (KEY_NUM0 to KEY_NUM9). On FullCanvas, -3
     * and -4 are the left and right arrows and -6 and -7 the left and right soft keys. Outside
     * play, keyLock lets only the first press through until release; during play every press and
     * repeat is handled. Handled keys that reach the end trigger a synchronous repaint; early
     * returns skip it.
     */
    protected void keyPressed(int i) {
        if (keyLock == 0 || screen == 0) {
            keyLock = 1;
            switch (screen) {
                case 0:
                    // Reads as (introFlag && fire-or-5) || !introFlag: during the intro only
                    // fire or 5 get through.
                    if (world.introFlag && (i == keyFire || i == KEY_NUM5) || !world.introFlag) {
                        // After frame 20 of a challenge, fire or 5 confirms it, resets the round
                        // and clears the flag, and the same press then continues into the checks
                        // below as a normal fire press.
                        if (world.challengeFlag) {
                            if (world.frameIndex <= 20) {
                                return;
                            }
                            if (i != KEY_NUM5 && i != keyFire) {
                                return;
                            }
                            hud.confirm();
                            world.resetRound(0);
                            world.frameIndex = 0;
                            world.challengeFlag = false;
                        }
                        // While the game-over or finale prompt is still hidden, all keys are
                        // ignored; once it shows, only fire or 5 count.
                        if (world.gameEnded && world.promptHidden) {
                            return;
                        }
                        if (world.gameEnded && i != KEY_NUM5 && i != keyFire) {
                            return;
                        }
                        keyHeld = true;
                        // Moves are taken only when the player is not busy and not in action 6. An
                        // ended game bypasses this so the confirm key still works.
                        if (!world.player.busy && world.player.action != 6 || world.gameEnded) {
                            // 7 and 9 set action 4 facing left (0) or right (1); they match none
                            // of the branches below, so nothing else happens for them.
                            if (i == KEY_NUM7) {
                                if (!world.gameEnded) {
                                    world.player.facing = 0;
                                    world.player.action = 4;
                                }
                            } else if (i == KEY_NUM9 && !world.gameEnded) {
                                world.player.facing = 1;
                                world.player.action = 4;
                            }
                            // Fire or 5 either skips the intro, attacks (action 2, or 4 when the
                            // player is in action 3), or, once the game has ended, settles the
                            // high score.
                            if (i == KEY_NUM5 || i == keyFire) {
                                // The intro can be skipped only after frame 13. entryY is the
                                // screen height minus 60, the fighter frame height and the
                                // lightning height: e.g. 208 - 60 - 40 - 50 = 58.
                                if (world.introFlag && world.frameIndex > 13) {
                                    hud.confirm();
                                    paused = false;
                                    world.introFlag = false;
                                    world.speechTimer = 0;
                                    world.entryY = screenHeight - 60 - world.fighterRects[world.rowIndex][10].height - lightningImage.getHeight();
                                    world.nextRound();
                                    return;
                                }
                                if (!world.gameEnded) {
                                    if (world.player.action == 3) {
                                        world.player.action = 4;
                                    } else {
                                        world.player.action = 2;
                                    }
                                } else if (world.gameEnded) {
                                    hud.confirm();
                                    int result = world.applyHighScore();
                                    // applyHighScore result 1 opens name entry on MenuScreen with
                                    // an empty name, 0 returns to the main menu with no save to
                                    // come back to, and any other value leaves the screen as it
                                    // is.
                                    if (result == 1) {
                                        MenuScreen.playerName = "";
                                        screen = 999;
                                    } else if (result == 0) {
                                        hasSave = false;
                                        menuIndex = 1;
                                        screen = 2;
                                    }
                                }
                            } else if (i != keyUp && i != KEY_NUM2) {
                                // Down or 8 clears the held flags and sets action 8, which the
                                // controls screen lists as duck.
                                if (i == keyDown || i == KEY_NUM8) {
                                    forwardHeld = false;
                                    backHeld = false;
                                    if (!world.gameEnded) {
                                        world.player.action = 8;
                                    }
                                } else if (i != -3 && i != KEY_NUM4) {
                                    if (i != -4 && i != KEY_NUM6) {
                                        if (i == -6) {
                                            screen = 101;
                                            hasSave = true;
                                        }
                                    } else {
                                        world.player.facing = 1;
                                        world.player.action = 1;
                                    }
                                } else {
                                    world.player.facing = 0;
                                    world.player.action = 1;
                                }
                            } else {
                                forwardHeld = false;
                                backHeld = false;
                                world.setDefending();
                            }
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                    break;
                // Only fire or 5 leaves the intro; it drops the loader reference and opens the
                // main menu on row 1.
                case 1:
                    if (i == KEY_NUM5 || i == keyFire) {
                        hud.confirm();
                        loader = null;
                        menuIndex = 1;
                        screen = 2;
                    }
                    break;
                case 2:
                    // Up and down wrap between rows 1 and 7, e.g. up on row 1 goes to 7.
                    if (i == keyUp) {
                        if (menuIndex <= 1) {
                            menuIndex = 7;
                        } else {
                            --menuIndex;
                        }
                    } else if (i == keyDown) {
                        if (menuIndex >= 7) {
                            menuIndex = 1;
                        } else {
                            ++menuIndex;
                        }
                    } else if (i == KEY_NUM5 || i == keyFire) {
                        // Items follow drawMainMenu: 1 opens the new-game menu, 2 help, 3
                        // controls, 4 high scores, 5 settings, 6 about, 7 the exit prompt.
                        switch (menuIndex) {
                            case 1:
                                // New-game menu starts on row 1.
                                screen = 21;
                                menuIndex = 1;
                                break;
                            case 2:
                                helpPage = 0;
                                screen = 3;
                                break;
                            case 3:
                                // scrollOffset is reset before showing the controls page.
                                scrollOffset = 0;
                                screen = 4;
                                break;
                            case 4:
                                // The HUD refreshes the scores before the high-score screen is
                                // shown.
                                hud.refreshHighScores();
                                screen = 5;
                                break;
                            case 5:
                                menuIndex = 1;
                                screen = 6;
                                break;
                            case 6:
                                screen = 7;
                                break;
                            case 7:
                                screen = 8;
                                break;
                        }
                    }
                    break;
                // Fire on help page 0 turns to page 1; fire on page 1 resets the page and returns,
                // to main-menu row 2 or pause-menu row 3 depending on hasSave.
                case 3:
                    if (i == KEY_NUM5 || i == keyFire) {
                        if (helpPage == 0) {
                            ++helpPage;
                        } else {
                            helpPage = 0;
                            if (!hasSave) {
                                menuIndex = 2;
                                screen = 2;
                            } else {
                                menuIndex = 3;
                                screen = 101;
                            }
                        }
                    }
                    break;
                // Each sub-screen returns to the row that opened it, which is one lower in the
                // main menu than in the pause menu because the pause menu starts with Continue,
                // e.g. controls is main row 3 and pause row 4.
                case 4:
                    if (i == KEY_NUM5 || i == keyFire) {
                        if (!hasSave) {
                            menuIndex = 3;
                            screen = 2;
                        } else {
                            menuIndex = 4;
                            screen = 101;
                        }
                    }
                    break;
                case 5:
                    if (i == KEY_NUM5 || i == keyFire) {
                        if (!hasSave) {
                            menuIndex = 4;
                            screen = 2;
                        } else {
                            menuIndex = 5;
                            screen = 101;
                        }
                    }
                    break;
                case 6:
                    // Settings rows wrap between 1 and 3.
                    if (i == keyUp) {
                        if (menuIndex <= 1) {
                            menuIndex = 3;
                        } else {
                            --menuIndex;
                        }
                    } else if (i == keyDown) {
                        if (menuIndex >= 3) {
                            menuIndex = 1;
                        } else {
                            ++menuIndex;
                        }
                    } else if (i == KEY_NUM5 || i == keyFire) {
                        switch (menuIndex) {
                            case 1:
                                // Sound flips between 0 and 1, and MenuScreen is told only if it
                                // has been created.
                                if (soundOn == 0) {
                                    soundOn = 1;
                                    if (menu != null) {
                                        menu.setSound(1);
                                    }
                                } else if (soundOn == 1) {
                                    soundOn = 0;
                                    if (menu != null) {
                                        menu.setSound(0);
                                    }
                                }
                                break;

                            case 2:
                                // After resetting, the high-score screen is shown so the cleared
                                // list is visible.
                                menu.resetHighScores();
                                screen = 5;
                                break;

                            case 3:
                                if (!hasSave) {
                                    menuIndex = 5;
                                    screen = 2;
                                } else {
                                    menuIndex = 6;
                                    screen = 101;
                                }
                                break;
                        }
                    }
                    break;

                case 7:
                    if (i == KEY_NUM5 || i == keyFire) {
                        if (!hasSave) {
                            menuIndex = 6;
                            screen = 2;
                        } else {
                            menuIndex = 7;
                            screen = 101;
                        }
                    }
                    break;

                case 8:
                    // Left soft key (-6) confirms exit through the midlet; right soft key (-7)
                    // returns to main-menu row 7 or pause-menu row 8.
                    if (i == -6) {
                        midlet.exitGame();
                    } else if (i == -7) {
                        if (!hasSave) {
                            menuIndex = 7;
                            screen = 2;
                        } else {
                            menuIndex = 8;
                            screen = 101;
                        }
                    }
                    break;
                case 21:
                    // New-game menu rows wrap between 1 and 3.
                    if (i == keyUp) {
                        if (menuIndex <= 1) {
                            menuIndex = 3;
                        } else {
                            --menuIndex;
                        }
                    } else if (i == keyDown) {
                        if (menuIndex >= 3) {
                            menuIndex = 1;
                        } else {
                            ++menuIndex;
                        }
                    } else if (i == KEY_NUM5 || i == keyFire) {
                        switch (menuIndex) {
                            case 1:
                                // resetRound, startNewGame and initActors run in this order
                                // before play begins.
                                world.resetRound(0);
                                menu.startNewGame();
                                world.initActors();
                                screen = 0;
                                break;
                            case 2:
                                // Resume asks the Arena to load the saved game and starts play at
                                // once.
                                world.loadGame();
                                screen = 0;
                                break;
                            case 3:
                                menuIndex = 1;
                                screen = 2;
                                break;
                        }
                    }
                    break;
                case 101:
                    if (i == KEY_NUM5 || i == keyFire) {
                        switch (menuIndex) {
                            case 1:
                                // Continue marks the game as started and returns to play.
                                started = true;
                                screen = 0;
                                break;
                            case 2:
                                // Load game clears hasSave, so going back from the new-game menu
                                // lands on the main menu instead of the pause menu.
                                hasSave = false;
                                screen = 21;
                                menuIndex = 1;
                                break;
                            case 3:
                                helpPage = 0;
                                screen = 3;
                                break;
                            case 4:
                                scrollOffset = 0;
                                screen = 4;
                                break;
                            case 5:
                                screen = 5;
                                break;
                            case 6:
                                menuIndex = 1;
                                screen = 6;
                                break;
                            case 7:
                                screen = 7;
                                break;
                            case 8:
                                screen = 8;
                                break;
                        }
                    } else if (i == keyUp) {
                        // Pause-menu rows wrap between 1 and 8.
                        if (menuIndex <= 1) {
                            menuIndex = 8;
                        } else {
                            --menuIndex;
                        }
                    } else if (i == keyDown) {
                        if (menuIndex >= 8) {
                            menuIndex = 1;
                        } else {
                            ++menuIndex;
                        }
                    }
                    break;
                case 999:
                    // On screen 999 every key is given to MenuScreen, which handles name entry and
                    // screen changes itself.
                    menu.handleKey(i);
                    break;
            }
            // The repaint is serviced before keyPressed returns, so the new screen or highlight
            // shows without waiting for the frame loop.
            repaint();
            serviceRepaints();
        }
    }

    /**
     * Held keys repeat only during play; on other screens repeats are ignored, and keyLock would
     * block them anyway.
     */
    protected void keyRepeated(int i) {
        if (screen == 0) {
            keyPressed(i);
        }
    }

    /**
     * Releasing any key unlocks the next press on menus; keyHeld is cleared only during play.
     */
    protected void keyReleased(int i) {
        keyLock = 0;
        if (screen == 0) {
            keyHeld = false;
        }
    }

    /**
     * Loads all assets on its own thread so the canvas can show the loading bar meanwhile, then
     * sets up the game and starts the frame loop.
     */
    class AssetLoader implements Runnable {
        Thread worker;
        MainCanvas owner;

        public AssetLoader(MainCanvas canvas) {
            owner = canvas;
            // The thread starts before the logo is loaded, so early loading frames may be drawn
            // without it.
            worker = new Thread(this);
            worker.start();
            try {
                canvas.logoImage = Image.createImage("/iglogo.png");
            } catch (Exception e) {
            }
        }

        public void run() {
            // MenuScreen is created, initialised and loaded first; settings and screen 999 use
            // owner.menu afterwards.
            owner.menu = new MenuScreen(owner);
            owner.menu.init();
            owner.menu.load();
            owner.loadHelp();
            owner.loadAbout();
            owner.loadImages();
            // keyboardImage here is the enclosing canvas's field, loaded near the end of
            // loadImages.
            owner.menu.setKeyboardImage(keyboardImage);
            // Forces the bar to full and paints it once more before leaving the loading screen.
            owner.loadProgress = owner.loadSteps;
            owner.repaint();
            owner.serviceRepaints();
            // The first intro frame starts the lightning slide from just above its band.
            slideOffset = -lightningImage.getHeight();
            owner.started = true;
            // The Arena is created before screen becomes 1, because paint's intro case uses world
            // from its first frame.
            owner.world = new Arena(owner);
            screen = 1;
            // The frame loop starts only now; until here, repaints come only from the explicit
            // calls in the loader.
            owner.thread = new Thread(owner);
            owner.thread.start();
        }
    }
}
