import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Keeps the high scores, the saved game and the sound setting in record stores, and runs the
 * name-entry screen (999) that a new high score opens.
 */
class MenuScreen {
    static String playerName = "";
    /**
     * Filled by Arena.applyHighScore while it shifts the table; slotIndex is then the row the new
     * name goes into.
     */
    int slotIndex;
    String slotName;
    int slotValue;
    private MainCanvas game;
    // Records 1 to 5 hold the high-score rows, name then score.
    private RecordStore scoreStore;
    // Record 1 holds the sound setting, record 2 the saved game (empty when none is saved).
    private RecordStore gameStore;
    private Image keyboardImage;
    /**
     * The on-screen keyboard: 26 letters, then Del and OK, in 7 columns of 22 by 18 px.
     */
    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final int KEY_COUNT = 28;
    private static final int COLUMNS = 7;
    private int selected = 0;

    public MenuScreen(MainCanvas game) {
        this.game = game;
    }

    /**
     * Opens the stores; new ones get five blank rows, sound off and no saved game.
     */
    public void init() {
        try {
            scoreStore = RecordStore.openRecordStore("scores", true);
            gameStore = RecordStore.openRecordStore("game", true);
            if (scoreStore.getNumRecords() == 0) {
                for (int i = 0; i < MainCanvas.highScoreCount; ++i) {
                    byte[] row = scoreRow("", 0);
                    scoreStore.addRecord(row, 0, row.length);
                }
            }
            if (gameStore.getNumRecords() == 0) {
                byte[] sound = ints(new int[] {0});
                gameStore.addRecord(sound, 0, sound.length);
                gameStore.addRecord(new byte[0], 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the sound setting and the high-score rows.
     */
    public void load() {
        for (int i = 0; i < MainCanvas.highScoreCount; ++i) {
            game.highScoreNames[i] = "";
            game.highScoreValues[i] = 0;
        }
        try {
            MainCanvas.soundOn = readInts(gameStore.getRecord(1), 1)[0];
            for (int i = 0; i < MainCanvas.highScoreCount; ++i) {
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(scoreStore.getRecord(i + 1)));
                game.highScoreNames[i] = in.readUTF();
                game.highScoreValues[i] = in.readInt();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSound(int on) {
        write(gameStore, 1, ints(new int[] {on}));
    }

    public void resetHighScores() {
        for (int i = 0; i < MainCanvas.highScoreCount; ++i) {
            game.highScoreNames[i] = "";
            game.highScoreValues[i] = 0;
            storeSlot(0, i, "");
        }
    }

    public void storeSlot(int value, int index, String name) {
        write(scoreStore, index + 1, scoreRow(name, value));
    }

    /**
     * Saves the game as {round, health, score, lives}.
     */
    public void save(int round, int health, int score, int lives) {
        write(gameStore, 2, ints(new int[] {round, health, score, lives}));
    }

    /**
     * The saved {round, health, score, lives}, or null when no game is saved.
     */
    public int[] loadSave() {
        try {
            byte[] data = gameStore.getRecord(2);
            if (data != null && data.length > 0) {
                return readInts(data, 4);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A new game, as resetRound(0) has just set it, replaces any saved one.
     */
    public void startNewGame() {
        save(Arena.roundIndex, game.world.player.health, game.world.score, game.world.lives);
    }

    /**
     * The game is lost: the saved game is dropped.
     */
    public void finish() {
        write(gameStore, 2, new byte[0]);
    }

    public void setKeyboardImage(Image image) {
        keyboardImage = image;
    }

    public void draw(Graphics g) {
        int left = (game.screenWidth - COLUMNS * 22) / 2;
        int top = 100;
        game.drawFrame(g);
        g.setColor(204, 204, 204);
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
        g.drawString("New high score", game.screenWidth / 2, 16, Graphics.TOP | Graphics.HCENTER);
        g.drawString("" + game.world.score, game.screenWidth / 2, 34, Graphics.TOP | Graphics.HCENTER);
        g.drawString("Name: " + playerName + "_", game.screenWidth / 2, 60, Graphics.TOP | Graphics.HCENTER);
        if (keyboardImage != null) {
            g.drawImage(keyboardImage, left, top, Graphics.TOP | Graphics.LEFT);
        }
        g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        for (int k = 0; k < KEY_COUNT; ++k) {
            int x = left + k % COLUMNS * 22;
            int y = top + k / COLUMNS * 18;
            if (k == selected) {
                g.setColor(204, 204, 204);
                g.fillRect(x, y, 22, 18);
                g.setColor(0, 0, 0);
            } else {
                g.setColor(255, 255, 255);
            }
            g.drawString(keyLabel(k), x + 11, y + 3, Graphics.TOP | Graphics.HCENTER);
        }
    }

    /**
     * The arrows move the selection; Fire or Num5 presses the selected key.
     */
    public void handleKey(int keyCode) {
        if (keyCode == game.keyLeft) {
            selected = (selected + KEY_COUNT - 1) % KEY_COUNT;
        } else if (keyCode == game.keyRight) {
            selected = (selected + 1) % KEY_COUNT;
        } else if (keyCode == game.keyUp) {
            selected = (selected + KEY_COUNT - COLUMNS) % KEY_COUNT;
        } else if (keyCode == game.keyDown) {
            selected = (selected + COLUMNS) % KEY_COUNT;
        } else if (keyCode == game.keyFire || keyCode == Canvas.KEY_NUM5) {
            if (selected < LETTERS.length()) {
                // Names end before the score column of the high-score table (x 120; names at 40).
                String name = playerName + LETTERS.charAt(selected);
                if (40 + Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL).stringWidth(name) < 120) {
                    playerName = name;
                }
            } else if (selected == KEY_COUNT - 2) {
                if (playerName.length() > 0) {
                    playerName = playerName.substring(0, playerName.length() - 1);
                }
            } else if (playerName.length() > 0) {
                game.highScoreNames[slotIndex] = playerName;
                game.highScoreValues[slotIndex] = game.world.score;
                storeSlot(game.world.score, slotIndex, playerName);
                game.hasSave = false;
                MainCanvas.screen = 5;
            }
        }
    }

    private String keyLabel(int k) {
        if (k < LETTERS.length()) {
            return LETTERS.substring(k, k + 1);
        }
        return k == KEY_COUNT - 2 ? "Del" : "OK";
    }

    private static byte[] scoreRow(String name, int value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeUTF(name);
            out.writeInt(value);
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static byte[] ints(int[] values) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            for (int i = 0; i < values.length; ++i) {
                out.writeInt(values[i]);
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            return null;
        }
    }

    private static int[] readInts(byte[] data, int count) throws IOException {
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        int[] values = new int[count];
        for (int i = 0; i < count; ++i) {
            values[i] = in.readInt();
        }
        return values;
    }

    private static void write(RecordStore store, int record, byte[] data) {
        try {
            store.setRecord(record, data, 0, data.length);
        } catch (RecordStoreException e) {
            e.printStackTrace();
        }
    }
}
