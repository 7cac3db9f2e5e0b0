/*
 * Runs the MIDlet lifecycle. startApp builds the full-screen canvas once, passes its size to
 * Screen and ScreenGame, loads texts, profiles and scores, then shows the main menu and starts the
 * canvas. destroyApp stops the canvas and sound and saves both stores.
 */
import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: sets up the canvas, the saved state and the main menu, and starts the loop.
 */
public final class Game extends MIDlet {

    static Sound sound = new Sound();
    // the in-game tune
    static String gameMusic = "/music.mid";
    static Texts texts;

    private static Game midlet;
    private Screens canvas;

    protected void startApp() {
        // startApp runs again when the MIDlet resumes from a pause, and the non-null canvas makes
        // that call do nothing.
        if (canvas != null) {
            return;
        }
        midlet = this;
        canvas = new Screens(Display.getDisplay(this));
        canvas.setFullScreenMode(true);
        // The size is read after switching to full screen, so it covers the whole display.
        Screen.width = canvas.getWidth();
        Screen.height = canvas.getHeight();
        ScreenGame.setScreenSize(Screen.width, Screen.height);
        try {
            texts = new Texts("/texts.txt");
        } catch (IOException e) {
            Log.enter("! texts: " + e);
        }
        SaveData.load();
        Scores.load();
        Resources.screenImage = Random.loadImage("/s.png");
        Screens.current = Screens.menu = new Menu(canvas, 0);
        Display.getDisplay(this).setCurrent(canvas);
        canvas.start();
    }

    protected void pauseApp() {
        Screens.current.pause();
    }

    protected void destroyApp(boolean unconditional) {
        canvas.stop();
        sound.stop();
        SaveData.save();
        Scores.save();
    }

    /**
     * Exit from the main menu.
     */
    static void quit() {
        // The stores are saved before notifyDestroyed ends the MIDlet.
        midlet.destroyApp(true);
        midlet.notifyDestroyed();
    }
}
