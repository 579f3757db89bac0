import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The class the phone starts. It makes the one MainCanvas, which loads and runs the whole game,
 * and ends the program when the exit prompt is answered Yes.
 */
public class GameMidlet extends MIDlet {
    MainCanvas canvas;

    protected void startApp() {
        // Coming back from a pause shows the same canvas again.
        if (canvas == null) {
            canvas = new MainCanvas(this);
        }
        Display.getDisplay(this).setCurrent(canvas);
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }

    public void exitGame() {
        destroyApp(true);
        notifyDestroyed();
    }
}
