import javax.microedition.media.Manager;

/**
 * The game's sound cues, heard only while Settings has sound on, and the refresh of the
 * high-score table from the store.
 */
class HudRenderer {
    private MainCanvas game;
    /**
     * When show, tick and reset were last asked for. They are asked on every frame of their
     * scene, and sound only when it begins.
     */
    private long[] lastAsked = new long[3];

    public HudRenderer(MainCanvas game) {
        this.game = game;
    }

    /**
     * A key confirms: intro to menu, challenge or round intro skipped, game over acknowledged.
     */
    public void confirm() {
        play(72, 80);
    }

    /**
     * A snake struck.
     */
    public void hit() {
        play(84, 60);
    }

    /**
     * The lightning entrance between rounds.
     */
    public void show() {
        playOnce(0, 60, 400);
    }

    /**
     * The title intro, and the beaten gladiator leaving.
     */
    public void tick() {
        playOnce(1, 67, 150);
    }

    /**
     * Game over.
     */
    public void reset() {
        playOnce(2, 48, 600);
    }

    /**
     * The final victory.
     */
    public void hide() {
        play(79, 800);
    }

    public void refreshHighScores() {
        game.menu.load();
    }

    private void playOnce(int cue, int note, int duration) {
        long now = System.currentTimeMillis();
        // Frames come every 80 ms, so a longer gap means the scene has begun again.
        if (now - lastAsked[cue] > 500) {
            play(note, duration);
        }
        lastAsked[cue] = now;
    }

    private void play(int note, int duration) {
        if (MainCanvas.soundOn == 1) {
            try {
                Manager.playTone(note, duration, 80);
            } catch (Exception e) {
                // No audio device: the game goes on without the cue.
            }
        }
    }
}
